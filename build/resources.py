#!/usr/bin/env python3
"""Build step (run by Maven at generate-sources): unpacks the AAR libraries that Maven has
copied to target/aars, puts their classes in target/libclasses and target/classes, normalises their resources for
Debian's aapt, then runs aapt over the app's and the libraries' resources. That gives R.java
for com.weltaren and each library package (target/generated-sources/r) and the resource apk
that Robolectric loads (named in com/android/tools/test_config.properties)."""
import glob, os, re, shutil, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, "target")
aars = os.path.join(target, "aars")
classes = os.path.join(target, "libclasses")
libres = os.path.join(target, "libres")
gen = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
framework = "/usr/share/android-framework-res/framework-res.apk"


def normalise(text):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r'<attr\s+format="[^"]*"\s+name="android:', '<attr name="android:', text)
    text = re.sub(r'(<attr\s+name="android:[^"]*")\s+format="[^"]*"', r"\1", text)
    return text.replace('"@id/', '"@+id/')


packages, resdirs = [], []
for name in sorted(glob.glob(os.path.join(aars, "*.aar"))):
    aar, stamp = name[:-4], "%d %d" % (os.path.getsize(name), os.path.getmtime(name))
    if not os.path.exists(os.path.join(aar, ".stamp")) or open(os.path.join(aar, ".stamp")).read() != stamp:
        shutil.rmtree(aar, ignore_errors=True)
        with zipfile.ZipFile(name) as z:
            z.extractall(aar)
        with open(os.path.join(aar, ".stamp"), "w") as fh:
            fh.write(stamp)
    os.makedirs(classes, exist_ok=True)
    for jar in [os.path.join(aar, "classes.jar")] + glob.glob(os.path.join(aar, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if n.endswith(".class")])
    res = os.path.join(aar, "res")
    if os.path.isdir(res) and os.listdir(res):
        out = os.path.join(libres, os.path.basename(aar))
        shutil.rmtree(out, ignore_errors=True)
        shutil.copytree(res, out)
        for f in glob.glob(os.path.join(out, "*", "*.xml")):
            with open(f, encoding="utf-8") as fh:
                text = fh.read()
            with open(f, "w", encoding="utf-8") as fh:
                fh.write(normalise(text))
        resdirs.append(out)
        with open(os.path.join(aar, "AndroidManifest.xml"), encoding="utf-8") as fh:
            packages.append(re.search(r'package="([^"]+)"', fh.read()).group(1))

shutil.copytree(classes, os.path.join(target, "classes"), dirs_exist_ok=True)

apk = os.path.join(target, "resources.ap_")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", manifest, "-I", framework, "-J", gen, "-F", apk, "-S", os.path.join(root, "src", "main", "res")]
for d in resdirs:
    cmd += ["-S", d]
extra = sorted(set(packages) - {"com.weltaren"}) + ["com.longtailvideo.jwplayer"]
cmd += ["--extra-packages", ":".join(extra)]
with open(os.path.join(target, "extra-packages.txt"), "w") as fh:
    fh.write("\n".join(extra) + "\n")
if subprocess.call(cmd) != 0:
    sys.exit("aapt failed")

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as fh:
    fh.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.weltaren\n"
             % (manifest, apk))
