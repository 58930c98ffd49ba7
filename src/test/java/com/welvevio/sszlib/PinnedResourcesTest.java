package com.welvevio.sszlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every id that public.xml pins for the committed R classes names that resource in the loaded table. */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourcesTest {
    private static final Pattern PUBLIC =
            Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x([0-9a-f]+)\"");

    @Test
    public void pinnedIdsNameTheirResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String xml = new String(Files.readAllBytes(new File("src/main/res/values/public.xml").toPath()),
                StandardCharsets.UTF_8);
        Matcher m = PUBLIC.matcher(xml);
        int checked = 0;
        while (m.find()) {
            int id = (int) Long.parseLong(m.group(3), 16);
            assertEquals(m.group(1) + "/" + m.group(2), res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
            checked++;
        }
        assertTrue(checked > 0);
        assertEquals(com.welvevio.libs.R.string.adq_hijack_hint, R.string.adq_hijack_hint);
        assertTrue(res.getString(com.welvevio.libs.R.string.adq_hijack_hint).length() > 0);
        assertTrue(res.getDrawable(com.welvevio.libs.R.drawable.common_loading_bg60, null) != null);
    }
}
