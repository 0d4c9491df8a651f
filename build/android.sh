#!/usr/bin/env bash
# Turns the AARs that Maven fetched into what a plain JVM build can use, and builds the app's resources:
#  - each AAR's classes.jar (and libs/*.jar) goes into target/classes (test-only AARs: target/test-classes);
#  - aapt links src/main/res with the AARs' res into target/resources.ap_ and writes the R classes of the
#    AARs' packages into target/generated-sources/aapt (the app's own R.java is committed);
#  - target/test-classes/com/android/tools/test_config.properties tells Robolectric where they are.
# Run by Maven (pom.xml, generate-resources phase) from the project's root.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/aapt $T/test-classes/com/android/tools
[ -f $FW ] || { echo "missing $FW: apt-get install aapt android-framework-res" >&2; exit 1; }

unpack() { # $1 aar, $2 classes dir
  local aar=$1 out=$2 name; name=$(basename "$aar" .aar)
  local dir=$T/aar-res/$name stamp=$T/aar-res/$name.done
  [ -f "$stamp" ] && [ -d "$out/META-INF" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  rm -rf "$dir"/classes.jar "$dir"/libs
  if [ -d "$dir/res" ]; then
    # framework-res.apk is Android 10's: leave out what it can't link (folders for API 30 and above, android:lStar; aapt2's <id/> form).
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
    find "$dir/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' {} +
  fi
  touch "$stamp"
}
shopt -s nullglob
main=($T/aar/main/*.aar)
for a in "${main[@]}"; do unpack "$a" $T/classes; done
for a in $T/aar/all/*.aar; do [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" $T/test-classes; done

res=() pkgs=()
for a in "${main[@]}"; do
  d=$T/aar-res/$(basename "$a" .aar)
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
  # The old support library's (android.support.*, for uCrop) res clashes with its AndroidX successors' of the same names: only its R classes are made.
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ $p != android.support.* ]] && res+=(-S "$d/res")
done
# aapt (v1) wants attr as the table's first type, and fills the type ids that public.xml leaves free with the
# libraries' other types (anim, bool, ...): pin each such type after the app's last one.
mkdir -p $T/aar-public/values
python3 - "$T/aar-public/values/public.xml" src/main/res/values/public.xml "${res[@]}" <<'PY'
import os, re, sys
out, app, dirs = sys.argv[1], sys.argv[2], [d for d in sys.argv[3:] if d != "-S"]
used = {}
for t, i in re.findall(r'type="([^"]+)"[^>]*id="0x7f(..)', open(app).read()):
    used[t] = int(i, 16)
first = {}
for d in dirs:
    for sub in sorted(os.listdir(d)):
        t = sub.split("-")[0]
        for f in sorted(os.listdir(os.path.join(d, sub))):
            if t == "values":
                for kind, name in re.findall(r'<(bool|integer|plurals|fraction|string-array|integer-array|array)\s+name="([^"]+)"', open(os.path.join(d, sub, f), encoding="utf-8").read()):
                    first.setdefault("array" if kind.endswith("array") else kind, name)
            else:
                first.setdefault(t, f.split(".")[0])
nxt = max(used.values()) + 1
with open(out, "w") as o:
    o.write("<resources>\n")
    for t in sorted(first):
        if t not in used:
            o.write(f'  <public type="{t}" name="{first[t]}" id="0x7f{nxt:02x}0000"/>\n'); nxt += 1
    o.write("</resources>\n")
PY
gen=$T/generated-sources/aapt
if [ ! -f $T/resources.ap_ ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml pom.xml -newer $T/resources.ap_ | head -1)" ]; then
  rm -rf "$gen"; mkdir -p "$gen"
  aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res -S $T/aar-public "${res[@]}" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -I $FW -F $T/resources.ap_
  rm -f "$gen"/com/soldadex/memories/R.java   # the committed R.java holds the app's ids (public.xml fixes them)
fi
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.soldadex.memories
PROPS
