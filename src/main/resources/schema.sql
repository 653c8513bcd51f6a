CREATE TABLE USR (
    TEN_ID varchar(50) NOT NULL,
    USR_ID varchar(100) NOT NULL,
    USR_NM varchar(200),
    PWD varchar(200),
    STS varchar(1),
    REGR_ID varchar(100),
    REG_DTTM timestamp,
    MODR_ID varchar(100),
    MOD_DTTM timestamp,
    RMK varchar(1000),
    PRIMARY KEY (TEN_ID, USR_ID)
);

CREATE TABLE OAUTH2_API_GRP (
    TEN_ID varchar(50) NOT NULL,
    API_GRP_CD varchar(100) NOT NULL,
    API_GRP_EXPLN varchar(1000),
    STS varchar(1),
    REGR_ID varchar(100),
    REG_DTTM timestamp,
    MODR_ID varchar(100),
    MOD_DTTM timestamp,
    RMK varchar(1000),
    PRIMARY KEY (TEN_ID, API_GRP_CD)
);

CREATE TABLE OAUTH2_API (
    TEN_ID varchar(50) NOT NULL,
    API_GRP_CD varchar(100) NOT NULL,
    API_UUID varchar(100) NOT NULL,
    API_METH varchar(20),
    API_URL varchar(1000),
    API_EXPLN varchar(1000),
    STS varchar(1),
    REGR_ID varchar(100),
    REG_DTTM timestamp,
    MODR_ID varchar(100),
    MOD_DTTM timestamp,
    RMK varchar(1000),
    PRIMARY KEY (TEN_ID, API_GRP_CD, API_UUID)
);

CREATE TABLE OAUTH2_API_CLT (
    TEN_ID varchar(50) NOT NULL,
    CLT_ID varchar(100) NOT NULL,
    CLT_NM varchar(200),
    CLT_EXPLN varchar(1000),
    CLT_USE_YN varchar(1),
    REQ_DAT_LOG_YN varchar(1),
    RESP_DAT_LOG_YN varchar(1),
    STS varchar(1),
    REGR_ID varchar(100),
    REG_DTTM timestamp,
    MODR_ID varchar(100),
    MOD_DTTM timestamp,
    RMK varchar(1000),
    PRIMARY KEY (TEN_ID, CLT_ID)
);

CREATE TABLE OAUTH2_API_CLT_USR (
    TEN_ID varchar(50) NOT NULL,
    CLT_ID varchar(100) NOT NULL,
    USR_ID varchar(100) NOT NULL,
    USR_EXPLN varchar(1000),
    STS varchar(1),
    REGR_ID varchar(100),
    REG_DTTM timestamp,
    MODR_ID varchar(100),
    MOD_DTTM timestamp,
    RMK varchar(1000),
    PRIMARY KEY (TEN_ID, CLT_ID, USR_ID)
);

CREATE TABLE OAUTH2_SVR_LOG (
    TEN_ID varchar(50) NOT NULL,
    CLT_ID varchar(100) NOT NULL,
    OAUTH2_SVR_LOG_UUID varchar(100) NOT NULL,
    METH varchar(20),
    URL varchar(2000),
    REQR_IP varchar(100),
    REQ_DAT clob,
    RESP_DAT clob,
    ST_DTTM timestamp,
    CMPLD_DTTM timestamp,
    EXEC_TM varchar(20),
    RES_LOG clob,
    RES_PASS_YN varchar(1),
    STS varchar(1),
    REGR_ID varchar(100),
    REG_DTTM timestamp,
    MODR_ID varchar(100),
    MOD_DTTM timestamp,
    RMK varchar(1000),
    PRIMARY KEY (TEN_ID, CLT_ID, OAUTH2_SVR_LOG_UUID)
);
