#!/bin/bash
# Run by exec-maven-plugin (phase generate-sources, working dir = project dir) after
# maven-dependency-plugin has copied the AARs to target/aar/main (compile scope) and
# target/aar/test (test scope). Each AAR is unpacked: its classes go to target/classes
# (test AARs: target/test-classes), its res/ and package are kept. Debian's aapt then
# compiles all resources and the assets into target/resources.ap_ plus R.java (the app's
# package and each library's), and test_config.properties tells Robolectric where they are.
set -euo pipefail
T=target
res=(-S src/main/res)   # first -S wins: the app's resources override the libraries'
pkgs=
for aar in $T/aar/main/*.aar $T/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  d=${aar%.aar}
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  case $aar in $T/aar/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  mkdir -p "$out"; unzip -qo "$d/classes.jar" -d "$out"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs#:}" \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=tamil.share.messanger
PROPS
