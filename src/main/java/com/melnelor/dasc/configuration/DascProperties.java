package com.melnelor.dasc.configuration;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The service's settings under the prefix dasc.
 */
@Component
@ConfigurationProperties(prefix = "dasc")
public class DascProperties {
    /**
     * Bound from dasc.common-statistics.*. Relaxed binding also accepts the kebab-case key
     * batch-size, which the test sets.
     */
    private final CommonStatistics commonStatistics = new CommonStatistics();

    public CommonStatistics getCommonStatistics() {
        return commonStatistics;
    }

    /**
     * The default batch size is 500. A smaller size means more pages per run; the test uses 2 so
     * that one user's rows cross pages.
     */
    public static class CommonStatistics {
        /**
         * Audit rows read per page when statistics are generated.
         */
        private Integer batchSize = 500;

        public Integer getBatchSize() {
            return batchSize;
        }

        public void setBatchSize(Integer batchSize) {
            this.batchSize = batchSize;
        }
    }
}
