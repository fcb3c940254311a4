#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths, makes R with
# Debian's aapt from src/main/res and the AARs' res/, and tells Robolectric where the manifest
# and the resources are.
set -e
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
for scope in main test; do
  out=$T/classes
  if [ $scope = test ]; then out=$T/test-classes; fi
  for a in $T/aars/$scope/*.aar; do
    d=$T/aar/$(basename $a .aar)
    unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
      if [ -f $j ]; then unzip -qo $j -d $out -x 'META-INF/*'; fi
    done
  done
done
# aapt v1 knows no short <id name="x"/> in values files.
sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' $T/aar/*/res/values/values.xml
res="" packages=""
for d in $T/aar/*; do
  if [ -d $d/res ]; then res="$res -S $d/res"; fi
  packages="$packages$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n 1):"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  --extra-packages "$packages"com.dranolin.monywagazette -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dranolin.monywagazette
EOF
