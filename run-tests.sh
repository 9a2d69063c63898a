#!/usr/bin/env bash
# Builds the program and runs its tests against the MariaDB database smarttime_test.
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)
export JAVA_HOME
./db-up.sh
exec mvn -B verify "$@"
