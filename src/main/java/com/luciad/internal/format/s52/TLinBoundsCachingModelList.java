/*
 * Model list that asks the superclass for its bounds on the first getBounds call only, then
 * returns that same stored result on every later call.
 */
package com.luciad.internal.format.s52;

import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcd2DBoundsIndexedModelList;
import com.luciad.shape.ILcdBounds;

public class TLinBoundsCachingModelList extends TLcd2DBoundsIndexedModelList {

  private ILcdBounds fBounds;

  public TLinBoundsCachingModelList(ILcdModelDescriptor aModelDescriptor) {
    super(aModelDescriptor);
  }

  public ILcdBounds getBounds() {
    if (fBounds == null) {
      fBounds = super.getBounds();
    }
    return fBounds;
  }
}
