package io.xlink.wifi.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A stand-in device behind the xlink agent stand-in: keeps its state and answers the app's
 * 60-byte frames as a device of its type (23 lamp, 24 power strip, 25 outlet, 30 metering outlet,
 * 26 / 27 IR hub) would. An answer repeats the request's command, time tag [3..6] and phone
 * [7..26], with [1..2] = {0x00, type} and [27..32] = the device's MAC; its payload from [33]:
 * 0x02 control: the request applied and echoed (a power strip gives its new socket mask at [34]);
 * 0x0C status: [33] permission 2, [34..36] firmware, lamp [44..51] state, mode, luminance,
 * lastColor, colour type, RGB and 'N' at [57], outlet [43] state, [44] lock and 'N' at [48], hub
 * 'N' at [44]; 0x0A: its priority phones (the first phone that asks becomes main): to the main
 * phone one answer per number, [33] 1 and the number at [36..55], each with its own tag [3..6],
 * the main one last; to another listed phone [33] 3, to any other 0; 0x0B from the main phone:
 * [33] 0 make main, 1 add, 2 delete the number from [34], answered [33] 1 (done, else 0);
 * 0x05: [33] 1 (done); 0x03 timers: list, add, modify, delete; 0x0D: [33..36] watt-hours;
 * 0x0E: [33] 1, the count restarts; 0x06 upgrade: status and progress at [33..34] up to done,
 * then the new version; IR learn: a 230-byte code after a short delay.
 */
class StandInDevice {

    private static final int MAX_TIMERS = 10;

