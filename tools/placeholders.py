#!/usr/bin/env python3
"""Writes a plain placeholder PNG (one solid rounded shape, 24x24) for each drawable name given on
stdin that has no file yet in src/main/res/drawable. The colour comes from the name, so that two
images (for example a control's normal and pressed states) differ."""
import hashlib, os, struct, sys, zlib

out = sys.argv[1] if len(sys.argv) > 1 else "src/main/res/drawable"
os.makedirs(out, exist_ok=True)

def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

def png(rgb, size=24):
    rows = b""
    for y in range(size):
        row = b"\0"
        for x in range(size):
            corner = min(x, size - 1 - x) + min(y, size - 1 - y) < 3
            row += bytes(rgb) + (b"\0" if corner else b"\xff")
        rows += row
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))

for name in sys.stdin.read().split():
    if any(os.path.exists(os.path.join(out, name + ext)) for ext in (".png", ".xml", ".9.png", ".jpg")):
        continue
    h = hashlib.md5(name.encode()).digest()
    rgb = (64 + h[0] % 160, 64 + h[1] % 160, 64 + h[2] % 160)   # mid tones: dark or light text stays readable
    open(os.path.join(out, name + ".png"), "wb").write(png(rgb))
