#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies onto the class folders, then makes R
# and the resources APK with Debian's aapt, and tells Robolectric where they are.
set -e
T=$1
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
RES=(-S src/main/res)
PKGS=()
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for aar in "$T"/aar/$scope/*.aar; do
    name=$(basename "$aar" .aar)
    [ $scope = test ] && [ -f "$T/aar/main/$name.aar" ] && continue
    d=$T/aar-unpacked/$name
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # exit 11: the jar has no META-INF to leave out
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]; fi
    done
    if [ $scope = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 refuses android: attrs that a library redeclares with a format
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's/<attr format="[^"]*" (name="android:)/<attr \1/g; s/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' {} +
      RES+=(-S "$d/res")
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lordalix.huionkeydial
PROPS
