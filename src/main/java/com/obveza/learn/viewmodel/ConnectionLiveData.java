/*
 * Publishes whether the Firebase Realtime Database client is connected, read from its special
 * .info/connected location. One shared instance is created on first request. It listens only while
 * it has active observers, adding its listener in onActive and removing it in onInactive. A
 * cancelled listen publishes false and logs a warning.
 */
package com.obveza.learn.viewmodel;

import android.arch.lifecycle.LiveData;

import com.obveza.shared.analytics.Logger;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ConnectionLiveData extends LiveData<Boolean> {

    private static ConnectionLiveData instance;

    public static ConnectionLiveData getInstance() {
        if (instance == null) {
            instance = new ConnectionLiveData();
        }
        return instance;
    }

    private final DatabaseReference connectedRef;
    private ConnectionListener connectionListener;

    private ConnectionLiveData() {
        connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
    }

    @Override
    protected void onActive() {
        // The listener is created once and then reused, so onInactive removes the same object that
        // was added.
        if (connectionListener == null) {
            connectionListener = new ConnectionListener();
        }
        connectedRef.addValueEventListener(connectionListener);
    }

    @Override
    protected void onInactive() {
        connectedRef.removeEventListener(connectionListener);
    }

    private class ConnectionListener implements ValueEventListener {

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            setValue(snapshot.getValue(Boolean.class));
        }

        @Override
        public void onCancelled(DatabaseError error) {
            setValue(false);
            Logger.logWarning("ConnectionLiveData", "Connection listener cancelled.");
        }
    }
}
