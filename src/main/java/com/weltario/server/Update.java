/*
 * Downloads a new application package from the server and hands it to the system installer.
 * confirm asks the user, init builds the request from the Vendedor and Empresa ids, and download
 * checks the network, shows a progress bar and streams the socket reply into a file on a worker
 * thread. When the stream ends or fails, the worker closes the bar and calls
 * openDownloadedAttachment, which reports an empty file or opens the installer. Socket, streams,
 * progress bar and dialog are static fields shared by these calls.
 */
package com.weltario.server;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import com.weltario.R;
import com.weltario.fmlib.progress.FMProgress;
import com.weltario.model.Empresa;
import com.weltario.model.Vendedor;
import com.weltario.util.App;
import com.weltario.util.Encoder;
import com.weltario.util.Log;
import com.weltario.util.Notify;
import com.weltario.util.Path;
import com.weltario.util.UMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

abstract public class Update {

    static public Socket socket = null;

    static public FMProgress hud;
    static public AlertDialog dialog;

    static public InputStream in = null;
    static public OutputStream out = null;

    // =============================================================================================

    static public void confirm() {

        //prevent called twice
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // Built on the UI thread, so confirm works from any thread; dialog is assigned there, so
        // the guard above sees it only after that runnable has run.
        App.getActivity().runOnUiThread(() -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(App.getActivity());

            builder.setTitle("¿Actualizar la aplicación");

            // Accept starts the update; Cancel has no listener and only closes the dialog.
            builder.setPositiveButton(R.string.accept, (dialog, id) -> init());
            builder.setNegativeButton(R.string.cancel, null);

            dialog = builder.create();
            dialog.show();

        });
    }

    // =============================================================================================

    static public void init() {

        final UMap data = new UMap("APP_POS_UPDATE");

        data.set("_vid", Vendedor.getId());
        data.set("_eid", Empresa.getId());

        download(data.toJson());

    }

    // =============================================================================================

    static public void download(String data) {

        // Without a network nothing is shown or downloaded except the connection error dialog.
        if (!Net.isConnected()) {
            Notify.dialogConnectionError();
            return;
        }

        startProgress();

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Thread worker = new Thread(() -> {

            // Always the same file in the app's external files directory, so each download
            // replaces the previous one.
            final File fileApk = new File(new File(Path.app()), "weltario.apk");
            fileApk.delete(); //no stale apk from an earlier download
            final String host = App.host;
            final String port = "14000";

            int totalBytesDownload;
            // Fixed estimate used only for the percentage; e.g. 3,000,000 bytes read gives 50, and
            // a package larger than this pushes the value past 100.
            int totalBytes = 6000000;
            int bytesRead;
            byte[] aByte;
            FileOutputStream fos = null;

            try {

                socket = new Socket(host, Integer.parseInt(port));

                in = socket.getInputStream();
                out = socket.getOutputStream();

                fos = new FileOutputStream(fileApk);
                BufferedOutputStream bos = new BufferedOutputStream(fos);

                totalBytesDownload = 0;
                aByte = new byte[100000];

                // The request is hex-packed by Encoder and ended with "|"; everything the server
                // sends back is written to the file.
                out.write((Encoder.pack(data) + "|").getBytes()); //send data

                out.flush();

                int porcent;

                // Reads until the server closes the connection and read returns -1, in chunks of
                // up to 100000 bytes.
                while ((bytesRead = in.read(aByte)) > -1) {

                    totalBytesDownload += bytesRead;

                    bos.write(aByte, 0, bytesRead);

                    porcent = (int) ((double) totalBytesDownload / totalBytes * 100);

                    updateProgress(porcent);

                }

                bos.flush();
                bos.close();

                fos.close();

            } catch (UnknownHostException e) {
                Log.d("UnknownHostException");
            } catch (FileNotFoundException e) {
                Log.d("FileNotFoundException");
            } catch (IOException e) {
                Log.d("IOException");
                fileApk.delete(); //a broken download is not installed: update_bad_apk
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    Log.d("IOException");
                } finally {
                    // Reached on success and on every caught failure, so the bar is closed and the
                    // file checked each time.
                    stopProgress();

                    openDownloadedAttachment(fileApk);
                }
            }

        });

        worker.start();

    }

    // =============================================================================================

    static public void openDownloadedAttachment(File fileApk) {

        Log.w("openDownloadedAttachment()");

        App.getActivity().runOnUiThread(() -> {

            Log.w("openDownloadedAttachment()2");

            if (fileApk.length() == 0) { //missing or empty: nothing arrived
                Notify.error(App.getString(R.string.update_bad_apk));
                return;
            }

            Log.w("openDownloadedAttachment()3");

            // The authority must match a FileProvider declared for this package name plus
            // ".provider"; the content URI is what the installer reads.
            final Uri apkUri = FileProvider.getUriForFile(App.getContext(), App.getContext().getPackageName() + ".provider", fileApk);

            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            // Lets the installer read that URI; setFlags replaces existing flags, while addFlags
            // below adds to them.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

            Log.w("openDownloadedAttachment()4");

            App.getActivity().startActivity(intent);

        });

    }

    // =============================================================================================

    static public void startProgress() {

        // hud is assigned inside this runnable; stopProgress and updateProgress use it, so they
        // must be posted after it, as download does.
        App.getActivity().runOnUiThread(() -> hud = FMProgress.create(App.getActivity())
                .setStyle(FMProgress.Style.BAR_DETERMINATE)
                .setMaxProgress(100)
                .setCancellable(false)
                .show()
        );

    }

    //---------------------------------------------------------------------------------------------

    static public void stopProgress() {

        App.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        });

    }

    //---------------------------------------------------------------------------------------------

    static public void updateProgress(int progress) {
        App.getActivity().runOnUiThread(() -> hud.setProgress(progress));
    }

    // =============================================================================================

}
