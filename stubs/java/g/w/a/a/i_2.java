// Stand-in for a Youdao OCR region (obfuscated name kept): a block of lines.
package g.w.a.a;

import java.util.List;

public class i_2 {

    private final List<b> lines;

    public i_2(List<b> lines) {
        this.lines = lines;
    }

    public List<b> a() {
        return lines;
    }
}
