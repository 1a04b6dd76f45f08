#!/usr/bin/env bash
# Resource step of the Maven build (called by exec-maven-plugin in generate-sources, after
# build/unpack-aars.sh unpacked the AARs into target/aars). Uses Debian aapt (v1) + framework-res.apk:
#   * merges src/main/res with every AAR's res/ (AAR order = pom order = overlay priority)
#   * generates R.java for the app package and for every library package that has resources
#   * packages manifest + resources + src/main/assets into a resources apk for Robolectric
#   * writes com/android/tools/test_config.properties (Robolectric "build system API")
set -euo pipefail
: "${AAPT:=aapt}" "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"
: "${BASEDIR:?}" "${BUILD_DIR:?}" "${APP_PACKAGE:?}" "${GEN_DIR:?}" "${GEN_TEST_RES:?}"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
AARS="$BUILD_DIR/aars"
APK="$BUILD_DIR/app-resources.ap_"
rm -rf "$GEN_DIR" "$GEN_TEST_RES"
mkdir -p "$GEN_DIR" "$GEN_TEST_RES/com/android/tools"

# AAR res/ is written for aapt2; rewrite the few constructs Debian's aapt v1 rejects (in our unpacked copy only)
sanitize() {
  find "$1" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  find "$1" -name '*.xml' -not -path '*/values*' -type f -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  # 1. <id name="x"/> (aapt2 short form)          -> "Found tag id where item is expected"
  # 2. <attr name="android:x" format="..."/> inside declare-styleable (constraintlayout 2.1)
  #                                                -> "Attribute android:x has already been defined"
  # 3. forward references @id/x to an id that is declared later with @+id/x (material 1.4 layouts)
  #                                                -> "No resource found that matches the given name"
}

res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
while read -r dir; do                    # unpacked AARs, pom order = overlay priority
  [ -n "$dir" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    sanitize "$dir/res"
    res_args+=(-S "$dir/res")
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && pkgs+=("$pkg")
  fi
done < "$AARS/dirs.txt"
extra=$(IFS=:; echo "${pkgs[*]}")

asset_args=()   # assets go in after aapt: aapt v1 rejects non-ASCII asset names (热门.json, 动态/...)

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" -J "$GEN_DIR" --extra-packages "$extra" \
  -F "$APK"
set +x
[ -d "$BASEDIR/src/main/assets" ] && python3 - "$APK" "$BASEDIR/src/main/assets" <<'PY'
import os, sys, zipfile
apk, root = sys.argv[1:]
with zipfile.ZipFile(apk, 'a') as z:
    for d, _, files in sorted(os.walk(root)):
        for f in sorted(files):
            p = os.path.join(d, f)
            z.write(p, 'assets/' + os.path.relpath(p, root).replace(os.sep, '/'), zipfile.ZIP_STORED)
PY

cat > "$GEN_TEST_RES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs, R for $APP_PACKAGE + ${#pkgs[@]} library packages -> $APK"
