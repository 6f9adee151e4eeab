#!/usr/bin/env python3
# Makes the sample weekday reading files (texts of this project's own, not lectionary text) and the
# weekday download list, with the project's DES key through the test helper Reading_File_Encrypter.
# Names: <WMV>_X_ADVX_<day>_<ver>.md5 (17-24 December), <WMV>_<1|2>_<OTnn>_<1..6>_<ver>.md5 (ordinary
# weeks, 1 = Year I, 2 = Year II), <WMV>_0_<MMDD>_0_<ver>.md5 (feast days).
# Run from the repo root: python3 stubs/storage/make_weekday_readings.py
import os, subprocess, tempfile

LIST_VERSION = "20211201"
VERSIONS = ["UK", "MY"]
# name part: (title, first reading ref, gospel ref, evangelist)
DAYS = {"X_ADVX_" + str(d): ("ADVENT WEEKDAY - " + str(d) + " DECEMBER", "Isaiah 11:1-" + str(d - 13),
                             "Luke 1:" + str(d) + "-" + str(d + 3), "Luke") for d in range(17, 25)}
DAYS["1_OT05_1"] = ("MONDAY OF THE 5TH WEEK IN ORDINARY TIME", "Genesis 1:1-5", "Mark 6:1-4", "Mark")
DAYS["1_OT05_2"] = ("TUESDAY OF THE 5TH WEEK IN ORDINARY TIME", "Genesis 2:1-4", "Mark 7:1-4", "Mark")
DAYS["0_1221_0"] = ("SAINT PETER CANISIUS", "Wisdom 7:1-4", "Matthew 5:1-4", "Matthew")
BLOCK = ('<hr><b>{h}</b><br>\n<b>{ref}</b><br>\nA reading from {src}.<br>\n'
         'Sample words of this project for {title} ({wmv}), written for testing the app.<br>\n'
         '<font color="#0000FF">-R. {resp}</font><br>\n')

root = os.getcwd()
out_dir = os.path.join(root, "stubs/storage/download/weekday_update")
os.makedirs(out_dir, exist_ok=True)
names, args = [], []
with tempfile.TemporaryDirectory() as tmp:
    for wmv in VERSIONS:
        for key, (title, r1, gos, evang) in DAYS.items():
            name = wmv + "_" + key + "_1.md5"
            plain = os.path.join(tmp, name + ".txt")
            with open(plain, "w", encoding="utf-8", newline="\n") as f:
                f.write(title + '|V_' + LIST_VERSION + '<br>'
                        + BLOCK.format(h="FIRST READING", ref=r1, src="the book of " + r1.split(" ")[0],
                                       title=title, wmv=wmv, resp="We give thanks.")
                        + BLOCK.format(h="GOSPEL", ref=gos, src="the holy Gospel according to " + evang,
                                       title=title, wmv=wmv, resp="We listen and give praise."))
            names.append(name)
            args += [plain, os.path.join(out_dir, name)]
    subprocess.run(["java", "src/test/java/mhc/com/mysundaymissal/Reading_File_Encrypter.java"] + args, check=True)

for list_path in ["stubs/storage/download/weekday_list_" + LIST_VERSION + ".txt",
                  "src/main/assets/misc/weekday_list_" + LIST_VERSION + ".txt"]:
    with open(list_path, "w", newline="\n") as f:
        f.write("\n".join(names) + "\n")
