/*
 * Stacks overlay components on top of a map view. The view fills the whole panel and is added
 * first. Every later add without an index is inserted at index 0, the front of the Swing z-order,
 * so buttons and logos paint above the map.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.swing.TLcdOverlayLayout;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Panel that shows a map view over its full extent, with the components added to it (buttons,
 * logos, ...) laid out on top of the map by a {@link TLcdOverlayLayout}.
 */
public class MapOverlayPanel extends JPanel {

  /**
   * Kept so that addImpl can tell the view apart from the overlaid components.
   */
  private final Component view;

  /**
   * Creates a panel showing the given map view component.
   *
   * @param aView the map view component, shown over the full extent of the panel, behind the
   *              other components
   */
  public MapOverlayPanel(Component aView) {
    super(new TLcdOverlayLayout());
    view = aView;
    add(aView, TLcdOverlayLayout.Location.FULL_EXTENT);
  }

  /**
   * Components added without an index go in front of the components already present, so that
   * they are painted on top of the map view.
   */
  @Override
  protected void addImpl(Component aComponent, Object aConstraints, int aIndex) {
    // The view itself is excluded, so it is appended at the back. An explicit index is passed
    // through unchanged.
    super.addImpl(aComponent, aConstraints, aIndex == -1 && aComponent != view ? 0 : aIndex);
  }

  /**
   * The overlaid components overlap the map view, so Swing must paint all children.
   */
  @Override
  public boolean isOptimizedDrawingEnabled() {
    return false;
  }
}
