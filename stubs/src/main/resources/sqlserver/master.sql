-- Stand-in for SQL Server's master database (run by the jTDS stand-in, net.sourceforge.jtds.jdbc.Driver):
-- sysdatabases lists the databases, that is the H2 schemas, each dated by its comment (crdate).
CREATE SCHEMA master;
COMMENT ON SCHEMA master IS '2003-04-08';
CREATE VIEW master.sysdatabases AS
  SELECT CAST(SCHEMA_NAME AS VARCHAR_IGNORECASE) AS name, CAST(REMARKS AS TIMESTAMP) AS crdate
  FROM INFORMATION_SCHEMA.SCHEMATA WHERE REMARKS IS NOT NULL;
CREATE ALIAS PUBLIC.SQUARE DETERMINISTIC FOR "net.sourceforge.jtds.jdbc.Driver.square";
