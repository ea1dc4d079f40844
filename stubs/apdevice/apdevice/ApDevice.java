package apdevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a device in AP mode (the phone joined its "SmartDev..." network; no such device
 * here): a UDP socket on 127.0.0.1 answering the app's JSON commands as the device does.
 * cmd 1 "who are you": its MAC, the user it was told and its on/off state and type;
 * cmd 2: the Wi-Fi networks it sees; cmd 3: joins the network named, when the password fits it.
 * Other datagrams (binary frames) are left unanswered.
 */
public class ApDevice implements Runnable {

    /** A network the device sees: auth 1 is open, any other needs the password. */
    public static class Network {
        final String ssid, bssid, password;
        final int auth, rssi, ch;

        public Network(String ssid, String bssid, int auth, int rssi, int ch, String password) {
            this.ssid = ssid;
            this.bssid = bssid;
            this.auth = auth;
            this.rssi = rssi;
            this.ch = ch;
            this.password = password;
        }
    }

    private final DatagramSocket socket;
    private final String mac;
    private final int type;
    private final List<Network> networks = new ArrayList<>();
    private String userId = "";
    private int onOff;
    private volatile String joined;

    public ApDevice(int port, String mac, int type, Network... seen) throws IOException {
        this.mac = mac;
        this.type = type;
        for (Network network : seen) {
            networks.add(network);
        }
        socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "ap-device");
        thread.setDaemon(true);
        thread.start();
    }

    /** The network the device joined through cmd 3, null before. */
    public String joinedNetwork() {
        return joined;
    }

    public void close() {
        socket.close();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
                String reply = text.startsWith("{") ? answer(new JSONObject(text)) : null;
                if (reply != null) {
                    byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                }
            } catch (IOException | JSONException e) {
                // closed, or not a command of this device
            }
        }
    }

    private String answer(JSONObject request) throws JSONException {
        JSONObject head = request.getJSONObject("head");
        JSONObject data = request.optJSONObject("data");
        int cmd = head.getInt("cmd");
        JSONObject replyHead = new JSONObject().put("cmd", cmd).put("mac", mac);
        JSONObject replyData = new JSONObject();
        if (cmd == 1) {
            userId = head.optString("userid", userId);
            replyHead.put("userid", userId);
            replyData.put("onoff", onOff).put("type", type);
        } else if (cmd == 2) {
            JSONArray list = new JSONArray();
            for (Network n : networks) {
                list.put(new JSONObject().put("ssid", n.ssid).put("bssid", n.bssid).put("auth", n.auth)
                        .put("hide", 0).put("rssi", n.rssi).put("ch", n.ch));
            }
            replyData.put("list", list);
        } else if (cmd == 3 && data != null) {
            int ret = 0;
            for (Network n : networks) {
                if (n.ssid.equals(data.optString("ssid"))
                        && (n.auth == 1 || n.password.equals(data.optString("psw")))) {
                    joined = n.ssid;
                    ret = 1;
                }
            }
            replyData.put("ret", ret);
        } else {
            return null;
        }
        return new JSONObject().put("Head", replyHead).put("data", replyData).toString();
    }
}
