#!/usr/bin/env bash
# Run by Maven (generate-sources) after it copied the AARs into target/aar: puts each AAR's classes
# into target/classes, and links the app's and the AARs' resources with Debian's aapt into
# target/resources.ap_, writing the libraries' R classes to target/generated-sources/r. The app's own
# R is the checked-in src/main/java/com/garsavan/kdzygjx/R.java, so aapt's copy of it is dropped.
set -euo pipefail
cd target
rm -rf aar-unpacked generated-sources/r
mkdir -p aar-unpacked generated-sources/r classes
res=()
packages=()
for aar in aar/*.aar; do
    dir=aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d classes
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 does not read aapt2's <id name="x"/>
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    --extra-packages "$extra" -J generated-sources/r -F resources.ap_
rm generated-sources/r/com/garsavan/kdzygjx/R.java
