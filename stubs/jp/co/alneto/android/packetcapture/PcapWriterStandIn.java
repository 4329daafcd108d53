// Stand-in for the native capture library "tPacketCapture" used by PacketCaptureService: where the
// library cannot load (no device, no VPN tunnel), this machine's tcpdump records its traffic into
// the capture file (-i any -U -w FILE) while the service's capture thread runs. When the thread is
// interrupted (the service's onDestroy), the tcpdump is ended through its Process and waited for.
package jp.co.alneto.android.packetcapture;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class PcapWriterStandIn {

    public static void capture(String fileName) {
        Process tcpdump;
        try {
            tcpdump = new ProcessBuilder("tcpdump", "-i", "any", "-U", "-w", fileName)
                    .redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
        } catch (IOException e) {
            Log.e("PcapWriterStandIn", "cannot start tcpdump for " + fileName, e);
            return;
        }
        try {
            tcpdump.waitFor();
        } catch (InterruptedException e) {
            // the service stops the capture by interrupting this thread
        }
        tcpdump.destroy();
        try {
            tcpdump.waitFor();
        } catch (InterruptedException e) {
            Log.w("PcapWriterStandIn", "tcpdump not waited for", e);
        }
    }
}
