#!/bin/bash
# Unpacks each AAR dependency (its classes onto the class path), then compiles the app's and the AARs'
# resources with Debian's aapt: R for the app and each AAR package, and the resource package Robolectric loads.
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r
res=(-S src/main/res)
# R classes of the app's own modules that share its resources
own_pkgs="com.example.basemodle:com.hyphenate.easeui"
pkgs=(${own_pkgs//:/ })
for a in $t/aar/*.aar; do
  d=${a%.aar}; mkdir -p $d; (cd $d && unzip -qo ../$(basename $a))
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*')
  # the old support libraries are there for their classes only (Glide 3 and ARouter name them);
  # their resources repeat androidx's
  case $(basename $d) in com.android.support.*|android.arch.*) continue;; esac
  [ -d $d/res ] && res+=(-S $d/res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$p" ] && [ -d $d/res ] && pkgs+=($p)
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r --extra-packages "$extra" \
  -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ixnolia.app
P
