#!/usr/bin/env bash
# Part of the Maven build (pom.xml, generate-sources): puts the unpacked AARs' classes on the class
# paths, runs Debian's aapt over the app's and the AARs' res/ to make R and the resource package,
# and writes the test_config.properties through which Robolectric finds them.
# Arguments: the build directory (target) and framework-res.apk.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/../.." && pwd)
main="$base/src/main"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# Each AAR that the dependency plugin copied is unpacked beside it, once.
for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
  [ -f "$aar" ] && [ ! -d "${aar%.aar}" ] && unzip -qo "$aar" -d "${aar%.aar}"
done

# The classes of each AAR (classes.jar and libs/*.jar): main ones into target/classes, the ones that
# only the tests bring into target/test-classes.
for dir in "$target"/aar/* "$target"/aar-test/*; do
  [ -d "$dir" ] || continue
  out="$target/classes"
  case "$dir" in */aar-test/*) [ -d "$target/aar/$(basename "$dir")" ] && continue; out="$target/test-classes";; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
done

# The resource directories (the app's first: the first match wins) and the packages whose classes
# read an R of their own.
res=(-S "$main/res")
packages=com.yuntongxun.plugin.im:com.yuntongxun.plugin.photopicker
for dir in "$target"/aar/*; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

# The app's own Manifest class (src/main/java) holds the permissions that aapt writes again.
rm -f "$target/generated-sources/r/com/ralbenor/app/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ralbenor.app
PROPS
