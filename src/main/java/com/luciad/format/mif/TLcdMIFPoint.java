/*
 * Pairs an editable 2D point geometry with a MIF symbol and reports MIF type 0. Geometry handling
 * comes from the featured point superclass, while equality and hashing also take the symbol into
 * account.
 */
package com.luciad.format.mif;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditableFeaturedPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>This class represents an ILcdMIFShape that represents an element
 * in a MIF/MID file that has a point geometry.
 */
public class TLcdMIFPoint extends TLcd2DEditableFeaturedPoint
        implements ILcdMIFShape {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdMIFPoint.class.getName() );
  private ILcdMIFSymbol symbol;

  /**
   * Constructs a <code>TLcdMIFPoint</code> with the geometry and symbol of the given point.
   */
  public TLcdMIFPoint( TLcdMIFPoint aMIFPoint ) {
    // Passes the other point's geometry and symbol objects on to the main constructor.
    this( aMIFPoint.get2DEditablePoint(), aMIFPoint.getSymbol() );
  }

  /**
   * Constructs a <code>TLcdMIFPoint</code> for the given geometry.
   *
   * @param aPoint a point geometry.
   */
  public TLcdMIFPoint( ILcd2DEditablePoint aPoint ) {
    // Without a symbol argument, a default TLcdMIFMapInfo3Symbol is created.
    this( aPoint, new TLcdMIFMapInfo3Symbol() );
  }

  public TLcdMIFPoint( ILcd2DEditablePoint aPoint, ILcdMIFSymbol aSymbol ) {
    set2DEditablePoint( aPoint );
    symbol = aSymbol;
  }

  public ILcdPoint getPoint() {
    return get2DEditablePoint();
  }

  /**
   * Sets a symbol that will take part in the point representation.
   *
   * @param aSymbol a symbol descriptor.
   */
  public void setSymbol( ILcdMIFSymbol aSymbol ) {
    symbol = aSymbol;
  }

  /**
   * Returns the actual symbol.
   */
  public ILcdMIFSymbol getSymbol() {
    return symbol;
  }

  /**
   * @inheritDoc
   */
  public short getMIFType() {
    return 0;
  }

  public boolean equals( Object aObject ) {
    // Geometry equality is checked first. The symbols must then be equal, or both null.
    if ( !super.equals( aObject ) ) {
      return false;
    }

    TLcdMIFPoint other = (TLcdMIFPoint) aObject;
    if ( getSymbol() != null ) {
      return getSymbol().equals( other.getSymbol() );
    } else {
      return other.getSymbol() == null;
    }
  }

  public int hashCode() {
    // Mixes in the symbol's hash, or a fixed constant when the symbol is null, so that points
    // equal under equals still hash alike.
    if ( getSymbol() != null ) {
      return super.hashCode() ^ getSymbol().hashCode();
    } else {
      return super.hashCode() ^ 0x25;
    }
  }
}
