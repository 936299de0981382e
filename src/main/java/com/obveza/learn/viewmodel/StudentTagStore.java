/*
 * Reads and writes a student's tags in the Firebase Realtime Database under
 * studentTags/<userId>/<tag key>. A write sets each changed tag's child separately from its
 * builder copy and leaves the user's other tags as they are. A read fetches the whole user node
 * once and hands the result back through a Play services Task.
 */
package com.obveza.learn.viewmodel;

import com.obveza.shared.StudentTag;
import com.obveza.shared.analytics.Logger;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

class StudentTagStore {

    private DatabaseReference databaseRoot;

    StudentTagStore() {
        databaseRoot = FirebaseDatabase.getInstance().getReference();
    }

    void writeTags(String userId, Map<String, StudentTag> changedTags) {
        // Each entry is its own setValue call, so a map makes one remote write per tag, and one
        // failed write does not undo the others.
        for (Map.Entry<String, StudentTag> changedTag : changedTags.entrySet()) {
            DatabaseReference tagRef = getUserTagsRef(userId).child(changedTag.getKey());
            tagRef.setValue(changedTag.getValue().copyToBuilder());
        }
    }

    /**
     * Reads studentTags/userId once; the task gives back its tags by tag key.
     */
    Task<Map<String, StudentTag>> readTags(String userId) {
        final TaskCompletionSource<Map<String, StudentTag>> result = new TaskCompletionSource<>();
        getUserTagsRef(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Map<String, StudentTag> storedTags = new HashMap<>();
                for (DataSnapshot storedTag : snapshot.getChildren()) {
                    storedTags.put(storedTag.getKey(), StudentTag.fromCopy(storedTag));
                }
                result.setResult(storedTags);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Cancellation only logs. The task gets no result or exception, so success
                // listeners such as the one in restoreTags never run.
                Logger.logWarning("StudentTagStore", "Reading the remote copy was cancelled.");
            }
        });
        return result.getTask();
    }

    private DatabaseReference getUserTagsRef(String userId) {
        return databaseRoot.child("studentTags").child(userId);
    }
}
