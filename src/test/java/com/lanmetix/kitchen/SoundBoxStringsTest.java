/*
 * Checks under Robolectric that each string id in the sound-box module's R.string equals the app's
 * R.string field of the same name, and that one of those ids resolves through the application to
 * the expected text.
 */
package com.lanmetix.kitchen;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundBoxStringsTest {
    /** The sound-box module's hand-kept string ids are the ones aapt gave (public.xml pins them). */
    @Test
    public void handKeptIdsResolveToTheModulesStrings() throws Exception {
        for (Field id : com.aliyun.alink.business.devicecenter.provision.soundbox.R.string.class.getFields()) {
            // Fields are matched by name through reflection, so a module id with no app field of
            // that name throws NoSuchFieldException and fails the test.
            assertEquals(id.getName(), R.string.class.getField(id.getName()).getInt(null), id.getInt(null));
        }
        assertEquals("查询配网结果超时", RuntimeEnvironment.getApplication().getString(
                com.aliyun.alink.business.devicecenter.provision.soundbox.R.string.query_provision_result_timeout));
    }
}
