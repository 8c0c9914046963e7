#!/bin/bash
# Unpacks the AAR dependencies that Maven copied to target/aar, puts their classes on the class
# path (target/classes; target/test-classes for those in target/aar-test that only tests use),
# and links their res/ with src/main/res by Debian's aapt into R.java for the app and each
# library package, plus the resource apk that Robolectric loads.
set -euo pipefail
T=target
X=$T/aar/x
rm -rf "$X" && mkdir -p "$X" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for a in "$T"/aar/*.aar; do
  d="$X/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'
  done
done
# AARs that only the tests use (Robolectric's androidx.test): classes on the test class path
for a in "$T"/aar-test/*.aar; do
  if [ ! -f "$T/aar/$(basename "$a")" ]; then
    unzip -qo "$a" classes.jar -d "$T/aar-test/x"
    unzip -qo "$T/aar-test/x/classes.jar" -d "$T/test-classes" -x 'META-INF/*'
  fi
done
# aapt 1 knows <item type="id">, not aapt2's <id> element
find "$X" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
RES=(); PKGS=()
for d in $(ls -d "$X"/*/ | sort); do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$EXTRA"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.valtanex.mj.myjournal
PROPS
