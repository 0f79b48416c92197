#!/usr/bin/env bash
# Run by Maven: puts the AARs' classes on the class path, links the app's resources with theirs
# into target/res.apk (R classes into target/r) and points Robolectric at them.
set -e
cd "$(dirname "$0")/target"
res=(-S ../src/main/res) pkgs=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  case $aar in aar/androidx.test*) out=test-classes ;; *) out=classes ;; esac
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d $out
  pkgs+=($(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
  case $aar in aar/androidx.*) ;; *) [ ! -d "$dir/res" ] || res+=(-S "$dir/res") ;; esac
done
mkdir -p r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J r -F res.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/res.apk" \
  "$(cd ../src/main && pwd)/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
