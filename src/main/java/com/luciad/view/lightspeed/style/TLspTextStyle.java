package com.luciad.view.lightspeed.style;

import com.luciad.internal.util.TLinFont;

import java.awt.Color;
import java.awt.Font;

/**
 * <p>An immutable shape style for rasterized objects.</p>
 * <p>It can be used to configure the font and the halo of a text label.</p>
 * <p>It is best to use a {@link TLspTextStyle.Builder} to create an instance
 * of this class. This builder can in turn be retrieved through the {@link TLspTextStyle#asBuilder()}
 * method.</p>
 */
public class TLspTextStyle extends ALspStyle implements ILspWorldElevationStyle {

  /**
   * Alignment constants for styles node labels.
   */
  public enum Alignment {
    LEFT,
    CENTER,
    RIGHT
  }

  private final Alignment alignment;
  private final Font font;
  private final Color textColor;
  private final Color fHaloColor;
  private final float haloThickness;
  private final int verticalSpacing;
  private final boolean transparent;
  private final ElevationMode elevationMode;

  /**
   * Builder for the {@link TLspTextStyle} class.
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> implements ILspWorldElevationStyle.Builder {

    private static final Font DEFAULT_FONT;

    static {
      // Enable the usage of a predefined default font through a system property.
      String fontName = System.getProperty( "luciad.testfont" );
      // If the system property is set, it picks the default font family at class load. Later
      // changes to the property have no effect.
      DEFAULT_FONT = fontName != null ? TLinFont.font( fontName, Font.BOLD, 14 ) : Font.decode( "SansSerif-BOLD-14" );
    }

    private int zOrderValue = 0;

    private Font font = DEFAULT_FONT;
    private Color textColor = Color.black;
    private Color fHaloColor = Color.white;
    private float haloThickness = 1.0f;
    private Alignment alignment = Alignment.LEFT;
    private int verticalSpacing = 1;
    private boolean transparent = false;
    private ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;

    protected Builder() {
    }

    /**
     * Sets the z-order for the style.
     * <p>
     * Z-order defines the rendering order of objects drawn with this style relative to other objects.
     * </p>
     * @param aZOrder The z-order value.
     * @return The builder.
     */
    public B zOrder( int aZOrder ) {
      zOrderValue = aZOrder;
      return (B) this;
    }

    /**
     * Sets this style to be transparent, or not.
     *
     * @param aTransparent {@code true} if the style is to be transparent; {@code false} otherwise.
     * @return The builder.
     */
    public B transparent( boolean aTransparent ) {
      transparent = aTransparent;
      return (B) this;
    }

    /**
     * Sets the font for the style.
     * @param aFont the font.
     * @return The builder.
     */
    public B font( Font aFont ) {
      if ( aFont == null ) {
        throw new IllegalArgumentException( "Font should not be null." );
      }
      this.font = aFont;
      return (B) this;
    }

    /**
     * Sets the font for the style.
     * The font is parsed according to <tt>Font.decode</tt>.
     * @param aFont the font.
     * @return The builder.
     */
    public B font( String aFont ) {
      if ( aFont == null ) {
        throw new IllegalArgumentException( "Font should not be null." );
      }
      this.font = Font.decode( aFont );
      return (B) this;
    }

    /**
     * Sets the text color for the style.
     * @param aColor the text color.
     * @return The builder.
     */
    public B textColor( Color aColor ) {
      if ( aColor == null ) {
        throw new IllegalArgumentException( "Color should not be null." );
      }
      this.textColor = aColor;
      return (B) this;
    }

    /**
     * Sets the halo color for the style.
     * For no halo, use a halo thickness of 0.
     * @param aColor the halo color.
     * @return The builder.
     */
    public B haloColor( Color aColor ) {
      if ( aColor == null ) {
        throw new IllegalArgumentException( "Color should not be null. Use haloThickness(0) to disable the halo." );
      }
      this.fHaloColor = aColor;
      return (B) this;
    }

    /**
     * Sets the halo thickness for the style.
     * Use 0 for no halo.
     * @param aThickness the halo thickness (in pixels).
     * @return The builder.
     */
    public B haloThickness( float aThickness ) {
      // No range check is made here, so negative values pass through unchanged.
      this.haloThickness = aThickness;
      return (B) this;
    }

