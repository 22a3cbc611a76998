/*
 * Robolectric scenarios for the shop's wallet screens, run through helpers inherited from
 * JobTestBase. They check what the screens show and also what backend.store holds afterwards.
 * Seeded data for shop 1 (balance 773.10, 14 ledger rows, two bank cards) anchors the expected
 * figures, and later figures in a test follow from the amounts it withdrew earlier. Loaded data is
 * awaited with idleUntil or waitForToast rather than asserted straight after a click.
 * plainHttpDown changes JVM-wide proxy properties and clears them in finally, so steps after it
 * see plain HTTP working again.
 */
package com.elrarix.weikepai;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrarix.weikepai.activity.AddCardActivity;
import com.elrarix.weikepai.activity.BankCardManagementActivity;
import com.elrarix.weikepai.activity.ChoiceCardActivity;
import com.elrarix.weikepai.activity.IncomeDetailsActivity;
import com.elrarix.weikepai.activity.MyWalletActivity;
import com.elrarix.weikepai.activity.WithdrawActivity;
import com.elrarix.weikepai.activity.WithdrawBankCardActivity;
import com.elrarix.weikepai.activity.WithdrawRecordActivity;
import com.elrarix.weikepai.activity.rebuild.activity.BalanceDetailsActivity;
import com.elrarix.weikepai.activity.rebuild.activity.CardDetailsActivity;
import com.elrarix.weikepai.activity.rebuild.activity.MyPurseActivity;
import com.elrarix.weikepai.activity.rebuild.activity.WithdrawDetailsActivity;
import com.elrarix.weikepai.activity.rebuild.activity.WithdrawSuccessActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletJobsTest extends JobTestBase {

    /**
     * Shared by every test, so callers always copy it with new Intent(SHOP1) before adding extras.
     * Calling putExtra on it directly would leak those extras into every later launch in the JVM.
     */
    private static final Intent SHOP1 = new Intent().putExtra("shopid", "1");

    /**
     * Returns -1 while no adapter is set, so a wait such as count(rows) == 10 keeps polling
     * instead of throwing before the first reply has been bound.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** A finger drag on the view: down, moved dy pixels down (negative: up), lifted. */
    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at y = 400 and x = 100. For dy = -200 the points are 400, 300, 200, 200, with the
        // last MOVE and the UP at the same spot. In these tests dy = -200 is followed by more rows
        // appearing, and dy = 200 by a reload back to the first page.
        float[] ys = {400, 400 + dy / 2, 400 + dy, 400 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // All four events share downTime t and are 20 ms apart in event time.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
        // Runs the handlers the gesture posted, such as the start of a refresh or load.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets this much time pass on the main looper (after the replies already on their way are handled). */
    private static void pass(int millis) {
        // Spins in real time for 100 ms first, so replies already in flight are delivered before
        // the looper clock jumps. idleFor then advances the main looper's clock by millis, running
        // delayed posts such as the end of a refresh animation; for example, pass(1500) follows a
        // pull-down.
        long until = System.currentTimeMillis() + 100;
        idleUntil(() -> System.currentTimeMillis() > until);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Assumes the latest dialog uses the platform message view, as an AlertDialog with a
        // message does.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private int ledgerSize() {
        // Shop id is compared as the number 1, while intents carry it as the string "1". The count
        // of 14 is compared before and after refused withdrawals to show that nothing was written.
        return backend.store.where("ledger", "shopid", 1).size();
    }

    /** Runs the steps with plain HTTP down (every http:// request fails to connect); https:// still works. */
    private static void plainHttpDown(Runnable steps) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        try {
            steps.run();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** The balance details, opened from the purse that the home's 我的钱包 tile opens. */
    private static BalanceDetailsActivity balanceDetails() {
        MyPurseActivity purse = launch(MyPurseActivity.class, tile("我的钱包"));
        click(purse, R.id.ll_find_details);
        return launch(BalanceDetailsActivity.class, nextStarted(purse));
    }

    /** The old per-method withdrawal form, filled field by field (ids and texts in pairs) and submitted. */
    private static WithdrawBankCardActivity submitOld(String make, Object... fields) {
        // The "make" extra picks the payment method: the tests pair "1" with the zhifubao fields,
        // "2" with the weixin fields and "3" with the card fields. The fields array must alternate
        // Integer id and String text, or the loop throws.
        WithdrawBankCardActivity form = launch(WithdrawBankCardActivity.class,
                new Intent(SHOP1).putExtra("make", make).putExtra("text", "提现"));
        for (int i = 0; i < fields.length; i += 2) {
            type(form, (Integer) fields[i], (String) fields[i + 1]);
        }
        click(form, R.id.withdraw_bank_card_sure);
        // Returned even when the app refused the submission, so callers can correct fields and
        // click again.
        return form;
    }

    @Test
    public void addACardSeeItsDetailsAndUnbindIt() {
        // The controller is kept so the same activity can be paused and resumed later to make it
        // load the list again.
        ActivityController<BankCardManagementActivity> screen =
                Robolectric.buildActivity(BankCardManagementActivity.class, tile("银行卡管理")).setup();
        BankCardManagementActivity cards = screen.get();
        ListView list = cards.findViewById(R.id.bank_card_listview);
        idleUntil(() -> list.getAdapter() != null && list.getCount() == 2);
        assertEquals("中国工商银行", text(row(list, 0), R.id.bank_card_management_name));
        assertEquals("信用卡", text(row(list, 1), R.id.card_type));

        click(cards, R.id.bank_card_management_add);
        AddCardActivity add = launch(AddCardActivity.class, nextStarted(cards));
        click(add, R.id.et_bank);
        View popup = popup();
        ListView banks = popup.findViewById(R.id.list1);
        idleUntil(() -> banks.getCount() == 4);
        // Row 1 of the four banks is 中国建设银行; the choice only reaches et_bank after tv_ok is
        // clicked.
        banks.performItemClick(row(banks, 1), 1, 1);
        click(popup.findViewById(R.id.tv_ok));
        assertEquals("中国建设银行", text(add, R.id.et_bank));
        type(add, R.id.et_name, "王芳");
        type(add, R.id.et_account, "6217003810026677889");
        type(add, R.id.et_phone, "13900000002");
        click(add, R.id.tv_send_code);
        waitForToast("验证码已发送1");
        // Types the code the backend recorded for this mobile under the "bankcard" purpose, so the
        // test does not depend on how codes are generated.
        type(add, R.id.et_code, backend.codeSent("13900000002", "bankcard"));
        click(add, R.id.tv_add_card);
        idleUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertSentOverHttps("addShopBank");
        JsonObject card = backend.store.find("bankcards", "cardNumber", "6217003810026677889");
        // Fields are joined into one string so that a mismatch shows all of them in a single
        // failure.
        assertEquals("1 中国建设银行 王芳 13900000002", card.get("shopid").getAsString() + " "
                + card.get("bankName").getAsString() + " " + card.get("cardholder").getAsString() + " "
                + card.get("mobile").getAsString());

        // The count reaching 3 after pause and resume shows the list is fetched again on resume.
        screen.pause().resume();
        idleUntil(() -> list.getCount() == 3);
        View added = row(list, 2);
        assertEquals("7889", text(added, R.id.card_num));
        click(added.findViewById(R.id.delete_card));
        CardDetailsActivity details = launch(CardDetailsActivity.class, nextStarted(cards));
        // The details screen shows the card as 尾号 plus its last four digits and masks the holder's
        // name to its last character (王芳 becomes *芳).
        assertEquals("中国建设银行 尾号7889 *芳 13900000002", text(details, R.id.tv_bank) + " "
                + text(details, R.id.tv_code) + " " + text(details, R.id.tv_name) + " " + text(details, R.id.tv_phone));
        click(details, R.id.tv_delete);
        idleUntil(details::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertNull(backend.store.find("bankcards", "cardNumber", "6217003810026677889"));
        assertEquals(2, backend.store.where("bankcards", "shopid", 1).size());
    }

    @Test
    public void withdrawToACardLowersTheBalance() {
        Intent start = tile("我的钱包");
        // While plain HTTP is down, the purse shows the network toast and its withdraw button
        // starts nothing. new Intent(start) keeps the later launch free of anything this attempt
        // might add.
        plainHttpDown(() -> {
            MyPurseActivity offline = launch(MyPurseActivity.class, new Intent(start));
            waitForToast("网络异常，请稍后再试");
            click(offline, R.id.btn_withdraw);
            assertNull(nextStarted(offline));
        });
        MyPurseActivity purse = launch(MyPurseActivity.class, start);
        idleUntil(() -> "￥773.10".equals(text(purse, R.id.tv_money)));
        click(purse, R.id.btn_withdraw);
        WithdrawActivity form = launch(WithdrawActivity.class, nextStarted(purse));
        assertEquals("可用余额773.10元", text(form, R.id.tv_usable_money));
        click(form, R.id.withdraw_card);
        RecyclerView cards = form.findViewById(R.id.rv_card);
        idleUntil(() -> count(cards) == 2);
        View merchants = row(cards, 1);
        assertEquals("招商银行 5678", text(merchants, R.id.tv_card_name) + " " + text(merchants, R.id.tv_card_num));
        click(merchants);

        // 800 is above the 773.10 balance: the warning appears while typing, the next step shows a
        // dialog, and the ledger stays at 14.
        type(form, R.id.et_money, "800");
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_over_usable_money).getVisibility());
        click(form, R.id.withdraw_xiayibu);
        assertEquals("输入金额已大于可用余额", dialogMessage());
        assertEquals(14, ledgerSize());

        type(form, R.id.et_money, "100");
        // Two clicks on the same button are needed before the form finishes.
        click(form, R.id.withdraw_xiayibu);
        click(form, R.id.withdraw_xiayibu);
        idleUntil(form::isFinishing);
        WithdrawSuccessActivity success = launch(WithdrawSuccessActivity.class, nextStarted(form));
        assertEquals("提现成功", text(success, R.id.tv_status));
        assertEquals("金额：100\n收款账户类型：银行卡\n收款人姓名：张伟\n收款人账户：6225880212345678",
                text(row((RecyclerView) success.findViewById(R.id.rvTrace), 0), R.id.trace_content));
        JsonObject draw = backend.store.find("ledger", "number", "6225880212345678");
        // The ledger record's fields are joined into one string and compared as stored.
        assertEquals("12 100.00 3 招商银行 1", draw.get("style").getAsString() + " " + draw.get("money").getAsString()
                + " " + draw.get("way").getAsString() + " " + draw.get("bankName").getAsString() + " "
                + draw.get("status").getAsString());
        assertSentOverHttps("askForDrawMoney");
        MyPurseActivity after = launch(MyPurseActivity.class, new Intent(SHOP1));
        // 773.10 − 100 = 673.10, read again by a new purse screen.
        idleUntil(() -> "￥673.10".equals(text(after, R.id.tv_money)));
    }

    @Test
    public void balanceDetailsPageThroughTabsAndOpenEntries() {
        BalanceDetailsActivity details = balanceDetails();
        RecyclerView rows = details.findViewById(R.id.rv_details);
        View refresh = details.findViewById(R.id.smart_refresh);
        idleUntil(() -> count(rows) == 10);
        assertEquals("到店收益 + ￥ 96.00", text(row(rows, 1), R.id.tv_title) + " " + text(row(rows, 1), R.id.tv_num));
        // Pull-up: the first page of 10 grows to all 14 ledger rows. The pull-down after
        // pass(1000) reloads only the first page, so the count returns to 10.
        drag(refresh, -200);
        idleUntil(() -> count(rows) == 14);
        assertEquals(ledgerSize(), count(rows));
        pass(1000);
        drag(refresh, 200);
        pass(1500);
        idleUntil(() -> count(rows) == 10);
        assertEquals("到店收益 + ￥ 96.00", text(row(rows, 1), R.id.tv_title) + " " + text(row(rows, 1), R.id.tv_num));

        click(details, R.id.rl_withdraw_details);
        assertEquals(2, count(rows));
        assertEquals("提现明细 - ￥ 200.00", text(row(rows, 1), R.id.tv_title) + " " + text(row(rows, 1), R.id.tv_num));
        click(row(rows, 1));
        WithdrawSuccessActivity withdrawal = launch(WithdrawSuccessActivity.class, nextStarted(details));
        idleUntil(() -> "提现 ￥200.00".equals(text(withdrawal, R.id.tv_status)));
        assertEquals("支付宝 张伟\n支付宝账户zhangwei@example.com TX00000003", text(withdrawal, R.id.tv_style) + " "
                + text(withdrawal, R.id.tv_account) + " " + text(withdrawal, R.id.tv_code));
        assertEquals("审核通过", text(row((RecyclerView) withdrawal.findViewById(R.id.rvTrace), 1), R.id.trace_title));

        click(details, R.id.rl_recharge_back);
        assertEquals("充值返利 + ￥ 20.00", text(row(rows, 0), R.id.tv_title) + " " + text(row(rows, 0), R.id.tv_num));
        click(row(rows, 0));
        WithdrawDetailsActivity rebate = launch(WithdrawDetailsActivity.class, nextStarted(details));
        idleUntil(() -> "充值返利 ￥20.00".equals(text(rebate, R.id.tv_status)));
        assertEquals("孙丽 川味小馆 200.00 CZ0011", text(rebate, R.id.tv_name) + " " + text(rebate, R.id.tv_shop) + " "
                + text(rebate, R.id.tv_price) + " " + text(rebate, R.id.tv_code));
        // Browsing tabs and entries writes nothing to the ledger.
        assertEquals(14, ledgerSize());
    }

    @Test
    public void refreshOnAnotherTabShowsThatTabsNewEntries() {
        BalanceDetailsActivity details = balanceDetails();
        RecyclerView rows = details.findViewById(R.id.rv_details);
        idleUntil(() -> count(rows) == 10);
        click(details, R.id.rl_withdraw_details);
        assertEquals(2, count(rows));
        // deepCopy keeps the stored entry unchanged. The copy's time is set to now in epoch
        // seconds so that it counts as a new withdrawal on refresh, raising the tab from 2 rows to
        // 3.
        JsonObject draw = backend.store.find("ledger", "id", 3).deepCopy();
        draw.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        backend.store.insert("ledger", draw);
        drag(details.findViewById(R.id.smart_refresh), 200);
        pass(1500);
        idleUntil(() -> count(rows) == 3);
    }

    @Test
    public void oldWalletShowsRecordsAndWithdrawsToAlipayWeChatOrCard() {
        loginAs(1);
        MyWalletActivity wallet = launch(MyWalletActivity.class, new Intent(SHOP1));
        idleUntil(() -> wallet.findViewById(R.id.my_wallet_all).getVisibility() == View.VISIBLE);
        assertEquals("￥773.10 50.00元 21.4元", text(wallet, R.id.my_wallet_allmoney) + " "
                + text(wallet, R.id.my_wallet_money) + " " + text(wallet, R.id.my_wallet_money2));

        click(wallet, R.id.my_wallet_shouru);
        IncomeDetailsActivity income = launch(IncomeDetailsActivity.class, nextStarted(wallet));
        ListView incomes = income.findViewById(R.id.income_details_list);
        idleUntil(() -> incomes.getCount() == 11);
        assertEquals("用户在店消费收入(线下) +88.00", text(row(incomes, 0), R.id.income_details_list_name) + " "
                + text(row(incomes, 0), R.id.income_details_list_number));
        // A failed page load ends in the 已无更多 toast, yet the scroll after HTTP returns still
        // fetches row 12.
        plainHttpDown(() -> {
            scrollToEnd(incomes);
            waitForToast("已无更多");
        });
        scrollToEnd(incomes);
        idleUntil(() -> incomes.getCount() == 12);
        assertEquals("用户在店消费收入(线下) +58.00", text(row(incomes, 10), R.id.income_details_list_name) + " "
                + text(row(incomes, 10), R.id.income_details_list_number));

        click(wallet, R.id.my_wallet_jilu);
        WithdrawRecordActivity records = launch(WithdrawRecordActivity.class, nextStarted(wallet));
        ListView draws = records.findViewById(R.id.withdraw_record_list);
        idleUntil(() -> draws.getCount() == 4);
        assertEquals("购买短信 -50.00", text(row(draws, 1), R.id.income_details_list_name) + " "
                + text(row(draws, 1), R.id.income_details_list_number));
        scrollToEnd(draws);
        // After scrolling to the end, the last of the 4 rows is hidden rather than removed, and
        // withdraw_wu stays gone.
        idleUntil(() -> row(draws, 3).getVisibility() == View.GONE);
        assertEquals(View.GONE, records.findViewById(R.id.withdraw_wu).getVisibility());
        assertEquals(4, draws.getCount());

        click(wallet, R.id.my_wallet_tixian);
        WithdrawActivity parent = launch(WithdrawActivity.class, nextStarted(wallet));
        assertEquals("可用余额773.10元", text(parent, R.id.tv_usable_money));
        WithdrawBankCardActivity alipay = submitOld("1", R.id.withdraw_bank_zhifubao_money, "100",
                R.id.withdraw_bank_zhifubao_name, "张伟", R.id.withdraw_bank_zhifubao_number, "zw@example.com");
        idleUntil(alipay::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // Submitting the old form also finishes the WithdrawActivity it was opened over.
        assertTrue(parent.isFinishing());
        WithdrawBankCardActivity wechat = submitOld("2", R.id.withdraw_bank_weixin_money, "80",
                R.id.withdraw_bank_weixin_name, "张伟", R.id.withdraw_bank_weixin_number, "zw_wx");
        idleUntil(wechat::isFinishing);
        WithdrawBankCardActivity card = submitOld("3", R.id.withdraw_bank_card_money, "120",
                R.id.withdraw_bank_card_names, "张伟", R.id.withdraw_bank_card_bank, "中国农业银行",
                R.id.withdraw_bank_card_bank_name, "成都高新支行", R.id.withdraw_bank_card_bank_number, "6228480012345678901");
        idleUntil(card::isFinishing);
        // The "make" value sent with each form is stored as the record's way: "1" for the Alipay
        // form, "2" for WeChat.
        assertEquals("1 100.00", backend.store.find("ledger", "number", "zw@example.com").get("way").getAsString()
                + " " + backend.store.find("ledger", "number", "zw@example.com").get("money").getAsString());
        assertEquals("2", backend.store.find("ledger", "number", "zw_wx").get("way").getAsString());
        assertEquals("中国农业银行", backend.store.find("ledger", "number", "6228480012345678901")
                .get("bankName").getAsString());
        MyWalletActivity after = launch(MyWalletActivity.class, new Intent(SHOP1));
        // 773.10 − 100 − 80 − 120 = 473.10.
        idleUntil(() -> "￥473.10".equals(text(after, R.id.my_wallet_allmoney)));
        click(after, R.id.my_wallet_tixian);
        WithdrawActivity form = launch(WithdrawActivity.class, nextStarted(after));
        type(form, R.id.et_name, "张伟");
        type(form, R.id.et_account, "zw2@example.com");
        type(form, R.id.et_money, "90");
        click(form, R.id.withdraw_xiayibu);
        idleUntil(form::isFinishing);
        assertEquals("提现成功", text(launch(WithdrawSuccessActivity.class, nextStarted(form)), R.id.tv_status));
        assertEquals("90.00", backend.store.find("ledger", "number", "zw2@example.com").get("money").getAsString());

        // index "1" marks row 1 as selected. Clicking row 0 finishes the screen with result code 1
        // and index "0".
        ChoiceCardActivity choice = launch(ChoiceCardActivity.class, new Intent(SHOP1).putExtra("index", "1"));
        ListView list = choice.findViewById(R.id.withdraw_bank_list);
        idleUntil(() -> list.getAdapter() != null && list.getCount() == 2);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.withdraw_bank_list_xuanzhong).getVisibility());
        assertEquals("尾号3445借记卡", text(row(list, 0), R.id.withdraw_bank_list_details));
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(choice.isFinishing());
        assertEquals(1, shadowOf(choice).getResultCode());
        assertEquals("0", shadowOf(choice).getResultIntent().getStringExtra("index"));
        WithdrawBankCardActivity cardForm = launch(WithdrawBankCardActivity.class,
                new Intent(SHOP1).putExtra("make", "3").putExtra("text", "提现"));
        // Hands that result to a card form as request code 1; the form then shows the chosen
        // card's tail and bank name.
        shadowOf(cardForm).callOnActivityResult(1, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        idleUntil(() -> "尾号3445借记卡".equals(text(cardForm, R.id.withdraw_bank_list_details)));
        assertEquals("中国工商银行", text(cardForm, R.id.withdraw_bank_card_name));
    }

    @Test
    public void addCardRefusesMissingFieldsAndAWrongCode() {
        loginAs(1);
        AddCardActivity add = launch(AddCardActivity.class, new Intent(SHOP1));
        // Checks run in this order: holder name, card number (12 digits refused, 19 accepted),
        // phone format when a code is requested, code missing, and finally the code's value.
        click(add, R.id.tv_add_card);
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_name, "王芳");
        type(add, R.id.et_account, "621700381002");
        click(add, R.id.tv_add_card);
        assertEquals("请输入正确的卡号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_account, "6217003810026677889");
        click(add, R.id.et_bank);
        ListView banks = popup().findViewById(R.id.list1);
        idleUntil(() -> banks.getCount() == 4);
        banks.performItemClick(row(banks, 1), 1, 1);
        click(popup().findViewById(R.id.tv_ok));
        type(add, R.id.et_phone, "1390000");
        click(add, R.id.tv_send_code);
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_phone, "13900000002");
        click(add, R.id.tv_add_card);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        click(add, R.id.tv_send_code);
        waitForToast("验证码已发送1");
        // Picks whichever six-digit string differs from the code actually sent.
        String wrong = backend.codeSent("13900000002", "bankcard").equals("000000") ? "111111" : "000000";
        type(add, R.id.et_code, wrong);
        click(add, R.id.tv_add_card);
        waitForToast("验证码错误");
        // Counts the whole table, not just shop 1, so no card was added anywhere.
        assertEquals(2, backend.store.table("bankcards").size());
    }

    @Test
    public void withdrawalsAboveTheBalanceOrBelowTheMinimumAreRefused() {
        loginAs(1);
        WithdrawBankCardActivity form = submitOld("1", R.id.withdraw_bank_zhifubao_name, "张伟");
        assertEquals("请填写提现金额", ShadowToast.getTextOfLatestToast());
        type(form, R.id.withdraw_bank_zhifubao_money, "100");
        type(form, R.id.withdraw_bank_zhifubao_name, "");
        click(form, R.id.withdraw_bank_card_sure);
        assertEquals("请填写提现人姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.withdraw_bank_zhifubao_name, "张伟");
        type(form, R.id.withdraw_bank_zhifubao_number, "zw@example.com");
        // 773.11 is one cent above the balance and 79.99 one cent below the minimum of 80; both
        // are refused with the same server toast.
        for (String amount : new String[]{"773.11", "79.99"}) {
            // Clears earlier toasts so waitForToast can only match the one from this attempt.
            ShadowToast.reset();
            type(form, R.id.withdraw_bank_zhifubao_money, amount);
            click(form, R.id.withdraw_bank_card_sure);
            waitForToast("服务器异常，请稍后再试");
        }
        assertEquals(14, ledgerSize());
        click(form, R.id.a_back);
        assertTrue(form.isFinishing());

        WithdrawActivity purseForm = launch(WithdrawActivity.class,
                new Intent(SHOP1).putExtra("usable_money", "773.10").putExtra("isFirst", false));
        assertEquals("起提金额80", ((TextView) purseForm.findViewById(R.id.et_money)).getHint().toString());
        click(purseForm, R.id.withdraw_xiayibu);
        assertEquals("请输入提现金额！", ShadowToast.getTextOfLatestToast());
        // A lone "." is treated as below the minimum rather than as empty input.
        type(purseForm, R.id.et_money, ".");
        click(purseForm, R.id.withdraw_xiayibu);
        assertEquals("起提金额80元", dialogMessage());
        type(purseForm, R.id.et_money, "50");
        click(purseForm, R.id.withdraw_xiayibu);
        assertEquals("起提金额80元", dialogMessage());
        assertEquals(14, ledgerSize());
    }

    @Test
    public void aShopsFirstWithdrawalMayBeOneYuanThenTheMinimumIs80() {
        // Shop 3 has made no withdrawal, so the purse passes isFirst = true and the form allows a
        // minimum of 1.
        loginAs(3);
        Intent shop3 = new Intent().putExtra("shopid", "3");
        MyPurseActivity purse = launch(MyPurseActivity.class, shop3);
        // Waits until the app has logged under the tag "---", which this test uses as the sign
        // that the balance reply was handled.
        idleUntil(() -> !ShadowLog.getLogsForTag("---").isEmpty());
        assertEquals("￥50.00", text(purse, R.id.tv_money));
        click(purse, R.id.btn_withdraw);
        Intent start = nextStarted(purse);
        assertTrue(start.getBooleanExtra("isFirst", false));
        WithdrawActivity form = launch(WithdrawActivity.class, start);
        assertEquals("本次提现，起提金额1", ((TextView) form.findViewById(R.id.et_money)).getHint().toString());
        type(form, R.id.et_name, "钱多");
        type(form, R.id.et_account, "qd@example.com");
        type(form, R.id.et_money, "5");
        click(form, R.id.withdraw_xiayibu);
        idleUntil(form::isFinishing);
        assertEquals("5.00", backend.store.find("ledger", "number", "qd@example.com").get("money").getAsString());

        MyPurseActivity after = launch(MyPurseActivity.class, shop3);
        // 50.00 − 5 = 45.00, and the withdraw button is now disabled.
        idleUntil(() -> "￥45.00".equals(text(after, R.id.tv_money)) && !after.findViewById(R.id.btn_withdraw).isEnabled());
    }

    @Test
    public void aShopManagersWithdrawFormShowsTheShopsLastAlipayAccount() {
        // Account 6 is not the shop's owner. The prefilled account matches the shop's Alipay
        // withdrawal in the ledger, which the balance details test also shows.
        loginAs(6);
        WithdrawActivity form = launch(WithdrawActivity.class,
                new Intent(SHOP1).putExtra("usable_money", "773.10").putExtra("isFirst", false));
        idleUntil(() -> "zhangwei@example.com".equals(text(form, R.id.et_account)));
        assertEquals("张伟", text(form, R.id.et_name));
    }
}
