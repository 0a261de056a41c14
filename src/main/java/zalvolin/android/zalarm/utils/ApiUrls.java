/*
 * Builds request URLs for a weather endpoint and a geocoding search endpoint, each carrying an API
 * key assembled from fragments. Each key is spread across 32 parallel arrays: the key in slot i is
 * element i of part 1 through part 32, joined in order. The public URL methods take a caller's
 * slot index, fold it into the valid range through the getters, and format the assembled key into
 * the query string. Only part 1 of each group sets the slot count, so every array in a group must
 * have at least that many elements.
 */
package zalvolin.android.zalarm.utils;

public class ApiUrls {

    /**
     * Element i of this array is the first piece of the weather key in slot i, and its length
     * fixes how many weather slots exist.
     */
    private static final String[] weatherKeyPart1 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart2 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart3 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart4 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};

    /**
     * Parts 5 to 32 follow the same layout; renumbering or reordering them changes every assembled
     * key, since getWeatherKey joins them strictly by part number.
     */
    private static final String[] weatherKeyPart5 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart6 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart7 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart8 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};

    private static final String[] weatherKeyPart9 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart10 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart11 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart12 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};

    private static final String[] weatherKeyPart13 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart14 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart15 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart16 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};

    private static final String[] weatherKeyPart17 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart18 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart19 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart20 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};

    private static final String[] weatherKeyPart21 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart22 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart23 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart24 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};

    private static final String[] weatherKeyPart25 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart26 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart27 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart28 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};

    private static final String[] weatherKeyPart29 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart30 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart31 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};
    private static final String[] weatherKeyPart32 =
            new String[]{"x", "x", "x", "x", "x", "x", "x", "x", "x", "x", "x"};

    /**
     * Fragments of the geocoding keys, two slots each; unlike the weather parts these are public,
     * and final fixes only the array reference, so other classes can read and overwrite single
     * elements.
     */
    public static final String[] mapKeyPart1 = new String[]{"x", "x"};
    public static final String[] mapKeyPart2 = new String[]{"x", "x"};
    public static final String[] mapKeyPart3 = new String[]{"x", "x"};
    public static final String[] mapKeyPart4 = new String[]{"x", "x"};
    public static final String[] mapKeyPart5 = new String[]{"x", "x"};
    public static final String[] mapKeyPart6 = new String[]{"x", "x"};
    public static final String[] mapKeyPart7 = new String[]{"x", "x"};
    public static final String[] mapKeyPart8 = new String[]{"x", "x"};
    public static final String[] mapKeyPart9 = new String[]{"x", "x"};
    public static final String[] mapKeyPart10 = new String[]{"x", "x"};
    public static final String[] mapKeyPart11 = new String[]{"x", "x"};
    public static final String[] mapKeyPart12 = new String[]{"x", "x"};
    public static final String[] mapKeyPart13 = new String[]{"x", "x"};
    public static final String[] mapKeyPart14 = new String[]{"x", "x"};
    public static final String[] mapKeyPart15 = new String[]{"x", "x"};
    public static final String[] mapKeyPart16 = new String[]{"x", "x"};
    public static final String[] mapKeyPart17 = new String[]{"x", "x"};
    public static final String[] mapKeyPart18 = new String[]{"x", "x"};
    public static final String[] mapKeyPart19 = new String[]{"x", "x"};
    public static final String[] mapKeyPart20 = new String[]{"x", "x"};
    public static final String[] mapKeyPart21 = new String[]{"x", "x"};
    public static final String[] mapKeyPart22 = new String[]{"x", "x"};
    public static final String[] mapKeyPart23 = new String[]{"x", "x"};
    public static final String[] mapKeyPart24 = new String[]{"x", "x"};
    public static final String[] mapKeyPart25 = new String[]{"x", "x"};
    public static final String[] mapKeyPart26 = new String[]{"x", "x"};
    public static final String[] mapKeyPart27 = new String[]{"x", "x"};
    public static final String[] mapKeyPart28 = new String[]{"x", "x"};
    public static final String[] mapKeyPart29 = new String[]{"x", "x"};
    public static final String[] mapKeyPart30 = new String[]{"x", "x"};
    public static final String[] mapKeyPart31 = new String[]{"x", "x"};
    public static final String[] mapKeyPart32 = new String[]{"x", "x"};


    /**
     * Returns the weather endpoint URL with the key for the given slot as the appid query value;
     * the key is inserted as is, without URL encoding, and any further query parameters must be
     * appended after it.
     */
    public static String weatherUrl(int keyIndex) {
        return String
                .format("http://api.openweathermap.org/data/2.5/weather?appid=%s", getWeatherKey(keyIndex));
    }

    /**
     * Slot count for weather keys, read from part 1 alone; with 11 elements it is 11.
     */
    private static int weatherKeyCount() {
        return weatherKeyPart1.length;
    }

    /**
     * Assembles the weather key for a slot index that may lie outside the valid range.
     */
    public static String getWeatherKey(int keyIndex) {
        // Negative indexes map to slot 0 and indexes at or past the count wrap by modulo: with 11
        // slots, 25 becomes 25 % 11 = 3, 11 becomes 0, -4 becomes 0 and 7 stays 7, so a caller can
        // keep incrementing the index to cycle through the slots.
        int normalizedIndex = keyIndex < 0 ? 0 : (keyIndex >= weatherKeyCount() ? keyIndex %
                weatherKeyCount() : keyIndex);
        // Joins element normalizedIndex of parts 1 to 32 in part order, rebuilding the string on
        // each call; if any part array is shorter than part 1, this throws
        // ArrayIndexOutOfBoundsException for the higher slots.
        String weatherKey =
                weatherKeyPart1[normalizedIndex] + weatherKeyPart2[normalizedIndex] + weatherKeyPart3[normalizedIndex]
                        + weatherKeyPart4[normalizedIndex] + weatherKeyPart5[normalizedIndex]
                        + weatherKeyPart6[normalizedIndex] + weatherKeyPart7[normalizedIndex]
                        + weatherKeyPart8[normalizedIndex] + weatherKeyPart9[normalizedIndex]
                        + weatherKeyPart10[normalizedIndex] + weatherKeyPart11[normalizedIndex]
                        + weatherKeyPart12[normalizedIndex] + weatherKeyPart13[normalizedIndex]
                        + weatherKeyPart14[normalizedIndex] + weatherKeyPart15[normalizedIndex] +
                        weatherKeyPart16[normalizedIndex] + weatherKeyPart17[normalizedIndex]
                        + weatherKeyPart18[normalizedIndex] + weatherKeyPart19[normalizedIndex]
                        + weatherKeyPart20[normalizedIndex] + weatherKeyPart21[normalizedIndex]
                        + weatherKeyPart22[normalizedIndex] + weatherKeyPart23[normalizedIndex]
                        + weatherKeyPart24[normalizedIndex] + weatherKeyPart25[normalizedIndex]
                        + weatherKeyPart26[normalizedIndex] + weatherKeyPart27[normalizedIndex]
                        + weatherKeyPart28[normalizedIndex] + weatherKeyPart29[normalizedIndex]
                        + weatherKeyPart30[normalizedIndex] + weatherKeyPart31[normalizedIndex]
                        + weatherKeyPart32[normalizedIndex];

        return weatherKey;
    }

    /**
     * Returns the geocoding search URL with the slot's key in the key parameter, a JSON format
     * with a callback parameter, and an empty q parameter at the end, so the caller must append
     * the search text.
     */
    public static String mapQuestUrl(int keyIndex) {
        return String.format("http://open.mapquestapi" +
                ".com/nominatim/v1/search.php?key=%s&format=json&json_callback=mapquestCallback&q=", getMapKey
                (keyIndex));
    }

    /**
     * Public slot count for geocoding keys, read from part 1 only, so callers can bound their
     * index; with two-element parts it is 2.
     */
    public static int mapKeyCount() {
        return mapKeyPart1.length;
    }

    /**
     * Private counterpart of getWeatherKey for the geocoding fragments, with the same index
     * folding and part order.
     */
    private static String getMapKey(int keyIndex) {
        // With 2 slots, index 3 becomes 3 % 2 = 1, index 2 becomes 0 and -1 becomes 0.
        int normalizedIndex = keyIndex < 0 ? 0 : (keyIndex >= mapKeyCount() ? keyIndex % mapKeyCount() : keyIndex);
        // Joins element normalizedIndex from map parts 1 through 32, so all 32 arrays must hold at
        // least mapKeyCount() elements.
        String mapKey = mapKeyPart1[normalizedIndex] +
                mapKeyPart2[normalizedIndex]
                + mapKeyPart3[normalizedIndex]
                + mapKeyPart4[normalizedIndex]
                + mapKeyPart5[normalizedIndex]
                + mapKeyPart6[normalizedIndex]
                + mapKeyPart7[normalizedIndex]
                + mapKeyPart8[normalizedIndex]
                + mapKeyPart9[normalizedIndex]
                + mapKeyPart10[normalizedIndex]
                + mapKeyPart11[normalizedIndex]
                + mapKeyPart12[normalizedIndex]
                + mapKeyPart13[normalizedIndex]
                + mapKeyPart14[normalizedIndex]
                + mapKeyPart15[normalizedIndex]
                + mapKeyPart16[normalizedIndex]
                + mapKeyPart17[normalizedIndex]
                + mapKeyPart18[normalizedIndex]
                + mapKeyPart19[normalizedIndex]
                + mapKeyPart20[normalizedIndex]
                + mapKeyPart21[normalizedIndex]
                + mapKeyPart22[normalizedIndex]
                + mapKeyPart23[normalizedIndex]
                + mapKeyPart24[normalizedIndex]
                + mapKeyPart25[normalizedIndex]
                + mapKeyPart26[normalizedIndex]
                + mapKeyPart27[normalizedIndex]
                + mapKeyPart28[normalizedIndex]
                + mapKeyPart29[normalizedIndex]
                + mapKeyPart30[normalizedIndex]
                + mapKeyPart31[normalizedIndex]
                + mapKeyPart32[normalizedIndex];

        return mapKey;
    }


}
