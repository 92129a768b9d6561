/*
 * Listens to its layer for the view's world reference. When the layer moves between a 2D view and
 * a 3D view (one with a geocentric reference), it appends the suffix to the label or strips it
 * again, and the tooltip follows the same flag.
 */
package com.luciad.internal.samples.lightspeed.grid;

import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Marks the label of a layer that can only be shown in 2D views: while the layer is in a 3D view,
 * its label carries the given suffix, and {@link #getToolTipText()} says why.
 * <p>
 * The layer must fire its view's world reference ("ViewXYZWorldReference") as the Lightspeed grid
 * layers do.
 */
public class TwoDOnlyLayerLabel implements PropertyChangeListener {

  private final ILspLayer layer;
  private final String suffix;
  private final String toolTipText;
  /**
   * Starts false, so the label as given is taken as the 2D label, and the suffix is only added on
   * the first geocentric reference.
   */
  private boolean in3D = false;

  public TwoDOnlyLayerLabel(ILspLayer aLayer, String aSuffix, String aToolTipText) {
    layer = aLayer;
    suffix = aSuffix;
    toolTipText = aToolTipText;
    aLayer.addPropertyChangeListener(this);
  }

  /**
   * Returns the explanation for the suffix, while the layer is in a 3D view; else {@code null}.
   */
  public String getToolTipText() {
    return in3D ? toolTipText : null;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (!"ViewXYZWorldReference".equals(aEvent.getPropertyName())) {
      return;
    }
    boolean now3D = aEvent.getNewValue() instanceof ILcdGeocentricReference;
    // Acts only when the mode changes, so repeated events with the same kind of reference never
    // append the suffix twice.
    if (now3D != in3D) {
      in3D = now3D;
      String label = layer.getLabel();
      // Stripping drops the suffix and the space before it: "Grid (2D)" with suffix "(2D)" loses 4
      // + 1 characters and becomes "Grid".
      layer.setLabel(in3D ? label + " " + suffix : label.substring(0, label.length() - suffix.length() - 1));
    }
  }
}
