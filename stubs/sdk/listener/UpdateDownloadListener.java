// Stand-in for the UpdateAppUtils library: download progress callbacks (called on the main thread).
package listener;

public interface UpdateDownloadListener {
    void onStart();

    void onDownload(int progress);

    void onFinish();

    void onError(Throwable e);
}
