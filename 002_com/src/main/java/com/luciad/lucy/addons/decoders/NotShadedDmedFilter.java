package com.luciad.lucy.addons.decoders;

class NotShadedDmedFilter implements com.luciad.util.G {

  private final com.luciad.util.G delegate;

  public NotShadedDmedFilter(com.luciad.util.G delegate) {
    this.delegate = delegate;
  }

  @Override
  public boolean accept(Object aObject) {
    // Accepts only models or view.s layers that the delegate accepts and whose type name is not
    // "Shaded DMED". Any other object is rejected.
    if (aObject instanceof com.luciad.model.m) {
      com.luciad.model.m m = (com.luciad.model.m) aObject;
      return delegate.accept(m) && !"Shaded DMED".equals(m.getModelDescriptor().getTypeName());
    }
    if (aObject instanceof com.luciad.view.s) {
      com.luciad.view.s l = (com.luciad.view.s) aObject;
      return delegate.accept(l) && !"Shaded DMED".equals(l.getModel().getModelDescriptor().getTypeName());
    }
    return false;
  }
}
