#!/usr/bin/env bash
# Packs src/main/res with Debian's aapt into target/numb.ap_ for Robolectric.
# Every resource that res/ defines keeps the id that the checked-in R.java gives it: this script
# writes a public.xml (and an ids.xml for ids made with @+id) into a copy of res/ before packing.
# Usage: bash tools/pack-res.sh <framework-res.apk> [<build directory>]
set -euo pipefail
cd "$(dirname "$0")/.."
fw=${1:-/usr/share/android-framework-res/framework-res.apk}
out=${2:-target}
res=$out/res
rm -rf "$res" && mkdir -p "$out" && cp -r src/main/res "$res" && mkdir -p "$res/values"

# type name, one a line, for everything res/ defines
defined() {
  for f in "$res"/*/*; do
    d=$(basename "$(dirname "$f")"); t=${d%%-*}; n=$(basename "$f"); n=${n%%.*}
    [ "$t" = values ] || echo "$t $n"
  done
  cat "$res"/values*/*.xml | tr '\n' ' ' | grep -oE '<(string|color|dimen|style|bool|integer|string-array|integer-array|array|item type="[a-z]+")[^>]* name="[^"]+"' |
    sed -E 's/<(string-array|integer-array)/<array/; s/<item type="([a-z]+)"/<\1/; s/^<([a-z]+)[^>]* name="([^"]+)"/\1 \2/'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$res" | sed 's#@+id/#id #' || true
}

# type name id, one a line, from R.java
awk '/public static final class/ { t = $5 } /public static final int / { sub(/;.*/, ""); sub(/.* int /, ""); gsub(/ /, ""); split($0, a, "="); print t, a[1], a[2] }' \
  src/main/java/com/torbenex/numb/R.java > "$out/r-ids.txt"

defined | sort -u | awk 'NR == FNR { id[$1 " " $2] = $3; next }
  { k = $1 " " $2; gsub(/\./, "_", k); if (k in id) print $1, $2, id[k] }' "$out/r-ids.txt" - > "$out/public.txt"

{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '{ printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, $3 + 0 }' "$out/public.txt"
  echo '</resources>'; } > "$res/values/public.xml"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '$1 == "id" { printf "  <item type=\"id\" name=\"%s\"/>\n", $2 }' "$out/public.txt"
  echo '</resources>'; } > "$res/values/gen-ids.xml"

aapt package -f -M src/main/AndroidManifest.xml -S "$res" -I "$fw" -F "$out/numb.ap_"
