#!/bin/bash
# Run by Maven (generate-sources): unpacks the androidx aars that Maven copied into target/aar,
# compiles their resources with the app's by Debian's aapt, and points Robolectric at the result.
set -e
t=$PWD/target
mkdir -p $t/generated-sources/r $t/classes $t/aar/test-classes $t/test-classes/com/android/tools
res=() pkgs=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  d=$t/aar/x/$(basename $aar .aar)
  mkdir -p $d && (cd $d && jar xf $aar)
  if [[ $aar == */test/* ]]; then (cd $t/aar/test-classes && jar xf $d/classes.jar); continue; fi
  (cd $t/classes && jar xf $d/classes.jar)
  [ -d $d/res ] && res+=(-S $d/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --custom-package com.aldenor.orpheodroidui --extra-packages $(IFS=:; echo "${pkgs[*]}") -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.aldenor.rigaud
END
