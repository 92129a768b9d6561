/*
 * Builds one legend row: a 40 by 20 color icon on the left and the name on the right, with the
 * same tooltip on both.
 */
package com.luciad.internal.samples.common.gui;

import com.luciad.internal.samples.common.HaloLabel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

class ColorLegendEntry extends JPanel {
  final JLabel colorIconLabel;
  final JLabel textLabel;
  final ColorIcon colorIcon;
  final ColorLegendPanel owner;

  ColorLegendEntry( ColorLegendPanel owner, Color aColor, String aName, String aTooltip ) {
    this.owner = owner;

    // A translucent legend leaves the row unpainted so the tinted list background shows through,
    // and the text then uses a HaloLabel.
    if ( owner.translucent ) {
      setOpaque( false );
    }

    colorIconLabel = new JLabel();
    colorIcon = new ColorIcon( 40, 20, aColor );
    colorIconLabel.setIcon( colorIcon );
    textLabel = owner.translucent ? new HaloLabel( aName ) : new JLabel( aName );
    colorIconLabel.setToolTipText( aTooltip );
    // Both labels pass their mouse events up to the nearest ancestor that has mouse listeners, so
    // clicks on a row reach whatever listens on the legend.
    colorIconLabel.addMouseListener( new EventForwarder() );
    textLabel.setToolTipText( aTooltip );
    textLabel.addMouseListener( new EventForwarder() );

    setLayout( new BorderLayout( 5, 0 ) );
    add( "West", colorIconLabel );
    add( "Center", textLabel );
  }
}
