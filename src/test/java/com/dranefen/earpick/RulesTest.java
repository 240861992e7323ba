/*
 * Robolectric tests of the rules the app's data classes keep. Most tests check how the shared
 * CMDResponseBean turns raw device replies into readings: battery, charging, versions, type, tilt
 * and chip id. The rest check how ScaleCircleCrop keys Glide's caches, and how GalleryTabAdapter
 * selects items. Because the bean is a singleton, tests that read its defaults call cleanAll
 * first. reply() builds every fake reply, with its fields starting at byte 5.
 */
package com.dranefen.earpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.dranefen.earpick.media.param.ImageParam;
import com.dranefen.earpick.media.param.VideoParam;
import com.dranefen.earpick.net.CMDResponseBean;
import com.dranefen.earpick.ui.gallery.GalleryMediaData;
import com.dranefen.earpick.ui.gallery.GalleryTabAdapter;
import com.dranefen.earpick.ui.operate.ScaleCircleCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The rules the jobs rest on: how device replies read, and the gallery's selection.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Fields go from byte 5 on, the place a reply's fields start after its FC 01 n code 00 header.
     * The rest of the 2000 bytes stay zero. Each int is cast to a byte, so 0xfc is stored as -4.
     */
    private static byte[] reply(int... fields) {
        byte[] reply = new byte[2000];
        for (int i = 0; i < fields.length; i++) {
            reply[5 + i] = (byte) fields[i];
        }
        return reply;
    }

    @Test
    public void batteryChargingAndVersionReadings() {
        CMDResponseBean bean = CMDResponseBean.getInstance();
        // The bean is shared by every test, so its defaults are only checked after cleanAll.
        bean.cleanAll();
        bean.setRemainingBattery(reply(10));
        // A raw battery level of 10 reads as "100%", ten percent per unit.
        assertEquals("100%", bean.getRemainingBatteryPercent());
        bean.setRemainingBattery(reply(11));
        bean.setRemainingBattery(reply(-1));
        // Both 11 and -1 are refused, so power keeps the earlier 10.
        assertEquals(10, bean.getPower());

        assertFalse(bean.isCharging());
        bean.setChargingStatus(reply(1));
        assertTrue(bean.isCharging());
        // Only 1 reads as charging; 2 reads as not charging, as the default does.
        bean.setChargingStatus(reply(2));
        assertFalse(bean.isCharging());

        assertEquals("--", bean.getHardwareVersion());
        bean.setVersion(reply(1, 2, 3, 4));
        // Bytes 5 and 6 give the hardware version and bytes 7 and 8 the software version, each
        // printed as major.minor.
        assertEquals("1.2", bean.getHardwareVersion());
        assertEquals("3.4", bean.getSoftwareVersion());
        bean.setVersion(new byte[8]);
        assertEquals("0.0", bean.getHardwareVersion());
        // An 8-byte reply holds bytes 5 and 6 but ends before byte 8. Hardware reads its zeros as
        // "0.0", while software stays "--".
        assertEquals("--", bean.getSoftwareVersion());
    }

    @Test
    public void typeDecidesWhetherTheDeviceHasAMotor() {
        CMDResponseBean bean = CMDResponseBean.getInstance();
        bean.cleanAll();
        assertFalse(bean.supportMotor());
        for (String type : new String[]{"C1", "R2", "P3"}) {
            // The type is the two ASCII characters at bytes 5 and 6.
            bean.setType(reply(type.charAt(0), type.charAt(1)));
            assertEquals(type, bean.getTypeValue());
            assertTrue(bean.supportMotor());
        }
        bean.setType(reply('A', '1'));
        // A type outside C1, R2 and P3, here A1, does not support the motor.
        assertFalse(bean.supportMotor());
    }

    @Test
    public void gSensorAngleIgnoresSmallChanges() {
        // x = 1 g, z = 1 g: 45 degrees out of the plane.
        byte[] tilted = reply(0x00, 0x40, 0, 0, 0x00, 0x40);
        assertEquals(45f, CMDResponseBean.angleAlgo(tilted), 0.1f);
        // z = -1 g alone: straight down.
        assertEquals(-90f, CMDResponseBean.angleAlgo(reply(0, 0, 0, 0, 0x00, 0xc0)), 0.1f);

        CMDResponseBean bean = CMDResponseBean.getInstance();
        // No cleanAll here: the first setGSensor gives the reading that later ones are compared
        // with.
        bean.setGSensor(tilted);
        float angle = bean.getDeltaRotationOfGSensor();
        // 8 units of 1/1024 g more on x turn the vector by less than 0.4 degrees.
        bean.setGSensor(reply(0x80, 0x40, 0, 0, 0x00, 0x40));
        assertEquals(angle, bean.getDeltaRotationOfGSensor(), 0f);
        bean.setGSensor(reply(0, 0, 0, 0, 0x00, 0x40));
        // With z alone the vector stands 90 degrees out of the plane, a change large enough to be
        // taken.
        assertTrue(bean.getDeltaRotationOfGSensor() > 89f);
    }

    @Test
    public void chipIdReplyReadsAsMacAddressAndId() {
        CMDResponseBean bean = CMDResponseBean.getInstance();
        bean.setSocChipId(reply(0x00, 0x1a, 0xfc, 0x01, 0x10, 0xff, 0x12, 0x34, 0x56, 0x78, 0x9a, 0xbc, 0xde, 0xf0));
        // The first six bytes form the MAC address in upper-case hex with colons. 0xfc prints as
        // FC, so bytes are read unsigned.
        assertEquals("00:1A:FC:01:10:FF", bean.getSocMacAddress());
        // The next eight bytes are run together in upper-case hex with no separators.
        assertEquals("123456789ABCDEF0", bean.getSocChipIdValue());
    }

    /**
     * The SHA-256 digest of what the crop writes into its disk cache key, so comparing two digests
     * compares what the two crops wrote.
     */
    private static byte[] diskKey(CircleCrop crop) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        crop.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void roundCropsOfOtherScalesAreCachedApart() throws Exception {
        assertEquals(new ScaleCircleCrop(1.5f), new ScaleCircleCrop(1.5f));
        assertEquals(new ScaleCircleCrop(1.5f).hashCode(), new ScaleCircleCrop(1.5f).hashCode());
        assertNotEquals(new ScaleCircleCrop(1.5f), new ScaleCircleCrop(2f));
        assertNotEquals(new ScaleCircleCrop(1f), new CircleCrop());
        assertNotEquals(new CircleCrop().hashCode(), new ScaleCircleCrop(1f).hashCode());
        assertFalse(Arrays.equals(diskKey(new ScaleCircleCrop(1.5f)), diskKey(new ScaleCircleCrop(2f))));
        // Glide matches memory-cached results by equals and hashCode and disk-cached ones by this
        // key. A scale of 1 must differ from a plain CircleCrop in all three, or one crop's cached
        // result could be served for the other.
        assertFalse(Arrays.equals(diskKey(new CircleCrop()), diskKey(new ScaleCircleCrop(1f))));
    }

    private static GalleryMediaData media(boolean picture, int id) {
        // The flag picks an image from the images collection or a video from the video collection,
        // each with the given id.
        return new GalleryMediaData(picture
                ? new ImageParam.ImageParamBuilder(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).withId(id).build()
                : new VideoParam.VideoParamBuilder(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).withId(id).build());
    }

    @Test
    public void gallerySelectionRules() {
        GalleryMediaData picture = media(true, 1);
        GalleryMediaData video = media(false, 2);
        assertTrue(picture.isPicture() && !picture.isVideo());
        assertTrue(video.isVideo() && !video.isPicture());

        GalleryTabAdapter adapter = new GalleryTabAdapter();
        adapter.setData(Arrays.asList(picture, video));
        adapter.selectAll();
        // Outside edit mode selectAll selects nothing.
        assertTrue(adapter.getSelectedFiles().isEmpty());

        adapter.setEditMode(true);
        adapter.selectAll();
        // In edit mode the selection comes back in the order setData gave.
        assertEquals(Arrays.asList(picture, video), adapter.getSelectedFiles());
        adapter.setEditMode(false);
        assertTrue(adapter.getSelectedFiles().isEmpty());
        // Leaving edit mode clears both the adapter's list and each item's own selected flag.
        assertFalse(picture.isSelected());
    }
}
