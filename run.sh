#!/usr/bin/env bash
# Starts the stand-ins of stubs/ (options such as --question-seconds 5 --country LT are passed on),
# then the client against them; the stand-ins stop when the client exits.
set -e
cd "$(dirname "$0")"
mvn -B -q install -DskipTests
mvn -B -q -pl stubs exec:java -Dexec.args="$*" &
trap "kill $!" EXIT
until (echo > /dev/tcp/127.0.0.1/4123) 2>/dev/null; do sleep 1; done
mvn -B -q -pl client javafx:run -Pstandins
