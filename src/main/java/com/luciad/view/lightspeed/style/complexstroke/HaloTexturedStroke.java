package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeTexture2;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.lightspeed.util.opengl.texture.TLsp2DImageTextureObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * A textured stroke with a halo.
 */
class HaloTexturedStroke extends ALspComplexStroke {

  /**
   * The original textured stroke.
   */
  private final RenderedStrokeTexture mainTexture;

  /**
   * The texture used to generate the halo, or <code>null</code> if no halo is provided.
   */
  private final RenderedStrokeTexture haloTexture;

  /**
   * The size factor. This stroke "stretches" over <code>sizeFactor</code> times the width of the stroke texture.
   */
  private final double sizeFactor;

  /**
   * Create a new stroke with halo.
   *
   * @param aComplexStroke The original complex stroke.
   * @param aSizeFactor    A size factor. This stroke "stretches" over <code>sizeFactor</code> times the width of the stroke texture.
   * @param aHaloThickness The thickness of the halo.
   * @param aHaloColor     The color of the halo.
   */
  HaloTexturedStroke( ALspComplexStroke aComplexStroke, double aSizeFactor, double aHaloThickness, Color aHaloColor ) {
    sizeFactor = aSizeFactor;
    // The main texture is also built with the halo thickness, so its padding and extents match the
    // halo texture and both can be sampled with the same texture coordinates.
    mainTexture = new RenderedStrokeTexture( aComplexStroke, aHaloThickness, aHaloColor, false );
    // A zero or negative thickness means no halo texture, and appendCode then emits only the main
    // texture lookup.
    if ( aHaloThickness > 0.0 ) {
      haloTexture = new RenderedStrokeTexture( aComplexStroke, aHaloThickness, aHaloColor, true );
    } else {
      haloTexture = null;
    }
  }

  @Override
  double getLength( double aScaleFactor ) {
    // All size queries read the main texture and scale by sizeFactor. For example, a texture
    // length of 10 with a sizeFactor of 2 gives 20.
    return mainTexture.getWidth( aScaleFactor ) * sizeFactor;
  }

  @Override
  double getRelativeLength( double aScaleFactor ) {
    // This stroke has no relative length part, so its length stays fixed whatever the length of
    // the line.
    return 0.0;
  }

  @Override
  double getMaxExtent( double aScaleFactor ) {
    return mainTexture.getMaxHeight( aScaleFactor ) * sizeFactor;
  }

  @Override
  double getMinExtent( double aScaleFactor ) {
    return mainTexture.getMinHeight( aScaleFactor ) * sizeFactor;
  }

  @Override
  double getLeftExtent( double aScaleFactor ) {
    return mainTexture.getLeftExtent( aScaleFactor ) * sizeFactor;
  }

  @Override
  double getRightExtent( double aScaleFactor ) {
    return mainTexture.getRightExtent( aScaleFactor ) * sizeFactor;
  }

  @Override
  boolean hasRegularAdjustment( boolean aEntireStroke ) {
    return mainTexture.getStroke().hasRegularAdjustment( aEntireStroke );
  }

  @Override
  boolean needsAdjustment() {
    return mainTexture.getStroke().needsAdjustment();
  }

  @Override
  boolean hasFallbackAdjustment( boolean aEntireStroke ) {
    return mainTexture.getStroke().hasFallbackAdjustment( aEntireStroke );
  }

  @Override
  boolean hasNestedAdjustment( boolean aIncludeChildren ) {
    return mainTexture.getStroke().hasNestedAdjustment( aIncludeChildren );
  }

  @Override
  boolean isShiftable() {
    return true;
  }


