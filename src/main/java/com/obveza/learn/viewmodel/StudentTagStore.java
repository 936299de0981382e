package com.obveza.learn.viewmodel;

import com.obveza.shared.StudentTag;
import com.google.firebase.database.DatabaseReference;

import java.util.Map;

class StudentTagStore {

    private DatabaseReference databaseRoot;

    /**
     * Writes each changed tag under studentTags/userId/tagKey, one value per tag. Writes are
     * separate, so a failure partway can leave some tags written and others not.
     */
    void writeTags(String userId, Map<String, StudentTag> changedTags) {
        for (Map.Entry<String, StudentTag> changedTag : changedTags.entrySet()) {
            DatabaseReference tagRef = getUserTagsRef(userId).a(changedTag.getKey());
            tagRef.a(changedTag.getValue().copyToBuilder());
        }
    }

    private DatabaseReference getUserTagsRef(String userId) {
        return databaseRoot.a("studentTags").a(userId);
    }
}
