package com.luciad.internal.view.query;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.layer.ObjectBounds;
import com.luciad.internal.view.clip.FrustumCache;
import com.luciad.internal.view.geometry.Extent;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.MutableBounds;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.display.DisplayState;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.layer.BoundedLayer;
import com.luciad.view.lightspeed.layer.ExtentLayer;
import com.luciad.view.lightspeed.layer.PaintedObject;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.ShapedLayer;
import com.luciad.view.lightspeed.layer.raster.RasterLayerState;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Rectangle;
import java.util.Collection;

/**
 * Internal wrapper around a public query maintaining auxiliary data used internally.
 */
public class PickQuery<T> {
  private final QueryBase<T> source;
  private final TLspContext context;
  private final boolean fullView;

  private final Collection<Object> objects;
  private final Collection<TLspLabelID> renderables;
  private final boolean clamped;
  private final LabelOptions filter;
  private final ILcdBounds queryShape;
  private final double sensitivity;

  private final Predicate<Object> objectFilter;
  private final DualPredicate<ExtentLayer, BoundedLayer> layerTest;
  private final DualPredicate<ShapeStyledLayer, ShapedLayer> objectTest;

  private Extent screenCircle;
  private MutableBounds viewBounds;
  private TLspFrustum gridRect;
  private Point3D origin;
  private Point3D direction;
  private TerrainPickQuery<T> terrainQuery;

  private TLcdXYZBounds resultCollector;
  private com.luciad.internal.lightspeed.view.layer.ObjectBounds layerGroup;

  /**
   * Everything is read from the source query once. fullView is true only when the view is the
   * display state's viewport.
   */
  public PickQuery(QueryBase<T> source, TLspContext viewRef) {
    this.source = source;
    this.context = viewRef;
    this.fullView = viewRef.getView() == viewRef.getView().getServices().getDisplayState().getViewport();

    objects = QueryUtils.getObjects(source);
    renderables = QueryUtils.getBoundaries(source);
    filter = QueryUtils.getIndexQuery(source);
    clamped = QueryUtils.isCachedQuery(source);
    queryShape = QueryUtils.getQueryBounds(source);
    sensitivity = QueryUtils.getSensitivity2(source);

    objectFilter = QueryUtils.createGate(source);
    layerTest = QueryUtils.createSecondaryFilter(source);
    objectTest = QueryUtils.createPrimaryFilter(source);
  }

  /**
   * Shares the filters and collections of from with a new context and shape. Always fullView, so
   * getTerrainQuery returns it and transform snaps through the display state.
   */
  public PickQuery(PickQuery<T> from, TLspContext context, ILcdBounds shape) {
    this.source = from.getView3();
    this.context = context;
    this.fullView = true;

    objects = from.getObjects();
    renderables = from.getRenderables();
    filter = from.getFilter();
    clamped = from.isClamped();
    this.queryShape = shape;
    this.sensitivity = from.getSensitivity();

    objectFilter = from.objectFilter;
    layerTest = from.layerTest;
    objectTest = from.objectTest;
  }

  /**
   * Returns the objects to test.
   *
   * @return the objects to test
   */
  public final Collection<Object> getObjects() {
    return objects;
  }

  /**
   * Returns the renderable objects of the query.
   *
   * @return the renderable objects
   */
  public final Collection<TLspLabelID> getRenderables() {
    return renderables;
  }

  /**
   * Returns the filter of the query.
   *
   * @return the filter
   */
  public LabelOptions getFilter() {
    return filter;
  }

  /**
   * Returns whether this query is clamped.
   *
   * @return true if this query is clamped, false otherwise
   */
  public boolean isClamped() {
    return clamped;
  }

  /**
   * Returns the shape of the query or null.
   *
   * @return query shape or null
   */
  public final ILcdBounds getQueryShape() {
    return queryShape;
  }

  /**
   * Returns the sensitivity of the query.
   *
   * @return sensitivity
   */
  public final double getSensitivity() {
    return sensitivity;
  }

  /**
   * Returns whether a layer test is available
   *
   * @return true if method matchesLayer(ExtentLayer) can be called
   */
  public final boolean hasLayerTest() {
    return null != layerTest;
  }

  /**
   * Returns whether an object test is available
   *
   * @return true if method touched(ShapeStyledLayer) can be called
   */
  public final boolean hasObjectTest() {
    return null != objectTest;
  }

