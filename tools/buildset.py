#!/usr/bin/env python3
"""Finds the files of src/main/java that compile together (drops each file with a javac error and
compiles again until none is left), then writes the others as the compiler's excludes in pom.xml
between the BUILDSET markers. Run from the project's root after `mvn generate-sources`."""
import glob, os, re, subprocess, sys, tempfile

tmp = tempfile.mkdtemp()
subprocess.run(["mvn", "-q", "-B", "-o", "dependency:build-classpath", "-Dmdep.outputFile=" + tmp + "/cp"],
               stdout=subprocess.DEVNULL)
cp = open(tmp + "/cp").read().strip()
root = "src/main/java/"
srcs = [p for p in glob.glob(root + "**/*.java", recursive=True)
        if not os.path.basename(p).startswith("R$") and not re.search(r"\.\d+\.java$", p)]
extra = glob.glob("stubs/**/*.java", recursive=True) + glob.glob("target/generated-sources/**/*.java", recursive=True)
ok = set(srcs)
while True:
    open(tmp + "/srcs", "w").write("\n".join(sorted(ok) + extra))
    r = subprocess.run(["javac", "-encoding", "UTF-8", "-nowarn", "-proc:none", "-Xmaxerrs", "100000", "-d", tmp + "/cls",
                        "-cp", cp, "@" + tmp + "/srcs"], capture_output=True, text=True)
    bad = {l.split(":")[0] for l in (r.stdout + r.stderr).splitlines() if re.match(r"\S+\.java:\d+: error:", l)}
    if bad - ok:
        sys.exit("errors outside src/main/java:\n" + r.stdout + r.stderr)
    if not bad:
        break
    ok -= bad
out = sorted(p[len(root):] for p in set(srcs) - ok)
pom = open("pom.xml").read()
block = "".join(f"            <exclude>{p}</exclude>\n" for p in out)
pom = re.sub(r"(<!-- BUILDSET start[^\n]*\n).*?(\s*<!-- BUILDSET end)", lambda m: m.group(1) + block.rstrip("\n") + m.group(2),
             pom, flags=re.S)
open("pom.xml", "w").write(pom)
print(f"{len(ok)} files in the build, {len(out)} out")
