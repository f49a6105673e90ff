// Stand-in for the Youdao OCR error code (obfuscated name kept).
package g.w.a.a;

public enum f_2 {
    IMAGE_DECODE_FAILED(1),
    ENGINE_FAILED(2);

    private final int code;

    f_2(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
