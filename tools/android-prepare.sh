#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, from the project folder.
#   $1 = ${project.build.directory}   $2 = framework-res.apk given to aapt -I
# Needs: aapt, unzip (Debian packages aapt, android-framework-res, unzip).
# Input: AARs copied by maven-dependency-plugin to $T/aar/main and $T/aar/test.
# Output:
#   $T/aar-exploded/{main,test}/<groupId.artifactId>/   unpacked AARs
#   $T/classes/                classes.jar (+ libs/*.jar) of main AARs
#   $T/aar-test-classes/       classes.jar of test-only AARs (surefire additionalClasspathElements)
#   $T/generated-sources/r/    R.java for the app and for every AAR package with a non-empty R.txt
#   $T/resources.ap_           binary resources + compiled manifest + assets (Robolectric android_resource_apk)
set -euo pipefail
T=$1
FW=$2
X=$T/aar-exploded
GEN=$T/generated-sources/r
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FW" ] || {
  echo "need Debian packages: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

rm -rf "$X" "$GEN" "$T/aar-test-classes"
mkdir -p "$X" "$GEN" "$T/classes" "$T/aar-test-classes"

res_args=()
pkgs=()
for scope in main test; do
  dest=$T/classes
  [ "$scope" = test ] && dest=$T/aar-test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$scope/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
    if [ -d "$d/res" ]; then
      res_args+=(-S "$d/res")
    fi
    # A library has an R class at run time only if its R.txt lists something.
    if [ -s "$d/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      case " ${pkgs[*]-} " in *" $pkg "*) ;; *) pkgs+=("$pkg") ;; esac
    fi
  done
done

extra=$(IFS=:; echo "${pkgs[*]}")
echo "aapt: ${#pkgs[@]} library R packages: $extra" > "$T/aapt-packages.txt"

# -S order = priority (first wins): app res first, then the AARs.
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -I "$FW" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"
