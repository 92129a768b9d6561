/*
 * Makes a GXY layer that also acts as a node in a layer tree, holding child GXY layers. Child
 * management, listener registration, and the paint-on-top and initial-index settings are forwarded
 * to one TLcdLayerTreeNodeSupport, created in the constructor with this node as its owner. The
 * node's own model is a TLcdModelTreeNode with a geodetic reference. Its painter provider throws
 * on every request, so another provider must be set before objects of a non-empty model are
 * painted. Labeling, label editing, editing and selection are reported as supported only when the
 * node is not empty and the TLcdGXYLayer superclass also supports them.
 */
package com.luciad.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdInitialLayerIndexProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayerTreeNodeSupport;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An ILcdLayerTreeNode that you can add to an ILcdGXYView.
 */
public class TLcdGXYLayerTreeNode extends TLcdGXYLayer implements ILcdLayerTreeNode {

  /**
   * Holds the children and listeners; it is assigned after super() and the icon and label setters
   * have run, so it is still null while they execute.
   */
  private TLcdLayerTreeNodeSupport layerTreeNodeSupport;

  /**
   * Creates a new ILcdLayerTreeNode, with a <code>null</code> label and icon.
   */
  public TLcdGXYLayerTreeNode() {
    this(null, null);
  }

  /**
   * Creates a new ILcdLayerTreeNode.
   * @param aLabel the label.
   */
  public TLcdGXYLayerTreeNode(String aLabel) {
    this(aLabel, null);
  }

  /**
   * Creates a new ILcdLayerTreeNode.
   * @param aLabel the label.
   * @param aIcon the icon.
   * @see ILcdLayer#setIcon(com.luciad.gui.ILcdIcon) 
   */
  public TLcdGXYLayerTreeNode(String aLabel, ILcdIcon aIcon) {
    super();

    // A null icon or label is skipped, leaving whatever the superclass constructor set.
    if (aIcon != null) {
      setIcon(aIcon);
    }

    if (aLabel != null) {
      setLabel(aLabel);
    }

    this.layerTreeNodeSupport = new TLcdLayerTreeNodeSupport(this);

    // Runs after the support object exists; it installs the placeholder model and the placeholder
    // painter provider.
    initModel();
  }

  private void initModel() {
    TLcdModelDescriptor modelDescriptor = new TLcdModelDescriptor();
    // The descriptor copies the type and display names from a default-constructed
    // TLcdModelDescriptor and passes an empty string as its first argument.
    TLcdModelTreeNode emptyModel = new TLcdModelTreeNode(
        new TLcdGeodeticReference(),
        new TLcdModelDescriptor("", modelDescriptor.getTypeName(), modelDescriptor.getDisplayName())
    );
    setModel(emptyModel);
    // Placeholder provider: any painter lookup throws UnsupportedOperationException until another
    // provider is set.
    setGXYPainterProvider(new UnsupportedPainterProvider());
  }

  @Override
  public boolean addLayer(ILcdLayer aNewChildNode) throws IllegalArgumentException {
    // Only GXY children are accepted; any other ILcdLayer, and null since instanceof is false for
    // it, raises IllegalArgumentException before the support object is reached.
    if (!(aNewChildNode instanceof ILcdGXYLayer)) {
      throw new IllegalArgumentException("Layer [" + aNewChildNode + "] must be an instance of ILcdGXYLayer");
    }
    return layerTreeNodeSupport.addLayer(aNewChildNode);
  }

  @Override
  public boolean addLayer(ILcdLayer aNewChildNode, int aIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
    if (!(aNewChildNode instanceof ILcdGXYLayer)) {
      throw new IllegalArgumentException("Layer [" + aNewChildNode + "] must be an instance of ILcdGXYLayer");
    }
    return layerTreeNodeSupport.addLayer(aNewChildNode, aIndex);
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) {
    if (!(aLayer instanceof ILcdGXYLayer)) {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILcdGXYLayer");
    }
    layerTreeNodeSupport.removeLayer(aLayer);
  }

  @Override
  public void removeLayer(int aIndex) {
    // Unlike removeLayer(ILcdLayer), the index form does no type check; handling of the index is
    // left to the support object.
    layerTreeNodeSupport.removeLayer(aIndex);
  }

  @Override
  public ILcdLayer getLayer(int aIndex) throws IndexOutOfBoundsException {
    return layerTreeNodeSupport.getLayer(aIndex);
  }

  @Override
  public int layerCount() {
    return layerTreeNodeSupport.layerCount();
  }

  @Override
  public Enumeration layers() {
    // Enumerates the direct children in the support object's order; layersBackwards gives the
    // reverse order.
    return layerTreeNodeSupport.layers();
  }

