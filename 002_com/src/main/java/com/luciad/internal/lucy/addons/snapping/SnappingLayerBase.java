package com.luciad.internal.lucy.addons.snapping;

import com.luciad.lucy.map.ILcySnappable;
import com.luciad.view.gxy.a.d;
import com.luciad.view.gxy.a.e;
import com.luciad.view.gxy.a.h;

import java.beans.PropertyChangeEvent;

/**
 * Base class for different implementations of a {@link com.luciad.view.s} to
 * implement the needed properties.
 */
public class SnappingLayerBase extends h implements ILcySnappable {

  /**
   * The internal boolean property for snapping.
   */
  private boolean snappingOn;

  /**
   * The proxy for this layer
   */
  private final SnappingPropertyProxy snappingFirst;

  /**
   * The proxy for the wrapped layer
   */
  private final SnappingPropertyProxy snappingSecond;

  /**
   * Creates a {@code SnappingLayerBase} that contains property proxies for this layer and the wrapped
   * {@link com.luciad.view.gxy.q layer}. Additionally the {@code SnappingLayerBase} implements
   * the getter and setter for the snappingOn property.
   *
   * @param aWrappedLayer the {@link com.luciad.view.gxy.q gxy layer} to add snapping to
   */
  public SnappingLayerBase(com.luciad.lucy.map.ILcySnappable aWrappedLayer) {
    this(aWrappedLayer, null);
  }

  /**
   * <p/>
   * Creates a {@code SnappingLayerBase} that contains property proxies for this layer and the wrapped
   * {@link com.luciad.view.gxy.q layer}. Additionally the {@code SnappingLayerBase} implements
   * the getter and setter for the snappingOn property, initialized from the wrapped layer.
   *
   * @param aWrappedLayer the {@link com.luciad.view.gxy.q} to add snapping to
   * @param aDescriptor   the {@link com.luciad.view.gxy.a.d} passed to the base class, may be {@code null}
   */
  public SnappingLayerBase(ILcySnappable aWrappedLayer, d aDescriptor) {
    // The wrapped layer must also be a com.luciad.view.gxy.q; otherwise this cast throws
    // ClassCastException before any snapping state exists.
    super((com.luciad.view.gxy.q) aWrappedLayer, aDescriptor);
    // The snapping flag is copied once from the wrapped layer. Later changes on the wrapped layer
    // are not mirrored here.
    snappingOn = aWrappedLayer.isSnappingOn();
    // super.dmT() is called on purpose: this class overrides dmT to return snappingFirst, which is
    // still null at this point.
    snappingFirst = new SnappingPropertyProxy(this, super.dmT());
    snappingSecond = new SnappingPropertyProxy(aWrappedLayer, super.dmU());
  }

  // property 

  @Override
  public boolean isSnappingOn() {
    return snappingOn;
  }

  @Override
  public void setSnappingOn(boolean aSnappingOn) {
    boolean old = snappingOn;
    snappingOn = aSnappingOn;
    // An event fires only when the value actually flips, so setting the same value twice stays
    // silent.
    if (old != snappingOn) {
      firePropertyChangeEvent(new PropertyChangeEvent(
          this, "snappingOn", old, aSnappingOn));
    }
  }

  // snapping

  @Override
  public e dmT() {
    return snappingFirst;
  }

  @Override
  public e dmU() {
    return snappingSecond;
  }
}
