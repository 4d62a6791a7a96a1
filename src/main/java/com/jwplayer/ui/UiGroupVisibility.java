/*
 * Initializes or tears down one group's view, depending on whether the group is in the registry's
 * enabled set.
 */
package com.jwplayer.ui;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.ui.util.UiGroupRules;

public final class UiGroupVisibility {
    public static void updateGroupVisibility(ControlsViewRegistry registry, UiGroup group) {
        // Groups in UiGroupRules.excludedGroups are never touched here.
        if (UiGroupRules.excludedGroups.contains(group)) {
            return;
        }

        boolean visible = registry.enabledGroups.contains(group);
        ControlsGroupView view = (ControlsGroupView) registry.viewsByGroup.get(group);
        // An enabled view is initialized only once. A disabled view has destroy called on every
        // refresh, even if it was never initialized.
        if (visible && !view.isInitialized()) {
            view.initialize(registry);
        } else {
            if (!visible) {
                view.destroy();
            }
        }

    }
}
