package com.luciad.reference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatumFactory;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdProjectionFactory;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.Properties;

/**
 * <p>Default implementation of the <code>ILcdGridReference</code> interface.</p>
 * <p>A grid reference relates x,y model coordinates to a geodetic datum by means of a projection,
 * a false easting, a false northing, a scale, a unit of measure and a rotation.</p>
 *
 * @see com.luciad.reference.ALcdGeoReference
 */
public class TLcdGridReference extends ALcdGeoReference implements ILcdGridReference, ILcdXYWorldReference, ILcdXYZWorldReference {

  /**
   * The projection of this grid reference.
   */
  private ILcdProjection projection;

  /**
   * The falseEasting of this grid reference
   */
  private double falseEasting;


  /**
   * The falseNorthing of this grid reference
   */
  private double falseNorthing;

  /**
   * The scale of this grid reference
   */
  private double scale;

  /**
   * The length in meter of an object of the unit of measure.
   * E.g. 0.3048 for feet
   */
  private double unitOfMeasure;

  /**
   * The rotation, in radians.
   */
  private double fRotation;

  /**
   * The buffered cosinus of the fRotation.
   */
  private double fCosRotation;

  /**
   * The buffered sinus of the fRotation.
   */
  private double fSinRotation;

  /**
   * Creates a new grid reference, with default values <code>null, null</code>
   * Provided for beans-like behavior.
   */
  public TLcdGridReference() {
    this(null, null);
  }

  /**
   * Creates a grid reference with the given geodetic datum and projection.
   *
   * @param aGeodeticDatum the gis datum of the gis reference
   * @param aProjection    the projection on which the grid is defined
   */
  public TLcdGridReference(ILcdGeodeticDatum aGeodeticDatum,
                           ILcdProjection aProjection) {
    // Defaults give an unshifted, unscaled, unrotated grid in meters: false easting and northing
    // 0, scale 1, unit of measure 1, rotation 0.
    this(aGeodeticDatum, aProjection, 0.0, 0.0, 1.0, 1.0, 0.0);
  }

  /**
   * Creates a grid reference with the given geodetic datum, projection and grid parameters.
   *
   * @param aGeodeticDatum the gis datum of the gis reference
   * @param aProjection    the projection on which the grid is defined
   * @param aFalseEasting  the false easting of the gridreference
   * @param aFalseNorthing the false northing of the gridreference
   * @param aScale         the scale of the gridreference
   * @param aUnitOfMeasure the length in meter of an object of the unit of measure.
   * @param aRotation      the rotation, in radians.
   */
  public TLcdGridReference(ILcdGeodeticDatum aGeodeticDatum,
                           ILcdProjection aProjection,
                           double aFalseEasting,
                           double aFalseNorthing,
                           double aScale,
                           double aUnitOfMeasure,
                           double aRotation) {
    super(aGeodeticDatum);
    projection = aProjection;
    falseNorthing = aFalseNorthing;
    falseEasting = aFalseEasting;
    scale = aScale;
    unitOfMeasure = aUnitOfMeasure;
    // Rotation goes through setRotation so the cached cosine and sine are filled.
    setRotation(aRotation);
  }

  /**
   * Copy constructor given another reference
   */
  public TLcdGridReference(ILcdGridReference aGridReference) {
    this(aGridReference.getGeodeticDatum(),
         aGridReference.getProjection(),
         aGridReference.getFalseEasting(),
         aGridReference.getFalseNorthing(),
         aGridReference.getScale(),
         aGridReference.getUnitOfMeasure(),
         aGridReference.getRotation());
    // Only the name and metadata of matching types are copied; other grid references provide just
    // the numeric and datum parameters.
    if (aGridReference instanceof TLcdGridReference) {
      setName(((TLcdGridReference) aGridReference).getName());
    }
    if (aGridReference instanceof ILcdExtendedModelReference) {
      ILcdExtendedModelReference eref = (ILcdExtendedModelReference) aGridReference;
      setModelReferenceMetadata(eref.getModelReferenceMetadata());
    }
  }

  public int getCoordinateType() {
    return 0;
  }

  /**
   * Retrieves the projection of this gridreference.
   *
   * @return the projection of this grid reference.
   */
  public ILcdProjection getProjection() {
    return projection;
  }

