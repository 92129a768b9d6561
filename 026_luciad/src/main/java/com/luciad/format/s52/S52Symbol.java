/*
 * Draws a composite S52 symbol made of component icons, either unrotated from a cached raster or
 * rotated about its center by painting each component directly. Geometry fields give the icon
 * size, a bounding box and anchor and line offsets; they are set here or by S52SymbolHolder
 * through package access. Rotation is given in degrees, stored in radians, and NaN suppresses
 * painting. The outline and the cached image are built on first use and then reused. An indexed
 * color model is built from the mapped component colors when a color mapper is set and
 * anti-aliasing is off.
 */
package com.luciad.format.s52;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class represents an S52 symbol.
 */
public class S52Symbol implements SymbolIcon, OutlinedIcon {

  static final int MODE_DEFAULT = 0;
  static final int MODE_ROTATED = 1;

  com.luciad.gui.ILcdIcon[] components;

  int width;
  int height;
  int boundsX;
  int boundsY;
  int boundsWidth;
  int boundsHeight;
  int anchorOffset;
  int lineOffset;
  /**
   * Radians; setRotation converts from degrees. Zero, the default, selects the cached-image path
   * in paintIcon, and NaN paints nothing.
   */
  private double rotation;
  private GeneralPath outline;
  /**
   * Built on the first unrotated paintIcon call at that call's scale factor, then reused.
   */
  private Image cachedImage;
  int colorSchemeIndex;
  ColorMapper colorMapper;
  boolean antiAliasing;

  /**
   * Static, so one mapper is shared by all symbols.
   */
  static ColorMapper defaultColorMapper;

  /**
   * Sets the default color mapper for the symbols.
   * @param aColorMapper Color mapper.
   */
  public static void setDefaultColorMapper( ColorMapper aColorMapper ) {
    defaultColorMapper = aColorMapper;
  }

  public S52Symbol() {

  }

  S52Symbol( boolean aAntiAliasing ) {
    antiAliasing = aAntiAliasing;
  }

  public void setWidth( int aWidth ) {
    width = aWidth;
  }

  public void setHeight( int aHeight ) {
    height = aHeight;
  }

  public com.luciad.gui.ILcdIcon[] getComponents() {
    return components;
  }

  public void setComponents( com.luciad.gui.ILcdIcon[] aComponents ) {
    components = aComponents;
  }

  @Override
  public void setRotation( double aRotation ) {
    // Example: 90 degrees is stored as about 1.5708 radians.
    rotation = Math.toRadians( aRotation );
  }

  @Override
  public Shape getOutline() {
    // Built once from the components' outlines; each component must implement OutlinedIcon, and a
    // null components array gives an empty path.
    if ( outline == null ) {
      outline = new GeneralPath();
      if ( components != null ) {
        for ( int i = 0; i < components.length; i++ ) {
          Shape shape = ( (OutlinedIcon) components[ i ] ).getOutline();
          if ( shape != null ) {
            outline.append( shape, false );
          }
        }
      }
    }
    return outline;
  }

  @Override
  public String getColor() {
    // Takes the color of the first component, which must exist and be an OutlinedIcon.
    return ( (OutlinedIcon) components[ 0 ] ).getColor();
  }

  @Override
  public void paintIcon( Component aComponent, Graphics aGraphics, int aX, int aY ) {
    if ( !Double.isNaN( rotation ) ) {
      if ( rotation != 0 ) {
        paintRotated( aComponent, aGraphics, aX, aY, rotation, colorMapper );
      } else {
        // The image is rendered at device resolution: its pixel size is the icon size times the
        // scale factor, and the graphics is scaled down by the same factor while drawing. Example:
        // a 10x10 icon with factor 2 becomes a 20x20 image drawn at (2·aX, 2·aY) in the
        // scaled-down space, which is (aX, aY) in user space.
        double tracingScaleFactor = com.luciad.internal.view.GraphicsUtil.getScaleFactor( aGraphics );
        if ( cachedImage == null ) {
          cachedImage = createImage( tracingScaleFactor );
        }
        // Saved so the scaling-down does not leak into the caller's graphics.
        AffineTransform savedTransform = ( (Graphics2D) aGraphics ).getTransform();
        ( (Graphics2D) aGraphics ).scale( 1 / tracingScaleFactor, 1 / tracingScaleFactor );
        aGraphics.drawImage( cachedImage, (int) ( aX * tracingScaleFactor ), (int) ( aY * tracingScaleFactor ), null );
        ( (Graphics2D) aGraphics ).setTransform( savedTransform );
      }
    }
  }

