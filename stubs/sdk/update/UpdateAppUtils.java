// Stand-in for the UpdateAppUtils library: a small working update dialog that downloads the apk with HttpURLConnection.
package update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import listener.UpdateDownloadListener;
import model.UiConfig;
import model.UpdateConfig;

public class UpdateAppUtils {
    private static Context context;
    private static UpdateAppUtils instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String apkUrl;
    private CharSequence title;
    private CharSequence content;
    private UiConfig uiConfig = new UiConfig();
    private UpdateConfig updateConfig = new UpdateConfig();
    private UpdateDownloadListener listener;
    private ProgressDialog progressDialog;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static UpdateAppUtils getInstance() {
        if (instance == null) instance = new UpdateAppUtils();
        return instance;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public UpdateAppUtils updateContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        return this;
    }

    public UpdateAppUtils setUpdateDownloadListener(UpdateDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** 显示更新对话框，点“立即更新”开始下载 */
    public void update() {
        // The library draws its own dialog from UiConfig, including button texts and layout style.
        // This stub shows a plain AlertDialog with fixed button texts and uses only the logo
        // resource from UiConfig.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                })
                .setNegativeButton("暂不更新", null);
        if (uiConfig.updateLogoImgRes != 0) builder.setIcon(uiConfig.updateLogoImgRes);
        builder.show();
    }

    private void download() {
        if (updateConfig.alwaysShowDownLoadDialog) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(title);
            progressDialog.setMessage("正在下载...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        final File file = new File(context.getExternalFilesDir(null), updateConfig.apkSaveName + ".apk");
        if (listener != null) listener.onStart();
        new Thread() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int last = -1, n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != last) {
                            last = progress;
                            progress(progress);
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    if (last != 100) progress(100);
                    // When the file is written, the stub only reports onFinish. By default the
                    // library also goes on to install the downloaded apk, which never happens
                    // here.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) progressDialog.dismiss();
                            if (listener != null) listener.onFinish();
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) progressDialog.dismiss();
                            if (listener != null) listener.onError(e);
                        }
                    });
                }
            }
        }.start();
    }

    private void progress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) progressDialog.setProgress(progress);
                if (listener != null) listener.onDownload(progress);
            }
        });
    }
}