    /**
     * Sets the {@link Alignment alignment} for the style.
     * @param aAlignment the alignment.
     * @return The builder.
     */
    public B alignment( Alignment aAlignment ) {
      this.alignment = aAlignment;
      return (B) this;
    }

    /**
     * Sets the vertical spacing for the style.
     * @param aVerticalSpacing the vertical spacing (in pixels).
     * @return The builder.
     */
    public B verticalSpacing( int aVerticalSpacing ) {
      this.verticalSpacing = aVerticalSpacing;
      return (B) this;
    }

    @Override
    public B elevationMode( ElevationMode aMode ) {
      this.elevationMode = aMode;
      return (B) this;
    }

    @Override
    public B all( ALspStyle aStyle ) {
      if ( aStyle instanceof TLspTextStyle ) {
        TLspTextStyle style = (TLspTextStyle) aStyle;
        transparent( aStyle.isTransparent() );
        zOrder( aStyle.getZOrder() );
        font( style.getFont() );
        textColor( style.getTextColor() );
        // The getter result goes back through the null-checking setters, so a style built this way
        // never has a null halo or text color.
        haloColor( style.getHaloColor() );
        haloThickness( style.getHaloThickness() );
        alignment( style.alignment );
        verticalSpacing( style.verticalSpacing );
        elevationMode( style.getElevationMode() );
      }

      return (B) this;
    }

    /**
     * Creates a new TLspTextStyle.
     * @return a new TLspTextStyle.
     */
    @Override
    public TLspTextStyle build() {
      return new TLspTextStyle( this );
    }
  }

  /**
   * Creates a new {@link Builder} for {@link TLspTextStyle}s.
   * @return a new {@link Builder} for {@link TLspTextStyle}s.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    return newBuilder().all( this );
  }

  protected TLspTextStyle( Builder aBuilder ) {
    super( aBuilder.zOrderValue );

    font = aBuilder.font;
    textColor = aBuilder.textColor;
    fHaloColor = aBuilder.fHaloColor;
    haloThickness = aBuilder.haloThickness;
    alignment = aBuilder.alignment;
    verticalSpacing = aBuilder.verticalSpacing;
    transparent = aBuilder.transparent;
    elevationMode = aBuilder.elevationMode;
  }

  public Font getFont() {
    return font;
  }

  public Color getTextColor() {
    return textColor;
  }

  public Color getHaloColor() {
    return fHaloColor;
  }

  public float getHaloThickness() {
    return haloThickness;
  }

  public Alignment getAlignment() {
    return alignment;
  }

  public int getVerticalSpacing() {
    return verticalSpacing;
  }

  @Override
  public boolean isTransparent() {
    return transparent;
  }

  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }
    if ( !super.equals( o ) ) {
      return false;
    }

    TLspTextStyle that = (TLspTextStyle) o;

    if ( Float.compare( that.haloThickness, haloThickness ) != 0 ) {
      return false;
    }
    if ( transparent != that.transparent ) {
      return false;
    }
    if ( font != null ? !font.equals( that.font ) : that.font != null ) {
      return false;
    }
    if ( fHaloColor != null ? !fHaloColor.equals( that.fHaloColor ) : that.fHaloColor != null ) {
      return false;
    }
    if ( textColor != null ? !textColor.equals( that.textColor ) : that.textColor != null ) {
      return false;
    }

    return alignment == that.alignment &&
           verticalSpacing == that.verticalSpacing &&
           elevationMode == that.elevationMode;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + ( font != null ? font.hashCode() : 0 );
    result = 31 * result + ( textColor != null ? textColor.hashCode() : 0 );
    result = 31 * result + ( fHaloColor != null ? fHaloColor.hashCode() : 0 );
    // This treats +0.0f and -0.0f alike. Float.compare in equals tells them apart, which is still
    // consistent.
    result = 31 * result + ( haloThickness != +0.0f ? Float.floatToIntBits( haloThickness ) : 0 );
    result = 31 * result + ( alignment != null ? alignment.hashCode() : 0 );
    result = 31 * result + verticalSpacing;
    result = 31 * result + ( transparent ? 1 : 0 );
    result = 31 * result + ( elevationMode != null ? elevationMode.hashCode() : 0 );
    return result;
  }
}
