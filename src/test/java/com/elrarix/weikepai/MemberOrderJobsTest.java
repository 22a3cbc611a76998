/*
 * Drives the member, order, prize, message and push screens end to end through the base class's
 * helpers. Most tests enter a screen from a home tile or by launching it with a shopid extra, wait
 * for the backend's replies to fill its list, then check the shown texts against the seeded store.
 * Screens reached by an intent go through follow or open, which first check that the intent names
 * the expected class; open keeps the controller so a test can pause and resume the screen. Ranges
 * are picked as days before today, and several tests end by reading the store to check the seed or
 * what the app wrote.
 */
package com.elrarix.weikepai;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elrarix.weikepai.activity.AwardActivity;
import com.elrarix.weikepai.activity.AwardTwoActivity;
import com.elrarix.weikepai.activity.BuySMSActivity;
import com.elrarix.weikepai.activity.ConsumptionClientActivity;
import com.elrarix.weikepai.activity.DalogActivity;
import com.elrarix.weikepai.activity.MemberSelectionMainActivity;
import com.elrarix.weikepai.activity.MessageCenterActivity;
import com.elrarix.weikepai.activity.MessagePushMainActivity;
import com.elrarix.weikepai.activity.MyMemberActivity;
import com.elrarix.weikepai.activity.OrderManagementActivity;
import com.elrarix.weikepai.activity.SendOkWordActivity;
import com.elrarix.weikepai.activity.ShopIndexActivity;
import com.elrarix.weikepai.activity.rebuild.MyMenberTwoActivity;
import com.elrarix.weikepai.activity.rebuild.OrderDataActivity;
import com.elrarix.weikepai.activity.rebuild.OrderDataTwoActivity;
import com.elrarix.weikepai.dialog.SetDateActivity;
import com.elrarix.weikepai.dialog.SetDatebottomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberOrderJobsTest extends JobTestBase {

    /**
     * Checks the intent's target before launching, so a wrong navigation fails here with the
     * intent in the message; launch sets the component again, so this check is what ties the test
     * to the screen the app chose.
     */
    private static <T extends Activity> T follow(Class<T> screen, Intent intent) {
        assertOpens(screen, intent);
        return launch(screen, intent);
    }

    /** As follow(), keeping the screen's controller so that the user can leave it and come back. */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        assertOpens(screen, intent);
        // setup runs create, start and resume; the caller keeps the controller to drive
        // pause().resume() later.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The texts of one id in each row the list's adapter holds (footers left out). */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // With footers the list wraps its adapter, so getCount includes them: 13 entries with one
        // footer give positions 0 to 11, so 12 texts. Each row is bound fresh by the adapter
        // rather than taken from the screen.
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    private static void waitForRows(ListView list, int count) {
        // Waits for an exact match, so a page loaded twice, or a list that overshoots, also ends
        // in the timeout; footers are left out of the count as in rows().
        idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getFooterViewsCount() == count);
    }

    /** Picks the day daysAgo in the DatePickerDialog the field opens. */
    private static String pickDate(Activity activity, int field, int daysAgo) {
        click(activity, field);
        // LocalDate months run 1 to 12 while DatePicker months start at 0, so March is passed as
        // month 2.
        LocalDate day = LocalDate.now().minusDays(daysAgo);
        pickDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The field must show the day as LocalDate.toString writes it (year-month-day); the
        // returned text is what callers compare with a range title.
        assertEquals(day.toString(), text(activity, field));
        return day.toString();
    }

    /** Opens the date screen with this button, picks the range (days ago) and follows to the screen it opens. */
    private static <T extends Activity> T pickRange(Activity from, int button, int begin, int over, Class<T> screen) {
        click(from, button);
        // nextStarted takes the intent off the screen's queue, so each started intent can be read
        // only once.
        SetDateActivity pick = follow(SetDateActivity.class, nextStarted(from));
        pickDate(pick, R.id.set_date_begin, begin);
        pickDate(pick, R.id.set_date_over, over);
        click(pick, R.id.set_date_sure);
        // Confirming starts the result screen from the date screen, so its intent is read from
        // pick rather than from.
        return follow(screen, nextStarted(pick));
    }

    private int count(String table, String field, Object value) {
        // Counts the store's rows of this table whose field equals value, which lets a test check
        // the seed or the app's writes apart from the screen.
        return backend.store.where(table, field, value).size();
    }

    @Test
    public void membersTodayAndThoseWhoJoinedInARange() {
        MyMemberActivity members = follow(MyMemberActivity.class, tile("我的会员"));
        ListView list = members.findViewById(R.id.myvip_list);
        // Six members are listed, and all six of shop 1's members are in the store; the count
        // above the list shows 2.
        waitForRows(list, 6);
        assertEquals("2", text(members, R.id.myvip_number_now));
        assertEquals(Arrays.asList("李娜", "张伟", "王芳", "刘洋", "陈静", "赵磊"), rows(list, R.id.my_mem_name));
        assertEquals(6, count("members", "shopid", 1));

        // From six days ago to three days ago: two members joined in that span, and the result
        // count shows the same 2.
        MyMenberTwoActivity range = pickRange(members, R.id.myvip_chaxun_btn, 6, 3, MyMenberTwoActivity.class);
        ListView joined = range.findViewById(R.id.awt_list);
        waitForRows(joined, 2);
        assertEquals("2", text(range, R.id.awt_chaxun_result));
        assertEquals(Arrays.asList("刘洋", "陈静"), rows(joined, R.id.my_mem_name));
    }

    @Test
    public void customersPageAsTheListScrolls() {
        ActivityController<ConsumptionClientActivity> screen = open(ConsumptionClientActivity.class, tile("已消费客户"));
        ConsumptionClientActivity clients = screen.get();
        ListView list = clients.findViewById(R.id.consumption_client_list);
        // The first page holds 10 customers.
        waitForRows(list, 10);
        assertEquals("张伟", text(row(list, 0), R.id.consumption_client_name));
        assertEquals("2次", text(row(list, 0), R.id.consumption_client_number));
        int evening = rows(list, R.id.consumption_client_name).indexOf("陈静");
        assertEquals(LocalDate.now().minusDays(1) + " 18:00", rows(list, R.id.consumption_client_time).get(evening));

        // Reaching the end asks for the next page: 10 rows plus 2 gives 12, and index 11 comes
        // from the second page.
        scrollToEnd(list);
        waitForRows(list, 12);
        assertEquals("何平", rows(list, R.id.consumption_client_name).get(11));
        // The user leaves the screen and comes back: the list stays as it was, with one footer.
        screen.pause().resume();
        // After resuming, the list must neither reload nor gain a second footer: still 12 rows and
        // one footer.
        waitForRows(list, 12);
        assertEquals(1, list.getFooterViewsCount());
        scrollToEnd(list);
        ListAdapter adapter = list.getAdapter();
        // The last adapter position is the footer. Once a further load finds nothing more, the
        // footer hides, leaving 13 entries: 12 rows plus the footer.
        idleUntil(() -> adapter.getView(adapter.getCount() - 1, null, list).getVisibility() == View.GONE);
        assertEquals(13, adapter.getCount());
        // The empty view stays hidden while rows exist.
        assertEquals(View.GONE, clients.findViewById(R.id.consumption_wu).getVisibility());
        // Pins the seed's size for shop 1, so a changed seed shows up here rather than as a
        // puzzling row count.
        assertEquals(14, count("orders", "shopid", 1));
    }

    @Test
    public void orderTabsAndTheThankYouScreen() {
        OrderManagementActivity orders = follow(OrderManagementActivity.class, tile("订单管理"));
        ListView list = orders.findViewById(R.id.order_management_list);
        waitForRows(list, 14);
        // The screen's own 发送感谢词 bar, which the activity binds; each row holds a button of that id too.
        ViewGroup screen = (ViewGroup) ((ViewGroup) orders.findViewById(android.R.id.content)).getChildAt(0);
        // Taken as the last child of the layout's root; the id check fails if the layout moves the
        // bar.
        View thankYou = screen.getChildAt(screen.getChildCount() - 1);
        assertEquals(R.id.order_management_pushok, thankYou.getId());
        View newest = row(list, 0);
        assertEquals("张伟", text(newest, R.id.management_list_username));
        assertEquals("已评价", text(newest, R.id.management_list_pingjia));
        assertEquals("暂无内容", text(newest, R.id.order_management_yneirong));
        assertEquals("发送感谢词", text(newest, R.id.order_management_pushok));
        assertEquals("余额", text(newest, R.id.order_management_yfangshi));

        click(orders, R.id.order_management_notitle);
        waitForRows(list, 5);
        // The unused tab lists 5 orders, each with status 0 in the store.
        for (String code : rows(list, R.id.order_management_code_value)) {
            assertEquals(0, backend.store.find("orders", "ordercode", code).get("status").getAsInt());
        }
        // In this tab the row's button asks for a comment instead of sending thanks.
        assertEquals("发送评价提醒", text(row(list, 0), R.id.order_management_pushok));
        click(orders, R.id.order_management_yestitle);
        // The used tab lists 9, so the two tabs split the first tab's 14: 5 plus 9.
        waitForRows(list, 9);
        View commented = row(list, 1);
        assertEquals("WK00000001", text(commented, R.id.order_management_code_value));
        assertEquals("味道很好，环境干净", text(commented, R.id.order_management_yneirong));
        assertEquals("40.00元", text(commented, R.id.order_management_ymoney));
        assertEquals("￥35.50", text(commented, R.id.order_management_yshifukuan));
        // This order's comment carries two pictures in its grid.
        assertEquals(2, items((GridView) commented.findViewById(R.id.gridView1)));
        // The list reuses that row for a comment without pictures: it shows none of the last order's.
        View reused = list.getAdapter().getView(2, commented, list);
        assertEquals("下次再来", text(reused, R.id.order_management_yneirong));
        assertEquals(0, items((GridView) reused.findViewById(R.id.gridView1)));
        // The 9 rows match the 9 shop-1 orders of status 1.
        assertEquals(9, backend.store.where("orders", "status", 1).stream()
                .filter(o -> o.get("shopid").getAsInt() == 1).count());

        click(thankYou);
        SendOkWordActivity thanks = follow(SendOkWordActivity.class, nextStarted(orders));
        assertEquals("发送感谢词", text(thanks, R.id.a_title));

        // Shop 3's only order is used: its unused tab lists none of the orders the first tab showed.
        loginAs(3);
        // Launched directly with shopid 3, since home() always opens shop 1.
        OrderManagementActivity few = launch(OrderManagementActivity.class, new Intent().putExtra("shopid", "3"));
        ListView fewList = few.findViewById(R.id.order_management_list);
        waitForRows(fewList, 1);
        click(few, R.id.order_management_notitle);
        idleUntil(() -> few.findViewById(R.id.order_management_wu).getVisibility() == View.VISIBLE);
        // items also gives 0 when no adapter is set, so this holds whether the list was cleared or
        // never bound.
        assertEquals(0, items(fewList));
    }

    @Test
    public void todaysOrderDataAndARangePagedAsItScrolls() {
        ShopIndexActivity home = home();
        click(home, R.id.now_talmoney_layout);
        // The money panel opens the same data screen as the order panel; only its intent and
        // shopid extra are checked.
        Intent money = nextStarted(home);
        assertOpens(OrderDataActivity.class, money);
        assertEquals("1", money.getStringExtra("shopid"));
        click(home, R.id.now_order_layout);
        OrderDataActivity today = follow(OrderDataActivity.class, nextStarted(home));
        ListView list = today.findViewById(R.id.nowdata_list);
        // Today has 4 orders; the total is 15 + 20 + 35.50 + 58 = 128.50, and the rows run from
        // the smallest amount up.
        waitForRows(list, 4);
        assertEquals("3人", text(today, R.id.nowdata_peopnum_tv));
        assertEquals("4笔", text(today, R.id.nowdata_ordernum_tv));
        assertEquals("128.50元", text(today, R.id.nowdata_moneynum_tv));
        assertEquals(Arrays.asList("￥15.00", "￥20.00", "￥35.50", "￥58.00"), rows(list, R.id.order_data_money));

        click(today, R.id.a_querydata);
        SetDatebottomActivity pick = follow(SetDatebottomActivity.class, nextStarted(today));
        // Seven days ago through today, with both ends counted.
        String begin = pickDate(pick, R.id.set_date_begin, 7);
        String over = pickDate(pick, R.id.set_date_over, 0);
        click(pick, R.id.set_date_sure);
        ActivityController<OrderDataTwoActivity> screen = open(OrderDataTwoActivity.class, nextStarted(pick));
        OrderDataTwoActivity range = screen.get();
        ListView ranged = range.findViewById(R.id.nowdata_list);
        waitForRows(ranged, 10);
        assertEquals("查询  " + begin + " 至 " + over, text(range, R.id.nowdata_name_tv));
        // The totals cover all 12 orders in the range, 420.70 in all, while the list first shows a
        // page of 10.
        assertEquals("11人", text(range, R.id.nowdata_peopnum_tv));
        assertEquals("12笔", text(range, R.id.nowdata_ordernum_tv));
        assertEquals("420.70元", text(range, R.id.nowdata_moneynum_tv));
        scrollToEnd(ranged);
        waitForRows(ranged, 12);
        assertEquals("冯雪", rows(ranged, R.id.order_data_name).get(11));
        // The user leaves the screen and comes back: both pages stay, with one footer.
        screen.pause().resume();
        waitForRows(ranged, 12);
        assertEquals(1, ranged.getFooterViewsCount());
        // 15 orders in all shops: shop 1's 14 plus shop 3's single order, and none for shop 2.
        assertEquals(15, backend.store.table("orders").size());
    }

    @Test
    public void prizesTodayAndInTotalCountAScannedPrize() {
        Intent report = tile("奖品发放");
        AwardActivity award = follow(AwardActivity.class, report);
        ListView list = award.findViewById(R.id.awr_list);
        // Two prizes given today and four in total.
        waitForRows(list, 4);
        assertEquals("2", text(award, R.id.aw_number_now));
        assertEquals("4", text(award, R.id.aw_number_zong));

        JsonObject prize = backend.store.find("prizes", "id", 5);
        // Opens the dialog screen with shop 1 and prize 5's stored qrcode as codedContent.
        DalogActivity scanned = launch(DalogActivity.class, new Intent().putExtra("shopid", "1")
                .putExtra("codedContent", prize.get("qrcode").getAsString()));
        idleUntil(() -> "奖品发放成功".equals(text(scanned, R.id.dialog_tv)));
        assertEquals(1, prize.get("status").getAsInt());
        // Reopens the report with a copy of the tile's intent, so the two screens do not share one
        // Intent object.
        award = follow(AwardActivity.class, new Intent(report));
        ListView again = award.findViewById(R.id.awr_list);
        waitForRows(again, 5);
        // The scanned prize adds one to both counts, 2 to 3 and 4 to 5, and appears as the third
        // row.
        assertEquals("3", text(award, R.id.aw_number_now));
        assertEquals("5", text(award, R.id.aw_number_zong));
        assertEquals("陈静", rows(again, R.id.award_item_name).get(2));

        // From nine days ago to two days ago, two prizes were given.
        AwardTwoActivity range = pickRange(award, R.id.aw_bottom_btn, 9, 2, AwardTwoActivity.class);
        ListView ranged = range.findViewById(R.id.awt_list);
        waitForRows(ranged, 2);
        assertEquals("2", text(range, R.id.awt_chaxun_result));
        assertEquals(Arrays.asList("代金券5元", "招牌菜一份"), rows(ranged, R.id.award_item_title));
    }

    @Test
    public void messagesUntitledFirst() {
        ShopIndexActivity home = home();
        click(home, R.id.a_xiaoxi);
        MessageCenterActivity messages = follow(MessageCenterActivity.class, nextStarted(home));
        ListView list = messages.findViewById(R.id.message_center_list);
        waitForRows(list, 4);
        assertEquals(Arrays.asList("会员张伟领取了优惠券", "您的店铺资质已审核通过", "新春活动即将开始", "平台将于本周日凌晨维护"),
                rows(list, R.id.item_mesg_content));
        // The two messages without a title come first, and a missing title shows as empty text.
        assertEquals(Arrays.asList("", "", "活动提醒", "系统通知"), rows(list, R.id.item_mesg_title));
        assertEquals(4, count("messages", "shopid", 1));
    }

    @Test
    public void pushAMessageToPickedMembersAndListSmsPackages() {
        loginAs(1);
        MessagePushMainActivity push = launch(MessagePushMainActivity.class, new Intent().putExtra("shopid", "1"));
        click(push, R.id.message_push_main_tuisong);
        ShadowActivity.IntentForResult pickMembers = shadowOf(push).getNextStartedActivityForResult();
        // The pick screen is started for a result under request code 1, which the push screen uses
        // to tell this pick apart.
        assertEquals(1, pickMembers.requestCode);
        MemberSelectionMainActivity selection = follow(MemberSelectionMainActivity.class, pickMembers.intent);
        ListView list = selection.findViewById(R.id.member_selection_list);
        waitForRows(list, 6);
        assertEquals("张伟", rows(list, R.id.member_selection_name).get(0));
        // Checks the boxes of rows 0 and 3, whose members' ids are 101 and 104; click spaces the
        // taps so the second is not dropped.
        click(row(list, 0).findViewById(R.id.member_selection_button));
        click(row(list, 3).findViewById(R.id.member_selection_button));
        click(selection, R.id.member_selection_dibu);
        assertTrue(selection.isFinishing());
        assertEquals(1, shadowOf(selection).getResultCode());
        Intent chosen = shadowOf(selection).getResultIntent();
        assertEquals(Arrays.asList("101", "104"), chosen.getStringArrayListExtra("memberId"));
        // Robolectric does not pass results between activities by itself; receiveResult hands the
        // chosen ids to the push screen under request code 1.
        shadowOf(push).receiveResult(pickMembers.intent, 1, chosen);

        click(push, R.id.handle);
        // Without content the push is refused with a toast.
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        type(push, R.id.message_push_main_context, "本周会员日全场九折");
        click(push, R.id.handle);
        waitForToast("推送成功");
        // One push row per picked member: two rows with this content, one of them for member 104.
        assertEquals(2, count("pushes", "content", "本周会员日全场九折"));
        assertEquals(1, count("pushes", "userid", 104));

        click(push, R.id.message_push_main_duanxin);
        // The SMS button switches to the SMS panel, whose title then shows.
        assertEquals(View.VISIBLE, push.findViewById(R.id.sms_push_main_title).getVisibility());
        click(push, R.id.message_push_gobuy);
        BuySMSActivity buy = follow(BuySMSActivity.class, nextStarted(push));
        ListView packages = buy.findViewById(R.id.buy_sms_list);
        waitForRows(packages, 3);
        assertEquals(Arrays.asList("100条", "500条", "1000条"), rows(packages, R.id.sms_list_num));
        // The packages list 100, 500 and 1000 messages, and the second costs 45.00.
        assertEquals("￥45.00", rows(packages, R.id.sms_list_price).get(1));

        // The SMS panel's member pick comes back to the screen under its own request code.
        click(push, R.id.message_push_tuisong);
        ShadowActivity.IntentForResult smsMembers = shadowOf(push).getNextStartedActivityForResult();
        assertEquals(3, smsMembers.requestCode);
        assertEquals("3", smsMembers.intent.getStringExtra("MessagePushMainActivity"));
    }

    @Test
    public void aShopWithNothingYetShowsTheEmptyViews() {
        // Shop 2 has no orders, members, prizes or messages, so each screen must show its empty
        // view once its reply arrives; the data and prize screens also show zero totals.
        loginAs(2);
        Intent shop = new Intent().putExtra("shopid", "2");
        Activity screen = launch(MyMemberActivity.class, new Intent(shop));
        idleUntil(() -> screen.findViewById(R.id.myvip_layout).getVisibility() == View.VISIBLE);
        Activity clients = launch(ConsumptionClientActivity.class, new Intent(shop));
        idleUntil(() -> clients.findViewById(R.id.consumption_wu).getVisibility() == View.VISIBLE);
        Activity orders = launch(OrderManagementActivity.class, new Intent(shop));
        idleUntil(() -> orders.findViewById(R.id.order_management_wu).getVisibility() == View.VISIBLE);
        Activity data = launch(OrderDataActivity.class, new Intent(shop));
        idleUntil(() -> data.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals("0元", text(data, R.id.nowdata_moneynum_tv));
        Activity award = launch(AwardActivity.class, new Intent(shop));
        idleUntil(() -> award.findViewById(R.id.award_layout).getVisibility() == View.VISIBLE);
        assertEquals("0", text(award, R.id.aw_number_zong));
        Activity messages = launch(MessageCenterActivity.class, new Intent(shop));
        idleUntil(() -> messages.findViewById(R.id.my_massage_wu).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dateRangeNeedsBothDaysInOrderAndCountsTheLastDayWhole() {
        loginAs(1);
        SetDateActivity pick = launch(SetDateActivity.class,
                new Intent().putExtra("mshopid", "1").putExtra("activity", "2"));
        click(pick, R.id.set_date_sure);
        // Each refusal's toast is read right after its click, since a later toast replaces it.
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        pickDate(pick, R.id.set_date_begin, 3);
        click(pick, R.id.set_date_sure);
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        // An end four days ago falls before a start three days ago, so the range is refused and no
        // screen opens.
        pickDate(pick, R.id.set_date_over, 4);
        click(pick, R.id.set_date_sure);
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(pick));

        // The same day at both ends still lists the member who joined that day, so the end day
        // counts in whole.
        pickDate(pick, R.id.set_date_over, 3);
        click(pick, R.id.set_date_sure);
        MyMenberTwoActivity day = follow(MyMenberTwoActivity.class, nextStarted(pick));
        ListView joined = day.findViewById(R.id.awt_list);
        waitForRows(joined, 1);
        assertEquals("刘洋", rows(joined, R.id.my_mem_name).get(0));
    }

    @Test
    public void pushNeedsPickedMembers() {
        loginAs(1);
        MessagePushMainActivity push = launch(MessagePushMainActivity.class, new Intent().putExtra("shopid", "1"));
        type(push, R.id.message_push_main_context, "本周会员日全场九折");
        click(push, R.id.handle);
        // Content alone is refused until members are picked.
        assertEquals("请选择推送会员", ShadowToast.getTextOfLatestToast());

        click(push, R.id.message_push_main_tuisong);
        MemberSelectionMainActivity selection = follow(MemberSelectionMainActivity.class, nextStarted(push));
        ListView list = selection.findViewById(R.id.member_selection_list);
        waitForRows(list, 6);
        View box = row(list, 2).findViewById(R.id.member_selection_button);
        click(box);
        // A second tap on the same box unchecks it, so no member is picked; click waits between
        // the two taps.
        click(box);
        click(selection, R.id.member_selection_dibu);
        assertEquals("未选择会员", ShadowToast.getTextOfLatestToast());
        // The selection screen stays open, and nothing reaches the store's pushes table.
        assertFalse(selection.isFinishing());
        assertEquals(0, backend.store.table("pushes").size());
    }
}
