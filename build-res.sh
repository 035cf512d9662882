#!/usr/bin/env bash
# Run by Maven (generate-sources) after it copied the AARs to target/aar/main and target/aar/test:
# unpacks each AAR into a folder of its own, puts its classes where javac (main) or the tests (test)
# see them, and links src/main/res with the AARs' res folders through aapt into R and the resources
# apk that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/target"
res=()
for scope in main test; do
    classes=$PWD/classes
    [ "$scope" = test ] && classes=$PWD/test-classes
    mkdir -p "$classes"
    for aar in aar/$scope/*.aar; do
        dir=$PWD/${aar%.aar}
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../$(basename "$aar")")
        (cd "$classes" && jar xf "$dir/classes.jar")
        if [ "$scope" = main ] && [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat -J generated-sources/r -F resources.ap_
