/*
 * JLabel marked as UIResource, keeping a reference to the label table that created it.
 */
package com.luciad.gui.swing;

import javax.swing.JLabel;
import javax.swing.plaf.UIResource;

class TickLabel extends JLabel implements UIResource {
  final LabelTable table;

  public TickLabel( LabelTable table, String label, int alignment ) {
    super( label, alignment );
    this.table = table;
  }

}
