/*
 * Uses StudyScreen to run the app, answer cards correctly and continue. Remote values are read by
 * attaching a value listener, settling, and detaching it. One test signs in anonymously partway
 * through, and only the card continued after sign-in must appear under the user id, with fields
 * matching the local tag. The other backs up two cards through the backup screen, reinstalls, and
 * restores through the same screen, reading the first lesson's progress at each step. The screen
 * is closed after each test.
 */
package com.obveza.learn.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;

import com.firebase.ui.auth.SignInActivity;
import com.google.common.collect.ImmutableSet;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obveza.MainActivity;
import com.obveza.R;
import com.obveza.binding.BackupBinding;
import com.obveza.learn.study.StudyScreen;
import com.obveza.learn.viewmodel.LearnViewModel;
import com.obveza.shared.StudentTag;

import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A signed-in user's continued cards are copied to the remote database, signed out none are; Back
 * up copies all progress and Restore brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCopyTest {
  /**
   * Each test instance gets its own StudyScreen, which close() shuts after the test.
   */
  private final StudyScreen screen = new StudyScreen();

  @After
  public void close() {
    screen.close();
  }

  @Test
  public void signedInUsersContinuedCardsAreCopiedToTheRemoteDatabase() {
    screen.start();
    screen.tapLesson(0);
    String signedOutTag = continueRightAnswer();
    // Nothing exists under studentTags yet, because this card was continued while signed out.
    assertNull(remoteValue("studentTags"));

    FirebaseAuth.getInstance().signInAnonymously();
    // settle lets the anonymous sign-in finish and the app observe the new user before the next
    // card is answered.
    screen.settle();
    String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    String signedInTag = continueRightAnswer();

    // The card continued while signed out is absent even after sign-in; only the later card is
    // stored under the user id.
    assertFalse(((Map<?, ?>) remoteValue("studentTags/" + uid)).containsKey(signedOutTag));
    Map<?, ?> remote = (Map<?, ?>) remoteValue("studentTags/" + uid + "/" + signedInTag);
    StudentTag local = screen.storedTags().get(signedInTag);
    assertEquals(local.getStudiedDateTime(), remote.get("studiedDateTime"));
    assertEquals(local.isKnown(), remote.get("known"));
    // The remote database returns whole numbers as Long, so the local ease is cast to long before
    // comparing.
    assertEquals((long) local.getEase(), remote.get("ease"));
  }

  @Test
  public void backUpCopiesAllProgressAndRestoreBringsItBack() {
    screen.start();
    screen.tapLesson(0);
    Set<String> studied = ImmutableSet.of(continueRightAnswer(), continueRightAnswer());
    // After two correct continues, the first lesson's progress text reads 1/2.
    assertEquals("1/2", screen.lessonProgress(0));

    signInOnBackupScreen(true);
    String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    // After Back up, the remote keys under the user id must equal exactly the tags studied above.
    assertEquals(studied, ((Map<?, ?>) remoteValue("studentTags/" + uid)).keySet());

    // This view model is fetched before reinstall so the old activity's state can still be read
    // after the app is replaced.
    LearnViewModel ended = ViewModelProviders.of(screen.activity()).get(LearnViewModel.class);
    screen.reinstall();
    // The ended app's view model stopped listening, so it did not hear the sign-out.
    assertEquals(uid, ended.getUserIdLiveData().getValue());
    // After reinstall the lesson shows no progress until Restore signs in again and the remote
    // tags come back.
    assertEquals("0/2", screen.lessonProgress(0));
    signInOnBackupScreen(false);
    assertEquals("1/2", screen.lessonProgress(0));
  }

  /** Opens the backup screen from the menu, signs in through one of its buttons and goes back. */
  private void signInOnBackupScreen(boolean backUp) {
    MainActivity activity = screen.activity();
    // The menu item opens the backup fragment in the container, and settle lets that transaction
    // run.
    shadowOf(activity).clickMenuItem(R.id.app_bar_backup);
    screen.settle();
    BackupBinding backup = DataBindingUtil.getBinding(
        activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView());
    (backUp ? backup.backupButton : backup.restoreButton).performClick();
    BackupTest.answerOnSignInScreen(activity, shadowOf(activity).getNextStartedActivityForResult(),
        SignInActivity.SIGN_IN_TAG);
    screen.settle();
    // Back leaves the backup screen, and settle lets the pop and any follow-on work run.
    activity.onBackPressed();
    screen.settle();
  }

  private String continueRightAnswer() {
    // Answers the current card correctly, keeps its tag, then continues past it.
    String tag = screen.answer(true).primaryTag();
    screen.tap(screen.card().continueButton);
    return tag;
  }

  private Object remoteValue(String path) {
    // A one-element array lets the anonymous listener hand its value out; it stays null if no data
    // arrives during settle or the read is cancelled.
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
    screen.settle();
    // Removing the listener stops later writes from changing this result or leaving listeners
    // behind.
    reference.removeEventListener(listener);
    return value[0];
  }
}
