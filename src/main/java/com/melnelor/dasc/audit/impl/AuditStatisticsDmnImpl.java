/*
 * Registers the method-less AuditStatisticsDmn contract as a Spring service bean.
 */
package com.melnelor.dasc.audit.impl;

import com.melnelor.dasc.audit.api.AuditStatisticsDmn;

import org.springframework.stereotype.Service;

@Service
public class AuditStatisticsDmnImpl implements AuditStatisticsDmn {
}
