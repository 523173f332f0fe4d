#!/usr/bin/env bash
# Makes the stub server's self-signed key store at $1 and a trust store holding its certificate at <dir of $1>/truststore.p12.
set -euo pipefail
out="$1"
dir="$(dirname "$out")"
hosts="$(dirname "$0")/hosts"
mkdir -p "$dir"
san="$(awk '!/^#/ { for (i = 2; i <= NF; i++) if ($i != "localhost") printf "%sdns:%s", (n++ ? "," : ""), $i }' "$hosts")"
[ -f "$out" ] && [ -f "$dir/truststore.p12" ] && exit 0
rm -f "$out" "$dir/truststore.p12" "$dir/stub.crt"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=api.example" -ext "SAN=$san" \
  -storetype PKCS12 -keystore "$out" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias stub -keystore "$out" -storepass changeit -file "$dir/stub.crt"
keytool -importcert -noprompt -alias stub -file "$dir/stub.crt" \
  -storetype PKCS12 -keystore "$dir/truststore.p12" -storepass changeit
