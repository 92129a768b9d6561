package com.luciad.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdSelectionSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents a layer in the view.
 * Each layer typically shows or holds the objects of a certain model.
 * A layer is a property change source that notifies its listeners of changes in all its properties.
 * This means all properties have an associated getter or setter method that
 * changes or retrieves the value of that property and fires a {@link java.beans.PropertyChangeEvent} to notify all of its listeners.
 */
public class TLcdLayer implements ILcdLayer {

  /**
   * The logger is static and shared by every layer, so the trace setters replace it for all
   * instances and isTraceOn reports that shared state.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdLayer.class.getName() );

  private ILcdModel model;
  private ILcdFilter filter;
  /**
   * Registered on ILcdChangeSource filters through a weak reference, so a long-lived filter does
   * not keep this layer reachable.
   */
  private WeakChangeListener filterListener = new WeakChangeListener( this );
  private String label = "no_name";
  private boolean visible = true;
  private boolean editable = false;
  private boolean selectable = true;
  /**
   * Notification walks a clone of this vector, so listeners may add or remove listeners while an
   * event is being delivered.
   */
  @SuppressWarnings("IncomparableTypeInspection")
  Vector<PropertyChangeListener> propertyChangeListeners = new Vector<PropertyChangeListener>();
  private TLcdSelectionSupport selectionSupport;
  private boolean selectableSupported = true;

  private boolean selectionTraceOn = false;

  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * An empty layer constructor.
   * Current label is set to "no_name".
   */
  public TLcdLayer() {
  }

  /**
   * Constructs a layer with the specified label attached to it.
   *
   * @param aLabel the label of the layer.
   */
  public TLcdLayer( String aLabel ) {
    // The label may be null; setLabel and toString both handle that.
    label = aLabel;
  }

  /**
   * Constructs a layer for the specified model with the specified label attached
   * to it.
   *
   * @param aModel the model associated with this layer.
   * @param aLabel the label of the layer.
   */
  public TLcdLayer( ILcdModel aModel, String aLabel ) {
    label = aLabel;
    // Field initializers, including modelListener, run before any constructor body, so the
    // listener already exists when replaceModel registers it.
    replaceModel(aModel);
  }

