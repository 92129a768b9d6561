/*
 * Extends the density-based elevation provider with an elevation lookup that can convert points
 * into a stored model reference, and with one density input per model. setModelReference stores
 * the target reference and a reusable 3D point, which retrieveModelElevation fills by transforming
 * the caller's point before it asks the superclass for the elevation. createDensityInputs walks
 * the models, estimates a pixel density for each model's reference with computePixelDensity, and
 * builds each input from the factory services in the Lucy environment. The transformations and
 * probe points are fields that every call mutates, so calls on one instance share that state.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.reference.format.c;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.ALcdDensityBasedElevationProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DensityElevationProvider extends ALcdDensityBasedElevationProvider {

  /**
   * Read only by createDensityProvider, to look up the factory services.
   */
  private ILcyLucyEnv fLucyEnv;

  // For retrieving model elevation
  private com.luciad.transformation.TLcdGeoReference2GeoReference modelTransform = new com.luciad.transformation.TLcdGeoReference2GeoReference();
  /**
   * While this is null, retrieveModelElevation passes points to the superclass unchanged.
   */
  private ILcdGeoReference geoReference = null;
  /**
   * Made from the model reference's own point type so the transform can write into it. Each
   * conversion overwrites it before it is handed to the superclass.
   */
  private com.luciad.shape.shape3D.ILcd3DEditablePoint modelPoint = null;

  // For computing pixel density
  private com.luciad.transformation.TLcdGeoReference2GeoReference pixelTransform = new com.luciad.transformation.TLcdGeoReference2GeoReference();
  /**
   * The probe points are placed in the pixel density reference, and the projected points receive
   * their images in the model reference. projectedCenter also carries the model centre into the
   * pixel density reference in the first step.
   */
  private com.luciad.shape.shape2D.TLcdXYPoint probeEast = new com.luciad.shape.shape2D.TLcdXYPoint();
  private com.luciad.shape.shape2D.TLcdXYPoint probeNorth = new com.luciad.shape.shape2D.TLcdXYPoint();
  private com.luciad.shape.shape2D.TLcdXYPoint probeCenter = new com.luciad.shape.shape2D.TLcdXYPoint();
  private com.luciad.shape.shape3D.TLcdXYZPoint projectedEast = new com.luciad.shape.shape3D.TLcdXYZPoint();
  private com.luciad.shape.shape3D.TLcdXYZPoint projectedNorth = new com.luciad.shape.shape3D.TLcdXYZPoint();
  private com.luciad.shape.shape3D.TLcdXYZPoint projectedCenter = new com.luciad.shape.shape3D.TLcdXYZPoint();

  public DensityElevationProvider(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public void setModelReference(ILcdModelReference aReference) {
    // The cast runs before the null check. A null argument therefore clears geoReference and turns
    // conversion off, while modelPoint and the transform keep their earlier values.
    geoReference = (ILcdGeoReference) aReference;
    if (aReference != null) {
      modelPoint = aReference.makeModelPoint().cloneAs3DEditablePoint();
      modelTransform.setDestinationReference(aReference);
    }
  }

  public double retrieveModelElevation(com.luciad.shape.ILcdPoint aPoint, ILcdGeoReference aReference) {
    // Conversion happens only when a reference has been set and c.ad returns false for the two
    // references. Otherwise the caller's point and reference go straight to the superclass.
    if (geoReference != null && !c.ad(geoReference, aReference)) {
      try {
        modelTransform.Z(aReference);
        modelTransform.sourcePoint2destinationSFCT(aPoint, modelPoint);
        return super.retrieveElevationAt(modelPoint, geoReference);
      } catch (com.luciad.util.TLcdOutOfBoundsException e) {
        // A point the transform cannot map yields the unknown-elevation value instead of
        // propagating the exception.
        return getUnknownElevation();
      }
    } else {
      return super.retrieveElevationAt((ILcdPoint) aPoint, aReference);
    }
  }

  protected List<com.luciad.util.e.e> createDensityInputs() {
    List<com.luciad.util.e.e> inputs = new ArrayList<com.luciad.util.e.e>();
    // Builds one input per model, in index order. An entry is null when createDensityProvider
    // catches an IllegalArgumentException.
    for (int i = 0; i < getModelCount(); i++) {
      ILcdModel model = getModel(i);
      // Each model reference must be a geo reference, or the cast throws ClassCastException.
      ILcdGeoReference ref = (ILcdGeoReference) ((com.luciad.model.ILcdModel) model).getModelReference();

      Map<String, Object> resources = new HashMap<String, Object>();
      resources.put("geoReference", ref);

      Map<String, Object> parameters = new HashMap<String, Object>();
      double pixelDensity = computePixelDensity((com.luciad.model.ILcdModel) model, ref);
      parameters.put("pixelDensity", pixelDensity);

      inputs.add(createDensityProvider((com.luciad.model.ILcdModel) model, resources, parameters));
    }
    return inputs;
  }

  private double computePixelDensity(com.luciad.model.ILcdModel aModel, ILcdGeoReference aReference) {
    // When c.ad holds for the pixel density reference and this model's reference, the configured
    // density is returned unscaled.
    if (c.ad(getPixelDensityReference(), aReference)) {
      return getPixelDensity();
    } else {
      // The probe step is 0.25 units along each axis, so scale is the probe square's area, 0.0625,
      // in pixel density reference units.
      final double distance = 0.25;
      final double scale = distance * distance;

      double x;
      double y;
      // Models of type h use the centre of their bounds: location (10, 20) with width 4 and height
      // 6 gives (12, 23). Other models fall back to the point returned by makeModelPoint.
      if (aModel instanceof com.luciad.shape.h) {
        com.luciad.shape.ILcdBounds bounds = ((com.luciad.shape.h) aModel).getBounds();
        com.luciad.shape.ILcdPoint boundsLocation = bounds.getLocation();
        x = boundsLocation.getX() + bounds.getWidth() / 2.0;
        y = boundsLocation.getY() + bounds.getHeight() / 2.0;
      } else {
        com.luciad.shape.ILcdPoint modelRef = aModel.getModelReference().makeModelPoint();
        x = modelRef.getX();
        y = modelRef.getY();
      }

      try {
        // The centre is expressed in the model reference; convert it to the pixel density reference.
        pixelTransform.Z(aReference);
        pixelTransform.aa((ILcdGeoReference) getPixelDensityReference());
        probeCenter.move2D(x, y);
        pixelTransform.sourcePoint2destinationSFCT(probeCenter, projectedCenter);
        x = projectedCenter.getX();
        y = projectedCenter.getY();

        // The probes sit one step east and one step north of the projected centre, so the three
        // points span a 0.25 by 0.25 square in the pixel density reference.
        probeEast.move2D(x + distance, y);
        probeNorth.move2D(x, y + distance);
        probeCenter.move2D(x, y);

        // The calls on the transform are swapped to map the probe square back into the model
        // reference, where it becomes a parallelogram.
        pixelTransform.Z((ILcdGeoReference) getPixelDensityReference());
        pixelTransform.aa(aReference);
        pixelTransform.sourcePoint2destinationSFCT(probeEast, projectedEast);
        pixelTransform.sourcePoint2destinationSFCT(probeNorth, projectedNorth);
        pixelTransform.sourcePoint2destinationSFCT(probeCenter, projectedCenter);

        // Compute area of pixel parallelogram.
        final double a = projectedEast.getX() - projectedCenter.getX();
        final double b = projectedNorth.getY() - projectedCenter.getY();
        final double c = projectedEast.getY() - projectedCenter.getY();
        final double d = projectedNorth.getX() - projectedCenter.getX();
        // The cross product of the two edge vectors gives the parallelogram area, and abs removes
        // the effect of orientation. For example, edges (0.5, 0) and (0, 0.5) give an area of
        // 0.25, so the density is multiplied by 0.0625 / 0.25 = 0.25.
        double area = Math.abs(a * b - c * d);

        return getPixelDensity() * scale / area;
      } catch (com.luciad.util.TLcdOutOfBoundsException e) {
        // If any probe cannot be transformed, the unscaled density is used.
        return getPixelDensity();
      }
    }
  }

  private com.luciad.util.e.e createDensityProvider(com.luciad.model.ILcdModel aModelContext, Map<String, Object> aResources, Map<String, Object> aParameters) {
    // A new i is built on every call from all services of type g found in the environment. If it
    // throws IllegalArgumentException, the result is null and the other models' inputs are
    // unaffected.
    List<com.luciad.util.e.g> factories = fLucyEnv.getServices(com.luciad.util.e.g.class);
    com.luciad.util.e.i factory = new com.luciad.util.e.i(factories);
    try {
      return factory.a(aModelContext, aResources, aParameters);
    } catch (IllegalArgumentException iae) {
      return null;
    }
  }
}
