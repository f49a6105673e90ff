// Stand-in for the Youdao OCR language choice (obfuscated name kept): AUTO reads Simplified Chinese and English.
package g.w.a.a;

public enum g_2 {
    AUTO("chi_sim+eng");

    private final String code;

    g_2(String code) {
        this.code = code;
    }

    /** The language code: here the Tesseract languages read. */
    public String a() {
        return code;
    }
}
