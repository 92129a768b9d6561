/*
 * Holds the view state that network link requests carry and fills it into view format templates.
 * setView stores the bounds and pixel size and notifies property listeners, which dynamic models
 * use to reload onStop network links. format replaces the bracketed placeholders with the current
 * values.
 */
package com.luciad.format.kml22.model;

import com.luciad.shape.ILcdBounds;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The view parameters that network links with a view format send along: the longitude-latitude
 * bounds of the view and its size in pixels. A view parameters updater keeps them up to date.
 */
public class TLcdKML22Parameters {

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private ILcdBounds fViewBounds;
  private int fWidth;
  private int fHeight;

  /**
   * @return the longitude-latitude bounds of the view, or null before the first update
   */
  public ILcdBounds getViewBounds() {
    return fViewBounds;
  }

  /**
   * Sets the bounds and size of the view; fires a "viewBounds" change.
   */
  public void setView(ILcdBounds aViewBounds, int aWidth, int aHeight) {
    ILcdBounds old = fViewBounds;
    fViewBounds = aViewBounds;
    fWidth = aWidth;
    fHeight = aHeight;
    // Only the bounds are reported. PropertyChangeSupport skips the event when the old and new
    // bounds are equal and non-null, so a change of size alone, with the same bounds, fires
    // nothing.
    fPropertyChangeSupport.firePropertyChange("viewBounds", old, aViewBounds);
  }

  /**
   * @return the view format with its parameters ([bboxWest], [bboxSouth], [bboxEast], [bboxNorth],
   * [horizPixels], [vertPixels]) filled in
   */
  public String format(String aViewFormat) {
    ILcdBounds bounds = fViewBounds;
    if (bounds == null) {
      // Before the first setView the template is returned unchanged, placeholders included.
      return aViewFormat;
    }
    // East and north are location plus size. For example, location (2, 48) with width 3 and height
    // 1 gives west 2.0, south 48.0, east 5.0 and north 49.0.
    return aViewFormat.replace("[bboxWest]", String.valueOf(bounds.getLocation().getX()))
                      .replace("[bboxSouth]", String.valueOf(bounds.getLocation().getY()))
                      .replace("[bboxEast]", String.valueOf(bounds.getLocation().getX() + bounds.getWidth()))
                      .replace("[bboxNorth]", String.valueOf(bounds.getLocation().getY() + bounds.getHeight()))
                      .replace("[horizPixels]", String.valueOf(fWidth))
                      .replace("[vertPixels]", String.valueOf(fHeight));
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }
}
