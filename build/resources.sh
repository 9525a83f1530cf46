#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aars (classes into target/classes or
# target/test-classes), then has Debian's aapt build R.java and the resource APK from the app's
# res and every aar's res, and tells Robolectric where that APK is.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S src/main/res)
packages=()
for kind in main test; do
  out=classes
  [ "$kind" = test ] && out=test-classes
  for aar in "$T/aars/$kind"/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$T/$out"
    if [ "$kind" = main ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/r" -F "$T/smscheeked.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/smscheeked.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.sollefen.smscheeked
PROPS
