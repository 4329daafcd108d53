// Stand-in for the native capture library "tPacketCapture" used by PacketCaptureService: where the
// library cannot load (no device), the capture file is a valid empty pcap file, the global header
// only (link type raw IP, as read from a VPN tunnel).
package jp.co.alneto.android.packetcapture;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PcapWriterStandIn {
    private static final int LINKTYPE_RAW = 101;

    public static void writeEmpty(String fileName) {
        ByteBuffer header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(0xa1b2c3d4).putShort((short) 2).putShort((short) 4).putInt(0).putInt(0)
                .putInt(65535).putInt(LINKTYPE_RAW);
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            out.write(header.array());
        } catch (IOException e) {
            Log.e("PcapWriterStandIn", "cannot write " + fileName, e);
        }
    }
}
