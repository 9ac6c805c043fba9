#!/usr/bin/env bash
# Android build steps Maven has no plugin for (run by exec-maven-plugin in generate-sources):
#  1. kotlin-android-extensions jar remapped for kotlin-maven-plugin's unshaded compiler
#     (tools/Unshade.java), once per build dir;
#  2. a Kotlin-only copy of android-all without nullability annotations and without its
#     META-INF/*.kotlin_module files (tools/StripNullability.java), once per android-all version;
#  3. explode each AAR that maven-dependency-plugin copied to <build>/aar-files into
#     <build>/aars/<name>/, and its classes.jar (+ libs/*.jar) into <build>/classes, which is on the
#     Kotlin, javac and Surefire class paths;
#  4. aapt (Debian's, v1): R.java for the app package and every AAR package, and the binary
#     resource package <build>/resources.ap_ that Robolectric loads (test_config.properties).
# Needs: apt-get install -y aapt android-framework-res (and unzip, else the JDK's jar is used).
# usage: android-prep.sh <project basedir> <build dir> <android-all jar> <stripped copy to make>
#                        [more R packages, colon-separated, e.g. a former library module's package]
set -euo pipefail
base=$1
out=$2
android_all=$3
android_all_kotlin=$4
more_packages=${5:-}
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
  echo "aapt or $framework missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

extract() { # zip dest [unzip args...]
  local zip=$1 dest=$2; shift 2
  mkdir -p "$dest"
  if command -v unzip >/dev/null; then
    unzip -q -o "$zip" -d "$dest" "$@" 2>/dev/null || [ $? -eq 11 ]  # 11: an -x pattern matched nothing
  else
    (cd "$dest" && jar xf "$zip")
  fi
}

run_java() { # java args...; fails with java's output if java fails, hides the launcher's Note: lines
  local log
  log=$(java "$@" 2>&1) || { echo "$log" >&2; return 1; }
  echo "$log" | grep -v '^Note:' || true
}

# kotlin-android-extensions for kotlin-maven-plugin's unshaded compiler (see tools/Unshade.java)
kae=$out/kae
if [ ! -f "$kae/kotlin-android-extensions-unshaded.jar" ] || [ "$kae/kotlin-android-extensions.jar" -nt "$kae/kotlin-android-extensions-unshaded.jar" ]; then
  run_java -cp "$kae/asm.jar:$kae/asm-commons.jar" "$base/tools/Unshade.java" \
    "$kae/kotlin-android-extensions.jar" "$kae/kotlin-android-extensions-unshaded.jar"
fi

if [ ! -f "$android_all_kotlin" ] || [ "$android_all" -nt "$android_all_kotlin" ]; then
  mkdir -p "$(dirname "$android_all_kotlin")"
  run_java -cp "$kae/asm.jar" "$base/tools/StripNullability.java" "$android_all" "$android_all_kotlin.tmp$$"
  mv "$android_all_kotlin.tmp$$" "$android_all_kotlin"
fi

mkdir -p "$out/aars" "$out/classes"
for aar in "$out"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aars/$name
  if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
    rm -rf "$dir"
    extract "$aar" "$dir"
    touch "$dir/.stamp"
  fi
  # the stamps live in target/classes, so mvn clean (or a wiped target/classes) re-extracts
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    stamp=$out/classes/.aar-$(echo "$jar" | md5sum | cut -c1-12)
    if [ ! -f "$stamp" ] || [ "$jar" -nt "$stamp" ]; then
      extract "$jar" "$out/classes" -x 'META-INF/*'
      touch "$stamp"
    fi
  done
done

gen=$out/generated-sources/r
mkdir -p "$gen"
res_args=()
pkgs=()
for dir in "$out"/aars/*; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" 2>/dev/null | head -1 || true)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
for p in ${more_packages//:/ }; do pkgs+=("$p"); done
extra=$(IFS=:; echo "${pkgs[*]}")

assets_args=(); [ -d "$base/src/main/assets" ] && assets_args=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  ${assets_args[@]+"${assets_args[@]}"} \
  -I "$framework" \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$out/resources.ap_"
echo "android-prep: $(ls "$out"/aar-files/*.aar | wc -l) AARs, R.java for app + ${#pkgs[@]} library packages, resources.ap_ $(du -h "$out/resources.ap_" | cut -f1)"
