/*
 * Runs Robolectric tests of app start and navigation. They check that the launcher splash hands
 * over to MainActivity, that startup grants or revokes the paid state from what billing reports,
 * that each drawer item starts its screen or intent, and that the unlock buttons start a purchase
 * flow while the app stays locked. The tests share state through TestSupport.prefs() and the
 * application context. Robolectric gives each test a fresh application, so preferences set in one
 * test do not reach the next.
 */
package com.valtanex.mj.myjournal;

import static com.valtanex.mj.myjournal.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.valtanex.mj.myjournal.Bottomsheets.paid_features;
import com.valtanex.mj.myjournal.Workers.checkPaid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsSplashThenDashboard() throws Exception {
        Context app = TestSupport.app();
        // The launcher class is read from the package's launch intent, so the test follows
        // whichever activity the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Advances the main looper's clock by 600 ms, so a hand-over that the splash posts with a
        // delay of up to that long gets to run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish itself, otherwise Back would return to it.
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // With no stored entries, the dashboard shows its empty view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
        // This line only prints the class names and the drawer size; it asserts nothing.
        System.out.println("Started " + launcher.getSimpleName() + "; its splash opened "
                + main.getClass().getSimpleName() + " with a drawer of " + nav.getMenu().size() + " items");
    }

    private static Menu drawerMenu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    /** With nothing owned, startup takes back what a paid user had and a paid theme. */
    @Test
    public void startupWithNothingOwnedLocksPaidFeatures() {
        // Seeds the prefs as if a paid user had set them: "Paid" set to "complete", both the audio
        // and image keys, and theme index 4, which is the fifth entry in setTheme's STYLES.
        prefs().edit().putString("Paid", "complete").putInt("audio", 1).putInt("image", 1).putInt("theme", 4).commit();
        Robolectric.buildActivity(startup.class).setup();
        // Runs the callbacks that startup posted to the main looper, so the billing result has
        // been applied before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new checkPaid(TestSupport.app()).getStatus());
        // Both keys must be gone entirely, not just reset to another value.
        assertFalse(prefs().contains("audio") || prefs().contains("image"));
        // Theme index 4 is replaced by index 1. The -1 default makes a missing key fail this
        // assert.
        assertEquals(1, prefs().getInt("theme", -1));
        // An unpaid user keeps the drawer item that offers the paid features.
        assertNotNull(drawerMenu(Robolectric.buildActivity(MainActivity.class).setup().get()).findItem(R.id.paidFeatures));
    }

    /** With the product owned, startup stores "Paid" and the paid features show. */
    @Test
    public void startupWithProductOwnedUnlocksPaidFeatures() {
        TestSupport.becomePaid();

        assertEquals("complete", prefs().getString("Paid", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For a paid user, the unlock item is removed from the drawer while the favorites item
        // stays.
        assertNull(drawerMenu(main).findItem(R.id.paidFeatures));
        assertNotNull(drawerMenu(main).findItem(R.id.favorites));
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.quality_holder).getVisibility());
        NewEntry entry = Robolectric.buildActivity(NewEntry.class).setup().get();
        // Attaches three images before the entry menu is used. The test then expects that adding
        // another image still reaches a permission request.
        entry.Images.add("a");
        entry.Images.add("b");
        entry.Images.add("c");
        entry.findViewById(R.id.menu).performClick();
        // Picks the menu item at position 2, the third, as if the user had tapped it.
        entry.powerMenu.getMenuListView().performItemClick(null, 2, 2);
        entry.findViewById(R.id.add_image).performClick();
        assertNotNull(shadowOf(entry).getLastRequestedPermission());
    }

    /** Each drawer item does its job. */
    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        View nav = main.findViewById(R.id.nav_view);
        main.findViewById(R.id.menu).performClick();
        // The drawer slides with an animation, so waitForDrawer pumps the looper until it is fully
        // open.
        waitForDrawer(drawer, nav, true);
        drawerMenu(main).performIdentifierAction(R.id.dashboard, 0);
        waitForDrawer(drawer, nav, false);
        // Dashboard only closes the drawer and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // These are parallel arrays: tapping items[i] must start screens[i].
        int[] items = {R.id.entries, R.id.images, R.id.recordings, R.id.favorites};
        Class<?>[] screens = {AllEntries.class, AllImages.class, AllRecordings.class, Favorites.class};
        for (int i = 0; i < items.length; i++) {
            drawerMenu(main).performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        String web = "https://play.google.com/store/apps/details?id=" + main.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a fake browser for the store URL and turns on checkActivities, so
        // startActivity throws unless some activity resolves the intent. Rate must build exactly
        // this view intent.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(main.getApplication()).checkActivities(true);
        drawerMenu(main).performIdentifierAction(R.id.rate, 0);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
        // Checking is turned off again so that the share and donate intents below need no
        // resolver.
        shadowOf(main.getApplication()).checkActivities(false);

        drawerMenu(main).performIdentifierAction(R.id.share, 0);
        // Share wraps a send intent in a chooser, so the test unwraps EXTRA_INTENT to check that
        // the text ends with the store id.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().endsWith("id=" + main.getPackageName()));

        drawerMenu(main).performIdentifierAction(R.id.donate, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    private static void waitForDrawer(DrawerLayout drawer, View nav, boolean open) {
        // Allows up to 200 steps of 16 ms, about 3.2 s of simulated time. computeScroll drives the
        // drawer's settle animation, and the final assert fails if the drawer never reached the
        // wanted state.
        for (int i = 0; i < 200 && drawer.isDrawerOpen(nav) != open; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertEquals(open, drawer.isDrawerOpen(nav));
    }

    /** Unlock from the drawer's sheet and from PaidFeatures starts the purchase flow, which the stand-in ends unpaid. */
    @Test
    public void unlockStartsPurchaseFlowAndStaysLocked() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawerMenu(main).performIdentifierAction(R.id.paidFeatures, 0);
        // Idling commits the fragment transaction that shows the sheet.
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment in the manager is taken to be the sheet.
        Fragment sheet = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(sheet instanceof paid_features);
        ((paid_features) sheet).getDialog().findViewById(R.id.fab_unlock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each unlock tap adds one BillingManager warning, so the count goes from 1 here to 2
        // after the second tap. ShadowLog keeps entries across activities within the test.
        assertEquals(1, ShadowLog.getLogsForTag("BillingManager").size());
        assertNull(shadowOf(main).getNextStartedActivity());

        PaidFeatures paid = Robolectric.buildActivity(PaidFeatures.class).setup().get();
        paid.findViewById(R.id.fab_unlock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowLog.getLogsForTag("BillingManager").size());
        // After the flow the app must be still unpaid, and PaidFeatures must not close itself.
        assertFalse(new checkPaid(paid).getStatus() || paid.isFinishing());
        paid.findViewById(R.id.leave).performClick();
        assertTrue(paid.isFinishing());
    }
}
