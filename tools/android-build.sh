#!/usr/bin/env bash
# Android build glue for Maven (no Android Gradle Plugin here): unpacks the AARs that pom.xml copies,
# puts their classes on the class path, links the app's and their resources with Debian's aapt into
# R classes and a resource APK, and tells Robolectric where that APK is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target U=target/unpacked
mkdir -p $T/classes $T/test-classes $T/r $U
res=() packages=()
for lib in $T/android-libs/*.aar; do
  d=$U/$(basename "$lib" .aar)
  if [ ! -d "$d" ]; then
    unzip -q "$lib" -d "$d"
    # Rewrites what aapt v1 (API 29) refuses in newer libraries' resources.
    rm -rf "$d"/res/*-v3[0-9]*
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec perl -pi -e 's/<id name=/<item type="id" name=/g;
      s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/<dimen( name="[^"]*">[0-9.]+%<)\/dimen>/<item type="dimen"$1\/item>/g;
      s/"\@id\//"\@+id\//g if $ARGV =~ m{/layout}' {} +
  fi
  unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
for lib in $T/android-libs/*.jar; do unzip -qo "$lib" -d $T/classes; done
for lib in $T/android-test-libs/*.aar; do unzip -qo "$lib" classes.jar -d $U/test && unzip -qo $U/test/classes.jar -d $T/test-classes; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $T/r -F $T/resources.apk
javac -nowarn -d $T/classes $(find $T/r -name R.java)
mkdir -p $T/classes/com/android/tools
echo "android_resource_apk=$PWD/$T/resources.apk" > $T/classes/com/android/tools/test_config.properties
