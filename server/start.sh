#!/usr/bin/env bash
# Starts the backend: PostgreSQL 15 with PostGIS, the app's database, then parse-server (REST on
# 127.0.0.1:1337, LiveQuery on 9434); waits until it is healthy. Stop it with server/stop.sh.
set -euo pipefail
cd "$(dirname "$0")"

if ! pg_lsclusters -h 2>/dev/null | grep -q '^15 *main'; then
  pg_createcluster 15 main >/dev/null
fi
if ! pg_isready -q -h 127.0.0.1; then
  pg_ctlcluster 15 main start
  touch .started-postgres
fi
for _ in $(seq 30); do pg_isready -q -h 127.0.0.1 && break; sleep 1; done

psql_admin() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtA "$@"; }
if [ -z "$(psql_admin -c "SELECT 1 FROM pg_roles WHERE rolname='dating'")" ]; then
  psql_admin -c "CREATE ROLE dating LOGIN PASSWORD 'dating'"
fi
if [ -z "$(psql_admin -c "SELECT 1 FROM pg_database WHERE datname='dating'")" ]; then
  psql_admin -c "CREATE DATABASE dating OWNER dating"
fi
psql_admin -d dating -c "CREATE EXTENSION IF NOT EXISTS postgis"

[ -d node_modules ] || npm ci --no-audit --no-fund
mkdir -p logs
nohup node index.js > logs/server.out 2>&1 &
echo $! > server.pid

for _ in $(seq 60); do
  if curl -sf -H 'X-Parse-Application-Id: nearme-dating' http://127.0.0.1:1337/parse/health >/dev/null; then
    echo "parse-server is up at http://127.0.0.1:1337/parse (LiveQuery ws://127.0.0.1:9434/)"
    exit 0
  fi
  if ! kill -0 "$(cat server.pid)" 2>/dev/null; then break; fi
  sleep 1
done
echo "parse-server did not start; see server/logs/server.out" >&2
cat logs/server.out >&2
exit 1
