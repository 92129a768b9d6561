/*
 * Holds a list of outline shapes, through the featured shape list superclass, with the line and
 * fill styles used to draw them and a MIF type code. The two-style constructor uses type code 3,
 * and the other lets the caller choose it. Styles can be replaced later, while the type code is
 * fixed at construction.
 */
package com.luciad.format.mif;

import com.luciad.shape.TLcdFeaturedShapeList;
import com.luciad.view.TLcdFillStyle;
import com.luciad.view.TLcdLineStyle;

/**
 * <p>This class represents a region type compound shape. It contains
 * a list of outlines.</p>
 */
public class TLcdMIFRegion extends TLcdFeaturedShapeList implements ILcdMIFShape {

  private short mifType;
  private TLcdFillStyle fillStyle;
  private TLcdLineStyle lineStyle;

  /**
   * Constructs a <code>TLcdMIFRegion</code>
   */
  public TLcdMIFRegion( TLcdLineStyle aLineStyle,
                        TLcdFillStyle aFillStyle ) {
    // Delegates with type code 3, the value getMIFType then reports.
    this( (short) 3, aLineStyle, aFillStyle );
  }

  public TLcdMIFRegion( short aMIFType,
                        TLcdLineStyle aLineStyle,
                        TLcdFillStyle aFillStyle ) {
    super();
    mifType = aMIFType;
    lineStyle = aLineStyle;
    fillStyle = aFillStyle;
  }

  /**
   * Set the line style this MIF region must be displayed with.
   */
  public void setLineStyle( TLcdLineStyle aLineStyle ) {
    lineStyle = aLineStyle;
  }

  /**
   * Returns the line style this MIF region must be displayed with.
   */
  public TLcdLineStyle getLineStyle() {
    return lineStyle;
  }

  /**
   * Set the fill style this MIF region must be displayed with.
   */
  public void setFillStyle( TLcdFillStyle aFillStyle ) {
    fillStyle = aFillStyle;
  }

  /**
   * Returns the fill style this MIF region must be displayed with.
   */
  public TLcdFillStyle getFillStyle() {
    return fillStyle;
  }

  /**
   * @inheritDoc
   */
  public short getMIFType() {
    return mifType;
  }
}
