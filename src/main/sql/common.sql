-- Tables and the rows that are the same in both languages; the build reads this file before
-- diagen.sql or diagko.sql.
CREATE TABLE ProductGroup (Num INTEGER PRIMARY KEY, Name TEXT, IconName TEXT);
CREATE TABLE Product (Num INTEGER PRIMARY KEY, GroupNum INTEGER, State INTEGER, Name TEXT, IconName TEXT, ApplianceType INTEGER, majorRNum INTEGER);
CREATE TABLE ApplicationText (Num INTEGER PRIMARY KEY, ID TEXT, Name TEXT);
CREATE TABLE ResourceInfo (Num INTEGER PRIMARY KEY, Name TEXT, contents TEXT);
CREATE TABLE ResourceUpdate (num INTEGER, title TEXT, symptom TEXT, cause TEXT, solution TEXT, description TEXT);
CREATE TABLE AudibleGuide (Num INTEGER PRIMARY KEY, ProductNum INTEGER, Step1ImageName TEXT, Step1Title TEXT, Step1Detail TEXT, Step2ImageName TEXT, Step2Title TEXT, Step2Detail TEXT, Step3ImageName TEXT, Step3Title TEXT, Step3Detail TEXT);
CREATE TABLE SymptomGroup (Num INTEGER PRIMARY KEY, ProductNum INTEGER, Name TEXT);
CREATE TABLE Symptom (Num INTEGER PRIMARY KEY, GroupNum INTEGER, Question TEXT, Title TEXT, Solution TEXT, DetailUrl TEXT, name TEXT, product TEXT, detail2 TEXT);
CREATE TABLE BannerInfo (icon TEXT, text TEXT, app TEXT);
CREATE TABLE CallCenter (Num INTEGER PRIMARY KEY, Country TEXT, CallNumber TEXT);
CREATE TABLE StructureInfo (num INTEGER, orderNum INTEGER, bitLength INTEGER);
CREATE TABLE Structure (num INTEGER, name TEXT, orderNum INTEGER, offset INTEGER, bitLength INTEGER, desc TEXT);
CREATE TABLE ProductNumGenerate (ProductNum INTEGER, name TEXT, desc TEXT);
BEGIN;
INSERT INTO StructureInfo VALUES (1010001, 1, 16);
INSERT INTO StructureInfo VALUES (1010002, 2, 8);
INSERT INTO Structure VALUES (1010001, 'productNum', 1, 0, 16, 'product number');
INSERT INTO Structure VALUES (1010002, 'logicCount', 2, 16, 8, 'logic count');
INSERT INTO StructureInfo VALUES (2010001, 1, 16);
INSERT INTO StructureInfo VALUES (2010002, 2, 8);
INSERT INTO Structure VALUES (2010001, 'productNum', 1, 0, 16, 'product number');
INSERT INTO Structure VALUES (2010002, 'logicCount', 2, 16, 8, 'logic count');
INSERT INTO StructureInfo VALUES (3010001, 1, 16);
INSERT INTO StructureInfo VALUES (3010002, 2, 8);
INSERT INTO Structure VALUES (3010001, 'productNum', 1, 0, 16, 'product number');
INSERT INTO Structure VALUES (3010002, 'logicCount', 2, 16, 8, 'logic count');
COMMIT;
