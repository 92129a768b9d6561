package com.luciad.internal.lucy.addons.vpf;

import com.luciad.model.ModelDescriptor;

/**
 * Forwards names to the wrapped descriptor and adds a data reference; a null wrapped descriptor
 * makes every getter throw.
 */
public class LayerDescriptor
    implements ModelDescriptor {

  private Object data;
  private ModelDescriptor wrapped;

  public LayerDescriptor( ModelDescriptor wrapped, Object data ) {
    this.wrapped = wrapped;
    this.data = data;
  }

  public Object getData() {
    return data;
  }

  public void setData( Object data ) {
    this.data = data;
  }

  @Override
  public String getTypeName() {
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
