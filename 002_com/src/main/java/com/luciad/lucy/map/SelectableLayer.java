package com.luciad.lucy.map;

/**
 * A layer that can be selectable or not.
 *
 * @see Snappable
 */
public interface SelectableLayer extends MapLayerBase {

  /**
   * Returns if the layer is visible to selectors and properties editors.
   *
   * @return <code>true</code> if the SelectableLayer should be selected by the GUI; <code>false</code> otherwise.
   */
  public boolean isLayerSelectable();
}
