#!/bin/bash
# Stops the replacement server (StubServer.java) that start.sh started, by its pid file.
cd "$(dirname "$0")/../.." || exit 1
P=target/stubs/server.pid
[ -f $P ] || exit 0
pid=$(cat $P)
if grep -qa StubServer /proc/$pid/cmdline 2>/dev/null; then
  kill $pid
  for i in $(seq 40); do kill -0 $pid 2>/dev/null || break; sleep 0.25; done
  kill -9 $pid 2>/dev/null
fi
rm -f $P
exit 0
