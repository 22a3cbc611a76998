/*
 * Runs the shop owner's screens end to end against the test backend. Each test drives real
 * activities and answers the screens they start (camera, album, crop, map, scanner, tag editor,
 * time pickers). It writes the files those screens would write and hands their results back
 * through Robolectric shadows, then compares the backend's shops and prizes rows and the files it
 * saved. Before each test, a minimal media store provider is registered and camera and storage
 * permissions are granted. Private helpers find popup list rows by their text, build JPEGs of one
 * colour or of a ZXing QR code, decode shown QR bitmaps, and read store rows as string lists.
 */
package com.elrarix.weikepai;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrarix.weikepai.activity.AuthorityManagementActivity;
import com.elrarix.weikepai.activity.AwardActivity;
import com.elrarix.weikepai.activity.BankCardManagementActivity;
import com.elrarix.weikepai.activity.CardSetActivity;
import com.elrarix.weikepai.activity.ConsumptionClientActivity;
import com.elrarix.weikepai.activity.DalogActivity;
import com.elrarix.weikepai.activity.MapActivity;
import com.elrarix.weikepai.activity.MyMemberActivity;
import com.elrarix.weikepai.activity.OrderManagementActivity;
import com.elrarix.weikepai.activity.ShopCommodityActivity;
import com.elrarix.weikepai.activity.ShopIndexActivity;
import com.elrarix.weikepai.activity.ShopQrCodeActivity;
import com.elrarix.weikepai.activity.ShopResumeActivity;
import com.elrarix.weikepai.activity.ShopShowPhotoActivity;
import com.elrarix.weikepai.activity.SubmitQualificationActivity;
import com.elrarix.weikepai.activity.SubmitSuccessActivity;
import com.elrarix.weikepai.activity.rebuild.activity.AddTagActivity;
import com.elrarix.weikepai.activity.rebuild.activity.MyPurseActivity;
import com.elrarix.weikepai.activity.rebuild.activity.RebuildOfferSettingActivity;
import com.elrarix.weikepai.fragment.TimePickerFragment;
import com.elrarix.weikepai.fragment.TimePickerFragment1;
import com.elrarix.weikepai.zxing.android.CaptureActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopJobsTest extends JobTestBase {

    /**
     * Prefix to which a shop id is appended; the profile's copy button, the QR image and the link
     * scan all expect it followed by "1".
     */
    private static final String SHOP_PAGE = "http://app.example/?weikepai/shopdetail&shop_id=";

    /**
     * The phone: the user allows camera and storage; the media store, which the platform asks to scan a camera
     * intent's file:// EXTRA_OUTPUT (target SDK below 30), leaves the photo at that file.
     */
    @Before
    public void setUpPhone() {
        Robolectric.setupContentProvider(MediaStoreOnThePhone.class, MediaStore.AUTHORITY);
        // Granted up front so the app's permission checks pass without a request being answered.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * A provider registered under the media store authority. Only call gives an answer: a Bundle
     * holding the file Uri of the path passed as arg under EXTRA_STREAM. Query, getType and insert
     * return null, and delete and update report 0 rows.
     */
    public static class MediaStoreOnThePhone extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The arg is treated as a file path and wrapped unchanged, so the photo stays at the
            // file the camera intent named.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void qualificationIsSentAndShopGoesUnderReview() throws Exception {
        // Account 2 owns a shop whose shopStatus starts at 0, as the refusal test below asserts
        // after its failed submits.
        loginAs(2);
        SubmitQualificationActivity form = launch(SubmitQualificationActivity.class,
                new Intent().putExtra("ShopStatus", "0"));
        type(form, R.id.submit_edit_name, "蓉城面馆");
        type(form, R.id.submit_edit_phone, "02866661234");
        click(form, R.id.handle);
        // Name and phone alone are not enough: the address is demanded before anything is sent.
        assertEquals("请选择商家地址", ShadowToast.getTextOfLatestToast());

        click(form, R.id.submit_qual_row3);
        // Waits until the area popup's third list shows its initial entry, so the picks below act
        // on loaded lists.
        row(R.id.list3, "武侯区");
        pick(R.id.list1, "广东省");
        pick(R.id.list2, "广州市");
        pick(R.id.list3, "天河区");
        pick(R.id.list10, "珠江新城");
        confirm("花城大道7号");
        // The map's latitude and longitude are later compared with the shop row's lat and lon.
        answerMap(form, "23.1190", "113.3210");
        assertEquals("广东省-广州市-天河区-花城大道7号", text(form, R.id.address_text));
        click(form, R.id.submit_qual_row4);
        pickCategory();
        assertEquals("丽人-美发", text(form, R.id.submit_qual_classtext));
        type(form, R.id.submit_edit_number, "91510107MA6D1234X");
        click(form, R.id.submit_qual_row51);
        // The month argument is zero-based, as the checks show: 5 gives 2027-06-30, and 0 on the
        // licence date is stored as 2028-01-15.
        pickDate(2027, 5, 30);
        click(form, R.id.submit_zizhi_time);
        pickDate(2028, 0, 15);
        assertEquals("2027-06-30", text(form, R.id.submit_qual_time));

        click(form, R.id.submit_pzhizhao);
        click(popup().findViewById(R.id.popup_from_camera));
        answerPhoto(form, photo(Color.RED, null));
        // Each upload must finish (preview shown, spinner gone) before the next photo is chosen,
        // so the two uploads never overlap.
        idleUntil(() -> form.findViewById(R.id.submit_zhizhao).getVisibility() == View.VISIBLE);
        idleUntil(() -> form.findViewById(R.id.loading_submit_dialog_progressBar).getVisibility() == View.GONE);
        click(form, R.id.submit_pzizhi);
        click(popup().findViewById(R.id.popup_from_album));
        answerPhoto(form, photo(Color.BLUE, null));
        idleUntil(() -> form.findViewById(R.id.submit_zizhi).getVisibility() == View.VISIBLE);
        idleUntil(() -> form.findViewById(R.id.loading_submit_dialog_progressBar).getVisibility() == View.GONE);

        click(form, R.id.handle);
        idleUntil(form::isFinishing);
        assertOpens(SubmitSuccessActivity.class, lastStarted(form));
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JsonObject shop = shop(2);
        assertEquals(1, shop.get("shopStatus").getAsInt());
        // fields returns the values in the order of the keys, so the expected list pairs with the
        // keys position by position.
        assertEquals(Arrays.asList("蓉城面馆", "02866661234", "2", "5", "9", "花城大道7号", "4", "5",
                "91510107MA6D1234X", "2027-06-30", "2028-01-15", "23.1190", "113.3210"), fields(shop, "title",
                "mobile", "provinceid", "cityid", "countyid", "address", "bus_district_id", "industryid",
                "bus_license_code", "bus_end_time", "indu_end_time", "lat", "lon"));
        // The licence fields hold names under which the backend saved the uploaded photos; both
        // must resolve to stored files.
        assertNotNull(backend.file(shop.get("bus_license").getAsString()));
        assertNotNull(backend.file(shop.get("indu_license").getAsString()));
        assertSentOverHttps("uploadimagenew");
        assertSentOverHttps("addnewshop");
    }

    @Test
    public void qualificationRefusesMissingNameAndBadPhone() {
        loginAs(2);
        SubmitQualificationActivity form = launch(SubmitQualificationActivity.class,
                new Intent().putExtra("ShopStatus", "0"));
        type(form, R.id.submit_edit_phone, "02866661234");
        click(form, R.id.handle);
        assertEquals("请填写商品名称", ShadowToast.getTextOfLatestToast());
        type(form, R.id.submit_edit_name, "蓉城面馆");
        // A dashed local number is refused by the app's format check; shopStatus staying 0 shows
        // nothing reached the backend.
        type(form, R.id.submit_edit_phone, "2866-1234");
        click(form, R.id.handle);
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shop(2).get("shopStatus").getAsInt());
    }

    /** The account is closed while its form is open: the server refuses the licence photo. */
    @Test
    public void qualificationTellsWhenALicencePhotoIsRefused() throws Exception {
        loginAs(2);
        SubmitQualificationActivity form = launch(SubmitQualificationActivity.class,
                new Intent().putExtra("ShopStatus", "0"));
        // The account row is removed after the form opened, so the photo upload that follows is
        // answered with the user-not-found message. The spinner must still be hidden afterwards.
        backend.store.delete("accounts", backend.store.find("accounts", "id", 2));
        click(form, R.id.submit_pzhizhao);
        click(popup().findViewById(R.id.popup_from_camera));
        answerPhoto(form, photo(Color.RED, null));
        waitForToast("用户不存在");
        idleUntil(() -> form.findViewById(R.id.loading_submit_dialog_progressBar).getVisibility() == View.GONE);
    }

    @Test
    public void homeShowsShopAndOpensEachTile() throws Exception {
        // A saved red JPEG becomes the logo so the home's logo image has something to load.
        shop(1).addProperty("logo", backend.saveFile(photo(Color.RED, null), "jpg"));
        ShopIndexActivity home = home(1, "13800000001");
        idleUntil(() -> "川味小馆".equals(text(home, R.id.store_index_name)));
        List<JsonObject> orders = backend.store.where("orders", "shopid", 1);
        // Expected figures come from the store's orders for shop 1. The order count is shown as an
        // integer, and the payprice sum with two decimals, e.g. 12.5 + 30 shows as 42.50.
        double income = 0;
        for (JsonObject order : orders) {
            income += order.get("payprice").getAsDouble();
        }
        assertEquals(String.valueOf(orders.size()), text(home, R.id.shop_index_price));
        assertEquals(String.format("%.2f", income), text(home, R.id.shop_index_tprice));
        assertEquals(4, ((LinearLayout) home.findViewById(R.id.store_index_xing)).getChildCount());
        idleUntil(() -> ((ImageView) home.findViewById(R.id.shop_index_logo)).getDrawable() != null);

        // The owner sees all twelve tiles in this order; each tap must start the listed screen and
        // pass shopid "1".
        List<Class<?>> screens = Arrays.asList(ShopCommodityActivity.class, AwardActivity.class,
                CaptureActivity.class, AuthorityManagementActivity.class, OrderManagementActivity.class,
                RebuildOfferSettingActivity.class, BankCardManagementActivity.class, ShopResumeActivity.class,
                MyPurseActivity.class, MyMemberActivity.class, CardSetActivity.class, ConsumptionClientActivity.class);
        assertEquals(screens.size(), tiles(home).size());
        for (int i = 0; i < screens.size(); i++) {
            tile(home, i).performClick();
            // lastStarted drains every started intent, so each loop step sees only what its own
            // tap started.
            Intent opened = lastStarted(home);
            assertOpens(screens.get(i), opened);
            assertEquals("1", opened.getStringExtra("shopid"));
        }
    }

    @Test
    public void homeShowsAStaffMemberOnlyTheirRoleTiles() {
        JsonObject staff = backend.store.find("staff", "mobile", "13800000005");
        // Confirms the fixture first: the staff member's job lists three menu ids, and the home
        // must then show exactly three tiles in this order.
        assertEquals("3,12,13", backend.store.find("jobs", "id", staff.get("jobid").getAsInt())
                .get("menuid").getAsString());
        ShopIndexActivity home = home(staff.get("id").getAsInt(), "13800000005");
        assertEquals(Arrays.asList("订单管理", "扫一扫", "奖品发放"), tiles(home));
    }

    @Test
    public void homeShowsStatusPopupUntilCertified() {
        String[] texts = {"您还未提交资质", "资质正在审核中", "审核未通过"};
        for (int i = 0; i < texts.length; i++) {
            // Index 0, 1, 2 map to status 0, 1, 3 and to accounts 2, 3, 4. Only status 1 hides the
            // go button, and only status 3 is followed into the form, which must receive
            // ShopStatus "3".
            int status = i == 2 ? 3 : i;
            loginAs(i + 2);
            ShopIndexActivity home = launch(ShopIndexActivity.class,
                    new Intent().putExtra("ShopStatus", String.valueOf(status)));
            // Advances the main looper by 10 ms before looking for the status popup.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            View popup = popup();
            assertEquals(texts[i], ((TextView) popup.findViewById(R.id.status_text)).getText().toString());
            View go = popup.findViewById(R.id.status_go);
            assertEquals(status == 1 ? View.GONE : View.VISIBLE, go.getVisibility());
            if (status == 3) {
                go.performClick();
                Intent form = lastStarted(home);
                assertOpens(SubmitQualificationActivity.class, form);
                assertEquals("3", form.getStringExtra("ShopStatus"));
            }
        }
    }

    /** The package installer is another app: the test stops at the app's own signature check of the download. */
    @Test
    public void newerVersionIsDownloadedWithProgressAndItsSignatureChecked() throws Exception {
        // Raising the stored android_shop version to 1.2.0, above the V1.1.0 the settings screen
        // shows, makes the home offer an update.
        backend.store.find("versions", "type", "android_shop").addProperty("version", "1.2.0");
        ShopIndexActivity home = home(1, "13800000001");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("有新版本更新，请升级", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download completes and then fails the app's own signature check, shown as a toast.
        // The progress dialog still shows 100 afterwards.
        waitForToast("安装包校验失败");
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb_load)).getProgress());
        File apk = new File(home.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "weikepai.apk");
        // The kept download must open as a zip holding AndroidManifest.xml, so a whole package was
        // written before the check refused it.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("AndroidManifest.xml"));
        }
    }

    @Test
    public void profileEditsAreStored() throws Exception {
        ShopResumeActivity resume = profile();
        assertEquals("四川省-成都市-武侯区-武侯祠大街18号", text(resume, R.id.shop_resume_address));
        assertEquals("美食-川菜", text(resume, R.id.shop_resume_class));
        assertEquals("09:00-21:30", text(resume, R.id.shop_resume_time));
        click(resume, R.id.shop_resume_copy);
        ClipboardManager clipboard = (ClipboardManager) resume.getSystemService(Activity.CLIPBOARD_SERVICE);
        // The copy button must put the shop page for this shop's id on the clipboard.
        assertEquals(SHOP_PAGE + "1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());

        click(resume, R.id.shop_resume_logo_all);
        click(popup().findViewById(R.id.popup_from_album));
        answerPhoto(resume, photo(Color.GREEN, null));
        // An album pick is followed by a crop; answerCrop writes a green JPEG to uCrop's output
        // Uri.
        answerCrop(resume);
        idleUntil(() -> ((ImageView) resume.findViewById(R.id.shop_resume_logo)).getDrawable() != null);
        click(resume, R.id.shop_resume_address_all);
        // The area popup opens on the shop's current province and city, so only the third list and
        // the district are changed here.
        pick(R.id.list3, "锦江区");
        pick(R.id.list10, "春熙路");
        confirm("总府路2号");
        answerMap(resume, "30.6570", "104.0800");
        // Each profile edit is saved as soon as it is made: the test waits for the store to change
        // and then for the toast.
        idleUntil(() -> "7".equals(shop(1).get("countyid").getAsString()));
        waitForToast("修改成功！");
        assertEquals(Arrays.asList("7", "3", "总府路2号", "30.6570"),
                fields(shop(1), "countyid", "bus_district_id", "address", "lat"));
        click(resume, R.id.shop_resume_classall);
        pickCategory();
        idleUntil(() -> "5".equals(shop(1).get("industryid").getAsString()));
        click(resume, R.id.shop_resume_times);
        // Two picker fragments are answered by exact class. TimePickerFragment1 gives the opening
        // time, 08:30, and TimePickerFragment the closing time, 22:00, matching the stored begin
        // and end times.
        setTime(resume, TimePickerFragment1.class, 8, 30);
        setTime(resume, TimePickerFragment.class, 22, 0);
        idleUntil(() -> "22:00".equals(shop(1).get("service_end_time").getAsString()));
        assertEquals("08:30-22:00", text(resume, R.id.shop_resume_time));
        addTag(resume, R.id.rl_phone, "02866668888");
        addTag(resume, R.id.rl_tag, "停车");
        addTag(resume, R.id.rl_shopping_average, "75");
        assertEquals("02866668888", text(resume, R.id.shop_resume_sphone1));
        assertEquals("75", text(resume, R.id.shop_resume_pavg));
        // The new tag is appended after the shop's existing labels, comma-separated.
        assertEquals("火锅,川菜,停车", shop(1).get("label").getAsString());

        click(resume, R.id.handle);
        idleUntil(resume::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertOpens(ShopIndexActivity.class, lastStarted(resume));
        JsonObject shop = shop(1);
        // After the final save every value set above must be in the shops row; the logo must name
        // a stored file.
        assertEquals(Arrays.asList("02866668888", "75", "火锅,川菜,停车", "08:30", "22:00", "7", "5", "3"), fields(shop,
                "mobile", "average", "label", "service_begin_time", "service_end_time", "countyid", "industryid",
                "bus_district_id"));
        assertNotNull(backend.file(shop.get("logo").getAsString()));
        assertSentOverHttps("uploadimagenew");
        assertSentOverHttps("editusershopnew");
    }

    @Test
    public void displayPhotosAreAddedRemovedAndSaved() throws Exception {
        String red = backend.saveFile(photo(Color.RED, null), "jpg");
        String blue = backend.saveFile(photo(Color.BLUE, null), "jpg");
        // The banner is a comma-separated list of saved file names, red first, then blue.
        shop(1).addProperty("banner", red + "," + blue);
        ShopResumeActivity resume = profile();
        click(resume, R.id.shop_resume_zhanshitu);
        Intent request = lastStarted(resume);
        // Launched with the profile's own request intent, so the photos screen's result can be
        // handed back to that request later.
        ShopShowPhotoActivity photos = launch(ShopShowPhotoActivity.class, request);
        ListView list = photos.findViewById(R.id.shop_show_photo_list);
        assertEquals(2, list.getAdapter().getCount());
        click(photos, R.id.submit_qual_padd);
        click(popup().findViewById(R.id.popup_from_camera));
        answerPhoto(photos, photo(Color.GREEN, null));
        answerCrop(photos);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        // The new photo's name sits at position 2 after the add; the saved banner must end with
        // it.
        String added = (String) list.getAdapter().getItem(2);
        // Tapping the first row and confirming removes red, leaving blue and the added photo.
        list.performItemClick(row(list, 0), 0, 0);
        click(popup().findViewById(R.id.edit_photo_go));
        assertEquals(2, list.getAdapter().getCount());

        click(photos, R.id.handle);
        idleUntil(() -> (blue + "," + added).equals(shop(1).get("banner").getAsString()));
        waitForToast("修改成功！");
        // Handing the result back must make the profile show the first remaining photo, blue. It
        // is checked at pixel (8,8) with a blue channel above 200, which allows for JPEG loss.
        shadowOf(resume).receiveResult(request, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        ImageView shown = resume.findViewById(R.id.shop_resume_photo);
        idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable && Color.blue(((BitmapDrawable) shown
                .getDrawable()).getBitmap().getPixel(8, 8)) > 200);
    }

    /** A staff member's save of the display photos, refused since the owner has removed them meanwhile. */
    @Test
    public void displayPhotosStayOpenWhenTheSaveIsRefused() {
        JsonObject staff = backend.store.find("staff", "mobile", "13800000005");
        ShopResumeActivity resume = profile(staff.get("id").getAsInt(), "13800000005");
        click(resume, R.id.shop_resume_zhanshitu);
        ShopShowPhotoActivity photos = launch(ShopShowPhotoActivity.class, lastStarted(resume));
        backend.store.delete("staff", staff);
        // The staff and account rows are removed after the photos screen opened, so its save is
        // refused. The screen must then stay open with its spinner hidden.
        backend.store.delete("accounts", backend.store.find("accounts", "id", staff.get("id").getAsInt()));
        click(photos, R.id.handle);
        waitForToast("修改失败，请重试！");
        assertFalse(photos.isFinishing());
        assertEquals(View.GONE, photos.findViewById(R.id.loading_shopshow_dialog_progressBar).getVisibility());
    }

    @Test
    public void qrScreenShowsTheStandInsQrImage() throws Exception {
        // A logo is saved so the QR screen's photo view has an image to load.
        shop(1).addProperty("logo", backend.saveFile(photo(Color.RED, null), "jpg"));
        ShopResumeActivity resume = profile();
        click(resume, R.id.shop_resume_erweima);
        ShopQrCodeActivity qr = launch(ShopQrCodeActivity.class, lastStarted(resume));
        ImageView code = qr.findViewById(R.id.shop_qr_code_erweima);
        idleUntil(() -> code.getDrawable() != null);
        idleUntil(() -> ((ImageView) qr.findViewById(R.id.shop_qr_code_photo)).getDrawable() != null);
        assertEquals("川味小馆", text(qr, R.id.textView3));
        // The shown QR bitmap is decoded with ZXing and must carry the shop page for shop 1.
        assertEquals(SHOP_PAGE + "1", decode(((BitmapDrawable) code.getDrawable()).getBitmap()));
        assertNotNull(backend.file(shop(1).get("qr").getAsString()));
        click(qr, R.id.handle);
        // The handle opens the share panel; its exit button must hide it again.
        assertEquals(View.VISIBLE, qr.findViewById(R.id.shop_qr_code_fenxiang).getVisibility());
        click(qr, R.id.share_pw_tuichu);
        assertEquals(View.GONE, qr.findViewById(R.id.shop_qr_code_fenxiang).getVisibility());
    }

    @Test
    public void scanOpensLinksAndConfirmsThisShopsPrizes() throws Exception {
        JsonObject prize = prize(1);
        // One prize belongs to this shop and one to shop 2; the home is always opened for shop 1.
        JsonObject otherShops = prize(2);
        ShopIndexActivity home = home(1, "13800000001");
        click(home, R.id.a_saoyisao);
        Intent scan = lastStarted(home);
        CaptureActivity capture = launch(CaptureActivity.class, scan);
        answerPhoto(capture, photo(Color.WHITE, SHOP_PAGE + "1"));
        assertTrue(capture.isFinishing());
        // The capture finishes with the scanned text as its result. Delivering it to the home must
        // start a VIEW intent for the link.
        shadowOf(home).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent browser = lastStarted(home);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(SHOP_PAGE + "1", browser.getDataString());

        // The first scan gives the prize and sets its status to 1. A second scan of the same code
        // reports it as already given, and the other shop's prize is refused with its status left
        // at 0.
        scanPrize(home, prize, "奖品发放成功");
        assertEquals(1, prize.get("status").getAsInt());
        scanPrize(home, prize, "该奖品已发放");
        scanPrize(home, otherShops, "不是当前店铺的二维码哦！");
        assertEquals(0, otherShops.get("status").getAsInt());
    }

    /** No app on the phone opens plain text: the home shows it instead. */
    @Test
    public void scanOfPlainTextShowsTheText() throws Exception {
        ShopIndexActivity home = home(1, "13800000001");
        click(home, R.id.a_saoyisao);
        Intent scan = lastStarted(home);
        CaptureActivity capture = launch(CaptureActivity.class, scan);
        answerPhoto(capture, photo(Color.WHITE, "TABLE 12"));
        // With checkActivities on, Robolectric fails a start that no activity resolves, so the
        // home's attempt to open plain text fails and it shows the text as a toast.
        shadowOf(app()).checkActivities(true);
        shadowOf(home).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("TABLE 12", ShadowToast.getTextOfLatestToast());
    }

    /** From the scan tile: photographs the prize's QR code; DalogActivity comes to show the text. */
    private void scanPrize(ShopIndexActivity home, JsonObject prize, String shows) throws Exception {
        // The tile is found by its label, so the helper does not depend on which tiles this
        // account sees.
        tile(home, tiles(home).indexOf("扫一扫")).performClick();
        CaptureActivity capture = launch(CaptureActivity.class, lastStarted(home));
        answerPhoto(capture, photo(Color.WHITE, prize.get("qrcode").getAsString()));
        // The result text is read from the DalogActivity that the capture started.
        DalogActivity dialog = launch(DalogActivity.class, lastStarted(capture));
        idleUntil(() -> shows.equals(text(dialog, R.id.dialog_tv)));
    }

    private JsonObject prize(int shopid) {
        // The row is inserted with status 0; insert gives it an id, which is read only afterwards,
        // so the QR text has to be built after the insert.
        JsonObject prize = new JsonObject();
        prize.addProperty("shopid", shopid);
        prize.addProperty("nickname", "王小二");
        prize.addProperty("mobile", "13900000001");
        prize.addProperty("title", "招牌菜一份");
        // Seconds since the epoch, as a string.
        prize.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        prize.addProperty("status", 0);
        backend.store.insert("prizes", prize);
        prize.addProperty("qrcode", "http://api.shop.example/?api/activityqrcode/YOUR_API_KEY/1/&shop_id=" + shopid
                + "&report_id=" + prize.get("id").getAsString());
        return prize;
    }

    private ShopIndexActivity home(int mid, String mobile) {
        // Stores the mobile before launch, as the settings test does; the home is always opened
        // for shop "1", whatever the account.
        loginAs(mid);
        app().getSharedPreferences("user", 0).edit().putString("mobile", mobile).commit();
        return launch(ShopIndexActivity.class, new Intent().putExtra("shopid", "1"));
    }

    /** The shop profile as the owner opens it from the home's 商家信息 button, once loaded. */
    private ShopResumeActivity profile() {
        return profile(1, "13800000001");
    }

    /** The same for this account (the owner or a staff member). */
    private ShopResumeActivity profile(int mid, String mobile) {
        // Waits for the shop name so the profile's data has loaded before any test acts on it.
        ShopIndexActivity home = home(mid, mobile);
        click(home, R.id.shop_index_shangjiaxinxi);
        ShopResumeActivity resume = launch(ShopResumeActivity.class, lastStarted(home));
        idleUntil(() -> "川味小馆".equals(text(resume, R.id.shop_resume_shopname)));
        return resume;
    }

    /** The home's tile labels, once the staff list has come back. */
    private static List<String> tiles(ShopIndexActivity home) {
        RecyclerView grid = home.findViewById(R.id.rv_shop_index);
        // Waits until the grid has an adapter, which appears once the staff list has come back,
        // before reading each tile's tv_text.
        idleUntil(() -> grid.getAdapter() != null);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            labels.add(text(tile(home, i), R.id.tv_text));
        }
        return labels;
    }

    @SuppressWarnings("unchecked")
    private static View tile(ShopIndexActivity home, int position) {
        // The clickable tile is the shop_index view inside the row at this position.
        return row((RecyclerView) home.findViewById(R.id.rv_shop_index), position).findViewById(R.id.shop_index);
    }

    /** The detail address (area popup) and 确定. */
    private static void confirm(String detail) {
        ((TextView) popup().findViewById(R.id.adress_title_xiangxidizhi)).setText(detail);
        // The detail text is set straight on the popup's field before 确定 is tapped.
        click(popup().findViewById(R.id.adress_title_handle));
    }

    /** In the category popup, once its first lists have loaded: 丽人, then its 美发, then 确定. */
    private static void pickCategory() {
        // Waits for the third list to show the shop's current category before picking, so the
        // picks act on loaded lists.
        row(R.id.list3, "火锅");
        pick(R.id.list1, "丽人");
        pick(R.id.list3, "美发");
        click(popup().findViewById(R.id.adress_title_handle));
    }

    /** Taps the row of the open popup's list that shows this name, once the list holds it. */
    private static void pick(int listId, String name) {
        ListView list = popup().findViewById(listId);
        int row = row(listId, name);
        list.performItemClick(row(list, row), row, row);
        // Idles the main looper after the tap so the next list's request and its reply are handled
        // before the next pick.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the open popup's list that shows this name, once the list holds it (requests load each list). */
    private static int row(int listId, String name) {
        ListView list = popup().findViewById(listId);
        int[] row = {-1};
        // The lambda stores the found index in a one-element array because it cannot assign a
        // local; idleUntil repeats until the name appears.
        idleUntil(() -> (row[0] = rowOf(list, name)) >= 0);
        return row[0];
    }

    private static int rowOf(ListView list, String name) {
        // A list with no adapter yet counts as empty, giving -1, so the wait goes on.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // Descends through the first child of each nested ViewGroup to the leaf, which is then
            // cast to TextView to compare its text.
            while (row instanceof ViewGroup) {
                row = ((ViewGroup) row).getChildAt(0);
            }
            if (name.equals(((TextView) row).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Fills in MapActivity as the user does and hands its result back to the screen that opened it. */
    private static void answerMap(Activity activity, String latitude, String longitude) {
        Intent request = lastStarted(activity);
        MapActivity map = launch(MapActivity.class, request);
        type(map, R.id.map_latitude, latitude);
        type(map, R.id.map_longitude, longitude);
        click(map, R.id.map_sure);
        // The map's own result code and intent are delivered back to the screen for the original
        // request.
        shadowOf(activity).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    private static void setTime(Activity activity, Class<?> picker, int hour, int minute) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // Classes are compared with ==, so only a fragment of exactly this class is answered,
            // even if both picker fragments are open.
            if (fragment.getClass() == picker) {
                TimePickerDialog dialog = (TimePickerDialog) ((DialogFragment) fragment).getDialog();
                dialog.updateTime(hour, minute);
                // The positive button applies the time; idling lets the app's callback and its
                // save request run.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Opens AddTag from a profile row, enters the text (a tag is added first), taps 完成, returns its result. */
    private static void addTag(ShopResumeActivity resume, int row, String text) {
        click(resume, row);
        Intent request = lastStarted(resume);
        AddTagActivity tag = launch(AddTagActivity.class, request);
        type(tag, R.id.et_content, text);
        // Only the tag row needs btn_add before 完成; the phone and average rows take the typed text
        // as it is.
        if (row == R.id.rl_tag) {
            click(tag, R.id.btn_add);
        }
        click(tag, R.id.handle);
        // The tag screen must finish, so its result is set, before the result is handed back.
        idleUntil(tag::isFinishing);
        shadowOf(resume).receiveResult(request, shadowOf(tag).getResultCode(), shadowOf(tag).getResultIntent());
    }

    /** Answers the camera (photo written where EXTRA_OUTPUT points) or the gallery (a file Uri) with a JPEG. */
    private static void answerPhoto(Activity activity, byte[] jpeg) throws Exception {
        Intent request = lastStarted(activity);
        Intent result = new Intent();
        File file;
        // A camera request is answered by writing to the path its EXTRA_OUTPUT Uri names. Any
        // other request must be GET_CONTENT, and gets a file in the external cache dir returned as
        // the result's data Uri.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            file = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
            file = new File(activity.getExternalCacheDir(), "album.jpg");
            result.setData(Uri.fromFile(file));
        }
        write(file, jpeg);
        // The result is always RESULT_OK; the app reads the photo from the file just written.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** Answers uCrop as its UCropActivity does: the cropped JPEG written to the output Uri it was given. */
    private static void answerCrop(Activity activity) throws Exception {
        Intent crop = lastStarted(activity);
        assertOpens(UCropActivity.class, crop);
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The cropped output is always a fresh green JPEG, whatever photo was picked.
        write(new File(output.getPath()), photo(Color.GREEN, null));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI,
                output));
    }

    /** A JPEG photo: of one colour, or of a QR code holding the text. */
    private static byte[] photo(int color, String qr) throws Exception {
        // Builds a 400 by 400 image filled with the colour. For a QR, every pixel is replaced from
        // the matrix: i % size is the column and i / size the row, so i = 401 reads (1, 1).
        int size = 400;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, color);
        if (qr != null) {
            BitMatrix matrix = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, size, size);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 95, so pixels come back close to but not exactly the given
        // colours.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // Copies the pixels row by row, with a stride of the width, into ARGB ints for ZXing.
        // decode throws if no code is found, which fails the test.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static void write(File file, byte[] data) throws Exception {
        // Creates parent directories first, so a write to a cache path that does not yet exist
        // succeeds.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** The screen the activity started last (earlier ones are passed over). */
    private static Intent lastStarted(Activity activity) {
        Intent last = null;
        // nextStarted is called until it returns null, keeping the last intent; nothing started
        // fails the assertion.
        for (Intent next = nextStarted(activity); next != null; next = nextStarted(activity)) {
            last = next;
        }
        assertNotNull(last);
        return last;
    }

    private JsonObject shop(int id) {
        return backend.store.find("shops", "id", id);
    }

    private static List<String> fields(JsonObject row, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            // Every value is read as a string, so a number such as shopStatus 1 compares as "1"; a
            // missing key throws a NullPointerException.
            values.add(row.get(key).getAsString());
        }
        return values;
    }

}
