#!/bin/bash
# Starts the replacement server (StubServer.java) standing in for the web services, for the tests and the
# start command: compiles it, stops an earlier one, starts it detached (log target/stubs/server.log) and
# waits up to 60 s for ports 80 and 443. Its certificate names every host in stubs/hosts; the key store and
# the trust store beside this script are made here when missing (delete both after changing stubs/hosts).
cd "$(dirname "$0")/../.." || exit 1
T=target/stubs
S=stubs/server
mkdir -p $T/classes || exit 1
if [ ! -f $S/truststore.p12 ] || [ ! -f $S/server.p12 ]; then
  rm -f $S/server.p12 $S/truststore.p12
  SAN=$(awk '/^[^#]/ {for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' stubs/hosts)ip:127.0.0.1
  K="-storetype PKCS12 -storepass changeit"
  keytool -genkeypair -alias stubs -keyalg RSA -validity 36500 -dname CN=stubs -ext "SAN=$SAN" -keystore $S/server.p12 $K &&
  keytool -exportcert -alias stubs -keystore $S/server.p12 $K -file $T/server.cer &&
  keytool -importcert -noprompt -alias stubs -file $T/server.cer -keystore $S/truststore.p12 $K || exit 1
fi
javac -d $T/classes stubs/server/StubServer.java || exit 1
stubs/server/stop.sh
for port in 80 443; do (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && fuser -k $port/tcp && sleep 1; done
setsid nohup java -Djava.awt.headless=true -cp $T/classes StubServer stubs/data $S/server.p12 >$T/server.log 2>&1 </dev/null &
echo $! >$T/server.pid
for i in $(seq 120); do
  kill -0 $(cat $T/server.pid) 2>/dev/null || break
  if (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
    echo "replacement server up on 127.0.0.1:80 and :443 (log $T/server.log)"; exit 0
  fi
  sleep 0.5
done
echo "replacement server did not start:" >&2; tail -20 $T/server.log >&2; exit 1
