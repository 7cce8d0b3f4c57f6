#!/usr/bin/env bash
# Makes the certificate of the https stand-ins (stubs/host/host/TlsProxy.java) once: target/tls/server.p12
# holds its key, target/tls/trust.p12 the certificate alone, which the runs trust (javax.net.ssl.trustStore).
set -euo pipefail
dir=$1/tls
[ -f "$dir/trust.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/server.p12"
keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.weixin.qq.com \
    -ext san=dns:api.weixin.qq.com -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit
keytool -exportcert -alias stand-in -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.cer"
keytool -importcert -noprompt -alias stand-in -file "$dir/server.cer" -keystore "$dir/trust.p12" \
    -storetype PKCS12 -storepass changeit
