package com.aliyun.alink.business.devicecenter.provision.soundbox;

import com.aliyun.alink.business.devicecenter.log.ALog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wi-Fi channel: sends each started packet (ProvisionPacket's format) as a UDP datagram to host:port, every
 * INTERVAL_MS on its own thread, until stopConfig. The box only listens; the result comes from the
 * cloud poll. host and port default to the system properties soundbox.wifi.host (127.0.0.1) and
 * soundbox.wifi.port (18270).
 */
public class WifiNetConfig {
    private static final String TAG = "WifiNetConfig";
    private static final long INTERVAL_MS = 200;
    public static volatile String host = System.getProperty("soundbox.wifi.host", "127.0.0.1");
    public static volatile int port = Integer.getInteger("soundbox.wifi.port", 18270);
    private static final WifiNetConfig INSTANCE = new WifiNetConfig();
    private final List<byte[]> packets = new CopyOnWriteArrayList<>();
    private volatile Thread sender;

    public static WifiNetConfig getInstance() {
        return INSTANCE;
    }

    /** Adds the packet to those being sent (once each) and returns at once. */
    public synchronized void startConfig(String ssid, String pwd, String userId, String authCode) {
        byte[] packet;
        try {
            packet = ProvisionPacket.build(ssid, pwd, userId, authCode);
        } catch (IllegalArgumentException e) {
            ALog.e(TAG, e.getMessage());
            return;
        }
        for (byte[] p : packets) {
            if (Arrays.equals(p, packet)) {
                return;
            }
        }
        packets.add(packet);
        if (sender == null) {
            sender = new Thread(this::send, TAG);
            sender.setDaemon(true);
            sender.start();
        }
    }

    public synchronized void stopConfig() {
        packets.clear();
        if (sender != null) {
            sender.interrupt();
            sender = null;
        }
    }

    private void send() {
        Thread self = Thread.currentThread();
        try (DatagramSocket socket = new DatagramSocket()) {
            while (sender == self) {
                try {
                    InetAddress to = InetAddress.getByName(host);
                    for (byte[] p : packets) {
                        socket.send(new DatagramPacket(p, p.length, to, port));
                    }
                } catch (IOException e) {
                    ALog.w(TAG, "send: " + e);
                }
                Thread.sleep(INTERVAL_MS);
            }
        } catch (InterruptedException | SocketException e) {
            ALog.i(TAG, "sender ends: " + e);
        } finally {
            synchronized (this) {
                if (sender == self) {
                    sender = null;
                }
            }
        }
    }
}
