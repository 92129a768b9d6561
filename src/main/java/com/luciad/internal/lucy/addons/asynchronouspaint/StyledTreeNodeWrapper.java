package com.luciad.internal.lucy.addons.snapping;

import com.luciad.internal.view.G;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.a.d;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A tree layer wrapper that provides snapping functionality for an {@link A gxy layer}. The wrapped layer
 * must also be a {@link t}; the tree node methods are delegated to it.
 *
 * @see com.luciad.lucy.map.ILcyLayerStyleProvider
 */
public class SnappingSourceLayer extends SnappingLayerTreeBase implements ILcdLayerTreeNode {

  /**
   * Helper to which the tree node methods are delegated.
   */
  private G delegate;

  /**
   * Creates a {@code SnappingSourceLayer} for the given {@link A gxy layer}.
   *
   * @param aLayer        the {@link A gxy layer} to add snapping to
   * @param aSnapProvider a {@link k}
   */
  public SnappingSourceLayer(ILcdGXYLayer aLayer, ILcyLayerStyleProvider aSnapProvider) {
    // Passes a null descriptor, which the three-argument constructor accepts.
    this(aLayer, null, aSnapProvider);
  }

  /**
   * Creates a {@code SnappingSourceLayer} for the given {@link A gxy layer}.
   *
   * @param aLayer        the {@link A gxy layer} to add snapping to
   * @param aDescriptor   the {@link d} passed to the base class, may be {@code null}.
   * @param aSnapProvider a {@link k}
   * @throws IllegalArgumentException if the layer is not a {@link t}
   */
  public SnappingSourceLayer(ILcdGXYLayer aLayer, d aDescriptor, ILcyLayerStyleProvider
      aSnapProvider) {
    // The base constructor sets up snapping with the provider before this layer is checked for
    // being a tree node.
    super(aLayer, aDescriptor, aSnapProvider);
    if (aLayer instanceof ILcdLayerTreeNode) {
      // The delegate is null until the base constructor has returned.
      delegate = new G(this, (ILcdLayerTreeNode) aLayer);
    } else {
      throw new IllegalArgumentException(
          "The wrapped layer must implement ILcdLayerTreeNode: " + aLayer);
    }
  }

  /* *************************************************************************************************************************
   *
   * Everything below here delegates to the {@link G} helper, identical to {@link SnappingGxyLayer} and
   * {@link SnappingTreeLayer}.
   *
   ***************************************************************************************************************************/

  @Override
  public void c(ILcdLayeredListener aTreeListener) {
    // Every method from here down only forwards to the delegate.
    delegate.c(aTreeListener);
  }

  @Override
  public void d(ILcdLayeredListener aTreeListener) {
    delegate.d(aTreeListener);
  }

  @Override
  public void e(PropertyChangeListener aListener) {
    delegate.e(aListener);
  }

  @Override
  public void f(PropertyChangeListener PropertyChangeListener) {
    delegate.f(PropertyChangeListener);
  }

  @Override
  public void c(ILcdSelectionListener aChangeListener) {
    delegate.c(aChangeListener);
  }

  @Override
  public void d(ILcdSelectionListener aChangeListener) {
    delegate.d(aChangeListener);
  }

  @Override
  public void removeAllLayers() {
    delegate.removeAllLayers();
  }

  @Override
  public void a(ILcdLayeredListener aLayerTreeListener) {
    delegate.a(aLayerTreeListener);
  }

  @Override
  public void b(ILcdLayeredListener aLayerTreeListener) {
    delegate.b(aLayerTreeListener);
  }

  @Override
  public int hy() {
    return delegate.hy();
  }

  @Override
  public Enumeration layers() {
    return delegate.layers();
  }

  @Override
  public Enumeration hz() {
    return delegate.hz();
  }

  @Override
  public ILcdLayer br(int aIndex) throws ArrayIndexOutOfBoundsException {
    return delegate.br(aIndex);
  }

  @Override
  public ILcdLayer c(ILcdModel aModel) throws NoSuchElementException {
    return delegate.c(aModel);
  }

  @Override
  public int a(ILcdLayer aLayer) throws NoSuchElementException {
    return delegate.a(aLayer);
  }

  @Override
  public boolean b(ILcdLayer aLayer) {
    return delegate.b(aLayer);
  }

  @Override
  public void removeLayer(ILcdLayer aLayer) {
    delegate.removeLayer(aLayer);
  }

  @Override
  public void a(int aIndex, ILcdLayer aLayer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
    delegate.a(aIndex, aLayer);
  }

  @Override
  public boolean l(ILcdLayer aLayer) throws IllegalArgumentException {
    return delegate.l(aLayer);
  }

  @Override
  public boolean b(ILcdLayer aLayer, int aTargetIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
    return delegate.b(aLayer, aTargetIndex);
  }

  public void setSnapIndex(int aValue) {
    // The index is forwarded unchecked; any range check belongs to the delegate.
    delegate.Jn(aValue);
  }

  public void setSnappingEnabled(boolean aValue) {
    delegate.jo(aValue);
  }

  @Override
  public boolean dmQ() {
    return delegate.dmQ();
  }

  public com.luciad.view.o getSnapTarget() {
    // Exposes the delegate's dmR result. This method is not an interface override.
    return delegate.dmR();
  }

  @Override
  public void a(com.luciad.view.o aTarget) {
    delegate.a(aTarget);
  }
}
