#!/usr/bin/env bash
# Unpacks the AAR/apklib libraries, puts their classes where javac and Robolectric see them, and
# generates com.elvavik.atlas.R (with the libraries' R classes) and the resource package Robolectric reads.
set -euo pipefail
target=$1
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes"
res=()
pkgs=()
for f in "$target"/aars/*.aar "$target"/aars/*.apklib "$target"/test-aars/*.aar; do
    dir=${f%.*}
    [ -d "$dir" ] || unzip -qo "$f" -d "$dir"
    case "$f" in
        */test-aars/*) unzip -qo "$dir/classes.jar" -d "$target/test-classes"; continue ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # androidx core is here for its classes only (PermissionsDispatcher); its resources clash with support-compat's
    case "$pkg" in androidx.*) continue ;; esac
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    $([ -d src/main/assets ] && echo -A src/main/assets) -F "$target/atlas.ap_"
# of the apklib's sources the app uses the circle indicator; its Ics* layout does not compile against API 35
vpi=$target/generated-sources/viewpagerindicator/com/viewpagerindicator
mkdir -p "$vpi"
cp "$target"/aars/library-2.4.1/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$vpi"/
# the given com/elvavik/atlas/Manifest.java is the app's own: aapt's copy would clash with it
rm -f "$gen/com/elvavik/atlas/Manifest.java"
# where Robolectric finds the app's resources and manifest
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(readlink -f "$target/atlas.ap_")
android_merged_manifest=$(readlink -f src/main/AndroidManifest.xml)
android_custom_package=com.elvavik.atlas
PROPS
