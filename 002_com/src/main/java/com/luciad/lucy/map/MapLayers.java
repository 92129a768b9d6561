package com.luciad.lucy.map;

import com.luciad.util.ILcdPropertyChangeSource;

import java.util.List;

/**
 * Manages a list of {@link MapComponent2 map components}.
 */
public interface MapLayers extends ILcdPropertyChangeSource {

  /**
   * Adds a listener that is notified of changes to the views.
   */
  void addListener(MapViewListener aListener);

  void removeListener(MapViewListener aListener);

  int getViewCount();

  MapComponent2 getView(int i);

  /**
   * Returns an unmodifiable view of the current view list.
   */
  default List<MapComponent2> getViewList() {
    // Returns a new adapter on each call. It reads through to getView and getViewCount, so it
    // follows later changes, and as an AbstractList it rejects modification.
    return new MapViewListAdapter(this);
  }

  /**
   * Adds a view.
   *
   * @param aMapComponent the view to add.
   */
  void addView(MapComponent2 aMapComponent);

  void removeView(MapComponent2 aMapComponent);

  MapComponent2 getActiveView();

  /**
   * Selects the given view.
   *
   * @param aMapComponent the view to be selected
   * @see #addView(MapComponent2)
   */
  void selectView(MapComponent2 aMapComponent);
}
