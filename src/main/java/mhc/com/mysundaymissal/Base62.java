package mhc.com.mysundaymissal;

/**
 * Writes a whole number in base 62 (digits 0-9, then A-Z, then a-z) and reads it back. Used for the
 * app id (Utils.generate_Extended_AppId and Utils.convert_Old_App_Id_To_Extended_App_Id).
 */
class Base62 {

    private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    String encodeBase10(long lNumber) {
        StringBuilder sb = new StringBuilder();
        do {
            sb.insert(0, DIGITS.charAt((int) (lNumber % 62)));
            lNumber /= 62;
        } while (lNumber > 0);
        return sb.toString();
    }

    long decodeBase62(String sBase62) {
        long lNumber = 0;
        for (char c : sBase62.toCharArray()) {
            lNumber = lNumber * 62 + DIGITS.indexOf(c);
        }
        return lNumber;
    }
}
