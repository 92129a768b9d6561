/*
 * A geodetic reference that hands its datum, name, coordinate type and point creation to an inner
 * TLcdGeodeticReference, and adds an editable flag on top. setGeodeticDatum replaces the inner
 * reference and carries an explicit name across. Loading reads the superclass and the inner
 * reference, then the name and editable flag under the prefix followed by the simple class name
 * and a dot; when editable, it also swaps the datum for a ModelGeodeticDatum. Writing temporarily
 * unwraps a ModelGeodeticDatum so that its delegate is what gets saved. Equality and hashing use
 * the inner reference and the name.
 */
package com.luciad.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.modelreference.ModelGeodeticDatum;
import com.luciad.internal.lucy.addons.modelreference.ModelReferenceUtils;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Properties;

/**
 * Model reference describing the geographic reference.
 *
 */
public class TLcyGeodeticReference extends TLcdGeodeticReference {

  /**
   * This logger is used only for the debug messages in writePropertiesSFCT.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyGeodeticReference.class.getName());

  /**
   * Java runs field initializers only after the superclass constructor returns. Any overridden
   * method that the superclass constructor calls therefore sees null here, which is the case
   * setName guards against. Every constructor then replaces this value.
   */
  private TLcdGeodeticReference wrappedReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());

  private boolean editable = false;

  public TLcyGeodeticReference() {
    this(new TLcdGeodeticDatum());
  }

  public TLcyGeodeticReference(ILcdGeodeticDatum aGeodeticDatum) {
    this(aGeodeticDatum, null, false);
  }

  public TLcyGeodeticReference(ILcdGeodeticDatum aGeodeticDatum,
                               String aDisplayName,
                               boolean aEditable) {
    // The superclass part is built without a datum. Every datum and name query goes to
    // wrappedReference instead.
    super();
    this.wrappedReference = new TLcdGeodeticReference(aGeodeticDatum);
    this.wrappedReference.setName(aDisplayName);
    this.editable = aEditable;
  }
  
  public TLcyGeodeticReference(TLcyGeodeticReference aGeodeticReference) {
    // The inner reference is cloned, so the copy and the source do not share it. The source's
    // current getName() result and editable flag are then copied over.
    this.wrappedReference = (TLcdGeodeticReference) aGeodeticReference.wrappedReference.clone();
    this.wrappedReference.setName(aGeodeticReference.getName());
    this.editable = aGeodeticReference.editable;
  }

  /**
   * @deprecated Use getName() instead.
   */
  @Deprecated
  public String getDisplayName() {
    return getName();
  }

  /**
   * @deprecated Use setName(String) instead.
   */
  @Deprecated
  public void setDisplayName(String aDisplayName) {
    setName(aDisplayName);
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean aEditable) {
    this.editable = aEditable;
  }

  @Override
  public ILcdGeodeticDatum getGeodeticDatum() {
    return wrappedReference.getGeodeticDatum();
  }

  @Override
  public void setGeodeticDatum(ILcdGeodeticDatum aGeodeticDatum) {
    // A new wrapped reference is created here; the name set on the old one is carried over, unless
    // it is just the old datum's name, which getName falls back to when no name was set.
    TLcdGeodeticReference old_reference = wrappedReference;
    wrappedReference = new TLcdGeodeticReference(aGeodeticDatum);
    String name = old_reference.getName();
    // Worked example: if the old datum is named "D" and no name was set, getName returns "D", so
    // the new reference shows the new datum's name. If the name was "My ref", that name is kept on
    // the new reference.
    if (name != null && !name.equals(old_reference.getGeodeticDatum().getName())) {
      wrappedReference.setName(name);
    }
  }

  @Override
  public String getName() {
    return wrappedReference.getName();
  }

  @Override
  public void setName(String aName) {
    if (wrappedReference == null) {
      // because this is called in the super constructor !
      // just ignore the display name then.
      return;
    }
    wrappedReference.setName(aName);
  }

  @Override
  public int getCoordinateType() {
    return wrappedReference.getCoordinateType();
  }

  @Override
  public ILcdPoint makeModelPoint() {
    return wrappedReference.makeModelPoint();
  }

  @Override
  public void loadProperties(String aPrefix,
                             Properties aProperties) throws IllegalArgumentException {
    super.loadProperties(aPrefix, aProperties);
    // The superclass and the inner reference both read from the same prefix.
    wrappedReference.loadProperties(aPrefix, aProperties);
    String class_name = getClass().getName();
    // Worked example: with the prefix "ref.", the read prefix becomes
    // "ref.TLcyGeodeticReference.". Because getClass() is used, a subclass reads under its own
    // simple name.
    String short_class_name = class_name.substring(class_name.lastIndexOf('.') + 1);
    String read_prefix = aPrefix + short_class_name + ".";


    // The name changes only when the key is present. Otherwise the name loaded by the inner
    // reference stays in place.
    if (aProperties.containsKey(read_prefix + "displayName")) {
      setName(aProperties.getProperty(read_prefix + "displayName", null));
    }
    // When the key is missing, the current editable value is kept.
    setEditable(Boolean.valueOf(aProperties.getProperty(read_prefix + "editable", isEditable() ? "true" : "false")));

    // If the geodetic datum of the ModelReference belongs to a TLcyGeodeticReference editable
    // model layer, use the datum of that TLcyGeodeticReference instead of the serialized datum.
    if (isEditable()) {
      ModelGeodeticDatum geodetic_datum = ModelReferenceUtils.toLcyGeodeticDatum(getGeodeticDatum());
      if (geodetic_datum != null) {
        // This goes through setGeodeticDatum, so the inner reference is replaced and an explicit
        // name is carried over by the rule described there.
        setGeodeticDatum(geodetic_datum);
      }
      ModelReferenceUtils.setEditable(this, true);
    }
  }

  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    ModelGeodeticDatum original_geodetic_datum = null;

    try{
      // The datum is swapped on the inner reference itself, so that reference and its name survive
      // the write. The finally block puts the original datum back even if writing throws.
      if (wrappedReference.getGeodeticDatum() instanceof ModelGeodeticDatum) {
        original_geodetic_datum = (ModelGeodeticDatum) wrappedReference.getGeodeticDatum();
        ILcdGeodeticDatum delegate_datum = original_geodetic_datum.getDelegate();

        wrappedReference.setGeodeticDatum(delegate_datum);
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("writePropertiesSFCT: Temporarily replaced the original datum["
                        + original_geodetic_datum + "] with this datum["
                        + delegate_datum + "]");
        }
      }

      // Only the inner reference writes its properties; super.writePropertiesSFCT is not called.
      // This method itself adds only the editable key.
      wrappedReference.writePropertiesSFCT(aPrefix, aProperties);
    }finally{
      if (original_geodetic_datum != null) {
        wrappedReference.setGeodeticDatum(original_geodetic_datum);
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("writePropertiesSFCT: Restored the original datum["
                        + original_geodetic_datum + "]");
        }
      }
    }

    String class_name = getClass().getName();
    String short_class_name = class_name.substring(class_name.lastIndexOf('.') + 1);
    String write_prefix = aPrefix + short_class_name + ".";

    // The flag is written as the text "true" or "false", which Boolean.valueOf turns back into a
    // boolean in loadProperties.
    aProperties.put(write_prefix + "editable", isEditable() ? "true" : "false");
  }

  @Override
  public boolean equals(Object aObj) {
    if (aObj instanceof TLcyGeodeticReference) {
      TLcyGeodeticReference ref = (TLcyGeodeticReference) aObj;
      // Two instances are equal when their inner references are equal and their names match
      // case-sensitively, or are both null. An object that is not a TLcyGeodeticReference, null
      // included, fails the instanceof test and can never be == this, so it compares unequal.
      if (!wrappedReference.equals(ref.wrappedReference)) {
        return false;
      }
      if (getName() == null) {
        return ref.getName() == null;
      } else {
        return getName().equals(ref.getName());
      }
    }
    else {
      return aObj == this;
    }
  }

  /**
   * Hash code based on the wrapped reference and the name, consistent with equals.
   */
  @Override
  public int hashCode() {
    String name = getName();
    // Worked example: a null name adds 0, so the hash is 31 times the inner reference's hash. Any
    // name that equals would accept adds its own hash.
    return 31 * wrappedReference.hashCode() + (name == null ? 0 : name.hashCode());
  }

  @Override
  public Object clone() {
    // The copy constructor is used here instead of Object.clone, so the inner reference is cloned
    // as well.
    return new TLcyGeodeticReference(this);
  }

  @Override
  public String toString() {
    String displayName = getName();
    // Shows the name when there is one, otherwise the inner reference's own text.
    return displayName != null ? displayName : wrappedReference.toString();
  }
}
