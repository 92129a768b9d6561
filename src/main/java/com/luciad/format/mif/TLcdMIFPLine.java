/*
 * Holds a list of lines that share one line style, together with the MIF type number this shape
 * reports.
 */
package com.luciad.format.mif;

import com.luciad.shape.TLcdFeaturedShapeList;
import com.luciad.view.TLcdLineStyle;

/**
 * Structure for PLINE or PLINE MULTIPLE. Lines have <i>the same</i> line spec.
 */
public class TLcdMIFPLine
    extends TLcdFeaturedShapeList
    implements ILcdMIFShape {

  /**
   * Fixed at construction, with no setter, unlike the line style.
   */
  private short mifType;

  private TLcdLineStyle lineStyle;

  public TLcdMIFPLine( TLcdLineStyle aLineStyle ) {
    // Defaults the MIF type to 2.
    this( (short) 2, aLineStyle );
  }

  public TLcdMIFPLine( short aMIFType, TLcdLineStyle aLineStyle ) {
    mifType = aMIFType;
    lineStyle = aLineStyle;
  }

  public void setLineStyle( TLcdLineStyle aLineStyle ) {
    lineStyle = aLineStyle;
  }

  public TLcdLineStyle getLineStyle() {
    return lineStyle;
  }

  @Override
  public short getMIFType() {
    return mifType;
  }
}
