#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for, called from pom.xml:
#   android.sh resources          unpack the AARs into target/classes, run aapt (R classes, resource APK)
#   android.sh kotlin main|test CP compile the Kotlin sources with kotlinc (CP: its class path)
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
PKG=tiktok.video.downloadgani
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: a folder of .aar files; $2: where their classes go
  local aar d jar
  for aar in "$1"/*.aar; do
    d=$T/aar/x/$(basename "$aar" .aar)
    [ -d "$d" ] && continue
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}

resources() {
  # Up to date when no resource or AAR is newer than the last resource APK.
  [ -f "$T/resources.ap_" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$T/aar/main" -newer "$T/resources.ap_")" ] && return
  rm -rf "$T/aar/x" "$T/generated-sources/r"
  mkdir -p "$T/classes" "$T/generated-sources/r"
  unpack "$T/aar/main" "$T/classes"
  local res=(-S src/main/res) pkgs=$PKG d
  for d in "$T"/aar/x/*; do
    pkgs+=:$(grep -o ' package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -d "$d/res" ] || continue
    # aapt v1 reads neither <id name="x"/> nor a format on android: attributes in values, nor
    # "@id/x" in a layout before the view that makes it.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  done
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$pkgs:tiktok.video.tiktokvideodownloader"
}

kotlin() { # $1: main or test; $2: kotlinc's own class path
  local out=$T/kotlin-$1 aa cp plugin
  # android-all holds the framework's own nullability annotations, which android.jar only hints at (warn),
  # and Kotlin 1.9 .kotlin_module files that kotlinc 1.7 rejects: it gets the classes only.
  aa=$(tr ':' '\n' < "$T/cp-main.txt" | grep '/android-all-')
  [ -d "$T/android-all" ] || unzip -q "$aa" -d "$T/android-all" -x 'META-INF/*'
  cp=$(tr ':' '\n' < "$T/cp-$1.txt" | grep -v -e '/android-all-' -e 'test-parameter-injector' | paste -sd:)
  cp=$cp:$T/android-all:$T/classes
  plugin=$(tr ':' '\n' <<< "$2" | grep '/kotlin-android-extensions-')
  local sources=(src/main/java/tiktok stubs "$T/generated-sources/r")
  if [ "$1" = test ]; then
    mkdir -p "$T/aar/test-only"
    for d in "$T"/aar/test-all/*.aar; do
      [ -f "$T/aar/main/$(basename "$d")" ] || cp "$d" "$T/aar/test-only/"
    done
    unpack "$T/aar/test-only" "$T/test-classes"
    sources=(src/test/kotlin)
    cp=$cp:$T/test-classes
    mkdir -p "$T/test-classes/com/android/tools"
    printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
      "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" "$PKG" \
      > "$T/test-classes/com/android/tools/test_config.properties"
  fi
  [ -f "$out.done" ] && [ -z "$(find "${sources[@]}" src/main/res "$T/kotlin-main.done" -newer "$out.done")" ] && return
  rm -rf "$out" && mkdir -p "$out"
  # kotlinc leaves its own -d folder off its class path, so it writes apart and is copied after.
  java -cp "$2" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 1.8 -Xnullability-annotations=@android.annotation:warn \
    -Xplugin="$plugin" -P "plugin:org.jetbrains.kotlin.android:package=$PKG" \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
    -cp "$cp" -d "$out" "${sources[@]}"
  if [ "$1" = test ]; then cp -r "$out/." "$T/test-classes/"; else cp -r "$out/." "$T/classes/"; fi
  touch "$out.done"
}

"$@"
