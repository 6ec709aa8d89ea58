/*
 * Registers the method-less RealtimeStrategySvc contract as a Spring service bean.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.dasc.account.api.RealtimeStrategySvc;

import org.springframework.stereotype.Service;

@Service
public class RealtimeStrategySvcImpl implements RealtimeStrategySvc {
}
