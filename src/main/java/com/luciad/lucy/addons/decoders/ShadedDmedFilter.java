/*
 * Narrows a delegate filter to models and GXY layers whose model descriptor type name is exactly
 * Shaded DMED; other layer kinds and other objects are rejected.
 */
package com.luciad.lucy.addons.decoders;

class ShadedDmedFilter implements com.luciad.util.ILcdFilter {

  private final com.luciad.util.ILcdFilter delegate;

  public ShadedDmedFilter(com.luciad.util.ILcdFilter delegate) {
    this.delegate = delegate;
  }

  @Override
  public boolean accept(Object aObject) {
    if (aObject instanceof com.luciad.model.ILcdModel) {
      com.luciad.model.ILcdModel m = (com.luciad.model.ILcdModel) aObject;
      // The delegate runs first and short-circuits the test; a null type name never matches,
      // because equals is called on the constant.
      return delegate.accept(m) && "Shaded DMED".equals(m.getModelDescriptor().getTypeName());
    }
    if (aObject instanceof com.luciad.view.gxy.ILcdGXYLayer) {
      com.luciad.view.gxy.ILcdGXYLayer l = (com.luciad.view.gxy.ILcdGXYLayer) aObject;
      return delegate.accept(l) && "Shaded DMED".equals(l.getModel().getModelDescriptor().getTypeName());
    }
    return false;
  }
}
