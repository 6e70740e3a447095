#!/usr/bin/env bash
# Unpacks AAR dependencies and compiles Android resources with aapt2.
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin copied the AARs to target/aar/main (compile+provided)
# and target/aar/test (all scopes).
#  - classes.jar (and libs/*.jar) of main AARs  -> target/classes
#  - classes.jar (and libs/*.jar) of test-only AARs -> target/test-classes
#  - res/ of main AARs + src/main/res -> aapt2 -> target/app-res.apk (for Robolectric)
#  - R.java for the app package and for every AAR package that has an R.txt with
#    symbols -> target/generated-sources/r
set -euo pipefail
BASE=${1:?basedir}
T=${2:-$BASE/target}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT2=${AAPT2:-aapt2}
X="$T/aar-x"; C="$T/aapt2"; GEN="$T/generated-sources/r"

# Up-to-date check: skip everything when no input changed since the last run,
# so that javac does not see new R.java files and can skip recompiling.
stamp() {
  { cat "$0"; echo "$FW"; ls -l "$T"/aar/main "$T"/aar/test 2>/dev/null
    find "$BASE/src/main/res" "$BASE/src/main/assets" "$BASE/src/main/AndroidManifest.xml" \
      -type f -printf '%p %s %T@\n' 2>/dev/null | sort; } | sha1sum | cut -d' ' -f1
}
python3 "$BASE/build/pin-ids.py" "$BASE"
NEW_STAMP=$(stamp)
if [ -f "$C/stamp" ] && [ "$(cat "$C/stamp")" = "$NEW_STAMP" ] && [ -f "$T/app-res.apk" ] && [ -d "$GEN" ]; then
  exit 0
fi
rm -rf "$X" "$C" "$GEN"
mkdir -p "$X" "$C" "$GEN" "$T/classes" "$T/test-classes"

unpack_classes() { # aar-dir out-dir
  local d=$1 out=$2 j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  return 0
}

overlays=(); assets=()
# the app's code reads R in these packages too
pkgs=(com.brirebex.salienteyecommon com.brirebex.payments com.brirebex.util)
[ -d "$BASE/src/main/assets" ] && assets+=(-A "$BASE/src/main/assets")
shopt -s nullglob
for f in "$T"/aar/main/*.aar; do
  n=$(basename "$f" .aar); d="$X/$n"; mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  unpack_classes "$d" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    "$AAPT2" compile --dir "$d/res" -o "$C/$n.zip"
    overlays+=(-R "$C/$n.zip")
  fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then assets+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
for f in "$T"/aar/test/*.aar; do
  n=$(basename "$f" .aar)
  [ -e "$T/aar/main/$n.aar" ] && continue
  d="$X/test/$n"; mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  unpack_classes "$d" "$T/test-classes"
done

"$AAPT2" compile --dir "$BASE/src/main/res" -o "$C/app.zip"
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
"$AAPT2" link -o "$T/app-res.apk" \
  --manifest "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" "${assets[@]}" \
  --auto-add-overlay "${overlays[@]}" -R "$C/app.zip" \
  --java "$GEN" "${extra[@]}" \
  --emit-ids "$C/ids.txt" --output-text-symbols "$C/R.txt"
echo "$NEW_STAMP" > "$C/stamp"
