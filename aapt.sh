#!/bin/sh
# Run by Maven (generate-sources) after the AARs were copied to target/aar/.
# Unpacks each AAR, puts its classes on the class path (by unpacking classes.jar into
# target/classes), links all resources with aapt into R.java + target/resources.ap_,
# and writes Robolectric's test config.
set -eu
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/assets" "$T/test-classes/com/android/tools"
res=""; pkgs=""
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    # aapt v1 fixes: <id name=x/> -> <item type="id" .../>; no format= on redeclared android: attrs;
    # forward references @id/x in layouts -> @+id/x
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.telvaza.compasssingle
PROPS
