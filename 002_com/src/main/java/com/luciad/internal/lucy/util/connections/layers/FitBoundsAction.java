/*
 * Zooms the details map to its bounds layer, fitting it into the central 80% of the map's current
 * size. For example, a 500 by 300 map gives the target rectangle (50, 30, 400, 240), with
 * fractions truncated.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.gui.ALcdAction;
import com.luciad.view.gxy.LayerFitter;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

class FitBoundsAction extends ALcdAction {

  final DetailsPanel details;

  FitBoundsAction( DetailsPanel details ) {
    this.details = details;
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    new LayerFitter( details.map ).fit(
        details.view,
        details.map,
        new Rectangle(
            Double.valueOf( details.map.getWidth() * 0.1 ).intValue(),
            Double.valueOf( details.map.getHeight() * 0.1 ).intValue(),
            Double.valueOf( details.map.getWidth() * 0.8 ).intValue(),
            Double.valueOf( details.map.getHeight() * 0.8 ).intValue()
        )
    );
  }
}