  @Override
  public void moveLayerAt(int aIndex, ILcdLayer aLayer) {
    if (!(aLayer instanceof ILcdGXYLayer)) {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILcdGXYLayer");
    }
    layerTreeNodeSupport.moveLayerAt(aIndex, aLayer);
  }

  @Override
  public int indexOf(ILcdLayer aLayer) {
    return layerTreeNodeSupport.indexOf(aLayer);
  }

  @Override
  public void addLayeredListener(ILcdLayeredListener aListener) {
    layerTreeNodeSupport.addLayeredListener(aListener);
  }

  @Override
  public void removeLayeredListener(ILcdLayeredListener aListener) {
    layerTreeNodeSupport.removeLayeredListener(aListener);
  }

  @Override
  public void addHierarchyLayeredListener(ILcdLayeredListener aListener) {
    layerTreeNodeSupport.addHierarchyLayeredListener(aListener);
  }

  @Override
  public void removeHierarchyLayeredListener(ILcdLayeredListener aListener) {
    layerTreeNodeSupport.removeHierarchyLayeredListener(aListener);
  }

  @Override
  public void addHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    layerTreeNodeSupport.addHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void removeHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    layerTreeNodeSupport.removeHierarchyPropertyChangeListener(aListener);
  }

  @Override
  public void removeAllLayers() {
    layerTreeNodeSupport.removeAllLayers();
  }

  @Override
  public Enumeration layersBackwards() {
    return layerTreeNodeSupport.layersBackwards();
  }

  @Override
  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return layerTreeNodeSupport.layerOf(aModel);
  }

  @Override
  public boolean containsLayer(ILcdLayer aLayer) {
    return layerTreeNodeSupport.containsLayer(aLayer);
  }

  @Override
  public void setPaintOnTopOfChildrenHint(boolean aPaintOnTopOfChildrenHint) {
    // The old value is read before the change, so an event fires only when the hint actually
    // differs; setting the same value again is silent.
    boolean old = isPaintOnTopOfChildrenHint();
    layerTreeNodeSupport.setPaintOnTopOfChildrenHint(aPaintOnTopOfChildrenHint);
    if (old != aPaintOnTopOfChildrenHint) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "paintOnTopOfChildrenHint", old, aPaintOnTopOfChildrenHint));
    }
  }

  @Override
  public boolean isPaintOnTopOfChildrenHint() {
    return layerTreeNodeSupport.isPaintOnTopOfChildrenHint();
  }

  @Override
  public void addHierarchySelectionListener(ILcdSelectionListener aListener) {
    layerTreeNodeSupport.addHierarchySelectionListener(aListener);
  }

  @Override
  public void removeHierarchySelectionListener(ILcdSelectionListener aListener) {
    layerTreeNodeSupport.removeHierarchySelectionListener(aListener);
  }

  @Override
  public ILcdInitialLayerIndexProvider getInitialLayerIndexProvider() {
    return layerTreeNodeSupport.getInitialLayerIndexProvider();
  }

  @Override
  public void setInitialLayerIndexProvider(ILcdInitialLayerIndexProvider aInitialLayerIndexProvider) {
    // Compared by reference: an event fires only when a different provider instance is installed,
    // carrying the old and new providers as its values.
    ILcdInitialLayerIndexProvider old = getInitialLayerIndexProvider();
    layerTreeNodeSupport.setInitialLayerIndexProvider( aInitialLayerIndexProvider );
    if (old != aInitialLayerIndexProvider) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "initialLayerIndexProvider", old, aInitialLayerIndexProvider));
    }
  }

  @Override
  public boolean isLabeledSupported() {
    // An empty node reports false without consulting the superclass; the three methods below
    // follow the same rule.
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isLabeledSupported();
  }

  @Override
  public boolean isLabelsEditableSupported() {
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isLabelsEditableSupported();
  }

  @Override
  public boolean isEditableSupported() {
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isEditableSupported();
  }

  @Override
  public boolean isSelectableSupported() {
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isSelectableSupported();
  }

  /**
   * Holds no state, so the shallow copy returned by super.clone behaves exactly like the original.
   */
  private static class UnsupportedPainterProvider implements ILcdGXYPainterProvider, Cloneable {
    @Override
    public Object clone() {
      try {
        return super.clone();
      }
      catch (CloneNotSupportedException e) {
        // Cannot happen while the class implements Cloneable; InternalError marks a broken
        // invariant rather than a recoverable failure.
        throw new InternalError("Clone not supported for class " + getClass().getName());
      }
    }

    @Override
    public ILcdGXYPainter getGXYPainter(Object aObject) {
      // Fails for every object, so painting any object of a non-empty model through this node
      // needs an explicit setGXYPainterProvider call first.
      throw new UnsupportedOperationException("Please set an (other) ILcdGXYPainterProvider when using a non-empty ILcdModel on a TLcdGXYLayerTreeNode");
    }
  }
}
