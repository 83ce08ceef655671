#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class paths,
# and runs Debian's aapt (aapt1) over the app's and the libraries' resources. Writes the R
# sources, target/resources.ap_ and the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
stamp=$T/aars/.done
[ -f "$stamp" ] && [ "$stamp" -nt src/main/res ] && [ "$stamp" -nt src/main/AndroidManifest.xml ] && [ -z "$(find src/main/res src/main/assets -newer "$stamp" | head -1)" ] && exit 0
rm -rf "$T/aars/x" "$T/generated-sources/r"
mkdir -p "$T/aars/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

libres=() packages=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in "$T/aars/$scope"/*.aar; do
    name=$(basename "$aar" .aar); dir=$T/aars/x/$name
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
    [ $scope = test ] && continue
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    [ -d "$dir/res" ] || continue
    # aapt1 knows neither API 31's resources nor every newer resource form: adapt the copies.
    rm -rf "$dir"/res/values-v31 "$dir"/res/color-v31
    find "$dir/res" -maxdepth 1 -type d \( -regex '.*/values-[a-z][a-z][a-z]?\(-r[A-Z][A-Z]\)?' -o -name 'values-b+*' \) -exec rm -rf {} +
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    libres+=(-S "$dir/res")
  done
done

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.pellania.kayalPrayerTimings$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -A src/main/assets -S src/main/res "${libres[@]}" -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$extra"

# core reads ColorStateListItem_android_lStar at SDK 31+, an attribute API 29's framework lacks.
for r in $(grep -rl 'int ColorStateListItem_lStar' "$T/generated-sources/r"); do
  sed -i -E 's#(public static final int ColorStateListItem_lStar = ([0-9]+);)#\1 public static final int ColorStateListItem_android_lStar = \2;#' "$r"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.pellania.kayalPrayerTimings
PROPS
touch "$stamp"
