package com.luciad.view.lightspeed.style;

import java.awt.Color;

/**
 * <p>Line style that renders vertical lines.</p>
 * <p>The line color and width can be configured.</p>
 * <p>It is best to use a {@link TLspVerticalLineStyle.Builder TLspVerticalLineStyle.Builder} to create an instance
 * of this class. This builder can in turn be retrieved through the {@link TLspVerticalLineStyle#asBuilder()}
 * method.</p>
 */
public class TLspVerticalLineStyle extends ALspStyle {

  private final Color color;
  private final boolean transparent;
  private final float width;

  /**
   * Builder for the {@link TLspVerticalLineStyle TLspVerticalLineStyle} class.
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {

    private Color color = Color.white;
    private boolean transparent = false;
    private float width = 1.0f;

    protected Builder() {
    }

    public B color( Color aColor ) {
      if ( aColor == null ) {
        throw new IllegalArgumentException( "Color should not be null." );
      }
      this.color = aColor;
      // Transparency is derived from alpha, so any color with alpha below 255 marks the style
      // transparent.
      this.transparent = this.color.getAlpha() < 255;
      return (B) this;
    }

    /**
     * Sets the opacity of the current color.
     * @param aOpacity The new opacity.
     * @return The builder.
     */
    public B opacity( float aOpacity ) {
      float[] rgb = new float[4];
      // The RGB part of the current color is kept, and only alpha is replaced. The opacity is
      // expected to lie in 0..1, as the Color float constructor requires.
      color.getRGBComponents( rgb );
      color( new java.awt.Color( rgb[0], rgb[1], rgb[2], aOpacity ) );
      return (B) this;
    }

    public B width( float aLineWidth ) {
      width = aLineWidth;
      return (B) this;
    }

    /**
     * Install all properties of the provided object.
     *
     * @param aStyle The object to copy.
     * @return The builder.
     */
    @Override
    public B all( ALspStyle aStyle ) {
      if ( aStyle instanceof TLspVerticalLineStyle ) {
        TLspVerticalLineStyle lineStyle = (TLspVerticalLineStyle) aStyle;
        // Copying through color() also recomputes the transparent flag from the copied color.
        this.color( lineStyle.getColor() );
        this.width( lineStyle.getWidth() );
      }
      return (B) this;
    }

    /**
     * Creates a new TLspVerticalLineStyle with the configured properties.
     * @return a new TLspVerticalLineStyle.
     */
    @Override
    public TLspVerticalLineStyle build() {
      return new TLspVerticalLineStyle( this );
    }

    /**
     * Creates a human readable {@code String} containing relevant information for
     * this style class.
     *
     * @return a textual description of this style.
     */
    @Override
    public String toString() {
      return super.toString() +
             "\nColor[" + color + "]" +
             "\nTransparent[" + transparent + "]" +
             "\nLine width[" + width + "]";
    }
  }

  /**
   * Creates a new {@link Builder} for {@link TLspVerticalLineStyle TLspVerticalLineStyle}s.
   * @return a new {@link Builder} for {@link TLspVerticalLineStyle TLspVerticalLineStyle}s.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    return newBuilder().all( this );
  }

  TLspVerticalLineStyle( Builder aBuilder ) {
    // The z-order is always 0, since this builder has no z-order setter.
    super( 0 );
    this.color = aBuilder.color;
    this.transparent = aBuilder.transparent;
    this.width = aBuilder.width;
  }

  /**
   * Returns the color with which elements painted with this style will be.
   * @return the color with which elements painted with this style will be.
   */
  public Color getColor() {
    return color;
  }

  @Override
  public boolean isTransparent() {
    return transparent;
  }

  /**
   * Returns the width with which elements painted with this style will be.
   * @return the width with which elements painted with this style will be.
   */
  public float getWidth() {
    return width;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + Float.floatToIntBits( width );
    result = prime * result + ( color != null ? color.hashCode() : 0 );
    result = prime * result + ( transparent ? 1 : 0 );
    return result;
  }

  @Override
  public boolean equals( Object obj ) {
    if ( this == obj ) {
      return true;
    }
    // This relies on super.equals returning false for null, because obj.getClass() below would
    // otherwise throw.
    if ( !super.equals( obj ) ) {
      return false;
    }
    if ( getClass() != obj.getClass() ) {
      return false;
    }
    TLspVerticalLineStyle other = (TLspVerticalLineStyle) obj;
    if ( Float.floatToIntBits( width ) != Float.floatToIntBits( other.width ) ) {
      return false;
    }
    if ( transparent != other.transparent ) {
      return false;
    }
    if ( color != null ? !color.equals( other.color ) : other.color != null ) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "TLspVerticalLineStyle [Color=" + color + ", LineWidth=" + width + "]";
  }
}
