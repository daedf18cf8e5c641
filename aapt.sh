#!/bin/bash
# Run by exec-maven-plugin in phase generate-sources, from the project folder, after
# maven-dependency-plugin has copied every AAR dependency to target/aars/<scope>/.
#  1. unpacks each AAR to target/aar/<name>/ and merges its classes.jar (and libs/*.jar)
#     into target/classes (test-scope AARs, e.g. androidx.test:monitor: target/test-classes);
#  2. runs Debian's aapt over src/main/res plus the AARs' res dirs, writing R.java for the
#     app package and for every library package whose R.txt is non-empty into
#     target/generated-sources/r (exec-maven-plugin adds it as a source root), and the
#     resource apk target/resources.ap_ (src/main/assets go inside it).
# Needs: bash, unzip, aapt, android-framework-res (Debian packages).
set -euo pipefail
shopt -s nullglob
T=target
FW=/usr/share/android-framework-res/framework-res.apk
pkg_of() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  d=$T/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -q -o "$j" -d "$out"; done
  [ "$scope" = test ] && continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(pkg_of "$d/AndroidManifest.xml")"); fi
done
args=()
[ -d src/main/assets ] && args+=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
[ -n "$extra" ] && args+=(--extra-packages "$extra")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${res[@]}" "${args[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