  /**
   * Changes the projection of this grid reference.
   */
  public void setProjection(ILcdProjection aProjection) {
    projection = aProjection;
  }

  /**
   * Retrieves the false easting of this grid projection, false easting is the easting
   * of the center of the projection.
   *
   * @return the falseEasting of this grid reference
   */
  public double getFalseEasting() {
    return falseEasting;
  }

  /**
   * Changes the falseEasting of this grid projection.
   */
  public void setFalseEasting(double aFalseEasting) {
    falseEasting = aFalseEasting;
  }

  /**
   * Retrieves the falseNorthing of this grid projection, false northing is the northing
   * of the center of the projection.
   *
   * @return the falseNorthing of this grid reference
   */
  public double getFalseNorthing() {
    return falseNorthing;
  }

  /**
   * Changes the falseNorthing of this grid projection.
   */
  public void setFalseNorthing(double aFalseNorthing) {
    falseNorthing = aFalseNorthing;
  }

  /**
   * Retrieves the scale of this gridreference.
   *
   * @return the scale of this grid reference.
   */
  public double getScale() {
    return scale;
  }

  /**
   * Changes the scale of this grid projection.
   */
  public void setScale(double aScale) {
    scale = aScale;
  }

  /**
   * Retrieves the rotation of this grid projection.
   * The rotation is measured in radians.
   *
   * @return the rotation of this grid reference.
   */
  public double getRotation() {
    return fRotation;
  }

  /**
   * Changes the rotation of this grid reference.
   * The rotation is measured in radians.
   */
  public void setRotation(double aRotation) {
    // The cosine and sine are cached because get2DEditableBounds uses them for every corner; the
    // rotation must always be changed through this method so the cache stays in step.
    fRotation = aRotation;
    fCosRotation = Math.cos(fRotation);
    fSinRotation = Math.sin(fRotation);
  }

  /**
   * Retrieves the cosrotation of this grid reference.
   *
   * @return the cosinus of the rotation of this grid reference.
   */
  public double getCosRotation() {
    return fCosRotation;
  }

  /**
   * Retrieves the sinus of the rotation of this grid reference.
   *
   * @return the sinus of the rotation this grid reference.
   */
  public double getSinRotation() {
    return fSinRotation;
  }

  public ILcdPoint makeModelPoint() {
    return new TLcdXYPoint();
  }

  public void loadProperties(String aPrefix,
                             Properties aProperties)
          throws IllegalArgumentException {
    try {
      String new_prefix = aPrefix + "TLcdGridReference.";
      Double scale = new Double(aProperties.getProperty(new_prefix + "scale"));
      Double false_northing = new Double(aProperties.getProperty(new_prefix + "falseNorthing"));
      Double false_easting = new Double(aProperties.getProperty(new_prefix + "falseEasting"));
      Double uom_length_in_meter = new Double(aProperties.getProperty(new_prefix + "unitOfMeasure"));
      String rots = aProperties.getProperty(new_prefix + "rotation");
      String name = aProperties.getProperty(new_prefix + "name");
      Double rotation;
      // Rotation is optional and defaults to 0, matching writePropertiesSFCT, which omits it when
      // it is 0. Scale, false northing, false easting and unit of measure are required; a missing
      // one makes new Double fail and the whole load fails.
      if (rots == null) {
        rotation = new Double(0);
      } else {
        rotation = new Double(rots);
      }

      new_prefix = aPrefix + "TLcdGridReference.projection.";
      ILcdProjection projection = TLcdProjectionFactory.createProjection(new_prefix, aProperties);
      new_prefix = aPrefix + "TLcdGridReference.geodeticDatum.";
      ILcdGeodeticDatum geodetic_datum = TLcdGeodeticDatumFactory.createGeodeticDatum(new_prefix, aProperties);
      // All values are parsed and the projection and datum created before any setter runs, so a
      // failure while parsing leaves this reference unchanged.
      setGeodeticDatum(geodetic_datum);
      setProjection(projection);
      setScale(scale.doubleValue());
      setFalseNorthing(false_northing.doubleValue());
      setFalseEasting(false_easting.doubleValue());
      setUnitOfMeasure(uom_length_in_meter.doubleValue());
      setRotation(rotation.doubleValue());
      setName(name);

      // Try to read metadata, but only if metadata explicitly is set in the properties
      TLcdModelReferenceMetadata metadata = new TLcdModelReferenceMetadata();
      try {
        metadata.loadProperties(aPrefix + "TLcdGridReference.", aProperties);
        // Metadata is kept only when it carries an authority name or at least one axis; an empty
        // metadata object loaded from properties without those keys becomes null.
        if (metadata.getAuthorityName() == null && (metadata.getAxesInformation() == null || metadata.getAxesInformation().length == 0)) {
          metadata = null;
        }
      } catch (IllegalArgumentException ex) {
        metadata = null;
      }
      setModelReferenceMetadata(metadata);
    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot load properties from [" + aProperties + "] (" + ex.getMessage() + ")", ex);
    }
  }

