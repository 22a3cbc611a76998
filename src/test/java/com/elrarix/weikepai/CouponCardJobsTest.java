/*
 * Drives the shop's coupon, voucher and membership-card screens against the test backend, checking
 * both what the screens show and the rows stored in backend.store. The tests cover the rebuilt
 * coupon list and form with its TimeActivity picker, refusals on stale rows, the older coupon and
 * voucher screens, member picking for vouchers and the card template picker. Private helpers at
 * the end open the coupon list, submit the form, set time pickers and spinners, and compare
 * pictures by their first pixel. They also join stored columns into one space-separated string, so
 * a single assertEquals can check many columns at once.
 */
package com.elrarix.weikepai;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.elrarix.weikepai.activity.CardSetActivity;
import com.elrarix.weikepai.activity.CreateCouponActivity;
import com.elrarix.weikepai.activity.InputRedemptionCodeActivity;
import com.elrarix.weikepai.activity.MemberSelectionMainActivity;
import com.elrarix.weikepai.activity.OfferSettingActivity;
import com.elrarix.weikepai.activity.OfferSettingSaveActivity;
import com.elrarix.weikepai.activity.OfferSettingSavesActivity;
import com.elrarix.weikepai.activity.rebuild.activity.NewOfferSettingActivity;
import com.elrarix.weikepai.activity.rebuild.activity.RebuildOfferSettingActivity;
import com.elrarix.weikepai.activity.rebuild.activity.TimeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponCardJobsTest extends JobTestBase {

    /**
     * Walks one coupon from the list through adding, editing, requesting a listing, withdrawing
     * and deleting, then asks to unlist a listed coupon from the app tab.
     */
    @Test
    public void couponsAreListedAddedEditedRequestedAndDeleted() {
        // Built from the intent tile returns for the 优惠设置 label; setup brings the screen to
        // resumed, so the controller can pause and resume it later to reload the list.
        ActivityController<RebuildOfferSettingActivity> screen =
                Robolectric.buildActivity(RebuildOfferSettingActivity.class, tile("优惠设置")).setup();
        RebuildOfferSettingActivity list = screen.get();
        RecyclerView rv = list.findViewById(R.id.rv_offer_setting);
        // The first tab shows two coupons, the second with 50 left; the member tab (huiyuan) shows
        // one coupon, which has been rejected (已驳回).
        idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("满100元可使用微客币抵10元", text(row(rv, 0), R.id.tv_title));
        assertEquals("已上架", text(row(rv, 0), R.id.tv_status));
        assertEquals("50", text(row(rv, 1), R.id.tv_last));
        click(list, R.id.offer_setting_huiyuan);
        idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("已驳回", text(row(rv, 0), R.id.tv_status));

        click(list, R.id.handle);
        NewOfferSettingActivity add = (NewOfferSettingActivity) follow(waitForStart(list));
        // The form checks its fields in a fixed order (method, then time, then limit), and each
        // check is reached only once the earlier ones pass.
        click(add, R.id.btn_submit);
        assertEquals("请选择优惠方式", ShadowToast.getTextOfLatestToast());
        click(add, R.id.offer_setting_vip);
        type(add, R.id.et_type_condition_price_first, "80");
        type(add, R.id.et_type_reduce_price_first, "8");
        type(add, R.id.et_all_usable_num, "200");
        click(add, R.id.btn_submit);
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        click(add, R.id.tv_add_usable_time);
        // TimeActivity is opened for a result, which is later passed back to the form by hand with
        // receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        TimeActivity time = (TimeActivity) follow(pick.intent);
        // Ticks the first and third week rows, which the saved coupon stores as use_week 1,3.
        RecyclerView week = time.findViewById(R.id.rv_week);
        ((CheckBox) row(week, 0).findViewById(R.id.cb_week)).setChecked(true);
        ((CheckBox) row(week, 2).findViewById(R.id.cb_week)).setChecked(true);
        View period = row((RecyclerView) time.findViewById(R.id.rv_time), 0);
        // One period from 09:00 to 11:30, set through each field's time dialog.
        pickTime(period.findViewById(R.id.et_start_time), 9, 0);
        pickTime(period.findViewById(R.id.et_end_time), 11, 30);
        click(time, R.id.handle);
        shadowOf(add).receiveResult(pick.intent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        click(add, R.id.btn_submit);
        assertEquals("请选择优惠限制", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_coupon_limit, "限午市");
        submit(add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new coupon gets id 5: type 2, style 1, threshold 80, reduction 8, days 1,3, the
        // picked hours, the typed limit, 200 in total, in stock, status 0.
        JsonObject added = coupon(5);
        assertEquals("2 1 80 8 1,3 09:00 11:30 限午市 200 1 0", fields(added,
                "type style equal_price minus_price use_week begin_hour end_hour restrictions all_number is_stock status"));

        // Pause and resume make the list load again; the new coupon is expected as the second row.
        screen.pause().resume();
        idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        click(row(rv, 1).findViewById(R.id.tv_edit));
        NewOfferSettingActivity edit = (NewOfferSettingActivity) follow(waitForStart(list));
        // The form becomes an edit form, with the submit button labelled 保存 (save), once the
        // coupon has loaded.
        idleUntil(() -> "保存".equals(text(edit, R.id.btn_submit)));
        type(edit, R.id.et_type_reduce_price_first, "12");
        submit(edit);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Only the reduction changed; the days, hours and total survive the edit.
        assertEquals("12 1,3 09:00 200", fields(coupon(5), "minus_price use_week begin_hour all_number"));

        screen.pause().resume();
        idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        // tv_reset toggles the state. On an unlisted coupon it requests a listing (status 2, 待上架),
        // and on a pending one it withdraws the request (已下架).
        click(row(rv, 1).findViewById(R.id.tv_reset));
        waitForToast("已申请上架");
        idleUntil(() -> "待上架".equals(text(row(rv, 1), R.id.tv_status)));
        assertEquals("2", added.get("status").getAsString());
        click(row(rv, 1).findViewById(R.id.tv_reset));
        waitForToast("已撤销申请");
        idleUntil(() -> "已下架".equals(text(row(rv, 1), R.id.tv_status)));
        click(row(rv, 1).findViewById(R.id.tv_del));
        waitForToast("删除成功");
        idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertNull(coupon(5));
        // On a listed coupon in the app tab the same button asks for unlisting, which sets status
        // 3.
        click(list, R.id.offer_setting_app);
        click(row(rv, 0).findViewById(R.id.tv_reset));
        waitForToast("已申请下架");
        assertEquals("3", coupon(1).get("status").getAsString());
    }

    /** Mended slips: the edit form shows the coupon's own limit, and custom days and hours survive a save. */
    @Test
    public void editingKeepsTheLimitAndCustomDaysAndHours() {
        RebuildOfferSettingActivity list = couponList();
        RecyclerView rv = list.findViewById(R.id.rv_offer_setting);
        click(row(rv, 1).findViewById(R.id.tv_edit));
        NewOfferSettingActivity edit = (NewOfferSettingActivity) follow(waitForStart(list));
        // Waits until the title reads 修改优惠 (edit coupon) and the second reduction field shows 5,
        // meaning coupon 2 has loaded into the form's second layout.
        idleUntil(() -> "修改优惠".equals(text(edit, R.id.a_title))
                && "5".equals(text(edit, R.id.et_type_reduce_price_second)));
        assertEquals("50", text(edit, R.id.et_all_usable_num));
        submit(edit);
        // Coupon 2's three days, its two periods per day and its count all survive the save
        // unchanged.
        assertEquals("1,3,5 10:00,15:00 12:00,18:00 50 1", fields(coupon(2), "use_week begin_hour end_hour all_number is_stock"));
    }

    /** Custom time left at its default sends every day and the shop's hours, or asks for hours the shop lacks. */
    @Test
    public void newCouponCustomTimeWithoutThePickerSendsTheDefaults() {
        // Shop 1 has opening hours, so the untouched custom time sends all seven days and 09:00 to
        // 21:30.
        loginAs(1);
        NewOfferSettingActivity add = newCoupon("1");
        click(add, R.id.ll_coupon_usable_time_second);
        submit(add);
        assertEquals("1,2,3,4,5,6,7 09:00 21:30", fields(coupon(5), "use_week begin_hour end_hour"));
        // Shop 3 has no hours stored, so the same steps end in a toast instead of a save.
        loginAs(3);
        NewOfferSettingActivity noHours = newCoupon("3");
        click(noHours, R.id.ll_coupon_usable_time_second);
        click(noHours, R.id.btn_submit);
        assertEquals("请选择每天可用时间", ShadowToast.getTextOfLatestToast());
    }

    /** The picker wants times, keeps a day ticked on a rebound row, and "all" time after a pick is the shop's. */
    @Test
    public void timePickerNeedsTimesKeepsReboundDaysAndAllTimeStaysTheShops() {
        loginAs(1);
        NewOfferSettingActivity add = newCoupon("1");
        click(add, R.id.tv_add_usable_time);
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        TimeActivity time = (TimeActivity) follow(pick.intent);
        RecyclerView week = time.findViewById(R.id.rv_week);
        ((CheckBox) row(week, 0).findViewById(R.id.cb_week)).setChecked(true);
        // Binds one holder to row 0 and then to row 1, as recycling would, and later checks that
        // row 0's tick survives.
        RecyclerView.ViewHolder holder = week.getAdapter().createViewHolder(week, 0);
        week.getAdapter().bindViewHolder(holder, 0);
        week.getAdapter().bindViewHolder(holder, 1);
        // Confirming with a day but no times keeps the picker open.
        click(time, R.id.handle);
        assertFalse(time.isFinishing());
        View period = row((RecyclerView) time.findViewById(R.id.rv_time), 0);
        pickTime(period.findViewById(R.id.et_start_time), 10, 0);
        pickTime(period.findViewById(R.id.et_end_time), 11, 30);
        click(time, R.id.handle);
        // weekStr lists the ticked days each followed by a comma, here only day 1.
        assertEquals("1,", shadowOf(time).getResultIntent().getStringExtra("weekStr"));
        shadowOf(add).receiveResult(pick.intent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        // Switching back to the all-time option after a pick must send every day and the shop's
        // hours, not the picked ones.
        click(add, R.id.ll_coupon_usable_time_first);
        submit(add);
        assertEquals("1,2,3,4,5,6,7 09:00 21:30", fields(coupon(5), "use_week begin_hour end_hour"));
    }

    /** Leaving the picker unanswered keeps the coupon's stored days and hours. */
    @Test
    public void editingKeepsStoredHoursWhenThePickerIsLeft() {
        RebuildOfferSettingActivity list = couponList();
        RecyclerView rv = list.findViewById(R.id.rv_offer_setting);
        click(row(rv, 1).findViewById(R.id.tv_edit));
        NewOfferSettingActivity edit = (NewOfferSettingActivity) follow(waitForStart(list));
        idleUntil(() -> "5".equals(text(edit, R.id.et_type_reduce_price_second)));
        click(edit, R.id.tv_add_usable_time);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        TimeActivity time = (TimeActivity) follow(pick.intent);
        // The picker is left with its back button, and whatever result it set is handed to the
        // form.
        click(time, R.id.a_back);
        shadowOf(edit).receiveResult(pick.intent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        submit(edit);
        assertEquals("1,3,5 10:00,15:00 12:00,18:00", fields(coupon(2), "use_week begin_hour end_hour"));
    }

    /** The list is stale when the platform moved a coupon on meanwhile: the stand-in refuses, nothing changes. */
    @Test
    public void staleCouponRowsAreRefused() {
        RebuildOfferSettingActivity list = couponList();
        RecyclerView rv = list.findViewById(R.id.rv_offer_setting);
        // The row view is captured before the status is changed in the store, so both clicks act
        // on the outdated row.
        View shown = row(rv, 1);
        // Coupon 2 is moved to status 1 directly in storage, behind the list's back.
        coupon(2).addProperty("status", "1");
        click(shown.findViewById(R.id.tv_reset));
        waitForToast("操作失败，请重试！");
        click(shown.findViewById(R.id.tv_del));
        // Two toasts in total show that both the status change and the delete were refused.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("操作失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", coupon(2).get("status").getAsString());
    }

    /** The old member-coupon form refuses backward weeks and hours; the screen's tab is its own (make was static). */
    @Test
    public void oldMemberCouponFormChecksWeeksAndHours() {
        loginAs(1);
        OfferSettingSavesActivity saves = launch(OfferSettingSavesActivity.class, new Intent().putExtra("shopid", "1"));
        click(saves, R.id.offer_setting_huiyuan);
        type(saves, R.id.huiyuan_totalprice1, "150");
        type(saves, R.id.huiyuan_discount1, "20");
        // A begin hour of 14:00 after an end of 11:00 is backwards.
        pickTime(saves.findViewById(R.id.huiyuan_begin_hour1), 14, 0);
        pickTime(saves.findViewById(R.id.huiyuan_end_hour1), 11, 0);
        // Spinner positions are zero-based; a begin week at position 4 while the end week keeps
        // its default is refused as an invalid period.
        select(saves.findViewById(R.id.huiyuan_begin_week1), 4);
        click(saves, R.id.handle);
        assertEquals("周期填写不合法", ShadowToast.getTextOfLatestToast());
        // With the end week at position 6 the week check passes, and the backwards hours are
        // reported next.
        select(saves.findViewById(R.id.huiyuan_end_week1), 6);
        click(saves, R.id.handle);
        assertEquals("限时段格式错误", ShadowToast.getTextOfLatestToast());
        // Neither attempt saved anything: the table still holds the four seeded coupons.
        assertEquals(4, backend.store.table("coupons").size());
        // Opened again, the screen shows the APP tab and saves an APP coupon.
        OfferSettingSavesActivity again = launch(OfferSettingSavesActivity.class, new Intent().putExtra("shopid", "1"));
        type(again, R.id.offer_setting_text1, "60");
        type(again, R.id.offer_setting_text2, "6");
        click(again, R.id.handle);
        waitForToast("添加成功");
        // Type 1 is the kind that the APP tab saves.
        assertEquals("1", coupon(5).get("type").getAsString());
    }

    @Test
    public void theShopsCardAndTemplatesShowAndTheChosenOneIsSaved() {
        Intent toCard = tile("会员卡设置");
        CardSetActivity card = (CardSetActivity) follow(toCard);
        ImageView background = card.findViewById(R.id.card_set_background);
        // Template colours come from the picture files the backend serves for each template.
        int template1 = colour(1);
        int template2 = colour(2);
        // Shop 1's card starts with template 1 as its background, and the two style thumbnails
        // show templates 1 and 2.
        idleUntil(() -> shows(card.findViewById(R.id.card_set_yangshi2), template2) && shows(background, template1)
                && shows(card.findViewById(R.id.card_set_yangshi1), template1));
        assertEquals("川味小馆", text(card, R.id.card_set_name));
        click(card, R.id.card_set_yangshi2);
        idleUntil(() -> shows(background, template2));
        click(card, R.id.handle);
        idleUntil(card::isFinishing);
        // Saving stores template 2's id in the shop's recharg_id, and a freshly opened screen
        // shows it as the background.
        assertEquals("2", backend.store.find("shops", "id", 1).get("recharg_id").getAsString());
        CardSetActivity again = (CardSetActivity) follow(toCard);
        idleUntil(() -> shows(again.findViewById(R.id.card_set_background), template2));
    }

    /** Saving without a pick keeps the shop's card; a tap before the templates, or a missing one, does nothing. */
    @Test
    public void cardStaysUntilAStyleIsPickedAndMissingTemplatesAreSkipped() {
        Intent toCard = tile("会员卡设置");
        // Only created, never started or resumed, so this tap arrives before any template is
        // shown.
        CardSetActivity early = Robolectric.buildActivity(CardSetActivity.class, toCard).create().get();
        click(early, R.id.card_set_yangshi1);
        CardSetActivity card = (CardSetActivity) follow(toCard);
        int template1 = colour(1);
        idleUntil(() -> shows(card.findViewById(R.id.card_set_background), template1));
        click(card, R.id.handle);
        idleUntil(card::isFinishing);
        // Saving without a pick leaves recharg_id at 1.
        assertEquals("1", backend.store.find("shops", "id", 1).get("recharg_id").getAsString());
        // With templates 2 and 3 deleted only one remains; the screen must not show the
        // server-error toast, and tapping the second thumbnail leaves the background unchanged.
        backend.store.delete("cardtemps", backend.store.find("cardtemps", "id", 2));
        backend.store.delete("cardtemps", backend.store.find("cardtemps", "id", 3));
        CardSetActivity one = (CardSetActivity) follow(toCard);
        idleUntil(() -> shows(one.findViewById(R.id.card_set_yangshi1), template1));
        assertNotEquals("服务器异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        click(one, R.id.card_set_yangshi2);
        assertTrue(shows(one.findViewById(R.id.card_set_background), template1));
    }

    /** A refused delete keeps its row, a recycled voucher row shows its own voucher. */
    @Test
    public void oldListsKeepRefusedDeletionsAndRecycledVoucherRowsShowTheirOwn() {
        loginAs(1);
        // Voucher 2's status is set to 0 in storage before the lists load.
        backend.store.find("vouchers", "id", 2).addProperty("status", "0");
        OfferSettingSavesActivity saves = launch(OfferSettingSavesActivity.class, new Intent().putExtra("shopid", "1"));
        ListView apps = saves.findViewById(R.id.app_list);
        idleUntil(() -> items(apps) == 2);
        // The first app coupon is listed, so its delete is refused with 已上架的优惠不能删除 and both rows
        // stay.
        click(row(apps, 0).findViewById(R.id.offer_setting_list_delete));
        waitForToast("已上架的优惠不能删除");
        assertEquals(2, items(apps));
        click(saves, R.id.offer_setting_huiyuan);
        ListView vips = saves.findViewById(R.id.huiyuan_list);
        idleUntil(() -> items(vips) == 1);
        // Coupon 3 becomes listed after the member list has loaded, so the backend refuses the
        // delete; the row stays, and the request is still sent over HTTPS.
        coupon(3).addProperty("status", "1");
        click(row(vips, 0).findViewById(R.id.huiyuan_delete));
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(1, items(vips));
        assertSentOverHttps("delshopcoupon");
        click(saves, R.id.offer_setting_quan);
        ListView vouchers = saves.findViewById(R.id.voucher_list);
        idleUntil(() -> items(vouchers) == 2);
        // Passing row 0's view as convertView makes the adapter reuse it for position 1, which
        // must then show position 1's voucher and status rather than row 0's text.
        View recycled = vouchers.getAdapter().getView(1, row(vouchers, 0), vouchers);
        assertEquals("开业酸梅汤券 已结束", text(recycled, R.id.voucher_list_name) + " " + text(recycled, R.id.voucher_list_status));
    }

    /** Members picked once are dropped when the picker is opened again and left. */
    @Test
    public void voucherForgetsMembersWhenThePickerIsLeft() {
        loginAs(1);
        CreateCouponActivity create = launch(CreateCouponActivity.class, new Intent().putExtra("shopid", "1"));
        type(create, R.id.create_coupon_name, "甜品兑换券");
        type(create, R.id.create_coupon_number, "30");
        click(create, R.id.create_coupon_starttime);
        pickDate(2027, 0, 1);
        click(create, R.id.create_coupon_endtime);
        pickDate(2027, 5, 30);
        // The first pick selects one member and returns the picker's result with code 1.
        click(create, R.id.create_coupon_tuisong);
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        MemberSelectionMainActivity members = (MemberSelectionMainActivity) follow(pick.intent);
        ListView memberList = members.findViewById(R.id.member_selection_list);
        idleUntil(() -> items(memberList) > 0);
        click(row(memberList, 0).findViewById(R.id.member_selection_button));
        click(members, R.id.member_selection_dibu);
        shadowOf(create).receiveResult(pick.intent, 1, shadowOf(members).getResultIntent());
        // The picker is opened a second time and left with back; the earlier selection must be
        // dropped, so creating asks for members again.
        click(create, R.id.create_coupon_tuisong);
        pick = shadowOf(create).getNextStartedActivityForResult();
        MemberSelectionMainActivity again = (MemberSelectionMainActivity) follow(pick.intent);
        click(again, R.id.a_back);
        shadowOf(create).receiveResult(pick.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        click(create, R.id.handle);
        assertEquals("请选择会员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldScreensSaveListAndDeleteCouponsAndCreateAVoucherForPickedMembers() {
        loginAs(1);
        // The path runs from the save screen to the offer menu and then to voucher creation.
        OfferSettingSaveActivity first = launch(OfferSettingSaveActivity.class, new Intent().putExtra("shopid", "1"));
        click(first, R.id.offer_setting_save_duihuanquan);
        OfferSettingActivity menu = (OfferSettingActivity) follow(waitForStart(first));
        click(menu, R.id.offer_setting_creatcode);
        CreateCouponActivity create = (CreateCouponActivity) follow(waitForStart(menu));
        type(create, R.id.create_coupon_name, "甜品兑换券");
        type(create, R.id.create_coupon_number, "30");
        click(create, R.id.create_coupon_starttime);
        pickDate(2027, 0, 1);
        click(create, R.id.create_coupon_endtime);
        pickDate(2027, 5, 30);
        // Name, number and both dates are not enough; members are still required.
        click(create, R.id.handle);
        assertEquals("请选择会员", ShadowToast.getTextOfLatestToast());
        click(create, R.id.create_coupon_tuisong);
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        MemberSelectionMainActivity members = (MemberSelectionMainActivity) follow(pick.intent);
        ListView memberList = members.findViewById(R.id.member_selection_list);
        idleUntil(() -> items(memberList) > 2);
        // Picks rows 0 and 2, which the voucher stores as users 101,103.
        click(row(memberList, 0).findViewById(R.id.member_selection_button));
        click(row(memberList, 2).findViewById(R.id.member_selection_button));
        click(members, R.id.member_selection_dibu);
        // The picker confirms with result code 1, which is also what the form receives.
        assertEquals(1, shadowOf(members).getResultCode());
        shadowOf(create).receiveResult(pick.intent, 1, shadowOf(members).getResultIntent());
        assertEquals("已选择", text(create, R.id.create_text));
        click(create, R.id.handle);
        idleUntil(create::isFinishing);
        assertEquals("兑换券创建成功", ShadowToast.getTextOfLatestToast());
        JsonObject voucher = backend.store.find("vouchers", "title", "甜品兑换券");
        // The voucher row holds shop 1, 30 issued, users 101,103 and remain_num 0.
        assertEquals("1 30 101,103 0", fields(voucher, "shopid number user remain_num"));

        click(menu, R.id.offer_setting_inputcode);
        Activity input = follow(waitForStart(menu));
        assertTrue(input instanceof InputRedemptionCodeActivity);
        // Confirming with the field left empty closes the input screen.
        click(input, R.id.input_redemption_code_sure);
        assertTrue(input.isFinishing());

        click(menu, R.id.offer_setting_App);
        OfferSettingSavesActivity saves = (OfferSettingSavesActivity) follow(waitForStart(menu));
        ListView apps = saves.findViewById(R.id.app_list);
        idleUntil(() -> items(apps) == 2);
        // The first listed app coupon has a threshold of 100.
        assertEquals("100", text(row(apps, 0), R.id.offer_setting_list_text1));
        click(saves, R.id.handle);
        // An empty form is refused on the device.
        assertEquals("信息未填写完整", ShadowToast.getTextOfLatestToast());
        type(saves, R.id.offer_setting_text1, "60");
        type(saves, R.id.offer_setting_text2, "6");
        click(saves, R.id.handle);
        waitForToast("添加成功");
        idleUntil(() -> items(apps) == 3);
        // The old form saves type 1 with the default limit 全部商品可用 and all seven days.
        assertEquals("1 60 6 全部商品可用 1,2,3,4,5,6,7", fields(coupon(5), "type totalPrice discount restrictions use_week"));
        // The new coupon is the third row, and deleting it removes coupon 5 from storage.
        click(row(apps, 2).findViewById(R.id.offer_setting_list_delete));
        waitForToast("删除成功");
        assertNull(coupon(5));

        click(saves, R.id.offer_setting_huiyuan);
        ListView vips = saves.findViewById(R.id.huiyuan_list);
        idleUntil(() -> items(vips) == 1);
        // The existing member coupon's begin week 1 is shown as 周一 (Monday).
        assertEquals("周一", text(row(vips, 0), R.id.member_list_begin_week));
        type(saves, R.id.huiyuan_totalprice1, "150");
        type(saves, R.id.huiyuan_discount1, "20");
        type(saves, R.id.huiyuan_usertimes1, "2");
        pickTime(saves.findViewById(R.id.huiyuan_begin_hour1), 11, 0);
        pickTime(saves.findViewById(R.id.huiyuan_end_hour1), 14, 0);
        click(saves, R.id.handle);
        waitForToast("添加成功");
        idleUntil(() -> items(vips) == 2);
        // Type 2 with 150/20, usable 2 times, begin week 1 from the spinner's default, hours 11:00
        // to 14:00.
        assertEquals("2 150 20 2 1 11:00 14:00", fields(coupon(5), "type totalPrice discount useTimes begin_week begin_hour end_hour"));

        click(saves, R.id.offer_setting_quan);
        ListView vouchers = saves.findViewById(R.id.voucher_list);
        idleUntil(() -> items(vouchers) == 3);
        // The status text of each voucher row: the first two are running (进行中), the third has
        // ended (已结束).
        assertEquals("进行中 进行中 已结束", text(row(vouchers, 0), R.id.voucher_list_status) + " "
                + text(row(vouchers, 1), R.id.voucher_list_status) + " " + text(row(vouchers, 2), R.id.voucher_list_status));
    }

    /** Shop 1's coupon list, opened by its owner, once both coupons are listed. */
    private static RebuildOfferSettingActivity couponList() {
        loginAs(1);
        RebuildOfferSettingActivity list = launch(RebuildOfferSettingActivity.class, new Intent().putExtra("shopid", "1"));
        RecyclerView rv = list.findViewById(R.id.rv_offer_setting);
        // Returns only after both of shop 1's coupons have been listed, so callers can use rows 0
        // and 1 at once.
        idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        return list;
    }

    /** Submits the coupon form and waits until it closes on the stand-in's answer. */
    private static void submit(NewOfferSettingActivity form) {
        click(form, R.id.btn_submit);
        // Waits until the form finishes, which happens only after the backend has answered the
        // submit.
        idleUntil(form::isFinishing);
    }

    /** A new coupon form for this shop with its kind, amounts and limit chosen (the clicks let the shop's hours arrive). */
    private static NewOfferSettingActivity newCoupon(String shopid) {
        NewOfferSettingActivity add = launch(NewOfferSettingActivity.class, new Intent().putExtra("shopid", shopid));
        click(add, R.id.offer_setting_vip);
        type(add, R.id.et_type_condition_price_first, "80");
        type(add, R.id.et_type_reduce_price_first, "8");
        // Clicking the first limit option fills the limit, so a submit gets past the limit check.
        click(add, R.id.ll_coupon_limit_first);
        return add;
    }

    /**
     * Clicks the field to open its time dialog, sets the time and presses OK, so the field's own
     * listener receives the pick.
     */
    private static void pickTime(View field, int hour, int minute) {
        click(field);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Picks a spinner entry; the spinner reports it once laid out, which takes a frame. */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position, false);
        // Runs main-looper tasks due within 100 ms, so the selection callback has fired before the
        // next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The colour of template id's picture as the stand-in serves it, decoded as the app does (RGB_565). */
    private int colour(int id) {
        // Takes the vipCenter file name from the template row and reads that file's bytes from the
        // backend.
        byte[] picture = backend.file(backend.store.find("cardtemps", "id", id).get("vipCenter").getAsString());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Only pixel (0,0) serves as the picture's colour; decoding as RGB_565 gives the same
        // precision as the screen's bitmaps, so equal pictures compare equal.
        return BitmapFactory.decodeByteArray(picture, 0, picture.length, options).getPixel(0, 0);
    }

    /** Whether the view shows a picture of this colour. */
    private static boolean shows(ImageView view, int colour) {
        // False while the view has no bitmap drawable, e.g. before loading, so idleUntil keeps
        // waiting.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) == colour;
    }

    private JsonObject coupon(int id) {
        // Null when no coupon has this id, as after a delete.
        return backend.store.find("coupons", "id", id);
    }

    /**
     * Joins the named columns' string values with single spaces, e.g. names "type style" on a row
     * with type 2 and style 1 give "2 1"; a column missing from the row throws a
     * NullPointerException.
     */
    private static String fields(JsonObject row, String names) {
        StringBuilder out = new StringBuilder();
        for (String name : names.split(" ")) {
            out.append(out.length() > 0 ? " " : "").append(row.get(name).getAsString());
        }
        return out.toString();
    }
}
