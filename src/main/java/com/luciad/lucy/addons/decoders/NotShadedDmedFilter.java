/*
 * Narrows a delegate filter to models and layers of any kind whose model descriptor type name is
 * not Shaded DMED; other objects are rejected.
 */
package com.luciad.lucy.addons.decoders;

class NotShadedDmedFilter implements com.luciad.util.ILcdFilter {

  private final com.luciad.util.ILcdFilter delegate;

  public NotShadedDmedFilter(com.luciad.util.ILcdFilter delegate) {
    this.delegate = delegate;
  }

  @Override
  public boolean accept(Object aObject) {
    if (aObject instanceof com.luciad.model.ILcdModel) {
      com.luciad.model.ILcdModel m = (com.luciad.model.ILcdModel) aObject;
      // The delegate is asked first, so the descriptor is only read if the delegate accepts; a
      // null type name counts as not Shaded DMED.
      return delegate.accept(m) && !"Shaded DMED".equals(m.getModelDescriptor().getTypeName());
    }
    if (aObject instanceof com.luciad.view.ILcdLayer) {
      com.luciad.view.ILcdLayer l = (com.luciad.view.ILcdLayer) aObject;
      return delegate.accept(l) && !"Shaded DMED".equals(l.getModel().getModelDescriptor().getTypeName());
    }
    return false;
  }
}
