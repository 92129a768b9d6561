package com.luciad.internal.format.s52;

import com.luciad.model.DefaultBoundsModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdBounds;

public class CachedBoundsDescriptor extends DefaultBoundsModel {

  //Keep the bounds around locally: computed by the superclass on the first call only
  private ILcdBounds cachedBounds;

  public CachedBoundsDescriptor( ILcdModelDescriptor aDelegate ) {
    super( aDelegate );
  }

  @Override
  public ILcdBounds getBounds() {
    // The first non-null result is kept for good, so later changes to the model never show up. A
    // null result is asked for again on the next call.
    if (cachedBounds == null)
      cachedBounds = super.getBounds();
    return cachedBounds;
  }
}
