/*
 * Accepts only TLcdModelList or ILcdModelTreeNode models that the delegate also accepts; any other
 * model is rejected without consulting the delegate.
 */
package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFilter;

class TrackableModelFilter implements ILcdFilter<ILcdModel> {

  final ILcdFilter delegate;


  TrackableModelFilter(ILcdFilter aDelegate) {
    delegate = aDelegate;
  }

  public boolean acceptsModel(ILcdModel aModelContext) {
    return (aModelContext instanceof TLcdModelList
            || aModelContext instanceof ILcdModelTreeNode)
           && delegate.accept(aModelContext);
  }

  @Override
  public boolean accept(Object aObject) {
    // The argument must be an ILcdModel, or the cast throws a ClassCastException.
    return acceptsModel((ILcdModel) aObject);
  }
}
