#!/usr/bin/env bash
# Build step run by Maven before compile: unpacks the AAR dependencies, runs aapt once for every R.java and the
# resource APK, writes Robolectric's test_config.properties and the backend stand-in's https certificate.
# Usage: build/android.sh BUILD_DIR HOSTS_FILE
set -euo pipefail
cd "$(dirname "$0")/.."
B=$1
HOSTS=$2
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r" "$B/aar"
RES=()
PKGS=()
unpack() { # aar-file target-classes-dir
    local d="$B/aar/$(basename "$1" .aar)"
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do # exit 11: a jar with nothing but META-INF
        [ ! -f "$j" ] || unzip -q -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES+=(-S "$d/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
}
for a in "$B"/aars/*.aar; do unpack "$a" "$B/classes"; done
for a in "$B"/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" "$B/test-classes"; done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$EXTRA" -J "$B/generated-sources/r" -F "$B/app.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/app.ap_
android_custom_package=com.elrarix.weikepai
PROPS
if [ ! -f "$B/backend.p12" ]; then
    SAN=$(awk '!/^#/ && NF > 1 {print "dns:" $2}' "$HOSTS" | paste -sd, -)
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend \
        -ext "SAN=$SAN" -storetype PKCS12 -keystore "$B/backend.p12" -storepass backend -keypass backend >/dev/null 2>&1
fi
