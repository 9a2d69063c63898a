#!/bin/bash
# Stand-in for main.exe, the desktop product's calculation program (a host program that is not
# rebuilt here). views/tools/Calculation.java runs it as
#   main.exe /STARTCALCULATION#<start yyyyMMdd>#<end yyyyMMdd>#<persid>
# and treats exit 0 as finished, anything else as an error. On Linux the command it runs is named
# "C:\Program Files (x86)\ExampleSoft\smart time 9.0\main.exe" and is found on PATH; link-main-exe.sh
# puts a link of that name to this script into a folder.
# It computes no times: it only makes sure the tables ct<yyyyMM> of the range exist (the DDL of
# ManageRequestRepository.addPlannedEntries plus mcall) and hold a row for the person on each day,
# whose day frame (hard12..hard11, read by the clockings queries) is the whole day, whose accounts
# (ist, soll, dsaldo, saldo, breaks hard13/hard14) are 0, whose day program (hard9) is the day's
# change in dpchange, else the first day program, with no absence (mc -1). On every run each day's
# row, new or not, gets the number of the day's clockings in bk<yyyyMM> (hard15; 0 for a month
# without that table).
# The values put into the SQL are digits only (checked below); the mariadb client binds no parameters.
# Database settings as in application.properties: DB_HOST, DB_PORT, DB_NAME, DB_USER, DB_PASSWORD.
set -e -o pipefail

if [[ $# -ne 1 || ! $1 =~ ^/STARTCALCULATION#([0-9]{8})#([0-9]{8})#([0-9]{1,9})$ ]]; then
    echo "usage: main.exe /STARTCALCULATION#<start yyyyMMdd>#<end yyyyMMdd>#<persid>" >&2
    exit 2
fi
start=${BASH_REMATCH[1]} end=${BASH_REMATCH[2]} persid=${BASH_REMATCH[3]}
for d in "$start" "$end"; do
    if [[ $(date -d "$d" +%Y%m%d 2>/dev/null) != "$d" ]]; then
        echo "main.exe: no such date: $d" >&2
        exit 2
    fi
done
if [[ $start > $end ]]; then
    echo "main.exe: start $start is after end $end" >&2
    exit 2
fi

cols='`cost` char(7) default NULL,`project` char(10) default NULL,`ist` int(11) default NULL,`soll` int(11) default NULL,`dsaldo` int(11) default NULL,`saldo` int(11) default NULL,`mc` int(11) default NULL,`mcex` char(15) default NULL,`absent` int(11) default NULL,`cholidays` char(3) default NULL,`cillness` char(3) default NULL,'
for i in $(seq 1 40); do cols+="\`count$i\` char(6) default NULL,"; done
for i in $(seq 1 40); do cols+="\`time$i\` char(6) default NULL,"; done
for i in $(seq 1 20); do cols+="\`hard$i\` char(6) default NULL,"; done
cols+='`sall` char(1) default NULL,`correction` char(1) default NULL,`mcall` varchar(255) default NULL,'

sql=""
month=""
day=$start
while [[ ! $day > $end ]]; do
    if [[ ${day:0:6} != "$month" ]]; then
        month=${day:0:6}
        bk=$(MYSQL_PWD=${DB_PASSWORD:-} mariadb --protocol=tcp -h "${DB_HOST:-127.0.0.1}" -P "${DB_PORT:-3306}" \
            -u "${DB_USER:-root}" -N -e "SHOW TABLES LIKE 'bk$month'" "${DB_NAME:-smarttime}")
        sql+="CREATE TABLE IF NOT EXISTS \`ct$month\` (\`rec_num\` int(11) NOT NULL auto_increment,\`cardnr\` char(9) default NULL,\`datum\` char(8) default NULL,$cols PRIMARY KEY (\`rec_num\`), KEY \`searchstring\` (\`cardnr\`,\`datum\`)) ENGINE=MyISAM DEFAULT CHARSET=latin1;
ALTER TABLE \`ct$month\` ADD COLUMN IF NOT EXISTS \`mcall\` varchar(255) default NULL;
"
    fi
    clocks=0
    [[ -n $bk ]] && clocks="(SELECT COUNT(*) FROM \`bk$month\` WHERE persid=$persid AND date='$day')"
    sql+="INSERT INTO \`ct$month\` (cardnr, datum, ist, soll, dsaldo, saldo, hard13, hard14, hard11, hard12, hard9, mc) SELECT '$persid', '$day', 0, 0, 0, 0, '0', '0', '1440', '0', COALESCE((SELECT dp FROM dpchange WHERE persid='$persid' AND date='$day' LIMIT 1), (SELECT MIN(code) FROM dayprog)), -1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM \`ct$month\` WHERE cardnr='$persid' AND datum='$day');
UPDATE \`ct$month\` SET hard15=$clocks WHERE cardnr='$persid' AND datum='$day';
"
    day=$(date -d "$day + 1 day" +%Y%m%d)
done

MYSQL_PWD=${DB_PASSWORD:-} mariadb --protocol=tcp -h "${DB_HOST:-127.0.0.1}" -P "${DB_PORT:-3306}" \
    -u "${DB_USER:-root}" "${DB_NAME:-smarttime}" <<<"$sql"
