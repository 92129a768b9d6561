/*
 * Layered pane that stretches the given map over its full extent on layer -1, below components
 * added later on the default layer 0.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.swing.TLcdOverlayLayout;

import java.awt.Container;

import javax.swing.JLayeredPane;

public class OverlayMapPane extends JLayeredPane {
  public OverlayMapPane( final Container aMap ) {
    setLayout( new TLcdOverlayLayout() );
    add( aMap, TLcdOverlayLayout.Location.FULL_EXTENT );
    setLayer( aMap, -1 );
  }
}
