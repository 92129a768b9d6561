package com.luciad.internal.view.labeling;

import com.luciad.format.object3d.Object3DFormats;
import com.luciad.internal.lightspeed.view.geometry.text.DoubleMesh;
import com.luciad.internal.view.paintable.LevelSelector;
import com.luciad.internal.view.paintable.TessellationParams;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.WorldReference;
import com.luciad.shape.Geometry;
import com.luciad.transformation.ModelTransformation;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdPair;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.elevation.ElevationModel;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.display.DisplayState;
import com.luciad.view.lightspeed.geometry.DiscretizationFlag;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.geometry.discretization.TLspDiscretizationException;
import com.luciad.view.lightspeed.geometry.discretization.GeometrySource;
import com.luciad.view.lightspeed.geometry.RenderOptionsBuilder;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.render.ParentResolver;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the geometry a label is placed against and builds cached outline sources for it, draped
 * onto terrain in 3D views.
 */
public class OutlineMeshes {

  private static final String MESH_KEY = "mesh";
  private static final String BUFFER_KEY = "buffer";
  private static final String FLAGS_KEY = "flags";

  /**
   * Fully resolves the geometry to be used by the label engine.
   *
   * @param aLabel the label to resolve the geometry for.
   * @param aLayerView the configuration in which the label is located.
   * @return the geometry and its model reference
   * @throws PlacementException when no geometry is available.
   */
  public static TLcdPair<Geometry, ILcdModelReference> resolveGeometry(TLspLabelID aLabel, TLspContext aLayerView) throws TLcdNoBoundsException {
    try {
      // Only a painter that is a ParentResolver can supply a label-specific geometry. Otherwise
      // the domain object is used.
      if (aLabel.getLayer() instanceof ILspInteractivePaintableLayer && ((ILspInteractivePaintableLayer) aLabel.getLayer()).getPainter(aLabel.getPaintRepresentation()) instanceof ParentResolver resolver) {
        Object styled = resolver.resolveStyle(aLabel, TLspPaintState.REGULAR, aLayerView);
        if (styled instanceof Geometry) {
          return new TLcdPair<Geometry, ILcdModelReference>((Geometry) styled, aLayerView.getModelReference());
        } else if (styled instanceof ALspStyleTargetProvider) {
          List<Object> targets = new ArrayList<Object>(1);
          ALspStyleTargetProvider provider = (ALspStyleTargetProvider) styled;
          provider.getStyleTargetsSFCT(aLabel.getDomainObject(), aLayerView, targets);
          // Only the first Geometry among the targets is used. A null target reference falls back
          // to the layer's model reference.
          for (Object outline : targets) {
            if (outline instanceof Geometry) {
              ILcdModelReference modelReference = provider.getStyleTargetReference(aLayerView);
              if (modelReference == null) {
                modelReference = aLayerView.getModelReference();
              }
              return new TLcdPair<Geometry, ILcdModelReference>((Geometry) outline, modelReference);
            }
          }
        }
      }
    } catch (TLcdNoBoundsException e) {
      // ignored, falls back to the domain object
    }
    // This fallback is reached when the painter yields no geometry or when resolution throws a
    // PlacementException.
    if (aLabel.getDomainObject() instanceof Geometry) {
      return new TLcdPair<Geometry, ILcdModelReference>((Geometry) aLabel.getDomainObject(), aLayerView.getModelReference());
    } else {
      throw new TLcdNoBoundsException("No geometry for " + aLabel);
    }
  }

