#!/usr/bin/env bash
# Starts the program: the backend, then the app in its host, Robolectric, which opens the launcher
# activity (the sign-in screen) as a user would and prints what that screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
trap 'bash server/stop.sh' EXIT
bash scripts/setup.sh
mvn -B test -Dtest=StartTest | grep -E '^(screen|  )' || { echo "the app did not start" >&2; exit 1; }
