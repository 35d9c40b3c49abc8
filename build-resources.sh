#!/usr/bin/env bash
# Links the app's and the libraries' Android resources with Debian's aapt2 (Maven has no Android plugin here):
# unpacks each AAR's classes into target/classes, writes R.java for the app and every library package,
# and the resource APK plus test_config.properties that Robolectric reads.
set -euo pipefail
top=$(cd "$(dirname "$0")" && pwd)
t=$top/target
fw=/usr/share/android-framework-res/framework-res.apk
gen=$t/generated-sources/r
work=$t/aar-unpacked
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$t/classes" "$t/test-classes/com/android/tools"

# a tiny "android" package with attr/lStar (API 31) at its real id, which androidx core needs and API 29's framework lacks
mkdir -p "$work/lstar/res/values"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$work/lstar/res/values/attrs.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$work/lstar/AndroidManifest.xml"
aapt2 compile --dir "$work/lstar/res" -o "$work/lstar.zip"
aapt2 link -x --allow-reserved-package-id --manifest "$work/lstar/AndroidManifest.xml" \
    -o "$work/lstar.apk" "$work/lstar.zip"

overlays=()
packages=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)$' -exec rm -rf {} +
        aapt2 compile --dir "$dir/res" -o "$work/$name.zip"
        overlays+=(-R "$work/$name.zip")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

aapt2 compile --dir "$top/src/main/res" -o "$work/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link --auto-add-overlay -I "$fw" -I "$work/lstar.apk" "${overlays[@]}" -R "$work/app.zip" \
    --manifest "$top/src/main/AndroidManifest.xml" -A "$top/src/main/assets" \
    --java "$gen" --extra-packages "$extra" -o "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=org.soldelin.traffic
PROPS
