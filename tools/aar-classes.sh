#!/bin/sh
# Does for each aar in $1 what an Android build does, so that javac and Robolectric can use it:
# takes its classes.jar out into the class folder $2 and makes its R class from its R.txt.
set -e
aars=$1
out=$2
work=$aars/unpacked
rm -rf "$work"
mkdir -p "$out" "$work"
for aar in "$aars"/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar" classes.jar AndroidManifest.xml R.txt)
    if [ -f "$dir/classes.jar" ]; then
        (cd "$out" && jar xf "$dir/classes.jar")
    fi
    [ -s "$dir/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    src=$work/src/$(echo "$pkg" | tr . /)
    mkdir -p "$src"
    awk -v pkg="$pkg" '
        !($2 in body) { types[++n] = $2 }
        $1 == "int[]" { value = $0; sub(/^[^{]*/, "", value); body[$2] = body[$2] "        public static int[] " $3 " = " value ";\n" }
        $1 == "int" { body[$2] = body[$2] "        public static int " $3 " = " $4 ";\n" }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (i = 1; i <= n; i++) printf "    public static final class %s {\n%s    }\n", types[i], body[types[i]]
            print "}"
        }' "$dir/R.txt" > "$src/R.java"
done
find "$work/src" -name R.java > "$work/sources"
javac -nowarn -encoding UTF-8 -d "$out" @"$work/sources"
