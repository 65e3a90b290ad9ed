/*
 * Downloads the resources listed in a remote version.txt one at a time, driven by FileDownloader
 * callbacks into update. start fetches version.txt first, and its "|"-separated names become
 * fileList. Each later callback renames the temp file into place and advances index. Entries
 * already on disk, and names without plist, csb or png, are skipped. updating stays true until the
 * list is exhausted or the network is unavailable.
 */
package app.pay;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.cocos2dx.Application.CococsApplication;

import net.FileDownloader;

public final class ResourceUpdater implements Observer {
    private static  ResourceUpdater instance = null;
    private int index = 0;
    private List<String> fileList = null;

    private boolean updating = false;
    private String baseDir = "";

    /**
     * ~ 获取单例
     * 
     * @return ResourceUpdater
     */
    public static ResourceUpdater getInstance() {
        if (instance == null) {
            instance = new ResourceUpdater();
        }
        return instance;
    }

    /**
     * ~索引值向前推进
     */
    private void advanceIndex() {
        // The loop stops at the first name that is missing locally and contains plist, csb or png.
        // For example, ["a.txt","b.png"] with no b.png stops at 1.
        while (index < fileList.size()) {
            // 如果文件不存在，并且后缀是csb、png、plist
            String fileName = fileList.get(index);
            if (VersionCache.getInstance().hasFile(fileName)
                    || !fileName.contains("plist")
                    && !fileName.contains("csb")
                    && !fileName.contains("png")) {
                index++;
                continue;
            }
            break;
        }
    }

    public final void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public final boolean isUpdating() {
        return updating;
    }

    public final void start() {
        if (fileList == null) {
            downloadFile(baseDir + "/version.txt", "version.txt");
        } else {
            // A later start resumes at the saved index rather than fetching version.txt again.
            advanceIndex();
            downloadAt(index);
        }
    }

    private void downloadAt(int position) {
        if (position < fileList.size()) {
            String name = fileList.get(position).trim();
            downloadFile(baseDir + "/" + name, name);
        } else {
            updating = false;
        }
    }

    private void downloadFile(String url, String fileName) {
        if (!CococsApplication.isNetworkAvailable()) {
            updating = false;
        } else {
            updating = true;
            VersionCache.getInstance().deleteTemp();
            FileDownloader.getInstance().download(new String[] { url, fileName });
        }
    }

    @Override
    public final void update(Observable observable, Object data) {
        // data arrives as "status|fileName", for example "OK|ui.png"; any status other than OK
        // counts as failure.
        String[] pair = data.toString().split("\\|");

        if (pair[1].equals("version.txt")) {
            if (pair[0].equals("OK")) {
                try {
                    VersionCache.getInstance().renameTempTo(pair[1]);
                    fileList = VersionCache.getInstance().readVersionList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                advanceIndex();
                downloadAt(index);
            } else {
                // A failed version.txt download is retried at once, with no limit.
                downloadFile(baseDir + "/version.txt", "version.txt");
            }
        } else {
            if (pair[0].equals("OK")) {
                System.out.println("--------下载成功-----------" + pair[1]);
                VersionCache.getInstance().renameTempTo(pair[1]);
                index++;
                advanceIndex();
                downloadAt(index);
            } else {
                System.out.println("--------下载失败-----------" + pair[0]);
                // A failed file retries the same index, so it is requested again until it succeeds
                // or the network drops.
                downloadAt(index);
            }
        }
    }
}
