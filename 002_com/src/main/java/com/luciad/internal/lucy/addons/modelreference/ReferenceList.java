/*
 * Implements a JList whose setSelectedValue matches elements by identity instead of equals,
 * scanning the model from the start. A null value, or a value not present in the model, clears the
 * selection.
 */
package com.luciad.internal.lucy.addons.modelreference;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A JList with knowledge of the AbstractReferenceListChooser
 */
class ReferenceList extends JList {

  final AbstractReferenceListChooser owner;

  ReferenceList( AbstractReferenceListChooser owner, ListModel model ) {
    super( model );
    this.owner = owner;
  }

  @Override
  public void setSelectedValue( Object anObject, boolean shouldScroll ) {
    if ( anObject == null ) {
      setSelectedIndex( -1 );
    }
    else if ( anObject != getSelectedValue() ) {
      final ListModel dataModel = getModel();
      final int size = dataModel.getSize();
      for ( int i = 0; i < size; ++i ) {
        // Identity comparison, so an equal but distinct object does not match and clears the
        // selection.
        if ( anObject == dataModel.getElementAt( i ) ) {
          setSelectedIndex( i );
          if ( shouldScroll ) {
            ensureIndexIsVisible( i );
          }
          repaint();
          return;
        }

      }
      setSelectedIndex( -1 );
    }
    repaint();
  }
}
