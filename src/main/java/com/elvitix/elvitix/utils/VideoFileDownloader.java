/*
 * Downloads a video from its URL into the public Downloads directory as "<hash>.mp4" on a
 * background thread, shows percent progress on a ProgressBar, then sets video.downloaded and calls
 * the callback on the UI thread. The target path is checked to lie inside Downloads before any
 * network traffic. On failure a partial file is deleted, so the file's presence still means a
 * complete download, which VideoGridAdapter relies on. Progress is published only when the server
 * reports a length, otherwise the spinner stays indeterminate.
 */
package com.elvitix.elvitix.utils;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;

import com.elvitix.elvitix.Video;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoFileDownloader extends AsyncTask<Void, Integer, String> {

    private String fileName;
    Video video;
    ProgressBar spinner;

    // Se llama al terminar la descarga; video.downloaded dice si salió bien.
    public interface VideoDownloadCallback {
        void onVideoDownloaded();
    }

    VideoDownloadCallback callback;

    public VideoFileDownloader(Video video, ProgressBar spinner, VideoDownloadCallback _callback) {
        callback = _callback;
        this.video = video;
        this.spinner = spinner;
        fileName = video.getHash() + ".mp4";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        File outFile = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            outFile = new File(downloadDir, fileName);
            // Canonical paths resolve ".." and links, so a hash whose path leads out of Downloads
            // is rejected and falls into the failure branch.
            if (!isInsideDirectory(downloadDir, outFile)) {
                throw new IOException("Invalid file name: " + fileName);
            }

            URL url = new URL(video.getVideoURL());

            URLConnection connection = url.openConnection();
            connection.connect();
            // Obtenemos el tamaño del fichero (-1 si el servidor no lo envía)
            int lengthOfFile = connection.getContentLength();

            // leer desde URL
            input = new BufferedInputStream(url.openStream(), 4096);

            // guardar fichero
            output = new FileOutputStream(outFile);

            byte data[] = new byte[1024];

            long total = 0;
            int count;

            while ((count = input.read(data)) != -1) {
                total += count;

                // publicamos el progreso
                if (lengthOfFile > 0) {
                    // E.g. 512000 of 1024000 bytes gives 50; total is a long so total * 100 can't
                    // overflow, as an int would beyond about 21 MB.
                    publishProgress((int) (total * 100 / lengthOfFile));
                }

                // escribimos en fichero
                output.write(data, 0, count);
            }

            // cerrar conexiones
            output.flush();

            output.close();
            input.close();
            // A non-null path is what onPostExecute treats as success.
            return outFile.getPath();
        } catch (Exception e) {
            video.downloaded = false;
            Log.e("Error: ", e.getMessage());
            // A non-null output means the file was created, so only then is it deleted.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
                // un fichero a medias se tomaría por descargado
                outFile.delete();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Adding the separator keeps a sibling such as ".../Download2/x" from matching
        // ".../Download"; a root path already ends with one.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // The first update turns the adapter's indeterminate spinner into a determinate bar.
        if (spinner.isIndeterminate()) {
            spinner.setIndeterminate(false);
        }
        spinner.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String filePath) {
        // Set before the callback, which reads this flag to pick the icon.
        video.downloaded = filePath != null;
        callback.onVideoDownloaded();
    }
}
