package com.luciad.format.mif;

import com.luciad.shape.NamedFeatureDataObject;

/**
 * <p>A implementation for <code>MifShape</code> that has complex style information (a <code>MifStyle</code> object).</p>
 */
public class MifStyledShape extends NamedFeatureDataObject implements MifShape {

  /**
   * The style may be null. Nothing in this class replaces it with a default after construction.
   */
  private MifStyle fStyle;

  /**
   * Creates a new <code>MifStyledShape</code> with a <code>DefaultMifStyle</code>.
   */
  public MifStyledShape() {
    this( new DefaultMifStyle() );
  }

  /**
   * Creates a new <code>MifStyledShape</code> with a <code>MifStyle</code>.
   * @param aStyle the style to draw the shape with.
   */
  public MifStyledShape( MifStyle aStyle ) {
    fStyle = aStyle;
  }

  /**
   * Sets the <code>MifStyle</code> of this shape.
   *
   * @param aStyle the style to draw the shape with.
   */
  public void setStyle( MifStyle aStyle ) {
    fStyle = aStyle;
  }

  /**
   * Returns the <code>MifStyle</code> of this shape.
   *
   * @return the style this shape is drawn with.
   */
  public MifStyle getStyle() {
    return fStyle;
  }

  /**
   * Returns the type of the shape.
   *
   * @return the type of the shape.  Styled shapes always have type 9.
   */
  @Override
  public short getType() {
    // This constant marks the shape as styled, whatever geometry it carries.
    return 9;
  }
}
