/*
 * Abstract binding for the backup and restore screen: it exposes the layout's views as public
 * final fields and declares the handler variable, which a subclass stores and binds through
 * setHandler.
 */
package com.obveza.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obveza.learn.backup.BackupRestoreHandler;

public abstract class BackupBinding extends ViewDataBinding {
    @NonNull
    public final View backupDivider;
    @NonNull
    public final android.widget.TextView backupExplanation;
    @NonNull
    public final android.widget.TextView backupHeading;
    @NonNull
    public final Button restoreButton;
    @NonNull
    public final android.widget.TextView restoreExplanation;
    @NonNull
    public final android.widget.TextView restoreHeading;
    @NonNull
    public final Button backupButton;
    /**
     * Read by the subclass at click time to start backup or restore login; a null handler makes
     * clicks do nothing.
     */
    @Bindable
    protected BackupRestoreHandler mHandler;

    /**
     * Stores views already located by the subclass; localFieldCount goes to ViewDataBinding
     * unchanged.
     */
    protected BackupBinding(DataBindingComponent bindingComponent, View root,
                            int localFieldCount, View backupDivider, TextView backupExplanation, TextView backupHeading,
                            Button restoreButton, TextView restoreExplanation, TextView restoreHeading, Button backupButton) {
        super(bindingComponent, root, localFieldCount);
        this.backupDivider = backupDivider;
        this.backupExplanation = backupExplanation;
        this.backupHeading = backupHeading;
        this.restoreButton = restoreButton;
        this.restoreExplanation = restoreExplanation;
        this.restoreHeading = restoreHeading;
        this.backupButton = backupButton;
    }

    /**
     * Implementations also mark the handler dirty and request a rebind.
     */
    public abstract void setHandler(BackupRestoreHandler mHandler);
}
