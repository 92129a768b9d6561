/*
 * Splits the work for 3D tile layers across three sub-painters: a mesh painter, a point cloud
 * painter and a vector tile painter. Painting and change dispatch look at each paint group's
 * string form for "3DTilePaintGroup" together with "mesh" or "points", while preparation relies on
 * ContentType.detect. A group goes to the mesh painter if it matches mesh, to the point cloud
 * painter if it matches points, and otherwise to the vector painter. Whole-layer changes reach all
 * three painters, while partial changes are split per sub-change before dispatch.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.internal.lightspeed.view.layer.terrain.PaintResults;
import com.luciad.internal.view.lightspeed.painter.CompositePainter;
import com.luciad.internal.view.lightspeed.painter.SharedPaintCallback;
import com.luciad.internal.view.lightspeed.painter.access.PainterAccess;
import com.luciad.view.lightspeed.PaintResult;
import com.luciad.view.lightspeed.PaintState;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.layer.PaintableLayer;
import com.luciad.view.lightspeed.layer.change.AddChange;
import com.luciad.view.lightspeed.layer.change.ChangeType;
import com.luciad.view.lightspeed.layer.change.InvalidateChange;
import com.luciad.view.lightspeed.layer.change.LayerChange;
import com.luciad.view.lightspeed.layer.change.MoveChange;
import com.luciad.view.lightspeed.layer.change.PaintCallback;
import com.luciad.view.lightspeed.layer.change.PaintGroupChange;
import com.luciad.view.lightspeed.layer.change.PaintGroupHandle;
import com.luciad.view.lightspeed.layer.change.RemoveChange;
import com.luciad.view.lightspeed.layer.change.ReplaceChange;
import com.luciad.view.lightspeed.layer.change.UpdateChange;
import com.luciad.view.lightspeed.painter.LayerRenderStateProvider;
import com.luciad.view.lightspeed.painter.Painter;
import com.luciad.view.lightspeed.painter.vector.ClippingMode;
import com.luciad.view.lightspeed.painter.vector.VectorTilePainter;
import com.luciad.view.lightspeed.rendering.state.RenderState;
import com.luciad.view.paint.context.ViewContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Dispatches the paint groups of the tiles to the mesh, point cloud or vector tile painter.
 */
public class TiledPaintDispatcher extends CompositePainter implements PointCloudLayerSupport, LayerRenderStateProvider {

  /**
   * These fields read the painters by position, so they depend on the constructor passing the
   * mesh, point cloud and vector painters in that order. Reordering the array makes these casts
   * throw ClassCastException.
   */
  private final MeshTilePainter meshPainter = (MeshTilePainter) getPainters().get(0);
  private final PointCloudLayerPainter pointCloudPainter = (PointCloudLayerPainter) getPainters().get(1);
  private final VectorTilePainter vectorPainter = (VectorTilePainter) getPainters().get(2);

  static {
    // Lets the accessor set the clipping mode on the vector tile painter of a dispatcher.
    TileLayerAccessorHolder.setAccessor((layer, clip) -> PainterAccess.getInstance().setVectorTileClipping(((TiledPaintDispatcher) layer).vectorPainter, clip));
  }

  public TiledPaintDispatcher() {
    super(new Painter[]{
            // Order matches the indices read by the painter fields
            new MeshTilePainter(),
            new PointCloudLayerPainter(),
            new VectorTilePainter()
    });
  }

  /**
   * Clipping is set only on the vector tile painter; the mesh and point cloud painters are not
   * touched.
   */
  public void setClippingMode(ClippingMode clippingMode) {
    vectorPainter.setClippingMode(clippingMode);
  }

  public void setDualPassOnMeshTiles(boolean enabled) {
    meshPainter.setDualPass(enabled);
  }

