/*
 * Pairs a weakly held object with a strongly held painter, so this entry never keeps the object
 * alive by itself.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import java.lang.ref.WeakReference;

/*
 * Couples a weak reference on an object to its associated {@link com.luciad.earth.c.a.a}.
 */
class PainterReference implements Cloneable {

  private WeakReference<Object> objectRef;
  private com.luciad.earth.c.a.a painter;

  public PainterReference(Object object, com.luciad.earth.c.a.a painter) {
    this.objectRef = new WeakReference<Object>(object);
    this.painter = painter;
  }
  
  public Object getObject() {
    // Returns null once the object has been garbage collected.
    return objectRef.get();
  }

  public com.luciad.earth.c.a.a getPainter() {
    return painter;
  }


  public PainterReference copy() throws CloneNotSupportedException {
    PainterReference result = (PainterReference) super.clone();
    // The clone shares the same WeakReference but gets its own painter clone, so both copies refer
    // to the same object yet paint independently.
    result.painter = (com.luciad.earth.c.a.a) painter.clone();
    return result;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

}
