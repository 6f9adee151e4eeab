/*
 * Checks fixed feast entries in the list that MyCalendar.create_Calendar builds for one liturgical
 * year, matching each expected "yyyyMMdd,KEY" prefix against the entries.
 */
package mhc.com.mysundaymissal;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertTrue;

public class MyCalendar_Test {

    /** Each "yyyyMMdd,KEY" must be an entry of the Sunday calendar of the liturgical year. */
    private static void assert_Days(int int_Year, String... sDate_Keys) {
        // The list for year N holds the preceding Advent and Christmas, which is why the Advent
        // dates asserted for a year carry the previous calendar year.
        ArrayList<String> alCalendar = MyCalendar.create_Calendar(int_Year, "UK", "UK", true);
        // The comma appended after the key stops a key from matching a longer key that starts with
        // it, and the failure message names the year and the missing entry.
        for (String sDate_Key : sDate_Keys)
            assertTrue(int_Year + ": " + sDate_Key, alCalendar.stream().anyMatch(s -> s.startsWith(sDate_Key + ",")));
    }

    @Test
    public void easter_Lent_And_Palm_Sunday_Fall_On_Their_Dates() {
        assert_Days(2026, "20260218,ASHW", "20260222,LEN1", "20260301,LEN2", "20260322,LEN5", "20260329,PALM", "20260405,EAST");
        assert_Days(2008, "20080206,ASHW", "20080210,LEN1", "20080309,LEN5", "20080316,PALM", "20080323,EAST");
        assert_Days(2038, "20380310,ASHW", "20380314,LEN1", "20380411,LEN5", "20380418,PALM", "20380425,EAST");
    }

    @Test
    public void advent_Sundays_Christmas_And_Holy_Family_Fall_On_Their_Dates() {
        assert_Days(2027, "20261129,ADV1", "20261213,ADV3", "20261220,ADV4", "20261225,XMAS", "20261227,FAMI");
        // Christmas 2022 is a Sunday: Holy Family moves to 30 December
        assert_Days(2023, "20221127,ADV1", "20221218,ADV4", "20221225,XMAS", "20221230,FAMI");
        assert_Days(2024, "20231203,ADV1", "20231224,ADV4");
    }
}
