package com.luciad.reference;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.GeodeticDatumIo;
import com.luciad.internal.reference.format.ReferenceFormatUtil;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ReferenceMetadata;
import com.luciad.projection.ProjectionFactory;
import com.luciad.projection.ProjectionModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.view.EditableBoundsAccess;
import com.luciad.view.ReferenceTypeAccess;

import java.util.Properties;

/**
 * Model reference based on a grid projection.
 * <p>
 * Most of the methods in this class are accessor methods for the projection, false easting,
 * false northing, scale, unit of measure and rotation of the grid.
 * </p>
 */
public class TLcdGridReference extends ALcdGeoReference implements MeasureAccess,
                                                                   EditableBoundsAccess,
                                                                   ReferenceTypeAccess {


  /**
   * Nullable: the no-argument constructor leaves it null, and get2DEditableBounds, equals,
   * hashCode and clone then throw NullPointerException when they dereference it.
   */
  private ProjectionModel fProjection;
  private double fFalseEasting;
  private double fFalseNorthing;
  private double fScale;
  private double fUnitOfMeasure;
  private double fRotation;

  // cached rotation values
  private double fRotationAngle;
  /**
   * The cosine cache is stale whenever this holds a value below -2; invalidateRotation writes -3
   * because no real cosine can be that low.
   */
  private double fCosRotation;
  private double fSinRotation;

  /**
   * Creates a new grid reference with a <code>null</code> datum and <code>null</code> projection.
   */
  public TLcdGridReference() {
    this(null, null);
  }

  /**
   * Creates a new grid reference using the specified geodetic datum and projection model.
   * All other parameters use defaults.
   *
   * @param aDatum      the geodetic datum for this model reference
   * @param aProjection the map projection for this model reference
   */
  public TLcdGridReference(GeodeticDatum aDatum, ProjectionModel aProjection) {
    // Defaults are false easting 0, false northing 0, scale 1, unit of measure 1 and rotation 0,
    // so grid coordinates equal projection coordinates.
    this(aDatum, aProjection, 0, 0, 1, 1, 0);
  }

  /**
   * Creates a new grid reference using the specified geodetic datum, projection model, false
   * easting, false northing, scale, unit of measure and rotation.
   *
   * @param aDatum      the geodetic datum for this model reference
   * @param aProjection the map projection for this model reference
   * @param aFalseEasting the false easting
   * @param aFalseNorthing the false northing
   * @param aScale the scale
   * @param aUnitOfMeasure the unit of measure
   * @param aRotation the rotation
   */
  public TLcdGridReference(GeodeticDatum aDatum,
                           ProjectionModel aProjection,
                           double aFalseEasting,
                           double aFalseNorthing,
                           double aScale,
                           double aUnitOfMeasure,
                           double aRotation) {
    super(aDatum);

    fProjection = aProjection;
    fFalseNorthing = aFalseNorthing;
    fFalseEasting = aFalseEasting;
    fScale = aScale;
    fUnitOfMeasure = aUnitOfMeasure;
    // setRotation skips its invalidation when the value equals the field's default of 0, so the
    // explicit invalidateRotation below is what guarantees a fresh cache.
    this.setRotation(aRotation);

    invalidateRotation();
  }

  /**
   * Creates a grid reference from a MeasureAccess object. If the given object is a
   * {@link TLcdGridReference}, its name is copied; if it is an
   * {@link ILcdExtendedModelReference}, its definition metadata is copied.
   * @param aMeasures the measure access
   */
  public TLcdGridReference(MeasureAccess aMeasures) {
    this(aMeasures.getGeodeticDatum(),
         aMeasures.getProjection(),
         aMeasures.getFalseEasting(),
         aMeasures.getFalseNorthing(),
         aMeasures.getScale(),
         aMeasures.getUnitOfMeasure(),
         aMeasures.getRotation());

    // The name is only copied from another grid reference; any other MeasureAccess leaves the name
    // unset.
    if (aMeasures instanceof TLcdGridReference) {
      TLcdGridReference ref = (TLcdGridReference) aMeasures;
      setName(ref.getName());
    }
    if (aMeasures instanceof ILcdExtendedModelReference) {
      ILcdExtendedModelReference ref = (ILcdExtendedModelReference) aMeasures;
      // This check is independent of the one above, so a grid reference that is also an extended
      // reference gets both its name and its definition.
      setDefinition(ref.getReferenceData());
    }
  }

  @Override
  public int getReferenceType() {
    return 0;
  }

  @Override
  public ProjectionModel getProjection() {
    return fProjection;
  }

  public void setProjection(ProjectionModel aProjection) {
    fProjection = aProjection;
  }


  @Override
  public double getFalseEasting() {
    return fFalseEasting;
  }

  public void setFalseEasting(double aFalseEasting) {
    fFalseEasting = aFalseEasting;
  }


  @Override
  public double getFalseNorthing() {
    return fFalseNorthing;
  }

  public void setFalseNorthing(double aFalseNorthing) {
    fFalseNorthing = aFalseNorthing;
  }


  @Override
  public double getScale() {
    return fScale;
  }

  public void setScale(double aScale) {
    fScale = aScale;
  }


  @Override
  public double getRotation() {
    return fRotation;
  }

  public void setRotation(double aRotation) {
    // Setting the same value again keeps the cached sine and cosine instead of recomputing them.
    if (aRotation != fRotation) {
      fRotation = aRotation;
      invalidateRotation();
    }
  }

  @Override
  public double getCosRotation() {
    updateRotation();
    return fCosRotation;
  }

  @Override
  public double getSinRotation() {
    updateRotation();
    return fSinRotation;
  }

  private void invalidateRotation() {
    fCosRotation = -3;
  }

  /**
   * Recomputes cosine, sine and the normalised angle together so the three cached values always
   * agree with fRotation.
   */
  private void updateRotation() {
    // a cosine below -2 marks the cached rotation values as stale
    if (fCosRotation < -2) {
      fCosRotation = Math.cos(ReferenceFormatUtil.toRadians(fRotation, 2));
      fSinRotation = Math.sin(ReferenceFormatUtil.toRadians(fRotation, 2));
      // atan2 folds equivalent rotations into one angle in (-pi, pi], so rotations of 0 and 360
      // give the same fRotationAngle for equals and hashCode.
      fRotationAngle = Math.atan2(fSinRotation, fCosRotation);
    }
  }

  @Override
  public ILcdPoint makeModelPoint() {
    return new MutablePoint2D();
  }

  /**
   * Restores the state of this reference from the provided properties.
   *
   * @param aPrefix     the prefix for the properties.
   * @param aProperties the properties to initiate the reference from.
   * @throws IllegalArgumentException if a property error is discovered.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {
      String prefix = aPrefix + "TLcdGridReference.";
      // A missing scale, false northing, false easting or unit of measure makes parseDouble throw,
      // which the outer catch reports as IllegalArgumentException; only rotation may be absent.
      double scale = Double.parseDouble(aProperties.getProperty(prefix + "scale"));
      double falseNorthing = Double.parseDouble(aProperties.getProperty(prefix + "falseNorthing"));
      double falseEasting = Double.parseDouble(aProperties.getProperty(prefix + "falseEasting"));
      double unitOfMeasure = Double.parseDouble(aProperties.getProperty(prefix + "unitOfMeasure"));
      double rotation;
      String rotationProperty = aProperties.getProperty(prefix + "rotation");
      String name = aProperties.getProperty(prefix + "name");
      if (rotationProperty == null) {
        rotation = 0.0;
      } else {
        rotation = Double.parseDouble(rotationProperty);
      }

      // The projection and datum are loaded before any setter runs, so a failure there leaves this
      // reference's existing projection and numeric fields unchanged.
      ProjectionModel projection = ProjectionFactory.loadProjection(aPrefix + "TLcdGridReference.projection.", aProperties);
      setDatum(GeodeticDatumIo.loadDatum(aPrefix + "TLcdGridReference.geodeticDatum.", aProperties));

      setProjection(projection);
      setScale(scale);
      setFalseNorthing(falseNorthing);
      setFalseEasting(falseEasting);
      setUnitOfMeasure(unitOfMeasure);
      setRotation(rotation);
      setName(name);

      // Load the ReferenceMetadata
      ReferenceMetadata rd = new ReferenceMetadata();
      try {
        rd.loadProperties(aPrefix + "TLcdGridReference.", aProperties);
        // Metadata with neither an authority nor any axes counts as absent, so the definition is
        // cleared rather than set to an empty record.
        if (rd.getAuthorityName() == null && (rd.getAxes() == null || rd.getAxes().length == 0)) {
          rd = null;
        }
      } catch (IllegalArgumentException e) {
        // Unreadable metadata also clears the definition instead of failing the whole load.
        rd = null;
      }
      setDefinition(rd);
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot load properties from [" + aProperties + "] (" + e.getMessage() + ")", e);
    }
  }

  /**
   * Stores the reference state in the given property list.
   *
   * @param aPrefix     the prefix for the properties and the strings in the vector.
   * @param aProperties the properties list to add properties to.
   * @throws IllegalArgumentException if an exception occurred during parsing.
   */
  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {
      String prefix = aPrefix + "TLcdGridReference.";

      aProperties.put(prefix + "scale", Double.toString(getScale()));
      aProperties.put(prefix + "falseNorthing", Double.toString(getFalseNorthing()));
      aProperties.put(prefix + "falseEasting", Double.toString(getFalseEasting()));
      aProperties.put(prefix + "unitOfMeasure", Double.toString(getUnitOfMeasure()));
      // A rotation of 0 is not written; loadProperties reads a missing rotation back as 0, so the
      // round trip keeps it.
      if (getRotation() != 0) {
        aProperties.put(prefix + "rotation", Double.toString(getRotation()));
      }

      String projectionPrefix = prefix + "projection.";
      ProjectionFactory.storeProjection(getProjection(), projectionPrefix, aProperties);

      String datumPrefix = prefix + "geodeticDatum.";
      GeodeticDatumIo.storeDatum(getGeodeticDatum(), datumPrefix, aProperties);

      if (getName() != null) {
        aProperties.put(prefix + "name", getName());
      }

      ReferenceMetadata rd = getReferenceData();
      if (rd != null) {
        // Metadata is written under the same prefix as the other grid properties, matching what
        // loadProperties reads.
        rd.writePropertiesSFCT(aPrefix + "TLcdGridReference.", aProperties);
      }

    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot save properties from[" + this + "] (" + e.getMessage() + ")", e);
    }
  }

  @Override
  public double getUnitOfMeasure() {
    return fUnitOfMeasure;
  }

  public void setUnitOfMeasure(double aUnitOfMeasure) {
    fUnitOfMeasure = aUnitOfMeasure;
  }

  @Override
  public boolean isBoundsAvailable() {
    return true;
  }

  @Override
  public ILcd2DEditableBounds get2DEditableBounds() {
    ILcd2DEditableBounds result = new TLcdXYBounds();
    // Needs both a datum and a projection; with the no-argument constructor's nulls this throws
    // NullPointerException.
    Ellipsoid ellipsoid = getGeodeticDatum().getEllipsoid();
    ProjectionModel model = fProjection;
    model.fillEllipsoidBounds(ellipsoid, result);

    // For each corner of the ellipsoid bounds, calculate the real-world coordinates.
    double minx = result.getMinX();
    double miny = result.getMinY();
    // Each corner is rotated, multiplied by scale, divided by unit of measure and shifted by the
    // false origin. With no rotation, scale 1, unit 2 and false easting 100, a corner at x = 50
    // gives 50 / 2 + 100 = 125.
    double cx = (minx * getCosRotation() + miny * getSinRotation()) * getScale() / getUnitOfMeasure() + getFalseEasting();
    double cy = (-minx * getSinRotation() + miny * getCosRotation()) * getScale() / getUnitOfMeasure() + getFalseNorthing();

    double minX = cx;
    double maxX = cx;
    double minY = cy;
    double maxY = cy;

    // A rotated rectangle's extremes can lie at any corner, so all four corners are transformed
    // and the min and max kept.
    minx = result.getMaxX();
    miny = result.getMinY();
    cx = (minx * getCosRotation() + miny * getSinRotation()) * getScale() / getUnitOfMeasure() + getFalseEasting();
    cy = (-minx * getSinRotation() + miny * getCosRotation()) * getScale() / getUnitOfMeasure() + getFalseNorthing();
    minX = Math.min(cx, minX);
    maxX = Math.max(cx, maxX);
    minY = Math.min(cy, minY);
    maxY = Math.max(cy, maxY);

    minx = result.getMinX();
    miny = result.getMaxY();
    cx = (minx * getCosRotation() + miny * getSinRotation()) * getScale() / getUnitOfMeasure() + getFalseEasting();
    cy = (-minx * getSinRotation() + miny * getCosRotation()) * getScale() / getUnitOfMeasure() + getFalseNorthing();
    minX = Math.min(cx, minX);
    maxX = Math.max(cx, maxX);
    minY = Math.min(cy, minY);
    maxY = Math.max(cy, maxY);

    minx = result.getMaxX();
    miny = result.getMaxY();
    cx = (minx * getCosRotation() + miny * getSinRotation()) * getScale() / getUnitOfMeasure() + getFalseEasting();
    cy = (-minx * getSinRotation() + miny * getCosRotation()) * getScale() / getUnitOfMeasure() + getFalseNorthing();
    minX = Math.min(cx, minX);
    maxX = Math.max(cx, maxX);
    minY = Math.min(cy, minY);
    maxY = Math.max(cy, maxY);

    boolean flippedX = ReferenceFormatUtil.isFlippedX(this);
    boolean flippedY = ReferenceFormatUtil.isFlippedY(this);
    // For a flipped axis, negating swaps the ends: a range from 10 to 30 becomes -30 to -10.
    if (flippedX) {
      double m = minX;
      minX = -maxX;
      maxX = -m;
    }
    if (flippedY) {
      double m = minY;
      minY = -maxY;
      maxY = -m;
    }

    // Finally, set the corrected real-world coordinates and return.
    result.move2D(minX, minY);
    result.setWidth(maxX - minX);
    result.setHeight(maxY - minY);

    return result;
  }

  @Override
  public boolean equals(Object aModelReference) {
    if (aModelReference == this) {
      return true;
    }

    // The superclass check runs first, so references that differ there are unequal before any grid
    // field is compared.
    if (!super.equals(aModelReference)) {
      return false;
    }

    if (aModelReference instanceof TLcdGridReference) {
      TLcdGridReference grid = (TLcdGridReference) aModelReference;

      // Compares normalised angles rather than raw rotations, so 0 and 360 degrees count as equal,
      // consistent with hashCode.
      updateRotation();
      grid.updateRotation();
      return this.getProjection().equals(grid.getProjection()) &&
             this.getFalseEasting() == grid.getFalseEasting() &&
             this.getFalseNorthing() == grid.getFalseNorthing() &&
             this.getScale() == grid.getScale() &&
             this.getUnitOfMeasure() == grid.getUnitOfMeasure() &&
             fRotationAngle == grid.fRotationAngle;
    } else {
      return false;
    }
  }

  private static int hashDouble(double aValue) {
    // The same folding of the 64-bit pattern into an int that Double.hashCode uses.
    long h = Double.doubleToLongBits(aValue);
    return (int) (h ^ (h >>> 32));
  }

  @Override
  public int hashCode() {
    updateRotation();
    // Uses fRotationAngle rather than fRotation so references that equals treats as equal also
    // hash the same.
    return super.hashCode() ^
           fProjection.hashCode() ^
           hashDouble(fFalseEasting) ^
           hashDouble(fFalseNorthing) ^
           hashDouble(fScale) ^
           hashDouble(fUnitOfMeasure) ^
           hashDouble(fRotationAngle);
  }

  @Override
  public Object clone() {
    TLcdGridReference result = (TLcdGridReference) super.clone();
    // The projection gets its own clone so setters on the clone's projection do not change this
    // reference's projection.
    result.setProjection((ProjectionModel) fProjection.clone());
    return result;
  }

  @Override
  public String toString() {
    if (getName() != null) {
      return getName();
    } else {
      return super.toString();
    }
  }
}
