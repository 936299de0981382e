/*
 * Keeps the student's tags in a local Room database and copies them to and from the Firebase
 * store. Reads return immutable maps from tag name to StudentTag, either as LiveData that re-emits
 * on each change to the table or as a blocking one-time read. Writes to Room run on AsyncTasks.
 * Backup and restore move the whole tag set between Room and the remote copy by way of these same
 * paths.
 */
package com.obveza.learn.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.os.AsyncTask;

import com.obveza.local.LocalDatabase;
import com.obveza.local.LocalStudentTag;
import com.obveza.local.StudentTagDao;
import com.obveza.shared.StudentTag;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

import static com.google.common.base.Preconditions.checkNotNull;

public class StudyRepository {
    private final StudentTagDao localDao;
    private StudentTagStore studentTagStore;

    public StudyRepository(Context context) {
        // Each repository builds its own Room database named "local" and keeps only its tag DAO.
        LocalDatabase db = Room.databaseBuilder(context, LocalDatabase.class, "local").build();
        localDao = db.getStudentTagDao();
        studentTagStore = new StudentTagStore();
    }

    public LiveData<ImmutableMap<String, StudentTag>> observeStudentTags() {
        return mapTagsLiveData(localDao.observeAll());
    }

    /**
     * A blocking read of all rows. Room by default refuses such queries on the main thread, so
     * callers run it in the background, as BackUpTagsTask does.
     */
    public ImmutableMap<String, StudentTag> getStudentTags() {
        return toTagMap(localDao.getAll());
    }

    private LiveData<ImmutableMap<String, StudentTag>> mapTagsLiveData(LiveData<List<LocalStudentTag>> tags) {
        // Transformations.map applies the conversion on the main thread each time Room emits a new
        // list of rows.
        return Transformations.map(tags, new Function<List<LocalStudentTag>, ImmutableMap<String, StudentTag>>() {
            @Override
            public ImmutableMap<String, StudentTag> apply(List<LocalStudentTag> localTags) {
                return toTagMap(localTags);
            }
        });
    }

    private ImmutableMap<String, StudentTag> toTagMap(List<LocalStudentTag> localTags) {
        // Rows are keyed by their tag column; two rows with the same tag would make build() throw.
        ImmutableMap.Builder<String, StudentTag> builder = ImmutableMap.builder();
        for (LocalStudentTag localTag : localTags) {
            builder.put(localTag.tag, toStudentTag(localTag));
        }
        return builder.build();
    }

    private StudentTag toStudentTag(LocalStudentTag localTag) {
        return StudentTag.builder()
                .setDueDateTime(localTag.dueDateTime)
                .setStudiedDateTime(localTag.studiedDateTime)
                .setKnown(localTag.known)
                .setEasy(localTag.easy)
                .setFlagged(localTag.flagged)
                .setLeech(localTag.leech)
                .setInterval(localTag.interval)
                .setEase(localTag.ease)
                .build();
    }

    /**
     * Writes through the remote store that the constructor creates.
     */
    public void writeTags(String userId, Map<String, StudentTag> changedTags) {
        studentTagStore.writeTags(userId, changedTags);
    }

    /**
     * Copies every local tag to the user's remote copy; the local read runs on a background task.
     */
    public void backUpTags(String userId) {
        new BackUpTagsTask(this, userId).execute();
    }

    /**
     * Reads the user's remote copy once and saves its tags locally, where observers of
     * observeStudentTags see them.
     */
    public void restoreTags(String userId) {
        // Only success is handled: a failed or cancelled read leaves the local tags unchanged.
        studentTagStore.readTags(userId).addOnSuccessListener(
                new OnSuccessListener<Map<String, StudentTag>>() {
                    @Override
                    public void onSuccess(Map<String, StudentTag> storedTags) {
                        saveAllTags(storedTags);
                    }
                });
    }

    public void saveAllTags(Map<String, StudentTag> updates) {
        persistTags(updates);
    }

    private void persistTags(Map<String, StudentTag> updates) {
        new SaveTagsTask(localDao, updates).execute();
    }

    /**
     * Fills an array sized to the map, one entity per entry in the map's iteration order, for a
     * single DAO insert call.
     */
    private static LocalStudentTag[] toEntities(Map<String, StudentTag> change) {
        LocalStudentTag[] entries = new LocalStudentTag[change.size()];
        int ordinal = 0;

        for (Map.Entry<String, StudentTag> changeEntry : change.entrySet()) {
            entries[ordinal] = toEntity(changeEntry.getKey(), changeEntry.getValue());
            ordinal++;
        }

        return entries;
    }

    /**
     * Copies every StudentTag field onto a new row, with the map key as the tag column;
     * toStudentTag performs the reverse mapping.
     */
    private static LocalStudentTag toEntity(String tagName, StudentTag tag) {
        LocalStudentTag entry = new LocalStudentTag();
        entry.tag = tagName;
        entry.dueDateTime = tag.getDueDateTime();
        entry.studiedDateTime = tag.getStudiedDateTime();
        entry.known = tag.isKnown();
        entry.easy = tag.isEasy();
        entry.flagged = tag.isFlagged();
        entry.leech = tag.isLeech();
        entry.interval = tag.getInterval();
        entry.ease = tag.getEase();
        return entry;
    }

    private static class BackUpTagsTask extends AsyncTask<Void, Void, ImmutableMap<String, StudentTag>> {

        private final StudyRepository repository;
        private final String userId;

        private BackUpTagsTask(StudyRepository repository, String userId) {
            this.repository = repository;
            this.userId = userId;
        }

        @Override
        protected ImmutableMap<String, StudentTag> doInBackground(Void... voids) {
            // Reads all local tags off the main thread; onPostExecute then starts the remote
            // writes on the main thread.
            return repository.getStudentTags();
        }

        @Override
        protected void onPostExecute(ImmutableMap<String, StudentTag> tags) {
            repository.writeTags(userId, tags);
        }
    }

    private static class SaveTagsTask extends AsyncTask<Void, Void, Void> {

        private final StudentTagDao dao;
        /**
         * Holds the DAO and the map rather than the repository. Both must be non-null, which is
         * checked when the task is built rather than when it runs.
         */
        private final Map<String, StudentTag> tags;

        private SaveTagsTask(StudentTagDao dao, Map<String, StudentTag> tags) {
            this.dao = checkNotNull(dao);
            this.tags = checkNotNull(tags);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return insertTags(voids);
        }

        protected Void insertTags(Void... params) {
            // All entities go to the DAO in one insert call on the background thread.
            dao.insert(toEntities(tags));
            return null;
        }
    }
}
