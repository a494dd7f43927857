#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that Maven copied to target/aars, puts their
# classes on the class path (test ones apart, for surefire) and links the app's resources with
# theirs through Debian's aapt into R.java and target/app.ap_, which Robolectric reads.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar" "$t/test-aar-classes"
mkdir -p "$t/classes" "$t/test-aar-classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() pkgs=()
for scope in compile runtime test; do
    for f in "$t/aars/$scope"/*.aar; do
        [ -e "$f" ] || continue
        d=$t/aar/$(basename "$f" .aar)
        mkdir -p "$d" && (cd "$d" && jar xf "$f")
        out=$t/classes
        [ $scope = test ] && out=$t/test-aar-classes
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$j" ] && (cd "$out" && jar xf "$j")
        done
        [ $scope = test ] && continue
        [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
        [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.tpas.neon.blue.watch.face
END
