#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs that Maven copied to target/aar
# (target/aar-test for test-only ones) on the class path, and builds R and the resource package
# with aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-x"

unpack() { # $1 aar, $2 classes folder
    local dir="$T/aar-x/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    return 0
}

res=(-S src/main/res) packages=()
for aar in "$T"/aar/*.aar; do
    unpack "$aar" "$T/classes"
    dir="$T/aar-x/$(basename "$aar" .aar)"
    if [ -s "$dir/R.txt" ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$T"/aar-test/*.aar; do
    [ -f "$T/aar/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

# aapt v1 rejects constraintlayout's redeclared formats of framework attributes (android:alpha and others).
sed -i 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' "$T"/aar-x/constraintlayout-*/res/values/values.xml

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
