#!/usr/bin/env bash
# Unpacks the Android libraries that maven-dependency-plugin copied to target/libs and compiles the
# app's resources with theirs through Debian's aapt. Classes go to target/classes (the compile and
# test class paths), the libraries' R classes to target/generated-sources/r, the resource apk to
# target/resources.ap_, and Robolectric's test_config.properties to target/test-classes.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
gen=$t/generated-sources/r
config=$t/test-classes/com/android/tools
rm -rf "$t/aars" "$gen"
mkdir -p "$t/classes" "$t/aars" "$gen" "$config"
res=()
packages=()
for lib in "$t"/libs/*; do
  case $lib in
    *.jar) unzip -qqo "$lib" -x 'META-INF/MANIFEST.MF' 'module-info.class' -d "$t/classes" ;;
    *.aar)
      dir=$t/aars/$(basename "$lib" .aar)
      unzip -qqo "$lib" -d "$dir"
      if [ -f "$dir/classes.jar" ]; then
        unzip -qqo "$dir/classes.jar" -x 'META-INF/MANIFEST.MF' 'module-info.class' -d "$t/classes"
      fi
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
      if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        # What Debian's aapt reads differently from the aapt2 that wrote these files.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -pi -e '
          s/<id name=/<item type="id" name=/g;
          s/<attr name="android:lStar"\s*\/>//g;
          s/(<attr name="android:[^"]*") format="[^"]*"/$1/g;
          s/<attr format="[^"]*" (name="android:)/<attr $1/g' {} +
        find "$dir/res" -name '*.xml' \( -path '*/layout*' -o -path '*/xml*' -o -path '*/menu*' \) \
          -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
      fi ;;
  esac
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$gen" -F "$t/resources.ap_"
# The app's own R.java is committed and compiled from src/main/java.
rm -f "$gen/com/rendavex/simplelauncher/R.java"
# The framework here predates android:lStar, dropped above: core's code reads the library's lStar.
find "$gen" -name R.java -exec perl -pi -e \
  's/^(\s*public static final int ColorStateListItem_)lStar = (\d+);/$&\n$1android_lStar = $2;/' {} +
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.rendavex.simplelauncher
PROPS
