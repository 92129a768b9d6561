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
 * The main implementation of the {@link ILcdLayer} interface.
 * Acts as a wrapper around an {@link ILcdModel model}. Multiple layers
 * can be connected to the same ILcdModel instance.
 *
 * <!-- ************************************************* -->
 * <h4>Properties</h4>
 * <!-- ************************************************* -->
 *
 * <table>
 * <tr><th>Property</th><th>Type</th><th>Default</th><th>Short description</th></tr>
 * <tr valign=top><td>editable<td>boolean<td>false<td>Indicates whether the layer is editable.</tr>
 * <tr valign=top><td>filter<td>ILcdFilter<td><i>n/a</i><td>Layer filtering (is not a property of the underlying model)</tr>
 * <tr valign=top><td>label<td>String<td>no_name</td><td>Layer label.</tr>
 * <tr valign=top><td>model<td>ILcdModel<td><i>n/a</i><td>Base property</tr>
 * <tr valign=top><td>selectable<td>boolean<td>true<td>Indicates whether the objects contained in the layer can be selected.</tr>
 * <tr valign=top><td>visible<td>boolean<td>true<td>Indicates whether or not the layer is visible.</tr>
 * </table>
 */

public class TLcdLayer implements ILcdLayer {

  /**
   * The logger is static and is replaced by both setClassTraceOn and setTraceOn, so tracing on one
   * instance affects every layer.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdLayer.class.getName() );

  ILcdModel model;
  ILcdFilter filter;
  /**
   * The listener holds the layer only weakly, so a filter that outlives the layer does not keep it
   * alive.
   */
  private FilterChangeListener filterListener = new FilterChangeListener( this );
  String label = "no_name";
  boolean visible = true;
  boolean editable = false;
  boolean selectable = true;
  Vector<PropertyChangeListener> propertyChangeListeners = new Vector<PropertyChangeListener>();
  TLcdSelectionSupport selectionSupport;
  /**
   * isSelected, selectObject and selectObjects check this flag, not the logger, and nothing here
   * sets it to true.
   */
  boolean traceOn = false;

  /**
   * The model holds this listener, not the layer, so a model shared by several layers does not
   * keep a discarded layer reachable.
   */
  ModelChangeListener modelListener = new ModelChangeListener( this );
  private ILcdIcon icon;

  /**
   * Configure tracing output of class methods.
   *
   * @param   aClassTraceOn  flag to set all class tracing on or off
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Configure tracing output of instance methods.
   *
   * @param  aTraceOn  flag to turn tracing on or off
   */
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Return the trace state for instance methods.
   * @return true if instance methods are traced, modified by setTraceOn
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Default constructor.
   * Creates a visible, selectable layer labeled "no_name" with no model.
   */
  public TLcdLayer() {
  }

  /**
   * Constructor.
   * Creates a layer with the specified label.
   *
   * @param aLabel A String containing the layer's label.
   */
  public TLcdLayer( String aLabel ) {
    this.label = aLabel;
  }

  /**
   * Constructor.
   * Creates a layer that links itself to a data model, and has a label.
   *
   * @param aModel an ILcdModel
   * @param aLabel a String containing the layer's label.
   */
  public TLcdLayer( ILcdModel aModel, String aLabel ) {
    // The label is assigned before changeModel so listeners of the model event see the final
    // label.
    label = aLabel;
    changeModel( aModel );
  }

