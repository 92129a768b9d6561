/*
 * Defines named kinds of measure as constant instances, each optionally linked to a more general
 * parent kind. isSpecializationOf walks these parent chains. Root kinds have a null parent,
 * DISTANCE refines LENGTH, and subclasses add kinds through the protected constructors.
 */
package com.luciad.util.iso19103;

/**
 * Class that declares different kinds of units of measure.
 *
 */
public class TLcdISO19103MeasureTypeCode extends AbstractCode {

  /**
   * A kind without a parent is a root, so isSpecializationOf matches it only against itself.
   */
  protected TLcdISO19103MeasureTypeCode( String aName ) {
    this( aName, null );
  }

  protected TLcdISO19103MeasureTypeCode( String aName, TLcdISO19103MeasureTypeCode aParent ) {
    super( aName );
    fParent = aParent;
  }

  /**
   * This is null for a root kind; otherwise it is the more general kind that this one refines.
   */
  private final TLcdISO19103MeasureTypeCode fParent;

  /**
   * Each constant in this group is a root kind with a null parent.
   */
  public static final TLcdISO19103MeasureTypeCode AREA = new TLcdISO19103MeasureTypeCode( "area" );
  public static final TLcdISO19103MeasureTypeCode LENGTH = new TLcdISO19103MeasureTypeCode( "length" );
  public static final TLcdISO19103MeasureTypeCode ANGLE = new TLcdISO19103MeasureTypeCode( "angle" );
  public static final TLcdISO19103MeasureTypeCode TIME = new TLcdISO19103MeasureTypeCode("time");
  public static final TLcdISO19103MeasureTypeCode VELOCITY = new TLcdISO19103MeasureTypeCode("velocity");
  public static final TLcdISO19103MeasureTypeCode VOLUME = new TLcdISO19103MeasureTypeCode("volume");
  public static final TLcdISO19103MeasureTypeCode SCALE = new TLcdISO19103MeasureTypeCode("scale");
  public static final TLcdISO19103MeasureTypeCode WEIGHT = new TLcdISO19103MeasureTypeCode("weight");
  /**
   * LENGTH must be declared above this line, because static fields initialize in textual order and
   * the parent would otherwise be null.
   */
  public static final TLcdISO19103MeasureTypeCode DISTANCE = new TLcdISO19103MeasureTypeCode("distance", TLcdISO19103MeasureTypeCode.LENGTH);
  public static final TLcdISO19103MeasureTypeCode CURRENCY = new TLcdISO19103MeasureTypeCode("currency");

  /**
   * Returns null for root kinds; for example, DISTANCE.getParent() is LENGTH and
   * LENGTH.getParent() is null.
   */
  public TLcdISO19103MeasureTypeCode getParent() {
    return fParent;
  }

   /**
    * The recursion ends at a root kind, whose fParent is null, so the depth equals the length of
    * the parent chain.
    */
   public boolean isSpecializationOf( TLcdISO19103MeasureTypeCode aUnitKind ) {
     // This walks the parent chain: DISTANCE is a specialization of itself and of LENGTH, but
     // LENGTH is not one of DISTANCE.
     return this.equals( aUnitKind ) || ( fParent != null ? fParent.isSpecializationOf( aUnitKind ) : false );
   }
}