  @Override
  public boolean appendCode(
      List<String> aSourceSFCT, TLinComplexStrokeUtil.AppendArguments aAppendArguments, int aDepth, TLinComplexStrokeUtil.ResultMode aResultMode,
      double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight,
      boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular,
      boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked
  ) {
    final String prefix = TLinComplexStrokeUtil.prefix( aDepth );

    final double left = getLeftExtent( aAppendArguments.getScaleFactor() );
    final double right = getRightExtent( aAppendArguments.getScaleFactor() );
    final double width = getLength( aAppendArguments.getScaleFactor() );
    final double minHeight = getMinExtent( aAppendArguments.getScaleFactor() );
    final double maxHeight = getMaxExtent( aAppendArguments.getScaleFactor() );
    // Fragments whose t lies outside [minHeight, maxHeight) get no color from this stroke.
    aSourceSFCT.add( prefix + "if ( ( t >= " + TLinComplexStrokeUtil.parseValue( minHeight ) + " ) && ( t" + " < " + TLinComplexStrokeUtil.parseValue( maxHeight ) + " ) ) {\n"
    );
    // Maps rs onto 0..1 across the full padded width. For example, with left -3, width 10 and
    // right 13, the span is 26, so rs = -3 gives 0 and rs = 23 gives 1.
    aSourceSFCT.add( prefix + "  t_fp relS = ( rs - " + TLinComplexStrokeUtil.parseValue( left ) + " ) / "
                     + TLinComplexStrokeUtil.parseValue( -left + width + right ) + ";\n"
    );
    aSourceSFCT.add( prefix + "  t_fp relT = ( t - " + TLinComplexStrokeUtil.parseValue( minHeight ) + " ) / " + TLinComplexStrokeUtil.parseValue( maxHeight - minHeight ) + ";\n"
    );
    // The texture v axis is flipped, so relT = 1 (maxHeight) samples row 0. That is the top row
    // drawn in createTexture, where y is flipped.
    aSourceSFCT.add( prefix + "  vec2 texCoord = vec2( relS, " + TLinComplexStrokeUtil.parseValue( 1.0 ) + " - relT );\n" );

    // The halo color is assigned before the main texture color, so the stroke pixels are applied
    // over the halo.
    if ( haloTexture != null ) {
      StrokeTexture2 haloTextureRef = aAppendArguments.addTexture( haloTexture );
      aSourceSFCT.addAll(
          TLinComplexStrokeUtil.assignColor( "texture2DLod( " + haloTextureRef.getUniformName() + ", texCoord, 0.0 )", aDepth + 1, aAppendArguments, aResultMode, true )
      );
    }
    StrokeTexture2 texture = aAppendArguments.addTexture( mainTexture );
    aSourceSFCT.addAll(
        TLinComplexStrokeUtil.assignColor( "texture2DLod( " + texture.getUniformName() + ", texCoord, 0.0 )", aDepth + 1, aAppendArguments, aResultMode, false )
    );

    aSourceSFCT.add( prefix + "}\n" );

    return true;
  }


  @Override
  ALspComplexStroke withHalo( double aSizeFactor, double aHaloThickness, Color aHaloColor ) {
    throw new UnsupportedOperationException();
  }

  @Override
  ALspComplexStroke scaled( double aSizeFactor, double aHaloThickness, Color aHaloColor ) {
    throw new UnsupportedOperationException();
  }

  @Override
  boolean isIconable() {
    throw new UnsupportedOperationException();
  }

  @Override
  void paint( Graphics2D aGraphics ) {
    throw new UnsupportedOperationException();
  }

  /**
   * A texture image of a complex stroke, or of its halo.
   */
  static class RenderedStrokeTexture extends com.luciad.internal.view.lightspeed.style.complexstroke.StrokeTexture {
    private static final int FIRST_INDEX = 0;
    private static final int SECOND_INDEX = 1;

    /**
     * the complex stroke to render in this texture.
     */
    private final ALspComplexStroke stroke;

    /**
     * The halo thickness.
     */
    private final double haloThickness;
    /**
     * The halo color.
     */
    private final Color fHaloColor;

    /**
     * Whether this is a halo texture or not.
     */
    private final boolean halo;

    /**
     * The name of the texture in GLSL.
     */
    private final String textureName;

    /**
     * Create a new texture for the given {@link ALspComplexStroke}.
     *
     * @param aStroke        The stroke to render in this texture.
     * @param aHaloThickness The thickness of the halo.
     * @param aHaloColor     The color of the halo.
     * @param aHalo          Whether this texture should represent the halo or the stroke itself.
     */
    public RenderedStrokeTexture( ALspComplexStroke aStroke, double aHaloThickness, Color aHaloColor, boolean aHalo ) {
      stroke = aStroke;
      haloThickness = aHaloThickness;
      fHaloColor = aHaloColor;
      halo = aHalo;
      textureName = computeTextureName();
    }

    private String computeTextureName() {
      // The name depends on the stroke hash and on the halo flag, so a stroke and its halo get
      // separate uniforms.
      return "uStroke_" + Integer.toHexString( stroke.hashCode() ) + ( halo ? "_halo" : "" );
    }

    @Override
    public String getTextureName() {
      return textureName;
    }

