/*
 * Replaces the objects of each paint group with meshes gathered by a recursive walk of the tiles,
 * then lets TLsp3DMeshPainter paint the resulting mesh groups. The visibility filter, applied per
 * tile and view, returns whether a tile is to be split. Under ADD refinement a split tile still
 * contributes its own meshes; under any other refinement only its children do. Objects that are
 * not TiledObject instances are dropped.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.tiled3d.tile.RefinementStrategy;
import com.luciad.internal.format.tiled3d.tile.TiledItem;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.painter.mesh.TLsp3DMeshPainter;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Paints the meshes of a tiled 3D model. Starting from the model's root tiles, a tile is replaced
 * by its children (or, with additive refinement, completed by them) while the visibility filter of
 * the model's format says it must be split for the view; the meshes of the tiles that remain are
 * painted as 3D meshes.
 */
public class TileMeshPainter extends TLsp3DMeshPainter {

  private final BiFunction<TiledObject<?>, ILspView, Boolean> visibilityFilter;
  /**
   * This flag is fixed at construction and exposed through isOffsetTerrain.
   */
  private final boolean offsetTerrain;

  public TileMeshPainter(BiFunction<TiledObject<?>, ILspView, Boolean> aVisibilityFilter, boolean aOffsetTerrain) {
    visibilityFilter = aVisibilityFilter;
    offsetTerrain = aOffsetTerrain;
  }

  /**
   * Returns whether the terrain is to be offset below the meshes of this layer.
   */
  public boolean isOffsetTerrain() {
    return offsetTerrain;
  }

  @Override
  public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
    // New groups are built so that the base painter receives meshes instead of tiles; each new
    // group keeps the identifier and paint state of the group it replaces.
    List<TLspPaintGroup> meshGroups = new ArrayList<>();
    for (TLspPaintGroup group : aPaintGroups) {
      List<ILcd3DMesh> meshes = new ArrayList<>();
      for (Object object : group.getObjects()) {
        if (object instanceof TiledObject) {
          // The filter is given the view of the current paint context, so the meshes chosen follow
          // that view.
          collectMeshes((TiledObject<?>) object, aContext.getView(), meshes);
        }
      }
      // A group whose objects yield no meshes is still added, as an empty group.
      meshGroups.add(new TLspPaintGroup(meshes, group.getIdentifier(), group.getPaintState()));
    }
    return super.paintObjects(aGLDrawable, meshGroups, aPass, aContext);
  }

  /**
   * Collects the meshes to paint for the given tile in the given view.
   */
  public void collectMeshes(TiledObject<?> aTile, ILspView aView, List<ILcd3DMesh> aMeshesSFCT) {
    // For example, a split REPLACE tile adds only what its children add; a split ADD tile adds its
    // own meshes and its children's; an unsplit tile adds its own meshes and ends the recursion
    // there.
    boolean split = visibilityFilter.apply(aTile, aView);
    if (!split || aTile.getRefineMode() == RefinementStrategy.ADD) {
      for (TiledItem<?> item : aTile.getContents()) {
        // Content values that are not ILcd3DMesh instances are skipped.
        if (item.getValue() instanceof ILcd3DMesh) {
          aMeshesSFCT.add((ILcd3DMesh) item.getValue());
        }
      }
    }
    if (split) {
      // The recursion depth follows the tile tree. It ends where the filter stops splitting or
      // where a tile has no children.
      for (TiledObject<?> child : aTile.getChildren()) {
        collectMeshes(child, aView, aMeshesSFCT);
      }
    }
  }
}
