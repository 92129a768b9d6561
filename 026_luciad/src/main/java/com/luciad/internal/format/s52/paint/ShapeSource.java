package com.luciad.internal.format.s52.paint;

import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s57.CompoundPoint;
import com.luciad.format.s57.FeatureView;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * ILcdBounded wrapper around a chart model. The shapes and paint results of the model are kept in a softly
 * referenced {@link GeometryCache}.
 */
public class ShapeSource implements ILcdBounded {

  private ILcd2DBoundsIndexedModel model;
  /**
   * The cache is held softly so the JVM may reclaim shapes and paint results under memory
   * pressure; getGeometryCache rebuilds it when that happens.
   */
  private SoftReference<GeometryCache> cache;
  private DisplaySettings displaySettings;

  public ShapeSource(ILcd2DBoundsIndexedModel aModel, DisplaySettings aDisplaySettings) {
    model = aModel;
    displaySettings = aDisplaySettings;
  }

  public ILcd2DBoundsIndexedModel getModel() {
    return model;
  }

  /**
   * Retrieves all shapes of the model.
   *
   * @return A list of {@link CompoundPoint}'s.
   */
  public List<CompoundPoint> getShapes() {
    return getGeometryCache().getShapes();
  }

  /**
   * Retrieves the features to paint for the given view and painter provider.
   *
   * @param aGXYView the view
   * @param aView the painter provider
   *
   * @return A list of FeatureView's.
   */
  public List<FeatureView> getFeatures(ILcdGXYView aGXYView,
                                       ILcdGXYPainterProvider aView) {

    return getGeometryCache().getStyle().collectResults(aGXYView, aView, displaySettings);
  }

  /**
   * Returns the live cache, or builds one when none exists yet or the previous one was cleared. A
   * rebuilt cache reloads shapes on demand and starts with a new paint result collector.
   */
  private GeometryCache getGeometryCache() {
    // The referent is read once into a local, so it cannot be cleared between the null check and
    // the return.
    GeometryCache cacheLocal = cache != null ? cache.get() : null;
    if (cacheLocal == null) {
      cacheLocal = new GeometryCache(this, model);
      cache = new SoftReference<>(cacheLocal);
    }
    return cacheLocal;
  }

  @Override
  public ILcdBounds getBounds() {
    return model.getBounds();
  }

}
