package com.welvevio.sszlib.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.my.activity.FeedbackActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shake to report: the screenshot opens feedback; at least 15 characters; images to storage; /base/feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void shakeOpensFeedbackWithTheScreenshotAndSendsIt() throws Exception {
        Phone phone = new Phone();
        Accounts.startLoggedIn(phone, stub, "13800000043", "secret43");

        // the phone is shaken on the Mine tab
        run(phone, "shake", "tap 去反馈");
        assertEquals(FeedbackActivity.class, phone.top().getClass());
        String screenshot = phone.top().getIntent().getStringExtra("filePath");
        assertNotNull(screenshot);

        // the contact chooser: WeChat, QQ or the phone number
        run(phone, "tap llIconMeContacts", "wait 300");
        Phone.tap(Phone.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "手机号"));
        phone.settle();
        // a second picture: the add tile is the pager's next page, swiped to
        run(phone, "scroll img 1", "tap img 1", "tap 从相册选择", "gallery");

        run(phone, "type contentEditText 太短了", "tap submitButton");
        assertEquals("反馈内容太短", ShadowToast.getTextOfLatestToast());
        assertTrue(stub.server.dump().contains("\"feedbacks\":[]"));

        run(phone, "type contentEditText 任务提交后一直显示审核中，已经过了三天还没有结果", "tap submitButton");
        String state = stub.server.dump();
        Matcher feedback = Pattern.compile("\"feedbacks\":\\[\\{\"contactType\":(\\d+),\"contactNum\":\"13800000043\","
                + "\"content\":\"任务提交后一直显示审核中，已经过了三天还没有结果\",\"imageUrls\":\\[\"([^\"]+)\",\"[^\"]+\"\\],\"operationList\":\\[\\{").matcher(state);
        assertTrue(state, feedback.find());
        String key = feedback.group(2);
        assertTrue(key, key.startsWith("8/"));
        Matcher bucket = Pattern.compile("\"objects\":\\[[^\\]]*\"([^/\"]+)/([^\"]*" + Pattern.quote(key) + ")\"").matcher(state);
        assertTrue(state, bucket.find());
        assertNotNull(stub.server.object(bucket.group(1), bucket.group(2)));
    }

    @Test
    public void aDraftKeptOnLeavingIsShownAgain() throws Exception {
        Phone phone = new Phone();
        Accounts.startLoggedIn(phone, stub, "13800000044", "secret44");
        run(phone, "shake", "tap 去反馈", "type contentEditText 草稿还没写完", "back", "tap 确定");
        run(phone, "shake", "tap 去反馈");
        assertEquals(FeedbackActivity.class, phone.top().getClass());
        assertTrue(phone.texts().toString(), phone.texts().contains("草稿还没写完"));
    }

    private static void run(Phone phone, String... steps) throws Exception {
        for (String step : steps) {
            phone.step(step);
            phone.settle();
        }
    }
}
