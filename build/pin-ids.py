#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each resource that src/main/res defines to the id
that the AppResources classes give it, so that the numbers the code keeps stay valid.
Usage: build/pin-ids.py BASEDIR (run by build/android-res.sh before aapt2)."""
import glob, os, re, sys

BASE = sys.argv[1] if len(sys.argv) > 1 else "."
JAVA = os.path.join(BASE, "src/main/java/com/brirebex")
RES = os.path.join(BASE, "src/main/res")
OUT = os.path.join(RES, "values/public.xml")
# nested class of each AppResources -> resource type
TYPES = {
    "StringResources": "string", "ResourceStrings": "string",
    "DrawableResources": "drawable", "Drawable": "drawable",
    "RawResources": "raw", "Raw": "raw",
    "ActivityLayoutResources": "menu",
    "LayoutResources": "layout", "Layout": "layout",
    "IdResources": "id", "Id": "id",
    "ColorResources": "color", "Color": "color",
    "Animation": "anim", "ArrayRes": "array", "Style": "style",
}


def known_ids():
    ids = {}
    for f in ("salienteyeremote", "salienteyecommon", "payments"):
        cls = None
        for line in open(os.path.join(JAVA, f, "AppResources.java"), encoding="utf-8"):
            m = re.match(r"\s*public static final class (\w+)", line)
            if m:
                cls = TYPES.get(m.group(1))
                continue
            m = re.match(r"\s*(?:public static final int\s+)?(\w+)\s*=\s*(\d+)\s*;", line)
            if m and cls:
                key = (cls, m.group(1))
                value = int(m.group(2))
                if ids.get(key, value) != value:
                    sys.exit("pin-ids: %s/%s has two ids" % key)
                ids[key] = value
    return ids


def defined():
    found = set()
    for d in glob.glob(os.path.join(RES, "*")):
        kind = os.path.basename(d).split("-")[0]
        for path in glob.glob(os.path.join(d, "*")):
            if path == OUT:
                continue
            text = open(path, encoding="utf-8", errors="replace").read() if path.endswith(".xml") else ""
            if kind == "values":
                for tag, name in re.findall(r"<(string-array|integer-array|array|string|color|style|dimen|item)\b[^>]*?name=\"([^\"]+)\"", text):
                    t = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                    if tag == "item":
                        m = re.search(r"<item\b[^>]*name=\"%s\"[^>]*type=\"(\w+)\"|<item\b[^>]*type=\"(\w+)\"[^>]*name=\"%s\"" % (re.escape(name), re.escape(name)), text)
                        if not m:
                            continue
                        t = m.group(1) or m.group(2)
                    found.add((t, name.replace(".", "_") if t == "style" else name))
            else:
                found.add((kind, os.path.splitext(os.path.basename(path))[0].split(".")[0]))
            found.update(("id", i) for i in re.findall(r"@\+id/(\w+)", text))
    return found


def main():
    ids = known_ids()
    rows = sorted((ids[k], k) for k in defined() if k in ids)
    text = '<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by build/pin-ids.py from the AppResources classes; do not edit. -->\n<resources>\n'
    for value, (t, name) in rows:
        text += '    <public type="%s" name="%s" id="0x%08x" />\n' % (t, name, value)
    text += "</resources>\n"
    old = open(OUT, encoding="utf-8").read() if os.path.exists(OUT) else None
    if old != text:
        open(OUT, "w", encoding="utf-8").write(text)


main()
