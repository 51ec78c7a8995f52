#!/usr/bin/env bash
# The app's start: the configuration server's replacement (stubs/config-server) in the background,
# then the app under Robolectric from its launcher (src/test/kotlin/.../Start.kt). Each argument is a
# tap: the text of a button or the title of a list row. With --offline the server is left out.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ "${1:-}" = --offline ]; then
  shift
else
  java stubs/config-server/ConfigServer.java &
  trap 'kill $!' EXIT
fi
mvn -q test -Dtest=Start -Dtaps="$(IFS=,; echo "$*")"