  @Override
  public int getIconHeight() {
    return height;
  }

  @Override
  public int getIconWidth() {
    return width;
  }

  @Override
  public Object clone() {
    return null;
  }

  public int getBoundsX() {
    return boundsX;
  }

  public int getBoundsY() {
    return boundsY;
  }

  public int getBoundsWidth() {
    return boundsWidth;
  }

  public int getBoundsHeight() {
    return boundsHeight;
  }

  void setBoundsX( int aX ) {
    boundsX = aX;
  }

  void setBoundsY( int aY ) {
    boundsY = aY;
  }

  void setBoundsWidth( int aW ) {
    boundsWidth = aW;
  }

  void setBoundsHeight( int aH ) {
    boundsHeight = aH;
  }

  /**
   * The anchor box is the union of the symbol center and the bounds box. Example: width 20,
   * boundsX 12 and boundsWidth 6 give anchorX = min(10, 12) = 10 and getAnchorWidth = max(10, 18)
   * - 10 = 8.
   */
  int getAnchorX() {
    return Math.min( width / 2, boundsX );
  }

  int getAnchorY() {
    return Math.min( height / 2, boundsY );
  }

  int getAnchorWidth() {
    return Math.max( width / 2, boundsX + boundsWidth ) - getAnchorX();
  }

  int getAnchorHeight() {
    return Math.max( height / 2, boundsY + boundsHeight ) - getAnchorY();
  }

  void setAnchorOffset( int aAnchorOffset ) {
    anchorOffset = aAnchorOffset;
  }

  int getAnchorOffset() {
    return anchorOffset;
  }

  int getLineOffset() {
    return lineOffset;
  }

  void setLineOffset( int aLineOffset ) {
    lineOffset = aLineOffset;
  }

