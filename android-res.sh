#!/bin/bash
# Build step run by the pom (generate-sources): unpacks the support-library AARs that
# maven-dependency-plugin copied to target/aar onto the class paths, and makes
# cn.melvirio.ggft.stu.R (with cn.melvirio.ggft.R and each AAR's R) with Debian's aapt.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

res_args=()
packages=cn.melvirio.ggft:cn.melvirio.aframework
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-x/$name"
    unzip -q -o "$aar" -d "$dir"
    # androidx.test:monitor belongs to the tests alone
    dest="$T/classes"
    case "$name" in androidx.test.*) dest="$T/test-classes" ;; esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]
    fi
    case "$name" in androidx.test.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done

aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    $( [ -d src/main/assets ] && echo "-A src/main/assets" ) -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$packages"
# aapt writes Manifest.java for the custom permissions; the first commit holds its own copy
find "$T/generated-sources/r" -name Manifest.java -delete

# where Robolectric finds the resources and the manifest
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/AndroidManifest.xml
android_custom_package=cn.melvirio.ggft.stu
EOF

# the certificate the backend stand-in shows for the app's https hosts (remade when an older one lacks a host)
if ! keytool -list -v -keystore "$T/stub-tls.jks" -storepass stubpass 2>/dev/null | grep -q app-host.example; then
    rm -f "$T/stub-tls.jks"
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
        -ext SAN=dns:api.example,dns:school.example,dns:service.example,dns:backend.example,dns:server.example,dns:app-host.example -keystore "$T/stub-tls.jks" -storepass stubpass -keypass stubpass >/dev/null
fi
