#!/usr/bin/env bash
# Android part of the Maven build (called by maven-antrun-plugin in generate-sources):
# unpacks each AAR that Maven copied, puts its classes on the class path (target/classes),
# links the app's and the libraries' res/ with aapt into R.java and a resource APK, and
# tells Robolectric where the manifest and that APK are.
set -euo pipefail
target=$1
android_jar=$2
mkdir -p "$target/aar" "$target/classes/com/android/tools" "$target/src"
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    # aapt (v1) reads <item type="id"/>, not aapt2's <id/>
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's|<id name=|<item type="id" name=|g' {} +
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x "META-INF/*" 2>/dev/null || true
    # sothree's panel (3.4.0, its last release) is built on the old support library
    if [ "$name" = "library-3.4.0" ]; then
      java -cp "$(ls "$target"/tools/*.jar | tr '\n' :)" build/Jetify.java \
        $(unzip -Z1 "$dir/classes.jar" | grep '\.class$' | sed "s|^|$target/classes/|")
    fi
    for jar in "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x "META-INF/*" 2>/dev/null || true
    done
  fi
done
args=()
packages=()
for dir in "$target"/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# the play_policy library in this tree reads its own R too
packages+=(com.tellavio.library.play_policy)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I "$android_jar" --extra-packages "$extra" \
  -J "$target/src" -F "$target/resources.ap_"
base=$(pwd)
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.tellavio.fakechat.wowber
PROPS
