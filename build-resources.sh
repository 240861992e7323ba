#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path, makes R
# and the resource apk with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=() pkgs=()
for aar in $T/aars/*/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*'
    done
    if [ -d "$d/res" ]; then
      # aapt v1 reads neither aapt2's short id items, nor formats on android: attrs, nor @id/
      # references to ids that no file declares with @+id/.
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com.dranefen.earpick$' | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A src/main/assets --extra-packages "$extra" -J $T/generated-sources/r -F $T/earpick.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/earpick.ap_
android_custom_package=com.dranefen.earpick
EOF
