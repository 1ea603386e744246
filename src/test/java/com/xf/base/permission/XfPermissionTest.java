/*
 * Robolectric tests drive the permission relay end to end. A host activity starts a request
 * through the XfPermission builder, and the test builds XfPermissionActivity from the intent that
 * start recorded. The test then sets what the shadow application holds and feeds a result back as
 * the system would. The shared actions list collects each string the success action receives, so a
 * test reads how often success was reported and with what text. Call ask before answer, and make
 * any grant or deny calls between them, because answer reads the holdings at the moment it runs.
 */
package com.xf.base.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class XfPermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    /**
     * Used as the rationale text; the settings dialog test expects it followed by a newline and a
     * fixed question.
     */
    private static final String MSG = "需要相机和录音权限";

    /**
     * A new list for each test, since JUnit creates a fresh instance per test method.
     */
    private final List<String> actions = new ArrayList<>();
    private Activity host;
    private ShadowApplication app;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Asks through XfPermission from the host and runs the activity it starts. */
    private XfPermissionActivity ask(String... perms) {
        // Registers actions::add so success lands in the list; start only records an intent on the
        // host, so the relay activity has to be built by hand from that intent.
        XfPermission.getInstance(host).Permission(perms).PermissionMsg(MSG).onSuccessful(actions::add).start();
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(XfPermissionActivity.class, started).setup().get();
    }

    /** Answers the activity's request as the system does, from what the app now holds. */
    private void answer(XfPermissionActivity activity) {
        // The relay must already have made a request here; answer is meant for the cases where the
        // permissions were not yet held.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Results come from checkSelfPermission, so the outcome is whatever the test granted
            // or denied in the shadow application before calling answer.
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        // Clears that intent so a later getNextStartedActivity sees only what the relay starts
        // after the result, such as the settings holder.
        shadowOf(activity).clearNextStartedActivities(); // the system's permission screen
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs posted work, such as the success action and finish, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLaunchesTheRelayWithBothExtrasOnlyWhenBothAreSet() {
        XfPermission.getInstance(host).Permission(new String[]{CAMERA}).PermissionMsg(null).start();
        XfPermission.getInstance(host).Permission(null).PermissionMsg(MSG).start();
        // A null message or a null permission array makes start launch nothing.
        assertNull(shadowOf(host).getNextStartedActivity());

        XfPermission.getInstance(host).Permission(new String[]{CAMERA, AUDIO}).PermissionMsg(MSG).start();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(XfPermissionActivity.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(new String[]{CAMERA, AUDIO}, started.getStringArrayExtra("permission"));
        assertEquals(MSG, started.getStringExtra("permissionMsg"));
    }

    @Test
    public void aFullGrantReportsOnceAndFinishes() {
        XfPermissionActivity activity = ask(CAMERA, AUDIO);
        assertArrayEquals(new String[]{CAMERA, AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Granted only after the request was recorded, so the answer reports both permissions as
        // granted.
        app.grantPermissions(CAMERA, AUDIO);
        answer(activity);
        assertEquals(List.of("已同意权限"), actions);
        assertTrue(activity.isFinishing());

        // Already held: no request, the success is reported straight away.
        activity = ask(CAMERA);
        // With CAMERA already held from the grant above, setup alone reports success; the absent
        // request shows the relay skipped asking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("已同意权限", "已同意权限"), actions);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGrantWithNoActionRegisteredFinishesQuietly() {
        XfPermission.getInstance(host).onSuccessful(null); // as before any caller registered one
        app.grantPermissions(CAMERA);
        XfPermission.getInstance(host).Permission(new String[]{CAMERA}).PermissionMsg(MSG).start();
        XfPermissionActivity activity = Robolectric.buildActivity(XfPermissionActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The relay still finishes when the success action is null.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPartialGrantReportsNothingAndFinishesWithoutSettings() {
        XfPermissionActivity activity = ask(CAMERA, AUDIO);
        app.grantPermissions(CAMERA);
        app.denyPermissions(AUDIO);
        // A rationale flag of true marks the AUDIO denial as not permanent, so no settings screen
        // is started.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        answer(activity);
        assertTrue(actions.isEmpty());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPermanentDenialShowsTheSettingsDialogAndFinishes() {
        XfPermissionActivity activity = ask(CAMERA);
        // Denied with the rationale flag left false, the relay treats the denial as permanent.
        app.denyPermissions(CAMERA);
        answer(activity);
        assertTrue(actions.isEmpty());
        assertTrue(activity.isFinishing());

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        // The EasyPermissions settings dialog is shown only once its holder activity runs, so the
        // activity is built from the captured intent.
        Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, settings).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(MSG + "\n是否打开设置?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void checkPermissionAnswersForHeldAndMissingPermissions() {
        app.grantPermissions(CAMERA);
        app.denyPermissions(AUDIO);
        assertTrue(XfPermissionActivity.checkPermission(host, CAMERA));
        // checkPermission is true only when every permission passed is held; one missing
        // permission makes it false.
        assertFalse(XfPermissionActivity.checkPermission(host, CAMERA, AUDIO));
    }
}
