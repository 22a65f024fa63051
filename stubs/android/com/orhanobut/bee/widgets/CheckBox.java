// Stand-in for the Bee debug panel library: marks a BeeConfig method (boolean) shown as a checkbox.
package com.orhanobut.bee.widgets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckBox {
}
