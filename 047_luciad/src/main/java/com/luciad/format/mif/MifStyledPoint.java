package com.luciad.format.mif;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.PointShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * <p>A implementation for <code>MifShape</code> that has complex style information (a <code>MifStyle</code> object),
 * and that represents a point shape.</p>
 */
public class MifStyledPoint extends PointShape implements MifShape {
  /**
   * The style may be null, and equals and hashCode handle that case.
   */
  private MifStyle fStyle;
  private static Logger sLogger = LoggerFactory.getLogger( MifStyledPoint.class.getName() );

  /**
   * Creates a new MifStyledPoint with the specified point and style
   *
   * @param aPoint the reference point for the MifStyledPoint
   * @param aStyle the style, which determines the way the point is drawn.
   */
  public MifStyledPoint( ILcd2DEditablePoint aPoint, MifStyle aStyle ) {
    setMutablePoint( aPoint );
    fStyle = aStyle;
  }

  /**
   * Creates a new MifStyledPoint with the specified point and {@link DefaultMifStyle}.
   *
   * @param aPoint the reference point for the MifStyledPoint
   */
  public MifStyledPoint( ILcd2DEditablePoint aPoint ) {
    this( aPoint, new DefaultMifStyle() );
  }

  /**
   * Creates a new MifStyledPoint as a copy of an existing MifStyledPoint.
   *
   * @param aMifPoint the MifStyledPoint to copy
   */
  public MifStyledPoint( MifStyledPoint aMifPoint ) {
    // The copy shares the same point and style instances as the source. Whether setMutablePoint
    // copies the point is decided by PointShape.
    this( aMifPoint.getMutablePoint(), aMifPoint.getStyle() );
  }

  /**
   * Returns the geometry of the point, the same point as <code>getMutablePoint()</code>.
   *
   * @return the geometry of the point.
   */
  public ILcdPoint getPoint() {
    return getMutablePoint();
  }

  /**
   * Sets the <code>MifStyle</code> of this shape.
   *
   * @param aStyle the style to draw the point with.
   */
  public void setStyle( MifStyle aStyle ) {
    fStyle = aStyle;
  }

  /**
   * Returns the <code>MifStyle</code> of this shape.
   *
   * @return the style this point is drawn with.
   */
  public MifStyle getStyle() {
    return fStyle;
  }

  /**
   * Returns the type of the shape.
   *
   * @return the type of the shape.  MifStyledPoint objects always have the type 0.
   */
  @Override
  public short getType() {
    return 0;
  }

  /**
   * Returns true when this MifStyledPoint is equal to aObject:
   * <ul>
   * <li><code>super.equals( aObject )</code> returns <code>true</code>;</li>
   * <li>the styles are equal.</li>
   * </ul>
   *
   * @param aObject object to test for equality
   * @return true if this object is equal to aObject
   */
  @Override
  public boolean equals( Object aObject ) {
    if ( !super.equals( aObject ) ) return false;
    // This cast assumes that super.equals returns true only for a MifStyledPoint. If it accepts
    // other PointShape types, this line throws ClassCastException.
    MifStyledPoint stypoint = (MifStyledPoint) aObject;
    // Two null styles count as equal, matching the constant hash value used for a null style.
    return ( getStyle() != null ) ? getStyle().equals( stypoint.getStyle() ) : ( stypoint.getStyle() == null );
  }

  /**
   * Computes the hash code of this MifStyledPoint as:
   * <ul>
   * <li>the superclass's <code>hashCode()</code> result XOR a fixed value when the style is <code>null</code>;</li>
   * <li>the superclass's <code>hashCode()</code> result XOR the style's hash code when the style is not
   * <code>null</code>.</li>
   * </ul>
   * @return the hash code of this object.
   */
  @Override
  public int hashCode() {
    // A null style mixes in the fixed value 0x25 so the result stays consistent with equals. Equal
    // objects then have equal styles, or both have null, and so hash alike.
    return ( getStyle() != null ) ? super.hashCode() ^ getStyle().hashCode() : super.hashCode() ^ 0x25;
  }
}
