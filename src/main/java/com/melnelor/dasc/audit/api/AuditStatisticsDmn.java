/*
 * Statistics domain contract with no methods, implemented by AuditStatisticsDmnImpl.
 */
package com.melnelor.dasc.audit.api;

public interface AuditStatisticsDmn {
}
