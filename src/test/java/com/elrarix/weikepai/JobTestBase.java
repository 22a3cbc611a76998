package com.elrarix.weikepai;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrarix.weikepai.activity.ShopIndexActivity;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.listener.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, whose store is reseeded before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected Backend backend;
    private static long lastClick;

    private final List<Activity> opened = new ArrayList<>();
    /** The address of each connection the app opens: the system asks the proxy selector for each. */
    private static final List<String> connections = new CopyOnWriteArrayList<>();

    static {
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                connections.add(uri.toString());
                return system.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                system.connectFailed(uri, address, e);
            }
        });
    }

    @Before
    public void startBackend() throws Exception {
        app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                opened.add(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        backend = Backend.start();
        backend.store.reset();
        connections.clear();
        // The system hands a bound service its binder; Robolectric does so only when told which one.
        ComponentName download = new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(download,
                Robolectric.setupService(DownloadService.class).onBind(new Intent()));
    }

    /**
     * Takes the test's screens off the window manager, so that the app's own timer threads, which go on ticking
     * into their views after the test, cannot lay out a stale window in the next test.
     */
    @After
    public void closeScreens() {
        for (Activity activity : opened) {
            View decor = activity.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
    }

    /** The app sent this api's request in this test, and only over https. */
    protected static void assertSentOverHttps(String api) {
        List<String> sent = new ArrayList<>();
        for (String connection : connections) {
            if (connection.contains("?api/" + api + "/")) {
                sent.add(connection);
            }
        }
        assertFalse(api + " not sent", sent.isEmpty());
        for (String connection : sent) {
            assertTrue(connection, connection.startsWith("https://"));
        }
    }

    protected static Myapplication app() {
        return (Myapplication) RuntimeEnvironment.getApplication();
    }

    /** Logs the merchant in the way LoginActivity does: the app keeps a User with the merchant id. */
    protected static void loginAs(int mid) {
        User user = new User();
        user.setMid(String.valueOf(mid));
        app().setUser(user);
    }

    /** The shop home as LoginActivity opens it for the demo shop's owner (merchant 1, shop 1). */
    protected static ShopIndexActivity home() {
        loginAs(1);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return launch(ShopIndexActivity.class, new Intent().putExtra("shopid", "1"));
    }

    /** Taps the home's tile with this name, once the shop is loaded, and returns the screen it starts. */
    protected static Intent tile(String name) {
        ShopIndexActivity home = home();
        RecyclerView tiles = home.findViewById(R.id.rv_shop_index);
        View[] tile = new View[1];
        idleUntil(() -> ((TextView) home.findViewById(R.id.store_index_name)).length() > 0
                && (tile[0] = tileView(tiles, name)) != null);
        click(tile[0]);
        return waitForStart(home);
    }

    /** The named tile, bound by the home's own adapter. */
    private static View tileView(RecyclerView tiles, String name) {
        for (int i = 0; tiles.getAdapter() != null && i < tiles.getAdapter().getItemCount(); i++) {
            View tile = row(tiles, i);
            if (name.equals(text(tile, R.id.tv_text))) {
                return tile.findViewById(R.id.shop_index);
            }
        }
        return null;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A row of the list as its adapter binds it for this position (with the row's listeners). */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** How many items the list's or grid's adapter holds: none without an adapter. */
    protected static int items(AdapterView<?> view) {
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The user scrolls the list to its last row and lets go: the screen (its scroll listener) then loads the next page. */
    protected static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        ((AbsListView.OnScrollListener) list.getContext()).onScrollStateChanged(list,
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The content of the popup window shown last, which must still be showing. */
    protected static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    protected static void waitForToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** xUtils' @Event handlers drop a click that comes within 300 ms (real time) of the one before. */
    protected static void click(View view) {
        long wait = lastClick + 310 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        view.performClick();
        lastClick = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the activity starts another screen, and returns that intent. */
    protected static Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = nextStarted(activity)) != null);
        return started[0];
    }

    protected static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(String.valueOf(intent), screen.getName(),
                intent.getComponent() == null ? null : intent.getComponent().getClassName());
    }

    /** Picks this day in the date picker dialog shown last and confirms it. */
    protected static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen the intent names, as the system would. */
    protected static Activity follow(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
