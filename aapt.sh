#!/bin/sh
# Puts the classes of the AARs that Maven copied to target/aar on the class path (target/classes)
# and compiles the resources with Debian's aapt: R classes for the app, the library and each AAR,
# and target/resources.ap_ for Robolectric.
set -e
T=target
for a in $T/aar/*.aar; do
  d=${a%.aar}
  mkdir -p $d
  unzip -qo $a classes.jar 'res/*' AndroidManifest.xml -d $d 2>/dev/null || unzip -qo $a classes.jar AndroidManifest.xml -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
  # this aapt reads <item type="id"> but not the newer <id> tag
  [ -d $d/res ] && find $d/res -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
done
for a in $T/aar-test/*.aar; do
  unzip -p $a classes.jar > $a.jar && unzip -qo $a.jar -d $T/test-classes -x 'META-INF/*'
done
RES=""
PKGS=kr.dravitro.webviewlibrary
for d in $T/aar/*/; do
  [ -d $d/res ] && RES="$RES -S $d/res"
  P=$(tr '\n' ' ' < $d/AndroidManifest.xml | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  [ -n "$P" ] && PKGS="$PKGS:$P"
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages $PKGS
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.calledor.ebridge
P
