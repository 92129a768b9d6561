package com.luciad.view;

import com.luciad.util.ILcdSelectionListener;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;

/**
 * Interface for layered objects that hold a group of layers that are treated as a whole.
 * <p>LayerGroup does not inherit from Model; it is both a <CODE>Layer</CODE> and a <CODE>Layered</CODE>.</p>
 */
public interface LayerGroup extends ILcdLayer, ILcdLayered {

  /**
   * Attempts to add a layer to the group.
   *
   * @param aLayer the layer to add
   *
   * @return true if the layer was added, false if not.
   *
   * @throws IllegalArgumentException when the layer is not accepted by this layered object.
   */
  boolean acceptsLayer(ILcdLayer aLayer) throws IllegalArgumentException;

  /**
   * Moves the given layer to the given position.
   *
   * @param aLayer the layer to move
   * @param aMoveToIndex the index to move the layer to
   */
  boolean moveLayer(ILcdLayer aLayer, int aMoveToIndex)
      throws IndexOutOfBoundsException, IllegalArgumentException;

  /**
   * Sets the selected index of this group.
   *
   * @param aSelectedIndex integer value for the selected index.
   */
  void setSelectedIndex(int aSelectedIndex);

  /**
   * Adds a <CODE>LayeredListener</CODE> for <CODE>LayeredEvent</CODE>'s sent by this group
   *
   * @param aLcdListener <CODE>LayeredListener</CODE> that will receive <CODE>LayeredEvent</CODE>'s
   */
  void addNotifyingListener(ILcdLayeredListener aLcdListener);

  /**
   * Removes a <CODE>LayeredListener</CODE> for <CODE>LayeredEvent</CODE>'s sent by this group
   *
   * @param aLcdListener <CODE>LayeredListener</CODE> to remove
   */
  void removeNotifyingListener(ILcdLayeredListener aLcdListener);

  /**
   * Adds a <CODE>PropertyChangeListener</CODE> for properties of this <CODE>Layer</CODE>
   *
   * @param aPropertyChangeListener <CODE>PropertyChangeListener</CODE> that will receive
   *                                <CODE>PropertyChangeEvent</CODE>'s
   */
  void addPropertyListener(java.beans.PropertyChangeListener aPropertyChangeListener);

  /**
   * Removes a <CODE>PropertyChangeListener</CODE> for properties of this <CODE>Layer</CODE>
   *
   * @param aPropertyChangeListener <CODE>PropertyChangeListener</CODE> to remove
   */
  void removePropertyListener(java.beans.PropertyChangeListener aPropertyChangeListener);

  /**
   * Adds a <CODE>SelectionListener</CODE> to the <CODE>Layer</CODE>.
   *
   * @param aLcdSelectionListener the <CODE>SelectionListener</CODE> that is to be added.
   */
  void addListener(ILcdSelectionListener aLcdSelectionListener);

  /**
   * Removes a <CODE>SelectionListener</CODE> from the <CODE>Layer</CODE>.
   *
   * @param aLcdSelectionListener the <CODE>SelectionListener</CODE> that is to be removed.
   */
  void removeListener(ILcdSelectionListener aLcdSelectionListener);

  /**
   * Redeclared from Layered without changing its contract.
   */
  @Override
  void removeAllLayers();

  /**
   * The dirty flag is declared only by the group, not by Layer or Layered.
   */
  boolean isDirty();

  void setDirty(boolean aDirty);

  /**
   * Overrides a member inherited through Layer, since Layered declares no such method; this is
   * separate from addPropertyListener above.
   */
  @Override
  void addPropertyChangeListener(PropertyChangeListener aListener);

  @Override
  void removePropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Overrides the Layered registration; addNotifyingListener above takes the same listener type
   * through its own method.
   */
  @Override
  void addLayeredListener(ILcdLayeredListener aLayeredListener);

  @Override
  void removeLayeredListener(ILcdLayeredListener aLayeredListener);

  @Override
  boolean containsLayer(ILcdLayer aLayer);

  /**
   * Deprecated in Layered but redeclared here without the annotation; getLayers() gives a List
   * view built on getLayerCount and getLayerAt instead.
   */
  @Override
  Enumeration layers();

  @Override
  Enumeration layersBackwards();

  /**
   * Together with getLayerAt this backs the default getLayers() view, so both must agree on the
   * current layers.
   */
  @Override
  int layerCount();

  LayerIndexProvider getMarker();

  void setMarker(LayerIndexProvider aMarker);

}
