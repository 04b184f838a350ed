#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AAR dependencies that target/aars holds (their classes
# onto the class path, their resources beside the app's), runs aapt once to make R and the resource
# package that Robolectric loads, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=com.facebook:com.opensource.svgaplayer:com.bee.booster.greze
for scope in main test; do
    classes="$target/classes"
    if [ "$scope" = test ]; then classes="$target/test-classes"; fi
    for aar in "$target/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        # The test scope copies every AAR again; those of the main scope are unpacked once.
        if [ "$scope" = test ] && [ -e "$target/aars/main/$name.aar" ]; then continue; fi
        dir="$target/aar/$name"
        if [ ! -e "$dir/.done" ]; then
            rm -rf "$dir" && mkdir -p "$dir"
            (cd "$dir" && jar xf "$root/$aar")
            for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
                if [ -e "$jar" ]; then (cd "$classes" && jar xf "$root/$jar"); fi
            done
            # aapt2 writes ids as <id name="x"/>, which aapt1 reads only as <item type="id" .../>.
            if [ -d "$dir/res/values" ]; then
                sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$dir"/res/values/*.xml
            fi
            touch "$dir/.done"
        fi
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
        fi
        pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
    done
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -J "$target/generated-sources/r" --extra-packages "$packages" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$target/resources.ap_
android_custom_package=com.renvira.letter
EOF
