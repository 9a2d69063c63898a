#!/usr/bin/env bash
# Starts the program on this machine at http://localhost:8080 (development mode):
# MariaDB running, database smarttime with the schema and the stand-in data, the main.exe stand-in on PATH.
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)
export JAVA_HOME
./db-up.sh
mkdir -p pdf target/bin
bash stubs/link-main-exe.sh target/bin
export PATH="$PWD/target/bin:$PATH"
exec mvn -B spring-boot:run \
  -Dspring-boot.run.arguments="--spring.sql.init.data-locations=file:stubs/standin-data.sql,file:stubs/standin-texts.sql,file:stubs/standin-reports.sql" "$@"
