/*
 * Sends command bytes to the device over UDP and returns each one-datagram reply or stores it in
 * CMDResponseBean. All calls share one static socket, which is created lazily through WifiHelper,
 * bound to the network that WifiHelper supplies and closed by release. The obtain methods check
 * the device link first, clearing stored replies when it is down. They turn any I/O failure,
 * including a receive timeout after TIME_OUT ms, into false. Each request blocks the calling
 * thread until its reply arrives or the timeout expires.
 */
package com.dranefen.earpick.net;

import android.util.Log;

import com.dranefen.earpick.WifiHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPUtils {
    private static final String TAG = "UDPUtils";
    /**
     * These bytes are sent verbatim; setLight rewrites the light command and no other.
     */
    private static final byte[] CMD_DEVICE_HANDSHAKE = {(byte)0xfc,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x92,(byte)0xfe};
    private static final byte[] CMD_DEVICE_VERSION = {(byte)0xfc,(byte)0x01,(byte)0x01,(byte)0x02,(byte)0x9b,(byte)0xfe};
    private static final byte[] CMD_DEVICE_TYPE = {(byte)0xfc,(byte)0x01,(byte)0x01,(byte)0x03,(byte)0x9c,(byte)0xfe};
    private static final byte[] CMD_DEVICE_REMAINING_BATTERY = {(byte)0xfc,(byte)0x01,(byte)0x01,(byte)0x04,(byte)0x89,(byte)0xfe};
    private static final byte[] CMD_DEVICE_CHARGING_STATUS = {(byte)0xfc,(byte)0x01,(byte)0x01,(byte)0x05,(byte)0x8e,(byte)0xfe};
    private static final byte[] CMD_DEVICE_SOC_CHIPID = {(byte)0xfc,(byte)0x01,(byte)0x01,(byte)0x06,(byte)0x87,(byte)0xfe};
    private static final byte[] CMD_DEVICE_G_SENSOR = {(byte)0xfc,(byte)0x01,(byte)0x01,(byte)0x08,(byte)0xAD,(byte)0xFE};
    private static final byte[] CMD_DEVICE_STOP = {(byte)0xfc,(byte)0x01,(byte)0x01,(byte)0x12,(byte)0xeb,(byte)0xfe};
    private static final byte[] CMD_DEVICE_MOTOR_STOP = {(byte)0xfc,(byte)0x01,(byte)0x02,(byte)0x20,(byte)0x00,(byte)0x00,(byte)0xcb,(byte)0xfe};
    private static final byte[] CMD_DEVICE_MOTOR_CCW = {(byte)0xfc,(byte)0x01,(byte)0x02,(byte)0x20,(byte)0x01,(byte)0x05,(byte)0xcb,(byte)0xfe};
    private static final byte[] CMD_DEVICE_MOTOR_CW = {(byte)0xfc,(byte)0x01,(byte)0x02,(byte)0x20,(byte)0x02,(byte)0x05,(byte)0xcb,(byte)0xfe};
    private static final byte[] CMD_DEVICE_CAM_LIGHT = {(byte)0xfc,(byte)0x01,(byte)0x02,(byte)0x21,(byte)0x00,(byte)0xe4,(byte)0xfe};
    /**
     * UDP port for every request.
     */
    private final static int PORT = 7090;
    /**
     * The device's address, 192.168.1.1 unless the system property earpick.device.address names
     * another. The camera stream is served from the same address.
     */
    public final static String ADDRESS = System.getProperty("earpick.device.address", "192.168.1.1");
    public static final int TIME_OUT = 3000;
    /**
     * Null until initSocket succeeds, and null again after release or a failed setup.
     */
    private static DatagramSocket sSocket;
    private static final UDPUtils instance = new UDPUtils();

    private UDPUtils() {
    }

    public static UDPUtils getInstance() {
        return instance;
    }

    /*
    * 心跳、版本、类型、剩余电量、充电状态、SOC-ChipID
    * */
    public boolean obtainDeviceInfo() {
        // Returns before touching the socket, so no request is sent.
        if (!WifiHelper.getInstance().isDranefenConnected()) {
            CMDResponseBean.getInstance().cleanAll();
            return false;
        }

        // The six requests run in order, and an exception stops the rest. Fields set earlier then
        // hold the new replies while later ones keep their old values.
        try {
            CMDResponseBean.getInstance().setHandshake(sendAndReceiveInfo(CMD_DEVICE_HANDSHAKE));
            CMDResponseBean.getInstance().setVersion(sendAndReceiveInfo(CMD_DEVICE_VERSION));
            CMDResponseBean.getInstance().setType(sendAndReceiveInfo(CMD_DEVICE_TYPE));
            CMDResponseBean.getInstance().setRemainingBattery(sendAndReceiveInfo(CMD_DEVICE_REMAINING_BATTERY));
            CMDResponseBean.getInstance().setChargingStatus(sendAndReceiveInfo(CMD_DEVICE_CHARGING_STATUS));
            CMDResponseBean.getInstance().setSocChipId(sendAndReceiveInfo(CMD_DEVICE_SOC_CHIPID));
            return true;
        } catch (IOException e) {
            Log.w(TAG, "obtainDeviceInfo : ", e);
            return false;
        }
    }

    /*
     * G-Sensor
     * */
    public boolean obtainGSensor() {
        if (!WifiHelper.getInstance().isDranefenConnected()) {
            CMDResponseBean.getInstance().cleanAll();
            return false;
        }

        try {
            CMDResponseBean.getInstance().setGSensor(sendAndReceiveInfo(CMD_DEVICE_G_SENSOR));
            return true;
        } catch (IOException e) {
            Log.w(TAG, "obtainDeviceInfo : ", e);
            return false;
        }
    }

    /**
     * Skipped while a socket exists. Otherwise the WifiHelper callback creates the socket, binds
     * it and sets its timeout, and any failure leaves sSocket null.
     */
    public void initSocket() {
        if (sSocket == null) {
            WifiHelper.getInstance().getWifiNetwork(network -> {
                try {
                    sSocket = new DatagramSocket();
                    network.bindSocket(sSocket);
                    sSocket.setSoTimeout(TIME_OUT);
                } catch (Exception e) {
                    sSocket = null;
                    Log.e(TAG, "initSocket: ", e);
                }
                return null;
            });
        }
    }

    public void release() {
        if (sSocket != null) {
            sSocket.close();
            sSocket = null;
        }
    }

    /**
     * A longer datagram is truncated to this size.
     */
    public final static int RECEIVE_DATA_BYTE_LENGTH = 2000;

    /**
     * Returns the whole 2000-byte buffer, not trimmed to the reply, so the bytes past the reply
     * are zero. The length tests in CMDResponseBean therefore always pass for these arrays.
     */
    public byte[] sendAndReceiveInfo(byte[] sendCmd) throws IOException {
        initSocket();

        // Covers a failed setup, and also a socket not yet created by the time initSocket returns.
        if (sSocket == null){
            throw new IOException("Socket is null, please check connect wifi.");
        }

        DatagramPacket sendPacket = new DatagramPacket(sendCmd, sendCmd.length, InetAddress.getByName(ADDRESS), PORT);
        sSocket.send(sendPacket);

        DatagramPacket receivePacket = new DatagramPacket(new byte[RECEIVE_DATA_BYTE_LENGTH], RECEIVE_DATA_BYTE_LENGTH);
        sSocket.receive(receivePacket);

        return receivePacket.getData();
    }

    /**
     * The motor commands return the raw reply and let IOException reach the caller.
     */
    public byte[] cwMotor() throws IOException {
        return sendAndReceiveInfo(CMD_DEVICE_MOTOR_CW);
    }
    public byte[] ccwMotor() throws IOException {
        return sendAndReceiveInfo(CMD_DEVICE_MOTOR_CCW);
    }
    public byte[] stopMotor() throws IOException {
        return sendAndReceiveInfo(CMD_DEVICE_MOTOR_STOP);
    }

    /**
     * Writes lightNum into byte 4 of the shared static command and picks byte 5 from the table for
     * values 0..4. Any other value keeps byte 5 from the previous call.
     */
    public byte[] setLight(int lightNum) throws IOException {
        CMD_DEVICE_CAM_LIGHT[4] = (byte)lightNum;
        switch (lightNum){
            case 0:
                CMD_DEVICE_CAM_LIGHT[5] = (byte)0XE4;
                break;
            case 1:
                CMD_DEVICE_CAM_LIGHT[5] = (byte)0XE3;
                break;
            case 2:
                CMD_DEVICE_CAM_LIGHT[5] = (byte)0XEA;
                break;
            case 3:
                CMD_DEVICE_CAM_LIGHT[5] = (byte)0XED;
                break;
            case 4:
                CMD_DEVICE_CAM_LIGHT[5] = (byte)0XF8;
                break;
        }
        return sendAndReceiveInfo(CMD_DEVICE_CAM_LIGHT);
    }
}
