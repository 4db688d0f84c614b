#!/bin/bash
# Starts the stand-in server (StandInServer.java) on port ${STANDIN_PORT:-18080} unless one answers
# there already, making its TLS key and the program's trust store under target/standin first.
cd "$(dirname "$0")/../.."
PORT=${STANDIN_PORT:-18080}
DIR=target/standin
HOST=d3gtl9l2a4fn1j.cloudfront.net
if (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
    exit 0
fi
mkdir -p $DIR
if [ ! -f $DIR/truststore.p12 ]; then
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$HOST" -ext "SAN=dns:$HOST" \
        -storetype PKCS12 -keystore $DIR/standin.p12 -storepass changeit >/dev/null 2>&1
    keytool -exportcert -alias standin -keystore $DIR/standin.p12 -storepass changeit -file $DIR/standin.cer >/dev/null 2>&1
    keytool -importcert -noprompt -alias standin -file $DIR/standin.cer -storetype PKCS12 -keystore $DIR/truststore.p12 \
        -storepass changeit >/dev/null 2>&1
fi
nohup java -Djava.awt.headless=true stubs/standin/StandInServer.java $PORT stubs/standin/catalogue.txt $DIR/standin.p12 changeit \
    >$DIR/standin.log 2>&1 &
for i in $(seq 1 60); do
    (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && exit 0
    sleep 0.5
done
echo "The stand-in server did not start, see $DIR/standin.log" >&2
exit 1
