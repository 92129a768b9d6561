/*
 * Holds the style for one MS2525b symbol: the coded symbol, its MS2525b style, an elevation mode
 * and a z-order, all in final fields. Instances come from the nested builder, whose build step
 * insists on a coded symbol. asBuilder copies an existing style back into a builder so single
 * values can be changed. Equality and hashing cover the three own fields plus whatever the base
 * style compares.
 */
package com.luciad.symbology.milstd2525b.view.lightspeed;

import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

/**
 * This class encapsulates everything needed by paint objects to render a symbol into canvas.
 */
public class TLspMS2525bSymbolStyle extends ALspStyle implements ILspWorldElevationStyle {

  private final ILcdMS2525bCoded coded;
  private final ILcdMS2525bStyle style;
  private final ElevationMode elevationMode;

  public static Builder<?> newBuilder() {
    return new Builder();
  }

  @Override
  public Builder<?> asBuilder() {
    // Starts from the builder defaults and overwrites them with every value of this style, z-order
    // included, so building it unchanged gives a style with the same values.
    return newBuilder().all( this );
  }

  protected TLspMS2525bSymbolStyle( com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bSymbolStyle.Builder<?> aBuilder ) {
    super( aBuilder.zOrder );
    this.coded = aBuilder.coded;
    this.style = aBuilder.style;
    this.elevationMode = aBuilder.elevationMode;
  }

  public boolean isTransparent() {
    return false;
  }

  public ILcdMS2525bCoded getMS2525bCoded() {
    return coded;
  }

  public ILcdMS2525bStyle getMS2525bStyle() {
    return style;
  }

  @Override
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    // Exact class comparison rather than instanceof means a subclass instance never equals a plain
    // instance, even with identical fields.
    if ( o == null || getClass() != o.getClass() ) return false;
    if ( !super.equals( o ) ) return false;

    TLspMS2525bSymbolStyle that = (TLspMS2525bSymbolStyle) o;

    if ( coded != null ? !coded.equals( that.coded ) : that.coded != null ) return false;
    if ( style != null ? !style.equals( that.style ) : that.style != null ) return false;
    if ( elevationMode != that.elevationMode ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + ( coded != null ? coded.hashCode() : 0 );
    result = 31 * result + ( style != null ? style.hashCode() : 0 );
    // A null elevation mode, which the builder setter does not reject, hashes to 0.
    result = 31 * result + ( elevationMode != null ? elevationMode.ordinal() : 0 );
    return result;
  }

  @Override
  public String toString() {
    return "TLspMS2525bSymbolStyle{" +
           "Coded=" + coded +
           ", Style=" + style +
           ", ElevationMode=" + elevationMode +
           '}';
  }

  /**
   * Self-typed builder: B lets subclass builders chain their own setters, and the setters return
   * this through an unchecked cast to B.
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> implements ILspWorldElevationStyle.Builder {

    private int zOrder = 0;
    private ILcdMS2525bCoded coded = null;
    private ILcdMS2525bStyle style = TLcdDefaultMS2525bStyle.getInstance();
    /**
     * Defaults are z-order 0, no coded symbol, the shared default MS2525b style and
     * object-dependent elevation; only the coded symbol must be set before build.
     */
    private ElevationMode elevationMode = ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT;

    private Builder() {
    }

    /**
     * Rejects null at once, so a missing symbol is reported where it is passed rather than later
     * in build.
     */
    public B ms2525bCoded( ILcdMS2525bCoded aCoded ) {
      if ( aCoded == null ) {
        throw new NullPointerException();
      }
      this.coded = aCoded;
      return (B) this;
    }

    public B ms2525bStyle( ILcdMS2525bStyle aStyle ) {
      if ( aStyle == null ) {
        throw new NullPointerException();
      }
      this.style = aStyle;
      return (B) this;
    }

    public B zOrder( int aZOrder ) {
      this.zOrder = aZOrder;
      return (B) this;
    }

    @Override
    public B elevationMode( ElevationMode aElevationMode ) {
      // Unlike the two setters above, null is accepted here and stored as is.
      this.elevationMode = aElevationMode;
      return (B) this;
    }

    @Override
    public B all( ALspStyle aStyle ) {
      // Any other style type leaves the builder unchanged; for a match the copied coded symbol is
      // non-null because build required it, so ms2525bCoded does not throw.
      if ( aStyle instanceof TLspMS2525bSymbolStyle ) {
        TLspMS2525bSymbolStyle ss = (TLspMS2525bSymbolStyle) aStyle;
        zOrder( aStyle.getZOrder() );
        ms2525bCoded( ss.coded );
        ms2525bStyle( ss.style );
        elevationMode( ss.elevationMode );
      }
      return (B) this;
    }

    @Override
    public TLspMS2525bSymbolStyle build() {
      if ( coded == null ) {
        throw new IllegalArgumentException( "You must specify an ILcdMS2525bCoded" );
      }
      return new TLspMS2525bSymbolStyle( this );
    }

    @Override
    public String toString() {
      return "Builder{" +
             "ZOrder=" + zOrder +
             ", Coded=" + coded +
             ", Style=" + style +
             '}';
    }
  }
}
