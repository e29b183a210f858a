#!/usr/bin/env bash
# Builds everything, starts the stand-in server (server GUI + web server) on a loopback port and the Eclipse
# IDE workbench with the plug-in, on $DISPLAY or, where there is none, under xvfb-run.
#   ./start.sh            SERVER_PORT (default 10081) and SERVER_PASSWORD (default secret) set the stand-in server
set -eu
cd "$(dirname "$0")"
mvn -B -q -ntp -DskipTests clean package
PORT=${SERVER_PORT:-10081}
java -cp stubs/target/classes stubs.server.StandInServer --port "$PORT" --password "${SERVER_PASSWORD:-secret}" \
    > src/test/target/stand-in-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sed "s/^APACHE_PORT=.*/APACHE_PORT=$PORT/" stubs/zce.rc > src/test/target/zce.rc
E=$PWD/src/test/target/eclipse
ide=(java -Dcom.weldevex.php.zendserver.description="$PWD/src/test/target/zce.rc"
    -cp "$E/plugins/org.eclipse.osgi.jar" "$E/Launch.java" -configuration "$E/configuration"
    -data "${WORKSPACE:-$PWD/ide-workspace}" -clean -consoleLog)
if [ -n "${DISPLAY:-}" ]; then "${ide[@]}"; else xvfb-run -a -s "-screen 0 1280x1024x24" "${ide[@]}"; fi
