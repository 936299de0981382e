package com.obveza.learn.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;
import com.google.common.base.Supplier;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obveza.FreshViewModels;
import com.obveza.MainActivity;
import com.obveza.R;
import com.obveza.binding.BackupBinding;
import com.obveza.binding.DrivingCardBindingBase;
import com.obveza.learn.viewmodel.LearnViewModel;
import com.obveza.shared.StudentTag;
import com.obveza.shared.models.DrivingTheoryCard;

import java.util.Arrays;
import java.util.Map;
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
    FreshViewModels.reset();
  }

  private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  private final ShadowActivity shadow = shadowOf(activity);

  @Test
  public void bothButtonsSignInThroughAuthUiOnePendingAtATime() {
    BackupBinding backup = openBackupScreen();
    assertEquals("backup", activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
    backup.backupButton.performClick();
    backup.backupButton.performClick();
    backup.restoreButton.performClick();
    ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
    assertNull(shadow.getNextStartedActivityForResult());
    assertEquals(123, request.requestCode & 0xffff);
    assertEquals(Arrays.asList("facebook.com", "google.com", "password"),
        request.intent.getStringArrayListExtra(SignInActivity.EXTRA_PROVIDERS));
    assertEquals(SignInActivity.class.getName(),
        activity.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name);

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
    shadow.receiveResult(request.intent, Activity.RESULT_FIRST_USER, null);
    assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());

    backup.restoreButton.performClick();
    request = shadow.getNextStartedActivityForResult();
    answerOnSignInScreen(request, SignInActivity.CANCEL_TAG);
    assertEquals(1, ShadowToast.shownToastCount());
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    assertTrue(currentFragment() instanceof BackupRestoreHandler);
  }

  @Test
  public void signedInUsersContinuedCardsAreCopiedToTheRemoteDatabase() {
    final LearnViewModel learn = ViewModelProviders.of(activity).get(LearnViewModel.class);
    final RecyclerView lessons = activity.findViewById(R.id.lessons_tree);
    idleUntil(new Supplier<Boolean>() {
      @Override public Boolean get() {
        return lessons.getChildCount() > 0 && learn.getCardDefinitions().getValue() != null;
      }
    });
    lessons.getChildAt(0).performClick();
    idleUntil(new Supplier<Boolean>() {
      @Override public Boolean get() {
        return currentFragment().getView() != null && studyBinding().getCard() != null;
      }
    });
    String signedOutTag = continueCard(learn);
    assertNull(remoteValue("studentTags"));

    FirebaseAuth.getInstance().signInAnonymously();
    ShadowLooper.idleMainLooper();
    String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    assertEquals(uid, learn.getUserIdLiveData().getValue());
    String signedInTag = continueCard(learn);

    Map<?, ?> remoteTags = (Map<?, ?>) remoteValue("studentTags/" + uid);
    assertFalse(remoteTags.containsKey(signedOutTag));
    Map<?, ?> remote = (Map<?, ?>) remoteValue("studentTags/" + uid + "/" + signedInTag);
    StudentTag local = learn.getStudentTags().getValue().get(signedInTag);
    assertEquals(local.getStudiedDateTime(), remote.get("studiedDateTime"));
    assertEquals(local.isKnown(), remote.get("known"));
    assertEquals((long) local.getEase(), remote.get("ease"));
  }

  private BackupBinding openBackupScreen() {
    shadow.clickMenuItem(R.id.app_bar_backup);
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    return DataBindingUtil.getBinding(((BackupRestoreHandler) currentFragment()).getView());
  }

  /** Runs the stand-in sign-in screen, taps one of its buttons and hands its result back. */
  private Activity answerOnSignInScreen(ShadowActivity.IntentForResult request, String buttonTag) {
    Activity screen =
        Robolectric.buildActivity(SignInActivity.class, new Intent(request.intent)).setup().get();
    screen.getWindow().getDecorView().findViewWithTag(buttonTag).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(screen.isFinishing());
    shadow.receiveResult(request.intent, shadowOf(screen).getResultCode(),
        shadowOf(screen).getResultIntent());
    ShadowLooper.idleMainLooper();
    return screen;
  }

  /** Answers the study screen's card right, continues, waits for the local save; its tag. */
  private String continueCard(final LearnViewModel learn) {
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    DrivingCardBindingBase study = studyBinding();
    DrivingTheoryCard card = study.getCard();
    final String tag = card.primaryTag();
    String right = card.textAnswerOptions().get(card.answerIndex());
    for (ViewGroup row : Arrays.asList(
        study.headerLayout, study.bodyLayout, study.footerLayout, study.answerLayout)) {
      if (right.equals(((TextView) row.getChildAt(0)).getText().toString())) {
        row.performClick();
      }
    }
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    study.dividerFour.performClick();
    idleUntil(new Supplier<Boolean>() {
      @Override public Boolean get() {
        return learn.getStudentTags().getValue().containsKey(tag);
      }
    });
    return tag;
  }

  private DrivingCardBindingBase studyBinding() {
    return DataBindingUtil.getBinding(currentFragment().getView());
  }

  private Fragment currentFragment() {
    return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
  }

  private static Object remoteValue(String path) {
    final Object[] value = new Object[1];
    ValueEventListener listener = new ValueEventListener() {
      @Override public void onDataChange(DataSnapshot snapshot) {
        value[0] = snapshot.getValue();
      }

      @Override public void onCancelled(DatabaseError error) {
      }
    };
    DatabaseReference reference = FirebaseDatabase.getInstance().getReference(path);
    reference.addValueEventListener(listener);
    ShadowLooper.idleMainLooper();
    reference.removeEventListener(listener);
    return value[0];
  }

  /** Room and the view model's loaders work on background threads. */
  private static void idleUntil(Supplier<Boolean> condition) {
    for (int i = 0; i < 200 && !condition.get(); i++) {
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
    assertTrue(condition.get());
  }
}
