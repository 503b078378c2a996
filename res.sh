#!/bin/bash
# unpacks each AAR under target/aars: its classes go to target/classes, its res/ is linked with ours by aapt,
# which writes com.elrovo.fashionmii.R and the libraries' R classes
set -e
S=""; PK=""
for a in target/aars/*.aar; do
  d=target/aar/$(basename "$a" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d target/classes -x 'META-INF/*' || [ $? = 11 ]  # 11: nothing but META-INF in it
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    S="$S -S $d/res"; PK="$PK:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -A src/main/assets $S --extra-packages "${PK#:}" -I /usr/share/android-framework-res/framework-res.apk -F target/fashionmii.apk
# the project keeps its own Manifest.java (the JPush permission); drop the one aapt writes
rm -f target/generated-sources/r/com/elrovo/fashionmii/Manifest.java
