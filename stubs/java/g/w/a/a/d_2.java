// Stand-in for the Youdao OCR parameters (obfuscated name kept): source, timeout and language, made by the builder d_2.a.
package g.w.a.a;

public class d_2 {

    public final String source;
    public final int timeout;
    public final String language;

    d_2(a builder) {
        source = builder.source;
        timeout = builder.timeout;
        language = builder.language;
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
            return new d_2(this);
        }
    }
}
