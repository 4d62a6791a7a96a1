package com.jwplayer.ui.controls;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.ui.OnItemSelectedListener;
import com.jwplayer.ui.UiContext;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for ViewModels that display a selectable list of items.
 *
 * @param <T> The type of the item
 */
public abstract class ListViewModel<T> extends BaseUiViewModel implements OnItemSelectedListener {

  private UiGroup uiGroup;
  /**
   * Raw types: the generic accessors below cast them unchecked, so only List<T> and T values may
   * be stored.
   */
  protected MutableLiveData itemListLiveData = new MutableLiveData<>();
  protected MutableLiveData selectedItemLiveData = new MutableLiveData<>();

  protected MutableLiveData selectionState = new MutableLiveData<>();

  public ListViewModel(@NonNull ControlsEventDispatcher controlsEvents, @NonNull UiGroup uiGroup, @NonNull UiContext uiContext) {
    super(controlsEvents, uiContext);
    this.uiGroup = uiGroup;
  }

  @Override
  public void subscribe(PlayerConfig config) {
    // Each subscribe replaces the list with an empty one, so subclasses must repopulate after
    // calling super.
    super.subscribe(config);
    itemListLiveData.setValue(new ArrayList<T>());
  }

  /**
   * Returns the item that is currently selected.
   *
   * @return LiveData with currently selected item
   */
  @Nullable
  public LiveData<T> getCurrentlySelectedItem() {
    return selectedItemLiveData;
  }


  /**
   * Returns the list of available options to display to the user
   *
   * @return LiveData containing the list of items to be displayed
   */
  @Nullable
  public LiveData<List<T>> getItemList() {
    return itemListLiveData;
  }

  /**
   * Called when an item is selected.
   *
   * @param item The item selected
   */
  @CallSuper
  public void onItemSelected2(T item) {
    dispatchClose();
  }

  @Override
  public final UiGroup getUiGroup() {
    return uiGroup;
  }
}
