#!/usr/bin/env bash
# Builds the device stand-ins written in C (stubs/native/*.c) into target/native, one library each.
set -euo pipefail
target=$1
mkdir -p "$target/native"
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for src in stubs/native/*.c; do
    [ -f "$src" ] || continue
    name=$(basename "$src" .c)
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/lib$name.so" "$src" -lpthread
done
