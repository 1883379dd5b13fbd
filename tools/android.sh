#!/usr/bin/env bash
# Unpacks the Android libraries (AARs, apklibs) that Maven copied: their classes go on the class
# paths (androidx.test's monitor, a test library, on the test one only). Then builds the app's resources with Debian's aapt: R.java for cn.ixterix and every library
# package that brings resources, the resource package Robolectric loads, and its test config.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
unpacked=$target/unpacked
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/test-classes/com/android/tools" "$target/classes"

for lib in "$target"/android-libs/*; do
  name=$(basename "${lib%.*}")
  dir=$unpacked/$name
  [ -d "$dir" ] && continue
  mkdir -p "$dir" && unzip -qo "$lib" -d "$dir"
  out=$target/classes
  [ "$name" = androidx.test.monitor ] && out=$target/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" || [ $? -eq 1 ]
  done
done

res=(-S "$root/src/main/res")
packages=()
for dir in "$unpacked"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    manifest=$dir/AndroidManifest.xml
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -A "$root/src/main/assets" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=cn.ixterix
PROPS
