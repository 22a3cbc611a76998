/*
 * Drives the settings screen the way a user would, and checks both the screen and the backend's
 * stored rows. The first test clears the cache, then changes the password (first with a wrong old
 * one, then the right one), then logs out. The second opens the About screen's dial action and
 * sends feedback, first without a phone number. Each test logs in, launches SetActivity, and
 * follows the screens it starts while SetActivity stays alive beneath them.
 */
package com.elrarix.weikepai;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.elrarix.weikepai.activity.LoginActivity;
import com.elrarix.weikepai.activity.SetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsJobsTest extends JobTestBase {

    @Test
    public void settingsShowClearChangePasswordAndLogOut() throws Exception {
        loginAs(1);
        // Stored before launch so the screen starts with a mobile in the "user" preferences; the
        // logout at the end must leave this whole preferences file empty.
        app().getSharedPreferences("user", 0).edit().putString("mobile", "13800000001").commit();
        SetActivity set = launch(SetActivity.class, new Intent());
        assertEquals("V1.1.0", text(set, R.id.v_number));
        // Creates a file in the cache directory so the clear has something to remove; the checks
        // after the tap cover the toast, the 0K size label and an empty directory.
        new java.io.File(set.getCacheDir(), "page.tmp").createNewFile();
        click(set, R.id.set_row3);
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0K", text(set, R.id.set_huancun));
        assertEquals(0, set.getCacheDir().list().length);

        click(set, R.id.set_row1);
        Activity modify = follow(nextStarted(set));
        type(modify, R.id.modify_login_pwd_mobile, "654321");
        type(modify, R.id.modify_login_pwd_psw, "abc123");
        type(modify, R.id.modify_login_pwd_repsw, "abc123");
        click(modify, R.id.modify_login_pwd_sure);
        // The old-password field is wrong at first and must be refused. It is then corrected on
        // the same screen while the two new-password fields keep their text.
        waitForToast("原密码错误");
        type(modify, R.id.modify_login_pwd_mobile, "123456");
        click(modify, R.id.modify_login_pwd_sure);
        assertOpens(LoginActivity.class, waitForStart(modify));
        // Checks the change in the backend's accounts row, not only by the LoginActivity that
        // opens after success.
        assertEquals("abc123", backend.store.find("accounts", "id", 1).get("password").getAsString());
        assertSentOverHttps("edituserpsw");

        click(set, R.id.set_tuichuzhanghuh);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = waitForStart(set);
        assertOpens(LoginActivity.class, login);
        // The flags must be exactly NEW_TASK with CLEAR_TASK, so no earlier screen stays behind
        // the login screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(app().getSharedPreferences("user", 0).getAll().isEmpty());
        assertNull(app().getCurrentUser());
    }

    @Test
    public void aboutUsDialsAndFeedbackIsStored() {
        loginAs(1);
        SetActivity set = launch(SetActivity.class, new Intent());
        click(set, R.id.set_row4);
        Activity about = follow(nextStarted(set));
        click(about, R.id.about_as_phone);
        Intent dial = nextStarted(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial Uri's number must match the phone text shown on the About screen.
        assertEquals("tel:" + text(about, R.id.about_as_phone), dial.getDataString());

        click(set, R.id.set_row5);
        Activity feedback = follow(nextStarted(set));
        type(feedback, R.id.feedback_text, "希望增加夜间模式");
        click(feedback, R.id.handle);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        // Without a phone number the submit is refused before any request: a toast and no feedback
        // row.
        assertEquals(0, backend.store.table("feedback").size());

        type(feedback, R.id.feedback_phone, "13800000001");
        click(feedback, R.id.handle);
        // Success shows as the feedback screen finishing; the stored row is then found by mid 1,
        // the logged-in account.
        idleUntil(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加夜间模式", backend.store.where("feedback", "mid", 1).get(0).get("content").getAsString());
    }
}
