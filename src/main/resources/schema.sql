create table if not exists dcc_user (
    id int auto_increment primary key,
    guid varchar(64),
    loginName varchar(128),
    userName varchar(128),
    realmGuid varchar(64)
);

create table if not exists dcc_org (
    id int auto_increment primary key,
    guid varchar(64),
    fullName varchar(255)
);

create table if not exists dcc_org_user (
    id int auto_increment primary key,
    guid varchar(64),
    orgGuid varchar(64),
    userGuid varchar(64)
);

create table if not exists dcc_audit_log (
    id int auto_increment primary key,
    guid varchar(64),
    eventGuid varchar(64),
    userGuid varchar(64),
    realmGuid varchar(64),
    startTime datetime,
    finishTime datetime,
    success boolean
);

create table if not exists dcc_common_statistics (
    id int auto_increment primary key,
    guid varchar(64),
    beginDate datetime,
    endDate datetime,
    sum bigint,
    matter varchar(64),
    userGuid varchar(64),
    realmGuid varchar(64),
    periodType int,
    periodName varchar(32),
    realTime boolean
);

create table if not exists shedlock (
    name varchar(64) not null primary key,
    lock_until timestamp(3) not null,
    locked_at timestamp(3) not null default current_timestamp(3),
    locked_by varchar(255) not null
);
