package com.luciad.lucy.addons.modelreference;

import com.luciad.geodesy.h;
import com.luciad.internal.lucy.addons.modelreference.EditableDatum;
import com.luciad.internal.lucy.addons.modelreference.ModelReferenceSupport;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.e;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Properties;

/**
 * A grid {@link com.luciad.model.ILcdModelReference model reference} with a display name and an
 * editable state.
 */
public class TLcyGridReference extends TLcdGridReference {

  private static com.luciad.util.logging.ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyGridReference.class.getName());
  
  private boolean editable = false;

  /**
   * Creates an empty instance.
   */
  public TLcyGridReference() {
  }

  /**
   * Constructs an instance with the given datum, projection, name and editable boolean.
   *
   * @param aGeodeticDatum the geodetic datum.
   * @param aProjection    the projection.
   * @param aName          reference name.
   * @param aEditable      <code>true</code> if this reference is editable, <code>false</code> otherwise.
   */
  public TLcyGridReference( h aGeodeticDatum, com.luciad.projection.c aProjection, String aName, boolean aEditable ) {
    super( aGeodeticDatum, aProjection );
    setName( aName );
    editable = aEditable;
  }

  /**
   * Constructs an instance with the given datum, projection and grid parameters.
   *
   * @param aGeodeticDatum  the geodetic datum.
   * @param aProjection     the projection.
   * @param aEastingShift   the easting shift.
   * @param aNorthingShift  the northing shift.
   * @param aAzimuth        the azimuth.
   * @param aLatInMicrodegs a conversion factor.
   * @param aLonInMicrodegs a conversion factor.
   */
  public TLcyGridReference( h aGeodeticDatum, com.luciad.projection.c aProjection, double aEastingShift,
                            double aNorthingShift, double aAzimuth, double aLatInMicrodegs, double aLonInMicrodegs ) {
    super( aGeodeticDatum, aProjection, aEastingShift, aNorthingShift, aAzimuth, aLatInMicrodegs, aLonInMicrodegs );
  }

  /**
   * Copy constructor. Creates an instance with the same properties as the given instance.
   *
   * @param aGridReference the reference to copy.
   */
  public TLcyGridReference( TLcyGridReference aGridReference ) {
    super( aGridReference );
    setName( aGridReference.getName() );
    editable = aGridReference.editable;
  }

  /**
   * Constructs an instance from another grid reference.
   *
   * @param aGridReference a grid reference.
   * @param aDisplayName   the display name.
   * @param aEditable      <code>true</code> if this reference is editable, <code>false</code> otherwise.
   */
  public TLcyGridReference( e aGridReference, String aDisplayName,
                            boolean aEditable ) {
    super( aGridReference );
    setName( aDisplayName );
    editable = aEditable;
  }

  /**
   * Returns the name of this grid reference.
   *
   * @return the name of this grid reference.
   * @deprecated Use {@link #getName} instead.
   */
  @Deprecated
  public String getDisplayName() {
    return getName();
  }

  /**
   * Sets the name of this grid reference.
   *
   * @param aDisplayName the name of this grid reference.
   * @deprecated Use {@link #setName} instead.
   */
  @Deprecated
  public void setDisplayName( String aDisplayName ) {
    setName( aDisplayName );
  }

  /**
   * Indicates whether this grid reference is editable.
   *
   * @return <code>true</code> if this reference is editable, <code>false</code> otherwise.
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * Sets whether this grid reference is editable or not.
   *
   * @param aEditable <code>true</code> to make this reference editable, <code>false</code> otherwise.
   */
  public void setEditable( boolean aEditable ) {
    editable = aEditable;
  }

  /**
   * Loads the properties of a <code>TLcyGridReference</code> from a properties instance.
   * <p/>
   * The <i>displayName</i> property allows to set a custom display name.
   */
  @Override
  public void loadProperties( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    super.loadProperties( aPrefix, aProperties );

    String className = getClass().getName();
    className = className.substring( className.lastIndexOf( '.' ) + 1 );
    String suffix = aPrefix + className + ".";
    // Unlike the geodetic reference, a missing "displayName" key sets the name to null here,
    // clearing any earlier name.
    setName( aProperties.getProperty( suffix + "displayName", null ) );

    // Use the current editable state as default
    setEditable( Boolean.parseBoolean( aProperties.getProperty(
        suffix + "editable", isEditable() ? "true" : "false" ) ) );

    // When editable, the datum is swapped for a matching editable datum if one is found, and the
    // reference is registered with the support class.
    if ( isEditable() ) {
      EditableDatum lProjectDatum = ModelReferenceSupport.findEditableDatum( this.getGeodeticDatum() );
      if ( lProjectDatum != null ) {
        super.s( lProjectDatum );
      }
      ModelReferenceSupport.registerReference( this, true );
    }
  }

  /**
   * Stores the properties of a <code>TLcyGridReference</code> into a <code>Properties</code>
   * instance.
   * <p/>
   * The <i>displayName</i> property allows to set a custom display name.
   */
  @Override
  public void writePropertiesSFCT( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    EditableDatum lStudioDatum = null;
    try {
      // The editable datum is swapped for its plain geodetic form while the superclass writes, and
      // the finally block always puts it back.
      if (getGeodeticDatum() instanceof EditableDatum) {
        lStudioDatum = (EditableDatum) getGeodeticDatum();
        h lGeodeticDatum = lStudioDatum.toGeodeticDatum();
        s( lGeodeticDatum );
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("writePropertiesSFCT: Temporarily replaced the original datum["+lStudioDatum+"] with this datum["+lGeodeticDatum+"]");
        }
      }
      super.writePropertiesSFCT( aPrefix, aProperties );
    } finally {
      if ( lStudioDatum != null ) {
        s( lStudioDatum );
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("writePropertiesSFCT: Restored the original datum["+lStudioDatum+"]");
        }
      }
    }

    String className = getClass().getName();
    className = className.substring( className.lastIndexOf( '.' ) + 1 );
    String suffix = aPrefix + className + ".";
    String name = getName();
    // The name is written only when set, so a null name leaves no key and a later load reads it
    // back as null.
    if (name != null) {
      aProperties.put(suffix + "displayName", name);
    }
    aProperties.put( suffix + "editable", isEditable() ? "true" : "false" );
  }

  /**
   * Indicates whether some other object is "equal to" this one.
   * <p/>
   * Two grid references are equal when their model references are equal and their display names
   * are identical (ignoring case).
   *
   * @return <code>true</code> if the two grid references are identical, <code>false</code>
   *         otherwise.
   */
  @Override
  public boolean equals( Object aObj ) {
    if ( aObj instanceof TLcyGridReference ) {
      TLcyGridReference that = (TLcyGridReference) aObj;

      if( !super.equals( that ) ) {
        return false;
      }
      //Display name needs to be equal
      return  ( getName() == null )  ? ( that.getName() == null ) :
              getName().equalsIgnoreCase( that.getName() );
    } else {
      return aObj == this;
    }
  }

  /**
   * Clones this grid reference.
   *
   * @return a clone.
   */
  @Override
  public Object clone() {
    return new TLcyGridReference( this );
  }

  @Override
  public String toString() {
    String name = getName();
    return name != null ? name : super.toString();
  }
}
