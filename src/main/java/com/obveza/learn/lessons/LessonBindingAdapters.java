/*
 * Maps lesson names to drawable resource ids for enabled and disabled lesson icons, and sets a
 * chosen id on an ImageView. Both lookups test the same fourteen names in the same order. Each
 * name has an enabled drawable and a matching "_disabled" one. Any other name, including null,
 * falls back to the car icons. LessonListAdapter passes lesson.getLesson().name() into both
 * lookups and hands the two ids to each row's binding.
 */
package com.obveza.learn.lessons;

import android.widget.ImageView;

import com.obveza.R;

public class LessonBindingAdapters {
    /**
     * Matching uses equals on the literal, so it is exact and case-sensitive and a null name is
     * allowed. For example, "Alertness" gives alertness, while "alertness" or null gives car.
     */
    public static int getLessonIcon(String name) {
        if ("Alertness".equals(name)) {
            return R.drawable.alertness;
        } else if ("Attitude".equals(name)) {
            return R.drawable.attitude;
        } else if ("Safety and your vehicle".equals(name)) {
            return R.drawable.safety_and_your_vehicle;
        } else if ("Safety margins".equals(name)) {
            return R.drawable.safety_margins;
        } else if ("Hazard awareness".equals(name)) {
            return R.drawable.hazard_awareness;
        } else if ("Vulnerable road users".equals(name)) {
            return R.drawable.vulnerable_road_users;
        } else if ("Other types of vehicle".equals(name)) {
            return R.drawable.other_types_of_vehicle;
        } else if ("Vehicle handling".equals(name)) {
            return R.drawable.vehicle_handling;
        } else if ("Motorway rules".equals(name)) {
            return R.drawable.motorway_rules;
        } else if ("Rules of the road".equals(name)) {
            return R.drawable.rules_of_the_road;
        } else if ("Road and traffic signs".equals(name)) {
            return R.drawable.road_and_traffic_signs;
        } else if ("Documents".equals(name)) {
            return R.drawable.documents;
        } else if ("Incidents, accidents and emergencies".equals(name)) {
            return R.drawable.incidents_accidents_and_emergencies;
        } else if ("Vehicle loading".equals(name)) {
            return R.drawable.vehicle_loading;
        } else {
            return R.drawable.car;
        }
    }

    /**
     * Must stay in step with getLessonIcon. A name added there without a branch here gets its own
     * icon when enabled but car_disabled when disabled.
     */
    public static int getDisabledLessonIcon(String name) {
        if ("Alertness".equals(name)) {
            return R.drawable.alertness_disabled;
        } else if ("Attitude".equals(name)) {
            return R.drawable.attitude_disabled;
        } else if ("Safety and your vehicle".equals(name)) {
            return R.drawable.safety_and_your_vehicle_disabled;
        } else if ("Safety margins".equals(name)) {
            return R.drawable.safety_margins_disabled;
        } else if ("Hazard awareness".equals(name)) {
            return R.drawable.hazard_awareness_disabled;
        } else if ("Vulnerable road users".equals(name)) {
            return R.drawable.vulnerable_road_users_disabled;
        } else if ("Other types of vehicle".equals(name)) {
            return R.drawable.other_types_of_vehicle_disabled;
        } else if ("Vehicle handling".equals(name)) {
            return R.drawable.vehicle_handling_disabled;
        } else if ("Motorway rules".equals(name)) {
            return R.drawable.motorway_rules_disabled;
        } else if ("Rules of the road".equals(name)) {
            return R.drawable.rules_of_the_road_disabled;
        } else if ("Road and traffic signs".equals(name)) {
            return R.drawable.road_and_traffic_signs_disabled;
        } else if ("Documents".equals(name)) {
            return R.drawable.documents_disabled;
        } else if ("Incidents, accidents and emergencies".equals(name)) {
            return R.drawable.incidents_accidents_and_emergencies_disabled;
        } else if ("Vehicle loading".equals(name)) {
            return R.drawable.vehicle_loading_disabled;
        } else {
            return R.drawable.car_disabled;
        }
    }

    /**
     * Takes a drawable resource id such as one returned above; setImageResource loads the drawable
     * on the calling thread.
     */
    public static void setLessonIcon(ImageView iconView, int resId) {
        iconView.setImageResource(resId);
    }
}
