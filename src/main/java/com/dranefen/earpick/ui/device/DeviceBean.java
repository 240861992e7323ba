package com.dranefen.earpick.ui.device;

/**
 * One entry of the device list: its name and the drawable that shows it.
 */
public class DeviceBean {
    private final String name;
    private final int image;

    public DeviceBean(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