  /**
   * Creates a geometry source with the outline of the specified geometry. The result is cached.
   *
   * @param geometry          the geometry for which to create a geometry source.
   * @param modelReference    the model reference in which this geometry is modeled.
   * @param discretizer       the discretizer to use to get the outlines
   * @param selector          the selector specifying the level of detail
   * @param aAlgorithm        the labeling algorithm that uses the label; part of the cache key.
   * @param aLayerRef         the layer and view reference.
   * @return the target geometry source
   */
  public static GeometrySource createOutlineSource(Geometry geometry, ILcdModelReference modelReference, TLspShapeDiscretizer discretizer, LevelSelector selector, ILspLabelingAlgorithm aAlgorithm, TLspContext aLayerRef) {
    // The mesh is cached in the view's render context per world reference, algorithm, geometry and
    // level of detail.
    ALspEditable3DMesh mesh = (ALspEditable3DMesh) aLayerRef.getView().getServices().getCache().get(meshCacheKey(geometry, aAlgorithm, MESH_KEY, selector, aLayerRef));
    if (mesh == null) {
      ModelTransformation mt = aLayerRef.getModelXYZWorldTransformation();

      // use a transformation from the geometry's own model reference
      if (mt.getModelReference() != modelReference) {
        mt = new ReferenceTransformation();
        mt.setModelReference(modelReference);
        mt.setXYZWorldReference(aLayerRef.getXYZWorldReference());
      }

      TessellationParams level = selector.getLevel(aLayerRef);

      TLspShapeDiscretizationParameters options = new RenderOptionsBuilder()
          .addObjectType(Object3DFormats.DEFAULT)
          .withParts(DiscretizationFlag.OUTLINE)
          .setTransformation(mt)
          .setMinScale(level.getMaxEdgeLength())
          .build();

      DoubleMesh outline = new DoubleMesh();
      try {
        // If discretization fails, whatever was produced is still cached below, so this geometry
        // is not discretized again for the same key.
        discretizer.discretizeSFCT(geometry, options, aLayerRef, outline);
      } catch (TLspDiscretizationException e) {
        //ignore
      }
      // Segments are cleared before the mesh is cached and shared.
      outline.clearSegments();
      aLayerRef.getView().getServices().getCache().put(meshCacheKey(geometry, aAlgorithm, MESH_KEY, selector, aLayerRef), outline);
      mesh = outline;
    }
    GeometrySource target = mesh;

    // Draping applies only to 3D views whose display state is present, visible and enabled.
    // Otherwise the flat mesh is returned.
    if (aLayerRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      DisplayState state = aLayerRef.getView().getServices().getDisplayState();
      if (state != null && state.isVisible() && state.isEnabled()) {

        //check for cached buffer
        DoubleBuffer buffer = (DoubleBuffer) aLayerRef.getView().getServices().getCache().get(meshCacheKey(geometry, aAlgorithm, BUFFER_KEY, selector, aLayerRef));
        boolean[] flags = (boolean[]) aLayerRef.getView().getServices().getCache().get(meshCacheKey(geometry, aAlgorithm, FLAGS_KEY, selector, aLayerRef));
        // The buffer and flags hold draped positions across calls. Both are recreated if either
        // one is missing. The buffer uses 3 doubles per vertex, so 100 vertices give 300 doubles.
        if (buffer == null || flags == null) {
          //create
          buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newDoubleBuffer(mesh.getVertexCount() * 3);

          flags = new boolean[mesh.getVertexCount()];
          Arrays.fill(flags, false);

          aLayerRef.getView().getServices().getCache().put(meshCacheKey(geometry, aAlgorithm, BUFFER_KEY, selector, aLayerRef), buffer);
          aLayerRef.getView().getServices().getCache().put(meshCacheKey(geometry, aAlgorithm, FLAGS_KEY, selector, aLayerRef), flags);
        }
        WorldReference xyzWorldReference = (WorldReference) aLayerRef.getXYZWorldReference();

        //The elevation model to use for draping
        ElevationModel em = state.getElevationAt(DrapedPrimitiveSource.toBaseReference(xyzWorldReference), false);
        target = new DrapedPrimitiveSource(mesh, xyzWorldReference, em, buffer, flags);
        // The result blends the flat mesh with its draped version according to the view zoom.
        return new BlendedGeometry(mesh, target, ViewScaleUtils.getViewZoom(aLayerRef));
      }
    }
    return target;
  }

  /**
   * The kind keeps the mesh, buffer and flags of one geometry in separate entries. The level is
   * resolved again on each call, so a level change gives new entries.
   */
  private static Object[] meshCacheKey(Object aGeometry, ILspLabelingAlgorithm aAlgorithm, String aKind, LevelSelector aSelector, TLspContext aLayerConfigRef) {
    TessellationParams level = aSelector.getLevel(aLayerConfigRef);
    return new Object[]{aLayerConfigRef.getXYZWorldReference(), aAlgorithm, aKind, aGeometry, level};
  }
}
