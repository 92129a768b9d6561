/*
 * Keeps a layer's child layers and their listeners in a LayerListSupport, and forwards each add,
 * remove, lookup and listener call to it after a type check on any child argument. Changing the
 * paint-on-top hint or the layer index provider follows a fixed order: read the old value, store
 * the new one in the support, then fire a PropertyChangeEvent from this group. Editable and
 * selectable support also depend on LayerTreeUtil, so a group whose interaction is blocked reports
 * neither.
 */
package com.luciad.view.lightspeed.layer.group;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.Gate;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerContainer;
import com.luciad.view.LayerListSupport;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.LayerTreeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A layer that holds child layers. Apart from removeLayerAt, every method that takes a child
 * accepts only ILspLayer instances and throws IllegalArgumentException for anything else,
 * including null.
 */
public class LayerGroup extends LayerBase implements LayerContainer {

  /**
   * Holds all child and listener state; this group keeps none of its own, so every container
   * method here only delegates.
   */
  private LayerListSupport layerCollection;

  /**
   * Creates a new layer group.
   */
  public LayerGroup( ILcdGXYLayer aModel ) {
    // Defaults the layer type to EDITABLE.
    this( aModel, LayerType.EDITABLE );
  }

  /**
   * Creates a new layer group.
   * @param aType The layer type.
   */
  public LayerGroup( ILcdGXYLayer aModel, LayerType aType ) {
    super( aModel, aType );
    // Assigned only after super(...) returns, so the delegating methods below are usable once
    // construction has finished.
    layerCollection = new LayerListSupport( this );
  }

  @Override
  public boolean addLayer( ILcdLayer aLayer ) throws IllegalArgumentException {
    if ( aLayer instanceof ILspLayer ) {
      // Returns whatever the support reports; duplicate handling and ordering are decided there,
      // not here.
      return layerCollection.addLayer( aLayer );
    }
    throw new IllegalArgumentException( "Layer [" + aLayer +
                                        "] must be an instance of ILspLayer" );
  }

  /**
   * Range checking of aIndex is left to the support; the group only performs the type test.
   */
  public boolean addLayerAt( ILcdLayer aLayer, int aIndex )
      throws IndexOutOfBoundsException, IllegalArgumentException {

    if ( aLayer instanceof ILspLayer ) {
      return layerCollection.addLayerAt( aLayer, aIndex );
    }
    throw new IllegalArgumentException( "Layer [" + aLayer +
                                        "] must be an instance of ILspLayer" );
  }


  public void removeLayer( ILcdLayer aLayer ) {
    if ( aLayer instanceof ILspLayer ) {
      layerCollection.removeLayer( aLayer );
    } else {
      throw new IllegalArgumentException( "Layer [" + aLayer +
                                          "] must be an instance of ILspLayer" );
    }
  }

  /**
   * Takes only an index, so there is no layer argument to type-check.
   */
  public void removeLayerAt( int aIndex ) {
    layerCollection.removeLayerAt( aIndex );
  }

  @Override
  public ILcdLayer getLayer( int aIndex ) throws IndexOutOfBoundsException {
    return layerCollection.getLayer( aIndex );
  }

  @Override
  public int layerCount() {
    return layerCollection.layerCount();
  }

  public Enumeration<?> layers() {
    return layerCollection.layers();
  }

  /**
   * Index comes first here, the reverse of addLayerAt; the type test is the same.
   */
  public void insertLayer( int aIndex, ILcdLayer aLayer ) {
    if ( aLayer instanceof ILspLayer ) {
      layerCollection.insertLayer( aIndex, aLayer );
    } else {
      throw new IllegalArgumentException( "Layer [" + aLayer +
                                          "] must be an instance of ILspLayer" );
    }
  }

  /**
   * A wrong-typed argument ends in an exception before the support is queried.
   */
  public int indexOfLayer( ILcdLayer aLayer ) {
    if ( aLayer instanceof ILspLayer ) {
      return layerCollection.indexOfLayer( aLayer );
    } else {
      throw new IllegalArgumentException( "Layer [" + aLayer +
                                          "] must be an instance of ILspLayer" );
    }
  }

