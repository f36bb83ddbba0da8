#!/bin/bash
# Maven puts no AAR on a class path: unpacks the AARs of target/aar, puts their classes in
# target/classes, and links all res/ folders with aapt into target/app.apk and R in target/r.
set -e
cd target
mkdir -p classes r
res= pkgs=
for aar in aar/*.aar; do
	dir=${aar%.aar}
	unzip -qo "$aar" -d "$dir"
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -qo "$jar" -d classes
	done
	# androidx.core's resources clash with support-compat's: only its classes are used.
	if [ -d "$dir/res" ] && [[ $dir != *androidx.core* ]]; then
		res="$res -S $dir/res"
		pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
	fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M ../src/main/AndroidManifest.xml \
	-S ../src/main/res $res -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk
