package com.obveza.learn.viewmodel;

import com.obveza.shared.StudentTag;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Map;

class StudentTagStore {

    private DatabaseReference databaseRoot;

    StudentTagStore() {
        databaseRoot = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Writes each changed tag under studentTags/userId/tagKey, one value per tag. Writes are
     * separate, so a failure partway can leave some tags written and others not.
     */
    void writeTags(String userId, Map<String, StudentTag> changedTags) {
        for (Map.Entry<String, StudentTag> changedTag : changedTags.entrySet()) {
            DatabaseReference tagRef = getUserTagsRef(userId).child(changedTag.getKey());
            tagRef.setValue(changedTag.getValue().copyToBuilder());
        }
    }

    private DatabaseReference getUserTagsRef(String userId) {
        return databaseRoot.child("studentTags").child(userId);
    }
}
