/*
 * Supplies a fixed set of revision-day rows for the memory chain. When the day has overdue cards,
 * row 0 shows them combined under index -1, and each later row maps to one day index. Each row
 * shows the card count and a label: "Missed" for negative indexes, "Due" for 0, or a weekday
 * initial counted from the day's number. Clicks go to the RevisionClickListener passed in.
 */
package com.obveza.learn.lessons;

import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obveza.R;
import com.obveza.binding.RevisionBinding;
import com.obveza.learn.viewmodel.revision.RevisionDay;
import com.google.common.base.Preconditions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * View adapter for the revision tab.
 */
public class RevisionAdapter extends RecyclerView.Adapter {
  private final Resources resources;
  private final RevisionDay revisionDay;
  private final RevisionClickListener listener;
  private FirebaseRemoteConfig remoteConfig;

  public interface RevisionClickListener {
    void onRevisionClicked(Integer offsetFromCurrent);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createRevisionViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindViewHolder((RevisionViewHolder) holder, position);
  }

  /**
   * Null arguments fail at once through checkNotNull instead of at bind time.
   */
  RevisionAdapter(RevisionDay revisionDay,
                  RevisionClickListener listener,
                  Resources resources) {
    this.revisionDay = Preconditions.checkNotNull(revisionDay);
    this.listener = Preconditions.checkNotNull(listener);
    this.resources = Preconditions.checkNotNull(resources);
    this.remoteConfig = FirebaseRemoteConfig.getInstance();
  }

  public RevisionViewHolder createRevisionViewHolder(ViewGroup parent, int viewType) {
      RevisionBinding binding = DataBindingUtil.inflate(
          LayoutInflater.from(parent.getContext()),
          R.layout.revision,
          parent,
          false /* attachToRoot */);
    return new RevisionViewHolder(binding);
  }

  /**
   * For example, with overdue cards row 0 binds index -1 and row 1 binds index 0; without them row
   * 0 is index 0.
   */
  public void bindViewHolder(RevisionViewHolder holder, int position) {
    // Show possibly multiple overdue cards as a single day, with dueIndex = -1.
    if (!revisionDay.getOverdueCards().isEmpty()) {
      --position;
    }
    holder.bind(
        revisionDay.getCardsAtIndex(position).size(),
        position);
  }

  private String getDayLabel(int dueIndex) {
    if (dueIndex < 0) return "Missed";
    if (dueIndex == 0) return "Due";

    String[] initials = resources.getStringArray(R.array.day_initials);
    // For example, day number 3 and due index 2 give ((3 - 1) + 2) % 7 = 4, the fifth initial in
    // the array.
    int day = ((revisionDay.getDayNumber() - 1) + dueIndex) % 7;
    return initials[day];
  }

  @Override
  public int getItemCount() {
    // The row count is fixed at 15, whatever the number of cards.
    return 15;
  }

  /** View holder containing cached views. */
  class RevisionViewHolder extends RecyclerView.ViewHolder {
    private final RevisionBinding binding;

    RevisionViewHolder(RevisionBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    void bind(int count, int index) {
      // Clicks are delegated to the click listener, normally the lessons fragment.
      binding.setLesson(listener);
      binding.setPosition(count);
      binding.setTitle(getDayLabel(index));
      binding.setProgress(index);
      binding.executePendingBindings();
    }
  }
}