  void paintRotated( Component aComponent, Graphics aGraphics, int aX, int aY, double aAngle, ColorMapper aColorMapper ) {
    // Paints all components at (aX, aY), rotated about the symbol center by aAngle radians
    Graphics2D backup_g = (Graphics2D) aGraphics;

    // The previous hint is captured before any change so that it can be put back at the end, even
    // when anti-aliasing was not switched on.
    Object prevHint = backup_g.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
    if ( antiAliasing ) {
      backup_g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    }

    // Translation and rotation are undone in reverse order below, which returns the caller's
    // graphics to its previous transform.
    backup_g.translate( aX, aY );
    if ( aAngle != 0 ) {
      backup_g.translate( width / 2, height / 2 );
      backup_g.rotate( aAngle );
      backup_g.translate( -width / 2, -height / 2 );
    }

    Color prevColor = aGraphics.getColor();
    for ( com.luciad.gui.ILcdIcon component : components ) {
      // SymbolComponent instances get the explicit color mapper; other icons paint with their own
      // colors.
      if ( component instanceof SymbolComponent ) {
        ( (SymbolComponent) component ).paintWithColorMapper( aComponent, aGraphics, 0, 0, aColorMapper );
      } else {
        component.paintIcon( aComponent, aGraphics, 0, 0 );
      }
    }
    // Components may change the color, so the caller's color is restored.
    aGraphics.setColor( prevColor );

    if ( aAngle != 0 ) {
      backup_g.translate( width / 2, height / 2 );
      backup_g.rotate( -aAngle );
      backup_g.translate( -width / 2, -height / 2 );
    }
    backup_g.translate( -aX, -aY );

    backup_g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, prevHint );
  }

  void paintAt( Component aComponent, Graphics aGraphics, int aX, int aY ) {
    // Paints directly with the symbol's own rotation and mapper, bypassing the cached image.
    paintRotated( aComponent, aGraphics, aX, aY, rotation, colorMapper );
  }

  private BufferedImage createImage( double aTracingScaleFactor ) {
    BufferedImage image;
    // A zero width or height gives no image (null).
    if ( getIconWidth() == 0 || getIconHeight() == 0 ) {
      return null;
    }
    // ARGB is used without a mapper or with anti-aliasing, since blended edge pixels need colors
    // outside a small palette. Otherwise an indexed image whose palette holds only the mapped
    // colors is used.
    if ( colorMapper == null || antiAliasing ) {
      image = new BufferedImage( (int) ( getIconWidth() * aTracingScaleFactor ), (int) ( getIconHeight() * aTracingScaleFactor ), BufferedImage.TYPE_INT_ARGB );
    } else {
      IndexColorModel colorModel = createColorModel();
      //noinspection VariableNotUsedInsideIf
      if ( colorModel == null ) {
        return null;
      }
      image = new BufferedImage(
          (int) ( getIconWidth() * aTracingScaleFactor ), (int) ( getIconHeight() * aTracingScaleFactor ), BufferedImage.TYPE_BYTE_INDEXED, colorModel );
    }
    Graphics2D graphics = (Graphics2D) image.getGraphics();
    if ( antiAliasing ) {
      graphics.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    }
    graphics.scale( aTracingScaleFactor, aTracingScaleFactor );
    // Paints unrotated at the origin, because rotated symbols are painted directly by paintIcon
    // instead.
    paintRotated( null, graphics, 0, 0, 0, colorMapper );
    graphics.dispose();
    return image;
  }

  /**
   * Collects the distinct mapped colors of the components, each of which must be a
   * SymbolComponent, and reserves index 0 for full transparency. Each transparency level lowers
   * alpha by 63: level 1 gives 192, level 2 gives 129 and level 3 gives 66.
   */
  private IndexColorModel createColorModel() {
    com.luciad.gui.ILcdIcon[] comps = components;
    if ( comps == null ) {
      return null;
    }
    Set<Color> colors = new HashSet<>();
    for ( int i = 0; i < comps.length; i++ ) {
      SymbolComponent c = (SymbolComponent) comps[ i ];
      Color color = colorMapper.mapColor( c.getColor() );
      if ( c instanceof TransparentComponent ) {
        int transparency = ( (TransparentComponent) c ).getTransparency();
        if ( transparency != 0 ) {
          color = new Color( color.getRed(), color.getGreen(), color.getBlue(), 255 - ( transparency * 63 ) );
        }
      }
      colors.add( color );
    }

    // One extra slot holds the transparent entry; duplicate colors were already merged by the set.
    int[] colorArray = new int[ colors.size() + 1 ];
    // transparent color is first
    colorArray[ 0 ] = new Color( 0, 0, 0, 0 ).getRGB();

    int i = 0;
    Iterator<Color> iterator = colors.iterator();
    while ( iterator.hasNext() ) {
      colorArray[ i + 1 ] = iterator.next().getRGB();
      i++;
    }
    // An 8-bit palette with alpha, with index 0 marked transparent; new BufferedImage pixels are
    // 0, so unpainted areas stay transparent.
    return new IndexColorModel( 8, colorArray.length, colorArray, 0, true, 0, 0 );
  }

  @SuppressWarnings("SimplifiableIfStatement")
  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    S52Symbol that = (S52Symbol) o;

    if ( antiAliasing != that.antiAliasing ) return false;
    if ( boundsHeight != that.boundsHeight ) return false;
    if ( boundsWidth != that.boundsWidth ) return false;
    if ( boundsX != that.boundsX ) return false;
    if ( boundsY != that.boundsY ) return false;
    if ( height != that.height ) return false;
    if ( width != that.width ) return false;
    if ( anchorOffset != that.anchorOffset ) return false;
    if ( lineOffset != that.lineOffset ) return false;
    if ( colorSchemeIndex != that.colorSchemeIndex ) return false;
    if ( Double.compare( that.rotation, rotation ) != 0 ) return false;
    if ( colorMapper != null ? !colorMapper.equals( that.colorMapper ) : that.colorMapper != null ) return false;
    return Arrays.equals( components, that.components );

  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    result = components != null ? Arrays.hashCode( components ) : 0;
    temp = Double.doubleToLongBits( rotation );
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    result = 31 * result + width;
    result = 31 * result + height;
    result = 31 * result + boundsX;
    result = 31 * result + boundsY;
    result = 31 * result + boundsWidth;
    result = 31 * result + boundsHeight;
    result = 31 * result + anchorOffset;
    result = 31 * result + lineOffset;
    result = 31 * result + ( colorMapper != null ? colorMapper.hashCode() : 0 );
    result = 31 * result + ( antiAliasing ? 1 : 0 );
    return result;
  }

  @Override
  public String toString() {
    return "TLcdS52Symbol[size=" + width + "x" + height + ", bbox=" + boundsX + "," + boundsY + "," + boundsWidth + "x" + boundsHeight + ", " + components.length + " components]";
  }
}
