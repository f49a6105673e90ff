// Stand-in for the Youdao OCR result (obfuscated name kept): the regions read.
package g.w.a.a;

import java.util.List;

public class e_2 {

    private final List<i_2> regions;

    public e_2(List<i_2> regions) {
        this.regions = regions;
    }

    public List<i_2> c() {
        return regions;
    }
}
