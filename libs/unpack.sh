#!/usr/bin/env bash
# Unzips each AAR in $1/aar: classes.jar into $1/classes, res/ and the manifest into $1/aars/<name>,
# with the two edits that Debian's aapt (v1) needs in the values.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aars"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars/$name"
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"; done
  if [ -d "$dir/res/values" ]; then
    sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$dir"/res/values/values.xml
    sed -i -E 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' "$dir"/res/values/values.xml
  fi
  touch "$dir/.done"
done
