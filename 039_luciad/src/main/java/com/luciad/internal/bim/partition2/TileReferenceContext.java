/*
 * Bundles a BIM model's reference with transformations from it to geocentric and geodetic
 * coordinates. The transformations are built once in the constructor. Geo-referencing is decided
 * only by whether the model reference is a geo reference. When it is, the local model reference
 * becomes geocentric and all geo transformations are created. When it is not, the model reference
 * maps to itself and the transformations used by transformToGeocentric, transformToGeodetic,
 * transformModelToGeocentric and transformModelToGeocentricChained stay null. Two contexts are
 * equal when their model references are equal.
 */
package com.luciad.internal.bim.partition2;

import com.luciad.internal.model.ModelReferences;
import com.luciad.internal.transformation.TransformationUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.DecodedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ModelReferenceSource;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.transformation.Transformation;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.IOException;
import java.util.Objects;
import java.util.Optional;

/**
 * Encapsulates utility methods to allow transforming between the tile local coordinate space, geodetic coordinates and geocentric coordinates.
 */
public class TileReferenceContext {
  /**
   * Transformation from geocentric to geodetic coordinates.
   */
  public static final ReferenceTransformation geocentricToGeodetic = new ReferenceTransformation(new TLcdGeocentricReference(), new TLcdGeodeticReference());

  private final ILcdModelReference modelReference;
  private final Optional<ModelReferenceSource> geoReference;
  private final ReferenceTransformation toModelTransform;
  private final Transformation modelToGeodeticTransform;
  private final com.luciad.model.ILcdModelReference geodeticReference;
  /**
   * This and the three fields below it are null when the model is not geo-referenced.
   */
  private final Transformation georefToGeocentricTransform;
  private final Transformation georefToGeodeticTransform;
  private final Transformation modelToGeocentricTransform;
  private final Transformation modelToGeocentricChainTransform;

  public static TileReferenceContext create(String labelSource, ILcdModelReferenceDecoder modelReferenceDecoder,
                                            ILcdModelReference bimReference, ILcdInputStreamFactory streamFactory,
                                            com.luciad.util.logging.Logger logger) throws IOException {
    // Decoding can throw IOException, which is passed on to the caller unchanged.
    DecodedModelReference decodedFBIMReference = ModelReferences.decode(labelSource, modelReferenceDecoder, bimReference, streamFactory, logger);

    TileReferenceContext result = new TileReferenceContext(decodedFBIMReference);
    // Only the case without a geo-reference is logged, and only when a logger was supplied.
    if (logger != null && !result.isGeoReferenced()) {
      logger.debug("No geo-reference found for [{}].  Loading in the original non-georeferenced cartesian space.", labelSource);
    }

    return result;
  }

  public TileReferenceContext(ILcdModelReference reference) {
    this(new DecodedModelReference(reference));
  }

  public TileReferenceContext(DecodedModelReference decodedBimReference) {
    // A null decoded reference fails here, before any transformation is built.
    this.modelReference = Objects.requireNonNull(decodedBimReference).getModelReference();
    this.geoReference = decodedBimReference.getGeoReference();

    boolean isGeoReferenced = this.isGeoReferenced();
    // Geo-referenced models use a geocentric local space. Other models keep their own reference,
    // so toModelTransform then maps the reference onto itself.
    ILcdModelReference localReference = isGeoReferenced ? new TLcdGeocentricReference() : modelReference;
    this.toModelTransform = new ReferenceTransformation(this.modelReference, localReference);
    // Without geo-referencing, the "geodetic" reference falls back to the model reference, and
    // modelToGeodeticTransform is also an identity mapping.
    this.geodeticReference = isGeoReferenced ? new TLcdGeodeticReference() : modelReference;
    this.modelToGeodeticTransform = new ReferenceTransformation(this.modelReference, geodeticReference);
    this.georefToGeocentricTransform = isGeoReferenced ?
                                       new ReferenceTransformation(localReference, new TLcdGeocentricReference())
                                                       : null;
    this.georefToGeodeticTransform = isGeoReferenced
                                     ? new ReferenceTransformation(localReference,
                                                                              new TLcdGeodeticReference())
                                     : null;
    this.modelToGeocentricTransform = isGeoReferenced ?
            new ReferenceTransformation(this.modelReference, new TLcdGeocentricReference())
                     : null;
    // Chains model-to-geocentric with the static geocentric-to-geodetic transform. Its output is
    // therefore geodetic, even though the method name says geocentric.
    this.modelToGeocentricChainTransform = isGeoReferenced ? TransformationUtil.chain(
            new Transformation[]{modelToGeocentricTransform, this.geocentricToGeodetic}) : null;
  }

  public boolean isGeoReferenced() {
    // Only the type of the model reference matters here. The optional geoReference field plays no
    // part.
    return this.modelReference instanceof ILcdGeoReference;
  }

  public ReferenceTransformation getToModelTransform() {
    return this.toModelTransform;
  }

  public Transformation getModelToGeodeticTransform() {
    return modelToGeodeticTransform;
  }

  public ILcdModelReference getOriginalReference() {
    return modelReference;
  }

  public Optional<ModelReferenceSource> getGeoReference() {
    return geoReference;
  }

  public ILcdModelReference getModelReference() {
    // Returns the local model space: a geocentric reference when geo-referenced, otherwise the
    // original reference.
    return this.toModelTransform.getDestinationReference();
  }

  /**
   * Get the geodetic reference if the bim model is geo-referenced, otherwise the original reference is returned.
   */
  public ILcdModelReference getGeodeticReference() {
    return geodeticReference;
  }

  public void transformBounds(ILcdPoint input, ILcdPoint model, ILcd3DEditablePoint output) {
    // Delegates to a utility with the to-model transform. The input point, the model point and the
    // output point are passed through unchanged.
    TransformationUtil.applyTransformation(this.toModelTransform, input, model, output);
  }

  public void transformToModel(ILcdPoint input, ILcd3DEditablePoint output) throws TLcdOutOfBoundsException {
    this.toModelTransform.transform(input, output);
  }

  public void transformToGeocentric(ILcdPoint input, ILcd3DEditablePoint output) throws TLcdOutOfBoundsException {
    // Requires a geo-referenced context, because the transformation is null otherwise.
    this.georefToGeocentricTransform.transform(input, output);
  }

  public void transformToGeodetic(ILcdPoint input, ILcd3DEditablePoint output) throws TLcdOutOfBoundsException {
    this.georefToGeodeticTransform.transform(input, output);
  }

  public void transformModelToGeocentric(ILcdPoint input, ILcd3DEditablePoint output) throws TLcdOutOfBoundsException {
    this.modelToGeocentricTransform.transform(input, output);
  }

  public void transformModelToGeocentricChained(ILcdPoint input, ILcd3DEditablePoint output) throws TLcdOutOfBoundsException {
    // Produces geodetic coordinates. Like the other geo transforms, it needs a geo-referenced
    // context.
    this.modelToGeocentricChainTransform.transform(input, output);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    TileReferenceContext that = (TileReferenceContext)o;
    // Only the model reference is compared. Every other field is derived from it, except the
    // optional geoReference.
    return modelReference.equals(that.modelReference);
  }

  @Override
  public int hashCode() {
    return modelReference.hashCode();
  }

  @Override
  public String toString() {
    // Prints the original reference, the geo-reference flag and the derived local model reference.
    return "TLinBIMReferenceContext{" +
           "fBIMReference=" + modelReference +
           ", isGeoReferenced=" + isGeoReferenced() +
           ", modelReference=" + getModelReference() +
           '}';
  }

}
