#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks each .aar and takes its classes.jar into
# target/classes, mends the aars' res for Debian's aapt v1, and makes R for the app and every library
# plus target/resources.ap_, which Robolectric reads through test_config.properties.
set -euo pipefail
T=target
MANIFEST=${MANIFEST:-src/main/AndroidManifest.xml}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
rm -rf $T/aar-res; mkdir -p $T/aar-res
res_args=(-S src/main/res); packages=()
for file in $T/aar-files/*.aar; do
  name=$(basename "$file" .aar); aar=$T/aar/$name
  if [ ! -d "$aar" ]; then
    unzip -qo "$file" -d "$aar"
    case $name in refresh-*) java -cp $T/tools/asm.jar:$T/tools/asm-commons.jar build/Jetify.java "$aar/classes.jar" "$aar/jetified.jar"
      mv "$aar/jetified.jar" "$aar/classes.jar";; esac
  fi
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $T/classes
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    cp -r "$aar/res" $T/aar-res/$name
    find $T/aar-res/$name -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find $T/aar-res/$name -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S $T/aar-res/$name)
  fi
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M "$MANIFEST" "${res_args[@]}" \
  -I $FRAMEWORK --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.obdadex.yxs
PROPS
