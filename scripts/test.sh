#!/usr/bin/env bash
# Installs what is missing, starts the backend, builds the app and runs all its tests.
set -euo pipefail
cd "$(dirname "$0")/.."
trap 'bash server/stop.sh' EXIT
bash scripts/setup.sh
mvn -B test
