package com.luciad.util.iso19103;

/**
 * Class that declares different kinds of units of measure.
 *
 */
public class UnitKind extends AbstractCode {

  protected UnitKind( String aName ) {
    this( aName, null );
  }

  protected UnitKind( String aName, UnitKind aParent ) {
    super( aName );
    fParent = aParent;
  }

  /**
   * This is null for a root kind; otherwise it is the more general kind that this one refines.
   */
  private final UnitKind fParent;

  public static final UnitKind AREA = new UnitKind( "area" );
  public static final UnitKind LENGTH = new UnitKind( "length" );
  public static final UnitKind ANGLE = new UnitKind( "angle" );
  public static final UnitKind TIME = new UnitKind("time");
  public static final UnitKind VELOCITY = new UnitKind("velocity");
  public static final UnitKind VOLUME = new UnitKind("volume");
  public static final UnitKind SCALE = new UnitKind("scale");
  public static final UnitKind WEIGHT = new UnitKind("weight");
  /**
   * LENGTH must be declared above this line, because static fields initialize in textual order and
   * the parent would otherwise be null.
   */
  public static final UnitKind DISTANCE = new UnitKind("distance", UnitKind.LENGTH);
  public static final UnitKind CURRENCY = new UnitKind("currency");

  public UnitKind getParent() {
    return fParent;
  }

   public boolean isSpecializationOf( UnitKind aUnitKind ) {
     // This walks the parent chain: DISTANCE is a specialization of itself and of LENGTH, but
     // LENGTH is not one of DISTANCE.
     return this.equals( aUnitKind ) || ( fParent != null ? fParent.isSpecializationOf( aUnitKind ) : false );
   }
}
