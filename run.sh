#!/bin/bash
# Builds and starts the movie library from the repository root. By default it talks to the stand-in
# server of stubs/standin (started unless it runs); "./run.sh real" talks to the real services.
cd "$(dirname "$0")"
mvn -q -B -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
SETTINGS=()
if [ "$1" != "real" ]; then
    stubs/standin/start.sh || exit 1
    PORT=${STANDIN_PORT:-18080}
    SETTINGS=(-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$PORT -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=$PORT
        -Djavax.net.ssl.trustStore=target/standin/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit)
fi
PATH="$PWD/stubs/bin:$PATH" exec java "${SETTINGS[@]}" -Dinsubstantial.logEDT=false \
    -cp "target/classes:$(cat target/classpath.txt)" com.torlalin.TorlaLinApp
