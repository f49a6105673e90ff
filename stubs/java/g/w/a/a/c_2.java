// Stand-in for the Youdao OCR listener (obfuscated name kept): the result with the input it was for, or an error.
package g.w.a.a;

public interface c_2 {

    void a(e_2 result, String input);

    void a(f_2 error);
}
