#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window (240x320 device of our own, record stores
# on disk), with the score service stand-in from stubs/ on SCORE_PORT (8099) behind the JVM proxy.
set -e
cd "$(dirname "$0")"
PORT=${SCORE_PORT:-8099}
mvn -q -B compile
CP="target/classes:$(cat target/classpath.txt)"
java -cp "$CP" scoreservice.ScoreService "$PORT" &
STUB=$!
trap 'kill $STUB' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$CP" org.microemu.app.Main \
    --appclassloader system --device device/farmattack.xml --propertiesjad farmattack.jad \
    sk.minotra.farmattack.X