  public void writePropertiesSFCT(String aPrefix,
                                  Properties aPropertiesSFCT)
          throws IllegalArgumentException {
    try {
      String new_prefix = aPrefix + "TLcdGridReference.";
      String property = new_prefix + "scale";
      aPropertiesSFCT.put(property, Double.toString(getScale()));
      property = new_prefix + "falseNorthing";
      aPropertiesSFCT.put(property, Double.toString(getFalseNorthing()));
      property = new_prefix + "falseEasting";
      aPropertiesSFCT.put(property, Double.toString(getFalseEasting()));
      property = new_prefix + "unitOfMeasure";
      aPropertiesSFCT.put(property, Double.toString(getUnitOfMeasure()));
      // A zero rotation is not written, so property sets without rotation keep the same form;
      // loadProperties reads a missing rotation as 0.
      if (getRotation() != 0) {
        property = new_prefix + "rotation";
        aPropertiesSFCT.put(property, Double.toString(getRotation()));
      }
      property = new_prefix + "projection.";
      TLcdProjectionFactory.writeProjectionSFCT(getProjection(), property, aPropertiesSFCT);
      property = new_prefix + "geodeticDatum.";
      TLcdGeodeticDatumFactory.writePropertiesSFCT(getGeodeticDatum(), property, aPropertiesSFCT);
      if (getName() != null) {
        property = new_prefix + "name";
        aPropertiesSFCT.put(property, getName());
      }
      // Write metadata if available
      TLcdModelReferenceMetadata metadata = getModelReferenceMetadata();
      if (metadata != null) {
        // Metadata is written under the same prefix as the other grid keys so loadProperties can
        // read it back.
        metadata.writePropertiesSFCT(aPrefix + "TLcdGridReference.", aPropertiesSFCT);
      }
    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot save properties from[" + this + "] (" + ex.getMessage() + ")", ex);
    }
  }

  public double getUnitOfMeasure() {
    return unitOfMeasure;
  }

  public void setUnitOfMeasure(double aUnitOfMeasure) {
    unitOfMeasure = aUnitOfMeasure;
  }

  public boolean isBoundsAvailable() {
    return true;
  }

