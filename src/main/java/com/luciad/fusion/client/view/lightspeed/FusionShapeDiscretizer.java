/*
 * Turns domain objects into a 3D mesh, handling tiled vector features and Fusion geometries itself
 * and passing all other objects to a standard TLspShapeDiscretizer. A feature is first resolved to
 * its geometry through the geometry provider using the paint context. Shape lists are handled one
 * shape at a time, recursively. Tiled surfaces are split into outlines and fills, and each part is
 * discretized with parameters narrowed to one mode.
 */
package com.luciad.fusion.client.view.lightspeed;

import com.luciad.fusion.tilestore.model.vector.ILfnTiledSurface;
import com.luciad.internal.fusion.tilestore.model.ILinFeatureGeometry;
import com.luciad.internal.fusion.tilestore.model.TLinMultileveledTiledVectorFeature;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.geometry.discretization.ILspShapeDiscretizer;
import com.luciad.view.lightspeed.geometry.discretization.TLspDiscretizationException;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationMode;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;

/**
 * A {@link ILspShapeDiscretizer} which can handle Fusion-specific geometry types, in addition to
 * those which are natively supported by Lightspeed.
 */
class FusionShapeDiscretizer implements ILspShapeDiscretizer {

  /**
   * Handles every object and shape this class does not handle itself, including the fills of tiled
   * surfaces.
   */
  private final ILspShapeDiscretizer delegate = new TLspShapeDiscretizer();

  /**
   * Takes into account ILfnTiledSurface interface.
   */
  @Override
  public void discretizeSFCT(Object aDomainObject, TLspShapeDiscretizationParameters aParameters, TLspContext aContext, ALspEditable3DMesh a3DMeshSFCT) throws TLspDiscretizationException {

    // A feature whose geometry resolves to null adds nothing to the mesh; a non-null geometry must
    // be an ILcdShape, or the cast throws ClassCastException.
    if (aDomainObject instanceof TLinMultileveledTiledVectorFeature) {
      Object geometry = TLspFusionGeometryProvider.getGeometry(aDomainObject, aContext);
      if (geometry != null) {
        discretizeShape((ILcdShape) geometry, aParameters, aContext, a3DMeshSFCT);
      }
    } else if (aDomainObject instanceof ILinFeatureGeometry) {
      // Convert our geometry to something Lightspeed understands
      discretizeShape((ILcdShape) aDomainObject, aParameters, aContext, a3DMeshSFCT);
    } else {
      delegate.discretizeSFCT(aDomainObject, aParameters, aContext, a3DMeshSFCT);
    }
  }

  private void discretizeShape(ILcdShape aShape, TLspShapeDiscretizationParameters aParameters, TLspContext aContext, ALspEditable3DMesh a3DMeshSFCT) throws TLspDiscretizationException {
    // Each member of a shape list goes back through this method, so nested lists and tiled
    // surfaces inside a list are also handled.
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        discretizeShape(shapeList.getShape(i), aParameters, aContext, a3DMeshSFCT);
      }
    } else if (aShape instanceof ILfnTiledSurface) {
      ILfnTiledSurface surface = (ILfnTiledSurface) aShape;
      // With modes OUTLINE and INTERIOR, the outline lists are discretized with OUTLINE only and
      // the fills with INTERIOR only, so neither part is drawn in the other mode.
      if (aParameters.getModes().contains(TLspShapeDiscretizationMode.OUTLINE)) {
        for (ILcdShapeList outlines : surface.getOutlines()) {
          TLspShapeDiscretizationParameters parameters = new TLspShapeDiscretizationParameters.Builder().all(aParameters).modes(new TLspShapeDiscretizationMode[]{TLspShapeDiscretizationMode.OUTLINE}).build();
          discretizeShape(outlines, parameters, aContext, a3DMeshSFCT);
        }
      }
      if (aParameters.getModes().contains(TLspShapeDiscretizationMode.INTERIOR)) {
        TLspShapeDiscretizationParameters parameters = new TLspShapeDiscretizationParameters.Builder().all(aParameters).modes(new TLspShapeDiscretizationMode[]{TLspShapeDiscretizationMode.INTERIOR}).build();
        // Fills go straight to the delegate, so they are not checked for Fusion-specific types.
        for (ILcdSurface fill : surface.getFills()) {
          delegate.discretizeSFCT(fill, parameters, aContext, a3DMeshSFCT);
        }
      }
    } else {
      // Any other shape goes to the delegate with the caller's parameters unchanged.
      delegate.discretizeSFCT(aShape, aParameters, aContext, a3DMeshSFCT);
    }
  }

}
