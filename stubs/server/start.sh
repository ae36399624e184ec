#!/bin/bash
# Starts the replacement server (StubServer.java) that stands in for the web services the app calls,
# for the tests and the start command. Run from anywhere; it works from the project root. Makes the
# key stores (certificate for every name in stubs/hosts) if missing, compiles into target/stubs,
# stops an earlier instance, starts it detached (log: target/stubs/server.log) and waits for ports
# 80 and 443 (needs root). Exits non-zero if the server does not come up within 60 s.
cd "$(dirname "$0")/../.." || exit 1
T=target/stubs
mkdir -p $T/classes || exit 1
if [ ! -f $T/truststore.p12 ] || [ ! -f $T/server.p12 ] || [ stubs/hosts -nt $T/server.p12 ]; then
  rm -f $T/server.p12 $T/truststore.p12 $T/server.cer
  SAN=$(awk '/^[^#]/ {for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' stubs/hosts)ip:127.0.0.1
  keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs -ext "SAN=$SAN" \
    -storetype PKCS12 -keystore $T/server.p12 -storepass changeit -keypass changeit &&
  keytool -exportcert -alias stubs -keystore $T/server.p12 -storepass changeit -file $T/server.cer &&
  keytool -importcert -noprompt -alias stubs -file $T/server.cer -storetype PKCS12 -keystore $T/truststore.p12 -storepass changeit || exit 1
fi
javac -d $T/classes stubs/server/StubServer.java || exit 1
stubs/server/stop.sh
for port in 80 443; do
  if (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; then echo "port $port still taken, freeing it"; fuser -k $port/tcp; sleep 1; fi
done
setsid nohup java -Djava.awt.headless=true -cp $T/classes StubServer stubs/data $T/server.p12 >$T/server.log 2>&1 </dev/null &
echo $! >$T/server.pid
for i in $(seq 120); do
  if ! kill -0 "$(cat $T/server.pid)" 2>/dev/null; then break; fi
  if (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
    echo "replacement server up on 127.0.0.1:80 and :443 (pid $(cat $T/server.pid), log $T/server.log)"; exit 0
  fi
  sleep 0.5
done
echo "replacement server did not start; see $T/server.log:" >&2
tail -20 $T/server.log >&2
exit 1