  public void addLayerListener( ILcdLayeredListener aListener ) {
    layerCollection.addLayerListener( aListener );
  }

  public void removeLayerListener( ILcdLayeredListener aListener ) {
    layerCollection.removeLayerListener( aListener );
  }

  /**
   * Paint listeners are registered apart from the layer listeners above, though both live in the
   * support.
   */
  public void addPaintListener( ILcdLayeredListener aListener ) {
    layerCollection.addPaintListener( aListener );
  }

  public void removePaintListener( ILcdLayeredListener aListener ) {
    layerCollection.removePaintListener( aListener );
  }

  public void removeHierarchyPropertyChangeListener( PropertyChangeListener aListener ) {
    layerCollection.removeHierarchyPropertyChangeListener( aListener );
  }

  public void addHierarchyPropertyChangeListener( PropertyChangeListener aListener ) {
    layerCollection.addHierarchyPropertyChangeListener( aListener );
  }

  public void removeHierarchySelectionListener( ILcdSelectionListener aListener ) {
    layerCollection.removeHierarchySelectionListener( aListener );
  }

  public void addHierarchySelectionListener( ILcdSelectionListener aListener ) {
    layerCollection.addHierarchySelectionListener( aListener );
  }

  public void removeAllLayers() {
    layerCollection.removeAllLayers();
  }

  /**
   * Delegates to the support like layers(); both return an untyped Enumeration.
   */
  public Enumeration<?> getLayerList() {
    return layerCollection.getLayerList();
  }

  @Override
  public ILcdLayer findLayer( ILcdModel aModel ) throws NoSuchElementException {
    // Matching a child by model is done entirely by the support, which declares
    // NoSuchElementException when nothing matches.
    return layerCollection.findLayer( aModel );
  }

  /**
   * Asking about a non-ILspLayer throws instead of returning false.
   */
  public boolean containsLayer( ILcdLayer aLayer ) {
    if ( aLayer instanceof ILspLayer ) {
      return layerCollection.containsLayer( aLayer );
    }
    throw new IllegalArgumentException( "Layer [" + aLayer +
                                        "] must be an instance of ILspLayer" );
  }

  public void setPaintOnTopOfChildren( boolean aPaintOnTopOfChildren ) {
    // Read before the update so the event carries the previous value; swapping these two steps
    // would make old and new equal. Example: hint false, call with true, event old=false new=true.
    boolean oldHint = isPaintOnTopOfChildren();
    layerCollection.setPaintOnTopOfChildren( aPaintOnTopOfChildren );
    // Listeners must match on the exact name "paintOnTopOfChildrenHint", which differs from the
    // setter's name.
    firePropertyChange( new PropertyChangeEvent( this, "paintOnTopOfChildrenHint",
                                                 oldHint, aPaintOnTopOfChildren ) );
  }

  public boolean isPaintOnTopOfChildren() {
    return layerCollection.isPaintOnTopOfChildren();
  }

  public Gate getLayerIndexProvider() {
    return layerCollection.getLayerIndexProvider();
  }

  @Override
  public void setLayerIndexProvider( Gate aProvider ) {
    // Captured before replacing the provider so listeners receive the outgoing provider as the old
    // value.
    Gate oldProvider = getLayerIndexProvider();
    layerCollection.setLayerIndexProvider( aProvider );
    // The event name "initialLayerIndexProvider" differs from the accessor name; listeners must
    // use this string.
    firePropertyChange( new PropertyChangeEvent( this, "initialLayerIndexProvider", oldProvider, aProvider ) );
  }

  @Override
  public boolean isEditableSupported() {
    // Short-circuits: when interaction is blocked the base class is not consulted and the result
    // is false.
    return !LayerTreeUtil.isInteractionBlocked( this ) && super.isEditableSupported();
  }

  @Override
  public boolean isSelectableSupported() {
    // Same rule as editing: blocked interaction yields false without asking the base class.
    return !LayerTreeUtil.isInteractionBlocked( this ) && super.isSelectableSupported();
  }

}