  /**
   * Registers a new listener that is interested in receiving property change events from this layer.
   * <p/>
   * <b>Remark:</b> Property changes that are fired by this layer are done so <b>synchronously</b>.
   *
   * @param aPropertyChangeListener the listener to add.
   *
   * @see java.beans.PropertyChangeEvent
   */
  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    propertyChangeListeners.addElement( aPropertyChangeListener );
  }

  /**
   * Removes the listeners from the property change listener list.
   *
   * @param aPropertyChangeListener the listener to remove.
   */
  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    propertyChangeListeners.removeElement( aPropertyChangeListener );
  }

  /**
   * Notifies all PropertyChangeListeners about the occurred change.
   * This method will be called in the methods that manipulate the
   * properties of this layer.
   */
  public void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
    // Dispatch uses a snapshot, so listeners added or removed during delivery only affect later
    // events. Delivery is synchronous, and an exception from one listener stops delivery to the
    // remaining ones.
    Vector listeners = (Vector) propertyChangeListeners.clone();
    Enumeration e = listeners.elements();
    while ( e.hasMoreElements() ) {
      PropertyChangeListener listener = (PropertyChangeListener) e.nextElement();
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Firing PropertyChangeEvent[" + aPropertyChangeEvent.getPropertyName() + "] on: " + listener );
      }
      listener.propertyChange( aPropertyChangeEvent );
    }
  }

  /**
   * Returns the model associated with the layer.
   */
  @Override
  public ILcdModel getModel() {
    return model;
  }

  /**
   * Sets the model of a layer.
   * If another model was set before, the selection is cleared first.
   * The PropertyChangeListeners are notified of the new model.
   *
   * @param aModel the model to be associated with the layer.
   */
  public void setModel( ILcdModel aModel ) {
    replaceModel( aModel );
  }


  /**
   * Notifies all PropertyChangeListeners that this layer has changed,
   * using an event with an empty property name.
   */
  public void invalidate() {
    // An empty property name with null old and new values signals a general change of the layer.
    firePropertyChangeEvent( new PropertyChangeEvent( this, "", null, null ) );
  }

  /**
   * Exchanges the layer model by the given aModel and notifies all the listeners.
   */
  private void replaceModel(ILcdModel aModel) {
    // Nothing is unregistered when the same model is passed again, but addModelListener still runs
    // below and the "model" event is still fired.
    if (model != null && model != aModel) {
      // The old model is replaced. First clear the selection.
      clearSelection( 0 );

      // If the model is already assigned, remove the current model listener.
      model.removeModelListener( modelListener );
    }

    ILcdModel old_value = model;
    model = aModel;
    if (model != null) {
      model.addModelListener( modelListener );
    }
    // This event is fired even when the old and new model are identical, because no equality check
    // is done here.
    PropertyChangeEvent event = new PropertyChangeEvent( this, "model", old_value, aModel );
    firePropertyChangeEvent( event );

  }

  /**
   * The registered model listener.
   */
  static class WeakModelListener implements ILcdModelListener {

    private WeakReference<TLcdLayer> layerRef;

    public WeakModelListener(TLcdLayer aLayer) {
      layerRef = new WeakReference<TLcdLayer>(aLayer);
    }

    @Override
    public void modelChanged( TLcdModelChangedEvent aModelChangedEvent ) {
      TLcdLayer layer = layerRef.get();
      if(layer != null) {
        // Bit 8 of the event code takes precedence. When it is set, bit 4 is not inspected.
        if ( ( aModelChangedEvent.getCode() & 8 ) != 0 ) {
          if ( layer.getSelectionCount() > 0 ) {
            layer.clearSelection( 0 );
          }
        }
        else if ( ( aModelChangedEvent.getCode() & 4 ) != 0 ) {
          boolean fire_event = false;
          for ( Enumeration e = aModelChangedEvent.elements(); e.hasMoreElements(); ) {
            Object object = e.nextElement();
            int change = aModelChangedEvent.retrieveChange( object );
            // Only objects whose change value is exactly 3 and that are currently selected are
            // deselected. Each deselection uses mode 1, and one fireCollectedSelectionChanges call
            // follows the loop.
            if ( ( change == 3 ) && layer.isSelected( object ) ) {
              fire_event = true;
              layer.selectObject( object, false, 1 );
            }
          }
          if ( fire_event ) {
            layer.fireCollectedSelectionChanges();
          }
        }
      } else {
        Object source = aModelChangedEvent.getSource();
        // The listener can only unregister itself when the event source is a model. For any other
        // source it stays registered.
        if(source instanceof ILcdModel) {
          ILcdModel model = (ILcdModel) source;
          model.removeModelListener(this);
        }
      }
    }
  }

  /**
   * Created with the layer and reused for every model, so removeModelListener in replaceModel
   * receives the same instance that was added.
   */
  private WeakModelListener modelListener = new WeakModelListener(this);

  /**
   * @return The filter object used by this layer to filter elements of the
   *         model.
   */
  public ILcdFilter getFilter() {
    return filter;
  }

  /**
   * Sets a filter object used to filter elements of the model.
   * Selected objects that the new filter does not accept are deselected.
   * <p/>
   * If the filter extends ILcdChangeSource, then the filter is
   * listened to for changes to the filter.  When the filter is
   * changed, the selection is updated and the layer is invalidated.
   */
  public void setFilter( ILcdFilter aFilter ) {
    // Passing the current filter again is a no-op: listener registration, selection and events are
    // left untouched.
    if ( aFilter != filter ) {
      ILcdFilter old_value = filter;
      // The listener is moved from the old filter to the new one so that only the active filter
      // can trigger selection updates.
      if ( filter instanceof ILcdChangeSource ) {
        ( (ILcdChangeSource) filter ).removeChangeListener( filterListener );
      }
      filter = aFilter;
      if ( aFilter instanceof ILcdChangeSource ) {
        ( (ILcdChangeSource) aFilter ).addChangeListener( filterListener );
      }
      // The selection is pruned before the "filter" event is fired, so listeners already observe a
      // selection consistent with the new filter.
      updateSelectionForFilter();
      PropertyChangeEvent event = new PropertyChangeEvent( this, "filter", old_value, aFilter );
      firePropertyChangeEvent( event );
    }
  }

  /**
   * Makes the layer visible or invisible.  If the visibility of
   * a layer is changed, the PropertyChangeListeners are notified
   * that the flag has changed.
   *
   * @param aVisible a boolean indicating whether the layer should be visible or not.
   */
  @Override
  public void setVisible( boolean aVisible ) {
    if ( aVisible != visible ) {
      visible = aVisible;
      // The guard above guarantees a real change, so the negated value is the correct old value.
      // Both values are autoboxed to Boolean.
      firePropertyChangeEvent( new PropertyChangeEvent( this, "visible", !aVisible, aVisible ) );
    }
  }

  /**
   * Returns whether the layer is visible.
   * If the visibility flag has not been changed yet, the layer is visible
   * by default.
   */
  @Override
  public boolean isVisible() {
    return visible;
  }

  @Override
  public boolean isSelectableSupported() {
    return selectableSupported;
  }

  /**
   * Changes the support for selection of this layer.
   */
  public void setSelectableSupported(boolean aSelectableSupported ) {
    if (aSelectableSupported != selectableSupported ) {
      selectableSupported = aSelectableSupported ;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "selectableSupported", !aSelectableSupported, aSelectableSupported) );
    }
  }

  /**
   * Makes the layer selectable or not.   If the selectability (sic)
   * of a layer is changed, the PropertyChangeListeners are notified
   * that the flag has changed.
   * When the layer is made unselectable, its current selection is cleared.
   *
   * @param aSelectable a boolean indicating whether the layer should be
   *                    selectable or not.
   */
  @Override
  public void setSelectable( boolean aSelectable ) {
    if ( aSelectable != selectable ) {

      // The flag is set before the selection is cleared, and the clearing happens before the event
      // is fired. clearSelection itself does not consult the flag.
      selectable = aSelectable;

      if ( !selectable ) {
        // make layers unselectable but
        // remove selections from the view
        // to keep the integrity of the operation
        if (getSelectionCount()>0) {
          clearSelection( 0 );
        }
      }

      firePropertyChangeEvent( new PropertyChangeEvent( this, "selectable", !aSelectable, aSelectable ) );
    }
  }

  /**
   * Returns whether the layer is selectable.
   * If the selectability flag has not been changed yet, the layer is selectable
   * by default.
   */
  @Override
  public boolean isSelectable() {
    return selectable;
  }

  /**
   * Returns if this layer supports setting editability.
   */
  @Override
  public boolean isEditableSupported() {
    // This is always true, so setEditable is always honoured.
    return true;
  }

  /**
   * Makes the layer editable or not. If the editable flag is changed,
   * the PropertyChangeListeners are notified that the flag has changed.
   */
  @Override
  public void setEditable( boolean aEditable ) {
    if ( aEditable != editable ) {
      editable = aEditable;
      if ( editable ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "editable", Boolean.FALSE, Boolean.TRUE ) );
      }
      else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "editable", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Returns whether the layer is editable.
   * If the editable flag has not been changed yet, the layer is not
   * editable by default.
   */
  @Override
  public boolean isEditable() {
    return editable;
  }

  /**
   * Returns this layer's label.
   */
  @Override
  public String getLabel() {
    return label;
  }

  /**
   * Sets the label for this layer.
   */
  @Override
  public void setLabel( String aLabel ) {
    // Null-aware comparison: an event is fired for null to non-null, non-null to null, or two
    // unequal strings, but not for null to null.
    if ( ( ( aLabel != null ) && ( !aLabel.equals( label ) ) ) ||
         ( ( aLabel == null ) && ( label != null ) ) ) {
      String old_label = label;
      label = aLabel;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "label", old_label, label ) );
    }
  }

  // SELECTION

  /**
   * Returns an enumeration of the selected objects.
   */
  @Override
  public Enumeration<Object> selectedObjects() {
    // This creates the selection support on demand, so enumerating an untouched layer gives an
    // empty enumeration rather than failing.
    ensureSelectionSupport();
    return selectionSupport.selectedObjects();
  }

  /**
   * Returns the number of selected objects.
   */
  @Override
  public int getSelectionCount() {
    // This does not create the selection support: a layer that was never selected reports zero.
    return ( selectionSupport != null ) ? selectionSupport.getSelectionCount() : 0;
  }

  /**
   * Returns if the specified object is selected.
   *
   * @param aObject the object to be checked if it's selected.
   */
  @Override
  public boolean isSelected( Object aObject ) throws IllegalArgumentException {
    // This also avoids creating the support: without one, no object counts as selected.
    return selectionSupport != null && selectionSupport.isSelected( aObject );
  }

  /**
   * Selects the specified object if aSelection = true, otherwise deselects it.
   *
   * @param aObject         the object to (de)select.
   * @param aSelection      if true, selects the specified object,otherwise deselects it.
   * @param aDispatchEvents fire one or multiple selection events as defined by the mode.
   */
  @Override
  public void selectObject( Object aObject, boolean aSelection, int aDispatchEvents ) {
    if ( selectionTraceOn ) {
      sLogger.trace( "selectObject[" + aObject + "] [" + aSelection + "]" );
    }
    // Selection requests on an unselectable layer are silently dropped. Only the selectable flag
    // is checked here, not isSelectableSupported.
    if ( !isSelectable() ) {
      return;
    }
    ensureSelectionSupport();
    selectionSupport.selectObject( aObject, aSelection, aDispatchEvents );
  }

  private void ensureSelectionSupport() {
    if ( selectionSupport == null ) {
      // The support is created lazily, on the first selection, listener registration or clear. It
      // uses this layer as its source.
      selectionSupport = new TLcdSelectionSupport( this );
    }
  }

  /**
   * Selects or deselects the specified objects as given by the aSelection boolean,
   * as a single batch.
   */
  public void selectObjects( Collection<Object> aObjects, boolean aSelection, int aDispatchEvents ) {
    if ( selectionTraceOn ) {
      sLogger.trace( "selectObjects[" + aObjects + "] [" + aSelection + "]" );
    }
    if ( !isSelectable() ) {
      return;
    }
    ensureSelectionSupport();
    selectionSupport.selectObjects( aObjects, aSelection, aDispatchEvents );
  }

  /**
   * Notifies listeners of the selection changes that were collected for later dispatching.
   */
  @Override
  public void fireCollectedSelectionChanges() {
    if ( selectionSupport != null ) {
      selectionSupport.fireCollectedSelectionChanges();
    }
  }

  /**
   * Clears all selection and notifies listeners about the change.
   */
  @Override
  public void clearSelection( int aDispatchEventsMode ) {
    ensureSelectionSupport();
    selectionSupport.clearSelection( aDispatchEventsMode );
  }

  /**
   * Adds aSelectionListener to the ILcdSelectionListener list.
   */
  @Override
  public void addSelectionListener( ILcdSelectionListener aSelectionListener ) {
    ensureSelectionSupport();
    selectionSupport.addSelectionListener( aSelectionListener );
  }

  /**
   * Removes aSelectionListener from the ILcdSelectionListener list.
   */
  @Override
  public void removeSelectionListener( ILcdSelectionListener aSelectionListener ) {
    ensureSelectionSupport();
    selectionSupport.removeSelectionListener( aSelectionListener );
  }

  // ICON

  private ILcdIcon icon;

  /**
   * Gets the Icon associated with this layer
   */
  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Sets the Icon associated with this layer
   */
  @Override
  public void setIcon( ILcdIcon aIcon ) {
    // The "icon" event is fired even when the same icon is set again.
    ILcdIcon old_value = icon;
    icon = aIcon;
    PropertyChangeEvent event = new PropertyChangeEvent( this, "icon", old_value, icon );
    firePropertyChangeEvent( event );
  }

  // IMPLEMENTATION OF OBJECT

  @Override
  public String toString() {
    // A null label renders as empty brackets, e.g. "com.luciad.view.TLcdLayer[]@1b6d3586".
    return getClass().getName()
           + ( label == null ? "[]" : "[" + label + "]" )
           + "@" + Integer.toHexString( hashCode() );
  }

  /**
   * Deselects the selected objects that the current filter does not accept.
   */
  private void updateSelectionForFilter() {
    // Without a filter every object is accepted, so the selection is left untouched.
    if ( filter == null ) {
      return;
    }
    for ( Enumeration enumeration = selectedObjects(); enumeration.hasMoreElements(); ) {
      Object o = enumeration.nextElement();
      if ( !filter.accept( o ) ) {
        // Each deselection uses mode 1, and one fireCollectedSelectionChanges call follows the
        // loop.
        selectObject( o, false, 1 );
      }
    }
    fireCollectedSelectionChanges();
  }

  /**
   * Holds the layer weakly. Once the layer has been collected, the next filter change unregisters
   * this listener from its source.
   */
  private static class WeakChangeListener implements ILcdChangeListener {
    private final WeakReference<TLcdLayer> layerRef;

    private WeakChangeListener(TLcdLayer aLayer) {
      layerRef = new WeakReference<TLcdLayer>(aLayer);
    }

    @Override
    public void stateChanged( TLcdChangeEvent aChangeEvent ) {
      TLcdLayer layer = layerRef.get();
      // This assumes every event comes from an ILcdChangeSource, which holds for the filters
      // setFilter registers this listener on.
      ILcdChangeSource source = (ILcdChangeSource) aChangeEvent.getSource();
      if(layer == null) {
        source.removeChangeListener(this);
        return;
      }
      // The selection is pruned first so that listeners reacting to invalidate already see the
      // filtered selection.
      layer.updateSelectionForFilter();
      layer.invalidate();
    }
  }
}
