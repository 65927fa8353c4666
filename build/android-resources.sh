#!/usr/bin/env bash
# Links the app's resources with those of the unpacked AARs (Debian's aapt), makes every R class
# the code imports, puts each AAR's classes on the class path and writes Robolectric's config.
# Usage: android-resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1; framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=(-S "$base/src/main/res")
packages=(com.welnetro.login com.welnetro.dynamic com.evveza.personal com.welnetro.video_card_list
          com.aliyun.svideo.editor com.aliyun.apsaravideo.music com.netease.nim.uikit com.yizhuan.common
          com.shuyu.gsyvideoplayer)
for file in "$aars"/*.aar; do
    name=$(basename "$file" .aar)
    dir=$aars/$name
    if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$file" -nt "$dir/AndroidManifest.xml" ]; then rm -rf "$dir"; unzip -qo "$file" -d "$dir"; fi
    out=$target/classes
    [ "$name" = test-monitor ] && out=$target/test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    [ "$name" = test-monitor ] && continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$base/src/main/assets" -I "$framework" \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.welnetro.kelo
PROPS
