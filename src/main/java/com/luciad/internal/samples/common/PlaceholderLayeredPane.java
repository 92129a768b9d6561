package com.luciad.internal.samples.common;

import java.awt.Dimension;

import javax.swing.JLayeredPane;
import javax.swing.text.JTextComponent;

class PlaceholderLayeredPane extends JLayeredPane {

  final JTextComponent component;

  /**
   * Creates a PlaceHolderLayeredPane on top of the given JTextComponent.
   */
  PlaceholderLayeredPane( JTextComponent component ) {
    this.component = component;
  }

  /**
   * Returns the preferred width of the text component combined with the preferred height of this layered pane.
   */
  @Override
  public Dimension getPreferredSize() {
    // Use the height of the super class, but the width of the editor field.
    Dimension result = super.getPreferredSize();
    Dimension componentPreferredSize = component.getPreferredSize();
    // Width comes from the editor, so a wide label does not widen the pane.
    Dimension dimension = new Dimension( componentPreferredSize.width, result.height );
    return dimension;
  }
}
