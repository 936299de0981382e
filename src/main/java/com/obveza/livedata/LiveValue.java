package com.obveza.livedata;

import android.arch.lifecycle.MediatorLiveData;

/**
 * A value which can be observed and set, with the observers updated whenever the value
 * changes.
 */
public class LiveValue<T> extends MediatorLiveData<T> { }
