/*
 * Keeps the latest raw device replies in one shared instance and decodes fixed byte offsets of
 * them for display. UDPUtils stores each reply through its setter, and two setters also cache
 * derived values: the 0..10 battery level in power and the tilt angle in deltaRotation. cleanAll
 * drops every reply array except motor and leaves both cached values unchanged.
 */
package com.dranefen.earpick.net;

import android.util.Log;

public class CMDResponseBean {
    private static final String TAG = "CMDResponseBean";
    private static final CMDResponseBean instance = new CMDResponseBean();

    private CMDResponseBean() {
    }

    public static CMDResponseBean getInstance() {
        return instance;
    }

    public void cleanAll(){
        Log.d(TAG, "cleanAll");
        handshake = null;
        version = null;
        type = null;
        remainingBattery = null;
        chargingStatus = null;
        socChipId = null;
        gSensor = null;
    }



    byte[] handshake;

    public byte[] getHandshake() {
        return handshake;
    }

    public void setHandshake(byte[] handshake) {
        this.handshake = handshake;
    }

    byte[] version;
    public byte[] getVersion() {
        return version;
    }

    public void setVersion(byte[] version) {
        this.version = version;
    }
    /**
     * Bytes 5 and 6 are printed as signed decimals joined by a dot, so 1 and 3 give "1.3". A null
     * or short reply gives "--".
     */
    public String getHardwareVersion() {
        if(version != null && version.length > 6){
            return version[5] + "." + version[6];
        }else{
            return "--";
        }
    }
    public String getSoftwareVersion() {
        if(version != null && version.length > 8){
            return version[7] + "." + version[8];
        }else{
            return "--";
        }
    }

    /**
     * Bytes 5 and 6 are read as two characters, so 0x43 and 0x31 give "C1". Until a long enough
     * reply is stored, a fixed placeholder string is returned.
     */
    public String getTypeValue(){
        if(type == null || type.length < 7) {
            return "读取中";
        }
        return "" + (char)type[5] + (char)type[6];
    }

    /**
     * The placeholder starts with none of C, R or P, so this is false until the type has been
     * read.
     */
    public boolean supportMotor(){
        String typeValue = getTypeValue();
        return typeValue.startsWith("C") || typeValue.startsWith("R") || typeValue.startsWith("P");
    }

    byte[] type;

    public byte[] getType() {
        return type;
    }

    public void setType(byte[] type) {
        this.type = type;
    }

    byte[] remainingBattery;

    public byte[] getRemainingBattery() {
        return remainingBattery;
    }
    private int power;

    public int getPower() {
        return power;
    }

    /**
     * A literal zero is appended to the 0..10 level, so 7 gives "70%" and 10 gives "100%".
     */
    public String getRemainingBatteryPercent(){
        return power + "0%";
    }
    /**
     * If byte 5 is outside 0..10, power keeps its previous value, but the raw array is still
     * replaced.
     */
    public void setRemainingBattery(byte[] remainingBattery) {
        this.remainingBattery = remainingBattery;
        if(remainingBattery != null) {
            if(remainingBattery[5] >= 0 && remainingBattery[5] <= 10) {
                this.power = remainingBattery[5];
            }
        }
    }

    byte[] chargingStatus;

    public byte[] getChargingStatus() {
        return chargingStatus;
    }

    /**
     * Byte 5 equal to 1 means charging.
     */
    public boolean isCharging(){
        return chargingStatus != null && chargingStatus.length > 5 && chargingStatus[5] == 0X01;
    }

    public void setChargingStatus(byte[] chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    byte[] socChipId;

    /**
     * Bytes 5..10 as a MAC address, two hex digits each: "00:1A:FC:...".
     */
    public String getSocMacAddress() {
        return String.format("%02X:%02X:%02X:%02X:%02X:%02X", socChipId[5], socChipId[6], socChipId[7], socChipId[8],
                socChipId[9], socChipId[10]);
    }


    /**
     * Bytes 11..18 as sixteen hex digits.
     */
    public String getSocChipIdValue() {
        return String.format("%02X%02X%02X%02X%02X%02X%02X%02X", socChipId[11], socChipId[12], socChipId[13], socChipId[14], socChipId[15], socChipId[16], socChipId[17], socChipId[18]);
    }

    public byte[] getSocChipId() {
        return socChipId;
    }

    public void setSocChipId(byte[] socChipId) {
        this.socChipId = socChipId;
    }

    byte[] gSensor;

    public byte[] getGSensor() {
        return gSensor;
    }

    /**
     * deltaRotation only moves when the new angle differs from it by more than 0.4. With 10.0
     * stored, a new 10.3 keeps 10.0 and a new 10.5 replaces it.
     */
    public void setGSensor(byte[] gSensor) {
        this.gSensor = gSensor;
        float cur = angleAlgo(gSensor);
        if(Math.abs(deltaRotation - cur) > 0.4) {
            deltaRotation = cur;
        }
    }

    float deltaRotation = 0;
    public float getDeltaRotationOfGSensor(){
        return deltaRotation;
    }

    byte[] motor;
    public byte[] getMotor() {
        return motor;
    }

    public void setMotor(byte[] motor) {
        this.motor = motor;
    }

    public static float calAngle(float x, float y, float z){
        return (float)Math.atan(z / (float)Math.sqrt(x * x + y * y)) * 57.32484f;
    }

    public static float angleAlgo(byte[] rspBytes){

        // The reply must hold at least 11 bytes.
        byte[] realData = new byte[6];
        for (int i = 0; i < 6; i++) {
            realData[i] = rspBytes[i + 5];
        }

        // Each axis is a little-endian signed 16-bit value, shifted right by 4 with its sign kept.
        // A low byte of 0x00 and a high byte of 0x40 give 16384, which becomes 1024.
        float Wx = (short) (realData[1] << 8 | (realData[0] & 0xff)) >> 4 ;
        float Wy = (short) (realData[3] << 8 | (realData[2] & 0xff)) >> 4 ;
        float Wz = (short) (realData[5] << 8 | (realData[4] & 0xff)) >> 4 ;


        // Dividing all three axes by 1024 cancels out in z/sqrt(x²+y²), so it does not change the
        // angle.
        float angle = calAngle(Wx / 1024f,Wy / 1024f,Wz / 1024f);
        Log.d(TAG, "angleAlgo: angle = " + angle);
        return angle;
    }

    public static int byteToInt(byte data){
        return data & 0xff;
    }
}
