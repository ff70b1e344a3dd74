package me.pelvirio.customcommands.utils;

/**
 * Colour helpers for configured text
 */
public final class ColorUtils {
    
    // Colour codes 0-9 and a-f, then the format codes k-o and the reset r.
    private static final String CODES = "0123456789abcdefklmnor";
    
    private ColorUtils() {
    }
    
    /**
     * Translate '&' colour and format codes into the '§' codes of legacy text
     * @param text Configured text, such as "&aHello"
     * @return The text with each '&' that stands before a code replaced, the code lower-cased
     */
    public static String translateColorCodes(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            // An '&' before any other character, as in "Tom & Jerry", is plain text and stays.
            if (chars[i] == '&' && CODES.indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                chars[i] = '§';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
