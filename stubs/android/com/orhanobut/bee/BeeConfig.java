// Stand-in for the Bee debug panel library: base class of a panel configuration. Subclasses fill
// the info entries and declare @CheckBox/@Title methods; see Bee.inject.
package com.orhanobut.bee;

import java.util.Map;

public class BeeConfig {
    public BeeConfig() {}

    public void onInfoContentCreated(Map<String, String> content) {}

    public void onClose() {}
}