  public ILcd2DEditableBounds get2DEditableBounds() {
    //fill in bounds
    ILcd2DEditableBounds bounds = new TLcdXYBounds();

    // The geodetic datum and projection must be set here; the no-argument constructor leaves both
    // null.
    ILcdEllipsoid ellipsoid = this.getGeodeticDatum().getEllipsoid();
    projection.world2DEditableBoundsOnEllipsoidSFCT(ellipsoid, bounds);

    double xx = bounds.getLocation().getX();
    double yy = bounds.getLocation().getY();
    // The bounds are computed in projection coordinates; each corner is rotated, scaled, divided
    // by the unit of measure and shifted by the false origin. E.g. rotation 0, scale 1, unit
    // 0.3048, false easting 500 maps x 1000 m to 1000 / 0.3048 + 500, about 3781.
    double x = (xx * getCosRotation() + yy * getSinRotation()) * getScale() / getUnitOfMeasure() + getFalseEasting();
    double y = (-xx * getSinRotation() + yy * getCosRotation()) * getScale() / getUnitOfMeasure() + getFalseNorthing();
    double min_x = x;
    double max_x = x;
    double min_y = y;
    double max_y = y;

    // With a rotation the image of a rectangle is no longer axis-aligned, so all four corners are
    // transformed and the result is their enclosing box.
    xx = bounds.getLocation().getX() + bounds.getWidth();
    yy = bounds.getLocation().getY();
    x = (xx * getCosRotation() + yy * getSinRotation()) * getScale() / getUnitOfMeasure() + getFalseEasting();
    y = (-xx * getSinRotation() + yy * getCosRotation()) * getScale() / getUnitOfMeasure() + getFalseNorthing();

    min_x = Math.min(x, min_x);
    max_x = Math.max(x, max_x);
    min_y = Math.min(y, min_y);
    max_y = Math.max(y, max_y);

    xx = bounds.getLocation().getX();
    yy = bounds.getLocation().getY() + bounds.getHeight();
    x = (xx * getCosRotation() + yy * getSinRotation()) * getScale() / getUnitOfMeasure() + getFalseEasting();
    y = (-xx * getSinRotation() + yy * getCosRotation()) * getScale() / getUnitOfMeasure() + getFalseNorthing();

    min_x = Math.min(x, min_x);
    max_x = Math.max(x, max_x);
    min_y = Math.min(y, min_y);
    max_y = Math.max(y, max_y);

    xx = bounds.getLocation().getX() + bounds.getWidth();
    yy = bounds.getLocation().getY() + bounds.getHeight();
    x = (xx * getCosRotation() + yy * getSinRotation()) * getScale() / getUnitOfMeasure() + getFalseEasting();
    y = (-xx * getSinRotation() + yy * getCosRotation()) * getScale() / getUnitOfMeasure() + getFalseNorthing();

    min_x = Math.min(x, min_x);
    max_x = Math.max(x, max_x);
    min_y = Math.min(y, min_y);
    max_y = Math.max(y, max_y);

    // The same bounds object is reused: the projection's bounds are read fully before being
    // overwritten with the grid bounds.
    bounds.move2D(min_x, min_y);
    bounds.setWidth(max_x - min_x);
    bounds.setHeight(max_y - min_y);

    return bounds;
  }

  /**
   * Checks if two grid references are equal. They are equal if they have equal
   * datums, projections, false eastings, false northings, scales,
   * units of measure and rotations.
   */
  public boolean equals(Object aObject) {
    //Optimization
    if (aObject == this) {
      return true;
    }
    if (aObject instanceof ILcdGridReference) {
      ILcdGridReference grid_ref = (ILcdGridReference) aObject;
      // Doubles are compared with ==, so 0.0 and -0.0 count as equal and NaN is never equal to
      // itself. The datum and projection must be non-null here.
      return this.getGeodeticDatum().equals(grid_ref.getGeodeticDatum()) &&
             this.getProjection().equals(grid_ref.getProjection()) &&
             this.getFalseEasting() == grid_ref.getFalseEasting() &&
             this.getFalseNorthing() == grid_ref.getFalseNorthing() &&
             this.getScale() == grid_ref.getScale() &&
             this.getUnitOfMeasure() == grid_ref.getUnitOfMeasure() &&
             this.getRotation() == grid_ref.getRotation();
    }
    return false;
  }

  /**
   * Folds the 64 bits of the double into an int the same way Double.hashCode does.
   */
  private static int hashDouble(double aDouble) {
    long bits = Double.doubleToLongBits(aDouble);
    return (int) (bits ^ (bits >>> 32));
  }

  /**
   * Returns the hashcode for this grid reference.
   * It combines the hashcode of the super class, of the projection and of the
   * false easting, false northing, scale, unit of measure and rotation.
   *
   * @return the hashcode for this grid reference.
   */
  public int hashCode() {
    // The projection must be non-null here. Since equals treats 0.0 and -0.0 as equal while their
    // bit patterns differ, such values can hash differently.
    return super.hashCode() ^
           projection.hashCode() ^
           hashDouble(falseEasting) ^
           hashDouble(falseNorthing) ^
           hashDouble(scale) ^
           hashDouble(unitOfMeasure) ^
           hashDouble(fRotation);
  }

  /**
   * Returns a new grid reference instance, a
   * copy of this grid reference instance.
   *
   * @return A copy of this grid reference.
   */
  public Object clone() {
    Object clone = super.clone();
    TLcdGridReference grid_reference = (TLcdGridReference) clone;
    // The projection is cloned so the copy can change it without affecting this reference.
    grid_reference.setProjection((ILcdProjection) projection.clone());
    return grid_reference;
  }

  public String toString() {
    // A named reference shows its name; otherwise the superclass text is used.
    if(getName() != null) {
      return getName();
    }
    return super.toString();
  }
}
