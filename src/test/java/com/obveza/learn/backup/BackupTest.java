/*
 * Opens the backup screen from MainActivity's menu and checks the sign-in request its buttons
 * start, with its providers, and the activity that request resolves to. answerOnSignInScreen runs
 * SignInActivity itself, clicks a button found by tag and passes the result back to the host, so
 * the host handles it as it would any activity result. RemoteCopyTest reuses that helper. The
 * instance initializer runs before the activity field is built, because Java runs initializers in
 * source order.
 */
package com.obveza.learn.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.obveza.FreshViewModels;
import com.obveza.MainActivity;
import com.obveza.R;
import com.obveza.binding.BackupBinding;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The backup screen's sign-in through AuthUI, and the remote copy of a signed-in user's tags. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
  {
    // This runs before the activity field below is initialized, so that MainActivity is built
    // after the reset.
    FreshViewModels.reset();
  }

  private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  private final ShadowActivity shadow = shadowOf(activity);

  @Test
  public void bothButtonsSignInThroughAuthUiOnePendingAtATime() {
    BackupBinding backup = openBackupScreen();
    assertEquals("backup", activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
    // Three clicks start only one request: the second backup click and the restore click, made
    // while a sign-in is pending, start nothing.
    backup.backupButton.performClick();
    backup.backupButton.performClick();
    backup.restoreButton.performClick();
    ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
    assertNull(shadow.getNextStartedActivityForResult());
    // The support FragmentActivity packs a fragment index above the low 16 bits of requests
    // started from a fragment, so masking leaves the code itself: 123 for backup, and 456 for
    // restore below.
    assertEquals(123, request.requestCode & 0xffff);
    assertEquals(Arrays.asList("facebook.com", "google.com", "password"),
        request.intent.getStringArrayListExtra(SignInActivity.EXTRA_PROVIDERS));
    assertEquals(SignInActivity.class.getName(),
        activity.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name);

    // A successful sign-in leaves a current user and shows no toast.
    Activity screen = answerOnSignInScreen(request, SignInActivity.SIGN_IN_TAG);
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    assertNull(ShadowToast.getLatestToast());
  }

  @Test
  public void otherResultShowsConnectionFailedAndCancelLeavesAllAsItWas() {
    BackupBinding backup = openBackupScreen();
    backup.restoreButton.performClick();
    ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
    assertEquals(456, request.requestCode & 0xffff);
    // A result code that is neither OK nor CANCELED counts as a failure and shows the connection
    // toast.
    shadow.receiveResult(request.intent, Activity.RESULT_FIRST_USER, null);
    assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());

    backup.restoreButton.performClick();
    request = shadow.getNextStartedActivityForResult();
    // Cancel adds no toast beyond the first one, signs nobody in and leaves the backup screen in
    // place.
    answerOnSignInScreen(request, SignInActivity.CANCEL_TAG);
    assertEquals(1, ShadowToast.shownToastCount());
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    assertTrue(currentFragment() instanceof BackupRestoreHandler);
  }

  private BackupBinding openBackupScreen() {
    shadow.clickMenuItem(R.id.app_bar_backup);
    // 100 ms of looper time lets the fragment transaction commit before the back stack is counted.
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    // The binding is read from the fragment's root view, where DataBindingUtil attached it during
    // inflation.
    return DataBindingUtil.getBinding(((BackupRestoreHandler) currentFragment()).getView());
  }

  private Activity answerOnSignInScreen(ShadowActivity.IntentForResult request, String buttonTag) {
    return answerOnSignInScreen(activity, request, buttonTag);
  }

  /** Runs the stand-in sign-in screen, taps one of its buttons and hands its result to the host. */
  static Activity answerOnSignInScreen(
      Activity host, ShadowActivity.IntentForResult request, String buttonTag) {
    Activity screen =
        Robolectric.buildActivity(SignInActivity.class, new Intent(request.intent)).setup().get();
    // Buttons are found by tag, so the sign-in layout must carry SIGN_IN_TAG and CANCEL_TAG on
    // them.
    screen.getWindow().getDecorView().findViewWithTag(buttonTag).performClick();
    ShadowLooper.idleMainLooper();
    // The click must finish the screen; its result code and data then go to the host as an
    // activity result.
    assertTrue(screen.isFinishing());
    shadowOf(host).receiveResult(request.intent, shadowOf(screen).getResultCode(),
        shadowOf(screen).getResultIntent());
    // Idling again runs whatever the host posted while handling the result.
    ShadowLooper.idleMainLooper();
    return screen;
  }

  private Fragment currentFragment() {
    return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
  }
}
