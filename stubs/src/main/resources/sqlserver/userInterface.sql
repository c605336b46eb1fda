-- Stand-in for the SQL Server userInterface database (run by the jTDS stand-in): the query log
-- (webqueries and older copies), the batch queue (QueryHistory) and the users and communities.
CREATE SCHEMA userInterface;
COMMENT ON SCHEMA userInterface IS '2004-09-01';
SET SCHEMA userInterface;

CREATE TABLE webqueries (time DATETIME, query VARCHAR(4096), row_count BIGINT, elapsedTime BIGINT,
  username VARCHAR(64), ipaddress VARCHAR(64), dbname VARCHAR(64), row_size INT);
INSERT INTO webqueries VALUES
  ('2024-01-03 10:15:00', 'select top 10 * from lasSource', 10, 120, 'public', '127.0.0.1', 'UKIDSSDR1PLUS', 80),
  ('2024-01-20 16:40:00', 'select count(*) from lasSource', 1, 95, 'ukidssuser', '127.0.0.1', 'UKIDSSDR2PLUS', 8),
  ('2024-01-25 09:05:00', 'select ra, dec from vhsSource', 6, 150, 'public', '127.0.0.1', 'VHSDR1', 16),
  ('2024-02-11 11:30:00', 'select * from lasSource where ra > 150', 5, 210, 'public', '127.0.0.1', 'UKIDSSDR1PLUS', 80),
  ('2024-02-14 08:00:00', 'select top 1 * from lasSource', 1, 40, 'staff', '195.194.120.1', 'WSA', 80),
  ('2024-03-02 13:45:00', 'select sourceID from vhsSource', 7, 60, 'vhsuser', '127.0.0.1', 'VHSDR2', 8),
  ('2024-03-09 18:20:00', 'select sourceID, ra, dec from lasSource', 8, 75, 'public', '127.0.0.1', 'UKIDSSDR1PLUS', 24),
  ('2024-03-30 07:55:00', 'select * from vhsSource', 7, 180, 'public', '127.0.0.1', 'VSA', 88),
  ('2024-04-06 12:10:00', 'select top 3 ra, dec from lasSource', 3, 50, 'public', '127.0.0.1', 'UKIDSSDR2PLUS', 16);
CREATE TABLE webQueriesR17_230922 AS SELECT * FROM webqueries WITH NO DATA;
INSERT INTO webQueriesR17_230922 VALUES ('2023-09-12 10:00:00', 'select top 5 * from lasSource', 5, 70, 'public', '127.0.0.1', 'UKIDSSDR1PLUS', 80);
CREATE TABLE webqueriesR7 AS SELECT * FROM webqueries WITH NO DATA;
INSERT INTO webqueriesR7 VALUES ('2023-06-01 09:00:00', 'select count(*) from lasSource', 1, 30, 'public', '127.0.0.1', 'UKIDSSDR1PLUS', 8);
CREATE TABLE amenhotep261109_webqueries AS SELECT * FROM webqueries WITH NO DATA;
INSERT INTO amenhotep261109_webqueries VALUES ('2009-11-20 15:00:00', 'select top 2 * from lasSource', 2, 90, 'public', '127.0.0.1', 'UKIDSSDR1PLUS', 80);
CREATE TABLE thutmose261109_webqueries AS SELECT * FROM webqueries WITH NO DATA;
INSERT INTO thutmose261109_webqueries VALUES ('2009-11-24 17:00:00', 'select ra from lasSource', 8, 45, 'public', '127.0.0.1', 'UKIDSSDR1PLUS', 8);

-- The batch queue: qStatus 0 waiting, 1 taken by a runner (spGetFromQ), 2 done, 3 failed.
CREATE TABLE QueryHistory (qID INT IDENTITY PRIMARY KEY, querystr VARCHAR(20000), dbname VARCHAR(64),
  rowsHTML INT, IPAddress VARCHAR(64), username VARCHAR(64), fmt VARCHAR(16), timeout INT, email VARCHAR(128),
  dbUser VARCHAR(64), qStatus INT DEFAULT 0, resultsURL VARCHAR(512), time DATETIME DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE wsa_users (lastName VARCHAR(64), firstName VARCHAR(64), username VARCHAR(64), community VARCHAR(64),
  password VARCHAR(64), email VARCHAR(128), ipaddress VARCHAR(64));
INSERT INTO wsa_users VALUES
  ('Survey', 'Sam', 'ukidssuser', 'ukidss', 'ukidsspw', 'ukidssuser@example.org', '127.0.0.1'),
  ('Early', 'Pat', 'prereluser', 'prerelease', 'prerelpw', 'prereluser@example.org', '127.0.0.1');

CREATE TABLE wsa_nonSurveyUsers (firstName VARCHAR(64), lastName VARCHAR(64), username VARCHAR(64), password VARCHAR(64),
  community VARCHAR(64), email VARCHAR(128), programmeid INT, databasename VARCHAR(64), sourcetable VARCHAR(64),
  numfilterid1 INT, numfilterid2 INT, numfilterid3 INT, numfilterid4 INT, numfilterid5 INT, numfilterid6 INT,
  numfilterid7 INT, numfilterid8 INT, numfilterid9 INT, numfilterid10 INT, schemaversion VARCHAR(16), archiveID INT);
INSERT INTO wsa_nonSurveyUsers VALUES
  ('Val', 'Vista', 'vhsuser', 'vhspw', 'vhs', 'vhsuser@example.org', 110, 'VHSDR2', 'vhsSource',
   0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 'VSA', 2);

CREATE TABLE wsa_community (community VARCHAR(64));
INSERT INTO wsa_community VALUES ('ukidss'), ('prerelease'), ('vhs');
