package com.luciad.internal.util.collections;

import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.collections.ILcdCollection;
import com.luciad.util.collections.ILcdCollectionListener;
import com.luciad.util.collections.TLcdCollectionEvent;
import com.luciad.view.ILcdLayer;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * <p/>
 * An {@link com.luciad.util.collections.ILcdCollection} that contains the elements that are selected on a given
 * {@link com.luciad.view.ILcdLayer}. Changes to this collection are applied to the selection of the layer, and
 * selection changes of the layer are fired as collection events.
 * <p/>
 * The following table shows how the collection actions map to actions on the {@link ILcdLayer}:
 * <pre>
 * Collection Action                                Layer Action
 * -----------------------------------------------  ------------------------------------------------------------------
 * addAll(Collection&lt;?&gt; aCollection)              for all objects in aCollection: ILcdLayer.selectObject(obj,true,1)
 * add(Object aObject)                              ILcdLayer.selectObject(obj,true,0)
 * removeAll(Collection&lt;?&gt; aCollection)           for all objects in aCollection: ILcdLayer.selectObject(obj,false,1)
 * remove(Object aObject)                           ILcdLayer.selectObject(obj,false,0)
 * retainAll(Collection&lt;?&gt; aCollection)           call 'removeAll' with all objects in the selected collection which are
 *                                                  not in aCollection.
 * clear()                                          ILcdLayer.clearSelection(0)
 * size()                                           ILcdLayer.getSelectionCount()
 * isEmpty()                                        size()==0
 * contains()                                       ILcdLayer.isSelected(aObject)
 *
 * </pre>
 * <br>
 */
public class TLinSelectedCollection extends AbstractCollection<Object> implements ILcdCollection<Object> {

  /**
   * Selection state is held by the layer itself; this collection keeps no copy of the selected
   * elements.
   */
  private final ILcdLayer layer;
  private final CollectionListenerList<Object> collectionListeners = new CollectionListenerList<Object>();

    /**
     * Creates a new instance.
     *
     * @param aLayer The layer for which this instance operates.
     */
  public TLinSelectedCollection( ILcdLayer aLayer ) {
    layer = aLayer;
    // The listener stays registered with the layer as long as the layer lives, and events are
    // forwarded as collection events.
    layer.addSelectionListener( new SelectionListener() );
  }


  @Override
  public int size() {
    return layer.getSelectionCount();
  }

  @Override
  public boolean contains( Object o ) {
    return layer.isSelected( o );
  }

  @Override
  public Iterator<Object> iterator() {
    // Iterates the layer's live selection enumeration; changing the selection while iterating
    // depends on that enumeration's behavior.
    return new EnumerationIterator( (Enumeration<?>) layer.selectedObjects() );
  }

  @Override
  public boolean add( Object aObject ) {
    // Checked first so the layer is only asked to select new elements and the return value follows
    // the Collection contract.
    boolean selected = layer.isSelected( aObject );
    if ( !selected ) {
      layer.selectObject( aObject, true, 0 );
      return true;
    }
    return false;
  }

  @Override
  public boolean remove( Object aObject ) {
    boolean selected = layer.isSelected( aObject );
    if ( selected ) {
      layer.selectObject( aObject, false, 0 );
      return true;
    }
    return false;
  }

    @Override
    public boolean addAll(Collection<?> aCollection) {
        boolean result = false;
        for (Object element : aCollection) {
            boolean selected = layer.isSelected(element);
            if (!selected) {
                // Passing 1 makes the layer hold back the event, so all changes arrive together
                // when fireCollectedSelectionChanges is called after the loop.
                layer.selectObject(element, true, 1);
                result = true;
            }
        }
        // Fire the collected events.
        layer.fireCollectedSelectionChanges();
        return result;
    }

  @Override
  public boolean removeAll( Collection<?> aCollection ) {
    boolean result = false;
    for ( Object element : aCollection) {
      boolean selected = layer.isSelected( element );
      if ( selected ) {
        // Held back like in addAll and sent in one batch after the loop.
        layer.selectObject( element, false, 1 );
        result = true;
      }
    }
    // Fire the collected events.
    layer.fireCollectedSelectionChanges();
    return result;
  }


  @Override
  public boolean retainAll( Collection<?> aCollection ) {

    // Collected first and removed afterwards, so the selection is not changed while the layer's
    // enumeration is still being read.
    List<Object> elementsToRemove = new ArrayList<Object>();
    for ( Enumeration<?> en = layer.selectedObjects(); en.hasMoreElements(); ) {
      Object element = en.nextElement();

      if ( aCollection.contains(element) == false ) {
        elementsToRemove.add( element );
      }
    }
      
    return removeAll( elementsToRemove );
  }


  @Override
  public void clear() {
    // Passing 0 makes the layer send the selection change right away.
    layer.clearSelection( 0 );
  }


  @Override
  public void addCollectionListener(ILcdCollectionListener<Object> l) {
    collectionListeners.addCollectionListener(l);
  }

  @Override
  public void removeCollectionListener(ILcdCollectionListener<Object> l) {
    collectionListeners.removeCollectionListener(l);
  }


  private void fireElementAdded(final Object aObject, final boolean aIsAdjusting) {
    collectionListeners.fireEvent(new TLcdCollectionEvent<Object>(TLinSelectedCollection.this, TLcdCollectionEvent.Type.ELEMENT_ADDED, aObject, aIsAdjusting));
  }

  private void fireElementRemoved(final Object aObject, final boolean aIsAdjusting) {
    collectionListeners.fireEvent(new TLcdCollectionEvent<Object>(TLinSelectedCollection.this, TLcdCollectionEvent.Type.ELEMENT_REMOVED, aObject, aIsAdjusting));
  }


  /**
   * Turns one layer selection event into one collection event per element. Every event except the
   * last is marked as adjusting, so listeners can wait for the end of the batch.
   */
  private class SelectionListener implements ILcdSelectionListener {
    @Override
    public void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
      Enumeration<?> selected = aSelectionEvent.selectedElements();
      Enumeration<?> deselected = aSelectionEvent.deselectedElements();

      while (selected.hasMoreElements()) {
        Object o = selected.nextElement();
        // The deselected elements are checked too, because the removal events still follow after
        // the last added element.
        fireElementAdded(o, selected.hasMoreElements() || deselected.hasMoreElements());
      }

      while (deselected.hasMoreElements()) {
        Object o = deselected.nextElement();
        // Only the last removed element, or the last added one when nothing was removed, is sent
        // with adjusting set to false.
        fireElementRemoved(o, deselected.hasMoreElements());
      }
    }
  }

  private class EnumerationIterator implements Iterator<Object> {
    private final Enumeration<?> enumeration;

    public EnumerationIterator(Enumeration<?> aEnumeration) {
      enumeration = aEnumeration;
    }

    @Override
    public boolean hasNext() {
      return enumeration.hasMoreElements();
    }

    @Override
    public Object next() {
      return enumeration.nextElement();
    }

    @Override
    public void remove() {
      // Removing through the iterator is not supported; use remove(Object) on the collection.
      throw new UnsupportedOperationException(); 
    }
  }

}
