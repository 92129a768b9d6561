package com.luciad.lucy.addons.modelreference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.h;
import com.luciad.internal.lucy.addons.modelreference.EditableDatum;
import com.luciad.internal.lucy.addons.modelreference.ModelReferenceSupport;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Properties;

/**
 * A {@link com.luciad.model.ILcdModelReference model reference} which contains a modifiable
 * {@link h geodetic datum}.
 */
public class TLcyGeodeticReference extends TLcdGeodeticReference {

  private static com.luciad.util.logging.ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyGeodeticReference.class.getName());

  // Holds the datum and the name of this reference.
  private TLcdGeodeticReference delegate = new TLcdGeodeticReference( new A() );

  private boolean editable = false;

  /**
   * Constructs an instance with a default geodetic datum.
   */
  public TLcyGeodeticReference() {
    this(new A());
  }

  /**
   * Constructs an instance with the given datum.
   *
   * @param aDatum the geodetic datum.
   */
  public TLcyGeodeticReference( h aDatum ) {
    this( aDatum, null, false );
  }

  /**
   * Constructs an instance with the given datum, name, and editable state.
   *
   * @param aDatum     the geodetic datum.
   * @param aName      the name of this geodetic reference.
   * @param aEditable  <code>true</code> if this reference is editable, <code>false</code> otherwise.
   */
  public TLcyGeodeticReference( h aDatum,
                                String aName,
                                boolean aEditable ) {
    delegate = new TLcdGeodeticReference( aDatum );
    delegate.setName( aName );
    editable = aEditable;
  }

  /**
   * Copy constructor.
   *
   * @param aGeodeticReference The geodetic reference to copy.
   */
  public TLcyGeodeticReference( TLcyGeodeticReference aGeodeticReference ) {
    // Clones the delegate so that changing the datum or name of the copy leaves the original
    // untouched; the name is set again explicitly.
    delegate = (TLcdGeodeticReference) aGeodeticReference.delegate.clone();
    delegate.setName( aGeodeticReference.getName() );
    editable = aGeodeticReference.editable;
  }

  /**
   * Returns the name of this geodetic reference.
   *
   * @return the name of this geodetic reference.
   * @deprecated Use {@link #getName} instead.
   */
  @Deprecated
  public String getDisplayName() {
    return getName();
  }

  /**
   * Sets the name of this geodetic reference.
   *
   * @param aDisplayName the name of this geodetic reference.
   * @deprecated Use {@link #setName} instead.
   */
  @Deprecated
  public void setDisplayName( String aDisplayName ) {
    setName( aDisplayName );
  }

  /**
   * Indicates whether this geodetic reference is editable.
   *
   * @return <code>true</code> if this reference is editable, <code>false</code> otherwise.
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * Sets whether this geodetic reference is editable or not.
   *
   * @param aEditable <code>true</code> to make this reference editable, <code>false</code> otherwise.
   */
  public void setEditable( boolean aEditable ) {
    editable = aEditable;
  }

  @Override
  public h getGeodeticDatum() {
    return delegate.getGeodeticDatum();
  }

  @Override
  public void s( h aDatum ) {
    // Builds a new delegate instead of changing the current one; the name stored in the old
    // delegate is carried over, unless it is just the old datum's name, which getName falls back to
    // when no name was set.
    TLcdGeodeticReference lOldDelegate = delegate;
    delegate = new TLcdGeodeticReference( aDatum );
    String name = lOldDelegate.getName();
    if ( name != null && !name.equals( lOldDelegate.getGeodeticDatum().getName() ) ) {
      delegate.setName( name );
    }
  }

  @Override
  public String getName() {
    return delegate.getName();
  }

  @Override
  public void setName( String aName ) {
    // The delegate may not be set yet
    if ( delegate == null ) {
      return;
    }
    delegate.setName( aName );
  }

  @Override
  public int bQa() {
    return delegate.bQa();
  }

  @Override
  public ILcdPoint makeModelPoint() {
    return delegate.makeModelPoint();
  }

  /**
   * Loads the properties of a <code>TLcyGeodeticReference</code> from a
   * <code>Properties</code> instance.
   * <p/>
   * The <i>displayName</i> property allows to set a custom display name.
   */
  @Override
  public void loadProperties( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    // The superclass loads its own state first; the delegate then loads from the same prefix,
    // because datum and name are read from the delegate.
    super.loadProperties( aPrefix, aProperties );
    delegate.loadProperties( aPrefix, aProperties );
    String className = getClass().getName();
    // Keys use the simple class name, so with prefix "ref." the keys become
    // "ref.TLcyGeodeticReference.editable" and so on.
    className = className.substring( className.lastIndexOf( '.' ) + 1 );
    String suffix = aPrefix + className + ".";
    // Only override the display name if one is stored
    if ( aProperties.containsKey( suffix + "displayName" ) ) {
      setName(aProperties.getProperty(suffix + "displayName", null));
    }

    // Use the current editable state as default
    setEditable( Boolean.parseBoolean( aProperties.getProperty(
        suffix + "editable", isEditable() ? "true" : "false" ) ) );

    // Editable references swap in a matching editable datum when one is found and are then
    // registered, so edits to that datum reach this reference.
    if ( isEditable() ) {
      EditableDatum lProjectDatum = ModelReferenceSupport.findEditableDatum( this.getGeodeticDatum() );
      if ( lProjectDatum != null ) {
        s( lProjectDatum );
      }
      ModelReferenceSupport.registerReference( this, true );
    }
  }

  /**
   * Stores the properties of a <code>TLcyGeodeticReference</code> into a <code>Properties</code>
   * instance.
   */
  @Override
  public void writePropertiesSFCT( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    EditableDatum lStudioDatum = null;
    try {
      // An editable datum is swapped for its plain geodetic form while writing, and the finally
      // block restores it even if writing throws.
      if (delegate.getGeodeticDatum() instanceof EditableDatum) {
        lStudioDatum = (EditableDatum) delegate.getGeodeticDatum();
        h lGeodeticDatum = lStudioDatum.toGeodeticDatum();
        delegate.s( lGeodeticDatum );
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("writePropertiesSFCT: Temporarily replaced the original datum["+lStudioDatum+"] with this datum["+lGeodeticDatum+"]");
        }
      }
      delegate.writePropertiesSFCT( aPrefix, aProperties );
    } finally {
      if ( lStudioDatum != null ) {
        delegate.s( lStudioDatum );
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("writePropertiesSFCT: Restored the original datum["+lStudioDatum+"]");
        }
      }
    }

    String className = getClass().getName();
    className = className.substring( className.lastIndexOf( '.' ) + 1 );
    String suffix = aPrefix + className + ".";
    // No display name is written here, so only the delegate's own output carries the name.
    aProperties.put( suffix + "editable", isEditable() ? "true" : "false" );
  }

  /**
   * Indicates whether some other object is "equal to" this one.
   * <p/>
   * Two geodetic references are equal when their model references are equal and their display
   * names are identical.
   *
   * @return <code>true</code> if the two geodetic references are identical, <code>false</code>
   *         otherwise.
   */
  @Override
  public boolean equals( Object aObj ) {
    if ( aObj instanceof TLcyGeodeticReference ) {
      TLcyGeodeticReference lThat = (TLcyGeodeticReference) aObj;

      // Equality uses the delegate plus a case-sensitive name match, as hashCode does.
      if ( !delegate.equals( lThat.delegate ) ) {
        return false;
      }
      //Display name needs to be equal
      return  ( getName() == null ) ? ( lThat.getName() == null ) :
              getName().equals( lThat.getName() );
    } else {
      return aObj == this;
    }
  }

  @Override
  public int hashCode() {
    String name = getName();
    return 31 * delegate.hashCode() + ( name == null ? 0 : name.hashCode() );
  }

  /**
   * Creates a clone of this <code>TLcyGeodeticReference</code>.
   *
   * @return a clone of this <code>TLcyGeodeticReference</code>.
   */
  @Override
  public Object clone() {
    // Cloning goes through the copy constructor, so the clone gets its own delegate.
    return new TLcyGeodeticReference( this );
  }

  @Override
  public String toString() {
    String s = getName();
    // Falls back to the delegate's text when no name is set.
    return s != null ? s : delegate.toString();
  }

}
