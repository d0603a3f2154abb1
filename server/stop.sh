#!/usr/bin/env bash
# Stops what server/start.sh started: parse-server, and PostgreSQL if start.sh started it.
cd "$(dirname "$0")"
if [ -f server.pid ]; then
  kill "$(cat server.pid)" 2>/dev/null
  rm -f server.pid
fi
if [ -f .started-postgres ]; then
  pg_ctlcluster 15 main stop -m fast
  rm -f .started-postgres
fi
exit 0
