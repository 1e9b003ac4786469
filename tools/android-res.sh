#!/usr/bin/env bash
# Android resource step for the Maven build (run by exec-maven-plugin in generate-sources).
# Needs Debian packages: aapt android-framework-res.
#   $1 = project dir, $2 = build dir (target), $3 = JDK home (for the jar tool)
# In: src/main/AndroidManifest.xml, src/main/res, [src/main/assets],
#     $2/aars.txt = ':'-separated AAR paths written by maven-dependency-plugin:build-classpath.
# Out: $2/generated-sources/r/**/R.java (app + every library package),
#      $2/classes/   <- classes.jar (+ libs/*.jar) of every AAR,
#      $2/app.apk    <- compiled resources + binary manifest for Robolectric,
#      $2/test-classes/com/android/tools/test_config.properties
set -euo pipefail
base=$(cd "$1" && pwd); mkdir -p "$2"; out=$(cd "$2" && pwd); jdk=$3
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] || {
  echo "android-res.sh: needs 'apt-get install aapt android-framework-res'" >&2; exit 1; }

manifest=$base/src/main/AndroidManifest.xml
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$out/classes" "$out/test-classes/com/android/tools"

res=(-S "$base/src/main/res")   # first -S wins on overlay conflicts: the app's own res
extra=()
rm -rf "$out/aar"
IFS=: read -r -a aars < "$out/aars.txt" || true   # file has no trailing newline
for a in "${aars[@]}"; do
  d=$out/aar/$(basename "$a" .aar)
  mkdir -p "$d" && (cd "$d" && "$jdk/bin/jar" xf "$a")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do   # AAR code -> compile and test class path
    [ -f "$j" ] && (cd "$out/classes" && "$jdk/bin/jar" xf "$j")
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then   # library code references <its package>.R: generate it
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ "$p" != "$pkg" ] && extra+=("$p")
  fi
done

assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra_arg=(); [ ${#extra[@]} -gt 0 ] && extra_arg=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res[@]}" "${assets[@]}" -I "$fw" \
  -J "$gen" "${extra_arg[@]}" -F "$out/app.apk"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/app.apk
android_custom_package=$pkg
PROPS
