#!/usr/bin/env bash
# Builds the program and runs its tests against the MariaDB database smarttime_test.
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)
export JAVA_HOME
./db-up.sh
# The tests start from a fresh database, which they create and fill with the schema and the stand-in data
mariadb -uroot --protocol=tcp -h"${DB_HOST:-127.0.0.1}" -P"${DB_PORT:-3306}" -e "DROP DATABASE IF EXISTS smarttime_test"
exec mvn -B verify "$@"
