// Stand-in for xUtils 2 view injection (com.lidroid.xutils): marks a method
// "public void name(View v)" that ViewUtils.inject sets as click listener of these views.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {

    /** ids of the views */
    int[] value();

    /** parentId[i] is the view to look in for value[i]; missing or 0 looks in the whole root */
    int[] parentId() default 0;
}
