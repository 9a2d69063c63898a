#!/bin/bash
# Puts DIR/'C:\Program Files (x86)\ExampleSoft\smart time 9.0\main.exe' -> main-exe.sh, the stand-in
# for the desktop product's main.exe, so that with DIR on PATH views/tools/Calculation.java finds it.
# Usage: stubs/link-main-exe.sh DIR   (then: PATH="DIR:$PATH")
set -e
mkdir -p "$1"
ln -sf "$(cd "$(dirname "$0")" && pwd)/main-exe.sh" "$1/C:\\Program Files (x86)\\ExampleSoft\\smart time 9.0\\main.exe"
