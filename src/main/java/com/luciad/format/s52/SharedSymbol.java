/*
 * Holds one decoded S52 symbol (its drawing components and integer geometry) and turns it into a
 * TLcdS52Symbol per color type. Components are ILcdIcon instances or S52SymbolReference entries
 * that point to other SharedSymbols with an offset. createSymbol resolves each reference through
 * the referenced symbol's own createSymbol and wraps it in OffsetSymbolIcon, then caches the
 * result in symbolCache by color type. getShape joins the component shapes into one path, and the
 * origin/extent methods merge the half icon size with the bounding box. The Builder fills a
 * private instance and hands it over once, as in SharedStyle.
 */
package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

class SharedSymbol {

  private Object[] components;
  private int iconWidth;
  private int iconHeight;
  private int boundingBoxX;
  private int boundingBoxY;
  private int boundingBoxWidth;
  private int boundingBoxHeight;
  private int minimumSpacing;
  private int patternType;
  private GeneralPath shapeCache;

  /**
   * Indexed directly by color type, so types outside 0..5 throw ArrayIndexOutOfBoundsException.
   */
  private TLcdS52Symbol[] symbolCache = new TLcdS52Symbol[6];
  private boolean antiAliasing;

  protected SharedSymbol( boolean aAntiAliasing ) {
    antiAliasing = aAntiAliasing;
  }

  /**
   * Used by Builder, which sets antiAliasing through setAntiAliasing instead.
   */
  SharedSymbol() {
  }

  /**
   * The color provider is captured only when a color type's slot is first built; later calls for
   * that type return the cached symbol whatever provider they pass.
   */
  public TLcdS52Symbol createSymbol( ILcdS52ColorProvider aColorProvider, int aColorType ) {
    if ( symbolCache[ aColorType ] == null ) {
      synchronized ( this ) {
        if ( symbolCache[ aColorType ] == null ) {
          TLcdS52Symbol.Builder builder = new TLcdS52Symbol.Builder();

          // components must be set before the first call; each entry must be an S52SymbolReference
          // or an ILcdIcon, or the cast below throws ClassCastException.
          ILcdIcon[] components = new ILcdIcon[ this.components.length ];
          for ( int i = 0; i < this.components.length; i++ ) {
            Object component = this.components[ i ];
            if ( component instanceof S52SymbolReference ) {
              // Do this on the fly
              S52SymbolReference embeddedSymbol = (S52SymbolReference) component;
              // The embedded symbol is built or taken from its own cache for the same color type,
              // so references resolve recursively, each with its own offset.
              components[ i ] = new OffsetSymbolIcon(
                  embeddedSymbol.getSymbol().createSymbol( aColorProvider, aColorType ),
                  embeddedSymbol.getDeltaX(), embeddedSymbol.getDeltaY() );
            }
            else {
              components[ i ] = (ILcdIcon) this.components[ i ];
            }
          }

          builder.setAntiAliasing( antiAliasing );
          builder.setComponents( components );
          builder.setIconWidth( iconWidth );
          builder.setIconHeight( iconHeight );
          builder.setBoundingBoxX( boundingBoxX );
          builder.setBoundingBoxY( boundingBoxY );
          builder.setBoundingBoxWidth( boundingBoxWidth );
          builder.setBoundingBoxHeight( boundingBoxHeight );
          builder.setMinimumSpacing( minimumSpacing );
          builder.setPatternType( patternType );
          builder.setSymbolColorProvider( aColorProvider );
          builder.setColorType( aColorType );

          symbolCache[ aColorType ] = builder.getSymbol();
        }
      }
    }
    return symbolCache[ aColorType ];
  }

  /**
   * Built on first use and cached; each component must be an ILcdS52Icon, null shapes are skipped,
   * shapes are appended without joining, and a null components array yields an empty path.
   */
  public Shape getShape() {
    if ( shapeCache == null ) {
      GeneralPath path = new GeneralPath();
      if ( components != null ) {
        for ( int index = 0; index < components.length; index++ ) {
          Shape shape = ( (ILcdS52Icon) components[ index ] ).getShape();
          if ( shape != null ) {
            path.append( shape, false );
          }
        }
      }
      shapeCache = path;
    }
    return shapeCache;
  }

  public String getColor() {
    // Only the first component's color is reported; an empty components array throws
    // ArrayIndexOutOfBoundsException.
    return ( (ILcdS52Icon) components[ 0 ] ).getColor();
  }

  public Object[] getComponents() {
    return components;
  }

  public int getIconHeight() {
    return iconHeight;
  }

  public int getIconWidth() {
    return iconWidth;
  }

  @Override
  public Object clone() {
    return null;
  }

  // Bounding box of the symbol

  public int getBoundingBoxX() {
    return boundingBoxX;
  }

  public int getBoundingBoxY() {
    return boundingBoxY;
  }

  public int getBoundingBoxWidth() {
    return boundingBoxWidth;
  }

  public int getBoundingBoxHeight() {
    return boundingBoxHeight;
  }

  int getOriginX() {
    // Takes the smaller of half the icon width and the box's left edge. Example: iconWidth 20 and
    // boundingBoxX 4 give origin 4; with boundingBoxX 14 the origin is 10.
    return Math.min( iconWidth / 2, boundingBoxX );
  }

  int getOriginY() {
    return Math.min( iconHeight / 2, boundingBoxY );
  }

  int getExtentWidth() {
    // Right edge is the larger of half the width and the box's right edge, minus the origin.
    // Example: iconWidth 20, boundingBoxX 4, width 8 gives max(10, 12) - 4 = 8.
    return Math.max( iconWidth / 2, boundingBoxX + boundingBoxWidth ) - getOriginX();
  }

