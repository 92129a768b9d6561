/*
 * Collects, for a view, the screen rectangles of the objects in each visible layer whose model
 * passes a filter, so that labeling can avoid them. getLabelObstacles walks the layers in view
 * order and enumerates each accepted model under a read lock. For each object it asks that
 * object's painter for its body bounds in view coordinates and turns them into integer obstacle
 * rectangles. One bounds object serves as scratch space for every painter call.
 */
package com.luciad.internal.lucy.realtime;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.gxy.ILcdGXYLabelObstacleProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLabelObstacle;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Makes the objects of the visible realtime layers of a view obstacles for labels: labels keep
 * clear of the tracks they do not belong to. The realtime layers are those whose model the given
 * filter accepts.
 */
public class RealtimeLabelObstacleProvider implements ILcdGXYLabelObstacleProvider {

  /**
   * Decides which models count as obstacle sources; getLabelObstacles calls it only for visible
   * layers that have a non-null model.
   */
  private final ILcdFilter<ILcdModel> fModelFilter;

  public RealtimeLabelObstacleProvider(ILcdFilter<ILcdModel> aModelFilter) {
    fModelFilter = aModelFilter;
  }

  @Override
  public List getLabelObstacles(Graphics aGraphics, ILcdGXYView aGXYView) {
    List<TLcdGXYLabelObstacle> obstacles = new ArrayList<>();
    TLcdXYBounds bounds = new TLcdXYBounds();
    for (int i = 0; i < aGXYView.layerCount(); i++) {
      if (!(aGXYView.getLayer(i) instanceof ILcdGXYLayer)) {
        continue;
      }
      ILcdGXYLayer layer = (ILcdGXYLayer) aGXYView.getLayer(i);
      ILcdModel model = layer.getModel();
      // Invisible layers, layers without a model and models that the filter rejects add no
      // obstacles; the null check comes first, so the filter never sees a null model.
      if (!layer.isVisible() || model == null || !fModelFilter.accept(model)) {
        continue;
      }
      TLcdGXYContext context = new TLcdGXYContext(aGXYView, layer);
      // The read lock is held while the elements are enumerated and measured, and
      // try-with-resources releases it even when a painter throws.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
        for (Enumeration elements = model.elements(); elements.hasMoreElements(); ) {
          ILcdGXYPainter painter = layer.getGXYPainter(elements.nextElement());
          if (painter != null) {
            try {
              // boundsSFCT overwrites the shared bounds, and obstacle reads its values at once, so
              // the next object can reuse the same instance.
              painter.boundsSFCT(aGraphics, ILcdGXYPainter.BODY, context, bounds);
              obstacles.add(obstacle(bounds));
            } catch (TLcdNoBoundsException e) {
              // An object that is not in the view is no obstacle.
            }
          }
        }
      }
    }
    return obstacles;
  }

  private static TLcdGXYLabelObstacle obstacle(ILcdBounds aViewBounds) {
    // The corner is rounded down and the size is rounded up: x 10.4 with width 5.2 gives x 10 and
    // width 6.
    return new TLcdGXYLabelObstacle((int) Math.floor(aViewBounds.getLocation().getX()), (int) Math.floor(aViewBounds.getLocation().getY()),
                                    (int) Math.ceil(aViewBounds.getWidth()), (int) Math.ceil(aViewBounds.getHeight()), 0);
  }
}