    @Override
    public ALspTextureObject createTexture( double aScaleFactor ) {

      double lengthFixed = stroke.getLength( aScaleFactor );
      double extentLeft = stroke.getLeftExtent( aScaleFactor );
      double extentRight = stroke.getRightExtent( aScaleFactor );

      // The width covers both extents, the length and a halo margin on each side. For example,
      // extents -1.5 and 2, length 10 and halo 2 give 1.5 + 10 + 2 + 4 = 17.5, which rounds up to
      // 18 pixels.
      double totWidth = -extentLeft + lengthFixed + extentRight + ( 2 * ( haloThickness + 0.0 ) );
      int totWidthI = (int) Math.ceil( totWidth );

      double minHeight = stroke.getMinExtent( aScaleFactor );
      double maxHeight = stroke.getMaxExtent( aScaleFactor );
      // One extra pixel plus the halo thickness is added above and below, so anti-aliased edges
      // and the halo are not clipped. These bounds must stay in step with getMinHeight and
      // getMaxHeight.
      int minHeightI = (int) Math.floor( minHeight ) - 1 - (int) haloThickness;
      int maxHeightI = (int) Math.ceil( maxHeight ) + 1 + (int) haloThickness;
      int totHeightI = maxHeightI - minHeightI;

      // The image is sized in scaled pixels. The first scale call below maps logical units onto
      // this rounded size.
      int totWidthIScaled = (int) Math.round( totWidthI * aScaleFactor );
      int totHeightIScaled = (int) Math.round( totHeightI * aScaleFactor );

      BufferedImage img = new BufferedImage( totWidthIScaled, totHeightIScaled, BufferedImage.TYPE_4BYTE_ABGR_PRE );
      final Graphics2D g2d = img.createGraphics();

      g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
      g2d.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );

      // Center the pattern horizontally in the texture and flip the y axis
      AffineTransform oldTransform = g2d.getTransform();
      g2d.scale( totWidthIScaled / (double) totWidthI, totHeightIScaled / (double) totHeightI );
      // Shifts the pattern so that the left extent lands just after the halo margin and the rounding slack
      // (totWidthI - totWidth) is split evenly between both sides. Translating by maxHeightI and
      // then flipping y puts logical height maxHeightI on row 0.
      g2d.translate( -extentLeft + haloThickness + ( totWidthI - totWidth ) / 2.0, maxHeightI );
      g2d.scale( 1, -1 );

      if ( halo ) {
        // Use util for generating the halo
        final ALinHaloUtil haloUtil = new ALinHaloUtil() {
          @Override
          protected double boundsSFCT( Object aObject, Graphics aGraphics, Rectangle aRectangleSFCT ) throws TLcdNoBoundsException {
            // The halo bounds are the whole texture area in logical units, so the halo util works
            // over the full image.
            aRectangleSFCT.setBounds( 0, 0, totWidthI, totHeightI );
            return 0;
          }

          @Override
          protected boolean paint( Object aObject, Graphics aGraphics ) {
            // When painting onto the texture graphics itself, the stroke is skipped, so the halo
            // image holds only halo pixels. Other graphics objects get the stroke painted
            // normally.
            if ( aGraphics == g2d ) {
              // Only the halo is painted on the texture graphics
            } else {
              ( (ALspComplexStroke) aObject ).paint( (Graphics2D) aGraphics );
            }
            return true;
          }
        };

        haloUtil.setHaloAlgorithm( TLcdHaloAlgorithm.SHIFTING );
        haloUtil.setHaloColor( fHaloColor );
        // The thickness is truncated to an int here, as in the height padding above.
        haloUtil.setHaloThickness( (int) haloThickness );
        haloUtil.paintWithHalo( stroke, g2d );
      } else {
        stroke.paint( g2d );
      }

      // The transform is restored before dispose, leaving the graphics in its initial state.
      g2d.setTransform( oldTransform );

      g2d.dispose();

      // The returned texture wraps the image drawn above.
      return new TLsp2DImageTextureObject( img, true, false );
    }


    /**
     * Return the complex stroke rendered in this texture.
     *
     * @return The complex stroke rendered in this texture.
     */
    public ALspComplexStroke getStroke() {
      return stroke;
    }

    /**
     * Return whether this texture represents the halo pixels or the stroke pixels.
     *
     * @return <code>true</code> if this texture represents the halo pixels; <code>false</code> otherwise.
     */
    public boolean isHalo() {
      return halo;
    }

