-- Stand-in for the data that the desktop product (smart time) puts into the database of a real
-- installation: employees of one department with their web accounts, the general options, a day
-- program, cycle, break group, rounding group, holiday group, project, work, cost centre, absence
-- codes, vacation balances, and the monthly tables bk<yyyyMM>, cttmp<yyyyMM>, log<yyyyMM> and
-- ct<yyyyMM> with a few clockings and calculated days. The licence table lctmp stays empty.
-- Dates are taken from CURDATE(), so the data never goes stale. The script can run on every start:
-- rows have fixed keys (INSERT IGNORE) or are only added when missing (NOT EXISTS).
-- It needs no custom delimiter: it loads with the mariadb client and with Spring's script runner.
-- Accounts (plain passwords, hashed here by the database's PASSWORD()):
--   manager  / Manager-Pass1   rights 0, edits others' data (eod)
--   employee / Employee-Pass2  rights 6, edits own data (emd)
--   reader   / Reader-Pass3    rights 6, no edit rights (without a licence MainLayout turns it away)

-- Department, time group, cost centre, work, project
INSERT IGNORE INTO deps (rec_num, code, shortname, name) VALUES (1, 1, 'ADM', 'Administration');
INSERT IGNORE INTO departm (rec_num, name, code, calctype, endcalc, flex, saldomax, saldomin, tpprehol, tphol, holgroup, cyclus, schoolhol, chlog, chdate, chtime, chby, pworktime)
  VALUES (1, 'Office hours', 1, 0, 0, 1, 6000, -600, '', '3', 1, 1, 0, 'F', '', '', '', '480');
INSERT IGNORE INTO cost (rec_num, code, shortname, name, produktiv, akkord, factor, fixcost, time, count, tacountak, tacountag, color)
  VALUES (1, '100', 'ADM', 'Administration', 'T', 'F', '1', '0', 0, 0, 0, 0, 15042590);
INSERT IGNORE INTO works (rec_num, code, shortname, name, produktiv, akkord, factor, fixcost, time, count, tacountak, tacountag, color)
  VALUES (1, '10', 'OFF', 'Office work', 'T', 'F', '1', '0', 0, 0, 0, 0, 5287756);
INSERT IGNORE INTO projects (rec_num, code, name, active) VALUES (1, 'P100', 'Website relaunch', 1);

-- Employees (filenr is the employee id used everywhere as persid)
INSERT IGNORE INTO persstam (rec_num, filenr, cardnr, name, reception, persnr, offline, emd, eod, attc, injob, priv, password, accesscard, startcyc, dptmt, cost, time1, email, birthday, entry, `leave`, probation, hct, telephon, disabled) VALUES
  (1, 1, '1', 'Walker, Maria', '0', '1001', '0', '1', '1', '1', 'T', '0', '', '', '20200101', 1, '100', '1', 'maria.walker@example.com', '19800512', '20200101', '', '', '0', '+49 30 1234-101', 'F'),
  (2, 2, '2', 'Berger, Tom', '0', '1002', '0', '1', '0', '1', 'T', '0', '', '', '20200101', 1, '100', '1', 'tom.berger@example.com', '19870923', '20200101', '', '', '0', '+49 30 1234-102', 'F'),
  (3, 3, '3', 'Novak, Eva', '0', '1003', '0', '0', '0', '0', 'F', '0', '', '', '20200101', 1, '100', '1', 'eva.novak@example.com', '19920214', '20200101', '', '', '0', '+49 30 1234-103', 'F'),
  (4, 4, '4', 'Klein, Jonas', '0', '1004', '0', '0', '0', '0', 'F', '0', '', '', '20200101', 1, '100', '1', 'jonas.klein@example.com', '19950730', '20200101', '', '', '0', '+49 30 1234-104', 'F');

-- Web accounts: the hash is MySQL's native password hash, made by the database
INSERT IGNORE INTO password (rec_num, user, password, sgroup, persid, level, leveltype, directstore, lang, enabled, sdescribe, reception, changerequired, access, language) VALUES
  (1, 'manager', PASSWORD('Manager-Pass1'), 0, 1, '0', '0', '0', 0, 'T', 'Manager of the department', '', '0', '1', 0),
  (2, 'employee', PASSWORD('Employee-Pass2'), 0, 2, '6', '0', '0', 6, 'T', 'Employee who edits own data', '', '0', '0', 0),
  (3, 'reader', PASSWORD('Reader-Pass3'), 0, 3, '6', '0', '0', 6, 'T', 'Employee without edit rights', '', '0', '0', 0);

-- Approval: the manager leads the department (adgroup 1) and approves requests (apgroup 1)
INSERT IGNORE INTO adgroup_employee (rec_num, adgroup_id, persid, instance) VALUES (1, 1, 1, 1), (2, 1, 2, 0), (3, 1, 3, 0), (4, 1, 4, 0);
INSERT IGNORE INTO apgroup_employee (rec_num, apgroup_id, persid, instance) VALUES (1, 1, 1, 1);
INSERT IGNORE INTO `groups` (rec_num, name) VALUES (1, 'Administration');
INSERT IGNORE INTO group_employee (rec_num, group_id, persid, perstype) VALUES (1, 1, 1, '0'), (2, 1, 2, '0'), (3, 1, 3, '0'), (4, 1, 4, '0');
INSERT IGNORE INTO standin (rec_num, persid, person) VALUES (1, '2', '3');

-- General options (the keys the code reads). Mail goes to a local SMTP server without login.
INSERT IGNORE INTO generaloptions (rec_num, id, buffer) VALUES
  (1, 'Language', '0'),
  (2, 'NMINUTE', '1'),
  (3, 'LUsedFileNo', '4'),
  (4, 'dprot', '0'),
  (5, 'wcfields', '15'),
  (6, 'createNP', '1'),
  (7, 'createNW', '1'),
  (8, 'createNC', '1'),
  (9, 'MIP', '0'),
  (10, 'MIW', '0'),
  (11, 'MIC', '0'),
  (12, 'overbookPA', '0'),
  (13, 'mailserver', '127.0.0.1'),
  (14, 'mailserver_port', '8025'),
  (15, 'mailserver_user', ''),
  (16, 'mailserver_pass', ''),
  (17, 'absender', 'smarttime@localhost'),
  (18, 'webserver', 'http://localhost:8080'),
  (19, 'TLS', ''),
  (20, 'mailenc', '');

-- Break group, rounding group, day programs (1 work day, 2 free day, 3 holiday), cycle
INSERT IGNORE INTO breakgrp (rec_num, code, name, payed, autobreak, mintotake, fromdate, todate, punish, granted, aftermin, chlog, chdate, chtime, chby, paiedbrk, inclacc, redatend)
  VALUES (1, 1, 'Lunch break', 'F', '1', 30, 720, 840, 'F', 0, 360, 'F', '', '', '', 'F', 'F', 'F');
INSERT IGNORE INTO rndgroup (rec_num, code, entryno, name, fromdate, todate, intervsize, value, booktype, roundtype) VALUES
  (1, 1, 1, 'Round to 5 minutes', 0, 1439, 5, 0, 0, 0),
  (2, 1, 2, 'Round to 5 minutes', 0, 1439, 5, 0, 3, 0);
INSERT IGNORE INTO dayprog (rec_num, code, name, short, color, freeday, sollzeit, kernstart, kernende, standstart, standende, framestart, frameende, break1, rounding, chlog) VALUES
  (1, 1, 'Normal day', 'ND', 12959408, 'F', 480, 540, 900, 480, 1020, 360, 1200, '  1 -1 -1 -1', '1', 'F'),
  (2, 2, 'Free day', 'FD', 8577279, 'T', 0, 0, 0, 0, 0, 0, 0, ' -1 -1 -1 -1', '-1', 'F'),
  (3, 3, 'Holiday', 'HD', 7138814, 'H', 0, 0, 0, 0, 0, 0, 0, ' -1 -1 -1 -1', '-1', 'F');
INSERT IGNORE INTO cyclus (rec_num, code, name, lweek0, chlog) VALUES (1, 1, 'Standard week', '   1   1   1   1   1   2   2', 'F');

-- Absence codes (mcdef.name holds at most 5 characters)
INSERT IGNORE INTO mcdef (rec_num, code, name, short, c_count, t_count, function, priority, ctrl1, ctrl2, ctrl3, ctrl4, ctrl5, ctrl6, ctrl7, abscode, abscalc, abshours, hours, holstat, illstat, frompkapp, fromsave, absvalid1, absvalid2, absvalid3, absvalid4, color, sendtolevel, steps, chlog, chdate, chtime, chby, inclbreak, inclacc, frmstart, frmend, frmstart2, frmend2, inuse, usefrom, apgroup_id, longfield, detailedres, showinsoftterm, showinwebas) VALUES
  (1, 10, 'Leave', 'VAC', '', '', 0, 1, 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'U', '', 0, 0, 'T', 'F', 'F', 'F', 'T', 'T', 'T', 'T', 5287756, '1', '1', 'F', '', '', '', 'F', 'F', '', '', '', '', 'T', '', '1', 'Vacation (annual leave)', 'F', '0', 0),
  (2, 20, 'Sick', 'SCK', '', '', 0, 2, 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'K', '', 0, 0, 'F', 'T', 'F', 'F', 'T', 'T', 'T', 'T', 3488229, '1', '1', 'F', '', '', '', 'F', 'F', '', '', '', '', 'T', '', '1', 'Sick leave', 'F', '0', 0),
  (3, 30, 'Trip', 'TRP', '', '', 1, 3, 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'D', '', 0, 0, 'F', 'F', 'F', 'F', 'T', 'T', 'T', 'T', 15042590, '1', '1', 'F', '', '', '', 'F', 'F', '', '', '', '', 'T', '', '1', 'Business trip', 'F', '1', 0);
-- Code -100 holds the approval group of clocking requests (ManageRequestRepository reads mcdef code -100)
INSERT IGNORE INTO mcdef (rec_num, code, name, short, c_count, t_count, function, priority, ctrl1, ctrl2, ctrl3, ctrl4, ctrl5, ctrl6, ctrl7, abscode, abscalc, abshours, hours, holstat, illstat, frompkapp, fromsave, absvalid1, absvalid2, absvalid3, absvalid4, color, sendtolevel, steps, chlog, chdate, chtime, chby, inclbreak, inclacc, frmstart, frmend, frmstart2, frmend2, inuse, usefrom, apgroup_id, longfield, detailedres, showinsoftterm, showinwebas) VALUES
  (4, -100, 'Clock', 'CLK', '', '', 0, 4, 'F', 'F', 'F', 'F', 'F', 'F', 'F', '', '', 0, 0, 'F', 'F', 'F', 'F', 'T', 'T', 'T', 'T', 0, '1', '1', 'F', '', '', '', 'F', 'F', '', '', '', '', 'T', '', '1', 'Clocking requests', 'F', '0', 0);

-- Names of the time accounts (T) and count accounts (F); cnttype 0 is summed over the month, 1
-- counts with its latest value
INSERT IGNORE INTO cntnames (rec_num, code, name, type, cnttype) VALUES (1, 1, 'Overtime', 'T', 0), (2, 2, 'Night work', 'T', 0), (3, 1, 'Meal vouchers', 'F', 0),
  (4, 3, 'Flexitime balance', 'T', 1), (5, 2, 'Vacation days left', 'F', 1);

-- A terminal and two messages for the dashboard
INSERT IGNORE INTO termdef (rec_num, code, termnr, name, termtype, interface, telephon, access, gueltig, cardnr, userid, port, cost, online, extaccess, barcode, mc, password, `interval`, timezone, checked, autocc, sn, mcassign, no_att)
  VALUES (1, 1, '1', 'Main entrance', 0, 'TCP', '192.0.2.10', 'F', 'T', '0', '0', '3001', '', 'T', 'F', 'F', '', '', '5', '0', 'F', '', 'SN0001', '', '0');
INSERT IGNORE INTO ptmsg (rec_num, persid, msgin, msg1) VALUES (1, '1', '1', 'In the office until 5 pm.');
INSERT IGNORE INTO termmsg (rec_num, persid, date, replaceorg, msg1, msg2) VALUES (1, '2', DATE_FORMAT(CURDATE(), '%Y%m%d'), 0, 'Please hand in your travel expenses.', '');

-- Holiday group 1: the 18 rows follow the order of CDate.getFixHolidays, dated in the current year
SET @y = YEAR(CURDATE());
SET @g = @y MOD 19;
SET @c = @y DIV 100;
SET @h = (@c - @c DIV 4 - (8 * @c + 13) DIV 25 + 19 * @g + 15) MOD 30;
SET @i = @h - (@h DIV 28) * (1 - (@h DIV 28) * (29 DIV (@h + 1)) * ((21 - @g) DIV 11));
SET @easter = MAKEDATE(@y, 1) + INTERVAL 2 MONTH + INTERVAL (@i - ((@y + @y DIV 4 + @i + 2 - @c + @c DIV 4) MOD 7) + 28 - 1) DAY;
SET @rosen = @easter - INTERVAL 47 DAY;
SET @rosen = IF(WEEKDAY(@rosen) = 1, @rosen - INTERVAL 1 DAY, @rosen);
SET @nov23 = MAKEDATE(@y, 1) + INTERVAL 10 MONTH + INTERVAL 22 DAY;
SET @bussbet = @nov23 - INTERVAL ((WEEKDAY(@nov23) + 5) MOD 7) DAY;
INSERT IGNORE INTO holiday (rec_num, code, sgroup, name, holiday, enable, halfday, type, start, end) VALUES
  (1, 1, 'Public holidays', 'New Year', CONCAT(@y, '0101'), 'T', '0', 1, '', ''),
  (2, 1, 'Public holidays', 'Epiphany', CONCAT(@y, '0106'), 'F', '0', 1, '', ''),
  (3, 1, 'Public holidays', 'Shrove Monday', DATE_FORMAT(@rosen, '%Y%m%d'), 'F', '0', 1, '', ''),
  (4, 1, 'Public holidays', 'Good Friday', DATE_FORMAT(@easter - INTERVAL 2 DAY, '%Y%m%d'), 'T', '0', 1, '', ''),
  (5, 1, 'Public holidays', 'Easter Sunday', DATE_FORMAT(@easter, '%Y%m%d'), 'F', '0', 1, '', ''),
  (6, 1, 'Public holidays', 'Easter Monday', DATE_FORMAT(@easter + INTERVAL 1 DAY, '%Y%m%d'), 'T', '0', 1, '', ''),
  (7, 1, 'Public holidays', 'Labour Day', CONCAT(@y, '0501'), 'T', '0', 1, '', ''),
  (8, 1, 'Public holidays', 'Ascension Day', DATE_FORMAT(@easter + INTERVAL 39 DAY, '%Y%m%d'), 'T', '0', 1, '', ''),
  (9, 1, 'Public holidays', 'Whit Sunday', DATE_FORMAT(@easter + INTERVAL 49 DAY, '%Y%m%d'), 'F', '0', 1, '', ''),
  (10, 1, 'Public holidays', 'Whit Monday', DATE_FORMAT(@easter + INTERVAL 50 DAY, '%Y%m%d'), 'T', '0', 1, '', ''),
  (11, 1, 'Public holidays', 'Corpus Christi', DATE_FORMAT(@easter + INTERVAL 60 DAY, '%Y%m%d'), 'F', '0', 1, '', ''),
  (12, 1, 'Public holidays', 'Assumption Day', CONCAT(@y, '0815'), 'F', '0', 1, '', ''),
  (13, 1, 'Public holidays', 'German Unity Day', CONCAT(@y, '1003'), 'T', '0', 1, '', ''),
  (14, 1, 'Public holidays', 'Reformation Day', CONCAT(@y, '1031'), 'F', '0', 1, '', ''),
  (15, 1, 'Public holidays', 'All Saints Day', CONCAT(@y, '1101'), 'F', '0', 1, '', ''),
  (16, 1, 'Public holidays', 'Day of Repentance', DATE_FORMAT(@bussbet, '%Y%m%d'), 'F', '0', 1, '', ''),
  (17, 1, 'Public holidays', 'Christmas Day', CONCAT(@y, '1225'), 'T', '0', 1, '', ''),
  (18, 1, 'Public holidays', 'Boxing Day', CONCAT(@y, '1226'), 'T', '0', 1, '', '');
INSERT IGNORE INTO schoolho (rec_num, fromdate, todate) VALUES
  (1, CONCAT(@y, '0720'), CONCAT(@y, '0830')),
  (2, CONCAT(@y, '1221'), CONCAT(@y + 1, '0102'));

-- Vacation balances (days) of the current and the previous year
INSERT IGNORE INTO vacation (persid, year, r_takeover, r_holidays, r_addextra, r_add, r_corr, r_all, r_taken, r_planned, r_left, r_requested, r_fromleft)
  SELECT filenr, y, 2, 30, 0, 0, 0, 32, IF(filenr = 2, 3, 10), 0, IF(filenr = 2, 29, 22), 0, 0
  FROM persstam JOIN (SELECT YEAR(CURDATE()) AS y UNION ALL SELECT YEAR(CURDATE()) - 1) yy
  WHERE filenr BETWEEN 1 AND 4;

-- Monthly tables that the code reads or writes but never creates: from January of the previous
-- year to six months ahead. ct uses the code's own DDL (ManageRequestRepository.addPlannedEntries)
-- plus mcall, which the views read.
SET @ctcols = '(`rec_num` int(11) NOT NULL auto_increment,`cardnr` char(9) default NULL,`datum` char(8) default NULL,`cost` char(7) default NULL,`project` char(10) default NULL,`ist` int(11) default NULL,`soll` int(11) default NULL,`dsaldo` int(11) default NULL,`saldo` int(11) default NULL,`mc` int(11) default NULL,`mcex` char(15) default NULL,`absent` int(11) default NULL, `cholidays` char(3) default NULL, `cillness` char(3) default NULL, `count1` char(6) default NULL,`count2` char(6) default NULL,`count3` char(6) default NULL,`count4` char(6) default NULL,`count5` char(6) default NULL,`count6` char(6) default NULL,`count7` char(6) default NULL,`count8` char(6) default NULL,`count9` char(6) default NULL,`count10` char(6) default NULL,`count11` char(6) default NULL,`count12` char(6) default NULL,`count13` char(6) default NULL,`count14` char(6) default NULL,`count15` char(6) default NULL,`count16` char(6) default NULL,`count17` char(6) default NULL,`count18` char(6) default NULL,`count19` char(6) default NULL,`count20` char(6) default NULL,`count21` char(6) default NULL,`count22` char(6) default NULL,`count23` char(6) default NULL, `count24` char(6) default NULL,`count25` char(6) default NULL,`count26` char(6) default NULL,`count27` char(6) default NULL,`count28` char(6) default NULL,`count29` char(6) default NULL,`count30` char(6) default NULL,`count31` char(6) default NULL,`count32` char(6) default NULL,`count33` char(6) default NULL,`count34` char(6) default NULL,`count35` char(6) default NULL,`count36` char(6) default NULL,`count37` char(6) default NULL,`count38` char(6) default NULL,`count39` char(6) default NULL,`count40` char(6) default NULL,`time1` char(6) default NULL,`time2` char(6) default NULL,`time3` char(6) default NULL,`time4` char(6) default NULL,`time5` char(6) default NULL,`time6` char(6) default NULL,`time7` char(6) default NULL,`time8` char(6) default NULL, `time9` char(6) default NULL,`time10` char(6) default NULL,`time11` char(6) default NULL,`time12` char(6) default NULL,`time13` char(6) default NULL, `time14` char(6) default NULL,`time15` char(6) default NULL,`time16` char(6) default NULL,`time17` char(6) default NULL,`time18` char(6) default NULL, `time19` char(6) default NULL, `time20` char(6) default NULL, `time21` char(6) default NULL, `time22` char(6) default NULL, `time23` char(6) default NULL, `time24` char(6) default NULL, `time25` char(6) default NULL, `time26` char(6) default NULL, `time27` char(6) default NULL, `time28` char(6) default NULL, `time29` char(6) default NULL, `time30` char(6) default NULL, `time31` char(6) default NULL, `time32` char(6) default NULL, `time33` char(6) default NULL, `time34` char(6) default NULL, `time35` char(6) default NULL, `time36` char(6) default NULL, `time37` char(6) default NULL, `time38` char(6) default NULL, `time39` char(6) default NULL, `time40` char(6) default NULL, `hard1` char(6) default NULL, `hard2` char(6) default NULL, `hard3` char(6) default NULL,  `hard4` char(6) default NULL, `hard5` char(6) default NULL, `hard6` char(6) default NULL, `hard7` char(6) default NULL, `hard8` char(6) default NULL, `hard9` char(6) default NULL, `hard10` char(6) default NULL, `hard11` char(6) default NULL, `hard12` char(6) default NULL, `hard13` char(6) default NULL, `hard14` char(6) default NULL, `hard15` char(6) default NULL, `hard16` char(6) default NULL, `hard17` char(6) default NULL, `hard18` char(6) default NULL, `hard19` char(6) default NULL, `hard20` char(6) default NULL, `sall` char(1) default NULL, `correction` char(1) default NULL, `mcall` varchar(255) default NULL, PRIMARY KEY  (`rec_num`), KEY `searchstring` (`cardnr`,`datum`)) ENGINE=MyISAM DEFAULT CHARSET=latin1';
SET @bkcols = '(`rec_num` int NOT NULL AUTO_INCREMENT, `id` int DEFAULT NULL, `persid` int NOT NULL, `mc` int DEFAULT NULL, `sft` varchar(5) DEFAULT NULL, `date` char(8) NOT NULL, `clockst` int DEFAULT NULL, `time` int NOT NULL, `sec` int NOT NULL DEFAULT 0, `tripend` int DEFAULT NULL, `rndtime` int DEFAULT NULL, `orgtime` int DEFAULT NULL, `gttn` varchar(5) DEFAULT NULL, `gstn` varchar(10) DEFAULT NULL, `useorg` int DEFAULT NULL, `geolong` varchar(20) DEFAULT NULL, `geolat` varchar(20) DEFAULT NULL, `cost` varchar(20) DEFAULT NULL, `work` varchar(20) DEFAULT NULL, `project` varchar(20) DEFAULT NULL, `errorcode` char(1) DEFAULT NULL, PRIMARY KEY (`rec_num`), KEY `persid` (`persid`, `date`)) ENGINE=InnoDB DEFAULT CHARSET=latin1';
SET @cttmpcols = '(`rec_num` int NOT NULL AUTO_INCREMENT, `cardnr` char(9) DEFAULT NULL, `datum` char(8) DEFAULT NULL, `cost` varchar(20) DEFAULT NULL, `project` varchar(20) DEFAULT NULL, `work` varchar(20) DEFAULT NULL, `ist` int DEFAULT NULL, PRIMARY KEY (`rec_num`), KEY `cardnr` (`cardnr`, `datum`)) ENGINE=InnoDB DEFAULT CHARSET=latin1';
SET @logcols = '(`rec_num` int NOT NULL AUTO_INCREMENT, `datetime` datetime DEFAULT NULL, `computer` varchar(30) DEFAULT NULL, `buffer` varchar(255) DEFAULT NULL, PRIMARY KEY (`rec_num`)) ENGINE=InnoDB DEFAULT CHARSET=latin1';
EXECUTE IMMEDIATE 'BEGIN NOT ATOMIC
  DECLARE m DATE DEFAULT MAKEDATE(YEAR(CURDATE()) - 1, 1);
  WHILE m <= CURDATE() + INTERVAL 6 MONTH DO
    EXECUTE IMMEDIATE CONCAT("CREATE TABLE IF NOT EXISTS `bk", DATE_FORMAT(m, "%Y%m"), "` ", @bkcols);
    EXECUTE IMMEDIATE CONCAT("CREATE TABLE IF NOT EXISTS `ct", DATE_FORMAT(m, "%Y%m"), "` ", @ctcols);
    EXECUTE IMMEDIATE CONCAT("CREATE TABLE IF NOT EXISTS `cttmp", DATE_FORMAT(m, "%Y%m"), "` ", @cttmpcols);
    EXECUTE IMMEDIATE CONCAT("CREATE TABLE IF NOT EXISTS `log", DATE_FORMAT(m, "%Y%m"), "` ", @logcols);
    SET m = m + INTERVAL 1 MONTH;
  END WHILE;
END';

-- Calculated days of the previous and the current month up to today, one row per employee and
-- day: work days 8 h target, a vacation (employee 2), a sick spell and a day with a missing go
-- clocking (employee 3) last month, employee 4 sick today, the manager and employee 2 clocked in
-- today. hard15 counts the clockings of today and of a day left open; the break columns (hard13,
-- hard14) hold 0 on days without two clockings, as the day views read every day value. The
-- latest-value accounts hold the balance (time3) and the vacation days left (count2).
SET @today = CURDATE();
SET @m1 = @today - INTERVAL (DAY(@today) - 1) DAY;
SET @m0 = @m1 - INTERVAL 1 MONTH;
SET @ym0 = DATE_FORMAT(@m0, '%Y%m');
SET @ym1 = DATE_FORMAT(@m1, '%Y%m');
SET @nowmin = HOUR(NOW()) * 60 + MINUTE(NOW());
DROP TEMPORARY TABLE IF EXISTS standin_days;
CREATE TEMPORARY TABLE standin_days AS
  WITH RECURSIVE d (day) AS (SELECT @m0 UNION ALL SELECT day + INTERVAL 1 DAY FROM d WHERE day < @today),
  e (persid) AS (SELECT 1 UNION ALL SELECT 2 UNION ALL SELECT 3 UNION ALL SELECT 4),
  a AS (
    SELECT e.persid, d.day, DATE_FORMAT(d.day, '%Y%m%d') AS datum, DATE_FORMAT(d.day, '%Y%m') AS ym,
      d.day = @today AS istoday,
      WEEKDAY(d.day) < 5 AND NOT EXISTS (SELECT 1 FROM holiday h WHERE h.code = 1 AND h.enable = 'T' AND h.holiday = DATE_FORMAT(d.day, '%Y%m%d')) AS workday,
      WEEKDAY(d.day) < 5 AND EXISTS (SELECT 1 FROM holiday h WHERE h.code = 1 AND h.enable = 'T' AND h.holiday = DATE_FORMAT(d.day, '%Y%m%d')) AS holiday,
      CASE WHEN WEEKDAY(d.day) >= 5 THEN -1
           WHEN e.persid = 2 AND d.day < @m1 AND DAY(d.day) BETWEEN 10 AND 12 THEN 10
           WHEN e.persid = 3 AND d.day < @m1 AND DAY(d.day) BETWEEN 20 AND 21 THEN 20
           WHEN e.persid = 4 AND d.day = @today THEN 20
           ELSE -1 END AS mc,
      450 + (DAY(d.day) * 5 + e.persid * 7) MOD 31 AS come,
      480 + (DAY(d.day) * 7 + e.persid * 13) MOD 61 - 30 AS worked,
      e.persid = 3 AND d.day < @m1 AND DAY(d.day) = 5 AS missinggo
    FROM d JOIN e),
  b AS (
    SELECT a.*, IF(workday, 480, 0) AS soll,
      CASE WHEN NOT workday THEN 0 WHEN mc > 0 THEN 480 WHEN istoday OR missinggo THEN 0 ELSE worked END AS ist,
      CASE WHEN NOT workday OR mc > 0 THEN 0 WHEN istoday THEN IF(persid <= 2, 1, 0) WHEN missinggo THEN 1 ELSE 2 END AS clocks
    FROM a)
  SELECT b.*, IF(istoday, 0, ist - soll) AS dsaldo,
    SUM(IF(istoday, 0, ist - soll)) OVER (PARTITION BY persid ORDER BY day) AS saldo,
    25 - SUM(mc = 10) OVER (PARTITION BY persid ORDER BY day) AS vacleft,
    IF(workday, 1, IF(holiday, 3, 2)) AS dp
  FROM b;

EXECUTE IMMEDIATE CONCAT('INSERT INTO ct', @ym0, ' (cardnr, datum, cost, ist, soll, dsaldo, saldo, mc, hard9, hard11, hard12, hard13, hard14, hard15, time1, count1, time3, count2, mcall)
  SELECT s.persid, s.datum, "100", s.ist, s.soll, s.dsaldo, s.saldo, s.mc, s.dp, "1440", "0", IF(s.clocks > 1, "30", "0"), IF(s.clocks > 1, "30", "0"), IF(s.istoday OR s.clocks = 1, s.clocks, 0),
    IF(s.clocks > 1, GREATEST(s.dsaldo, 0), NULL), IF(s.clocks > 1, 1, NULL), s.saldo, s.vacleft, IF(s.mc > 0, s.mc, "")
  FROM standin_days s WHERE s.ym = @ym0 AND NOT EXISTS (SELECT 1 FROM ct', @ym0, ' c WHERE c.cardnr = s.persid AND c.datum = s.datum)');
EXECUTE IMMEDIATE CONCAT('INSERT INTO ct', @ym1, ' (cardnr, datum, cost, ist, soll, dsaldo, saldo, mc, hard9, hard11, hard12, hard13, hard14, hard15, time1, count1, time3, count2, mcall)
  SELECT s.persid, s.datum, "100", s.ist, s.soll, s.dsaldo, s.saldo, s.mc, s.dp, "1440", "0", IF(s.clocks > 1, "30", "0"), IF(s.clocks > 1, "30", "0"), IF(s.istoday OR s.clocks = 1, s.clocks, 0),
    IF(s.clocks > 1, GREATEST(s.dsaldo, 0), NULL), IF(s.clocks > 1, 1, NULL), s.saldo, s.vacleft, IF(s.mc > 0, s.mc, "")
  FROM standin_days s WHERE s.ym = @ym1 AND NOT EXISTS (SELECT 1 FROM ct', @ym1, ' c WHERE c.cardnr = s.persid AND c.datum = s.datum)');

-- The host program writes every time and count account of a calculated day; the unused ones hold
-- 0 (the daily detail's account editor reads all of them as numbers)
SET SESSION group_concat_max_len = 10000;
SET @zeros = (SELECT GROUP_CONCAT(CONCAT('`', column_name, '` = IFNULL(`', column_name, '`, "0")')) FROM information_schema.columns
  WHERE table_schema = DATABASE() AND table_name = CONCAT('ct', @ym1) AND (column_name LIKE 'time%' OR column_name LIKE 'count%'));
EXECUTE IMMEDIATE CONCAT('UPDATE ct', @ym0, ' SET ', @zeros);
EXECUTE IMMEDIATE CONCAT('UPDATE ct', @ym1, ' SET ', @zeros);

-- Clockings (come and go, times in minutes) for those days; the manager books on the project
EXECUTE IMMEDIATE CONCAT('INSERT INTO bk', @ym0, ' (id, persid, mc, sft, date, time, sec, rndtime, orgtime, gttn, gstn, cost, work, project)
  SELECT 0, x.persid, 0, "0", x.datum, x.time, 0, x.time, x.time, "0", "1", x.pj, x.pj, x.pj
  FROM (SELECT s.persid, s.datum, IF(k.n = 1, IF(s.istoday, LEAST(s.come, @nowmin), s.come), s.come + s.ist + 30) AS time, IF(s.persid = 1, "1", "") AS pj
        FROM standin_days s JOIN (SELECT 1 AS n UNION ALL SELECT 2) k ON k.n <= s.clocks WHERE s.ym = @ym0) x
  WHERE NOT EXISTS (SELECT 1 FROM bk', @ym0, ' c WHERE c.persid = x.persid AND c.date = x.datum)');
EXECUTE IMMEDIATE CONCAT('INSERT INTO bk', @ym1, ' (id, persid, mc, sft, date, time, sec, rndtime, orgtime, gttn, gstn, cost, work, project)
  SELECT 0, x.persid, 0, "0", x.datum, x.time, 0, x.time, x.time, "0", "1", x.pj, x.pj, x.pj
  FROM (SELECT s.persid, s.datum, IF(k.n = 1, IF(s.istoday, LEAST(s.come, @nowmin), s.come), s.come + s.ist + 30) AS time, IF(s.persid = 1, "1", "") AS pj
        FROM standin_days s JOIN (SELECT 1 AS n UNION ALL SELECT 2) k ON k.n <= s.clocks WHERE s.ym = @ym1) x
  WHERE NOT EXISTS (SELECT 1 FROM bk', @ym1, ' c WHERE c.persid = x.persid AND c.date = x.datum)');

-- Clocked project time of the manager (read by the project report)
EXECUTE IMMEDIATE CONCAT('INSERT INTO cttmp', @ym0, ' (cardnr, datum, cost, project, work, ist)
  SELECT s.persid, s.datum, "1", "1", "1", s.ist FROM standin_days s
  WHERE s.ym = @ym0 AND s.persid = 1 AND s.clocks > 1 AND NOT EXISTS (SELECT 1 FROM cttmp', @ym0, ' c WHERE c.cardnr = s.persid AND c.datum = s.datum)');
EXECUTE IMMEDIATE CONCAT('INSERT INTO cttmp', @ym1, ' (cardnr, datum, cost, project, work, ist)
  SELECT s.persid, s.datum, "1", "1", "1", s.ist FROM standin_days s
  WHERE s.ym = @ym1 AND s.persid = 1 AND s.clocks > 1 AND NOT EXISTS (SELECT 1 FROM cttmp', @ym1, ' c WHERE c.cardnr = s.persid AND c.datum = s.datum)');

-- The absences of last month as absence entries
INSERT INTO absent (persid, abscode, fromdate, todate, time)
  SELECT p, mc, DATE_FORMAT(@m0 + INTERVAL (f - 1) DAY, '%Y%m%d'), DATE_FORMAT(@m0 + INTERVAL (t - 1) DAY, '%Y%m%d'), 0
  FROM (SELECT 2 AS p, 10 AS mc, 10 AS f, 12 AS t UNION ALL SELECT 3, 20, 20, 21) x
  WHERE NOT EXISTS (SELECT 1 FROM absent a WHERE a.persid = x.p AND a.fromdate = DATE_FORMAT(@m0 + INTERVAL (x.f - 1) DAY, '%Y%m%d'));

DROP TEMPORARY TABLE IF EXISTS standin_days;
