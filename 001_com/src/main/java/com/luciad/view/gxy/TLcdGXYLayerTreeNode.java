package com.luciad.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayerTreeNodeSupport;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A layer tree node used to group a subtree of GXY-compatible layers
 * ({@link ILcdGXYLayer}s).
 * Basic functionality is inherited from {@link TLcdGXYLayer}, while tree structure management is taken over by an internal
 * {@link TLcdLayerTreeNodeSupport}.
 */
public class TLcdGXYLayerTreeNode extends TLcdGXYLayer implements ILcdLayerTreeNode {

  private final TLcdLayerTreeNodeSupport support;

  /**
   * Constructs a GXY layer tree node without label or icon.
   * Consider using {@link #TLcdGXYLayerTreeNode(String)} instead.
   */
  @Deprecated
  public TLcdGXYLayerTreeNode() {
    this(null, null);
  }

  /**
   * Constructs a GXY layer tree node based on the given model tree.
   *
   * @param aModel The model tree.
   */
  public TLcdGXYLayerTreeNode(ILcdModel aModel) {
    super(aModel);
    // Tree management is delegated; support must exist before any child or listener call.
    support = new TLcdLayerTreeNodeSupport(this);
    // A node with a real model cannot paint until an actual painter provider is set.
    setGXYPainterProvider(new UnsupportedPainterProvider());
  }

  /**
   * Constructs a GXY layer tree node with empty model object.
   *
   * @param aLabel the label of this layer
   */
  public TLcdGXYLayerTreeNode(String aLabel) {
    this(aLabel, null);
  }

  /**
   * Constructs a GXY layer tree node with empty model object.
   *
   * @param aLabel the label of this layer
   * @param aIcon icon of this layer
   */
  public TLcdGXYLayerTreeNode(String aLabel, ILcdIcon aIcon) {
    // This constructor does not call a super constructor with a model, so initModel supplies an
    // empty model tree afterwards.
    support = new TLcdLayerTreeNodeSupport(this);
    if (aIcon != null) {
      setIcon(aIcon);
    }
    if (aLabel != null) {
      setLabel(aLabel);
    }
    initModel();
  }

  // set model tree
  private void initModel() {
    // create an empty descriptor
    TLcdModelDescriptor modelDescriptor = new TLcdModelDescriptor();
    // The descriptor gets an empty source name and the default type and display names of a fresh
    // descriptor.
    setModel(new TLcdModelTreeNode(new TLcdGeodeticReference(),
                                   new TLcdModelDescriptor("", modelDescriptor.getTypeName(), modelDescriptor.getDisplayName())));
    setGXYPainterProvider(new UnsupportedPainterProvider());
  }

  // Implementations for ILcdLayerTreeNode
  public boolean addLayer(ILcdLayer aNewChildNode) throws IllegalArgumentException {
    // Only GXY layers may be children, so every layer in the subtree can be painted by a GXY view.
    if (aNewChildNode  instanceof ILcdGXYLayer) {
      ILcdLayer newChild = aNewChildNode;
      return support.addLayer(newChild);
    } else {
      throw new IllegalArgumentException("Layer [" + aNewChildNode + "] must be an instance of ILcdGXYLayer");
    }
  }

  public void removeLayer(ILcdLayer aLayer) {
    if (aLayer instanceof ILcdGXYLayer) {
      support.removeLayer(aLayer);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILcdGXYLayer");
    }
  }

  public ILcdLayer getLayer(int aIndex) throws IndexOutOfBoundsException {
    return support.getLayer(aIndex);
  }

  public int layerCount() {
    return support.layerCount();
  }

  public Enumeration layers() {
    return support.layers();
  }

  public void moveLayerAt(int aIndex, ILcdLayer aLayer) {
    if (aLayer  instanceof ILcdGXYLayer) {
      support.moveLayerAt(aIndex, aLayer);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILcdGXYLayer");
    }
  }

  public int indexOf(ILcdLayer aLayer) {
    return support.indexOf(aLayer);
  }

