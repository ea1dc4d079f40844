#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar and runs aapt over the
# app's resources and theirs: R.java into target/generated-sources/r, the table into target/resources.ap_.
set -e
framework="$1"
cd target/aar
for a in *.aar; do
  d="${a%.aar}"
  [ -d "$d" ] || { mkdir "$d" && (cd "$d" && unzip -q "../$a"); }
done
cd ../..
res="-S src/main/res"
pkgs=""
for d in target/aar/*/; do
  if [ -d "${d}res" ] && [ -f "${d}AndroidManifest.xml" ]; then
    res="$res -S ${d}res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs${pkgs:+:}$p"
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" $res \
  --extra-packages "$pkgs" -J target/generated-sources/r -F target/resources.ap_
