/*
 * A layer that also acts as a tree node holding other layers. Every child-list operation,
 * including adding, inserting, moving, removing, looking up, listener registration, the
 * paint-on-top hint and the initial index provider, is forwarded to one com.luciad.view.ay
 * instance. Methods that take a new child reject any layer that is not an A with
 * IllegalArgumentException. The constructors install bp as painter provider, and bp throws on
 * every painter request.
 */
package com.luciad.view.gxy;

import com.luciad.reference.TLcdGeodeticReference;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * <p>
 * A layer that is a node in a tree containing other
 * {@link A} layers.
 * </p>
 *
 */
public class bn extends aS implements com.luciad.view.t {

  /**
   * Holds the child layers and their listeners for this node; it is given this node when it is
   * created.
   */
  private final com.luciad.view.ay Vub = new com.luciad.view.ay(this);

  @Deprecated
  public bn() {
    // Both label and icon are null, so this ends in giL with no icon or label set.
    this(null, null);
  }

  public bn(com.luciad.model.ILcdModel aModel) {
    // Keeps the given model and skips giL; the painter provider is still the throwing bp, so a
    // non-empty model needs another provider.
    super(aModel);
    setGXYPainterProvider(new bp());
  }

  /**
   * Create a new tree node with a label.
   *
   * @param aLabel a label for the node.
   */
  public bn(String aLabel) {
    this(aLabel, null);
  }

  /**
   * Create a new tree node with a label and an icon.
   *
   * @param aLabel a label for the node.
   * @param aIcon      an icon that will be used when representing
   *                   this node in the tree.
   */
  public bn(String aLabel, com.luciad.gui.j aIcon) {
    // Null icon or label arguments leave the inherited values untouched.
    if (aIcon != null) {
      setIcon(aIcon);
    }

    if (aLabel != null) {
      setLabel(aLabel);
    }
    // Runs after icon and label so that a model is always installed, whichever arguments were
    // null.
    giL();
  }

  private void giL() {
    com.luciad.model.aa lDisplayNames = new com.luciad.model.aa();
    // The first aa is used only for its type name and display name, which are passed to the second
    // one along with an empty string.
    setModel(new com.luciad.model.al(new TLcdGeodeticReference(), new com.luciad.model.aa("", lDisplayNames.getTypeName(), lDisplayNames.getDisplayName())));
    setGXYPainterProvider(new bp());
  }

  @Override
  public boolean l(com.luciad.view.ILcdLayer aLayer) throws IllegalArgumentException {
    // Instances of A go to Vub; anything else, including null, throws.
    if (aLayer instanceof A) {
      return Vub.l(aLayer);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILcdGXYLayer");
    }
  }

  @Override
  public boolean b(com.luciad.view.ILcdLayer aLayer, int aIndex) throws IndexOutOfBoundsException, IllegalArgumentException {
    if (aLayer instanceof A) {
      return Vub.b(aLayer, aIndex);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILcdGXYLayer");
    }
  }

  @Override
  public void removeLayer(com.luciad.view.ILcdLayer aLayer) {
    if (aLayer instanceof A) {
      Vub.removeLayer(aLayer);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILcdGXYLayer");
    }
  }

  @Override
  public void Jn(int aIndex) {
    Vub.Jn(aIndex);
  }

  @Override
  public com.luciad.view.ILcdLayer br(int aIndex) throws IndexOutOfBoundsException {
    return Vub.br(aIndex);
  }

  @Override
  public List<A> getLayers() {
    // Returns a new bo on each call; it reads through br and hy, so it reflects later changes to
    // the children.
    return new bo(this);
  }

  @Override
  public int hy() {
    return Vub.hy();
  }

  @Override
  public Enumeration layers() {
    return Vub.layers();
  }

  @Override
  public void a(int aIndex, com.luciad.view.ILcdLayer aLayer) {
    if (aLayer instanceof A) {
      Vub.a(aIndex, aLayer);
    } else {
      throw new IllegalArgumentException("Layer [" + aLayer + "] must be an instance of ILcdGXYLayer");
    }
  }

  @Override
  public int a(com.luciad.view.ILcdLayer aLayer) {
    return Vub.a(aLayer);
  }

  @Override
  public void a(com.luciad.view.w aListener) {
    Vub.a(aListener);
  }

  @Override
  public void b(com.luciad.view.w aListener) {
    Vub.b(aListener);
  }


  @Override
  public void c(com.luciad.view.w aListener) {
    Vub.c(aListener);
  }


  @Override
  public void d(com.luciad.view.w aListener) {
    Vub.d(aListener);
  }

  @Override
  public void e(PropertyChangeListener aListener) {
    Vub.e(aListener);
  }

  @Override
  public void f(PropertyChangeListener aListener) {
    Vub.f(aListener);
  }

  @Override
  public void removeAllLayers() {
    Vub.removeAllLayers();
  }


  @Override
  public Enumeration hz() {
    return Vub.hz();
  }


  @Override
  public com.luciad.view.ILcdLayer c(com.luciad.model.ILcdModel aModel) throws NoSuchElementException {
    return Vub.c(aModel);
  }

  @Override
  public boolean b(com.luciad.view.ILcdLayer aLayer) {
    return Vub.b(aLayer);
  }

  /**
   * Sets the paint-on-top-of-children hint and fires a "paintOnTopOfChildrenHint" property change when it changes.
   */
  @Override
  public void jo(boolean aHint) {
    // The old value is read before delegating so the event fires only on a real change: old false
    // and set true fires false to true, while setting true again fires nothing.
    boolean lOldHint = dmQ();
    Vub.jo(aHint);
    if (lOldHint != aHint) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "paintOnTopOfChildrenHint", lOldHint, aHint));
    }
  }

  @Override
  public boolean dmQ() {
    return Vub.dmQ();
  }

  @Override
  public void c(com.luciad.util.X aListener) {
    Vub.c(aListener);
  }

  @Override
  public void d(com.luciad.util.X aListener) {
    Vub.d(aListener);
  }

  @Override
  public com.luciad.view.o dmR() {
    return Vub.dmR();
  }

  @Override
  public void a(com.luciad.view.o aProvider) {
    // Providers are compared by identity, so an equal but distinct provider still fires an event.
    com.luciad.view.o lOldProvider = dmR();
    Vub.a(aProvider);
    if (lOldProvider != aProvider) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "initialLayerIndexProvider", lOldProvider, aProvider));
    }
  }

  @Override
  public boolean isLabeledSupported() {
    // When aB.cc(this) holds, this returns false without asking the superclass; the three checks
    // below follow the same rule.
    return !com.luciad.view.aB.cc(this) && super.isLabeledSupported();
  }

  @Override
  public boolean isLabelsEditableSupported() {
    return !com.luciad.view.aB.cc(this) && super.isLabelsEditableSupported();
  }

  @Override
  public boolean isEditableSupported() {
    return !com.luciad.view.aB.cc(this) && super.isEditableSupported();
  }

  @Override
  public boolean isSelectableSupported() {
    return !com.luciad.view.aB.cc(this) && super.isSelectableSupported();
  }

}