    /**
     * Get the length of the colored part in the texture, in logical units.
     *
     * @param aScaleFactor The scaling factor to apply.
     *
     * @return The length of the colored part in the texture.
     */
    @Override
    public double getWidth( double aScaleFactor ) {
      return stroke.getLength( aScaleFactor );
    }

    /**
     * Get the height of the texture pattern, in logical units.
     *
     * @param aScaleFactor The scaling factor to apply.
     *
     * @return The height of the texture pattern.
     */
    @Override
    public double getHeight( double aScaleFactor ) {
      return getMaxHeight( aScaleFactor ) - getMinHeight( aScaleFactor );
    }

    /**
     * Get the extent at the left side of the pattern.
     *
     * @param aScaleFactor The scaling factor to apply.
     *
     * @return The extent at the left side of the pattern, in pixels.
     */
    public double getLeftExtent( double aScaleFactor ) {
      double lengthFixed = stroke.getLength( aScaleFactor );
      double extentLeft = stroke.getLeftExtent( aScaleFactor );
      double extentRight = stroke.getRightExtent( aScaleFactor );

      double totWidth = -extentLeft + lengthFixed + extentRight + 2 * ( haloThickness + 0.0 );
      double totWidthI = Math.ceil( totWidth );
      // Matches the translation used in createTexture: the stroke's left extent, minus the
      // halo margin, minus half the rounding slack. In the 17.5 → 18 example this gives -1.5 - 2 -
      // 0.25 = -3.75.
      return extentLeft - 0.0 - haloThickness - ( totWidthI - totWidth ) / 2.0;
    }

    /**
     * Get the extent at the right side of the pattern.
     *
     * @param aScaleFactor The scaling factor to apply.
     *
     * @return The extent at the right side of the pattern, in pixels.
     */
    public double getRightExtent( double aScaleFactor ) {
      double lengthFixed = stroke.getLength( aScaleFactor );
      double extentLeft = stroke.getLeftExtent( aScaleFactor );
      double extentRight = stroke.getRightExtent( aScaleFactor );

      double totWidth = -extentLeft + lengthFixed + extentRight + ( 2 * ( haloThickness + 0.0 ) );
      double totWidthI = Math.ceil( totWidth );
      // This is the mirror of getLeftExtent. The other half of the rounding slack is added on the
      // right.
      return extentRight + 0.0 + haloThickness + ( totWidthI - totWidth ) / 2.0;
    }


    /**
     * Get the height of the smallest pixel row in the pattern.
     *
     * @param aScaleFactor The scaling factor to apply.
     *
     * @return The height of the smallest pixel row in the pattern.
     */
    public double getMinHeight( double aScaleFactor ) {
      // Must match minHeightI in createTexture, or the texture rows will not line up with
      // the t range used in the shader. As in that value, the halo thickness is truncated
      // here.
      return Math.floor( stroke.getMinExtent( aScaleFactor ) ) - 1 - (int) haloThickness;
    }

    /**
     * Get the height of the highest pixel row in the pattern.
     *
     * @param aScaleFactor The scaling factor to apply.
     *
     * @return The height of the highest pixel row in the pattern.
     */
    public double getMaxHeight( double aScaleFactor ) {
      return Math.ceil( stroke.getMaxExtent( aScaleFactor ) ) + 1 + (int) haloThickness;
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o ) {
        return true;
      }
      if ( o == null || getClass() != o.getClass() ) {
        return false;
      }

      RenderedStrokeTexture that = (RenderedStrokeTexture) o;

      if ( halo != that.halo ) {
        return false;
      }
      if ( Double.compare( that.haloThickness, haloThickness ) != 0 ) {
        return false;
      }
      if ( fHaloColor != null ? !fHaloColor.equals( that.fHaloColor ) : that.fHaloColor != null ) {
        return false;
      }
      // Equality covers the stroke, the halo settings and the halo flag, so equal textures can
      // share a texture object. The hashCode must use the same fields.
      if ( stroke != null ? !stroke.equals( that.stroke ) : that.stroke != null ) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result;
      long temp;
      result = stroke != null ? stroke.hashCode() : 0;
      temp = Double.doubleToLongBits( haloThickness );
      result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
      result = 31 * result + ( fHaloColor != null ? fHaloColor.hashCode() : 0 );
      result = 31 * result + ( halo ? 1 : 0 );
      return result;
    }
  }
}
