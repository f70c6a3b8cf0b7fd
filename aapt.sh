#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support library AARs that
# dependency:copy-dependencies put into target/aar, puts their classes on the class path, and runs
# aapt over the app's and the libraries' resources to make R.java and the resource APK that
# Robolectric loads.  Usage: bash aapt.sh <framework-res.apk>
set -euo pipefail
framework=$1
out=target
mkdir -p "$out/classes" "$out/test-libs/com/android/tools" "$out/generated-sources/r"
res=() packages=()
for aar in $(ls "$out"/aar/*/*.aar | sort); do
    dir=$(dirname "$aar")
    unzip -q -o "$aar" -d "$dir"
    # androidx.test (brought by Robolectric) belongs on the test class path only (pom: test-libs)
    case "$dir" in
        */monitor-aar|*/espresso-idling-resource-aar) classes="$out/test-libs" ;;
        *) classes="$out/classes" ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-libs/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.dalvetix.emicalculator
EOF
