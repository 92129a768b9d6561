package com.luciad.util.elevation;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.GeoReferenceTransformer;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.KeyValuePair;

/**
 * A MeasureAccess implementation which transforms the height to a different reference model.
 * The source height provider must contain data in the source reference model of the transformation.
 */
public class TransformedHeightProvider implements MeasureAccess {

  private MeasureAccess source;
  private ModelXYTransformation transformation;
  private ILcdBounds footprint;

  /**
   * This pair is initialized to a non-null value if the height transformation is a simple height shift
   * between reference models.
   *
   */
  private final KeyValuePair<GeodeticDatum, GeodeticDatum> referencePair;


  /**
   * Constructs an {@link MeasureAccess MeasureAccess} that transforms the height of another {@link MeasureAccess MeasureAccess}
   * to a different reference model.
   * @param source the source height provider. This source height provider must contain data in the source reference model of the transformation.
   * @param transformation the transformation
   * @throws com.luciad.util.GXYException GXYException
   */
  public TransformedHeightProvider(MeasureAccess source, ModelXYTransformation transformation) throws TLcdNoBoundsException {
    this.source = source;
    this.transformation = transformation;
    // A source without bounds gives a null footprint, and then measure always returns NaN.
    ILcdBounds bounds = source.getBounds();
    if (bounds == null) {
      footprint = null;
    } else {
      EditableBounds footprint = createPointForTransformation(transformation);
      // The source bounds are transformed into the destination reference to form the footprint
      // used to reject points early.
      transformation.transformBounds3D(bounds, footprint);
      this.footprint = footprint;
    }
    referencePair = createReferencePair(transformation);
  }

  /**
   * Returns the source and target datum when both references of the transformation are geodetic and their datums
   * are compatible, null otherwise.
   */
  private static KeyValuePair<GeodeticDatum, GeodeticDatum> createReferencePair(com.luciad.transformation.ModelXYTransformation transformation) {
    if (transformation instanceof ReferenceTransformer) {
      ReferenceTransformer transformer = (ReferenceTransformer) transformation;

      // If source == destination
      if (transformer.getSourceReference().equals(transformer.getTargetReference())) {
        return null;
      }

      boolean fromModelGeodetic = TLinReferenceUtil.isGeodeticReference(transformer.getSourceReference());
      boolean toModelGeodetic = TLinReferenceUtil.isGeodeticReference(transformer.getTargetReference());

      if (fromModelGeodetic && toModelGeodetic) {
        GeodeticDatum fromReference = ((GeodeticModelReference) transformer.getSourceReference()).getGeodeticDatum();
        GeodeticDatum toReference = ((GeodeticModelReference) transformer.getTargetReference()).getGeodeticDatum();

        // Compatible datums are handled in measure() by adding/subtracting their height offsets.
        if (fromReference.isCompatibleWith(toReference)) {
          return new KeyValuePair<>(fromReference, toReference);
        } else {
          return null;
        }
      }
    } else if (transformation instanceof GeoReferenceTransformer) {
      GeoReferenceTransformer transformer = (GeoReferenceTransformer) transformation;
      // If source == destination
      if (transformer.getSourceModelReference().equals(transformer.getTargetModelReference())) {
        return null;
      }

      boolean fromModelGeodetic = TLinReferenceUtil.isGeodeticReference(transformer.getSourceModelReference());
      boolean toModelGeodetic = TLinReferenceUtil.isGeodeticReference(transformer.getTargetModelReference());

      if (fromModelGeodetic && toModelGeodetic) {
        GeodeticDatum fromReference =  transformer.getSourceModelReference().getGeodeticDatum();
        GeodeticDatum toReference = transformer.getTargetModelReference().getGeodeticDatum();

        if (fromReference.isCompatibleWith(toReference)) {
          return new KeyValuePair<>(fromReference, toReference);
        }
      }
    }
    return null;
  }

  /**
   * Creates empty bounds for the destination of the transformation: geodesic bounds when the destination
   * reference is geodetic, a bounding box otherwise.
   */
  static EditableBounds createPointForTransformation(ModelXYTransformation transformation) {
    // Transformations of other types get a bounding box.
    boolean destinationGeo = false;
    if (transformation instanceof ReferenceTransformer) {
      ReferenceTransformer transformer = (ReferenceTransformer) transformation;
      destinationGeo = TLinReferenceUtil.isGeodeticReference(transformer.getTargetReference());
    } else if (transformation instanceof GeoReferenceTransformer) {
      destinationGeo = TLinReferenceUtil.isGeodeticReference(((GeoReferenceTransformer) transformation).getTargetModelReference());
    }
    return destinationGeo ? new GeodesicBounds() : new BoundingBox3D();
  }

  @Override
  public double measure(ILcdPoint point) {
    if (footprint == null || !footprint.contains2D(point)) {
      return Double.NaN;
    }
    try {
      if (referencePair != null) {
        //Optimization:
        //If we are dealing with 2 geodetic references, we only have to add the height value to the source height.
        double measure = source.measure(point);
        if (Double.isNaN(measure)) {
          return measure;
        }
        GeodeticDatum source = referencePair.getKey();
        GeodeticDatum target = referencePair.getValue();
        // X is passed as the first and Y as the second coordinate of the offset lookup.
        double latDeg = point.getX();
        double lonDeg = point.getY();
        return measure + source.getHeightOffset(latDeg, lonDeg) - target.getHeightOffset(latDeg, lonDeg);
      }

      ILcd3DEditablePoint transformed = new Point3D();
      // The point is first mapped into the source reference, where the source holds its data.
      transformation.transformPoint3D(point, transformed);
      double sourceHeight = source.measure(transformed); //Transform the current point to the source reference

      if (Double.isNaN(sourceHeight)) {
        return sourceHeight;
      }
      //Transform the coordinates back (with the correct z value)
      transformed.move3D(transformed.getX(), transformed.getY(), sourceHeight);
      ILcd3DEditablePoint result = point.cloneAs3DEditablePoint();
      transformation.inverseTransformPoint3D(transformed, result);

      return result.getZ();
    } catch (TLcdOutOfBoundsException e) {
      return Double.NaN;
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return footprint;
  }
}
