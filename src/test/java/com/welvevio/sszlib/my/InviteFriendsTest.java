package com.welvevio.sszlib.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welvevio.sszlib.Accounts;
import com.welvevio.sszlib.Phone;
import com.welvevio.sszlib.StubServerRule;
import com.welvevio.sszlib.my.activity.InviteFriendActivity;
import com.welvevio.sszlib.my.activity.RewardActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Inviting friends: the screen tells what an invite earns; a Moments share finishes growth task 100; the rewards list shows who registered. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void sharesAndShowsTheRewards() throws Exception {
        Phone phone = new Phone();
        Accounts.startLoggedIn(phone, stub, "13800000041", "secret41");
        run(phone, "scroll 邀请有礼", "tap 邀请有礼");
        assertEquals(InviteFriendActivity.class, phone.top().getClass());
        String code = ((android.widget.TextView) phone.find("inviteCodeTextView")).getText().toString();
        // the amount a friend's invite earns, before any friend came
        assertTrue(phone.texts().toString(), phone.texts().contains("我的邀请码" + code + "，每邀请一位好友得2元"));
        // the orange covers the amount
        android.text.Spanned intro = (android.text.Spanned) ((android.widget.TextView) phone.find("introduceTextView")).getText();
        Object orange = intro.getSpans(0, intro.length(), android.text.style.ForegroundColorSpan.class)[0];
        assertEquals("2", intro.subSequence(intro.getSpanStart(orange), intro.getSpanEnd(orange)).toString());

        run(phone, "tap 朋友圈");
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        String state = stub.server.dump();
        assertTrue(state, state.contains("\"growth\":10"));

        // a friend registers with the invite code
        Accounts.register(stub, "13800000042", "secret42", code);
        run(phone, "tap 我的奖励");
        assertEquals(RewardActivity.class, phone.top().getClass());
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.toString().contains("2.0"));
    }

    private static void run(Phone phone, String... steps) throws Exception {
        for (String step : steps) {
            phone.step(step);
            phone.settle();
        }
    }
}
