#!/usr/bin/env bash
# One command for a clean clone (developers and CI): installs Debian's aapt + framework-res.apk
# (+ unzip) when missing, then builds and runs all tests with Maven.
set -euo pipefail
cd "$(dirname "$0")"
missing=()
command -v aapt >/dev/null || missing+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
command -v unzip >/dev/null || missing+=(unzip)
if [ ${#missing[@]} -gt 0 ]; then
  SUDO=; [ "$(id -u)" -eq 0 ] || SUDO=sudo
  $SUDO apt-get update
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y --no-install-recommends "${missing[@]}"
fi
exec mvn -B -ntp verify "$@"
