#!/usr/bin/env bash
# Build helper that Maven runs (pom.xml, phase generate-sources): Maven puts no AAR on a class path
# and has no aapt, so this unpacks the AARs that copy-dependencies left in target/aar, puts their
# classes into target/classes, compiles the app's and the libraries' resources with Debian's aapt
# into R sources and target/resources.ap_, writes Robolectric's test_config.properties and builds
# the stand-in native library of stubs/keys.c.
# Usage: android-build.sh <framework-res.apk> <java.home>
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/tmp" "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/native"
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar-x/$name
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes"
  done
  # The old support libraries (OneSignal's) need only their classes: their res clashes with core's.
  case $name in com.android.support.*|android.arch.*) continue ;; esac
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
# What aapt v1 rejects in the libraries' res, rewritten plainly.
find "$t/aar-x" -path '*/res/values*' -name '*.xml' -exec \
  sed -i -E 's#<id name="([^"]+)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
find "$t/aar-x" -path '*/res/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
python3 - "$t"/aar-x/*constraintlayout-2*/res/values/values.xml <<'PY'
import re, sys
for path in sys.argv[1:]:
    text = open(path, encoding="utf-8").read()
    def styleable(m):
        seen = set()
        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name in seen: return ""
            seen.add(name)
            return re.sub(r'\s+format="[^"]*"', "", a.group(0)) if name.startswith("android:") else a.group(0)
        return re.sub(r'<attr [^>]*?/>', attr, m.group(0))
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)
    open(path, "w", encoding="utf-8").write(text)
PY
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$1" \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=fenbenor.game.booster
PROPS
gcc -shared -fPIC -I"$2/include" -I"$2/include/linux" -o "$t/native/libkeys.so" stubs/keys.c
