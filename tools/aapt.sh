#!/usr/bin/env bash
# Makes R and the packaged resources (manifest, res, assets) with Debian's aapt, for the build and
# for Robolectric (com/android/tools/test_config.properties on the test classpath).
# It also takes the classes out of androidx.test:monitor, which Robolectric needs and Maven serves
# only as an aar.
# Usage: tools/aapt.sh [build directory] [local Maven repository]
set -euo pipefail
cd "$(dirname "$0")/.."
out=$(mkdir -p "${1:-target}" && cd "${1:-target}" && pwd)
gen=$out/generated-sources/aapt
rm -rf "$gen" && mkdir -p "$gen" "$out/test-classes/com/android/tools"
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages com.google.android.gms:com.vungle.mediation -F "$out/resources.ap_"
# aapt keeps type 0x01 for attr, but ResourceIds fixes anim at 0x7f01000e: public.xml puts anim at
# type 0x02, and here attr and anim swap their type ids in the resource table and in R.
python3 - "$out/resources.ap_" "$gen" <<'PY'
import os, re, struct, sys, zipfile
apk, gen = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(apk) as z:
    entries = [(i, z.read(i)) for i in z.infolist()]
arsc = bytearray(next(d for i, d in entries if i.filename == 'resources.arsc'))
u16 = lambda o: struct.unpack_from('<H', arsc, o)[0]
u32 = lambda o: struct.unpack_from('<I', arsc, o)[0]
pkg = u16(2) + u32(u16(2) + 4)              # table header, then the global string pool
pool = pkg + u32(pkg + 268)                 # the package's type string pool
count, utf8, start = u32(pool + 8), u32(pool + 16) & 0x100, pool + u32(pool + 20)
def name(i):
    o = start + u32(pool + 28 + 4 * i)
    return bytes(arsc[o + 2:o + 6]).decode() if utf8 else arsc[o + 2:o + 10].decode('utf-16-le')
ids = {name(i): i for i in range(count) if name(i) in ('attr', 'anim')}
a, b = ids['attr'], ids['anim']
oa, ob = pool + 28 + 4 * a, pool + 28 + 4 * b
arsc[oa:oa + 4], arsc[ob:ob + 4] = arsc[ob:ob + 4], arsc[oa:oa + 4]
swap = {a + 1: b + 1, b + 1: a + 1}
o, end = pkg + u16(pkg + 2), pkg + u32(pkg + 4)
while o < end:
    if u16(o) in (0x0201, 0x0202) and arsc[o + 8] in swap:
        arsc[o + 8] = swap[arsc[o + 8]]
    o += u32(o + 4)
with zipfile.ZipFile(apk, 'w') as z:
    for info, data in entries:
        z.writestr(info, bytes(arsc) if info.filename == 'resources.arsc' else data)
hexes = {'0x7f%02x' % k: '0x7f%02x' % v for k, v in swap.items()}
for root, _, files in os.walk(gen):
    for f in files:
        p = os.path.join(root, f)
        s = open(p).read()
        open(p, 'w').write(re.sub('0x7f0[%d%d]' % (a + 1, b + 1), lambda m: hexes[m.group(0)], s))
PY
python3 - "${2:-$HOME/.m2/repository}/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" "$out/androidx-test-monitor.jar" <<'PY'
import sys, zipfile
open(sys.argv[2], 'wb').write(zipfile.ZipFile(sys.argv[1]).read('classes.jar'))
PY
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.agrmrm.carrace716.uc
PROPS
