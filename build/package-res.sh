#!/usr/bin/env bash
# Packages src/main/res with Debian's aapt so that every resource keeps the id that the committed R.java gives it,
# and writes the test_config.properties through which Robolectric finds the package. It also packages the same
# resources under each of the app's other modes' packages (below) for the tests run under those modes.
# usage: build/package-res.sh [application package]   (run from the project's root; output under target/)
set -euo pipefail
R=src/main/java/com/belvetra/android/hospital/doctor/sdykdxfsbjttyy/R.java
FW=/usr/share/android-framework-res/framework-res.apk
PKG=${1:-}
T=target/res
rm -rf "$T" && mkdir -p "$T/gen/values" "$T/pass1" "$T/pass2" target/test-classes/com/android/tools
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
RENAME=(); [ -n "$PKG" ] && RENAME=(--rename-manifest-package "$PKG")

# "type name id" for every resource of R.java (styleable arrays aside)
awk '/public static final class/ {t=$5} /public static final int [A-Za-z_0-9]+=0x/ && t!="styleable" {
  sub(/.*int /,""); sub(/;.*/,""); split($0,a,"="); print t, a[1], a[2]}' "$R" > "$T/r.txt"

{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '$1=="id" {printf "    <item type=\"id\" name=\"%s\"/>\n", $2}' "$T/r.txt"
  echo '</resources>'; } > "$T/gen/values/ids.xml"

aapt_package() { aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$T/gen" \
  -I "$FW" "${ASSETS[@]}" "${RENAME[@]}" "$@"; }

# pass 1 tells which of R.java's names res/ defines; pass 2 pins those to R.java's ids
aapt_package -J "$T/pass1"
awk '/public static final class/ {t=$5} /public static final int [A-Za-z_0-9]+=0x/ && t!="styleable" {
  sub(/.*int /,""); sub(/=.*/,""); print t, $0}' $(find "$T/pass1" -name R.java) > "$T/defined.txt"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk 'NR==FNR {d[$1" "$2]=1; next} d[$1" "$2] {printf "    <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, $2, $3}' \
    "$T/defined.txt" "$T/r.txt"
  echo '</resources>'; } > "$T/gen/values/public.xml"
aapt_package -J "$T/pass2" -F target/app.ap_

# every resource that res/ defines must carry R.java's id
awk '/public static final class/ {t=$5} /public static final int [A-Za-z_0-9]+=0x/ && t!="styleable" {
  sub(/.*int /,""); sub(/;.*/,""); split($0,a,"="); print t, a[1], a[2]}' $(find "$T/pass2" -name R.java) > "$T/packaged.txt"
bad=$(awk 'NR==FNR {r[$1" "$2]=$3; next} ($1" "$2) in r && r[$1" "$2]!=$3' "$T/r.txt" "$T/packaged.txt")
[ -z "$bad" ] || { echo "resource ids differ from R.java: $bad" >&2; exit 1; }

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.belvetra.android.hospital.doctor.sdykdxfsbjttyy
PROPS

# The app's other modes: MyApp picks its mode from the package name (IsDoctorApp: it holds "doctor", IsBaiEApp:
# "baier"). Each mode gets the same resources under its own package (R keeps its package) and its launcher, and a
# test_config.properties under target/test-classes/modes/<mode>/ with the manifest as the package shows it; tests
# run under a mode with src/test/java/com/belvetra/android/AppMode.java.
#   mode         package                                                   launcher
MODES="patient     com.belvetra.android.hospital.patient.sdykdxfsbjttyy      patient.PatientAppStartActivity
baier       com.belvetra.android.hospital.baier.sdykdxfsbjttyy        patient.PatientAppStartActivity
baierdoctor com.belvetra.android.hospital.baier.doctor.sdykdxfsbjttyy doctor.DoctorAppStartActivity"
UI=com.belvetra.android.ui.activity
while read -r mode pkg launcher; do
  M=target/test-classes/modes/$mode
  mkdir -p "$M" "$T/$mode"
  # the launcher's intent filter goes to the mode's launcher (the two start screens swap places)
  sed -e "s/$UI\.doctor\.DoctorAppStartActivity\"/@LAUNCHER@\"/; s/$UI\.$launcher\"/$UI.doctor.DoctorAppStartActivity\"/" \
    -e "s/@LAUNCHER@/$UI.$launcher/" src/main/AndroidManifest.xml > "$T/$mode/AndroidManifest.xml"
  aapt package -f --auto-add-overlay -M "$T/$mode/AndroidManifest.xml" -S src/main/res -S "$T/gen" -I "$FW" \
    "${ASSETS[@]}" --rename-manifest-package "$pkg" -F "target/app-$mode.ap_"
  sed "s/package=\"[^\"]*\"/package=\"$pkg\"/" "$T/$mode/AndroidManifest.xml" > "$M/AndroidManifest.xml"
  cat > "$M/test_config.properties" <<PROPS
android_resource_apk=$PWD/target/app-$mode.ap_
android_merged_manifest=$PWD/$M/AndroidManifest.xml
android_custom_package=com.belvetra.android.hospital.doctor.sdykdxfsbjttyy
PROPS
done <<< "$MODES"
