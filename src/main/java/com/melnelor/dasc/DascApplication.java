/*
 * Starts the Spring Boot service, picking up beans from every package under com.melnelor, and
 * turns on scheduled tasks guarded by ShedLock. Locks are kept in the database behind the
 * application's DataSource, so instances that share it run a locked task one at a time, each lock
 * held at most two hours by default.
 */
package com.melnelor.dasc;

import javax.sql.DataSource;

import net.javacrumbs.shedlock.core.LockProvider;
import net.javacrumbs.shedlock.provider.jdbctemplate.JdbcTemplateLockProvider;
import net.javacrumbs.shedlock.spring.annotation.EnableSchedulerLock;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(scanBasePackages = "com.melnelor")
@EnableScheduling
@EnableSchedulerLock(defaultLockAtMostFor = "PT2H")
public class DascApplication {

    public static void main(String[] args) {
        SpringApplication.run(DascApplication.class, args);
    }

    @Bean
    public LockProvider lockProvider(DataSource dataSource) {
        return new JdbcTemplateLockProvider(dataSource);
    }
}
