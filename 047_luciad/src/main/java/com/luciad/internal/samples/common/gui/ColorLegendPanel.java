/*
 * Lays out a vertical list of color legend rows, fill entries followed by boundary entries, each
 * row a ColorLegendEntry. The three constructors chain: the shortest adds no boundary entries, the
 * middle one reuses each name as its tooltip, and the last merges the fill and boundary arrays
 * into single name, color and tooltip arrays. The list sits at the top of a BorderLayout with glue
 * below, so the rows keep their preferred height.
 */
package com.luciad.internal.samples.common.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;

public class ColorLegendPanel extends JPanel {

  /**
   * Read by each ColorLegendEntry while it is built, to choose its opacity and label type.
   */
  final boolean translucent;

  public ColorLegendPanel( String[] aNames,
                           Color[] aColors,
                           boolean aTranslucent ) {
    this( aNames,
          aColors,
          new String[0],
          new Color[0],
          aTranslucent,
          false );
  }

  public ColorLegendPanel( String[] aFillNames,
                            Color[] aFillColors,
                            String[] aBoundaryNames,
                            Color[] aBoundaryColors,
                            boolean aTranslucent,
                            boolean aFillExpandsAll ) {
    this( aFillNames,
          aFillColors,
          aFillNames,
          aBoundaryNames,
          aBoundaryColors,
          aBoundaryNames,
          aTranslucent,
          aFillExpandsAll );
  }

  public ColorLegendPanel( String[] aFillNames,
                            Color[] aFillColors,
                            String[] aFillTooltips,
                            String[] aBoundaryNames,
                            Color[] aBoundaryColors,
                            String[] aBoundaryTooltips,
                            boolean aTranslucent,
                            boolean aFillExpandsAll ) {
    translucent = aTranslucent;
    setOpaque( false );

    // Merged arrays are sized by the color counts but filled at offsets taken from the fill name
    // and tooltip counts, so each name and tooltip array must be as long as its color array for
    // the rows to line up.
    String[] names = new String[aFillColors.length + aBoundaryColors.length];
    System.arraycopy( aFillNames, 0, names, 0, aFillNames.length );
    System.arraycopy( aBoundaryNames, 0, names, aFillNames.length, aBoundaryNames.length );

    Color[] colors = new Color[aFillColors.length + aBoundaryColors.length];
    System.arraycopy( aFillColors, 0, colors, 0, aFillColors.length );
    System.arraycopy( aBoundaryColors, 0, colors, aFillColors.length, aBoundaryColors.length );

    String[] tooltips = new String[names.length];
    System.arraycopy( aFillTooltips, 0, tooltips, 0, aFillTooltips.length );
    System.arraycopy( aBoundaryTooltips, 0, tooltips, aFillTooltips.length, aBoundaryTooltips.length );

    // With no colors this is a GridLayout of 0 rows and 1 column, which leaves an empty list.
    JPanel legendListPanel = new JPanel( new GridLayout( colors.length, 1, 0, 2 ) );
    legendListPanel.setBorder( BorderFactory.createEmptyBorder( 0 , 5, 0, 5 ) );
    if ( aTranslucent ) {
      // Black at alpha 70 of 255 darkens what lies under the list without hiding it.
      legendListPanel.setBackground( new Color( 0x00, 0x00, 0x00, 70 ) );
    }
    // Rows are added in reverse, putting boundary entries above fill entries; with 2 fill colors
    // and 1 boundary color the rows come out as index 2, 1, 0.
    if ( aFillExpandsAll ) {
      for ( int i = colors.length - 1; i >= 0 ; --i ) {
        legendListPanel.add( new ColorLegendEntry( this, colors[ i ], names[ i ], tooltips[ i ] ) );
      }
    }
    else {
      for ( int i = 0; i < colors.length; ++i ) {
        legendListPanel.add( new ColorLegendEntry( this, colors[ i ], names[ i ], tooltips[ i ] ) );
      }
    }

    JPanel northPanel = new JPanel( new BorderLayout() );
    northPanel.add( "North", legendListPanel );
    if ( aTranslucent ) {
      northPanel.setOpaque( false );
    }
    northPanel.add( "Center", Box.createGlue() );

    setLayout( new BorderLayout() );
    add( "Center", northPanel );
  }
}
