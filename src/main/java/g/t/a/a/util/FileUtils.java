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
     * fileName is the full old path. The new path keeps its directory and extension: "/a/b/x.pdf"
     * with "y" gives "/a/b/y.pdf". A path with no '/' or '.' throws
     * StringIndexOutOfBoundsException.
     */
    public static String renameFile(Context context, @NonNull String fileName,@NonNull String renameFileName ) {
        //参数解释：1文件原路径 2 新文件名
        String newFilePath=fileName.substring(0,fileName.lastIndexOf("/"))+"/"+renameFileName;

        //原始文件
        File file = new File(fileName);
        //file.renameTo新文件
        file.renameTo(new File(newFilePath));
        file.renameTo(new File(newFilePath));
        Log.i("newFilePath","renameFileName: "+newFilePath+"   newFileName: "+renameFileName);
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
