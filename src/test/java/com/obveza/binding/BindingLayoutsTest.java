/*
 * Inflates each data-bound layout inside an AppCompat host activity and inspects the generated
 * binding by reflection. For each one it checks the runtime class, which View fields are filled,
 * binding tags left in the tree, and that a first bind completes. The study_fragment layout is
 * checked under three screen-size qualifiers, each resolving to a different generated
 * implementation with its own absent views. Each of those three variants is then bound to an
 * image-only card, and its text rows must be hidden.
 */
package com.obveza.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obveza.R;
import com.obveza.shared.models.DrivingTheoryCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Every layout that DataBinderMapperImpl maps inflates through DataBindingUtil into its binding
 * class with every bound view present, and binds once with no variables set.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    /**
     * The AppCompat theme is applied before super.onCreate so that the activity's delegate and any
     * AppCompat widgets inflated later see it.
     */
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * JUnit makes a new instance of this class for each test method, so every test gets its own
     * host activity.
     */
    private final AppCompatActivity activity =
            Robolectric.buildActivity(HostActivity.class).setup().get();

    @Test
    public void mainActivity_setsContentViewWithToolbarAndFragmentContainer() {
        // The expected runtime class is AppBarBinding, so that class must be assignable to the
        // declared ToolbarContainerBinding.
        ToolbarContainerBinding binding =
                DataBindingUtil.setContentView(activity, R.layout.main_activity);
        assertBound(binding, AppBarBinding.class);
        // The container and toolbar fields must hold the views with these exact ids, not just any
        // non-null views.
        assertEquals(R.id.fragment_container, binding.container.getId());
        assertEquals(R.id.app_bar, binding.toolbar.getId());
    }

    @Test
    public void otherLayouts_inflateIntoTheirBindings() {
        // No may-be-null names are passed here, so every View field of each mapped binding must be
        // filled.
        assertBound(inflate(R.layout.backup_login_fragment), BackupBindingImpl.class);
        assertBound(inflate(R.layout.lesson), LessonItemBindingImpl.class);
        assertBound(inflate(R.layout.lessons_fragment), LessonsTreeBindingImpl.class);
        assertBound(inflate(R.layout.memory_bar_dialog), MemoryBarDialogBindingImpl.class);
        assertBound(inflate(R.layout.premium_dialog), PremiumDialogBindingImpl.class);
        assertBound(inflate(R.layout.results_fragment), ResultsBindingImpl.class);
        assertBound(inflate(R.layout.revision), RevisionBindingImpl.class);
    }

    @Test
    public void memoryBarTutorial_hasOverlay() {
        // This layout is inflated without DataBindingUtil, so only the overlay view's presence is
        // checked.
        View view = LayoutInflater.from(activity).inflate(R.layout.memory_bar_tutorial, null);
        assertNotNull(view.findViewById(R.id.memory_bar_tutorial_overlay));
    }

    @Test
    public void studyFragment_defaultHeight() {
        // With the default qualifiers the plain implementation is chosen, and in its layout
        // dividerTwo and sideScroll are absent.
        DrivingCardBindingBase binding = inflate(R.layout.study_fragment);
        assertBound(binding, DrivingCardBindingImpl.class, "dividerTwo", "sideScroll");
        assertImageOnlyCardHidesTextOptions(binding);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void studyFragment_h540dp() {
        // h640dp meets the h540dp folder but not the h924dp one, so the H540dp implementation is
        // chosen. It lacks three dividers, contentScroll and buttonLayout, yet sideScroll must be
        // present.
        DrivingCardBindingBase binding = inflate(R.layout.study_fragment);
        assertBound(binding, DrivingCardBindingH540dpImpl.class,
                "dividerOne", "dividerTwo", "dividerThree", "contentScroll", "buttonLayout");
        assertNotNull(binding.sideScroll);
        assertImageOnlyCardHidesTextOptions(binding);
    }

    @Test
    @Config(qualifiers = "w600dp-h960dp")
    public void studyFragment_h924dp() {
        // h960dp meets both height folders, and Android picks the larger qualifier that still
        // fits, which is h924dp.
        DrivingCardBindingBase binding = inflate(R.layout.study_fragment);
        assertBound(binding, DrivingCardBindingH924dpImpl.class, "dividerThree", "contentScroll", "sideScroll");
        assertImageOnlyCardHidesTextOptions(binding);
    }

    /** A card with image answers only has an empty text option list for the four slots. */
    private static void assertImageOnlyCardHidesTextOptions(DrivingCardBindingBase binding) {
        // The card has no text options, four low-res image options and answer index 1, which makes
        // it the image-only case.
        binding.setCard(DrivingTheoryCard.builder().setPrimaryTag("signs_1")
                .setTextAnswerOptions(Collections.<String>emptyList())
                .setLowResImageAnswerOptions(Arrays.asList("a", "b", "c", "d")).setAnswerIndex(1)
                .build());
        // A four-entry colors array is also set, so the bind runs with both of its variables
        // filled.
        binding.setColors(new int[] {2, 0, 3, 1});
        // executePendingBindings applies both variables right away, so the visibilities read below
        // already reflect this card.
        binding.executePendingBindings();
        assertEquals(View.GONE, binding.titleText.getVisibility());
        assertEquals(View.GONE, binding.hintText.getVisibility());
    }

    private <T extends ViewDataBinding> T inflate(int layoutId) {
        // The throwaway FrameLayout parent gives inflate real layout params, while attachToRoot
        // false keeps the inflated view detached from it.
        ViewGroup parent = new FrameLayout(activity);
        return DataBindingUtil.inflate(LayoutInflater.from(activity), layoutId, parent, false);
    }

    /**
     * Checks the binding class, that every view field (public or private, up to ViewDataBinding)
     * except the named ones holds a view, that no binding tag is left unclaimed in the tree and
     * that a first bind with no variables runs.
     */
    private static void assertBound(ViewDataBinding binding, Class<?> expected, String... mayBeNull) {
        assertNotNull("no binding", binding);
        assertEquals(expected, binding.getClass());
        List<String> nullable = Arrays.asList(mayBeNull);
        try {
            // The walk climbs from the concrete class up to, but not including, ViewDataBinding.
            // Fields declared in the Impl subclass and in the generated base class are both
            // checked, while ViewDataBinding's own fields are not.
            for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Only View-typed fields are checked. A field listed in mayBeNull must be
                    // null, so a listed name whose view is present also fails, and any other View
                    // field must be non-null.
                    if (View.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        Object view = field.get(binding);
                        String name = expected.getSimpleName() + "." + field.getName();
                        if (nullable.contains(field.getName())) {
                            assertNull(name, view);
                        } else {
                            assertNotNull(name, view);
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // setAccessible has already run, so this exception is not expected; rethrowing it as
            // AssertionError keeps the checked exception out of the test methods.
            throw new AssertionError(e);
        }
        // Generated bindings clear the binding_ and layout tags on the views they take over, so a
        // tag still present marks a view the binding class did not match.
        assertNoTagLeft(binding.getRoot());
        // A first bind with no variables set must not throw, and afterwards it must leave nothing
        // pending.
        binding.executePendingBindings();
        assertFalse(binding.hasPendingBindings());
    }

    private static void assertNoTagLeft(View view) {
        Object tag = view.getTag();
        // The check passes for a non-String tag or for a String starting with neither prefix; for
        // example, a tag of binding_3 fails.
        assertTrue("unclaimed tag " + tag, !(tag instanceof String)
                || !(((String) tag).startsWith("binding_") || ((String) tag).startsWith("layout")));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                assertNoTagLeft(group.getChildAt(i));
            }
        }
    }
}
