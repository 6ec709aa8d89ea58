/*
 * Service contract with no methods, registered as a bean by RealtimeStrategySvcImpl.
 */
package com.melnelor.dasc.account.api;

public interface RealtimeStrategySvc {
}
