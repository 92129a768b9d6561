package com.luciad.internal.format.s101.view.label;

import com.luciad.format.s101.b.m;
import com.luciad.internal.format.s101.model.ILcdS101CatalogCellModel;
import com.luciad.internal.format.s101.view.g;
import com.luciad.internal.view.e.i.k;
import com.luciad.internal.view.e.i.n;
import com.luciad.internal.view.e.l.c.i;
import com.luciad.model.o;
import com.luciad.shape.b.R;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.G;
import com.luciad.view.aH;
import com.luciad.view.aJ;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.A;
import com.luciad.view.lightspeed.layer.T;
import com.luciad.view.lightspeed.layer.d.d;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Rebuilds labelled items from the S101 view on each asynchronous paint and invalidates whenever a
 * catalog cell is disposed.
 */
public class S101CatalogCellLayer extends com.luciad.internal.view.e.i.a {

  private final g view;
  private final m source;
  private final i pointLocator = new i();
  private final Consumer<ILcdS101CatalogCellModel> disposalListener = this::onCatalogCellDisposed;

  public S101CatalogCellLayer(A aLayer,
                              ILspView objectHovering,
                              boolean async,
                              k cacheManager,
                              g aS101View,
                              m source) {

    super(aLayer, objectHovering, async, cacheManager);
    view = aS101View;
    this.source = source;
    // The listener holds this layer weakly, so the source does not keep it alive.
    this.source.addPropertyChangeListener(new WeakInvalidationListener(this));

    A layer = aLayer;
    // Disposal listeners are attached only to direct ILcdS101CatalogCellModel children of a
    // composite model; dispose removes the same set.
    if (layer.getModel() instanceof o) {
      o compositeModel = (o) layer.getModel();
      compositeModel.ebe()
                    .forEach(model -> {
                      if (model instanceof ILcdS101CatalogCellModel) {
                        ILcdS101CatalogCellModel cellModel = (ILcdS101CatalogCellModel) model;
                        cellModel.addDisposalListener(disposalListener);
                      }
                    });
    }
  }

  private void onCatalogCellDisposed(ILcdS101CatalogCellModel cellModel) {
    try (com.luciad.util.b.c ignored = com.luciad.util.b.b.ng(this.view)) {
      view.invalidate();
    }
  }

  @Override
  public void dispose() {
    if (getLayer().getModel() instanceof o) {
      o compositeModel = (o) getLayer().getModel();
      compositeModel.ebe()
                    .forEach(model -> {
                      if (model instanceof ILcdS101CatalogCellModel) {
                        ILcdS101CatalogCellModel cellModel = (ILcdS101CatalogCellModel) model;
                        cellModel.removeDisposalListener(disposalListener);
                      }
                    });
    }

    super.dispose();
  }

  @Override
  public List<d> d(T layerMode) {
    List<d> items = new ArrayList<>(super.d(layerMode));
    return items;
  }

  @Override
  public List<d> a(com.luciad.shape.i rect, T layerMode) {
    List<d> candidates = super.a(rect, layerMode);
    // Candidates are sorted by the f key of each n, which gives a deterministic pick order.
    candidates.sort(
            Comparator.comparing(item -> (com.luciad.internal.format.s101.view.f) ((n) item.dgO()).eRM()));
    return candidates;
  }

  protected synchronized void a(TLspContext paintable,
                                TLspContext context,
                                com.luciad.shape.i bounds,
                                boolean async,
                                com.luciad.internal.view.e.i.r cursor) {

    // A synchronous paint clears the cursor's items instead of querying the view.
    if (!async) {
      a(cursor, Collections.emptyList());
      return;
    }

    bounds = com.luciad.internal.lightspeed.view.layer.a.a((com.luciad.model.c) bfF(),
                                        paintable, context,
                                        bounds,
                                        getLayer().getObjectViewMargin(),
                                        getLayer().getObjectWorldMargin());
    // The query bounds are narrowed to a small square around the located point when possible.
    bounds = adjustForPoint(paintable, bounds);

    aH dc = paintable.dge()
                      .a(aJ.Vny);

    try (com.luciad.util.b.c context2 = com.luciad.util.b.b.ng(view)) {
      view.a((G) getLayer().getFilter(), bounds, dc, source);

      List<d> result = view.cux().entrySet().stream()
                           .map(e -> new d(e.getValue(),
                                                   new n(e.getKey(), T.WJb),
                                                   T.WJb))
                           .collect(Collectors.toCollection(() -> new ArrayList<>(cursor.eRQ().size())));

      a(cursor, result);
    }
  }

  protected n a(Object object,
                TLspContext paintable,
                TLspContext context,
                List<d> objectsAtLocation,
                boolean objectHoverable) {

    // Every lookup invalidates the layer before searching.
    invalidate();

    for (d item : objectsAtLocation) {
      if (item.getObjects().contains(object)) {
        return (n) item.dgO();
      }
    }

    // Returns null when no item holds the object.
    return null;
  }

  private com.luciad.shape.i adjustForPoint(TLspContext paintable,
                                            com.luciad.shape.i bounds) {
    if (bounds == null) {
      return null;
    }
    if (!hasPixelScale(paintable)) {
      // Without a b.i transformation there is no distance to size the buffer with.
      return bounds;
    }

    R point = new R();
    if (!pointLocator.a(paintable, bounds, point)) {
      return bounds;
    }

    // Square buffer around the located point, scaled with the transformation's distance.
    double bufferSize = 0.000009 * ((com.luciad.view.lightspeed.b.i) (Object) paintable.dge()).getDistance();
    return new TLcdLonLatBounds(
            point.getX() - bufferSize / 2.0,
            point.getY() - bufferSize / 2.0,
            bufferSize, bufferSize);
  }

  private static boolean hasPixelScale(TLspContext paintable) {
    return (Object) paintable.dge() instanceof com.luciad.view.lightspeed.b.i;
  }

  protected void cuE() {
    try (com.luciad.util.b.c ignored = com.luciad.util.b.b.ng(view)) {
      view.invalidate();
    }
  }
}
