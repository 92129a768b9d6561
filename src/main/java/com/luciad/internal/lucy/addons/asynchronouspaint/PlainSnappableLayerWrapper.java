package com.luciad.internal.lucy.addons.snapping;

import com.luciad.lucy.map.ILcySnappable;
import com.luciad.view.gxy.a.d;
import com.luciad.view.gxy.a.e;
import com.luciad.view.gxy.a.y;

import java.beans.PropertyChangeEvent;

/**
 * Base class for different implementations of a {@link com.luciad.view.s} to
 * implement the needed properties.
 */
public class SnappingTreeLayerBase extends y implements ILcySnappable {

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
   * Creates a {@code SnappingTreeLayerBase} that contains property proxies for this layer and the wrapped
   * {@link com.luciad.view.gxy.q layer}. Additionally the {@code SnappingTreeLayerBase} implements
   * the getter and setter for the snappingOn property.
   *
   * @param aWrappedLayer the {@link com.luciad.view.gxy.q gxy layer} to add snapping to
   */
  public SnappingTreeLayerBase(com.luciad.lucy.map.ILcySnappable aWrappedLayer) {
    this(aWrappedLayer, null);
  }

  /**
   * <p/>
   * Creates a {@code SnappingTreeLayerBase} that contains property proxies for this layer and the wrapped
   * {@link com.luciad.view.gxy.q layer}. Additionally the {@code SnappingTreeLayerBase} implements
   * the getter and setter for the snappingOn property, initialized from the wrapped layer.
   *
   * @param aWrappedLayer the {@link com.luciad.view.gxy.q} to add snapping to
   * @param aDescriptor   the {@link com.luciad.view.gxy.a.d} passed to the base class, may be {@code null}
   */
  public SnappingTreeLayerBase(ILcySnappable aWrappedLayer, d aDescriptor) {
    // The wrapped layer must also be a com.luciad.view.gxy.q, or this cast throws
    // ClassCastException.
    super((com.luciad.view.gxy.q) aWrappedLayer, aDescriptor);
    // The flag is copied once from the wrapped layer and is not kept in sync afterwards.
    snappingOn = aWrappedLayer.isSnappingOn();
    // super.dmT() is needed because this class's dmT returns snappingFirst, which is still null
    // here.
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
    // An event fires only on a real change of the value.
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
