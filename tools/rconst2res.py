#!/usr/bin/env python3
"""Turns the constants of R$<type>.java files into aapt pins.

Usage: tools/rconst2res.py RES_VALUES_DIR R$id.java R$drawable.java ...
Writes public_pinned.xml (<public type name id>) and ids_pinned.xml (<item type="id">) into
RES_VALUES_DIR, so that aapt's generated R carries the same names and numbers.
"""
import os, re, sys

out_dir, files = sys.argv[1], sys.argv[2:]
pub, ids = [], []
for path in files:
    rtype = re.search(r"R\$(\w+)\.java$", path).group(1)
    for name, value in re.findall(r"public static final int (\w+)\s*=\s*(-?\w+);", open(path).read()):
        pub.append(f'  <public type="{rtype}" name="{name}" id="0x{int(value, 0) & 0xffffffff:08x}"/>')
        if rtype == "id":
            ids.append(f'  <item type="id" name="{name}"/>')
with open(os.path.join(out_dir, "public_pinned.xml"), "w") as f:
    f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- made by tools/rconst2res.py -->\n<resources>\n"
            + "\n".join(pub) + "\n</resources>\n")
with open(os.path.join(out_dir, "ids_pinned.xml"), "w") as f:
    f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- made by tools/rconst2res.py -->\n<resources>\n"
            + "\n".join(ids) + "\n</resources>\n")
