package com.elrarix.weikepai;

import android.content.Intent;
import android.widget.TextView;

import com.elrarix.weikepai.activity.AboutUsActivity;
import com.elrarix.weikepai.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingsJobsTest extends JobTestBase {

    @Test
    public void J7_aboutUsDialsAndFeedbackIsStored() {
        loginAs(1);
        AboutUsActivity about = launch(AboutUsActivity.class, new Intent());
        String number = ((TextView) about.findViewById(R.id.about_as_phone)).getText().toString();
        click(about, R.id.about_as_phone);
        Intent dial = nextStarted(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());

        FeedbackActivity feedback = launch(FeedbackActivity.class, new Intent());
        type(feedback, R.id.feedback_text, "希望增加夜间模式");
        click(feedback, R.id.handle);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.store.table("feedback").size());

        type(feedback, R.id.feedback_phone, "13800000001");
        click(feedback, R.id.handle);
        idleUntil(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加夜间模式", backend.store.where("feedback", "mid", 1).get(0).get("content").getAsString());
        assertTrue(backend.store.table("feedback").size() == 1);
    }
}
