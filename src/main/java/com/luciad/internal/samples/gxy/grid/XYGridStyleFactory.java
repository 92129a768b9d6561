/*
 * Keeps one GridPainter for its whole life and builds styles from it through
 * DefaultXYGridStyleFactory. The current-settings style reads that shared painter, while the
 * default styles use a fresh painter and so ignore any edits.
 */
package com.luciad.internal.samples.gxy.grid;

import com.luciad.view.map.TLcdXYGridStyle;

/**
 * Holds the line and label settings of an XY grid (a {@link GridPainter}, which the grid
 * customizers edit and which fires a property change per edit) and creates the XY grid styles
 * that follow them.
 */
public class XYGridStyleFactory {

  /**
   * Created once and never replaced, so listeners added through getGridPainter stay attached to
   * the settings that createGridStyle reads.
   */
  private final GridPainter gridPainter = new GridPainter();

  /**
   * @return the settings that {@link #createGridStyle()} reads; listeners added to it are told of
   * every change, after which a new style can be created.
   */
  public GridPainter getGridPainter() {
    return gridPainter;
  }

  /**
   * @return a grid style with the current settings of {@link #getGridPainter()}.
   */
  public TLcdXYGridStyle createGridStyle() {
    return new DefaultXYGridStyleFactory(gridPainter).createXYGridStyle();
  }

  /**
   * @return a grid style with the default settings, whatever the current settings are.
   */
  public TLcdXYGridStyle createDefaultStyle() {
    return new DefaultXYGridStyleFactory().createXYGridStyle();
  }

  /**
   * @return a style that holds only the default overlay label settings.
   */
  public TLcdXYGridStyle createDefaultOverlayLabelStyle() {
    return new DefaultXYGridStyleFactory().createOverlayLabelStyle();
  }
}