  /**
   * Returns whether this query has neither a layer test nor an object test.
   *
   * @return true if neither a layer or object test is active
   */
  public final boolean hasNoFilters() {
    return !hasLayerTest() && !hasObjectTest();
  }

  /**
   * Context layer-view associated with this query
   *
   * @return layer-view
   */
  public final TLspContext getContext() {
    return context;
  }

  /**
   * Test the specified object for matching the query.
   *
   * @param object the query candidate
   * @return true if object should be considered
   */
  public boolean matchesObject(Object object) {
    return objectFilter.accepts(object);
  }

  /**
   * Returns true if the specified layer matches the query
   *
   * @param layer the layer
   * @return true if layer match the query
   */
  public boolean matchesLayer(ExtentLayer layer) {
    // Requires hasLayerTest(); layerTest is dereferenced without a check.
    return layerTest.acceptsFirst(layer);
  }

  /**
   * Returns true if the specified layer matches the query
   *
   * @param layer the layer
   * @return true if layer match the query
   */
  public boolean matchesLayerBounds(BoundedLayer layer) {
    return layerTest.acceptsSecond(layer);
  }

  /**
   * Test the specified object shaped layer for matching the query
   *
   * @param touch the specified touch info
   * @return true if object should be considered
   */
  public boolean touched(ShapeStyledLayer touch) {
    // Requires hasObjectTest(); objectTest is dereferenced without a check.
    return objectTest.acceptsFirst(touch);
  }

  /**
   * Test the specified object raster layer state for matching the query
   *
   * @param candidate the specified object
   * @return true if object should be considered
   */
  public boolean matchesCandidate(RasterLayerState candidate) {
    // The raster state goes through the ShapeStyledLayer branch of the object test.
    return objectTest.acceptsFirst(candidate);
  }

  /**
   * Test the specified object for matching the query
   *
   * @param object the query candidate
   * @return true if object should be considered
   */
  public boolean touched(ShapedLayer object) {
    return objectTest.acceptsSecond(object);
  }

  /**
   * Returns the wrapped query.
   */
  public QueryBase<T> getView3() {
    return source;
  }

  /**
   * Computed once and cached. Without a query shape the whole view from (0,0) is used. A 40x10
   * shape at (10,20) with sensitivity 3 gives centre (30,25) and radii 23 and 8.
   */
  public Extent getScreenCircle() {
    if (screenCircle == null) {
      ILcdBounds querySurface = getQueryShape();
      if (querySurface == null) {
        querySurface = new MutableBounds(0, 0, getContext().getView().getWidth(), getContext().getView().getHeight());
      }

      double midX = querySurface.getLocation().getX() + querySurface.getWidth() / 2.0;
      double midY = querySurface.getLocation().getY() + querySurface.getHeight() / 2.0;

      double radiusX = Math.max(midX - querySurface.getLocation().getX(), querySurface.getLocation().getX() + querySurface.getWidth() - midX);
      double radiusY = Math.max(midY - querySurface.getLocation().getY(), querySurface.getLocation().getY() + querySurface.getHeight() - midY);

      screenCircle = new Extent(midX, midY, getSensitivity() + radiusX, getSensitivity() + radiusY);
    }
    return screenCircle;
  }

  public boolean hasShape() {
    return queryShape != null;
  }

  /**
   * No shape accepts everything. Entries that are not BoundedLayer are cast to ExtentLayer, so
   * other types throw ClassCastException.
   */
  public boolean matchesEntry(PaintedObject entry) {
    if (queryShape == null) {
      return true;
    } else if (entry instanceof BoundedLayer) {
      BoundedLayer styledLayer = (BoundedLayer) entry;
      return getBounds2D().interacts2D(styledLayer.getViewBounds());
    } else {
      ExtentLayer extentLayer = (ExtentLayer) entry;
      return getGridRect().isBoundsVisible(extentLayer.getExtent());
    }
  }

  public boolean touchesShape(ILcdBounds object) {
    return queryShape == null || getGridRect().isBoundsVisible(object);
  }

  public boolean intersectsShape2D(ILcdBounds other) {
    return queryShape == null || getBounds2D().interacts2D(other);
  }

