package com.luciad.internal.shape.shape3D;

import com.luciad.shape.shape2D.ILcd2DEditablePolypoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolypoint;

/**
 * <p>
 * The <code>TLinLonLatHeightPolypoint</code> extends the base <code>TLcdLonLatHeightPolypoint</code>
 * and also implements <code>ILcd2DEditablePolypoint</code>.
 * </p>
 */
public class TLinLonLatHeightPolypoint
    extends TLcdLonLatHeightPolypoint
    implements ILcd2DEditablePolypoint {

  /**
   * Creates a new <code>TLinLonLatHeightPolypoint</code> object.
   *
   * @param aPointList the <code>ILcd3DEditablePointList</code> object to use for the polypoint
   * object.
   */
  public TLinLonLatHeightPolypoint(ILcd3DEditablePointList aPointList) {
    super(aPointList);
  }

}
