#!/bin/bash
# Called by the pom: unpacks the AARs in target/aar and compiles the resources into target/res.apk.
set -e
t=target
rm -rf $t/aar-x $t/gen && mkdir -p $t/classes $t/gen $t/test-classes/com/android/tools
res=(-S src/main/res) packages=()
for aar in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $t/classes
    if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/gen -F $t/res.apk
# The project keeps its own R.java.
rm $t/gen/com/torvalia/eurogogo_dev/R.java
printf 'android_resource_apk=%s\nandroid_merged_manifest=src/main/AndroidManifest.xml\n' $t/res.apk \
    > $t/test-classes/com/android/tools/test_config.properties