  int getExtentHeight() {
    return Math.max( iconHeight / 2, boundingBoxY + boundingBoxHeight ) - getOriginY();
  }

  int getMinimumSpacing() {
    return minimumSpacing;
  }

  int getPatternType() {
    return patternType;
  }

  /**
   * Collects the properties of a symbol while it is being built.
   */
  static class Builder {

    private SharedSymbol symbol = new SharedSymbol();

    public SharedSymbol build() {
      SharedSymbol symbol = this.symbol;
      this.symbol = null;
      return symbol;
    }

    public void setAntiAliasing( boolean aAntiAliasing ) {
      symbol.antiAliasing = aAntiAliasing;
    }

    public void setIconWidth( int aIconWidth ) {
      symbol.iconWidth = aIconWidth;
    }

    public void setIconHeight( int aIconHeight ) {
      symbol.iconHeight = aIconHeight;
    }


    public Object[] getComponents() {
      return symbol.components;
    }

    public void setComponents( Object[] aComponents ) {
      symbol.components = aComponents;
    }

    public int getIconHeight() {
      return symbol.iconHeight;
    }

    public int getIconWidth() {
      return symbol.iconWidth;
    }

    @Override
    public Object clone() {
      return null;
    }

    public int getBoundingBoxX() {
      return symbol.boundingBoxX;
    }

    public int getBoundingBoxY() {
      return symbol.boundingBoxY;
    }

    public int getBoundingBoxWidth() {
      return symbol.boundingBoxWidth;
    }

    public int getBoundingBoxHeight() {
      return symbol.boundingBoxHeight;
    }

    void setBoundingBoxX( int aX ) {
      symbol.boundingBoxX = aX;
    }

    void setBoundingBoxY( int aY ) {
      symbol.boundingBoxY = aY;
    }

    void setBoundingBoxWidth( int aWidth ) {
      symbol.boundingBoxWidth = aWidth;
    }

    void setBoundingBoxHeight( int aHeight ) {
      symbol.boundingBoxHeight = aHeight;
    }

    /**
     * Same formulas as the outer getOriginX/getExtentWidth family, applied to the values set so
     * far.
     */
    int getOriginX() {
      return Math.min( symbol.iconWidth / 2, symbol.boundingBoxX );
    }

    int getOriginY() {
      return Math.min( symbol.iconHeight / 2, symbol.boundingBoxY );
    }

    int getExtentWidth() {
      return Math.max( symbol.iconWidth / 2, symbol.boundingBoxX + symbol.boundingBoxWidth ) - getOriginX();
    }

    int getExtentHeight() {
      return Math.max( symbol.iconHeight / 2, symbol.boundingBoxY + symbol.boundingBoxHeight ) - getOriginY();
    }

    void setMinimumSpacing( int aMinimumSpacing ) {
      symbol.minimumSpacing = aMinimumSpacing;
    }

    int getMinimumSpacing() {
      return symbol.minimumSpacing;
    }

    int getPatternType() {
      return symbol.patternType;
    }

    void setPatternType( int aPatternType ) {
      symbol.patternType = aPatternType;
    }
  }

  /**
   * Draws an embedded symbol so that its center lands at the drawing point plus (fDeltaX,
   * fDeltaY); the width and height are those of the wrapped symbol.
   */
  static class OffsetSymbolIcon implements S52ColoredIcon {

    private TLcdS52Symbol symbol;
    private int fDeltaX;
    private int fDeltaY;
    private Shape fShape;

    public OffsetSymbolIcon( TLcdS52Symbol aIcon, int aDeltaX, int aDeltaY ) {
      symbol = aIcon;
      fDeltaX = aDeltaX;
      fDeltaY = aDeltaY;
    }

    @Override
    public String getColor() {
      return symbol.getColor();
    }

    @Override
    public Shape getShape() {
      if ( fShape == null ) {
        // Unary minus applies before the integer division. Example: width 20 and fDeltaX 3 shift x
        // by -10 + 3 = -7, and width 15 gives -7 + 3 = -4. The shape is computed once and cached.
        AffineTransform transform = AffineTransform.getTranslateInstance( -getIconWidth() / 2 + fDeltaX, -getIconHeight() / 2 + fDeltaY );
        fShape = transform.createTransformedShape( symbol.getShape() );
      }
      return fShape;
    }

    public int getDeltaX() {
      return fDeltaX;
    }

    public int getDeltaY() {
      return fDeltaY;
    }

    public TLcdS52Symbol getSymbol() {
      return symbol;
    }

    @Override
    public Object clone() {
      return null;
    }

    @Override
    public int getIconHeight() {
      return symbol.getIconHeight();
    }

    @Override
    public int getIconWidth() {
      return symbol.getIconWidth();
    }

    @Override
    public void paintIcon( Component aComponent, Graphics aGraphics, int aX, int aY ) {
      // Top-left corner is moved back by half the symbol size, so the point plus offset is the
      // center. Example: size 20x10, delta (3, 2) at (100, 50) paints at (93, 47).
      symbol.paintAt( aComponent, aGraphics, aX + fDeltaX - symbol.getIconWidth() / 2, aY + fDeltaY - symbol.getIconHeight() / 2 );
    }

    @Override
    public void paintWithColor( Component aComponent, Graphics aGraphics, int aX, int aY, ILcdS52ColorProvider aColorProvider ) {
      // Draws the same as paintIcon; aColorProvider is not passed on to the symbol.
      symbol.paintAt( aComponent, aGraphics, aX + fDeltaX - symbol.getIconWidth() / 2, aY + fDeltaY - symbol.getIconHeight() / 2 );
    }
  }

}
