/*
 * Builds, for one year, a sorted list of comma-separated day records (date, key, cycle, name,
 * missal index) that runs from Advent of the previous year through Christ the King.
 * create_Calendar first derives the movable dates from Easter, Christ the King and Epiphany
 * through Utils. It then counts the Ordinary Time Sundays in two loops, one before Lent and one
 * after Corpus Christi, and passes each day to add_Day_Into_Arraylist. That helper writes into one
 * of two static lists, chosen by the static booForSunday flag, which create_Calendar must set
 * first. The helper skips any date already present, so the order of the add calls decides which
 * celebration keeps a shared date. The chosen list is sorted and the static list itself is
 * returned; the next call with the same flag clears and refills it.
 */
package mhc.com.mysundaymissal;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Holds only static state and static methods, and nothing here uses the Activity instance, so
 * callers use create_Calendar on the class directly.
 */
class MyCalendar extends Activity {
    // Initialize Arraylists
    private static final ArrayList<String>        ary_SD_Days_Of_Obligation   = new ArrayList<>();
    /**
     * Same record format for the weekday variant. It is kept apart from the Sunday list, so a call
     * with one flag value leaves the other list untouched.
     */
    private static final ArrayList<String>        ary_WD_Days_Of_Obligation   = new ArrayList<>();

    /**
     * Copied from boo_For_Sunday at the start of create_Calendar and read by
     * add_Day_Into_Arraylist to pick its target list. It reflects whichever call set it last.
     */
    private static boolean booForSunday = false;

