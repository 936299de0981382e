package android.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * App-supplied piece of the data binding 1.3.1 runtime: in 1.x the annotation processor generated
 * this class into the app. DataBindingUtil creates it itself with {@code new DataBinderMapper()},
 * so the instance it creates hands every call on to the app's table, com.obveza.DataBinderMapperImpl
 * (a subclass, which therefore gets no delegate of its own).
 */
public class DataBinderMapper {
    /**
     * Read by ViewDataBinding: 14 or more makes it keep the binding under the view tag key
     * com.android.databinding.library.R.id.dataBinding. It is the app's minSdkVersion.
     */
    public static final int TARGET_MIN_SDK = 16;

    /**
     * Only the exact base class builds a delegate. DataBinderMapperImpl is a subclass, so creating
     * a delegate in every instance would recurse without end.
     */
    private final DataBinderMapper impl =
            getClass() == DataBinderMapper.class ? new com.obveza.DataBinderMapperImpl() : null;

    /**
     * With no delegate, every lookup reports nothing found: a null binding, layout id 0, no name
     * and an empty dependency list.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return impl == null ? null : impl.getDataBinder(bindingComponent, view, layoutId);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return impl == null ? null : impl.getDataBinder(bindingComponent, views, layoutId);
    }

    public int getLayoutId(String tag) {
        return impl == null ? 0 : impl.getLayoutId(tag);
    }

    public String convertBrIdToString(int id) {
        return impl == null ? null : impl.convertBrIdToString(id);
    }

    public List<DataBinderMapper> collectDependencies() {
        return impl == null ? Collections.<DataBinderMapper>emptyList() : impl.collectDependencies();
    }
}