  public void addLayeredListener(ILcdLayeredListener aListener) {
    support.addLayeredListener(aListener);
  }

  public void removeLayeredListener(ILcdLayeredListener aListener) {
    support.removeLayeredListener(aListener);
  }

  public void addHierarchyLayeredListener(ILcdLayeredListener aListener) {
    support.addHierarchyLayeredListener(aListener);
  }

  public void removeHierarchyLayeredListener(ILcdLayeredListener aListener) {
    support.removeHierarchyLayeredListener(aListener);
  }

  public void addHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    support.addHierarchyPropertyChangeListener(aListener);
  }

  public void removeHierarchyPropertyChangeListener(PropertyChangeListener aListener) {
    support.removeHierarchyPropertyChangeListener(aListener);
  }

  public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
    return support.layerOf(aModel);
  }

  public boolean containsLayer(ILcdLayer aLayer) {
    return support.containsLayer(aLayer);
  }

  public boolean isPaintOnTopOfChildrenHint() {
    return support.isPaintOnTopOfChildrenHint();
  }

  public void addHierarchySelectionListener(ILcdSelectionListener aListener) {
    support.addHierarchySelectionListener(aListener);
  }

  public void removeHierarchySelectionListener(ILcdSelectionListener aListener) {
    support.removeHierarchySelectionListener(aListener);
  }

  /**
   * Returns the <code>isLabeledSupported</code> property of the super class unless the layer tree is empty.
   * When the layer tree has no children the method always returns <code>false</code> so
   * there is no way one can make this layer labeled.
   *
   * @return the <code>isLabeledSupported</code> property of the super class, or
   * <code>false</code> if the layer tree has no children.
   */
  @Override
  public boolean isLabeledSupported() {
    // An empty node never reports labeling support, whatever the superclass says; the same rule
    // applies to the three checks below.
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isLabeledSupported();
  }

  /**
   * Returns the <code>isLabelsEditableSupported</code> property of the super class unless the layer tree is empty.
   * When the layer tree has no children the method always returns <code>false</code> so
   * there is no way one can make the labels of this layer editable.
   *
   * @return the <code>isLabelsEditableSupported</code> property of the super class, or
   * <code>false</code> if the layer tree has no children.
   */
  @Override
  public boolean isLabelsEditableSupported() {
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isLabelsEditableSupported();
  }

  /**
   * Returns the <code>isEditableSupported</code> property of the super class unless the layer tree is empty.
   * When the layer tree has no children the method always returns <code>false</code> so
   * there is no way one can make this layer editable.
   *
   * @return the <code>isEditableSupported</code> property of the super class, or
   * <code>false</code> if the layer tree has no children.
   */
  @Override
  public boolean isEditableSupported() {
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isEditableSupported();
  }

  /**
   * Returns the <code>isSelectableSupported</code> property of the super class unless the layer tree is empty.
   * When the layer tree has no children the method always returns <code>false</code> so
   * there is no way one can make this layer selectable.
   *
   * @return the <code>isSelectableSupported</code> property of the super class, or
   * <code>false</code> if the layer tree has no children.
   */
  @Override
  public boolean isSelectableSupported() {
    return !TLcdLayerTreeNodeUtil.isEmptyNode(this) && super.isSelectableSupported();
  }

  /**
   * Placeholder provider that fails on first use, so painting the node's own model without a
   * configured provider throws right away.
   */
  private static class UnsupportedPainterProvider implements ILcdGXYPainterProvider, Cloneable {

    @Override
    public Object clone() {
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new InternalError("Clone not supported for class " + getClass().getName());
      }
    }

    @Override
    public ILcdGXYPainter getGXYPainter(Object aObject) {
      // Thrown for any object, so this provider cannot paint anything.
      throw new UnsupportedOperationException("Please set an (other) ILcdGXYPainterProvider when using a non-empty ILcdModel on a TLcdGXYLayerTreeNode");
    }
  }
}
