#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has listed
# every AAR of the build (direct and transitive) in target/aar/main.list and target/aar/test.list.
#  1. puts the classes of every AAR (classes.jar + libs/*.jar) on the class path by unpacking them
#     into target/classes (compile/runtime AARs) and target/test-classes (test-only AARs);
#  2. runs aapt: R.java for the app package, for the extra R packages and for every AAR package,
#     plus the binary resource APK that Robolectric loads;
#  3. writes com/android/tools/test_config.properties, which tells Robolectric where the
#     manifest and that resource APK are (the file the Android Gradle plugin would write).
set -euo pipefail

BASEDIR=${1:?usage: android-prepare.sh BASEDIR BUILD_DIR}
TARGET=${2:?usage: android-prepare.sh BASEDIR BUILD_DIR}
APP_PACKAGE=${APP_PACKAGE:-com.quabeza.peipei}
EXTRA_R_PACKAGES=${EXTRA_R_PACKAGES:-com.netease.nim.uikit}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
GEN=$TARGET/generated-sources/aapt
APK=$TARGET/resources.ap_

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip missing: apt-get install -y unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 1. Unpack the AARs: classes onto the class path, res/ and manifest kept for aapt.
unpack_aars() { # $1 = list file (paths joined by ':'), $2 = class output folder, $3 = folder for res
  mkdir -p "$2"
  [ -s "$1" ] || return 0
  local aar dir jar aars
  IFS=':' read -r -a aars < "$1" || true   # one line, no trailing newline
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    dir=$3/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    case "$aar" in
      # the old support library is here for its classes only: its resources clash with androidx core's
      */com/android/support/*) unzip -qo "$aar" 'classes.jar' 'libs/*' -d "$dir" 2>/dev/null || true ;;
      *) unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true ;;
    esac
    # Debian's aapt knows no <id name=".."/> shorthand (lifecycle, savedstate): write it out as an item
    [ -d "$dir/res" ] && grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
rm -rf "$TARGET/aar/main" "$TARGET/aar/test"
unpack_aars "$TARGET/aar/main.list" "$TARGET/classes" "$TARGET/aar/main"
unpack_aars "$TARGET/aar/test.list" "$TARGET/test-classes" "$TARGET/aar/test"

# 2. aapt: app resources first (they win), then each AAR's res/ as an overlay.
res_args=(-S "$RES")
packages=$EXTRA_R_PACKAGES
for dir in "$TARGET"/aar/main/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")
rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" -I "$FRAMEWORK_RES" \
  -m -J "$GEN" --custom-package "$APP_PACKAGE" --extra-packages "$packages" \
  -F "$APK"

# 3. Robolectric's build-system API file (binary resources mode).
cfg=$TARGET/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
echo "android-prepare: R for $APP_PACKAGE:$packages; resources in $APK"
