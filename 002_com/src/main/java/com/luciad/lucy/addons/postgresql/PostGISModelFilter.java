/*
 * Model filter that accepts a model only when its descriptor is a TLcdPostGISModelDescriptor;
 * PostgreSQLFormat hands a new instance to its superclass constructor.
 */
package com.luciad.lucy.addons.postgresql;

import com.luciad.format.postgresql.TLcdPostGISModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class PostGISModelFilter implements ILcdFilter<ILcdModel> {

  @Override
  public boolean accept(Object aObject) {
    return isPostGISModel((ILcdModel) aObject);
  }

  public boolean isPostGISModel(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdPostGISModelDescriptor;
  }

}
