/*
 * Model descriptor that passes the type, display and source names on to a wrapped descriptor and
 * also carries one changeable data reference.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.model.ILcdModelDescriptor;

public class LayerDescriptor
    implements ILcdModelDescriptor {

  private Object data;
  private ILcdModelDescriptor wrapped;

  public LayerDescriptor( ILcdModelDescriptor wrapped, Object data ) {
    this.wrapped = wrapped;
    this.data = data;
  }

  public Object getData() {
    return data;
  }

  public void setData( Object data ) {
    // Replaces the reference in place, so every holder of this descriptor sees the new value.
    this.data = data;
  }

  @Override
  public String getTypeName() {
    // Each name getter passes the call straight to the wrapped descriptor.
    return wrapped.getTypeName();
  }

  @Override
  public String getDisplayName() {
    return wrapped.getDisplayName();
  }

  @Override
  public String getSourceName() {
    return wrapped.getSourceName();
  }
}
