-- the default tenant's user (password admin1234)
INSERT INTO USR (TEN_ID, USR_ID, USR_NM, PWD, STS, REGR_ID, REG_DTTM, MODR_ID, MOD_DTTM)
VALUES ('default', 'admin', 'Administrator', '{bcrypt}$2a$10$gJ9Qzw4npY8EHUHMftQ0RequCnIB37EGwH2ubOGGtzxM1wvWqjuy6', 'C', 'admin', CURRENT_TIMESTAMP, 'admin', CURRENT_TIMESTAMP);
