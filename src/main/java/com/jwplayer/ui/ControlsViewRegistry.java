/*
 * Builds a lookup from each UiGroup to the view that renders it inside a ControlsContainerView. It
 * keeps that lookup together with the view models, image loader and lifecycle owner that those
 * views are given when they are initialized. The map is filled once, in the constructor.
 * enabledGroups is not assigned here but is read by UiGroupVisibility, so it must be set before
 * any visibility update runs.
 */
package com.jwplayer.ui;

import androidx.lifecycle.LifecycleOwner;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.ui.controls.BaseViewModel;
import com.jwplayer.ui.util.ImageLoader;
import com.jwplayer.ui.views.ControlsContainerView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ControlsViewRegistry {
    /**
     * Raw map keyed by UiGroup. UiGroupVisibility casts its values to ControlsGroupView, so each
     * stored view is expected to be one.
     */
    final Map viewsByGroup;
    public final LifecycleOwner lifecycleOwner;
    public Set<UiGroup> enabledGroups;
    public final ImageLoader animator;
    /**
     * View models keyed by group, stored exactly as passed in.
     */
    public final Map<UiGroup, BaseViewModel> controllers;

    public ControlsViewRegistry(ControlsContainerView container, Map<UiGroup, BaseViewModel> controllers, ImageLoader animator, LifecycleOwner lifecycleOwner) {
        this.viewsByGroup = mapViews(container);
        this.controllers = controllers;
        this.animator = animator;
        this.lifecycleOwner = lifecycleOwner;
    }

    private static Map<UiGroup, ControlsGroupView> mapViews(ControlsContainerView container) {
        // A UiGroup constant with no case below gets no entry, so a lookup for it returns null.
        HashMap views = new HashMap();
        UiGroup[] groups = UiGroup.values();
        int count = groups.length;

        for(int index = 0; index < count; ++index) {
            UiGroup group = groups[index];
            switch (group) {
                case OVERLAY:
                    views.put(group, container.getOverlayView());
                    break;
                case CONTROLBAR:
                    views.put(group, container.getControlbarView());
                    break;
                case CENTER_CONTROLS:
                    views.put(group, container.getCenterControlsView());
                    break;
                case NEXT_UP:
                    views.put(group, container.getNextUpView());
                    break;
                case SIDE_SEEK:
                    views.put(group, container.getSideSeekView());
                    break;
                case LOGO_VIEW:
                    views.put(group, container.getLogoView());
                    break;
                case ERROR:
                    views.put(group, container.getErrorView());
                    break;
                case PLAYLIST:
                    views.put(group, container.getPlaylistView());
                    break;
                case SETTINGS_MENU:
                    views.put(group, container.getMenuView());
                    break;
                case SETTINGS_QUALITY_SUBMENU:
                    // The settings submenus are not taken from the container directly; each is
                    // fetched from the menu view, so getMenuView is called again for every submenu
                    // group.
                    views.put(group, container.getMenuView().getQualitySubmenuView());
                    break;
                case SETTINGS_CAPTIONS_SUBMENU:
                    views.put(group, container.getMenuView().getCaptionsSubmenuView());
                    break;
                case SETTINGS_PLAYBACK_SUBMENU:
                    views.put(group, container.getMenuView().getPlaybackRatesSubmenuView());
                    break;
                case SETTINGS_AUDIOTRACKS_SUBMENU:
                    views.put(group, container.getMenuView().getAudiotracksSubmenuView());
                    break;
                case PLAYER_CONTROLS_CONTAINER: {
                    // The container itself is registered as the view for the group that covers all
                    // the player controls.
                    views.put(group, container);
                    break;
                }
                case CASTING_MENU:
                    views.put(group, container.getCastingMenuView());
                    break;
                case CHAPTERS:
                    views.put(group, container.getChaptersView());
                    break;
                case ADS_CONTROL:
                    // Falls through to the default case, which only breaks, so the result is the
                    // same as in the other cases.
                    views.put(group, container.getVastView());
                default:
                    break;
            }
        }

        return views;
    }
}
