/*
 * A grid reference that adds a display name, kept through the superclass name, and an editable
 * flag. Both are persisted under the prefix followed by the simple class name and a dot. When an
 * editable reference is loaded, the datum is swapped for a ModelGeodeticDatum taken from
 * ModelReferenceUtils. When writing, a ModelGeodeticDatum is temporarily replaced by its delegate,
 * and a finally block restores it. equals adds a case-insensitive name comparison to the
 * superclass check.
 */
package com.luciad.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.lucy.addons.modelreference.ModelGeodeticDatum;
import com.luciad.internal.lucy.addons.modelreference.ModelReferenceUtils;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Properties;

/**
 * Model reference describing the grid reference.
 *
 *
 */
public class TLcyGridReference extends TLcdGridReference {

  /**
   * This logger is used only for the debug messages in writePropertiesSFCT.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyGridReference.class.getName());

  private boolean editable = false;

  public TLcyGridReference() {
    super();
  }

  public TLcyGridReference(ILcdGeodeticDatum aGeodeticDatum,
                           ILcdProjection aProjection,
                           String aDisplayName,
                           boolean aEditable) {
    super(aGeodeticDatum, aProjection);
    // The name is set only after the superclass constructor has finished.
    setName(aDisplayName);
    this.editable = aEditable;
  }

  public TLcyGridReference(ILcdGeodeticDatum aGeodeticDatum,
                           ILcdProjection aProjection,
                           double aFalseEasting,
                           double aFalseNorthing,
                           double aScale,
                           double aUnitOfMeasure,
                           double aRotation) {
    // This constructor sets no name and leaves editable false.
    super(aGeodeticDatum, aProjection, aFalseEasting, aFalseNorthing, aScale, aUnitOfMeasure, aRotation);
  }

  public TLcyGridReference(TLcyGridReference aGridReference) {
    super(aGridReference);
    // The name is copied explicitly after the superclass copy.
    setName(aGridReference.getName());
    this.editable = aGridReference.editable;
  }

  public TLcyGridReference(ILcdGridReference aGridReference,
                           String aDisplayName,
                           boolean aEditable) {
    // Accepts any ILcdGridReference as the source and applies the given name and flag on top of
    // it.
    super(aGridReference);
    setName(aDisplayName);
    this.editable = aEditable;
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

  /**
   * Loads the properties and interprets them as a grid reference.
   *
   * @param aPrefix     the properties prefix.
   * @param aProperties the properties to interpret.
   *
   * @throws IllegalArgumentException if the properties cannot be interpreted
   *                                  as a grid reference.
   */
  @Override
  public void loadProperties(String aPrefix,
                             Properties aProperties) throws IllegalArgumentException {
    super.loadProperties(aPrefix, aProperties);
    String class_name = getClass().getName();
    String short_class_name = class_name.substring(class_name.lastIndexOf('.') + 1);
    String read_prefix = aPrefix + short_class_name + ".";

    // setName is always called, so a missing displayName key resets the name to null. This matches
    // writePropertiesSFCT, which leaves the key out when the name is null.
    setName(aProperties.getProperty(read_prefix + "displayName", null));
    // When the key is missing, the current editable value is kept.
    setEditable(Boolean.valueOf(aProperties.getProperty(read_prefix + "editable", isEditable() ? "true" : "false")));

    // If the geodetic datum of the ModelReference belongs to a TLcyGeodeticReference editable
    // model layer, use the datum of that TLcyGeodeticReference instead of the serialized datum.
    if (isEditable()) {
      ModelGeodeticDatum geodetic_datum = ModelReferenceUtils.toLcyGeodeticDatum(getGeodeticDatum());
      if (geodetic_datum != null) {
        // The superclass method is called directly, so any override in a subclass is bypassed.
        super.setGeodeticDatum(geodetic_datum);
      }
      ModelReferenceUtils.setEditable(this, true);
    }
  }

  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    ModelGeodeticDatum original_geodetic_datum = null;

    try {
      if (getGeodeticDatum() instanceof ModelGeodeticDatum) {
        original_geodetic_datum = (ModelGeodeticDatum) getGeodeticDatum();
        ILcdGeodeticDatum delegate_datum = original_geodetic_datum.getDelegate();

        // Because the datum is swapped on this object, the superclass write below saves the
        // delegate datum.
        setGeodeticDatum(delegate_datum);
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("writePropertiesSFCT: Temporarily replaced the original datum["
                        + original_geodetic_datum + "] with this datum["
                        + delegate_datum + "]");
        }
      }

      // The superclass writes the grid reference's own properties while the delegate datum is in
      // place.
      super.writePropertiesSFCT(aPrefix, aProperties);
    } finally {
      if (original_geodetic_datum != null) {
        setGeodeticDatum(original_geodetic_datum);
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("writePropertiesSFCT: Restored the original datum["
                        + original_geodetic_datum + "]");
        }
      }
    }

    String class_name = getClass().getName();
    String short_class_name = class_name.substring(class_name.lastIndexOf('.') + 1);
    String write_prefix = aPrefix + short_class_name + ".";

    String display_name = getName();
    // A null name is not written, so on reload the missing key yields null again.
    if (display_name != null) {
      aProperties.put(write_prefix + "displayName", display_name);
    }
    // The flag is written as the text "true" or "false", which loadProperties reads back with
    // Boolean.valueOf.
    aProperties.put(write_prefix + "editable", isEditable() ? "true" : "false");
  }

  @Override
  public boolean equals(Object aObj) {
    if (aObj instanceof TLcyGridReference) {
      TLcyGridReference ref = (TLcyGridReference) aObj;
      if (!super.equals(ref)) {
        return false;
      }
      if (getName() == null) {
        return ref.getName() == null;
      } else {
        // Names are compared ignoring case, so "UTM zone" equals "utm ZONE".
        return getName().equalsIgnoreCase(ref.getName());
      }
    }
    // This line is reached only when aObj is not a TLcyGridReference, so it is never this and the
    // result is false.
    return (aObj == this);
  }

  @Override
  public Object clone() {
    // The copy constructor is used, so the name and editable flag come along with the copy.
    return new TLcyGridReference(this);
  }

  @Override
  public String toString() {
    String displayName = getName();
    // Shows the name when there is one, otherwise the superclass text.
    return displayName != null ? displayName : super.toString();
  }
}
