package com.luciad.internal.lucy.addons.dafif;

import com.luciad.model.CompositeModel;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class DafifModelFilter implements ILcdFilter<ILcdModel> {

  /**
   * Returns whether the given <code>ModelContext</code> is a DAFIF model, or a non-empty composite model
   * that contains only such models.
   */
  public boolean acceptDafifCompositeModel(ILcdModel aModel) {
    if (aModel instanceof CompositeModel) {
      CompositeModel lComposite = (CompositeModel) aModel;
      // Every child, checked recursively, must be DAFIF, so one non-DAFIF child rejects the whole
      // composite.
      for (int i = 0; i < lComposite.modelCount(); i++) {
        if (!acceptDafifCompositeModel(lComposite.getModel(i))) {
          return false;
        }
      }
      // An empty composite is rejected, at any depth.
      return lComposite.modelCount() > 0;
    }
    return aModel != null && DafifFilters.isDafifModel(aModel);
  }


  @Override
  public boolean accept(Object aObject) {
    // Any argument that is not a ModelContext throws ClassCastException.
    return acceptDafifCompositeModel((ILcdModel) aObject);
  }
}
