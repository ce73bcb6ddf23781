// Stand-in for xUtils 2 view injection (com.lidroid.xutils): marks a field that ViewUtils.inject
// fills with the view of this id.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

    /** id of the view */
    int value();

    /** id of the view to look in first; 0 looks in the whole root */
    int parentId() default 0;
}
