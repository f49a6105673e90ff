// Stand-in for a Youdao OCR line (obfuscated name kept): its text.
package g.w.a.a;

public class b {

    private final String text;

    public b(String text) {
        this.text = text;
    }

    public String a() {
        return text;
    }
}
