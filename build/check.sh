#!/bin/bash
# Compile-checks the given .java files against android-all, the libraries, R and the stubs,
# with -sourcepath over src/main/java and stubs/, into a throwaway folder. Errors of other
# files that they pull in show too. Usage: bash build/check.sh path/A.java [path/B.java ...]
cd "$(dirname "$0")/.."
[ -s target/cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
[ -d target/libclasses ] || python3 build/resources.py >/dev/null
out=$(mktemp -d)
gen=$(mktemp -d)
python3 - "$gen" <<'PY' >/dev/null 2>&1
import subprocess, sys, glob, os
root = os.getcwd()
dirs = ["src/main/res"] + sorted(glob.glob("target/libres/*"))
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
       "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", sys.argv[1]]
for d in dirs: cmd += ["-S", d]
pk = [l.strip() for l in open("target/extra-packages.txt")] if os.path.exists("target/extra-packages.txt") else []
if pk: cmd += ["--extra-packages", ":".join(pk)]
r = subprocess.run(cmd, capture_output=True, text=True)
sys.stdout.write(r.stderr)
PY
if ! find "$gen" -name R.java | grep -q .; then
  echo "aapt failed on src/main/res; its errors:"; python3 build/resources.py 2>&1 | grep -i error | head -20
  gen=target/generated-sources/r
fi
javac -nowarn -Xmaxerrs 2000 -proc:none -implicit:none -d "$out" \
  -cp "target/libclasses:$(cat target/cp.txt)" \
  -sourcepath "src/main/java:src/test/java:stubs/jwplayer/src/main/java:stubs/ui/src/main/java:stubs/server/src/main/java" \
  $(find "$gen" -name R.java) "$@" 2>&1 | grep -v '^Note:'
rc=${PIPESTATUS[0]}
rm -rf "$out"; [ "$gen" != target/generated-sources/r ] && rm -rf "$gen"
exit $rc
