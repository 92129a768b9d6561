package com.luciad.internal.lucy.addons.modelreference;

import java.awt.event.ActionEvent;

import javax.swing.JList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Event handler for AbstractReferenceListChooser objects.
 */
class ReferenceListListener extends ReferenceListEventHandler implements ListDataListener, ListSelectionListener {

  final AbstractReferenceListChooser owner;

  ReferenceListListener( AbstractReferenceListChooser owner ) {
    this.owner = owner;
  }

  @Override
  public void valueChanged( ListSelectionEvent e ) {
    JList list = ( (JList) owner.contentComponent );
    int index = list.getSelectedIndex();
    // A cleared selection sets the owner's element to null.
    owner.aSelectedElement = index != -1 ? list.getModel().getElementAt( index ) : null;
    owner.refreshCustomizer();
  }

  public void actionPerformed( ActionEvent e ) {
    // The event argument is unused, so null is passed.
    valueChanged( null );
  }

  public void intervalAdded( ListDataEvent e ) {
    contentsChanged( null );
  }

  public void intervalRemoved( ListDataEvent e ) {
    contentsChanged( null );
  }

  /**
   * All data events end here; reselecting through setSelectedElement moves the JList index to the
   * element's new position.
   */
  public void contentsChanged( ListDataEvent e ) {
    //Keep the selected element if it is still in the list, its position may have changed
    if ( owner.listModel.indexOf( owner.aSelectedElement ) != -1 ) {
      owner.setSelectedElement( owner.aSelectedElement );
    }
    //Otherwise select the first element, or nothing if the list is empty
    else if ( owner.listModel.getSize() != 0 ) {
      owner.setSelectedElement( owner.listModel.getElementAt( 0 ) );
    }
    else {
      owner.setSelectedElement( null );
    }
  }
}
