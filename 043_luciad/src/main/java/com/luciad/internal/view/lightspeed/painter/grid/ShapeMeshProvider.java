/*
 * Finds the geometry behind a label and turns it into an outline mesh of line strips, caching the
 * results in the view's multi-key cache. getLabelShapeAndReference resolves a shape and its model
 * reference, preferring what the label painter anchors on and otherwise using the label's domain
 * object. getShapeMesh discretizes a shape only when no mesh is cached under its key of world
 * reference, label location provider, category, shape and accuracy parameters. In a 3D view whose
 * terrain support drapes with elevation enabled, the flat mesh is wrapped so that its vertices are
 * lifted onto terrain and scaled by the altitude exaggeration. The lifted positions and their
 * per-vertex flags are cached under their own keys, so they are reused across calls.
 */
package com.luciad.internal.view.lightspeed.painter.grid;

import com.luciad.format.object3d.TLcd3DPrimitiveType;
import com.luciad.internal.lightspeed.view.geometry.discretization.ShapeMesh;
import com.luciad.internal.view.lightspeed.painter.shape.ShapeAccuracySettings;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DMesh;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.geometry.discretization.TLspDiscretizationException;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationMode;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;
import com.luciad.view.lightspeed.label.algorithm.ALspLabelLocationProvider;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ShapeMeshProvider {
  private static final String MESH_KEY = "mesh";
  private static final String BUFFER_KEY = "buffer";
  private static final String FLAGS_KEY = "flags";

  /**
   * The painter path is tried only for an interactive paintable layer whose painter for the
   * label's paint representation is a label painter. An anchor object that is a shape is returned
   * with the context's model reference. For a style target provider, the first shape among its
   * style targets is returned with the provider's reference, or with the context's model reference
   * if that is null. A TLcdNoBoundsException in this path, or any case that matches none of these,
   * falls through to the domain object.
   */
  public static TLcdPair<ILcdShape, ILcdModelReference> getLabelShapeAndReference(TLspLabelID aLabel, TLspContext aContext) throws TLcdNoBoundsException {
    try {
      //first try the geometry of the label painter's anchor object
      if (aLabel.getLayer() instanceof ILspInteractivePaintableLayer) {
        ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aLabel.getLayer();
        ILspPainter painter = layer.getPainter(aLabel.getPaintRepresentation());
        if (painter instanceof ILspLabelPainter) {
          ILspLabelPainter labelPainter = (ILspLabelPainter) painter;
          Object anchorObject = labelPainter.getAnchorObject(aLabel, TLspPaintState.REGULAR, aContext);
          if (anchorObject instanceof ILcdShape) {
            return new TLcdPair<ILcdShape, ILcdModelReference>((ILcdShape) anchorObject, aContext.getModelReference());
          } else if (anchorObject instanceof ALspStyleTargetProvider) {
            // Only the first shape target is ever returned, so room for one element is enough.
            List<Object> geometry = new ArrayList<Object>(1);
            ALspStyleTargetProvider styleTargetProvider = (ALspStyleTargetProvider) anchorObject;
            styleTargetProvider.getStyleTargetsSFCT(aLabel.getDomainObject(), aContext, geometry);
            for (Object shape : geometry) {
              if (shape instanceof ILcdShape) {
                ILcdModelReference reference = styleTargetProvider.getStyleTargetReference(aContext);
                ILcdModelReference modelReference = aContext.getModelReference();
                if (reference != null) {
                  modelReference = reference;
                }
                return new TLcdPair<ILcdShape, ILcdModelReference>((ILcdShape) shape, modelReference);
              }
            }
          }
        }
      }
      //if that fails, use the domain object
    } catch (TLcdNoBoundsException e) { //use the domain object
    }
    //in the fallback branch, just return the domain object
    if (aLabel.getDomainObject() instanceof ILcdShape) {
      return new TLcdPair<ILcdShape, ILcdModelReference>((ILcdShape) aLabel.getDomainObject(), aContext.getModelReference());
    } else {
      // Callers must handle this exception for labels whose domain object is not a shape.
      throw new TLcdNoBoundsException("No geometry for " + aLabel);
    }
  }

  public static ALsp3DMesh getShapeMesh(ILcdShape aShape, ILcdModelReference aShapeReference, TLspShapeDiscretizer aDiscretizer, ShapeAccuracySettings aAccuracySettings, ALspLabelLocationProvider aSource, TLspContext aContext) {
    ALspEditable3DMesh mesh;
    {
      Object[] meshKey = createCacheKey(aShape, aSource, MESH_KEY, aAccuracySettings, aContext);
      mesh = (ALspEditable3DMesh) aContext.getView().getServices().getMultiKeyCache().get(meshKey);
      if (mesh == null) {
        ILcdModelXYZWorldTransformation m2w = aContext.getModelXYZWorldTransformation();
        // The references are compared by identity. If the shape lives in another reference than
        // the context's model, a new transformation maps the shape reference to the context's
        // world reference, so the mesh vertices still come out in world coordinates.
        if (m2w.getModelReference() != aShapeReference) {
          m2w = new TLcdDefaultModelXYZWorldTransformation();
          m2w.setModelReference(aShapeReference);
          m2w.setXYZWorldReference(aContext.getXYZWorldReference());
        }
        ShapeAccuracySettings.AccuracyParameters accuracySettings = aAccuracySettings.getAccuracyParameters(aContext);
        // Only outline discretization into line strips is asked for, with the edge length bounded
        // by the current accuracy parameters.
        TLspShapeDiscretizationParameters params = new TLspShapeDiscretizationParameters.Builder()
                .allowPrimitiveType(TLcd3DPrimitiveType.LINE_STRIP)
                .modes(TLspShapeDiscretizationMode.OUTLINE)
                .modelXYZWorldTransformation(m2w)
                .maximalEdgeLength(accuracySettings.getMaximalEdgeLength())
                .build();
        mesh = new ShapeMesh();
        // A failed discretization leaves a partial mesh, and that mesh is still cached, so this
        // key is not discretized again.
        try {
          aDiscretizer.discretizeSFCT(aShape, params, aContext, mesh);
        } catch (TLspDiscretizationException e) {
          //keep whatever was discretized so far
        }
        // The key is rebuilt from the same inputs, so it matches the key used for the lookup
        // above.
        aContext.getView().getServices().getMultiKeyCache().put(createCacheKey(aShape, aSource, MESH_KEY, aAccuracySettings, aContext), mesh);
      }
    }
    // Outside 3D views, or without terrain support that has both draping and elevation enabled,
    // the flat cached mesh is returned as it is.
    if (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      ILspTerrainSupport terrainSupport = aContext.getView().getServices().getTerrainSupport();

      if (terrainSupport != null && terrainSupport.isDrapingOnTerrain() && terrainSupport.isElevationEnabled()) {
        DoubleBuffer elevatedPointsBuffer = (DoubleBuffer) aContext.getView().getServices().getMultiKeyCache().get(createCacheKey(aShape, aSource, BUFFER_KEY, aAccuracySettings, aContext));
        boolean[] flags = (boolean[]) aContext.getView().getServices().getMultiKeyCache().get(createCacheKey(aShape, aSource, FLAGS_KEY, aAccuracySettings, aContext));

        // If either entry is missing, both are re-created so their sizes match the mesh. A
        // 100-vertex mesh gets a 300-double buffer (x, y, z per vertex) and 100 flags, all false,
        // meaning that no vertex has been lifted yet.
        if (elevatedPointsBuffer == null || flags == null) {
          elevatedPointsBuffer = DoubleBuffer.allocate(mesh.getVertexCount() * 3);
          flags = new boolean[mesh.getVertexCount()];
          Arrays.fill(flags, false);
          aContext.getView().getServices().getMultiKeyCache().put(createCacheKey(aShape, aSource, BUFFER_KEY, aAccuracySettings, aContext), elevatedPointsBuffer);
          aContext.getView().getServices().getMultiKeyCache().put(createCacheKey(aShape, aSource, FLAGS_KEY, aAccuracySettings, aContext), flags);
        }
        ILcdGeoReference worldReference = (ILcdGeoReference) aContext.getXYZWorldReference();
        // Heights are queried in a geodetic reference derived from the world reference when the
        // world is geocentric.
        ILcdGeoReference heightProviderReference = ElevatedMesh.toGeodeticReference(worldReference);
        ILcdHeightProvider heightProvider = terrainSupport.getViewDependentHeightProvider(heightProviderReference, false);
        ALsp3DMesh oneMesh = new ElevatedMesh(mesh, worldReference, heightProvider, elevatedPointsBuffer, flags);
        // The flat mesh is passed as the baseline, so the exaggeration scales each vertex's offset
        // between its flat and its terrain position.
        return new ExaggeratedMesh(mesh, oneMesh, TLinContextUtilities.getAltitudeExaggerationFactor(aContext));
      }
    }
    return mesh;
  }

  /**
   * The category string keeps the mesh, buffer and flags entries for the same shape, provider and
   * accuracy apart. A change of world reference or accuracy parameters gives new keys.
   */
  private static Object[] createCacheKey(Object aDomainObject, ALspLabelLocationProvider aSource, String aCategory, ShapeAccuracySettings aAccuracySettings, TLspContext aContext) {
    ShapeAccuracySettings.AccuracyParameters accuracySettings = aAccuracySettings.getAccuracyParameters(aContext);
    return new Object[]{
            aContext.getXYZWorldReference(),
            aSource,
            aCategory,
            aDomainObject,
            accuracySettings,
    };
  }
}
