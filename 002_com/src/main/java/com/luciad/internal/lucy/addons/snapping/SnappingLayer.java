package com.luciad.internal.lucy.addons.snapping;

import com.luciad.internal.view.G;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * <p/>
 * A layer wrapper that gives a {@link s} a "feature snapping" behavior. The wrapped layer must also be a
 * {@link t}; the tree node methods are delegated to it.
 */
public class SnappingLayer extends SnappingLayerBase implements ILcdLayerTreeNode {

  /**
   * Helper to which the tree node methods are delegated.
   */
  private G delegate;

  /**
   * Creates a {@code SnappingLayer} that provides snapping functionality to a source {@link s}.
   *
   * @param aWrappedLayer the layer to add snapping to
   */
  public SnappingLayer(com.luciad.lucy.map.ILcySnappable aWrappedLayer) {
    this(aWrappedLayer, null);
  }

  /**
   * <p/>
   * Creates a {@code SnappingLayer} that provides snapping functionality based on a decorated layer.
   *
   * @param aWrappedLayer the layer to add snapping to
   * @param aDescriptor   the {@link com.luciad.view.gxy.a.d} passed to the base class, may be {@code null}.
   * @throws IllegalArgumentException if the wrapped layer is not a {@link t}
   */
  public SnappingLayer(com.luciad.lucy.map.ILcySnappable aWrappedLayer, com.luciad.view.gxy.a.d aDescriptor) {
    // The base constructor runs before the tree-node check, so its casts and proxy setup happen
    // even for a layer that is then rejected here.
    super(aWrappedLayer, aDescriptor);
    // The delegate is assigned only after super returns. Any delegating method reached from the
    // base constructor would still see a null delegate.
    if (aWrappedLayer instanceof ILcdLayerTreeNode) {
      delegate = new G(this, (ILcdLayerTreeNode) aWrappedLayer);
    } else {
      throw new IllegalArgumentException(
          "The wrapped layer must implement ILcdLayerTreeNode: " + aWrappedLayer);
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
    // Every method from here down only forwards to the delegate and adds no state or checks of its
    // own.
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
  public void removeLayer(ILcdLayer aLayer) throws NoSuchElementException {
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

  /**
   * The value is passed on unchanged. The declared IndexOutOfBoundsException can only come from
   * the delegate.
   */
  public void setSnapIndex(int aValue) throws IndexOutOfBoundsException {
    delegate.Jn(aValue);
  }

  public void setSnappingEnabled(boolean aValue) {
    delegate.jo(aValue);
  }

  @Override
  public boolean dmQ() {
    return delegate.dmQ();
  }

  /**
   * Exposes the delegate's dmR result under a readable name. This method is not an interface
   * override.
   */
  public com.luciad.view.o getSnapTarget() {
    return delegate.dmR();
  }

  @Override
  public void a(com.luciad.view.o aTarget) {
    delegate.a(aTarget);
  }
}
