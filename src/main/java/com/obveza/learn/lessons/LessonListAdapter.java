/*
 * RecyclerView adapter that shows one row per StudentLesson. Each row inflates the lesson layout
 * through data binding. bind() gives the row the shared click listener, the lesson, and the
 * enabled and disabled icon ids worked out from the lesson name. It then applies the binding and
 * sets the progress bar. The adapter keeps the list it was given, so later changes to that list
 * show only after the caller notifies the adapter.
 */
package com.obveza.learn.lessons;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obveza.R;
import com.obveza.binding.LessonItemBinding;
import com.obveza.shared.StudentLesson;
import com.google.common.base.Preconditions;

import java.util.List;

/**
 * Adapter for the recyclerview that shows the list of lessons available to the user.
 */
public class LessonListAdapter extends RecyclerView.Adapter<LessonListAdapter.LessonViewHolder> {
    /**
     * One listener is shared by every row.
     */
    private final LessonClickListener listener;
    private List<StudentLesson> lessons;

    LessonListAdapter(List<StudentLesson> lessons, LessonClickListener listener) {
        this.lessons = Preconditions.checkNotNull(lessons);
        this.listener = Preconditions.checkNotNull(listener);
    }

    @Override
    public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LessonItemBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.lesson, parent, false /* attachToParent */);
        return new LessonViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(LessonViewHolder holder, int position) {
        StudentLesson lesson = lessons.get(position);
        holder.bind(lesson);
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    /**
     * A {@link RecyclerView.ViewHolder} that binds data to the {@link LessonItemBinding}.
     */
    class LessonViewHolder extends RecyclerView.ViewHolder {
        private final LessonItemBinding binding;

        LessonViewHolder(LessonItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(StudentLesson lesson) {
            // The layout's item variable receives the listener, not the lesson.
            binding.setItem(listener);

            binding.setLessonProgress(lesson);
            binding.setActiveResId(LessonBindingAdapters.getLessonIcon(lesson.getLesson().name()));
            binding.setInactiveResId(LessonBindingAdapters.getDisabledLessonIcon(lesson.getLesson().name()));
            // Applies the new values now rather than on the next frame, so a recycled row does not
            // briefly show the previous lesson.
            binding.executePendingBindings();
            updateProgress(lesson);
        }

        private void updateProgress(StudentLesson lesson) {
            // mutate() gives this bar its own drawable state, so changing it does not affect other
            // bars that share the same drawable.
            binding.progressBar.getProgressDrawable().mutate();
            // Progress is the completed tag count times 100; for example, 3 completed tags gives
            // 300. ProgressBar clamps any value above its max.
            binding.progressBar.setProgress(lesson.getCompletedTags() * 100);
        }
    }

    /**
     * isLessonEnabled takes no lesson, so it gives the same answer for every row.
     */
    public interface LessonClickListener {
        void onLessonClick(StudentLesson lesson);

        boolean isLessonEnabled();
    }
}