  /**
   * Requires a query shape. Grown by sensitivity on each side and snapped outward to whole pixels:
   * x 10.4, width 5, sensitivity 2 gives minX 8, maxX 18. Cached, so later transformation changes
   * are not seen.
   */
  public TLspFrustum getGridRect() {
    if (gridRect == null) {
      int minX = (int) Math.floor(queryShape.getLocation().getX() - sensitivity);
      int minY = (int) Math.floor(queryShape.getLocation().getY() - sensitivity);

      int maxX = (int) Math.ceil(queryShape.getLocation().getX() + queryShape.getWidth() + sensitivity);
      int maxY = (int) Math.ceil(queryShape.getLocation().getY() + queryShape.getHeight() + sensitivity);
      gridRect = FrustumCache.getFrustum(new Rectangle(minX, minY, maxX - minX, maxY - minY), context.getViewXYZWorldTransformation());
    }
    return gridRect;
  }

  /**
   * Same growth as getGridRect but kept fractional: x 10.4, width 5, sensitivity 2 gives x 8.4,
   * width 9. Requires a query shape.
   */
  public MutableBounds getBounds2D() {
    if (viewBounds == null) {
      viewBounds = new MutableBounds(queryShape);
      viewBounds.translate2D(-sensitivity, -sensitivity);
      viewBounds.setWidth(queryShape.getWidth() + 2 * sensitivity);
      viewBounds.setHeight(queryShape.getHeight() + 2 * sensitivity);
      return viewBounds;
    } else {
      return viewBounds;
    }
  }

  public Point3D getOrigin() {
    computeRay();
    return origin;
  }

  public Point3D getDirection() {
    computeRay();
    return direction;
  }

  /**
   * Ray through the centre of the query shape, which must be present. Origin and direction are
   * computed together and cached.
   */
  private void computeRay() {
    if (origin == null || direction == null) {
      origin = new Point3D();
      direction = new Point3D();
      ALspViewXYZWorldTransformation transformation = context.getViewXYZWorldTransformation();
      double centerX = queryShape.getLocation().getX() + queryShape.getWidth() * 0.5;
      double centerY = queryShape.getLocation().getY() + queryShape.getHeight() * 0.5;
      if (transformation instanceof TLspViewXYZWorldTransformation3D) {
        // Perspective view: the ray starts at the eye and points at the centre projected at depth
        // 0.1. The direction is not normalized.
        TLcdXYZPoint centerOnViewPlane = new TLcdXYZPoint(centerX, centerY, 0.1);

        origin.set(((TLspViewXYZWorldTransformation3D) transformation).getEyePoint());
        transformation.viewPoint2WorldSFCT(centerOnViewPlane, direction);
        direction.sub(origin);
      } else {
        // Other views: start at the centre projected at depth 0 and look down negative Z.
        transformation.viewPoint2WorldSFCT(new TLcdXYZPoint(centerX,
                                                        centerY,
                                                        0.0), origin);
        direction.set(0.0, 0.0, -1.0);
      }
    }
  }

  public PickQuery<T> getNonFullView() {
    return fullView ? null : this;
  }

  /**
   * A full-view query is its own terrain query. Null when there is no visible viewport or the
   * shape cannot be transformed. Null is not cached, so the next call retries.
   */
  public PickQuery<T> getTerrainQuery() {
    if (fullView) {
      return this;
    }
    DisplayState displayState = context.getView().getServices().getDisplayState();
    if (displayState.getViewport() == null || !displayState.isVisible()) {
      return null;
    }
    if (terrainQuery == null) {
      ILcdBounds shape = queryShape;
      ILcdBounds expandedShape = null;
      if (shape != null) {
        expandedShape = displayState.transform(shape, context);
        if (expandedShape == null) {
          return null;
        }
      }
      // A null shape also gives a null expandedShape, and the identity test short-circuits before
      // equals. An equal result is swapped for the original instance.
      if (shape == expandedShape || shape.equals(expandedShape)) {
        expandedShape = shape;
      }
      terrainQuery = new TerrainPickQuery<T>(this, displayState.copyState(context), expandedShape);
    }
    return terrainQuery;
  }

  public TLcdXYZBounds getResultCollector() {
    if (resultCollector == null) {
      resultCollector = new TLcdXYZBounds();
    }
    return resultCollector;
  }

  public ObjectBounds getLayerGroup() {
    if (layerGroup == null) {
      layerGroup = new ObjectBounds(null, null);
    }
    return layerGroup;
  }

  public boolean isFullView() {
    return fullView;
  }

  /**
   * Full-view queries snap the point through the display state; others copy it unchanged.
   */
  public void transform(ILcdPoint in, ILcd3DEditablePoint out) {
    if (fullView) {
      getContext().getView().getServices().getDisplayState().snapTo(in, getContext(), out);
    } else {
      out.move3D(in);
    }
  }
}
