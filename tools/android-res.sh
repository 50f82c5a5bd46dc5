#!/usr/bin/env bash
# Android resources + AAR classes for a Maven-only build. Run by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin copied every <type>aar</type> dependency
# (all scopes) to target/aars/*.aar.
#  1. each AAR's classes.jar (+ libs/*.jar) -> target/classes, i.e. on javac's classpath and on
#     the test classpath; jars still using android.support.* are rewritten to androidx first
#  2. aapt v1 compiles src/main/res + each AAR's res/ against the API 29 framework-res.apk into
#     target/app.ap_ (read by Robolectric via test_config.properties) and R.java for the app and
#     for every library whose code reads its own R class (--extra-packages)
# Needs: apt-get install -y aapt android-framework-res
set -eu
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AARS=target/aars
GEN=target/generated-sources/aapt
CLASSES=target/classes
WORK=target/aar-classes
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-res.sh: missing aapt or $FRAMEWORK; run: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
rm -rf "$GEN" "$WORK" "$AARS"/*/
mkdir -p "$GEN" "$CLASSES" "$WORK"
for aar in "$AARS"/*.aar; do                       # an .aar is a zip
  [ -f "$aar" ] || continue
  mkdir -p "${aar%.aar}" && (cd "${aar%.aar}" && jar xf "$OLDPWD/$aar")
done

# android/support/... classes referenced in directory $1 but not defined there
# (androidx.core itself legitimately ships a few android.support.v4 AIDL classes)
support_refs() {
  grep -rhoa 'android/support/[A-Za-z0-9/_$]*[A-Za-z0-9_$]' "$1" | sort -u | while read -r c; do
    [ -f "$1/$c.class" ] || printf '%s ' "$c"
  done
}

res_args=(-S src/main/res)                          # first -S wins on duplicates
asset_args=()
[ -d src/main/assets ] && asset_args+=(-A src/main/assets)
extra_pkgs=""
for dir in "$AARS"/*/; do
  [ -d "$dir" ] || continue
  dir=${dir%/}
  name=$(basename "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  out="$WORK/$name"
  mkdir -p "$out"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out" && jar xf "$OLDPWD/$jar")
  done
  rm -f "$out/META-INF/MANIFEST.MF"
  if [ -n "$(support_refs "$out")" ]; then         # pre-androidx library: "jetify" it
    java tools/Jetify.java "$dir/classes.jar" "$dir/classes-jetified.jar"
    rm -rf "$out" && mkdir -p "$out" && (cd "$out" && jar xf "$OLDPWD/$dir/classes-jetified.jar")
    left=$(support_refs "$out")
    [ -z "$left" ] || echo "android-res.sh: WARNING $name still uses android.support classes (add them to tools/Jetify.java): $left" >&2
  fi
  if [ -n "$pkg" ] && grep -rqa "${pkg//.//}/R\\$" "$out"; then   # library code reads <pkg>.R
    extra_pkgs="${extra_pkgs:+$extra_pkgs:}$pkg"
  fi
  cp -R "$out/." "$CLASSES/"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt2-only syntax that newer AARs contain, rewritten for aapt v1 (no-ops for older AARs):
    #  <id name="x"/> (savedstate 1.1+, lifecycle 2.3+); <attr format=".." name="android:x"/>
    #  (constraintlayout 2.x); forward "@id/x" references in layouts (material 1.3+);
    #  android:lStar (API 31, core 1.7+), unknown to the API 29 framework-res, becomes a library
    #  attr named android_lStar, so the styleable field core's code reads keeps its name
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then asset_args+=(-A "$dir/assets"); fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" \
  "${res_args[@]}" ${asset_args[@]+"${asset_args[@]}"} \
  ${extra_pkgs:+--extra-packages "$extra_pkgs"} \
  -J "$GEN" \
  -F target/app.ap_
echo "android-res.sh: aapt OK; R classes for the app and ${extra_pkgs//:/ }"
