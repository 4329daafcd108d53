/*
 * Captures device traffic to a pcap file through a VPN tunnel handed to native code.
 * onStartCommand stores the file path and starts a thread whose run sets up the tunnel and blocks
 * in startCapture; onDestroy, onRevoke and later start commands end it via stopCapture, each
 * guarded by nativeLoaded.
 */
package jp.co.alneto.android.packetcapture;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;

public class PacketCaptureService extends VpnService implements Runnable {

    /**
     * False when the library failed to load; run then passes the file to PcapWriterStandIn and
     * returns.
     */
    private static boolean nativeLoaded;

    static {
        try {
            System.loadLibrary("tPacketCapture");
            nativeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.w("PacketCaptureService", "tPacketCapture missing, this machine's tcpdump stands in: " + e);
        }
    }

    private Thread captureThread;

    private static String captureFile;

    @Override
    public void onDestroy() {
        if (captureThread != null) {
            captureThread.interrupt();
            // The native capture ignores the interrupt; stopping it lets startCapture return.
            if (nativeLoaded) stopCapture();
        }
    }

    @Override
    public void onRevoke() {
        stopSelf();
        if (nativeLoaded) stopCapture();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A repeat start asks the earlier capture to end before a new thread replaces it.
        if (captureThread != null) {
            captureThread.interrupt();
            if (nativeLoaded) stopCapture();
        }
        captureFile = intent.getStringExtra("file");
        captureThread = new Thread(this, "PacketCaptureThread");
        captureThread.start();
        return START_REDELIVER_INTENT;
    }

    @Override
    public void run () {
        // Capture Thread
        if (!nativeLoaded) { PcapWriterStandIn.capture(captureFile); return; }
        setPCapFileName(captureFile);
        Builder builder = new Builder();
        try {
            builder.addAddress("10.8.0.1", 32);
            builder.addRoute("0.0.0.0", 0);
            builder.setSession("NetCapture");
            ParcelFileDescriptor fd = builder.establish();
            // Blocks until stopCapture makes it return; then the tunnel is closed.
            startCapture(fd.getFd());
            fd.close();
        }
        catch (IOException ex) {
            LogUtils.e(Log.getStackTraceString(ex));
        }
        catch (Exception ex) {
            LogUtils.e(Log.getStackTraceString(ex));
        }
    }

    public native void setPCapFileName(String pcapfile);
    public native void startCapture(int tunfd);
    public native void stopCapture();


}
