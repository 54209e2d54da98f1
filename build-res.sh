#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR that copy-dependencies put in $1, adds its
# classes to $2 (the class path of javac and Surefire), and runs Debian's aapt once over the app's
# and the libraries' resources, writing R sources to $3 and the resource table to $4.
set -e
aar=$1; out=$2; rdir=$3; ap=$4
mkdir -p "$out" "$rdir"
res=(); pkgs=garvario.libdialogs
for f in "$aar"/*.aar; do
  d="${f%.aar}"; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
  if [ -f "$d/classes.jar" ]; then (cd "$out" && jar xf "$d/classes.jar"); fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
rm -rf "$out/META-INF"
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" --extra-packages "$pkgs" -F "$ap"
