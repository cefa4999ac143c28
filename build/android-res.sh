#!/usr/bin/env bash
# Puts the classes of the AAR dependencies on the class path and makes R for the app, the library
# (org.cocos2dx.lib) and each AAR, with the resources Robolectric loads, in one aapt run.
# Usage: android-res.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar
res_args=()
packages=org.cocos2dx.lib

unpack() { # <aar> <classes dir>
    local name dir
    name=$(basename "$1" .aar)
    dir=$work/unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    (cd "$dir" && jar xf "$1")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$2" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    fi
    if [ -d "$dir/res" ]; then
        # aapt1 reads neither <id name="x"/> nor attributes newer than framework-res (API 29)
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's#<id name="([^"]+)"[^/]*/>#<item name="\1" type="id"/>#g' -e '/android:lStar/d' {} +
        res_args+=(-S "$dir/res")
    fi
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
}

for aar in "$work"/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$work"/test/*.aar; do [ -e "$aar" ] && unpack "$aar" "$target/test-classes"; done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
