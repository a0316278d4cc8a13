#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources, working dir = project dir):
#   build/aapt.sh <build dir, i.e. target> <framework-res.apk>
# maven-dependency-plugin has already copied every AAR, transitively, to <target>/aar/*.aar
# (compile/runtime scope) and <target>/aar-test/*.aar (test scope only).
#  1. unpack each AAR into <target>/aar[-test]/<name>/ and its classes.jar (+ libs/*.jar) into
#     <target>/classes (main) or <target>/test-classes (test): both are on Maven's class paths
#  2. Debian aapt (v1): src/main/res + every AAR's res/ ->
#       <target>/generated-sources/aapt/**/R.java  (app package + every library package)
#       <target>/resources.ap_                    (what Robolectric loads, binary mode)
set -euo pipefail
T=$(cd "${1:-target}" && pwd)
FRAMEWORK_RES=${2:-/usr/share/android-framework-res/framework-res.apk}

# Up to date: nothing this step reads is newer than what its last run wrote.
if [ -f "$T/resources.ap_" ] && [ -z "$(find pom.xml "$0" src/main/AndroidManifest.xml src/main/res "$T"/aar*/*.aar -newer "$T/resources.ap_" | head -n1)" ]; then
  exit 0
fi

# AAR resources are written for aapt2; three constructs must be rewritten for aapt v1:
#   <id name="x"/>                                   -> <item type="id" name="x"/>
#   <attr format="..." name="android:x"/> (styleable) -> <attr name="android:x"/>
#   forward references "@id/x" in layouts and xml   -> "@+id/x"
aapt1_fixups() {
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$1" -name '*.xml' -not -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
}

unpack() { # unpack <dir with .aar files> <classes dir>
  local aar d j
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    if [ -d "$d/res" ]; then aapt1_fixups "$d/res"; fi
  done
}
mkdir -p "$T/classes" "$T/test-classes"
unpack "$T/aar" "$T/classes"
unpack "$T/aar-test" "$T/test-classes"

res_args=()
packages=()
for d in "$T"/aar/*/; do
  if [ -d "$d/res" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
# the project's own R-shaped packages that its code imports (app.terminal.R, resources.R, otto.R, cardreader.R)
packages+=(app.terminal resources otto cardreader)
extra_packages=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$T/generated-sources/aapt"
mkdir -p "$T/generated-sources/aapt"
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK_RES" \
  -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra_packages" \
  -J "$T/generated-sources/aapt" \
  -F "$T/resources.ap_"
{ set +x; } 2>/dev/null
# each R.java holds every resource (~2.3 MB, mostly javadoc): strip comments (~45 MB -> ~10 MB to compile)
find "$T/generated-sources/aapt" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs' {} +
