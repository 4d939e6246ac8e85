#!/usr/bin/env bash
# Android resources + AAR classes for a plain Maven build (no Android SDK, no Gradle).
# Called by exec-maven-plugin in the generate-sources phase:
#   android-resources.sh <basedir> <build-dir>
# Needs: bash, unzip, sed, awk (mawk is fine), Debian's `aapt` (v1) and `android-framework-res`.
#
# Inputs, written just before by maven-dependency-plugin:build-classpath (':'-separated,
# in Maven's resolution order):
#   <build-dir>/aar-main.txt   AARs of compile + runtime scope
#   <build-dir>/aar-test.txt   AARs of every scope (test-only AARs = this minus main)
# Outputs:
#   <build-dir>/classes/             classes.jar (+ libs/*.jar) of every main AAR, unzipped
#   <build-dir>/test-classes/        the same for test-only AARs (androidx.test:monitor ...)
#   <build-dir>/resources.ap_        one aapt run: resources.arsc + binary XML + manifest + assets
#   <build-dir>/R.txt                the app's symbol table (aapt --output-text-symbols)
#   <build-dir>/generated-sources/r  R.java of the app package and of every AAR package
#   <build-dir>/merged-assets/       src/main/assets + every AAR's assets/
#   <build-dir>/aars/<name>/         exploded AARs
# Environment:
#   AAPT                    aapt binary (default: aapt on PATH)
#   ANDROID_FRAMEWORK_RES   framework apk to link against (default: Debian's, API 29)
#   R_CLASSES=symbols       (default) each library R holds only the names in that AAR's R.txt,
#                           with the app's ids (what the Android Gradle plugin does)
#   R_CLASSES=full          aapt --extra-packages: the whole app R copied into every library
#                           package (simplest; ~1.5 MB of R.java per package, +7 s javac)
#   AAPT_V1_FIXES=1         rewrite two aapt2-only idioms in exploded AAR res (see explode)
#   ANDROID_RES_VERBOSE=1   echo the aapt command line
set -euo pipefail

BASEDIR=$1
TARGET=$2
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
R_CLASSES=${R_CLASSES:-symbols}
FIXES=${AAPT_V1_FIXES:-0}
HERE=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
EXPLODED=$TARGET/aars
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_
MERGED_ASSETS=$TARGET/merged-assets

command -v "$AAPT" >/dev/null || { echo "android-resources: '$AAPT' not found (apt-get install aapt)" >&2; exit 1; }
[[ -f $FRAMEWORK_RES ]] || { echo "android-resources: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

aar_list() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }
mapfile -t MAIN_AARS < <(aar_list "$TARGET/aar-main.txt")
mapfile -t ALL_AARS < <(aar_list "$TARGET/aar-test.txt")

# Unzip an AAR once into target/aars/<artifact>-<version>/ (again if the .aar is newer or
# AAPT_V1_FIXES changed).
explode() {
  local aar=$1 dir
  dir=$EXPLODED/$(basename "$aar" .aar)
  if [[ ! -f $dir/.exploded || $aar -nt $dir/.exploded || $(cat "$dir/.exploded") != "fixes=$FIXES" ]]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qq -o "$aar" -d "$dir"
    if [[ $FIXES == 1 && -d $dir/res ]]; then
      # Opt-in rewrites of two aapt2-only idioms that aapt v1 rejects. Not needed by the
      # versions pinned in the pom; met in later AARs (constraintlayout 2.x, material 1.4):
      #  - format= on a framework attr inside <declare-styleable> (<attr format="float"
      #    name="android:alpha"/>) -> "Attribute "android:alpha" has already been defined"
      #  - a forward @id/x reference in a layout, x declared further down the file
      #    -> "No resource found that matches the given name"; @+id/x is equivalent
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
        -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/="@id\//="@+id\//g' {} +
    fi
    echo "fixes=$FIXES" > "$dir/.exploded"
  fi
  printf '%s\n' "$dir"
}

# Put an exploded AAR's classes.jar and libs/*.jar into a class output folder, once per
# folder (the stamp lives inside that folder, so 'mvn clean' or a wiped folder redoes it).
install_classes() {
  local dir=$1 dest=$2 stamp jar
  stamp=$dest/META-INF/aar-stamps/$(basename "$dir")
  [[ -f $stamp && ! $dir/.exploded -nt $stamp ]] && return 0
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [[ -f $jar ]] || continue
    unzip -qq -o "$jar" -d "$dest"
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  mkdir -p "$(dirname "$stamp")" && touch "$stamp"
}

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

