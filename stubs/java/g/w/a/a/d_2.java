// Stand-in for the Youdao OCR parameters (obfuscated name kept), made by the builder d_2.a, which keeps source, timeout
// and language; the recognizer reads only the language.
package g.w.a.a;

public class d_2 {

    final String language;

    d_2(String language) {
        this.language = language;
    }

    public static class a {

        private String source;
        private int timeout;
        private String language = g_2.AUTO.a();

        public a b(String source) {
            this.source = source;
            return this;
        }

        public a a(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public a a(String language) {
            this.language = language;
            return this;
        }

        public d_2 a() {
            return new d_2(language);
        }
    }
}
