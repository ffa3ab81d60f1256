#!/usr/bin/env bash
# Builds the native stand-ins (see demodulator.c and extract.c) into the folder given, with the
# machine's gcc against the JDK's JNI headers.
set -euo pipefail
out=$1
here=$(dirname "$0")
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
cc() { gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$@"; }
cc -o "$out/libSDSPlusCore.so" "$here/demodulator.c" -lpthread
for core in WM REF CNC; do
    cc -DCORE_CLASS=SDSPlusCore$core -o "$out/libSDSPlusCore$core.so" "$here/extract.c"
done
