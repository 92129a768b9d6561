package com.luciad.internal.lucy.addons.modelreference;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * An abstract list model, supplied with convenience methods
 * to work with lists and triggering list events.
 */
public abstract class ReferenceListModel extends AbstractListModel {

  protected List backingList = new ArrayList();

  protected ReferenceListModel() {
  }

  /**
   * The list is kept, not copied, and rebuildElements may reorder it in place, so the caller's
   * list changes too.
   */
  public void setElements( List list ) {
    backingList = list;
    rebuildElements();
    refresh();
  }

  /**
   * Sets the comparator which is used to determine the elements in the list and their order.
   */
  public abstract void setComparator( Comparator comparator );

  protected abstract void rebuildElements();

  /**
   * These read the full backing list; subclasses that override them present a different view.
   */
  public int getSize() {
    return backingList.size();
  }

  public int indexOf( Object obj ) {
    return backingList.indexOf( obj );
  }

  public Object getElementAt( int index ) {
    return backingList.get( index );
  }

  /**
   * Updates the display
   */
  public abstract void refresh();

}
