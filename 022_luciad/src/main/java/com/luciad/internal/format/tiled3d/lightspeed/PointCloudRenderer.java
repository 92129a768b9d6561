/*
 * Keeps the m objects added to it that the owning MeshTilePainter accepts as mesh tile groups, and
 * paints them through the owner's drapingHelper. Painting returns G.SHe at once when the paint
 * state's fsZ() is D.SGO. Otherwise, while holding a lock from com.luciad.util.b.b.mi on the model
 * and the set's monitor, it collects paintables from every group and hands them to drapingHelper.
 * owner.dualPass decides whether the single-pass or dual-pass call is used, and au then runs on
 * the helper. Removal releases each group's primitives from drapingHelper before dropping the
 * object. Every access to pointCloudObjects synchronizes on the set itself.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.internal.view.e.l.g.h;
import com.luciad.internal.view.e.l.g.m;
import com.luciad.view.c.a.l;
import com.luciad.view.lightspeed.B;
import com.luciad.view.lightspeed.D;
import com.luciad.view.lightspeed.G;
import com.luciad.view.lightspeed.b.g;
import com.luciad.view.lightspeed.layer.T;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

class PointCloudRenderer extends com.luciad.internal.view.e.l.c {

  private final Set<m> pointCloudObjects = new com.luciad.util.a.z();
  final MeshTilePainter owner;

  public PointCloudRenderer(MeshTilePainter aPainter, T aT) {
    super(aT);
    owner = aPainter;
  }

  @Override
  public void e(TLspContext aCtx) {
    //Nothing to do here
  }

  @Override
  public G a(l aGL,
             B aPaintState,
             TLspContext aPaintContext) {
    if (aPaintState.fsZ() == D.SGO) {
      return G.SHe;
    }

    com.luciad.view.c.a.c gl = aGL.cpS();
    // When the context's cpQ() is a g, depth testing is switched on for this paint and switched
    // off again after the lock is released.
    boolean disableDepthTest = aPaintContext.cpQ() instanceof g;
    if ( disableDepthTest ) {
      gl.glEnable(2929); // GL_DEPTH_TEST
    }
    // Stays SHe when no paintables are collected, so an empty set draws nothing and reports SHe.
    G result = G.SHe;
    // The model lock is taken before the set's monitor. Additions and removals take only the
    // monitor, so they wait while a paint is collecting.
    try (com.luciad.util.b.c lock = com.luciad.util.b.b.mi(aPaintContext.getModel())) {
      synchronized ( pointCloudObjects ) {
        List pointCloudPaintables = new ArrayList<>();
        // The collector appends into pointCloudPaintables, which both loops below fill before
        // anything is drawn.
        com.luciad.internal.view.e.l.j.c.f objectCollector = new com.luciad.internal.view.e.l.j.c.f(aPaintContext.getLayer(), aPaintContext.getView(), null, null, pointCloudPaintables);

        for (m pointCloudTileGroup : pointCloudObjects) {
          if (pointCloudTileGroup.ebd() != null && pointCloudTileGroup.dUp().isEmpty()) {
            // group without primitive groups: collect its geometry directly
            owner.drapingHelper.a(objectCollector, pointCloudTileGroup.ebd(), null, pointCloudTileGroup.ebf(), owner.dualPass);
          }
        }
        // This loop starts only after the previous one finishes, so whole-geometry paintables
        // precede per-primitive-group paintables in the list.
        for ( m pointCloudTileGroup : pointCloudObjects ) {
          for (h group : (List<h>) (List) pointCloudTileGroup.dUp()) {
            // Each h is passed with the entry that ebf() holds under that h's eba() key.
            objectCollector.a(null, group, (com.luciad.internal.lightspeed.c.e.a) pointCloudTileGroup.ebf().get(group.eba()));
          }
        }

        // Without paintables, neither drapingHelper nor au on a helper is called.
        if (!pointCloudPaintables.isEmpty()) {
          com.luciad.internal.view.e.l.g.f helper = new com.luciad.internal.view.e.l.g.f(aGL);
          if (owner.dualPass) {
            result = owner.drapingHelper.a(aPaintState, aPaintContext, aGL, pointCloudPaintables, helper);
          } else {
            // The single-pass call also forwards the static MeshTilePainter.dualPassEnabled value.
            result = owner.drapingHelper.a(aPaintState, aPaintContext, aGL, pointCloudPaintables, helper, false, MeshTilePainter.dualPassEnabled.booleanValue());
          }

          helper.au(aGL);
        }
      }
    }

    if ( disableDepthTest ) {
      gl.glDisable(2929); // GL_DEPTH_TEST
    }

    return result == null ? G.SHe : result;
  }

  @Override
  public void a(Collection<Object> someAdds,
                TLspContext aPaintContext,
                boolean aSynchronous) {
    synchronized (pointCloudObjects) {
      // Handle additions
      someAdds.stream().filter(t -> owner.isMeshTileGroup(t)).map(t -> (m)t).forEach(pointCloudObjects::add);
    }
  }

  @Override
  public void b(Collection<Object> someChanges,
                TLspContext aPaintContext) {
    // changes need no handling here
  }

  @Override
  public void b(Collection<Object> someRemoves,
                TLspContext aPaintContext,
                boolean aSynchronous) {
    synchronized ( pointCloudObjects ) {

      for ( Object object : someRemoves ) {
        if ( object instanceof m ) {
          m pointCloudTileGroup = (m)object;

          // For an object3d f geometry with getPrimitiveCount() of 3, fR(0), fR(1) and fR(2) are
          // released; for any other ebd(), each dUp() group's eba() is released instead.
          if (pointCloudTileGroup.ebd() instanceof com.luciad.format.object3d.f) {
            com.luciad.format.object3d.f geometry3D = (com.luciad.format.object3d.f) pointCloudTileGroup.ebd();
            for (int group = 0; group < geometry3D.getPrimitiveCount(); group++) {
              owner.drapingHelper.b(geometry3D.fR(group));
            }
          } else {
            for (h primitiveGroup : (List<h>) (List) pointCloudTileGroup.dUp()) {
              owner.drapingHelper.b(primitiveGroup.eba());
            }
          }
        }
      }

      // Groups leave the set only after their primitives have been passed to drapingHelper.b.
      pointCloudObjects.removeAll(someRemoves);
    }
  }

  @Override
  public void dispose() {
    super.dispose();

    synchronized ( pointCloudObjects ) {
      // A list copy is passed so b(...) loops over a snapshot rather than over the set it then
      // calls removeAll on. b re-enters this same monitor, which Java permits, and receives a null
      // context.
      b(pointCloudObjects.stream().collect(Collectors.toList()), null,false);
    }
  }

  @Override
  public void a(Collection<Object> someOld,
                com.luciad.internal.view.e.l.c aNewPainter,
                TLspContext aPaintContext,
                boolean aSynchronous) {
    // Moves the objects to aNewPainter: they are released and removed here first, then added there
    // with the same context and synchronous flag.
    b(someOld, aPaintContext, aSynchronous);
    aNewPainter.a(someOld, aPaintContext, aSynchronous);
  }

}
