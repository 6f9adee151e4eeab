#!/usr/bin/env python3
# Makes the sample Sunday reading files (texts of this project's own, not lectionary text) and the
# Sunday download list, with the project's DES key through the test helper Reading_File_Encrypter.
# Run from the repo root: python3 stubs/storage/make_readings.py
import os, subprocess, tempfile

LIST_VERSION = "20211201"
VERSIONS = ["UK", "MY"]
# DAYKEY: (cycle, title, first reading ref, psalm ref, second reading ref, gospel ref, evangelist)
DAYS = {
    "ADV3": ("B", "THIRD SUNDAY OF ADVENT", "Isaiah 2:1-4", "Psalm 8:1-3", "Romans 5:1-4", "John 3:1-5", "John"),
    "ADV4": ("B", "FOURTH SUNDAY OF ADVENT", "Micah 4:1-3", "Psalm 23:1-3", "Galatians 4:1-4", "Luke 2:1-4", "Luke"),
    "FAMI": ("B", "THE HOLY FAMILY", "Sirach 2:1-4", "Psalm 121:1-3", "Hebrews 2:1-4", "Matthew 5:1-4", "Matthew"),
    "XMAS": ("X", "THE NATIVITY OF THE LORD", "Isaiah 9:1-3", "Psalm 96:1-3", "Ephesians 2:1-4", "Mark 1:1-4", "Mark"),
}
# DAYKEY: mass sections (anchor, red mass time label, bold line under it, then the readings as in DAYS), in the form
# Utils.extract_Mass_Time_Headers parses. convert_Text_To_Speakable pairs each bold header with the next bold text,
# so the label gets its own bold line, and a plain line after it keeps the next pair on FIRST READING.
MASSES = {
    "XMAS": [("night", "MASS DURING THE NIGHT", "Readings at night", "Isaiah 9:1-3", "Psalm 96:1-3", "Romans 8:1-3", "Luke 2:1-4", "Luke"),
             ("day", "MASS DURING THE DAY", "Readings by day", "Isaiah 52:1-3", "Psalm 98:1-3", "Hebrews 1:1-4", "John 1:1-5", "John")],
}
MASS_HEAD = ('<a name="mass_{anchor}"></a><br>\n<b><font color="#FF0000">{label}</font></b><br>\n<b>{line}</b><br>\n'
             'Sample note of this project: the readings of this mass follow.<br>\n')
BLOCK = ('<hr><b>{h}</b><br>\n<b>{ref}</b><br>\nA reading from {src}.<br>\n'
         'Sample words of this project for the {what} of {title} ({smv}), written for testing the app.<br>\n'
         '<font color="#0000FF">-R. {resp}</font><br>\n')


def plain_text(smv, key, title, *refs):
    sections = ([MASS_HEAD.format(anchor=m[0], label=m[1], line=m[2]) + readings(smv, title + ", " + m[1], *m[3:])
                 for m in MASSES[key]] if key in MASSES else [readings(smv, title, *refs)])
    return title + '|V_' + LIST_VERSION + '<br>' + "".join(sections)


def readings(smv, title, r1, ps, r2, gos, evang):
    return (BLOCK.format(h="FIRST READING", ref=r1, src="the book of " + r1.split(" ")[0], what="first reading",
                         title=title, smv=smv, resp="We give thanks.")
            + '<hr><b>RESPONSORIAL PSALM</b><br>\n<b>' + ps + '</b><br>\n'
            + '<font color="#0000FF">-R. Come, Lord, and light our way.</font><br>\n'
            + 'Sample verse of this project: the hills are glad and the valleys sing.<br>\n'
            + BLOCK.format(h="SECOND READING", ref=r2, src="the letter to the " + r2.split(" ")[0], what="second reading",
                           title=title, smv=smv, resp="We give thanks.")
            + BLOCK.format(h="GOSPEL", ref=gos, src="the holy Gospel according to " + evang, what="gospel",
                           title=title, smv=smv, resp="We listen and give praise."))


root = os.getcwd()
out_dir = os.path.join(root, "stubs/storage/download/sunday_update")
names, args = [], []
with tempfile.TemporaryDirectory() as tmp:
    for smv in VERSIONS:
        for key, (cycle, title, r1, ps, r2, gos, evang) in DAYS.items():
            name = smv + "_" + cycle + "_" + key + "_1.md5"
            plain = os.path.join(tmp, name + ".txt")
            with open(plain, "w", encoding="utf-8", newline="\n") as f:
                f.write(plain_text(smv, key, title, r1, ps, r2, gos, evang))
            names.append(name)
            args += [plain, os.path.join(out_dir, name)]
    subprocess.run(["java", "src/test/java/mhc/com/mysundaymissal/Reading_File_Encrypter.java"] + args, check=True)

for list_path in ["stubs/storage/download/sunday_list_" + LIST_VERSION + ".txt",
                  "src/main/assets/misc/sunday_list_" + LIST_VERSION + ".txt"]:
    os.makedirs(os.path.dirname(list_path), exist_ok=True)
    with open(list_path, "w", newline="\n") as f:
        f.write("\n".join(names) + "\n")
