#!/usr/bin/env bash
# Makes sure a MariaDB server answers on DB_HOST:DB_PORT (default 127.0.0.1:3306, root, empty
# password): installs it from Debian's packages when it is missing and starts it when it is not running.
set -euo pipefail
if [ ! -x /usr/sbin/mariadbd ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin -uroot --protocol=tcp -h"${DB_HOST:-127.0.0.1}" -P"${DB_PORT:-3306}" ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
  start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
  for _ in $(seq 1 60); do
    mariadb-admin -uroot --protocol=tcp -h"${DB_HOST:-127.0.0.1}" -P"${DB_PORT:-3306}" ping >/dev/null 2>&1 && break
    sleep 1
  done
fi
mariadb-admin -uroot --protocol=tcp -h"${DB_HOST:-127.0.0.1}" -P"${DB_PORT:-3306}" ping
