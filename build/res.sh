#!/bin/bash
# Resource step of the build (run by Maven at generate-sources):
# unpacks the AARs, puts their classes on the class path, and runs Debian's aapt over the app's
# res/ and the AARs' res/ to make R.java (constant ids) and the resource apk that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools $T/aar
unpack() { # $1 = aar file, $2 = classes dir
  local n; n=$(basename "$1" .aar)
  if [ ! -d "$T/aar/$n" ]; then
    mkdir -p "$T/aar/$n"; (cd "$T/aar/$n" && unzip -qo "$OLDPWD/$1")
  fi
  for j in "$T/aar/$n/classes.jar" "$T/aar/$n"/libs/*.jar; do
    [ -f "$j" ] && { (cd "$2" && unzip -qqo "$OLDPWD/$j" -x 'META-INF/*' 2> >(grep -v caution >&2)) || [ $? = 11 ]; }
  done
  return 0
}
RES=(-S src/main/res); PK=()
for a in $T/aars/*.aar; do
  unpack "$a" $T/classes
  d=$T/aar/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PK+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in $T/test-aars/*.aar; do
  [ -f "$T/aars/$(basename "$a")" ] || unpack "$a" $T/test-classes
done
IFS=:; extra="${PK[*]}"; unset IFS
[ -d src/main/assets ] && RES+=(-A src/main/assets) # the app's assets (Lottie animations) go into the same apk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zalvivio.cooperation
P