    /**
     * Computes every date first, then clears the selected list, adds the days in a fixed priority
     * order and sorts. Advent, Christmas, Holy Family and the Immaculate Conception use int_Year -
     * 1, so the result for 2024 starts in late 2023. A str_Diocese of 'AU' or 'US2' moves the
     * Ascension to Sunday. A str_Country of 'US' changes only the cycle stored for All Souls.
     */
    static ArrayList<String> create_Calendar( int int_Year, String str_Country, String str_Diocese, boolean boo_For_Sunday ) {
        Calendar calDate;               Calendar calEaster;             Calendar calAshWednesday;
        Calendar calPalmSunday;         Calendar calHolyThursday;       Calendar calGoodFriday;     Calendar calEasterVigil;
        Calendar calPentecostSunday;    Calendar calTrinitySunday;      Calendar calCorpusChristi;  Calendar calAscension;
        Calendar calChristTheKing;      Calendar calPrevChristTheKing;
        Calendar calAdvent1;            Calendar calAdvent2;            Calendar calAdvent3;
        Calendar calAdvent4;            Calendar calAdvent5;            Calendar calHolyFamily;
        Calendar calEpiphanyOfTheLord;  Calendar calEpiphanyOfTheLord2;
        Calendar calBaptismOfTheLord;   Calendar calPresentationOfTheLord;
        Calendar calLent1;              Calendar calLent2;              Calendar calLent3;          Calendar calLent4;  Calendar calLent5;
        Calendar calEaster2;            Calendar calEaster3;            Calendar calEaster4;        Calendar calEaster5;
        Calendar calEaster6;            Calendar calEaster7;
        Calendar calOT02;               Calendar calOT03;               Calendar calOT04;           Calendar calOT05;   Calendar calOT06;
        Calendar calOT07;               Calendar calOT08;               Calendar calOT09;           Calendar calOT10;   Calendar calOT11;
        Calendar calOT12;               Calendar calOT13;               Calendar calOT14;           Calendar calOT15;   Calendar calOT16;
        Calendar calOT17;               Calendar calOT18;               Calendar calOT19;           Calendar calOT20;   Calendar calOT21;
        Calendar calOT22;               Calendar calOT23;               Calendar calOT24;           Calendar calOT25;   Calendar calOT26;
        Calendar calOT27;               Calendar calOT28;               Calendar calOT29;           Calendar calOT30;   Calendar calOT31;
        Calendar calOT32;               Calendar calOT33;               Calendar calChristmas;
        Calendar calAssumption;         Calendar calAllSaints;          Calendar calAllSouls;
        Calendar calMotherOfGod;        Calendar calBVMImmaculate;      Calendar calStJoseph;
        Calendar calAnnunciation;       Calendar calNatJohnBapt;        Calendar calStsPeterPaul;       Calendar calTransfig;
        Calendar calExaltation;         Calendar calSacredHeart;

        String   str_CycleABC;          String   str_Key;
        int      int_Offset;            int      int_Week;              int      int_Days;
        int      int_CompareOne;        int      int_CompareTwo;        int      int_FirstOTWeek;

        // Must be set before the first add_Day_Into_Arraylist call, because that helper has no
        // flag parameter of its own.
        booForSunday = boo_For_Sunday;

        // === DERIVE APPROPRIATE CYCLE ================================================================================================
        // Get appropriate cycle from 'Year'
        str_CycleABC = Utils.get_Cycle_ABC(int_Year);

        // The Easter-relative dates below each pass a day offset from this Easter Sunday. For
        // example, -7 is the Sunday before and +7 the Sunday after.
        calEaster =             Utils.calculate_Date_Of_Easter(int_Year);                       // Set date of Easter-Sunday
        calPalmSunday =         Utils.calculate_Date_From_Easter(int_Year,     -7);
        calHolyThursday =       Utils.calculate_Date_From_Easter(int_Year,     -3);
        calGoodFriday =         Utils.calculate_Date_From_Easter(int_Year,     -2);
        calEasterVigil =        Utils.calculate_Date_From_Easter(int_Year,     -1);
        calEaster2 =            Utils.calculate_Date_From_Easter(int_Year,     +7);
        calEaster3 =            Utils.calculate_Date_From_Easter(int_Year,     14);
        calEaster4 =            Utils.calculate_Date_From_Easter(int_Year,     21);
        calEaster5 =            Utils.calculate_Date_From_Easter(int_Year,     28);
        calEaster6 =            Utils.calculate_Date_From_Easter(int_Year,     35);
        // For 'AU' and 'US2' the Ascension is kept on the Sunday, replacing the 7th Sunday of Easter
        if (!str_Diocese.equals("AU") && !str_Diocese.equals("US2")) {
            // Offset 39 from Easter Sunday lands on a Thursday. The Sunday variant uses 42, the
            // Sunday that would otherwise be the 7th Sunday of Easter.
            calAscension =      Utils.calculate_Date_From_Easter(int_Year,     39);
            calEaster7 =        Utils.calculate_Date_From_Easter(int_Year,     42);
        } else {
            calAscension =      Utils.calculate_Date_From_Easter(int_Year,     42);
            // Left null only in this branch. The add for the 7th Sunday of Easter sits in the
            // opposite branch further down, so this null is never passed to the helper.
            calEaster7 =        null;
        }
        // Pentecost, Trinity and Corpus Christi are 7, 8 and 9 weeks after Easter. Corpus Christi
        // is the base from which the post-Pentecost Ordinary Time loop counts.
        calPentecostSunday =    Utils.calculate_Date_From_Easter(int_Year,     49);
        calTrinitySunday =      Utils.calculate_Date_From_Easter(int_Year,     56);
        calCorpusChristi =      Utils.calculate_Date_From_Easter(int_Year,     63);
        // -46 is 42 days back to a Sunday plus 4 more, which gives a Wednesday. The first Ordinary
        // Time loop stops at the first Sunday on or after this date.
        calAshWednesday =       Utils.calculate_Date_From_Easter(int_Year,     -46);
        // 68 is 63 + 5, the Friday after the Corpus Christi Sunday.
        calSacredHeart =        Utils.calculate_Date_From_Easter(int_Year,     68);


        // === CALCULATE DATE OF CHRIST THE KING (LAST SUNDAY OF THE ORDINARY SEASONS #34) ===============
        calChristTheKing =      Utils.calculate_Date_Of_Christ_The_King(int_Year); // Set date of Christ The King
        // The previous year's Christ the King anchors Advent, so the list spans Advent of int_Year
        // - 1 to Christ the King of int_Year.
        calPrevChristTheKing =  Utils.calculate_Date_Of_Christ_The_King(int_Year - 1);

        // === CALCULATE DATES OF ADVENT SUNDAYS, USING CHRIST THE KING OF THE PREVIOUS YEAR ================================
        calAdvent5 =        Utils.calculate_Calendar_Date_From_Given_Calendar_Date(calPrevChristTheKing, 35);
        calAdvent4 =        Utils.calculate_Calendar_Date_From_Given_Calendar_Date(calPrevChristTheKing, 28);
        calAdvent3 =        Utils.calculate_Calendar_Date_From_Given_Calendar_Date(calPrevChristTheKing, 21);
        calAdvent2 =        Utils.calculate_Calendar_Date_From_Given_Calendar_Date(calPrevChristTheKing, 14);
        calAdvent1 =        Utils.calculate_Calendar_Date_From_Given_Calendar_Date(calPrevChristTheKing, 7);

        // === CALCULATE DATE OF THE HOLY FAMILY (SUNDAY AFTER CHRISTMAS DAY OR 30th DECEMBER IF CHRISTMAS DAY IS A SUNDAY) ===========
        calChristmas =  Utils.reformat_String_Date_To_Calendar_Date(Integer.toString(int_Year - 1) + "1225", "yyyyMMdd"); // Set date of Christmas day
        Calendar baseCal = Calendar.getInstance();
        baseCal.setTime(calChristmas.getTime());

        // When Christmas is a Sunday, the next Sunday is 1 January, which Mary Mother of God
        // already holds. The fixed 30 December is used instead.
        if (baseCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            // Christmas Day is a Sunday, so set Holy Family to 30th December
            calHolyFamily = Utils.reformat_String_Date_To_Calendar_Date(Integer.toString(int_Year - 1) + "1230", "yyyyMMdd");
        } else {
            // Otherwise the date 35 days after the previous Christ the King is reused, the same
            // object held in calAdvent5.
            calHolyFamily = calAdvent5;
        }

        // Fixed-date solemnities of int_Year, each parsed from a yyyyMMdd string made of the year
        // plus a month-day suffix.
        calMotherOfGod =            Utils.reformat_String_Date_To_Calendar_Date(Integer.toString(int_Year) + "0101", "yyyyMMdd");
        calPresentationOfTheLord =  Utils.reformat_String_Date_To_Calendar_Date(Integer.toString(int_Year) + "0202", "yyyyMMdd");
        calAssumption =             Utils.reformat_String_Date_To_Calendar_Date(Integer.toString(int_Year) + "0815", "yyyyMMdd");
        calAllSaints =      Utils.reformat_String_Date_To_Calendar_Date(Integer.toString(int_Year) + "1101", "yyyyMMdd");
        calStJoseph =       Utils.reformat_String_Date_To_Calendar_Date(Integer.toString(int_Year) + "0319", "yyyyMMdd");
        calAnnunciation =   Utils.reformat_String_Date_To_Calendar_Date(Integer.toString(int_Year) + "0325", "yyyyMMdd");
        calNatJohnBapt =    Utils.reformat_String_Date_To_Calendar_Date(Integer.toString(int_Year) + "0624", "yyyyMMdd");
        calStsPeterPaul =   Utils.reformat_String_Date_To_Calendar_Date(Integer.toString(int_Year) + "0629", "yyyyMMdd");
        calTransfig =   Utils.reformat_String_Date_To_Calendar_Date(Integer.toString(int_Year) + "0806", "yyyyMMdd");
        calExaltation =   Utils.reformat_String_Date_To_Calendar_Date(Integer.toString(int_Year) + "0914", "yyyyMMdd");
        calAllSouls =   Utils.reformat_String_Date_To_Calendar_Date(Integer.toString(int_Year) + "1102", "yyyyMMdd");

        // Immaculate Conception (8th December of the previous year), moved to the Monday if it falls on a Sunday
        calBVMImmaculate =  Utils.reformat_String_Date_To_Calendar_Date(Integer.toString(int_Year - 1) + "1208", "yyyyMMdd");
        // The Advent Sundays are added long before this record. Without the move to 9 December, a
        // Sunday 8 December would already be taken and the Immaculate Conception record would be
        // dropped by the date check.
        if (calBVMImmaculate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calBVMImmaculate =  Utils.reformat_String_Date_To_Calendar_Date(Integer.toString(int_Year - 1) + "1209", "yyyyMMdd");
        }

        // === CALCULATE BBA: SET DATE OF SUNDAY AFTER BAPTISM OF THE LORD ================
        // Is EOTL either 7th or 8th January?
        calEpiphanyOfTheLord = Utils.calculate_Date_Of_EOTL(int_Year);
        // The day of the month alone picks the rule. On 7 or 8 January, int_Offset becomes 0 and
        // the Baptism is one day later. On any other day, int_Offset becomes 1 and the Baptism is
        // a week later. The single | evaluates both int comparisons, which gives the same result
        // as ||.
        int dayOfMonth = calEpiphanyOfTheLord.get(Calendar.DAY_OF_MONTH);
        if (dayOfMonth == 7 | dayOfMonth == 8) {
            int_Offset = 0; // Baptism of the Lord must be transferred to Monday, so OT02 must be the week after
            calBaptismOfTheLord = Utils.calculate_Calendar_Date_From_Given_Calendar_Date(calEpiphanyOfTheLord, 1);
        } else {
            int_Offset = 1; // Baptism of the Lord can be safely assigned to the following Sunday, so OT02 must be two weeks later
            calBaptismOfTheLord = Utils.calculate_Calendar_Date_From_Given_Calendar_Date(calEpiphanyOfTheLord, 7);
        }
        // Check if the date calculated above is a Sunday, otherwise take date of EOTL
        if (calBaptismOfTheLord.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calEpiphanyOfTheLord2 = calBaptismOfTheLord;
        } else {
            calEpiphanyOfTheLord2 = calEpiphanyOfTheLord;
        }


        // === CALCULATE OT SUNDAYS (UP TO LENT) ===========================================================================================
        int_Week = 2;
        int_Days = 7;
        // Every pre-Lent slot starts null, so the null checks further down can tell which weeks
        // the loop never reached.
        calOT02 = null;
        calOT03 = null;
        calOT04 = null;
        calOT05 = null;
        calOT06 = null;
        calOT07 = null;
        calOT08 = null;
        calOT09 = null;

        // Each pass tests one candidate Sunday. A candidate equal to the Presentation is not
        // stored, but its week number is still used up. That leaves the slot for that week null,
        // and the Presentation record stands in for it. Only weeks 2 to 9 have slots, so a larger
        // number falls through the switch and nothing is stored.
        do { // Calculate the Sundays in Ordinary Time until reaching Ash Wednesday
            // int_Days is the number of days to add to the Sunday after EOTL
            calDate =   Utils.calculate_Calendar_Date_From_Given_Calendar_Date(calEpiphanyOfTheLord2, int_Days);
            // Calendar.compareTo compares time instants, so equality needs matching time-of-day
            // fields as well as the same day.
            int_CompareOne =    calDate.compareTo(calAshWednesday);
            int_CompareTwo =    calDate.compareTo(calPresentationOfTheLord);

            // === EXCLUDE PRESENTATION OF THE LORD DATE, IN CASE IT COLLIDES WITH SUNDAY OT ===
            if (int_CompareTwo != 0) {
                // === INSERT RESPECTIVE SUNDAY INTO ARRAY, ACCORDING TO WEEK ===
                // Check for last calculated date is still earlier than Ash Wednesday
                if (int_CompareOne < 0) {
                    switch (int_Week) {
                        case 2:
                            calOT02 = calDate;
                            break;
                        case 3:
                            calOT03 = calDate;
                            break;
                        case 4:
                            calOT04 = calDate;
                            break;
                        case 5:
                            calOT05 = calDate;
                            break;
                        case 6:
                            calOT06 = calDate;
                            break;
                        case 7:
                            calOT07 = calDate;
                            break;
                        case 8:
                            calOT08 = calDate;
                            break;
                        case 9:
                            calOT09 = calDate;
                            break;
                    }
                }
            }
            // The Sunday that reaches Ash Wednesday is not counted as a week
            if (int_CompareTwo == 0 || int_CompareOne < 0) {
                int_Week++;
                int_Days += 7;
            }
        } while (int_CompareOne < 0);

        // === SET LENT SUNDAYS ============================================================================================================
        calLent1 = calDate;
        calLent2 = Utils.calculate_Calendar_Date_From_Given_Calendar_Date(calLent1, 7);
        calLent3 = Utils.calculate_Calendar_Date_From_Given_Calendar_Date(calLent2, 7);
        calLent4 = Utils.calculate_Calendar_Date_From_Given_Calendar_Date(calLent3, 7);
        calLent5 = Utils.calculate_Calendar_Date_From_Given_Calendar_Date(calLent4, 7);


        // === SET FIRST ORDINARY TIME SUNDAY AFTER PENTECOST SUNDAY =======
        if (int_Offset != 0) {
            int_Week += 4; // Baptism of the Lord was on the following Sunday
        } else {
            int_Week += 3; // Baptism of the Lord was on the Monday
        }

        // Post-Pentecost slots start null for the same reason as the pre-Lent ones: the add
        // section and the first-week search below both test them for null.
        calOT10 = null;
        calOT11 = null;
        calOT12 = null;
        calOT13 = null;
        calOT14 = null;
        calOT15 = null;
        calOT16 = null;
        calOT17 = null;
        calOT18 = null;
        calOT19 = null;
        calOT20 = null;
        calOT21 = null;
        calOT22 = null;
        calOT23 = null;
        calOT24 = null;
        calOT25 = null;
        calOT26 = null;
        calOT27 = null;
        calOT28 = null;
        calOT29 = null;
        calOT30 = null;
        calOT31 = null;
        calOT32 = null;
        calOT33 = null;
        int_Days = 7;
        // Counts forward from Corpus Christi in whole weeks. Only weeks 10 to 33 have slots, so
        // other numbers are counted but not kept.
        do { // Calculate next Sundays in Ordinary Time until reaching Christ the King
            // int_Days is the number of days to add to 'calCorpusChristi'
            calDate =  Utils.calculate_Calendar_Date_From_Given_Calendar_Date(calCorpusChristi, int_Days);
            // The test against Christ the King comes after the date is built, so the pass that
            // reaches it is still numbered and run through the switch. The loop then ends.
            int_CompareOne = calDate.compareTo(calChristTheKing);

            // Insert respective Sunday into array, according to week
            switch (int_Week) {
                case 10:
                    calOT10 = calDate;
                    break;
                case 11:
                    calOT11 = calDate;
                    break;
                case 12:
                    calOT12 = calDate;
                    break;
                case 13:
                    calOT13 = calDate;
                    break;
                case 14:
                    calOT14 = calDate;
                    break;
                case 15:
                    calOT15 = calDate;
                    break;
                case 16:
                    calOT16 = calDate;
                    break;
                case 17:
                    calOT17 = calDate;
                    break;
                case 18:
                    calOT18 = calDate;
                    break;
                case 19:
                    calOT19 = calDate;
                    break;
                case 20:
                    calOT20 = calDate;
                    break;
                case 21:
                    calOT21 = calDate;
                    break;
                case 22:
                    calOT22 = calDate;
                    break;
                case 23:
                    calOT23 = calDate;
                    break;
                case 24:
                    calOT24 = calDate;
                    break;
                case 25:
                    calOT25 = calDate;
                    break;
                case 26:
                    calOT26 = calDate;
                    break;
                case 27:
                    calOT27 = calDate;
                    break;
                case 28:
                    calOT28 = calDate;
                    break;
                case 29:
                    calOT29 = calDate;
                    break;
                case 30:
                    calOT30 = calDate;
                    break;
                case 31:
                    calOT31 = calDate;
                    break;
                case 32:
                    calOT32 = calDate;
                    break;
                case 33:
                    calOT33 = calDate;
                    break;
            }
            int_Week++;
            int_Days += 7;
        } while (int_CompareOne < 0);

        // Find the first "Ordinary Time" Sunday after Pentecost that was set (OT10 to OT14)
        if (calOT10 != null) {
            int_FirstOTWeek = 10;
        } else if (calOT11 != null) {
            int_FirstOTWeek = 11;
        } else if (calOT12 != null) {
            int_FirstOTWeek = 12;
        } else if (calOT13 != null) {
            int_FirstOTWeek = 13;
        } else if (calOT14 != null) {
            int_FirstOTWeek = 14;
        } else {
            int_FirstOTWeek = 0;
        }

        // === POPULATE THE CALENDAR ARRAYLIST =====================================================================================
        if (boo_For_Sunday) {
            // Clearing happens here, after every date is computed and before the first add. Only
            // the list matching the flag is emptied, and the returned list then holds just this
            // call's records.
            ary_SD_Days_Of_Obligation.clear();
        } else {
            ary_WD_Days_Of_Obligation.clear();
        }

        // === ADD REGULAR SOLEMNITIES =============================================================================================
        // === ADD ADVENT SUNDAYS ==========================================================================================================
        add_Day_Into_Arraylist(calAdvent1, "ADV1", str_CycleABC, "FIRST SUNDAY OF ADVENT",  "ADV1");
        add_Day_Into_Arraylist(calAdvent2, "ADV2", str_CycleABC, "SECOND SUNDAY OF ADVENT", "ADV2");
        add_Day_Into_Arraylist(calAdvent3, "ADV3", str_CycleABC, "THIRD SUNDAY OF ADVENT",  "ADV3");
        add_Day_Into_Arraylist(calAdvent4, "ADV4", str_CycleABC, "FOURTH SUNDAY OF ADVENT", "ADV4");

        add_Day_Into_Arraylist(calHolyFamily, "FAMI", str_CycleABC, "HOLY FAMILY", "");

        add_Day_Into_Arraylist(calMotherOfGod, "MMOG", "X", "MARY MOTHER OF GOD", "MMOG");

        add_Day_Into_Arraylist(calEpiphanyOfTheLord,    "EOTL", "X", "EPIPHANY OF THE LORD",    "EOTL");
        // The Baptism record carries missal index OT01, the number just before the counted OT02.
        add_Day_Into_Arraylist(calBaptismOfTheLord,     "BOTL", str_CycleABC, "BAPTISM OF THE LORD",     "OT01");

        add_Day_Into_Arraylist(calOT02, "OT02", str_CycleABC, "2ND SUNDAY IN ORDINARY TIME", "OT02");
        add_Day_Into_Arraylist(calOT03, "OT03", str_CycleABC, "3RD SUNDAY IN ORDINARY TIME", "OT03");

        // If the Presentation of the Lord falls on a Sunday, it takes the OT04 index
        if (calPresentationOfTheLord.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            add_Day_Into_Arraylist( calPresentationOfTheLord,  "POTL", "X", "PRESENTATION OF THE LORD", "OT04");
        } else {
            add_Day_Into_Arraylist( calPresentationOfTheLord,  "POTL", "X", "PRESENTATION OF THE LORD", "");
        }

        // Add Ash Wednesday
        add_Day_Into_Arraylist(calAshWednesday, "ASHW", "X", "ASH WEDNESDAY",  "ASHW");

        // Add Lent Sundays
        add_Day_Into_Arraylist(calLent1, "LEN1", str_CycleABC, "1ST SUNDAY OF LENT", "LEN1");
        add_Day_Into_Arraylist(calLent2, "LEN2", str_CycleABC, "2ND SUNDAY OF LENT", "LEN2");
        add_Day_Into_Arraylist(calLent3, "LEN3", str_CycleABC, "3RD SUNDAY OF LENT", "LEN3");
        add_Day_Into_Arraylist(calLent4, "LEN4", str_CycleABC, "4TH SUNDAY OF LENT", "LEN4");
        add_Day_Into_Arraylist(calLent5, "LEN5", str_CycleABC, "5TH SUNDAY OF LENT", "LEN5");

        // Add Holy Week and the Easter Sundays
        add_Day_Into_Arraylist(calPalmSunday, "PALM", str_CycleABC, "PALM SUNDAY",          "HOLY");
        add_Day_Into_Arraylist(calHolyThursday, "HOLY", "X", "HOLY THURSDAY",              "");
        add_Day_Into_Arraylist(calGoodFriday,  "GOOD", "X", "GOOD FRIDAY",                "");
        // The Vigil offset gives a Saturday and Easter is a Sunday, so these two never share a
        // date in the check.
        add_Day_Into_Arraylist(calEasterVigil, "EVIG", str_CycleABC, "EASTER VIGIL",      "");
        add_Day_Into_Arraylist(calEaster,       "EAST", "X", "EASTER SUNDAY",             "EAST");
        add_Day_Into_Arraylist(calEaster2,      "EAS2", str_CycleABC, "2ND SUNDAY OF EASTER", "EAS2");
        add_Day_Into_Arraylist(calEaster3,      "EAS3", str_CycleABC, "3RD SUNDAY OF EASTER", "EAS3");
        add_Day_Into_Arraylist(calEaster4,      "EAS4", str_CycleABC, "4TH SUNDAY OF EASTER", "EAS4");
        add_Day_Into_Arraylist(calEaster5,      "EAS5", str_CycleABC, "5TH SUNDAY OF EASTER", "EAS5");
        add_Day_Into_Arraylist(calEaster6,      "EAS6", str_CycleABC, "6TH SUNDAY OF EASTER", "EAS6");

        // For 'AU' and 'US2' the Ascension takes the 'EAS7' index
        if (str_Diocese.equals("AU") | str_Diocese.equals("US2")) {
            add_Day_Into_Arraylist( calAscension,       "AOTL", str_CycleABC, "ASCENSION OF THE LORD", "EAS7");
        } else {
            add_Day_Into_Arraylist( calAscension,       "AOTL", str_CycleABC, "ASCENSION OF THE LORD", "");
            add_Day_Into_Arraylist( calEaster7,         "EAS7", str_CycleABC, "7TH SUNDAY OF EASTER",      "EAS7");
        }

        // Builds a four-character key for Pentecost from int_FirstOTWeek - 3, padding a single
        // digit with a zero. A first week of 12 gives '9' and key OT09, and 13 gives '10' and key
        // OT10.
        String str_Temp = String.valueOf(int_FirstOTWeek - 3);
        if (str_Temp.length() == 1) {
            str_Key = "OT0" + str_Temp;
        } else {
            str_Key = "OT" + str_Temp;
        }

        add_Day_Into_Arraylist( calPentecostSunday, "PENT", str_CycleABC, "PENTECOST SUNDAY",   str_Key);
        // Trinity takes the number two below the first post-Pentecost slot. With a first week of
        // 12 this is OT10.
        str_Temp = String.valueOf(int_FirstOTWeek - 2);
        if (str_Temp.length() == 1) {
            str_Key = "OT0" + str_Temp;
        } else {
            str_Key = "OT" + str_Temp;
        }

        add_Day_Into_Arraylist( calTrinitySunday,   "TRIN", str_CycleABC, "TRINITY SUNDAY",    str_Key);
        // Corpus Christi takes the number directly below. With a first week of 12 this is OT11, so
        // the three Sundays fill the numbers before OT12.
        str_Temp = String.valueOf(int_FirstOTWeek - 1);
        if (str_Temp.length() == 1) {
            str_Key = "OT0" + str_Temp;
        } else {
            str_Key = "OT" + str_Temp;
        }

        add_Day_Into_Arraylist( calCorpusChristi,   "BBOC", str_CycleABC, "BODY AND BLOOD OF CHRIST", str_Key);
        add_Day_Into_Arraylist( calSacredHeart,   "SHOJ", str_CycleABC, "SACRED HEART OF JESUS", "");

        // str_Key is reused to hold the Assumption's yyyyMMdd string. Calling contains on two
        // eight-digit date strings acts as an equality test.
        str_Key = Utils.reformat_Calendar_Date_To_String_Date(calAssumption, "yyyyMMdd");

        // If the Assumption of the BVM (15th August) falls on OT19, OT20 or OT21, it takes that Sunday's index
        if (Utils.reformat_Calendar_Date_To_String_Date(calOT19, "yyyyMMdd").contains(str_Key)) {
            add_Day_Into_Arraylist( calAssumption,  "ASSU", "X", "ASSUMPTION OF THE BVM", "OT19");
        } else if  (Utils.reformat_Calendar_Date_To_String_Date(calOT20, "yyyyMMdd").contains(str_Key)) {
            add_Day_Into_Arraylist( calAssumption,  "ASSU", "X", "ASSUMPTION OF THE BVM", "OT20");
        } else if  (Utils.reformat_Calendar_Date_To_String_Date(calOT21, "yyyyMMdd").contains(str_Key)) {
            add_Day_Into_Arraylist( calAssumption,  "ASSU", "X", "ASSUMPTION OF THE BVM", "OT21");
        } else {
            add_Day_Into_Arraylist( calAssumption, "ASSU", "X", "ASSUMPTION OF THE BVM", "");
        }

        // If All Saints Day (1st November) falls on a Sunday, it takes the OT31 index
        if (calAllSaints.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            add_Day_Into_Arraylist( calAllSaints, "ALLS", "X", "ALL SAINTS DAY", "OT31");
        } else {
            add_Day_Into_Arraylist( calAllSaints, "ALLS", "X", "ALL SAINTS DAY", "");
        }

        // If All Souls Day (2nd November) falls on a Sunday, it takes the OT31 index
        if (calAllSouls.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            // The country changes only the cycle field: 'X' for US and the year's cycle elsewhere.
            // The missal index is the same either way.
            if (str_Country.equals("US")) {
                // For USA, assign Solemnity for non-Liturgy and OT31 for Liturgy
                add_Day_Into_Arraylist( calAllSouls, "SOUL", "X", "ALL SOUL'S DAY", "OT31");
            } else {
                // For rest of world, assign OT31 to both
                add_Day_Into_Arraylist( calAllSouls, "SOUL", str_CycleABC, "ALL SOUL'S DAY", "OT31");
            }
        } else {
            if (str_Country.equals("US")) {
                // For USA, assign Solemnity for non-Liturgy and null for Liturgy
                add_Day_Into_Arraylist( calAllSouls, "SOUL", "X", "ALL SOUL'S DAY", "");
            } else {
                // For rest of world, assign null to both
                add_Day_Into_Arraylist( calAllSouls, "SOUL", str_CycleABC, "ALL SOUL'S DAY", "");
            }
        }

        // Christmas Day
        add_Day_Into_Arraylist( calChristmas,   "XMAS", "X", "THE NATIVITY OF THE LORD", "XMAS");

        // Only add OT04 "if" exists
        if (calOT04 != null) {
            add_Day_Into_Arraylist( calOT04, "OT04", str_CycleABC, "4TH SUNDAY IN ORDINARY TIME", "OT04");
        }

        if (calOT05 != null) {
            add_Day_Into_Arraylist( calOT05, "OT05", str_CycleABC, "5TH SUNDAY IN ORDINARY TIME", "OT05");
        }

        if (calOT06 != null) {
            add_Day_Into_Arraylist( calOT06, "OT06", str_CycleABC, "6TH SUNDAY IN ORDINARY TIME", "OT06");
        }

        if (calOT07 != null) {
            add_Day_Into_Arraylist( calOT07, "OT07", str_CycleABC, "7TH SUNDAY IN ORDINARY TIME", "OT07");
        }

        if (calOT08 != null) {
            add_Day_Into_Arraylist( calOT08, "OT08", str_CycleABC, "8TH SUNDAY IN ORDINARY TIME", "OT08");
        }

        if (calOT09 != null) {
            add_Day_Into_Arraylist( calOT09, "OT09", str_CycleABC, "9TH SUNDAY IN ORDINARY TIME", "OT09");
        }

        if (calOT10 != null) {
            add_Day_Into_Arraylist( calOT10, "OT10", str_CycleABC, "10TH SUNDAY IN ORDINARY TIME", "OT10");
        }

        if (calOT11 != null) {
            add_Day_Into_Arraylist( calOT11, "OT11", str_CycleABC, "11TH SUNDAY IN ORDINARY TIME", "OT11");
        }

        if (calOT12 != null) {
            add_Day_Into_Arraylist( calOT12, "OT12", str_CycleABC, "12TH SUNDAY IN ORDINARY TIME", "OT12");
        }

        if (calOT13 != null) {
            add_Day_Into_Arraylist( calOT13, "OT13", str_CycleABC, "13TH SUNDAY IN ORDINARY TIME", "OT13");
        }

        if (calOT14 != null) {
            add_Day_Into_Arraylist( calOT14, "OT14", str_CycleABC, "14TH SUNDAY IN ORDINARY TIME", "OT14");
        }

        if (calOT15 != null) {
            add_Day_Into_Arraylist( calOT15, "OT15", str_CycleABC, "15TH SUNDAY IN ORDINARY TIME", "OT15");
        }

        if (calOT16 != null) {
            add_Day_Into_Arraylist( calOT16, "OT16", str_CycleABC, "16TH SUNDAY IN ORDINARY TIME", "OT16");
        }

        if (calOT17 != null) {
            add_Day_Into_Arraylist( calOT17, "OT17", str_CycleABC, "17TH SUNDAY IN ORDINARY TIME", "OT17");
        }

        if (calOT18 != null) {
            add_Day_Into_Arraylist( calOT18, "OT18", str_CycleABC, "18TH SUNDAY IN ORDINARY TIME", "OT18");
        }

        add_Day_Into_Arraylist( calOT19, "OT19", str_CycleABC, "19TH SUNDAY IN ORDINARY TIME", "OT19");

        if (calOT20 != null) {
            add_Day_Into_Arraylist( calOT20, "OT20", str_CycleABC, "20TH SUNDAY IN ORDINARY TIME", "OT20");
        }

        if (calOT21 != null) {
            add_Day_Into_Arraylist( calOT21, "OT21", str_CycleABC, "21ST SUNDAY IN ORDINARY TIME", "OT21");
        }

        if (calOT22 != null) {
            add_Day_Into_Arraylist( calOT22, "OT22", str_CycleABC, "22ND SUNDAY IN ORDINARY TIME", "OT22");
        }

        if (calOT23 != null) {
            add_Day_Into_Arraylist( calOT23, "OT23", str_CycleABC, "23RD SUNDAY IN ORDINARY TIME", "OT23");
        }

        if (calOT24 != null) {
            add_Day_Into_Arraylist( calOT24, "OT24", str_CycleABC, "24TH SUNDAY IN ORDINARY TIME", "OT24");
        }

        if (calOT25 != null) {
            add_Day_Into_Arraylist( calOT25, "OT25", str_CycleABC, "25TH SUNDAY IN ORDINARY TIME", "OT25");
        }

        if (calOT26 != null) {
            add_Day_Into_Arraylist( calOT26, "OT26", str_CycleABC, "26TH SUNDAY IN ORDINARY TIME", "OT26");
        }

        if (calOT27 != null) {
            add_Day_Into_Arraylist( calOT27, "OT27", str_CycleABC, "27TH SUNDAY IN ORDINARY TIME", "OT27");
        }

        if (calOT28 != null) {
            add_Day_Into_Arraylist( calOT28, "OT28", str_CycleABC, "28TH SUNDAY IN ORDINARY TIME", "OT28");
        }

        if (calOT29 != null) {
            add_Day_Into_Arraylist( calOT29, "OT29", str_CycleABC, "29TH SUNDAY IN ORDINARY TIME", "OT29");
        }

        if (calOT30 != null) {
            add_Day_Into_Arraylist( calOT30, "OT30", str_CycleABC, "30TH SUNDAY IN ORDINARY TIME", "OT30");
        }

        if (calOT31 != null) {
            add_Day_Into_Arraylist( calOT31, "OT31", str_CycleABC, "31ST SUNDAY IN ORDINARY TIME", "OT31");
        }


        if (calOT32 != null) {
            add_Day_Into_Arraylist( calOT32, "OT32", str_CycleABC, "32ND SUNDAY IN ORDINARY TIME", "OT32");
        }

        if (calOT33 != null) {
            add_Day_Into_Arraylist( calOT33, "OT33", str_CycleABC, "33RD SUNDAY IN ORDINARY TIME", "OT33");
        }

        // These fixed feasts come after the Sunday records, so any of them sharing a date with a
        // stored Sunday is not added.
        add_Day_Into_Arraylist( calBVMImmaculate, "IMMA",    "X", "IMMACULATE CONCEPTION",          "");
        add_Day_Into_Arraylist( calStJoseph,      "SJOS",    "X", "SAINT JOSEPH HUSBAND OF MARY",   "");
        add_Day_Into_Arraylist( calAnnunciation,  "ANNU",    "X", "ANNUNCIATION OF THE LORD",       "");
        add_Day_Into_Arraylist( calNatJohnBapt,   "JOHN",    "X", "NATIVITY OF JOHN THE BAPTIST",   "");
        add_Day_Into_Arraylist( calTransfig,   "TOTL",    str_CycleABC, "TRANSFIGURATION OF THE LORD",   "");
        add_Day_Into_Arraylist( calExaltation,   "XALT",    "X", "EXALTATION OF THE HOLY CROSS",   "");
        add_Day_Into_Arraylist( calStsPeterPaul,  "SSPP",     "X", "STS PETER & PAUL - APOSTLES",     "");


        // Christ the King
        add_Day_Into_Arraylist( calChristTheKing, "KING", str_CycleABC, "CHRIST THE KING", "OT34");


        // Arrange dates in case list arrives out of order
        if (boo_For_Sunday) {
            Collections.sort(ary_SD_Days_Of_Obligation);
            return ary_SD_Days_Of_Obligation;
        } else {
            Collections.sort(ary_WD_Days_Of_Obligation);
            return ary_WD_Days_Of_Obligation;
        }
    }

