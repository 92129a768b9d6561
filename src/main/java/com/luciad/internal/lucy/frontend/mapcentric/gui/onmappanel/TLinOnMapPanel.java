package com.luciad.internal.lucy.frontend.mapcentric.gui.onmappanel;

import com.luciad.internal.samples.lucy.frontend.mapcentric.gui.onmappanel.OnMapPanelBase;

import javax.swing.JComponent;

/**
 * On top of an {@link com.luciad.lucy.map.ILcyMapComponent}, this panel
 * provides an overlay panel that can hold a specified user content component.
 */
public class TLinOnMapPanel extends OnMapPanelBase {

  /**
   * @param aUserContent The user content component.
   */
  public TLinOnMapPanel(JComponent aUserContent) {
    // The user content is passed straight to the base class, which builds the overlay around it.
    super(aUserContent);
  }

}
