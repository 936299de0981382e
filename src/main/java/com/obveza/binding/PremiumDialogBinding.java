/*
 * Declares the views of a premium dialog layout and its three variables: the fragment that
 * receives clicks, the title and the button text. The constructor stores each view once in a final
 * field. The setters are abstract and PremiumDialogBindingImpl implements them.
 */
package com.obveza.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.learn.PremiumDialogFragment;

public abstract class PremiumDialogBinding extends ViewDataBinding {

    /**
     * The implementation reads this only when a click arrives; while it is null, clicks do
     * nothing.
     */
    protected PremiumDialogFragment mLearn;
    protected String mTitle;
    protected String mButtonText;
    public final ImageView banner;
    public final View bottomMargin;
    public final Button actionButton;
    public final ImageView closeIcon;
    public final TextView text;

    protected PremiumDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , ImageView banner
            , View bottomMargin
            , Button actionButton
            , ImageView closeIcon
            , TextView text
    ) {
        super(bindingComponent, root, localFieldCount);
        this.banner = banner;
        this.bottomMargin = bottomMargin;
        this.actionButton = actionButton;
        this.closeIcon = closeIcon;
        this.text = text;
    }

    public abstract void setLearn(PremiumDialogFragment learn);

    public abstract void setTitle(String title);

    public abstract void setButtonText(String buttonText);

}