mkdir -p "$EXPLODED" "$TARGET/classes" "$TARGET/test-classes" "$GEN"
rm -rf "$MERGED_ASSETS" && mkdir -p "$MERGED_ASSETS"
[[ -d $ASSETS ]] && cp -a "$ASSETS/." "$MERGED_ASSETS/"

APP_PKG=$(manifest_package "$MANIFEST")
declare -A IS_MAIN=() PKG_DIRS=()
RES_ARGS=()            # aapt v1: the first -S wins, later ones are overlays below it
[[ -d $RES ]] && RES_ARGS+=(-S "$RES")
PKGS=()

for aar in "${MAIN_AARS[@]}"; do
  IS_MAIN[$aar]=1
  dir=$(explode "$aar")
  install_classes "$dir" "$TARGET/classes"
  if [[ -d $dir/res && -n $(ls -A "$dir/res") ]]; then RES_ARGS+=(-S "$dir/res"); fi
  if [[ -d $dir/assets ]]; then cp -a "$dir/assets/." "$MERGED_ASSETS/"; fi
  pkg=$(manifest_package "$dir/AndroidManifest.xml")
  if [[ -n $pkg && $pkg != "$APP_PKG" ]]; then
    [[ -z ${PKG_DIRS[$pkg]:-} ]] && PKGS+=("$pkg")
    PKG_DIRS[$pkg]+="$dir"$'\n'     # several AARs may share one package
  fi
done

for aar in "${ALL_AARS[@]}"; do
  [[ -n ${IS_MAIN[$aar]:-} ]] && continue
  dir=$(explode "$aar")
  install_classes "$dir" "$TARGET/test-classes"
done

# Run aapt only when an input changed since the last resources.ap_ (same arguments, same
# file lists - catches deletions -, nothing newer than the .ap_).
INPUTS=("$MANIFEST" "$MERGED_ASSETS" "$HERE")
[[ -d $RES ]] && INPUTS+=("$RES")
{ printf '%s\n' "$R_CLASSES" "fixes=$FIXES" "${RES_ARGS[@]}" "${PKGS[@]}"
  find "${INPUTS[@]}" -type f | LC_ALL=C sort; } > "$TARGET/aapt.args.new"
if [[ -f $APK && -f $TARGET/aapt.args ]] && cmp -s "$TARGET/aapt.args" "$TARGET/aapt.args.new" \
   && [[ -z $(find "${INPUTS[@]}" -type f -newer "$APK" -print -quit) ]]; then
  rm -f "$TARGET/aapt.args.new"
  exit 0
fi

rm -rf "$GEN" && mkdir -p "$GEN"
if [[ $R_CLASSES == full ]]; then
  R_ARGS=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
else
  R_ARGS=(--output-text-symbols "$TARGET")
fi
[[ -n ${ANDROID_RES_VERBOSE:-} ]] && set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" \
  -A "$MERGED_ASSETS" \
  -J "$GEN" \
  -F "$APK" \
  "${R_ARGS[@]}"
{ set +x; } 2>/dev/null

if [[ $R_CLASSES != full ]]; then
  mkdir -p "$TARGET/lib-symbols"
  for pkg in "${PKGS[@]}"; do
    # the symbols the package's AARs were compiled against (union of their R.txt files);
    # an AAR without R.txt gets every symbol; if all R.txt are empty, no R class is needed
    lib_r=$TARGET/lib-symbols/$pkg.txt
    : > "$lib_r"
    while IFS= read -r dir; do
      [[ -z $dir ]] && continue
      if [[ -f $dir/R.txt ]]; then cat "$dir/R.txt" >> "$lib_r"; else lib_r=/dev/null; break; fi
    done <<< "${PKG_DIRS[$pkg]}"
    [[ $lib_r != /dev/null && ! -s $lib_r ]] && continue
    out=$GEN/${pkg//.//}/R.java
    mkdir -p "$(dirname "$out")"
    awk -v pkg="$pkg" -f "$HERE/r-from-symbols.awk" "$lib_r" "$TARGET/R.txt" > "$out"
  done
fi
mv "$TARGET/aapt.args.new" "$TARGET/aapt.args"
