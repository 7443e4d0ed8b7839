#!/usr/bin/env bash
# Links the app's resources with aapt2, as the Android build would: unpacks the AARs that
# maven-dependency-plugin copied to target/aars, puts their classes on the class path, compiles
# their resources and the app's, and links them with the ids that src's R.java gives.
set -euo pipefail
cd "$(dirname "$0")"
T=target
APP=com.dradetor.mobile.hospital.binkun
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/flat $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

packages=()
flats=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aars/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes; done
        rm -rf "$dir"/res/*-v3[0-9]*
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        [ -f $T/flat/$name.zip ] || aapt2 compile --dir "$dir/res" -o $T/flat/$name.zip
        flats+=(-R $T/flat/$name.zip)
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

rm -f $T/flat/app.zip
aapt2 compile --dir src/main/res -o $T/flat/app.zip

# One stable id a line, from R.java: "package:type/name = 0x7f......" (styles use dots for '_').
awk -v pkg=$APP '
    /static final class/ { type = $5 }
    /static final int/ {
        name = $5; value = $7; sub(/;/, "", value)
        if (type == "style") gsub(/_/, ".", name)
        print pkg ":" type "/" name " = " value
    }' src/main/java/com/dradetor/mobile/hospital/binkun/R.java > $T/stable-ids.txt

extra=$(IFS=:; echo "${packages[*]}")
rm -rf $T/generated-sources/r/*
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml -o $T/resources.ap_ \
    --java $T/generated-sources/r --stable-ids $T/stable-ids.txt --auto-add-overlay \
    --extra-packages "$extra" "${flats[@]}" -R $T/flat/app.zip
rm -f $T/generated-sources/r/com/dradetor/mobile/hospital/binkun/R.java

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP
EOF
