#!/bin/bash
# Links the app's resources with those of its AAR libraries (aapt), puts the libraries' classes on the
# class path, builds the native stand-ins of stubs/native and tells Robolectric where the resources are.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes $T/native $T/test-classes/com/android/tools
args=(); pkgs=(unnamed)
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo $j -d $T/classes -x 'META-INF/*'; done
  # aapt has no <id> element: write those as items
  if [ -d $d/res ]; then find $d/res -path "*/values*/*.xml" -exec sed -i 's/<id name=/<item type="id" name=/' {} +; args+=(-S $d/res); fi
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" "${assets[@]}" \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
jdk=$(dirname $(dirname $(readlink -f $(which javac))))
for c in stubs/native/*.c; do
  [ -f "$c" ] && gcc -shared -fPIC -I$jdk/include -I$jdk/include/linux "$c" -o $T/native/lib$(basename ${c%.c}).so
done
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.aldaren.videomakerpro
P
