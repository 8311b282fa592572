/*
 * Drives the people directory against a local HR server: logging in through the launcher's bridge,
 * typing a name and waiting for the result rows, opening a profile and acting on it. search logs
 * in, opens the directory from the page's bridge call and stores it in directory, which type and
 * open then use. type advances the main looper by a second after each text change, so the
 * debounced search has run before the test checks its outcome. Server and Glide work finish off
 * the main thread, so the tests wait with Host.waitFor instead of asserting at once.
 */
package com.brivadex.hrms54;

import static android.Manifest.permission.CALL_PHONE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivadex.attendance.PeopleDetailActivity;
import com.brivadex.attendance.PeopleDirectoryActivity;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.Request;

import hrserver.HrServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Searching people and opening a profile; the app's debounce reads System.currentTimeMillis, which instrumenting lets Robolectric's clock drive. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brivadex.attendance")
public class PeopleDirectoryTest {
    /**
     * Robolectric shows a permission request as a started activity with this action, so the prompt
     * appears in getNextStartedActivity.
     */
    private static final String PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * One server per test instance, with its clock fixed at 08:30 today; stopServer shuts it down
     * after each test.
     */
    private final HrServer server = Host.server("08:30");
    private PeopleDirectoryActivity directory;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void searchListsTheMatchesARowOpensItsProfileAndTheClearIconEmptiesTheList() {
        // "kumar" matches two people, and search returns only once exactly two rows are laid out.
        RecyclerView list = search("kumar", 2);
        assertEquals("Ravi Kumar", text(list.getChildAt(0), R.id.row_name));
        assertEquals("HR Executive", text(list.getChildAt(1), R.id.row_designation));

        // The row's intent carries the employee id and work number as extras for the profile
        // screen.
        Intent profile = open(list, 1);
        assertEquals(PeopleDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("E1003", profile.getStringExtra("ID"));
        assertEquals("+91 98450 11003", profile.getStringExtra("Work_Mobile_Number"));

        EditText field = directory.findViewById(R.id.people_search);
        // An ACTION_UP one pixel inside the field's right edge lands on the clear icon. It empties
        // both the text and the list.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getRight() - 1, 5, 0));
        assertEquals("", field.getText().toString());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void profileOfALoneMatchShowsItsFieldsAndRoundPhotoCallsOnceGrantedAndMails() {
        PeopleDetailActivity profile = profile(open(search("vikram", 1), 0));
        View screen = profile.getWindow().getDecorView();
        assertEquals("Vikram Menon", text(screen, R.id.profile_name));
        assertEquals("Director <Operations>", text(screen, R.id.profile_desc));
        assertEquals("Management", text(screen, R.id.profile_depart));
        ImageView photo = profile.findViewById(R.id.img_profile);
        // Glide loads the photo asynchronously and cross-fades it in with a TransitionDrawable, so
        // the test waits for that drawable to appear.
        Host.waitFor(() -> photo.getDrawable() instanceof TransitionDrawable);
        // Layer 1 of the transition is the loaded photo.
        Bitmap round = ((GlideBitmapDrawable) ((TransitionDrawable) photo.getDrawable()).getDrawable(1).getCurrent()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, round.getConfig()); // RoundedTransform's canvas; Glide alone decodes RGB_565

        profile.findViewById(R.id.profile_call).performClick();
        // Without CALL_PHONE, a click only requests the permission; the prompt is the one activity
        // started, and no call follows.
        assertArrayEquals(new String[] {CALL_PHONE}, shadowOf(profile).getLastRequestedPermission().requestedPermissions);
        assertEquals(PROMPT, shadowOf(profile).getNextStartedActivity().getAction());
        assertNull(shadowOf(profile).getNextStartedActivity());
        shadowOf(profile.getApplication()).grantPermissions(CALL_PHONE);
        // Request code 101 with result 0 (PERMISSION_GRANTED) makes the profile place the call.
        profile.onRequestPermissionsResult(101, new String[] {CALL_PHONE}, new int[] {0});
        Intent call = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number from the profile is put into the tel: URI unchanged, spaces included.
        assertEquals("tel:+91 98450 11006", call.getDataString());

        profile.findViewById(R.id.profile_mail).performClick();
        // Mail opens through a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"vikram.menon@acme.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void fewerThanThreeCharactersNeverSearchAndNoMatchIsToldByToast() {
        RecyclerView list = search("anita", 1);
        // Under three characters no search runs, so the list keeps its one earlier row, and that
        // row still opens the same profile.
        type("an"); // had it searched, the list it keeps would be emptied
        assertEquals("E1002", open(list, 0).getStringExtra("ID"));

        type("nobody");
        // No rows ever appear for this name, so the test waits on the toast instead.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No employees found for 'nobody'.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPhotoKeepsTheIconAndADeniedCallDoesNothing() {
        Host.launchAndLogin(server, "ACME");
        // The profile is opened directly with an id the server has no photo for, after a login so
        // its requests have a session.
        PeopleDetailActivity profile = profile(new Intent().putExtra("ID", "E0000"));
        ImageView photo = profile.findViewById(R.id.img_profile);
        // The view's tag holds Glide's request, and the test waits until that request has failed.
        Host.waitFor(((Request) photo.getTag())::isFailed);
        // After the failure, the image view still shows the app icon resource.
        assertEquals(R.mipmap.icon, shadowOf(photo.getDrawable()).getCreatedFromResId());

        profile.findViewById(R.id.profile_call).performClick();
        // -1 is PERMISSION_DENIED: the only activity started is the earlier prompt, and no call is
        // placed.
        profile.onRequestPermissionsResult(101, new String[] {CALL_PHONE}, new int[] {-1});
        assertEquals(PROMPT, shadowOf(profile).getNextStartedActivity().getAction());
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    /** Logs in, opens the directory as the page does and types the name; waits for the rows. */
    private RecyclerView search(String name, int rows) {
        AesActivity launcher = Host.launchAndLogin(server, "ACME");
        // The bridge call starts the directory activity, and that started intent is used to build
        // it here.
        launcher.jsBridge.gotoPDirectory();
        directory = Robolectric.buildActivity(PeopleDirectoryActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        type(name);
        RecyclerView list = directory.findViewById(R.id.recycler_view);
        // Waits for the exact row count, so a partly filled list does not satisfy the wait.
        Host.waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    private void type(String text) {
        ((EditText) directory.findViewById(R.id.people_search)).setText(text);
        // Advancing the looper's clock by a second lets the debounce delay pass, so the search
        // fires before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Intent open(RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        return shadowOf(directory).getNextStartedActivity();
    }

    private static PeopleDetailActivity profile(Intent intent) {
        // Setting the class lets a plain intent with only extras open the profile activity.
        return Robolectric.buildActivity(PeopleDetailActivity.class,
                intent.setClass(Host.context(), PeopleDetailActivity.class)).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
