#!/usr/bin/env bash
# generate-sources step (DESIGN.md "The build"): unpacks the AARs, runs aapt for R and the
# resource APK, writes Robolectric's test_config.properties, mirrors the Kotlin sources that are
# not on the excludes list, and makes the stand-in server's TLS keystore.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
PASS="$1"
mkdir -p $T/classes $T/aar-x $T/generated-sources/r
res_args=()
pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -q -o "$jar" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.calrivan.yuanren123.oral
PROPS
# Kotlin: kotlinc reads this mirror; the .kt files on pom.xml's excludes list stay out of it.
rm -rf $T/kotlin-src; mkdir -p $T/kotlin-src
excluded=$(sed -n 's:.*<exclude>\(.*\.kt\)</exclude>.*:\1:p' pom.xml)
(cd src/main/java && find . -name '*.java' -o -name '*.kt') | while read -r f; do
  f=${f#./}
  case "$f" in *.kt) grep -qxF "$f" <<<"$excluded" && continue;; esac
  mkdir -p "$T/kotlin-src/$(dirname "$f")"
  ln -s "$PWD/src/main/java/$f" "$T/kotlin-src/$f"
done
# The stand-in server's TLS key: self-signed, every host of stubs/hosts in its SAN.
if [ ! -f $T/stand-in.jks ] || [ stubs/hosts -nt $T/stand-in.jks ]; then
  rm -f $T/stand-in.jks
  san=$(awk 'NF>=2 && $1 !~ /^#/ {for (i=2;i<=NF;i++) printf "dns:%s,", $i}' stubs/hosts)
  keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=stand-in" -ext "san=${san}ip:127.0.0.1" \
    -keystore $T/stand-in.jks -storepass "$PASS" -keypass "$PASS" -storetype JKS >/dev/null 2>&1
fi
