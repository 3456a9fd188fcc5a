#!/usr/bin/env bash
# Puts each aar's classes on the classpath (target/classes) and makes R with its resources:
# target/generated-sources/r and target/resources.ap_, which Robolectric loads.
set -e
target=target
res=()
for aar in "$target"/aars/*.aar; do
    dir="${aar%.aar}"
    unzip -q -o "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    --extra-packages androidx.appcompat:androidx.recyclerview:androidx.coordinatorlayout \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
