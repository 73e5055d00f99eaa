// Stand-in for a Tmall Genie sound box waiting to be provisioned. It reads the provisioning packet
// [len][ssidLen][ssid][pwdLen][pwd][uidLen][uid][codeLen][code] (UTF-8, as ProvisionPacket builds it) from UDP
// datagrams on this machine, where WifiNetConfig sends, or from onPacket (any other channel's), joins
// its home Wi-Fi when ssid and password are that network's, then joins the cloud with the auth code.
// In silent mode it waits in the cloud's list and joins when the cloud sends it the match instruction.
// A powered-off box hears nothing.
package genie;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SoundBox {
    public final String mac;
    public String productKey = "a1GenieBox";
    public String deviceType = "SoundBox";
    public int productId = 32;
    public int subModelId = 32;
    /** The user id of the last packet the box took. */
    public volatile String userId;
    private final GenieCloud cloud;
    private final String ssid;
    private final String password;
    private volatile boolean on = true;
    private DatagramSocket socket;

    public SoundBox(GenieCloud cloud, String mac, String ssid, String password) {
        this.cloud = cloud;
        this.mac = mac;
        this.ssid = ssid;
        this.password = password;
    }

    /** Listens for provisioning datagrams on 127.0.0.1; returns the (free) port it took. */
    public int listenWifi() throws SocketException {
        final DatagramSocket s = socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread listener = new Thread(() -> {
            byte[] buffer = new byte[256];
            while (!s.isClosed()) {
                DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
                try {
                    s.receive(datagram);
                } catch (IOException e) {
                    return;
                }
                onPacket(Arrays.copyOf(datagram.getData(), datagram.getLength()));
            }
        }, "sound-box " + mac);
        listener.setDaemon(true);
        listener.start();
        return s.getLocalPort();
    }

    /** Takes one provisioning packet; a malformed one, or another network's, is ignored. */
    public void onPacket(byte[] packet) {
        String[] fields = new String[4];
        int at = 1;
        for (int k = 0; k < fields.length; k++) {
            int length = at < packet.length ? packet[at] & 0xff : -1;
            if (length < 0 || at + 1 + length > packet.length) {
                return;
            }
            fields[k] = new String(packet, at + 1, length, StandardCharsets.UTF_8);
            at += 1 + length;
        }
        if (on && packet[0] == packet.length && fields[0].equals(ssid) && fields[1].equals(password)) {
            userId = fields[2];
            cloud.join(this, fields[3]);
        }
    }

    public void enterSilentMode() {
        cloud.waitSilently(this);
    }

    boolean onMatchInstruction(String authCode) {
        if (on) {
            cloud.join(this, authCode);
        }
        return on;
    }

    public void powerOff() {
        on = false;
    }

    public void close() {
        if (socket != null) {
            socket.close();
        }
    }
}
