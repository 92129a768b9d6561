/*
 * Extends LabelLocationLayer with the LayerGroup operations for a wrapped layer that is itself a
 * group. The constructor builds a LayerManager over this wrapper and the wrapped group, and every
 * group method here forwards to it, including listener registration, the selection model and the
 * editable flag. PaintableLayer.wrapLayer creates this class, empties it with removeAllLayers,
 * then appends each wrapped child with moveLayerTo at index getLayerCount.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.LayerManager;
import com.luciad.model.ILcdModel;
import com.luciad.util.SelectionListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerGroup;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.SelectionModel;
import com.luciad.view.graphics.EditableLabelsLayer;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An extension of {@link LabelLocationLayer} which holds multiple layers.
 *
 * <p>The operations on these layers are delegated to the {@link LayerManager}.</p>
 */
public class WrappedLayerTree extends LabelLocationLayer implements LayerGroup {

  /**
   * Set once by the constructor; every forwarding method below dereferences it.
   */
  private LayerManager layerTree;

  /**
    * Creates a new layer to wrap a composed layer.
    *
    * @param aEditableLabelsLayer a composed layer.
    */
  public WrappedLayerTree(EditableLabelsLayer aEditableLabelsLayer){
    // Passes a null painter to the two-argument constructor.
    this(aEditableLabelsLayer, null);
  }

  /**
   * Creates a new layer to wrap a composed layer and an asynchronous painter.
   *
   * @param aEditableLabelsLayer a composed layer.
   * @param painter an asynchronous painter instance.
   */
  public WrappedLayerTree(EditableLabelsLayer aEditableLabelsLayer, AsyncPainter painter) {
        // The superclass constructor must run first, so a layer that is not a LayerGroup is
        // rejected only after the superclass constructor has already run with it.
        super(aEditableLabelsLayer, painter);

        if (aEditableLabelsLayer instanceof LayerGroup){
          layerTree = new LayerManager(this, (LayerGroup) aEditableLabelsLayer);
        } else {
          throw new IllegalArgumentException("The wrapped layer must implement ILcdLayerTreeNode: " + aEditableLabelsLayer);
        }
  }

  @Override
  public void addLayerListener(ILcdLayeredListener aListener) {
    layerTree.addLayerListener(aListener);
  }

  @Override
  public void removeLayerListener(ILcdLayeredListener aListener) {
    layerTree.removeLayerListener(aListener);
  }

  @Override
  public void addPropertyListener(PropertyChangeListener aListener) {
    layerTree.addPropertyListener(aListener);
  }

  @Override
  public void removePropertyListener(PropertyChangeListener aListener) {
    layerTree.removePropertyListener(aListener);
  }

  @Override
  public void addSelectionListener2(SelectionListener aListener) {
    layerTree.addSelectionListener2(aListener);
  }

  @Override
  public void removeSelectionListener(SelectionListener aListener) {
    layerTree.removeSelectionListener(aListener);
  }

  @Override
  public void removeAllLayers() {
    // wrapLayer relies on this emptying the tree before it adds the wrapped children back.
    layerTree.removeAllLayers();
  }

  @Override
  public void addLayerStateListener(ILcdLayeredListener aListener) {
    layerTree.addLayerStateListener(aListener);
  }

  @Override
  public void removeLayerStateListener(ILcdLayeredListener aListener) {
    layerTree.removeLayerStateListener(aListener);
  }

  @Override
  public int getLayerCount() {
    return layerTree.getLayerCount();
  }

  @Override
  public Enumeration layers() {
    return layerTree.layers();
  }

  @Override
  public Enumeration layersReversed() {
    return layerTree.layersReversed();
  }

  @Override
  public ILcdLayer getLayer(int index) throws ArrayIndexOutOfBoundsException {
    return layerTree.getLayer(index);
  }

  @Override
  public ILcdLayer findLayerByModel(ILcdModel model) throws NoSuchElementException {
    return layerTree.findLayerByModel(model);
  }

  @Override
  public int indexOfLayer(ILcdLayer layer) throws NoSuchElementException {
    return layerTree.indexOfLayer(layer);
  }

  @Override
  public boolean containsLayer(ILcdLayer layer) {
    return layerTree.containsLayer(layer);
  }

  @Override
  public void removeLayer(ILcdLayer layer) throws NoSuchElementException {
    layerTree.removeLayer(layer);
  }

  @Override
  public void insertLayer(int i, ILcdLayer layer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    layerTree.insertLayer(i, layer);
  }

  @Override
  public boolean isLayerVisible(ILcdLayer layer) throws IllegalArgumentException {
    return layerTree.isLayerVisible(layer);
  }

  @Override
  public boolean moveLayerTo(ILcdLayer layer, int newIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
    // Returns the LayerManager's result; wrapLayer passes getLayerCount() as newIndex so that each
    // child is appended at the end.
    return layerTree.moveLayerTo(layer, newIndex);
  }

  @Override
  public void removeLayerAt(int index) {
    layerTree.removeLayerAt(index);
  }

  @Override
  public void setEditable(boolean b) {
    // The editable flag is stored by the LayerManager, not by the inherited layer state.
    layerTree.setEditable(b);
  }

  @Override
  public boolean isEditable() {
    return layerTree.isEditable();
  }

  @Override
  public SelectionModel getSelectionModel() {
    return layerTree.getSelectionModel();
  }

  @Override
  public void setSelectionModel(SelectionModel selectionModel) {
    layerTree.setSelectionModel(selectionModel);
  }

}
