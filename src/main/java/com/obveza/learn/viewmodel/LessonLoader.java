/*
 * Parses the raw lessons JSON resource with the given Gson into a list and returns an immutable
 * copy in the file's order.
 */
package com.obveza.learn.viewmodel;

import android.content.res.Resources;

import com.obveza.R;
import com.obveza.shared.models.Lesson;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import static com.google.common.base.Preconditions.checkNotNull;

class LessonLoader {

    private final Resources resources;
    private final Gson gson;

    LessonLoader(Resources resources, Gson gson) {
        this.resources = checkNotNull(resources);
        this.gson = checkNotNull(gson);
    }

    ImmutableList<Lesson> loadLessons() {
        RawResourceReader rawJson = new RawResourceReader(resources, R.raw.lessons);
        TypeToken<List<Lesson>> lessonListType = new TypeToken<List<Lesson>>(){};
        List<Lesson> lessons = gson.fromJson(rawJson.read(), lessonListType.getType());
        // copyOf throws on a null element, so every lesson entry in the JSON must parse to an
        // object.
        return ImmutableList.copyOf(lessons);
    }
}
