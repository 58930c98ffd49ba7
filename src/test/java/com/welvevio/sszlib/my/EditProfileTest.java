package com.welvevio.sszlib.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.my.activity.MyDetailActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Editing the profile: nickname, QQ, area wheel, birthday and the avatar from the gallery and the camera. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void editsEveryFieldAndUploadsTheAvatar() throws Exception {
        Phone phone = new Phone();
        Accounts.startLoggedIn(phone, stub, "13800000035", "secret35");
        run(phone, "tap infoLayout");
        assertEquals(MyDetailActivity.class, phone.top().getClass());

        // each row opens its editor from its label or its value
        run(phone, "scroll nicknameLayout", "tap 昵称", "type contentEditText 小明同学", "tap 确定",
                "scroll qqLayout", "tap QQ", "type contentEditText 12345678", "tap 确定",
                "scroll areaLayout", "tap areaTextView", "tap 确定",
                "scroll birthdayLayout", "tap 生日", "tap OK");
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.contains("小明同学"));
        assertTrue(texts.toString(), texts.contains("12345678"));
        assertTrue(texts.toString(), texts.contains("四川成都"));
        String user = stub.server.dump();
        assertTrue(user, user.contains("\"nickName\":\"小明同学\""));
        assertTrue(user, user.contains("\"qq\":\"12345678\""));
        assertTrue(user, user.contains("\"city\":\"四川成都\""));
        assertTrue(user, user.matches("(?s).*\"birthday\":\"\\d{4}-\\d{1,2}-\\d{1,2}\".*"));

        // the avatar: the gallery crops into the file the app names, then it goes to storage
        run(phone, "scroll pictureImageView", "tap pictureImageView");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Phone.tap(find(popup.getContentView(), "从相册选择"));
        run(phone, "gallery");
        user = stub.server.dump();
        java.util.regex.Matcher icon = java.util.regex.Pattern
                .compile("\"iconUrl\":\"http://[^/\"]+/(ssz-[a-z]+)/([^\"]+/0/1001/[^\"]+\\.png)\"").matcher(user);
        assertTrue(user, icon.find());
        assertNotNull(icon.group(), stub.server.object(icon.group(1), icon.group(2)));

        // the avatar by camera: the system crop hands the picture back, then it goes to storage too
        run(phone, "scroll pictureImageView", "tap pictureImageView");
        Phone.tap(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "拍照"));
        run(phone, "tap 确定", "grant", "camera", "crop");
        java.util.regex.Matcher shot = icon.pattern().matcher(stub.server.dump());
        assertTrue(shot.find());
        assertFalse(shot.group(), shot.group().equals(icon.group()));
        assertNotNull(shot.group(), stub.server.object(shot.group(1), shot.group(2)));

        // a nickname someone else has is refused with the server's message
        Accounts.register(stub, "13800000036", "secret36");
        java.util.regex.Matcher other = java.util.regex.Pattern
                .compile("\"phone\":\"13800000036\"[^}]*?\"nickName\":\"([^\"]+)\"").matcher(stub.server.dump());
        assertTrue(other.find());
        run(phone, "scroll nicknameLayout", "tap nicknameLayout", "type contentEditText " + other.group(1), "tap 确定");
        assertEquals("昵称已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(stub.server.dump().contains("\"nickName\":\"小明同学\""));
    }

    private static android.view.View find(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View v = find(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static void run(Phone phone, String... steps) throws Exception {
        for (String step : steps) {
            phone.step(step);
            phone.settle();
        }
    }
}
