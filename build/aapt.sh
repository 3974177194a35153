#!/usr/bin/env bash
# Unpacks the Android libraries that Maven copied to $1/aar and runs aapt: R classes for the app and
# each library, and the resource apk that Robolectric reads.
set -euo pipefail
target=$1
libs=$target/libs
rm -rf "$libs" "$target/generated-sources/r" "$target/generated-sources/apklib"
mkdir -p "$libs" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/generated-sources/apklib"
res_args=()
packages=()
for archive in $(find "$target/aar" -name '*.aar' -o -name '*.apklib' | sort); do
    relative=${archive#"$target/aar/"}
    dir=$libs/${relative//\//_}
    unzip -qo "$archive" -d "$dir"
    case $archive in
        */androidx/test/*) classes=$target/test-classes ;;
        *) classes=$target/classes ;;
    esac
    # An apklib's libs/ holds an old support library: its classes come from the AARs.
    [[ $archive == *.apklib ]] || for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ -d "$dir/src" ] && cp -r "$dir/src/." "$target/generated-sources/apklib/"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
