/*
 * Declares the views of a memory-bar dialog layout and the four variables that drive it, with
 * abstract setters. The constructor stores each view once, so the public view fields stay fixed
 * for the binding's life. MemoryBarDialogBindingImpl fills the variable fields, reads them on each
 * rebind and routes clicks to the fragment held in mLesson.
 */
package com.obveza.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.learn.lessons.MemoryBarDialogFragment;

public abstract class MemoryBarDialogBinding extends ViewDataBinding {

    protected MemoryBarDialogFragment mLesson;
    /**
     * Boxed, so either can be null; the implementation unboxes null as false when it picks which
     * buttons show.
     */
    protected Boolean mShowOptions;
    protected Boolean mShowAnswer;
    protected String mTitle;
    public final Button freeDayButton;
    public final Button buyButton;
    public final ImageView banner;
    public final View bottomMargin;
    public final ImageView closeIcon;
    public final TextView text;
    public final Button noButton;
    public final Button videoButton;

    /**
     * localFieldCount is the number of observable fields the subclass watches;
     * MemoryBarDialogBindingImpl passes 0.
     */
    protected MemoryBarDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , Button freeDayButton
            , Button buyButton
            , ImageView banner
            , View bottomMargin
            , ImageView closeIcon
            , TextView text
            , Button noButton
            , Button videoButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.freeDayButton = freeDayButton;
        this.buyButton = buyButton;
        this.banner = banner;
        this.bottomMargin = bottomMargin;
        this.closeIcon = closeIcon;
        this.text = text;
        this.noButton = noButton;
        this.videoButton = videoButton;
    }

    public abstract void setLesson(MemoryBarDialogFragment lesson);

    public abstract void setTitle(String title);

    public abstract void setShowOptions(Boolean showOptions);

    public abstract void setShowAnswer(Boolean showAnswer);

}
