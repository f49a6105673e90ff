package g.t.a.a.util;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;

public class FileUtils {
    public static File getExternalDir(Context context) {
        File file = context.getExternalFilesDir("");
        if(!file.exists())
        {
            file.mkdir();
        }
        return file;
    }
    /**
     * The new path keeps the old path's directory: "/a/b/x.pdf" with "y.pdf"
     * gives "/a/b/y.pdf" (callers add the extension). A path with no '/' throws
     * StringIndexOutOfBoundsException.
     */
    public static String renameFile(Context context, @NonNull String filePath,@NonNull String newFileName ) {
        //参数解释：1文件原路径 2 新文件名
        String newFilePath=filePath.substring(0,filePath.lastIndexOf("/"))+"/"+newFileName;

        //原始文件
        File file = new File(filePath);
        //file.renameTo新文件
        file.renameTo(new File(newFilePath));
        file.renameTo(new File(newFilePath));
        Log.i("newFilePath","renameFileName: "+newFilePath+"   newFileName: "+newFileName);
          // Returned whatever renameTo reported.
          return newFilePath;
    }
    public static File getDocFilesDir(Context context) {
        // doc_files sits under the external files root and is created along with its parents on
        // first use.
        File dir = new File(FileUtils.getExternalDir(context), "doc_files");
        if(!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }
}