  public PaintResult paintTiles(ViewContext viewContext, List<PaintGroupHandle> paintGroups, PaintState v, RenderContext context) {
    List<PaintResult> results = new ArrayList<>();
    for (PaintGroupHandle paintGroup : paintGroups) {
      // Groups whose string lacks "3DTilePaintGroup" are skipped entirely and add no result.
      if (paintGroup.getPaintGroup().toString().contains("3DTilePaintGroup")) {
        PaintResult result;
        // Mesh is tested before points, so a group whose string contains both words is painted as
        // mesh; each painter gets a single-group list.
        if (isMeshPaintGroup(paintGroup.getPaintGroup())) {
          result = meshPainter.paintTiles(viewContext, Collections.singletonList(paintGroup), v, context);
        } else if (isPointCloudPaintGroup(paintGroup.getPaintGroup())) {
          result = pointCloudPainter.paintTiles(viewContext, Collections.singletonList(paintGroup), v, context);
        } else {
          result = vectorPainter.paintTiles(viewContext, Collections.singletonList(paintGroup), v, context);
        }
        results.add(result);
      }
    }
    // If combine yields null, PaintResult.EMPTY is returned so callers never get null.
    PaintResult result = PaintResults.combine(results);
    return result == null ? PaintResult.EMPTY : result;
  }

  @Override
  public void preparePaintGroup(Object paintGroup, RenderContext aRenderContext) {
    // Only mesh and point cloud groups are prepared; the vector painter receives no preparation
    // call here.
    switch (ContentType.detect(paintGroup)) {
      case MESH:
        meshPainter.preparePaintGroup(paintGroup, aRenderContext);
        break;
      case POINT_CLOUD:
        pointCloudPainter.preparePaintGroup(paintGroup, aRenderContext);
        break;
      default:
        break;
    }
  }

  @Override
  public void dispose() {
    // Only the mesh and point cloud painters are disposed here.
    meshPainter.dispose();
    pointCloudPainter.dispose();
  }

  public void dispatchPaint(List<LayerChange> changes, Object aPaintGroup, PaintCallback aPaintCallback) {
    List<LayerChange> meshTileChanges = new ArrayList<>();
    List<LayerChange> pointCloudTileChanges = new ArrayList<>();
    List<LayerChange> otherTileChanges = new ArrayList<>();

    changes.forEach(change -> {
      // Changes that are not partial are added unchanged to all three lists, so every painter sees
      // them.
      if (change.getType() != ChangeType.PARTIAL) {
        meshTileChanges.add(change);
        pointCloudTileChanges.add(change);
        otherTileChanges.add(change);
      } else {
        // classify by content type
        Map<ContentType, List<PaintGroupChange>> subChangeMap = change.getSubChanges().stream()
                .collect(Collectors.groupingBy(this::classify));
        List<PaintGroupChange> subMeshChanges = subChangeMap.get(ContentType.MESH);
        List<PaintGroupChange> subPointCloudChanges = subChangeMap.get(ContentType.POINT_CLOUD);
        List<PaintGroupChange> subOtherChanges = subChangeMap.get(ContentType.OTHER);

        // A new LayerChange with the same layer, view and context is built only for content types
        // that have sub-changes, so no painter gets an empty partial change.
        if (subMeshChanges != null && !subMeshChanges.isEmpty()) {
          meshTileChanges.add(new LayerChange(change.getLayer(), change.getView(), change.getContext(), subMeshChanges));
        }
        if (subPointCloudChanges != null && !subPointCloudChanges.isEmpty()) {
          pointCloudTileChanges.add(new LayerChange(change.getLayer(), change.getView(), change.getContext(), subPointCloudChanges));
        }
        if (subOtherChanges != null && !subOtherChanges.isEmpty()) {
          otherTileChanges.add(new LayerChange(change.getLayer(), change.getView(), change.getContext(), subOtherChanges));
        }
      }
    });
    // One callback wrapper, sized with the painter count, is shared by the three dispatch calls.
    // Each painter is called even when its change list is empty.
    SharedPaintCallback wrappedCallback = new SharedPaintCallback(aPaintCallback, getPainters().size());
    meshPainter.dispatchPaint(meshTileChanges, aPaintGroup, wrappedCallback);
    pointCloudPainter.dispatchPaint(pointCloudTileChanges, aPaintGroup, wrappedCallback);
    vectorPainter.dispatchPaint(otherTileChanges, aPaintGroup, wrappedCallback);
  }

