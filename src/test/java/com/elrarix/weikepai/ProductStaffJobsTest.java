/*
 * Robolectric tests that drive the shop's product, role and staff screens against the in-process
 * backend and then check both the UI and the rows in `backend.store`. Screens open one of two
 * ways: `fromTile` taps a tile on the shop home, or `launch` opens a screen directly after
 * `loginAs`. `next` then takes the intent an activity started and hands it to `open`, which builds
 * the following screen from it. After each action the test polls with `idleUntil` or
 * `waitForToast`, then asserts the latest toast and the stored rows. `controller.pause().resume()`
 * is used so a list screen shows the changes made on a child screen.
 */
package com.elrarix.weikepai;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.elrarix.weikepai.activity.AddAuthorityActivity;
import com.elrarix.weikepai.activity.AddCommodityActivity;
import com.elrarix.weikepai.activity.AddEmployeeActivity;
import com.elrarix.weikepai.activity.AuthorityManagementActivity;
import com.elrarix.weikepai.activity.EmployeeDetailsActivity;
import com.elrarix.weikepai.activity.ShopCommodityActivity;
import com.elrarix.weikepai.activity.ShopManagementActivity;
import com.elrarix.weikepai.activity.StaffManagementActivity;
import com.google.gson.JsonObject;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductStaffJobsTest extends JobTestBase {

    /** The shop home as LoginActivity opens it for merchant 1; taps the named tile and opens the screen it starts. */
    private static <T extends Activity> ActivityController<T> fromTile(String name, Class<T> screen) {
        // The tile's intent is checked before the screen is built: it must target the expected
        // screen and carry shopid "1". A wrong target therefore fails here rather than somewhere
        // in the test body.
        Intent intent = tile(name);
        assertOpens(screen, intent);
        assertEquals("1", intent.getStringExtra("shopid"));
        return open(screen, intent);
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. The controller is
        // returned so a test can later pause and resume that same screen.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The next screen the activity started, which must be this one. */
    private static Intent next(Activity activity, Class<?> screen) {
        // Started intents with no component, such as implicit ones, are consumed and skipped, so
        // only explicit screen starts count. If the queue runs dry, intent is null and the
        // assertion below fails with "nothing started".
        Intent intent = nextStarted(activity);
        while (intent != null && intent.getComponent() == null) {
            intent = nextStarted(activity);
        }
        assertNotNull("nothing started", intent);
        assertOpens(screen, intent);
        return intent;
    }

    /** The position of the row whose view with this id shows the text, or -1. */
    private static int rowOf(ListView list, int id, String shown) {
        // The adapter is null-checked on every pass, so a list that has not loaded yet gives -1
        // instead of throwing. That lets callers poll rowOf inside idleUntil.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (shown.equals(text(row(list, i), id))) {
                return i;
            }
        }
        return -1;
    }

    /** Picks a photo through the picture popup's album option, answered as the gallery app does; waits for the upload. */
    private static void albumPhoto(AddCommodityActivity add) throws Exception {
        pickFromAlbum(add);
        // The activity's `url` field becomes non-null once the upload has answered, so this waits
        // for the upload itself and not just for the pick.
        idleUntil(() -> ReflectionHelpers.getField(add, "url") != null);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_commodity_image).getVisibility());
    }

    /** Picks a photo through the picture popup's album option, answered as the gallery app does. */
    private static void pickFromAlbum(AddCommodityActivity add) throws Exception {
        // The storage permission is granted before the tap, so the album option finds it already
        // held.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(add, R.id.add_commodity_photo);
        click(popup().findViewById(R.id.popup_from_album));
        // The recorded request is passed back unchanged to receiveResult, so the result reaches
        // the request the activity actually made.
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        File photo = new File(add.getCacheDir(), "album.jpg");
        // A real 64x48 JPEG is written, so the file Uri returned below points at an image that can
        // be decoded and uploaded.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(add).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private JsonObject product(Object id) {
        // Returns null once the row is deleted, which the delete assertions rely on.
        return backend.store.find("products", "id", id);
    }

    @Test
    public void productsListAddWithPhotoEditAndDelete() throws Exception {
        ActivityController<ShopCommodityActivity> controller = fromTile("商品管理", ShopCommodityActivity.class);
        ShopCommodityActivity commodity = controller.get();
        ListView list = commodity.findViewById(R.id.shop_commodity_list);
        // Shop 1 starts with three products. Prices are shown with a yen sign and two decimals,
        // for example 12 becomes "￥12.00".
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("担担面", text(row(list, 0), R.id.shop_commodity_name));
        assertEquals("￥12.00", text(row(list, 0), R.id.shop_resume_price));

        click(commodity, R.id.shop_commodity_dibu);
        AddCommodityActivity add = open(AddCommodityActivity.class, next(commodity, AddCommodityActivity.class)).get();
        // Publishing an empty form is refused on the name alone, before any photo is needed.
        click(add, R.id.add_commodity_lijifabu);
        assertEquals("请填写商品名称", ShadowToast.getTextOfLatestToast());
        albumPhoto(add);
        type(add, R.id.add_commodity_title, "水煮鱼");
        type(add, R.id.add_commodity_introduce, "鲜嫩麻辣");
        type(add, R.id.add_commodity_price, "58.00");
        click(add, R.id.add_commodity_lijifabu);
        idleUntil(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The new product is stored with id 5 under the intent's shopid 1, and its image name
        // resolves to a file the backend received.
        JsonObject fish = product(5);
        assertEquals("水煮鱼", fish.get("title").getAsString());
        assertEquals(1, fish.get("shopid").getAsInt());
        assertNotNull(backend.file(fish.get("image").getAsString()));

        // Resuming reloads the list. The new product comes first, which pushes 担担面 from row 0 to
        // row 1; that is why the edit below taps row 1 and then checks product 3.
        controller.pause().resume();
        idleUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("水煮鱼", text(row(list, 0), R.id.shop_commodity_name));
        click(row(list, 1).findViewById(R.id.shop_commodity_edit));
        add = open(AddCommodityActivity.class, next(commodity, AddCommodityActivity.class)).get();
        assertEquals("修改商品", text(add, R.id.a_title));
        assertEquals("担担面", text(add, R.id.add_commodity_title));
        // Only the price is retyped. The title is kept, and the store holds the price as the
        // string "13.50".
        type(add, R.id.add_commodity_price, "13.50");
        click(add, R.id.add_commodity_lijifabu);
        idleUntil(add::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13.50", product(3).get("price").getAsString());

        controller.pause().resume();
        idleUntil(() -> "￥13.50".equals(text(row(list, 1), R.id.shop_resume_price)));
        // Row 0 is now the new product, id 5. The overlay view stays visible while the confirm
        // popup is up and is hidden again after the delete.
        click(row(list, 0).findViewById(R.id.shop_commodity_delete));
        assertEquals(View.VISIBLE, commodity.findViewById(R.id.shop_commodity_view).getVisibility());
        click(popup().findViewById(R.id.popup_ok));
        waitForToast("删除成功");
        assertNull(product(5));
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, commodity.findViewById(R.id.shop_commodity_view).getVisibility());

        // The add button on ShopManagementActivity passes its own shopid on to
        // AddCommodityActivity.
        ShopManagementActivity empty = launch(ShopManagementActivity.class, new Intent().putExtra("shopid", "1"));
        click(empty, R.id.shop_manaagement_add);
        assertEquals("1", next(empty, AddCommodityActivity.class).getStringExtra("shopid"));
    }

    @Test
    public void deletePopupClosedByAnOutsideTapDeletesTheNextProductTapped() {
        ShopCommodityActivity commodity = fromTile("商品管理", ShopCommodityActivity.class).get();
        ListView list = commodity.findViewById(R.id.shop_commodity_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        click(row(list, 0).findViewById(R.id.shop_commodity_delete));
        // The arguments are downTime 0, eventTime 0, ACTION_OUTSIDE, x 0, y 0 and metaState 0.
        // This reaches the popup's root as a touch outside the window, which closes the popup
        // without deleting anything.
        popup().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertEquals(View.GONE, commodity.findViewById(R.id.shop_commodity_view).getVisibility());

        // The later delete must act on the row tapped now: row 2 holds product 1. Product 3 from
        // row 0, tapped earlier, has to survive.
        click(row(list, 2).findViewById(R.id.shop_commodity_delete));
        click(popup().findViewById(R.id.popup_ok));
        waitForToast("删除成功");
        assertNull(product(1));
        assertNotNull(product(3));
    }

    /** A tap on publish while the picked photo still uploads waits for its URL instead of posting without it. */
    @Test
    public void productPublishedWhileItsPhotoUploadsWaitsForTheUpload() throws Exception {
        loginAs(1);
        AddCommodityActivity add = launch(AddCommodityActivity.class, new Intent().putExtra("shopid", "1"));
        type(add, R.id.add_commodity_title, "水煮鱼");
        pickFromAlbum(add);
        // The main thread runs its tasks one at a time until the picture shows, so the upload's reply is still unread.
        for (int i = 0; i < 400 && add.findViewById(R.id.add_commodity_xiangji).getVisibility() != View.GONE; i++) {
            // While the main looper is idle, the reply has not arrived, so the test sleeps 25 ms.
            // Otherwise it runs exactly one task. At most 400 passes bound the sleeping to 10
            // seconds.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(25);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The tap lands after the picture shows but before `url` is set, so publishing is deferred
        // with a toast and the screen stays open.
        click(add, R.id.add_commodity_lijifabu);
        assertEquals("图片上传中，请稍候", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        idleUntil(() -> ReflectionHelpers.getField(add, "url") != null);
        // Once `url` is set, the second tap publishes, and the stored product's image points at
        // the uploaded file.
        click(add, R.id.add_commodity_lijifabu);
        idleUntil(add::isFinishing);
        assertNotNull(backend.file(product(5).get("image").getAsString()));
    }

    @Test
    public void rolesListAddAndEdit() {
        ActivityController<AuthorityManagementActivity> controller = fromTile("权限管理", AuthorityManagementActivity.class);
        AuthorityManagementActivity authority = controller.get();
        ListView roles = authority.findViewById(R.id.authority_management_list);
        // Shop 1 has two roles. The scope line joins the permission names with 、 after the "权限范围："
        // label.
        idleUntil(() -> roles.getAdapter() != null && roles.getAdapter().getCount() == 2);
        assertEquals("店长", text(row(roles, 0), R.id.authority_management_name));
        assertEquals("权限范围：商品管理、权限管理、订单管理、商家信息、我的钱包",
                text(row(roles, 0), R.id.authority_management_fanwei));

        click(authority, R.id.handle);
        AddAuthorityActivity add = open(AddAuthorityActivity.class, next(authority, AddAuthorityActivity.class)).get();
        GridView grid = add.findViewById(R.id.add_authority_gridview);
        // The grid lists 13 permissions, and position 12, the last, is 奖品发放.
        idleUntil(() -> grid.getChildCount() == 13);
        assertEquals("奖品发放", text(grid.getChildAt(12), R.id.authority_list_text));
        // Validation runs in order: the name first, then at least one checked permission.
        click(add, R.id.handle);
        assertEquals("请填写职级", ShadowToast.getTextOfLatestToast());
        type(add, R.id.add_authority_name, "服务员");
        click(add, R.id.handle);
        assertEquals("请选择权限范围", ShadowToast.getTextOfLatestToast());
        // Grid position i maps to menu id i+1, and the ids are stored comma-joined. Positions 0
        // and 2 therefore give "1,3", which the list shows as 商品管理、订单管理.
        grid.getChildAt(0).findViewById(R.id.authority_list_text).performClick();
        grid.getChildAt(2).findViewById(R.id.authority_list_text).performClick();
        click(add, R.id.handle);
        idleUntil(add::isFinishing);
        assertEquals("1,3", backend.store.find("jobs", "title", "服务员").get("menuid").getAsString());

        controller.pause().resume();
        // The new role is appended as row 2. Row 1, 收银员 with id 2, is the one edited next.
        idleUntil(() -> roles.getAdapter().getCount() == 3);
        assertEquals("权限范围：商品管理、订单管理", text(row(roles, 2), R.id.authority_management_fanwei));
        click(row(roles, 1).findViewById(R.id.authority_management_bianji));
        AddAuthorityActivity edit = open(AddAuthorityActivity.class, next(authority, AddAuthorityActivity.class)).get();
        assertEquals("修改权限", text(edit, R.id.a_title));
        assertEquals("收银员", text(edit, R.id.add_authority_name));
        GridView checks = edit.findViewById(R.id.add_authority_gridview);
        idleUntil(() -> checks.getChildCount() == 13);
        // Role 2 arrives with positions 2, 11 and 12 checked, that is menu ids 3, 12 and 13, and
        // with no others.
        for (int i = 0; i < 13; i++) {
            assertEquals(i == 2 || i == 11 || i == 12, ((CheckBox) checks.getChildAt(i).findViewById(R.id.authority_list_text)).isChecked());
        }
        type(edit, R.id.add_authority_name, "前台");
        // Position 11 is unchecked and position 0 checked, in that order. The stored list is still
        // ascending: {3,12,13} minus 12 plus 1 gives "1,3,13".
        checks.getChildAt(11).findViewById(R.id.authority_list_text).performClick();
        checks.getChildAt(0).findViewById(R.id.authority_list_text).performClick();
        click(edit, R.id.handle);
        idleUntil(edit::isFinishing);
        JsonObject role = backend.store.find("jobs", "id", 2);
        assertEquals("前台", role.get("title").getAsString());
        assertEquals("1,3,13", role.get("menuid").getAsString());
    }

    /** The check box of the grid's item at this position, scrolled into view bit by bit as a finger does. */
    private static CheckBox check(GridView grid, int position) {
        // Each step scrolls a quarter of the grid height, with at most 50 steps each way, until
        // the position is on screen. The child index is the position minus the first visible one;
        // for example, first visible 4 and position 12 give child 8.
        for (int i = 0; i < 50 && position > grid.getLastVisiblePosition(); i++) {
            grid.scrollListBy(grid.getHeight() / 4);
        }
        for (int i = 0; i < 50 && position < grid.getFirstVisiblePosition(); i++) {
            grid.scrollListBy(-grid.getHeight() / 4);
        }
        return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.authority_list_text);
    }

    /** In landscape the permission grid is longer than the screen: each item keeps its own check, shown or not. */
    @Test
    @Config(qualifiers = "+land")
    public void rolePermissionsScrolledOffScreenKeepTheirChecks() {
        loginAs(1);
        AddAuthorityActivity add = launch(AddAuthorityActivity.class, new Intent().putExtra("shopid", "1"));
        GridView grid = add.findViewById(R.id.add_authority_gridview);
        idleUntil(() -> grid.getChildCount() > 0);
        // Fewer than 13 children proves some items are off screen, so item views are reused while
        // scrolling.
        assertTrue(grid.getChildCount() < 13);
        type(add, R.id.add_authority_name, "服务员");
        check(grid, 2).performClick();
        // Scrolling to position 12 makes the grid reuse views. The loop then requires that only
        // position 2 shows a check among the visible items, and uses each item's text as the
        // failure message.
        check(grid, 12);
        for (int i = 0, p = grid.getFirstVisiblePosition(); i < grid.getChildCount(); i++, p++) {
            assertEquals(text(grid.getChildAt(i), R.id.authority_list_text), p == 2,
                    ((CheckBox) grid.getChildAt(i).findViewById(R.id.authority_list_text)).isChecked());
        }
        // Scrolling back, position 2 is still checked, and the saved role holds only menu id 3.
        assertTrue(check(grid, 2).isChecked());
        click(add, R.id.handle);
        idleUntil(add::isFinishing);
        assertEquals("3", backend.store.find("jobs", "title", "服务员").get("menuid").getAsString());

        // The edit screen is launched directly with the extras a role row would supply. menuid
        // "3,12,13" preselects positions 2, 11 and 12, so checking position 0 yields "1,3,12,13".
        AddAuthorityActivity edit = launch(AddAuthorityActivity.class, new Intent().putExtra("shopid", "1")
                .putExtra("jobId", "2").putExtra("title", "收银员").putExtra("menuid", "3,12,13"));
        GridView checks = edit.findViewById(R.id.add_authority_gridview);
        idleUntil(() -> checks.getChildCount() > 0);
        check(checks, 0).performClick();
        click(edit, R.id.handle);
        idleUntil(edit::isFinishing);
        assertEquals("1,3,12,13", backend.store.find("jobs", "id", 2).get("menuid").getAsString());
    }

    /** Opens the role popup of AddEmployeeActivity, picks the role and confirms. */
    private static void chooseRole(AddEmployeeActivity add, String role) {
        click(add, R.id.add_employee_zhiji);
        ListView roles = popup().findViewById(R.id.list3);
        // The popup's role list loads asynchronously, so the test waits until the named row
        // exists. The item click passes a null view at that row's position, and confirming copies
        // the role name into the form.
        idleUntil(() -> rowOf(roles, R.id.simple_option, role) >= 0);
        roles.performItemClick(null, rowOf(roles, R.id.simple_option, role), 0);
        click(popup().findViewById(R.id.adress_title_handle));
        assertEquals(role, text(add, R.id.add_employee_jobname));
    }

    @Test
    public void staffListAddEditDetailsAndSwipeDelete() {
        ActivityController<AuthorityManagementActivity> controller = fromTile("权限管理", AuthorityManagementActivity.class);
        AuthorityManagementActivity authority = controller.get();
        // This tab switches the screen to its staff list. Shop 1 has two members, and each
        // member's role is shown in parentheses.
        click(authority, R.id.authority_management_yuangongguanli);
        ListView staff = authority.findViewById(R.id.staff_management_list);
        idleUntil(() -> staff.getAdapter() != null && staff.getAdapter().getCount() == 2);
        assertEquals("(收银员)", text(row(staff, 0), R.id.job_menu_list_job));

        // With the staff tab showing, the same handle button opens AddEmployeeActivity instead of
        // AddAuthorityActivity.
        click(authority, R.id.handle);
        AddEmployeeActivity add = open(AddEmployeeActivity.class, next(authority, AddEmployeeActivity.class)).get();
        type(add, R.id.add_employee_name, "王芳");
        type(add, R.id.add_employee_phone, "13900000007");
        chooseRole(add, "店长");
        click(add, R.id.handle);
        idleUntil(add::isFinishing);
        // Adding creates an account for the mobile with shopid 1 and a staff row whose id is that
        // account's id. 店长 is stored as jobid 1.
        JsonObject account = backend.store.find("accounts", "mobile", "13900000007");
        assertEquals(1, account.get("shopid").getAsInt());
        JsonObject member = backend.store.find("staff", "id", account.get("id").getAsInt());
        assertEquals("王芳", member.get("realname").getAsString());
        assertEquals(1, member.get("jobid").getAsInt());

        controller.pause().resume();
        idleUntil(() -> rowOf(staff, R.id.job_menu_list_name, "王芳") >= 0);
        click(row(staff, rowOf(staff, R.id.job_menu_list_name, "王芳")).findViewById(R.id.staff_management_edit));
        AddEmployeeActivity edit = open(AddEmployeeActivity.class, next(authority, AddEmployeeActivity.class)).get();
        assertEquals("13900000007", text(edit, R.id.add_employee_phone));
        type(edit, R.id.add_employee_name, "王芳芳");
        chooseRole(edit, "收银员");
        click(edit, R.id.handle);
        idleUntil(edit::isFinishing);
        // `member` was fetched before the edit, so these asserts expect the store to change that
        // row object in place. 收银员 is stored as jobid 2.
        assertEquals("王芳芳", member.get("realname").getAsString());
        assertEquals(2, member.get("jobid").getAsInt());
        assertSentOverHttps("addShopMember");
        assertSentOverHttps("editShopMember");

        controller.pause().resume();
        idleUntil(() -> rowOf(staff, R.id.job_menu_list_name, "王芳芳") >= 0);
        int position = rowOf(staff, R.id.job_menu_list_name, "王芳芳");
        click(row(staff, position).findViewById(R.id.staff_management_emplist));
        EmployeeDetailsActivity details = open(EmployeeDetailsActivity.class, next(authority, EmployeeDetailsActivity.class)).get();
        // Both fields fill asynchronously. 收银员's permissions appear in grid order, each followed
        // by a space, including after the last.
        idleUntil(() -> text(details, R.id.employee_details_quanvalue).length() > 0 && text(details, R.id.employee_details_mobil).length() > 0);
        assertEquals("订单管理 扫一扫 奖品发放 ", text(details, R.id.employee_details_quanvalue));
        assertEquals("收银员", text(details, R.id.employee_details_job));
        click(details, R.id.cal_phone);
        // nextStarted is used here instead of next, because the dial intent is implicit and next
        // would skip it.
        Intent dial = nextStarted(details);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000007", dial.getDataString());

        // Child index equals adapter position only while the list is unscrolled. The gesture goes
        // down at x 300, moves to 200 and then 60, and lifts at 60, all at y 30 and time t. That
        // 240-pixel leftward drag opens the delete menu.
        SwipeMenuLayout swipe = (SwipeMenuLayout) staff.getChildAt(position);
        long t = SystemClock.uptimeMillis();
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 60}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], move[1], 30, 0));
        }
        assertTrue(swipe.isMenuOpen());
        click(swipe.findViewById(R.id.staff_management_delete));
        waitForToast("删除成功");
        // The delete removes both the staff row and its account, and the list returns to its two
        // seeded members.
        assertNull(backend.store.find("staff", "mobile", "13900000007"));
        assertNull(backend.store.find("accounts", "mobile", "13900000007"));
        assertEquals(2, staff.getAdapter().getCount());

        // Launched with no extras, the staff screen's buttons still start the add and role
        // screens.
        StaffManagementActivity orphan = launch(StaffManagementActivity.class, new Intent());
        click(orphan, R.id.handle);
        next(orphan, AddEmployeeActivity.class);
        click(orphan, R.id.staff_management_quanxianguanli);
        next(orphan, AuthorityManagementActivity.class);
    }

    @Test
    public void staffFormRefusesMissingFieldsAndARegisteredMobile() {
        loginAs(1);
        AddEmployeeActivity add = launch(AddEmployeeActivity.class, new Intent().putExtra("shopid", "1"));
        // The checks run in order: name, phone, role. Confirming the role popup with nothing
        // picked warns, and the back button closes it.
        click(add, R.id.handle);
        assertEquals("请填写员工姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.add_employee_name, "赵强");
        click(add, R.id.handle);
        assertEquals("请填写员工电话", ShadowToast.getTextOfLatestToast());
        type(add, R.id.add_employee_phone, "13800000002");
        click(add, R.id.handle);
        assertEquals("请填写员工职位", ShadowToast.getTextOfLatestToast());
        click(add, R.id.add_employee_zhiji);
        click(popup().findViewById(R.id.adress_title_handle));
        assertEquals("请选择职位", ShadowToast.getTextOfLatestToast());
        click(popup().findViewById(R.id.adress_title_back));
        chooseRole(add, "收银员");
        click(add, R.id.handle);
        // 13800000002 already belongs to an account of shop 2. The form stays open, no staff row
        // is added, and the account keeps shopid 2.
        waitForToast("该手机号已注册");
        assertFalse(add.isFinishing());
        assertEquals(2, backend.store.table("staff").size());
        assertEquals(2, backend.store.find("accounts", "mobile", "13800000002").get("shopid").getAsInt());
    }

    @Test
    public void shopWithoutProductsOrRolesShowsEmptyPanelsAndAnotherShopIsRefused() {
        loginAs(2);
        ShopCommodityActivity commodity = launch(ShopCommodityActivity.class, new Intent().putExtra("shopid", "2"));
        // Shop 2 has no products, so the first-use panel shows and the list panel stays hidden.
        idleUntil(() -> commodity.findViewById(R.id.shop_manaagement_first).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, commodity.findViewById(R.id.shop_commodity_nofirst).getVisibility());
        click(commodity, R.id.shop_manaagement_add);
        assertEquals("2", next(commodity, AddCommodityActivity.class).getStringExtra("shopid"));
        AuthorityManagementActivity roles = launch(AuthorityManagementActivity.class, new Intent().putExtra("shopid", "2"));
        // With no roles, the role screen shows its empty panel instead of a list.
        idleUntil(() -> roles.findViewById(R.id.management_wu).getVisibility() == View.VISIBLE);

        // Merchant 2 opening shop 1's roles is refused with a toast.
        launch(AuthorityManagementActivity.class, new Intent().putExtra("shopid", "1"));
        waitForToast("无权管理该店铺");
    }
}
