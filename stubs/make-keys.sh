# Stands in for the servers' real certificate: a self-signed one for the stand-in hosts (server.p12) and a trust store holding it alone (truststore.p12).
cd "$(dirname "$0")" && rm -f server.p12 truststore.p12
keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=aaa.example -ext SAN=dns:aaa.example,dns:api.vpnservice.example,dns:video.example -storetype PKCS12 -keystore server.p12 -storepass changeit
keytool -exportcert -alias stubs -keystore server.p12 -storepass changeit | keytool -importcert -noprompt -alias stubs -storetype PKCS12 -keystore truststore.p12 -storepass changeit