  /**
   * Mesh is checked first, so a change whose group matches both mesh and points is classed as
   * MESH.
   */
  private ContentType classify(PaintGroupChange aChange) {
    if (isMeshChange(aChange)) {
      return ContentType.MESH;
    }
    if (isPointCloudChange(aChange)) {
      return ContentType.POINT_CLOUD;
    }
    return ContentType.OTHER;
  }

  private boolean isMeshChange(PaintGroupChange aChange) {
    if (aChange instanceof AddChange) {
      return isMeshPaintGroup(((AddChange) aChange).getPaintGroup());
    }
    if (aChange instanceof RemoveChange) {
      return isMeshPaintGroup(((RemoveChange) aChange).getPaintGroup());
    }
    if (aChange instanceof ReplaceChange) {
      // Replace changes are classified by their new paint group, not the one being replaced.
      return isMeshPaintGroup(((ReplaceChange) aChange).getNewPaintGroup());
    }
    if (aChange instanceof UpdateChange) {
      return isMeshPaintGroup(((UpdateChange) aChange).getPaintGroup());
    }
    if (aChange instanceof InvalidateChange) {
      return isMeshPaintGroup(((InvalidateChange) aChange).getPaintGroup());
    }
    if (aChange instanceof MoveChange) {
      return isMeshPaintGroup(((MoveChange) aChange).getPaintGroup());
    }
    // Change types outside these six are rejected.
    throw new IllegalArgumentException("Change " + aChange + " not recognized.");
  }

  private boolean isPointCloudChange(PaintGroupChange aChange) {
    if (aChange instanceof AddChange) {
      return isPointCloudPaintGroup(((AddChange) aChange).getPaintGroup());
    }
    if (aChange instanceof RemoveChange) {
      return isPointCloudPaintGroup(((RemoveChange) aChange).getPaintGroup());
    }
    if (aChange instanceof ReplaceChange) {
      return isPointCloudPaintGroup(((ReplaceChange) aChange).getNewPaintGroup());
    }
    if (aChange instanceof UpdateChange) {
      return isPointCloudPaintGroup(((UpdateChange) aChange).getPaintGroup());
    }
    if (aChange instanceof InvalidateChange) {
      return isPointCloudPaintGroup(((InvalidateChange) aChange).getPaintGroup());
    }
    if (aChange instanceof MoveChange) {
      return isPointCloudPaintGroup(((MoveChange) aChange).getPaintGroup());
    }
    throw new IllegalArgumentException("Change " + aChange + " not recognized.");
  }

  /**
   * Both substrings are required; an object whose string form lacks "3DTilePaintGroup" is never
   * mesh, whatever else it contains.
   */
  private boolean isMeshPaintGroup(Object aPaintGroup) {
    String s = aPaintGroup.toString();
    return s.contains("3DTilePaintGroup") && s.contains("mesh");
  }

  /**
   * Same test as isMeshPaintGroup, with "points" in place of "mesh".
   */
  private boolean isPointCloudPaintGroup(Object aPaintGroup) {
    String s = aPaintGroup.toString();
    return s.contains("3DTilePaintGroup") && s.contains("points");
  }

  /**
   * Rendering is prepared for the vector and point cloud painters only.
   */
  public void prepareRendering(PaintableLayer aLayer, RenderState aRenderState) {
    vectorPainter.prepareRendering(aLayer, aRenderState);
    pointCloudPainter.prepareRendering(aLayer, aRenderState);
  }

  public RenderState getTileRenderState(PaintableLayer aLayer) {
    // The tile render state is taken from the vector tile painter alone.
    return vectorPainter.getTileRenderState(aLayer);
  }
}
