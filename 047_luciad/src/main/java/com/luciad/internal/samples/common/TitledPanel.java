/*
 * Lays out a panel with a title label on the left spanning three rows, and to its right a
 * one-pixel separator line between two stretching glue cells. setTitle replaces the label text and
 * fires a "title" property change that carries the previous text.
 */
package com.luciad.internal.samples.common;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TitledPanel extends JPanel {

  private final JLabel titleLabel;

  public TitledPanel( String title ) {
    super( new GridBagLayout() );

    titleLabel = new TitleLabel( this, title );

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0;
    c.weighty = 1;
    c.gridwidth = 1;
    c.gridheight = 3;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets( 0, 0, 0, 0 );

    add( titleLabel, c );

    c.gridx++;
    c.gridy = 0;
    c.weightx = 1;
    // The glue weights, 0.6 here and 0.4 below, share out spare height so the separator sits a
    // little below the vertical middle.
    c.weighty = 0.6;
    c.gridheight = 1;
    c.insets = new Insets( 0, 0, 0, 0 );

    add( Box.createVerticalGlue(), c );

    c.gridy++;
    c.weighty = 0;
    // The 4-pixel left inset keeps the separator line from touching the title label.
    c.insets = new Insets( 0, 4, 0, 0 );

    JPanel separator = new JPanel();
    // Zero preferred width, but fill BOTH and weightx 1 stretch it across the column, while height
    // 1 makes it a one-pixel line.
    separator.setPreferredSize( new Dimension( 0, 1 ) );
    separator.setBackground( UiColors.panelBackground() );
    add( separator, c );

    c.gridy++;
    c.weighty = 0.4;

    add( Box.createVerticalGlue(), c );


  }

  public void setTitle( String title ) {
    String oldValue = titleLabel.getText();
    titleLabel.setText( title );
    // Component.firePropertyChange sends nothing when the old and new titles are equal and both
    // non-null.
    firePropertyChange( "title", oldValue, title );
  }
}
