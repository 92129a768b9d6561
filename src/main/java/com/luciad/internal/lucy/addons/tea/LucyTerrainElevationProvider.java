/*
 * Elevation provider that builds one height provider per model from the
 * ILcdModelHeightProviderFactory services of the Lucy environment, passing each factory the
 * model's geo reference and a pixel density rescaled into that reference. retrieveElevationAt
 * first moves an incoming point into the reference set by setTargetReference when the two differ,
 * then lets the superclass look up the elevation. The pixel density is expressed in
 * getPixelDensityReference, so computePixelDensity maps a small square around the model centre
 * into the model reference and divides by the change in area. Transformations and probe points are
 * fields reused on every call.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.tea.ALcdDensityBasedElevationProvider;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdCompositeModelHeightProviderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Basic implementation of an ILcdElevationProvider, that retrieves ILcdHeightProviders from the
 * ILcdModelHeightProviderFactory services registered in the Lucy environment.
 * This implementation retrieves the elevation from the source ILcdHeightProvider using the calculated
 * pixelDensity.
 */
public class LucyTerrainElevationProvider
    extends ALcdDensityBasedElevationProvider {

  private ILcyLucyEnv fLucyEnv;
  private TLcdGeoReference2GeoReference referenceTransform = new TLcdGeoReference2GeoReference();
  private ILcdGeoReference targetReference = null;
  private ILcd3DEditablePoint targetPoint = null;
  private TLcdGeoReference2GeoReference pixelDensityTransform = new TLcdGeoReference2GeoReference();

  /**
   * Scratch points for computePixelDensity; their values are overwritten on each call.
   */
  private TLcdXYPoint probeX = new TLcdXYPoint();
  private TLcdXYPoint probeY = new TLcdXYPoint();
  private TLcdXYPoint probeCenter = new TLcdXYPoint();
  private TLcdXYZPoint transformedX = new TLcdXYZPoint();
  private TLcdXYZPoint transformedY = new TLcdXYZPoint();
  private TLcdXYZPoint transformedCenter = new TLcdXYZPoint();

  public LucyTerrainElevationProvider(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Sets the target reference of the outgoing model points
   *
   * @param aTargetModelReference the target reference
   */
  public void setTargetReference(ILcdModelReference aTargetModelReference) {
    // A null reference turns off the conversion in retrieveElevationAt; the previous targetPoint
    // and destination stay set but are no longer used.
    targetReference = (ILcdGeoReference) aTargetModelReference;
    if (aTargetModelReference != null) {
      targetPoint = aTargetModelReference.makeModelPoint().cloneAs3DEditablePoint();
      referenceTransform.setDestinationReference(aTargetModelReference);
    }
  }

  @Override
  public double retrieveElevationAt(ILcdPoint aModelPoint, ILcdGeoReference aModelPointReference) {
    // References that are equal for transformation need no conversion.
    if (targetReference == null || TLinReferenceUtil.equalForTransformation(targetReference, aModelPointReference)) {
      return super.retrieveElevationAt(aModelPoint, aModelPointReference);
    }

    try {
      referenceTransform.setSourceReference(aModelPointReference);
      // Writes into the shared targetPoint, so its value only holds until the next call.
      referenceTransform.sourcePoint2destinationSFCT(aModelPoint, targetPoint);
      return super.retrieveElevationAt(targetPoint, targetReference);
    } catch (TLcdOutOfBoundsException ignored) {
      // A point outside the target reference's domain yields the unknown-elevation value instead
      // of an exception.
      return getUnknownElevation();
    }
  }

  protected List<ILcdHeightProvider> createHeightProviderList() {
    List<ILcdHeightProvider> heightProviders = new ArrayList<ILcdHeightProvider>();
    for (int i = 0; i < getModelCount(); i++) {
      ILcdModel model = getModel(i);
      // The cast requires each model to have a geo reference.
      ILcdGeoReference modelReference = (ILcdGeoReference) model.getModelReference();

      Map<String, Object> requiredProperties = new HashMap<String, Object>();
      requiredProperties.put("geoReference", modelReference);
      Map<String, Object> optionalProperties = new HashMap<String, Object>();
      optionalProperties.put("pixelDensity", computePixelDensity(model, modelReference));
      ILcdHeightProvider heightProvider = createHeightProvider(model, requiredProperties,
                                                               optionalProperties);
      // Added even when null, which createHeightProvider returns when no factory accepts the
      // model.
      heightProviders.add(heightProvider);
    }

    return heightProviders;
  }

  private double computePixelDensity(ILcdModel aModel, ILcdGeoReference aDestinationReference) {
    // No rescaling is needed when the density is already expressed in this reference.
    if (TLinReferenceUtil.equalForTransformation(getPixelDensityReference(), aDestinationReference)) {
      return getPixelDensity();
    }

    // Offset of the two probe points from the centre, in pixel density reference units.
    double delta = 0.25;
    double center_x;
    double center_y;
    if (!(aModel instanceof ILcdBounded)) {
      // Without bounds, the coordinates of a new model point made by the reference serve as the
      // centre.
      ILcdPoint point = aModel.getModelReference().makeModelPoint();
      center_x = point.getX();
      center_y = point.getY();
    } else {
      ILcdBounds bounds = ((ILcdBounded) aModel).getBounds();
      ILcdPoint point = bounds.getLocation();
      center_x = point.getX() + bounds.getWidth() / 2;
      center_y = point.getY() + bounds.getHeight() / 2;
    }
    try {
      // The centre is expressed in the model reference; convert it to the pixel density reference.
      pixelDensityTransform.setSourceReference(aDestinationReference);
      pixelDensityTransform.setDestinationReference(getPixelDensityReference());
      probeCenter.move2D(center_x, center_y);
      pixelDensityTransform.sourcePoint2destinationSFCT(probeCenter, transformedCenter);
      center_x = transformedCenter.getX();
      center_y = transformedCenter.getY();

      // With the centre converted, a square of side delta is laid out in the pixel density
      // reference, and its corners are mapped back into the model reference.
      probeX.move2D(center_x + delta, center_y);
      probeY.move2D(center_x, center_y + delta);
      probeCenter.move2D(center_x, center_y);

      pixelDensityTransform.setSourceReference(getPixelDensityReference());
      pixelDensityTransform.setDestinationReference(aDestinationReference);

      pixelDensityTransform.sourcePoint2destinationSFCT(probeX, transformedX);
      pixelDensityTransform.sourcePoint2destinationSFCT(probeY, transformedY);
      pixelDensityTransform.sourcePoint2destinationSFCT(probeCenter, transformedCenter);

      // Absolute cross product of the two mapped offset vectors: the area of the parallelogram
      // that the delta-by-delta square becomes in the model reference.
      double transformed_surface = Math.abs(
          (transformedX.getX() - transformedCenter.getX()) * (transformedY.getY() - transformedCenter.getY()) -
          (transformedX.getY() - transformedCenter.getY()) * (transformedY.getX() - transformedCenter.getX()));

      // Density per unit area scales with the area ratio; if model coordinates are twice as large,
      // both offsets become 0.5, the area 0.25, and the density is multiplied by 0.0625 / 0.25 =
      // 0.25.
      return getPixelDensity() * delta * delta / transformed_surface;

    } catch (TLcdOutOfBoundsException e) {
      // If any probe falls outside a reference's domain, the density is passed on unscaled.
      return getPixelDensity();
    }
  }

  private ILcdHeightProvider createHeightProvider(ILcdModel aModel,
                                                  Map<String, Object> aRequiredProperties,
                                                  Map<String, Object> aOptionalProperties) {
    // All registered factories are wrapped in one composite, which is asked for a provider for
    // this single model.
    List<ILcdModelHeightProviderFactory> factories = fLucyEnv.getServices(ILcdModelHeightProviderFactory.class);
    TLcdCompositeModelHeightProviderFactory factory = new TLcdCompositeModelHeightProviderFactory(factories);
    try {
      return factory.createHeightProvider(aModel, aRequiredProperties, aOptionalProperties);
    } catch (IllegalArgumentException ignore) {
      //no factory could create a height provider for the model
      return null;
    }
  }
}
