#!/usr/bin/env python3
"""Android part of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin
copied to target/aar, puts their classes into target/classes, links the app's and the libraries'
resources with Debian's aapt into target/resources.ap_ and R.java, writes each library's R class with
the app's final ids, and tells Robolectric where the manifest and the resources are."""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
aars = os.path.join(target, "aar")
unpacked = os.path.join(target, "aar-unpacked")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
symbols = os.path.join(target, "r-symbols")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
framework = "/usr/share/android-framework-res/framework-res.apk"
apk = os.path.join(target, "resources.ap_")
APP_PACKAGE = "minesoft.grandmaescapemod"


def fix_resources(res):
    """aapt v1 reads older resource forms than the AARs were built with."""
    for folder, _, files in os.walk(res):
        values = os.path.basename(folder).startswith("values")
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(folder, name)
            text = open(path, encoding="utf-8").read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
            if not values:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, "w", encoding="utf-8").write(new)


def unpack():
    shutil.rmtree(unpacked, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    libraries = []
    for aar in sorted(os.listdir(aars)):
        if not aar.endswith(".aar"):
            continue
        out = os.path.join(unpacked, aar[:-4])
        with zipfile.ZipFile(os.path.join(aars, aar)) as z:
            z.extractall(out)
        for folder, _, files in os.walk(out):
            for name in files:
                if name.endswith(".jar"):
                    with zipfile.ZipFile(os.path.join(folder, name)) as jar:
                        for entry in jar.namelist():
                            if entry.endswith((".class", ".kotlin_module")):
                                jar.extract(entry, classes)
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            fix_resources(res)
        package = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
        libraries.append((out, package))
    return libraries


def link(libraries):
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(symbols, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest, "-I", framework, "-S", os.path.join(base, "src", "main", "res")]
    for out, _ in libraries:
        if os.path.isdir(os.path.join(out, "res")):
            command += ["-S", os.path.join(out, "res")]
    command += ["-J", gen, "--output-text-symbols", symbols, "-F", apk]
    subprocess.run(command, check=True)


def library_r_classes(libraries):
    """Each library's R holds the entries of its R.txt, with the ids that aapt gave the app."""
    final = {}
    for line in open(os.path.join(symbols, "R.txt")):
        kind, type_, name, value = line.rstrip("\n").split(" ", 3)
        final[(type_, name)] = (kind, value)
    for out, package in libraries:
        r_txt = os.path.join(out, "R.txt")
        if package == APP_PACKAGE or not os.path.isfile(r_txt):
            continue
        types = {}
        for line in open(r_txt):
            parts = line.split(" ", 3)
            if len(parts) == 4 and (parts[1], parts[2]) in final:
                types.setdefault(parts[1], []).append(parts[2])
        if not types:
            continue
        java = ["package %s;" % package, "public final class R {"]
        for type_, names in types.items():
            java.append("  public static final class %s {" % type_)
            for name in names:
                kind, value = final[(type_, name)]
                java.append("    public static final %s %s = %s;" % (kind, name, value))
            java.append("  }")
        java.append("}")
        folder = os.path.join(gen, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        open(os.path.join(folder, "R.java"), "w").write("\n".join(java) + "\n")


def robolectric_config():
    folder = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, APP_PACKAGE))


libraries = unpack()
link(libraries)
library_r_classes(libraries)
robolectric_config()
