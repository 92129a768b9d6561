/*
 * Holds a surface description: its type, an initFrom string and a format string. SurfaceType pairs
 * each constant with the exact text that fromName accepts. All three fields start null, and the
 * constructor does not apply DEFAULT_FORMAT.
 */
package com.luciad.internal.format.collada.elements.effects;

/**
 * Collada fx_surface
 */
public class FxSurfaceCommon {

  /**
   * Not assigned anywhere in this class, so callers must apply it themselves when the format is
   * null.
   */
  public static final String DEFAULT_FORMAT = "R8G8B8A8";

  private SurfaceType type;
  private String initFrom;
  private String format;

  public enum SurfaceType {
    UNTYPED( "UNTYPED" ),
    ONED( "1D" ),
    TWOD( "2D" ),
    THREED( "3D" ),
    CUBE( "CUBE" ),
    DEPTH( "DEPTH" ),
    RECT( "RECT" );

    private String fName;

    SurfaceType( String aName ) {
      fName = aName;
    }

    /**
     * Matches on the stored text, case-sensitive, not on the constant name: "2D" gives TWOD, but
     * "TWOD" or "2d" throws IllegalArgumentException, and so does null.
     */
    public static SurfaceType fromName( String aName ) {
      for ( SurfaceType surfaceType : values() ) {
        if ( surfaceType.fName.equals( aName ) ) {
          return surfaceType;
        }
      }
      throw new IllegalArgumentException( aName + "isn't a correct surface type" );
    }
  }

  public FxSurfaceCommon() {
  }

  public SurfaceType getType() {
    return type;
  }

  public void setType( SurfaceType aType ) {
    type = aType;
  }

  public String getInitFrom() {
    return initFrom;
  }

  public void setInitFrom( String aInitFrom ) {
    initFrom = aInitFrom;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat( String aFormat ) {
    format = aFormat;
  }
}
