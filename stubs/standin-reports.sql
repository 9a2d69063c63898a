-- Stand-in for the report definitions that the desktop product puts into the tables `report` and
-- `listflds` (see src/main/resources/schema.sql), read by ReportRepository and views/TotalReport.
-- listflds: `code` names a field, `field` is its column, `dbname` its table: "persstam" fields go
-- into the header box of each employee's section, all others are columns read from ct<yyyyMM>.
-- report: `pageformat` (read as reporttype) "M" covers the whole month of the start date, any other
-- value the chosen period; `date` (read as orientation) "1" prints landscape, else portrait;
-- `reptype` 'w' offers the report to users without ROLE_EDITOR; field<i>/header<i>/format<i>
-- describe column i: format "HH:MM" prints minutes as time, "DD.MM.YYYY" a yyyyMMdd date.
-- Re-runnable: rows have fixed keys and existing rows are kept.
INSERT IGNORE INTO listflds (rec_num, code, field, dbname) VALUES
  (1, 'DATE', 'datum', 'ct'),
  (2, 'TARGET', 'soll', 'ct'),
  (3, 'WORKED', 'ist', 'ct'),
  (4, 'DAYBAL', 'dsaldo', 'ct'),
  (5, 'BALANCE', 'saldo', 'ct'),
  (6, 'BREAK', 'hard13', 'ct'),
  (7, 'PERSNR', 'persnr', 'persstam'),
  (8, 'COSTC', 'cost', 'persstam');

INSERT IGNORE INTO report (rec_num, name, pageformat, reptype, header, `date`,
    field0, header0, format0, field1, header1, format1, field2, header2, format2, field3, header3, format3,
    field4, header4, format4, field5, header5, format5, field6, header6, format6) VALUES
  (1, 'Monthly journal', 'M', 'w', 'Monthly journal', '0',
    'PERSNR', 'Personnel no.', '', 'COSTC', 'Cost centre', '', 'DATE', 'Date', 'DD.MM.YYYY', 'TARGET', 'Target', 'HH:MM',
    'WORKED', 'Worked', 'HH:MM', 'DAYBAL', 'Day balance', 'HH:MM', 'BALANCE', 'Balance', 'HH:MM'),
  (2, 'Balances of a period', 'P', NULL, 'Balances', '1',
    'DATE', 'Date', 'DD.MM.YYYY', 'WORKED', 'Worked', 'HH:MM', 'BREAK', 'Break', 'HH:MM', 'DAYBAL', 'Day balance', 'HH:MM',
    'BALANCE', 'Balance', 'HH:MM', 'PERSNR', 'Personnel no.', '', NULL, NULL, NULL);
