#!/bin/bash
# Starts the app as a device would, with Robolectric as its host: the backend stand-in from stubs/
# runs as its own process, then the app is launched under Robolectric (Application from the
# manifest, then the launcher activity). Screens (PNG) and their texts are left in target/screens/.
# Usage: bash start.sh [phone number to sign in with]
set -e
cd "$(dirname "$0")"
PORT=${PORT:-18080}
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt > /dev/null
java -Dcarpool.sms=target/sms.txt -cp "target/classes:$(cat target/cp.txt)" carpool.backend.CarpoolServer $PORT &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.2; done
mvn -B -q surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dcarpool.server=http://127.0.0.1:$PORT/carpool-server-api \
  -Dcarpool.oss=http://127.0.0.1:$PORT/oss \
  -Dstart.phone="${1:-13800138000}"
echo "Screens and their texts: $(pwd)/target/screens/"
ls target/screens/
