/*
 * Manages the local resource folder used by ResourceUpdater. It checks whether a file exists under
 * baseDir, reads version.txt into a list of names, and moves the shared download temp file
 * baseDir/test.temp to its final name. setBaseDir must run first; until then every path starts at
 * the root directory. Renames whose target would land outside baseDir are refused.
 */
package app.pay;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public final class VersionCache {
    private static  VersionCache instance = null;
    private String baseDir = "";
    private String tempPath = "";

    public static VersionCache getInstance() {
        if (instance == null) {
            instance = new VersionCache();
        }
        return instance;
    }

    public final String getTempPath() {
        return tempPath;
    }

    public final void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
        this.tempPath = this.baseDir + "/test.temp";
        File file = new File(tempPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public final boolean hasFile(String fileName) {
        File file = new File(baseDir + "/" + fileName);
        return file.exists();
    }

    private static List<String> parseVersionList(String fileContent) {
        // Only outer whitespace is removed; ResourceUpdater trims each name again before
        // downloading.
        String str = fileContent.trim();// 去除空格
        List<String> names = new ArrayList<String>();
        // "a.png|b.csb" gives ["a.png","b.csb"], and an empty file gives a single empty name.
        String[] str1 = str.split("\\|");
        for (String s : str1) {
            names.add(s);
        }
        return names;
    }

    public final List<String> readVersionList() {
        try {
            List<String> result = null;
            File file = new File(baseDir + "/version.txt");
            // With no version.txt, the base folder is created and null is returned.
            if (!file.exists()) {
                File file1 = new File(baseDir);
                if (!file1.exists()) {
                    file1.mkdirs();
                }
            } else {
                FileInputStream f = new FileInputStream(file);
                int length = f.available();
                byte[] buffer = new byte[length];
                f.read(buffer);
                String fileContent = EncodingUtils.getString(buffer, "UTF-8");
                f.close();
                result = parseVersionList(fileContent);
            }
            return result;
        } catch (Throwable t) {
            // readVersionList declares no exceptions, yet an IOException can leave here, so
            // callers catch broadly, as ResourceUpdater does.
            throw sneakyThrow(t);
        }
    }

    public final void renameTempTo(String filename) {
        File file = new File(tempPath);
        File file1 = new File(baseDir + "/" + filename);
        // A name such as "../x.png" resolves outside baseDir, so the temp file stays where it is.
        if (!isInsideBaseDir(file1)) {
            return;
        }
        if (file.exists()) {
            file.renameTo(file1);
            System.out.println("------------------------修改临时文件名称-----"
                    + filename);
        }

    }

    private boolean isInsideBaseDir(File file) {
        try {
            String base = new File(baseDir + "/").getCanonicalPath();
            // The trailing separator stops a sibling folder such as "res2" from matching a base of
            // "res".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If canonical paths cannot be resolved, the rename is refused.
            return false;
        }
    }

    public final void deleteTemp() {
        File file = new File(tempPath);
        if (file.exists()) {
            file.delete();
        }
    }

    // Rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