  /**
   * Add a listener to this layer.
   *
   * @param aPropertyChangeListener a PropertyChangeListener
   */
  @Override
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    propertyChangeListeners.addElement( aPropertyChangeListener );
  }

  /**
   * Remove a listener from this layer.
   *
   * @param aPropertyChangeListener a PropertyChangeListener
   */
  @Override
  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    propertyChangeListeners.removeElement( aPropertyChangeListener );
  }

  /**
   * Convenience method to fire a PropertyChangeEvent to all registered listeners.
   */
  public void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
    // Listeners are notified from a copy, so a listener may add or remove listeners during
    // dispatch without disturbing this iteration.
    Vector listeners = (Vector) propertyChangeListeners.clone();
    Enumeration e = listeners.elements();
    while ( e.hasMoreElements() ) {
      PropertyChangeListener listener = (PropertyChangeListener) e.nextElement();

      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Firing PropertyChangeEvent[" +
                       aPropertyChangeEvent.getPropertyName() + "] on: " + listener );
      }

      listener.propertyChange( aPropertyChangeEvent );

    }
  }

  /**
   * Return the model associated with this layer.
   * @return The {@link ILcdModel model} associated with this layer.
   */
  @Override
  public ILcdModel getModel() {
    return model;
  }

  /**
   * Change the model associated with this layer.
   * @param aModel the ILcdModel to associate with this layer.
   */
  public void setModel( ILcdModel aModel ) {
    changeModel( aModel );
  }

  /**
   * Fires a PropertyChange of type "" to notify listeners that the layer needs an update.
   */
  public void invalidate() {
    // The empty property name and null values carry no specific change; listeners treat it as a
    // general refresh request.
    firePropertyChangeEvent( new PropertyChangeEvent( this, "", null, null ) );
  }

  private void changeModel( ILcdModel aModel ) {
    // The selection is cleared only when the model really changes; setting the same model again
    // keeps it and avoids a duplicate listener registration.
    if ( model != null && model != aModel ) {
      clearSelection( 0 );
      model.removeModelListener( modelListener );
    }

    // The event fires even when the old and new model are the same instance.
    ILcdModel old_value = model;
    model = aModel;

    if ( model != null ) {
      model.addModelListener( modelListener );
    }

    PropertyChangeEvent event = new PropertyChangeEvent( this, "model", old_value, aModel );
    firePropertyChangeEvent( event );
  }

  static class ModelChangeListener implements ILcdModelListener {

    private WeakReference<TLcdLayer> layerRef;

    public ModelChangeListener( TLcdLayer aLayer ) {
      layerRef = new WeakReference<TLcdLayer>( aLayer );
    }

    @Override
    public void modelChanged( TLcdModelChangedEvent aModelChangedEvent ) {
      // A null referent means the layer has been garbage collected; the listener then unregisters
      // itself from the event's source model.
      TLcdLayer layer = layerRef.get();
      if ( layer != null ) {
        // Code bit 8 takes precedence: when it is set, bit 4 is not examined for this event.
        if ( (aModelChangedEvent.getCode() & 8) != 0 ) {
          if  ( layer.getSelectionCount() > 0) {
            // Elements were replaced (previous content is lost)
            // Clear the selection
            layer.clearSelection( 0 );
          }
        }
        else if ( (aModelChangedEvent.getCode() & 4) != 0 ) {

          boolean fire_event = false;

          Enumeration e = aModelChangedEvent.elements();
          while ( e.hasMoreElements() ) {

            Object object = e.nextElement();
            int change = aModelChangedEvent.retrieveChange( object );

            // Only objects with change code 3 that are currently selected are deselected;
            // deselection uses dispatch mode 1 and is fired once after the loop.
            if ( ( change == 3 ) &&  layer.isSelected( object ) ) {
              // cannot be selected any more
              fire_event = true;
              layer.selectObject( object, false, 1 );

            }
          }

          if ( fire_event ) {
            layer.fireCollectedSelectionChanges();
          }
        }

        // Added objects are never selected automatically
      }
      else {
        // the layer was garbage collected: detach from the model
        Object source = aModelChangedEvent.getSource();
        if ( source instanceof ILcdModel ) {
          ILcdModel model = (ILcdModel) source;
          model.removeModelListener( this );
        }
      }
    }
  }

  /**
   * Returns the filter that is currently associated with this layer.
   * @return an ILcdFilter, the filter associated with this layer.
   */
  public ILcdFilter getFilter() {
    return filter;
  }

  /**
   * Associates a filter with this layer.
   * @param aFilter the ILcdFilter to associate with this layer.
   */
  public void setFilter( ILcdFilter aFilter ) {
    // Reference comparison: setting the same filter instance again does nothing and fires no
    // event.
    if ( aFilter != filter ) {

      ILcdFilter old_value = filter;

      // The listener is moved from the old filter to the new one so change notifications come only
      // from the current filter.
      if ( filter instanceof ILcdChangeSource ) {
        ((ILcdChangeSource) filter).removeChangeListener( filterListener );

      }
      filter = aFilter;

      if ( aFilter instanceof ILcdChangeSource ) {
        ((ILcdChangeSource) aFilter).addChangeListener( filterListener );
      }

      // The selection is pruned before the property event, so listeners of "filter" already see a
      // selection that matches the new filter.
      applyFilter();

      PropertyChangeEvent event = new PropertyChangeEvent( this, "filter", old_value, aFilter );
      firePropertyChangeEvent( event );
    }
  }

  /**
   * Sets whether or not the layer is visible.
   * @param aVisible true if the layer should be visible; false otherwise.
   */
  @Override
  public void setVisible( boolean aVisible ) {
    if ( aVisible != visible ) {
      visible = aVisible;
      if ( visible ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "visible", Boolean.FALSE, Boolean.TRUE ) );
      }
      else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "visible", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Returns whether or not the layer is visible
   * @return true if the layer is visible; false otherwise.
   */
  @Override
  public boolean isVisible() {
    return visible;
  }

  /**
   * Returns always <code>true</code>.
   *
   * @return always <code>true</code>
   */
  @Override
  public boolean isSelectableSupported() {
    return true;
  }

  /**
   * Sets whether objects in this layer may be selected.
   * Use this method to temporarily enable or disable selection of objects from
   * this model. When set to false, the current selection is cleared.
   * Is true by default.
   *
   * @param aSelectable true if objects in this layer may be selected; false otherwise
   */
  @Override
  public void setSelectable( boolean aSelectable ) {
    if ( aSelectable != selectable ) {
      selectable = aSelectable;
      if ( selectable ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "selectable", Boolean.FALSE, Boolean.TRUE ) );
      }
      else {
        // Turning selection off clears the existing selection before listeners are told.
        if ( getSelectionCount() > 0 ) {
          clearSelection( 0 );
        }
        firePropertyChangeEvent( new PropertyChangeEvent( this, "selectable", Boolean.TRUE, Boolean.FALSE ) );
      }

    }
  }

  /**
   * Gets whether objects in this layer may be selected.
   * @return true if objects may be selected; false otherwise
   */
  @Override
  public boolean isSelectable() {
    return selectable;
  }

  /**
   * Returns always <code>true</code>.
   *
   * @return always <code>true</code>
   */
  @Override
  public boolean isEditableSupported() {
    return true;
  }

  /**
   * Sets wether this layer is editable or not.
   * Is false by default.
   *
   * @param aEditable true if this model should be editable, false otherwise.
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
   * Returns whether or not the ILcdLayer is editable.
   * @return true if the ILcdLayer is editable; false otherwise.
   */
  @Override
  public boolean isEditable() {
    return editable;
  }

  /**
   * Returns the label of this layer
   * @return the label of this layer
   */
  @Override
  public String getLabel() {
    return label;
  }

  /**
   * Associates a label with this layer
   * @param aLabel the label for this layer.
   */
  @Override
  public void setLabel( String aLabel ) {
    // A null-safe inequality check; an event fires only when the label really changes, including
    // to or from null.
    if ( ( aLabel != null && !aLabel.equals( label ) ) ||
         ( aLabel == null && label != null ) ) {
      String old_label = label;
      label = aLabel;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "label", old_label, label ) );
    }
  }

  @Override
  public Enumeration selectedObjects() {
    // The selection support is created on demand; read-only methods below return defaults instead
    // of creating it.
    if ( selectionSupport == null ) {
      selectionSupport = new TLcdSelectionSupport( this );
    }
    return selectionSupport.selectedObjects();
  }

  @Override
  public int getSelectionCount() {
    if ( selectionSupport != null ) {
      return selectionSupport.getSelectionCount();
    }
    return 0;
  }

  /** {@inheritDoc}
   * @throws java.lang.IllegalArgumentException - if the object is invalid
   */
  @Override
  public boolean isSelected( Object aObject ) throws IllegalArgumentException {
    boolean result = false;
    if ( selectionSupport != null ) {
      result = selectionSupport.isSelected( aObject );
    }
    if ( traceOn ) {
      sLogger.trace( "isSelected[" + aObject + "]: " + result );
    }
    return result;
  }


  /** {@inheritDoc} */
  @Override
  public void selectObject( Object aObject, boolean aSelection, int aDispatchEventMode ) {
    if ( traceOn ) {
      sLogger.trace( "selectObject[" + aObject + "] [" + aSelection + "]" );
    }

    // nothing can be done if the layer is not selectable
    if ( !isSelectable() ) return;
    if ( selectionSupport == null ) {
      selectionSupport= new TLcdSelectionSupport( this );
    }

    selectionSupport.selectObject( aObject, aSelection, aDispatchEventMode );
  }


  /**
   * Selects or deselects the given objects.
   *
   * @param aObjects           the objects to select or deselect
   * @param aSelection         true to select, false to deselect
   * @param aDispatchEventMode the event dispatch mode
   */
  public void selectObjects( Collection aObjects, boolean aSelection, int aDispatchEventMode ) {
    if ( traceOn ) {
      sLogger.trace( "selectObjects[" + aObjects + "] [" + aSelection + "]" );
    }

    // nothing can be done if the layer is not selectable
    if ( !isSelectable() ) {
      return;
    }
    if ( selectionSupport == null ) {
      selectionSupport = new TLcdSelectionSupport( this );
    }

    selectionSupport.selectObjects( aObjects, aSelection, aDispatchEventMode );

  }



  /** {@inheritDoc} */
  @Override
  public void fireCollectedSelectionChanges() {
    if ( selectionSupport != null ) {
      selectionSupport.fireCollectedSelectionChanges();
    }
  }


  /** {@inheritDoc} */
  @Override
  public void clearSelection( int aDispatchEventMode ) {
    if ( selectionSupport == null ) {
      selectionSupport = new TLcdSelectionSupport( this );
    }
    selectionSupport.clearSelection( aDispatchEventMode );
  }

  @Override
  public void addSelectionListener( ILcdSelectionListener aSelectionListener ) {
    if ( selectionSupport == null ) {
      selectionSupport = new TLcdSelectionSupport( this );
    }
    selectionSupport.addSelectionListener( aSelectionListener );
  }

  @Override
  public void removeSelectionListener( ILcdSelectionListener aSelectionListener ) {
    if ( selectionSupport == null ) {
      selectionSupport = new TLcdSelectionSupport( this );
    }
    selectionSupport.removeSelectionListener( aSelectionListener );

  }


  /**
   * Returns the icon associated with this layer.
   * Can be <tt>null</tt>
   * @return the icon associated with this layer.
   */
  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Sets the icon associated with this layer.
   * Can be <tt>null</tt>.
   * @param aIcon the icon associated with this layer.
   */
  @Override
  public void setIcon( ILcdIcon aIcon ) {
    // Unlike the other setters, this fires an event even when the icon is unchanged.
    ILcdIcon old_value = this.icon;
    this.icon = aIcon;
    PropertyChangeEvent event = new PropertyChangeEvent( this, "icon", old_value, icon );
    firePropertyChangeEvent( event );
  }

  // Filtering private / inner class
  private void applyFilter() {
    // A null filter accepts everything, so nothing is deselected.
    if ( filter == null ) {
      return;
    }
    // deselect the selected objects that the filter rejects
    Enumeration enumeration = selectedObjects();
    while ( enumeration.hasMoreElements() ) {
      Object o = enumeration.nextElement();
      if ( !filter.accept( o ) )  {
        selectObject( o, false, 1 );
      }
    }
    fireCollectedSelectionChanges();
  }

  private static class FilterChangeListener implements ILcdChangeListener {

    private final WeakReference<TLcdLayer> layerRef;

    private FilterChangeListener( TLcdLayer aLayer ) {
      layerRef = new WeakReference<TLcdLayer>( aLayer );
    }

    @Override
    public void stateChanged( TLcdChangeEvent aChangeEvent ) {
      TLcdLayer layer = layerRef.get();
      // The source is cast before the null check because it is needed to unregister this listener
      // once the layer is gone.
      ILcdChangeSource source = (ILcdChangeSource) aChangeEvent.getSource();
      if ( layer == null ) {
        source.removeChangeListener( this );
        return;
      }

      // The filter changed in place, so the selection is pruned again and the layer asks for a
      // repaint.
      layer.applyFilter();
      layer.invalidate();
    }

  }

}
