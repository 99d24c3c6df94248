#!/usr/bin/env bash
# Makes R for the app and for every unpacked AAR, and the resource package that Robolectric loads.
set -euo pipefail
root=$1; target=$2
aars="$root/libs/target/aars"
mkdir -p "$target/generated-sources/r"
args=(); pkgs=()
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${args[@]}"  \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
