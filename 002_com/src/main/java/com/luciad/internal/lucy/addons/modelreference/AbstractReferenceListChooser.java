/*
 * Shows the chooser's elements in a single-selection ReferenceList that is backed by the model
 * from createListModel. One listener object handles both the selection events and the model's data
 * events. The filter text is stored here and read by the list model when it refreshes.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionListener;

/**
 * Abstract superclass for the reference choosers that show their elements in a list.
 */
abstract class AbstractReferenceListChooser extends AbstractReferenceChooser {

  protected String filterText = "";

  public AbstractReferenceListChooser() {
    // The listener must exist before the list so it can be registered for both selection and data
    // events.
    this.listener = new ReferenceListListener( this );
    this.setLayout( new BorderLayout() );
    // Called from this constructor, so a subclass override runs before the subclass's own field
    // initializers.
    this.listModel = createListModel();
    this.contentComponent = new ReferenceList( this, listModel );
    JList list = (JList) contentComponent;
    list.getSelectionModel().addListSelectionListener( (ListSelectionListener) listener );
    list.getModel().addListDataListener( (ListDataListener) this.listener );
    list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
  }

  @Override
  public ListCellRenderer getCellRenderer2() {
    return ( (JList) contentComponent ).getCellRenderer();
  }

  @Override
  public void setCellRenderer2( ListCellRenderer cellRenderer ) {
    ( (JList) contentComponent ).setCellRenderer( cellRenderer );
  }

  @Override
  public void setSelectedElement( Object element ) {
    aSelectedElement = element;
    JList list = (JList) contentComponent;
    // The listener is detached while selection is set programmatically, so valueChanged cannot
    // overwrite aSelectedElement or refresh the customizer twice.
    list.getSelectionModel().removeListSelectionListener( (ListSelectionListener) listener );
    // Selection is cleared first, so an element filtered out of the model leaves nothing selected
    // while aSelectedElement keeps the requested value.
    list.setSelectedIndex( -1 );
    int index = listModel.indexOf( element );
    if ( index != -1 ) {
      list.setSelectedIndex( index );
      // indexOf matches by equals, so an equal but distinct object is replaced by the model's own
      // instance.
      aSelectedElement = listModel.getElementAt( index );
      ( (JList) contentComponent ).ensureIndexIsVisible( index );
    }
    refreshCustomizer();
    list.getSelectionModel().addListSelectionListener( (ListSelectionListener) this.listener );
  }

  /**
   * Instantiates the ListModel which will be used in the JList.
   */
  protected abstract FilterableReferenceListModel createListModel();

  public String getFilterText() {
    return filterText;
  }

  public void setFilterText( String filterText ) {
    // Null becomes the empty string, which every search text contains, so all elements pass.
    if ( filterText == null ) {
      this.filterText = "";
    }
    else {
      this.filterText = filterText;
    }
    // The refresh re-applies the filter text and notifies the list.
    listModel.refresh();
  }
}
