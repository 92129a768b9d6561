/*
 * Replaces null or empty text with a non-breaking space before display.
 */
package com.luciad.internal.lucy.util.connections.layers;

import javax.swing.JEditorPane;

class NonEmptyEditorPane extends JEditorPane {

  @Override
  public void setText( String t ) {
    super.setText( DetailsPanel.nonEmpty( t ) );
  }
}
