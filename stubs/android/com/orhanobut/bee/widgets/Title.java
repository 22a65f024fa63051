// Stand-in for the Bee debug panel library: the label of a BeeConfig panel method.
package com.orhanobut.bee.widgets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Title {
    String value();
}