    private final XDevice xDevice;
    private final XlinkAgent agent;
    private final int type;
    private byte[] version = {1, 0, 0};
    private int state;
    private byte[] light = {0, 0, 100, 100, 2, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    private long energy = 12345;
    /** Each timer as its 14 bytes from [37]: tag, type, times, repeat, days, sockets, on, edited. */
    private final List<byte[]> timers = new ArrayList<>();
    /** The priority phones, the main one first. */
    private final List<String> phones = new ArrayList<>();

    StandInDevice(XDevice xDevice, XlinkAgent agent) {
        this.xDevice = xDevice;
        this.agent = agent;
        this.type = Integer.parseInt(xDevice.getDeviceName());
        // A lamp's colour type comes from its xlink.devices entry MAC:23:COLOUR TYPE (default 2).
        for (String entry : System.getProperty("xlink.devices", "").split(",")) {
            String[] parts = entry.trim().split(":");
            if (parts.length == 3 && parts[0].equalsIgnoreCase(xDevice.getMacAddress())) {
                light[4] = Byte.parseByte(parts[2]);
            }
        }
    }

    synchronized void receive(byte[] frame) {
        if (frame == null || frame.length < 34 || frame[1] != 0) {
            return;
        }
        switch (frame[0]) {
            case 0x02:
                control(frame);
                break;
            case 0x0C:
                status(frame);
                break;
            case 0x0A:
                phones(frame);
                break;
            case 0x0B:
                phoneOperation(frame);
                break;
            case 0x05:
                byte[] done = answer(frame);
                done[33] = 1;
                send(done);
                break;
            case 0x03:
                timers(frame);
                break;
            case 0x0D:
                byte[] reading = answer(frame);
                reading[33] = (byte) (energy >> 24);
                reading[34] = (byte) (energy >> 16);
                reading[35] = (byte) (energy >> 8);
                reading[36] = (byte) energy;
                send(reading);
                break;
            case 0x0E:
                energy = 0;
                byte[] reset = answer(frame);
                reset[33] = 1;
                send(reset);
                break;
            case 0x06:
                upgrade(frame);
                break;
            default:
                break;
        }
    }

    private void control(byte[] frame) {
        byte[] echo = Arrays.copyOf(frame, frame.length);
        fill(echo);
        if (type == 23) {
            System.arraycopy(frame, 33, light, 0, 4);
            System.arraycopy(frame, 38, light, 5, 3);
            state = light[0];
            System.arraycopy(light, 0, echo, 33, 8);
        } else if (type == 24) {
            int mask = frame[33] & 0xff;
            state = (state & ~mask | frame[34] & mask) & 0x1F;
            echo[34] = (byte) state;
        } else if (type == 25 || type == 30) {
            state = frame[34];
        } else if (type == 26 || type == 27) {
            infrared(frame);
        }
        send(echo);
    }

    /** A learn request (control 2) is answered by a learned code; sends and cancels by the echo. */
    private void infrared(final byte[] frame) {
        final boolean box = type == 26 && frame.length > 46;
        if ((box ? frame[45] : frame[33]) != 2) {
            return;
        }
        agent.later(new Runnable() {
            @Override
            public void run() {
                byte[] learned = Arrays.copyOf(answer(frame), box ? 276 : 266);
                int at = box ? 46 : 36;
                if (box) {
                    learned[43] = (byte) 230;
                    learned[44] = 1;
                    learned[45] = 4;
                } else {
                    learned[33] = 4;
                    learned[35] = (byte) 230;
                }
                for (int i = 0; i < 230; i++) {
                    learned[at + i] = (byte) (i * 7 + frame[frame.length - 1]);
                }
                send(learned);
            }
        }, 300);
    }

    private void phones(byte[] frame) {
        String caller = text(frame, 7);
        if (phones.isEmpty()) {
            phones.add(caller);
        }
        if (!phones.get(0).equals(caller)) {
            byte[] refused = answer(frame);
            refused[33] = (byte) (phones.contains(caller) ? 3 : 0);
            send(refused);
            return;
        }
        for (int i = phones.size() - 1; i >= 0; i--) {
            byte[] phone = answer(frame);
            phone[6] += i;
            phone[33] = 1;
            byte[] number = phones.get(i).getBytes();
            System.arraycopy(number, 0, phone, 36, Math.min(20, number.length));
            send(phone);
        }
    }

    private void phoneOperation(byte[] frame) {
        String number = text(frame, 34);
        byte[] done = answer(frame);
        if (!phones.isEmpty() && phones.get(0).equals(text(frame, 7)) && !number.isEmpty()) {
            phones.remove(number);
            if (frame[33] == 0) {
                phones.add(0, number);
            } else if (frame[33] == 1) {
                phones.add(number);
            }
            done[33] = 1;
        }
        send(done);
    }

    /** The text of 20 bytes from the offset, without its zero padding. */
    private static String text(byte[] frame, int from) {
        return new String(Arrays.copyOfRange(frame, from, from + 20)).trim();
    }

    private void status(byte[] frame) {
        byte[] status = answer(frame);
        status[33] = 2;
        System.arraycopy(version, 0, status, 34, 3);
        byte newApp = frame[33] == 'N' ? (byte) 'N' : 0;
        if (type == 23) {
            System.arraycopy(light, 0, status, 44, 8);
            status[57] = newApp;
        } else if (type == 26 || type == 27) {
            status[44] = newApp;
        } else {
            status[43] = (byte) state;
            status[48] = newApp;
        }
        send(status);
    }

    private void timers(byte[] frame) {
        int operation = frame[33];
        byte[] timer = Arrays.copyOfRange(frame, 37, 51);
        if (operation == 4) {
            for (int i = 0; i < timers.size(); i++) {
                send(timer(frame, 4, timers.size(), i + 1, timers.get(i)));
            }
            if (timers.isEmpty()) {
                send(timer(frame, 4, 0, 0, new byte[14]));
            }
        } else if (operation == 1) {
            int count = timers.size() >= MAX_TIMERS ? -2 : find(timer, true) >= 0 ? -3 : 0;
            if (count == 0) {
                System.arraycopy(frame, 3, timer, 0, 4);
                timers.add(timer);
                count = timers.size();
            }
            send(timer(frame, 1, count, timers.size(), timer));
        } else if (operation == 2 || operation == 3) {
            int at = find(timer, false);
            if (at < 0 && frame[36] > 0 && frame[36] <= timers.size()) {
                at = frame[36] - 1;
            }
            if (at < 0) {
                send(timer(frame, operation, -1, 0, timer));
            } else if (operation == 2) {
                System.arraycopy(timers.get(at), 0, timer, 0, 4);
                timers.set(at, timer);
                send(timer(frame, 2, timers.size(), at + 1, timer));
            } else {
                timers.remove(at);
                send(timer(frame, 3, timers.size(), at + 1, timer));
            }
        }
    }

    /** The timer with the same settings (bySettings true) or with this tag (false); -1 if none. */
    private int find(byte[] timer, boolean bySettings) {
        for (int i = 0; i < timers.size(); i++) {
            byte[] kept = timers.get(i);
            boolean same = bySettings
                    ? Arrays.equals(Arrays.copyOfRange(kept, 4, 12), Arrays.copyOfRange(timer, 4, 12))
                    : Arrays.equals(Arrays.copyOf(kept, 4), Arrays.copyOf(timer, 4)) && !Arrays.equals(new byte[4], Arrays.copyOf(timer, 4));
            if (same) {
                return i;
            }
        }
        return -1;
    }

    private byte[] timer(byte[] frame, int operation, int count, int number, byte[] timer) {
        byte[] reply = answer(frame);
        reply[33] = (byte) operation;
        reply[34] = (byte) count;
        reply[36] = (byte) number;
        System.arraycopy(timer, 0, reply, 37, 14);
        return reply;
    }

    /** Progress 0, 50, done; then the device runs the new version. The same version: status 5. */
    private void upgrade(final byte[] frame) {
        final byte[] target = Arrays.copyOfRange(frame, 33, 36);
        if (Arrays.equals(target, version)) {
            send(progress(frame, 5, 0));
            return;
        }
        send(progress(frame, 1, 0));
        agent.later(new Runnable() {
            @Override
            public void run() {
                send(progress(frame, 2, 50));
            }
        }, 100);
        agent.later(new Runnable() {
            @Override
            public void run() {
                synchronized (StandInDevice.this) {
                    version = target;
                }
                send(progress(frame, 3, 100));
            }
        }, 200);
    }

    private byte[] progress(byte[] frame, int status, int percent) {
        byte[] reply = answer(frame);
        reply[33] = (byte) status;
        reply[34] = (byte) percent;
        return reply;
    }

    /** A 60-byte answer to the frame: its command, tag and phone, this device's type and MAC. */
    private byte[] answer(byte[] frame) {
        byte[] reply = Arrays.copyOf(frame, 33);
        reply = Arrays.copyOf(reply, 60);
        fill(reply);
        return reply;
    }

    private void fill(byte[] reply) {
        reply[1] = 0;
        reply[2] = (byte) type;
        String mac = xDevice.getMacAddress();
        for (int i = 0; i < 6; i++) {
            reply[27 + i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
        }
    }

    private void send(byte[] reply) {
        agent.answer(xDevice, reply);
    }
}