    /**
     * Formats the date as yyyyMMdd and scans the list chosen by booForSunday. It appends
     * 'date,key,cycle,name,index' only if no entry contains that date string. The scan runs to the
     * end even after a match, and because nothing is returned, a dropped day leaves no trace for
     * the caller.
     */
    private static void add_Day_Into_Arraylist(Calendar date, String day_Key, String cycle, String day_Name, String missal_Index) {
        String str_CalDate = Utils.reformat_Calendar_Date_To_String_Date(date, "yyyyMMdd");
        boolean boo_In_List = false;
        if (booForSunday) {
            for (int t=0; t<ary_SD_Days_Of_Obligation.size(); t++) {
                // contains searches the whole entry text, so any entry holding that eight-digit
                // run counts as the date already being taken.
                if (ary_SD_Days_Of_Obligation.get(t).contains(str_CalDate)) {
                    boo_In_List = true;
                }
            }
            if (!boo_In_List) {
                // The fields are joined with plain commas and the date first, which is what lets
                // the final string sort order the records by day.
                ary_SD_Days_Of_Obligation.add(str_CalDate + "," + day_Key + "," + cycle + "," +
                                                      day_Name + "," + missal_Index);
            }
        } else {
            // Same scan and conditional append for the weekday list, chosen when booForSunday is
            // false.
            for (int t=0; t<ary_WD_Days_Of_Obligation.size(); t++) {
                if (ary_WD_Days_Of_Obligation.get(t).contains(str_CalDate)) {
                    boo_In_List = true;
                }
            }
            if (!boo_In_List) {
                ary_WD_Days_Of_Obligation.add(str_CalDate + "," + day_Key + "," + cycle + "," +
                                                      day_Name + "," + missal_Index);
            }
        }
    }

}
