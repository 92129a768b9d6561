package com.luciad.internal.view.tilecache;

import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.profiling.Profiler;
import com.luciad.internal.util.lifecycle.AbstractDisposable;
import com.luciad.internal.view.ViewMath;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.layer.style.StyledDomainObject;
import com.luciad.internal.view.layer.style.TileStyleSource;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.movable.Movable3D;
import com.luciad.view.core.paint.PaintContext;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Painter for a particular tile of a tile cache.
 * It paints available tiles for a particular object.
 * </p>
 */
public abstract class PaintableTile extends AbstractDisposable implements TileStyleSource {

  private StyledDomainObject tileData;
  private ClipSettings style;
  private final TileLayerModel paintParams;
  private final TileRenderer painter;

  protected PaintableTile(StyledDomainObject shape, ClipSettings style, TileLayerModel paintParams, TileRenderer painter) {
    this.tileData = shape;
    this.style = style;
    this.paintParams = paintParams;
    this.painter = painter;
  }

  protected void setTileData(StyledDomainObject tileData) {
    this.tileData = tileData;
  }

  @Override
  public StyledDomainObject getTargetModel() {
    return this.tileData;
  }

  public Object getDomainObject() {
    return this.tileData.getDomainObject();
  }

  public TileLayerModel getPaintParams() {
    return paintParams;
  }

  @Override
  public void onActivate() {
    // Activation and deactivation are forwarded to the shared paint parameters.
    refreshParams(paintParams);
  }

  @Override
  public void onDeactivate() {
    paintParams.deactivate();
  }

  @Override
  public final void dispose() {
    release(null);
  }

  /**
   * The data argument is ignored; this only releases the tiles.
   */
  protected void finishPaint(Object data) {
    paintParams.releaseTiles();
  }

  /**
   * Determine whether painting can proceed.
   * @param paintParams parameters for this painter
   * @param context paint context
   * @param representation representation that will be used
   * @param view view that is being painted on
   * @return indication whether we can paint
   */
  protected boolean canPaint(TileLayerModel paintParams, ILcdGLDrawable context, TLspPaintPass representation, TLspContext view) {
    // Collects tiles as a side effect. A false result means the collection is not complete.
    return paintParams.collectTiles(representation, view);
  }

  /**
   * Paint with the painter.
   * @param paintParams parameters for this painter
   * @param context     paint context
   * @param key         representation that will be used
   * @param view        view that is being painted on
   * @return progress, will be {@link TLspPaintProgress#COMPLETE_PROGRESS} if it was that
   */
  protected TLspPaintProgress paintWithPainter(TileLayerModel paintParams, ILcdGLDrawable context, StyledDomainObject shape, TLspPaintPass key, TLspContext view) {
    return painter.paintTiles(context, this, paintParams.getTileSet(), paintParams.getCachedTiles(), key, view);
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable context, TLspPaintPass rep, TLspContext view) {
    // Always paints this tile's own data.
    return paintTile(context, tileData, rep, view);
  }

  /**
   * Paint a tile model with the given context, representation and view.
   *
   * @param context The paint context the tile is being painted with.
   * @param tileModel The tile model to paint
   * @param key representation to draw.
   * @param view the view where the tile must be drawn.
   *
   * @return the progress after painting.
   */
  protected TLspPaintProgress paintTile(ILcdGLDrawable context, StyledDomainObject tileModel, TLspPaintPass key, TLspContext view) {
    // Note: tileModel is not used here, but is available to overriding implementations
    return paintChecked(context, tileData, key, view, view);
  }

  /**
   * Paint while the tiles of the parameters are acquired.
   */
  protected TLspPaintProgress paintChecked(ILcdGLDrawable context, StyledDomainObject shape, TLspPaintPass key, TLspContext paintView, TLspContext collectView) {
    final TileLayerModel paintParams = this.paintParams;
    // When the tiles cannot be acquired, nothing is painted and nothing is released. releaseTiles
    // runs only after a successful acquire, which keeps the two calls paired.
    if (!paintParams.acquireTiles()) {
      return TLspPaintProgress.INDETERMINATE;
    }
    try {
      return doPaint(context, shape, key, paintView, collectView, paintParams);
    } finally {
      paintParams.releaseTiles();
    }
  }

  protected TLspPaintProgress doPaint(ILcdGLDrawable context, StyledDomainObject shape, TLspPaintPass key, TLspContext paintView, TLspContext collectView, TileLayerModel paintParams) {
    try {
      Profiler.begin(this, "paintObject");

      // The non-short-circuit & makes the painter run even when canPaint returns false, so
      // whatever tiles are available still get drawn. Only both results together mean complete.
      boolean complete = canPaint(paintParams, context, key, collectView) &
                         paintWithPainter(paintParams, context, shape, key, paintView).isComplete();
      return complete ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
    } finally {
      Profiler.end();
    }
  }

  public boolean pick(ILcdPoint source, ILcdPoint target, TLspContext view, ILcd3DEditablePoint offset) {
    // The painter's offset is filled in during clipping and applied only when a tile was hit.
    ShapeOffset painterShapeOffset = painter.getShapeOffset();

    boolean success = pickTiles(source, target, view, painter, painterShapeOffset);
    if (success) {
      // Apply the offset found while picking
      painterShapeOffset.applyOffset(source, target, offset);
    }

    return success;
  }

  protected boolean pickTiles(ILcdPoint source, ILcdPoint target, TLspContext view, TileClipper clipper, ShapeOffset shapeOffset) {
    final TileLayerModel params = paintParams;
    // Without parameters or a strategy suited to this view, nothing can be picked.
    if (params == null || !isApplicable(params, tileData, view)) {
      return false;
    }
    // Get the tile collection and use last collection result
    CollectionResult tcm = params.getCollectionResult();
    if (tcm == null) {
      return false;
    }
    // Choose the list with drawn tiles if context matches the collection, the generic
    // set otherwise
    List<TLcdEarthTile> tiles = matchesPick(source, target, tcm.getPainter()) ?
                            tcm.getCachedTiles() : tcm.getTiles();

    // Guard against nulls
    if (tiles == null) {
      return false;
    }

    // Prepare the max distance
    double maxDistance = Double.MAX_VALUE;
    // For geocentric views, limit the pick distance along the ray
    if (view.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      // In geocentric views the search is capped slightly past eyeDistance, e.g. 1000 becomes
      // 1001. A non-positive distance leaves it unbounded.
      double eyeDistance = ViewMath.rayDistance(source.getX(), source.getY(), source.getZ(), 0,
                                                source.getX(), source.getY(), source.getZ(),
                                                target.getX(), target.getY(), target.getZ());
      if (eyeDistance > 0) {
        maxDistance = Math.min(maxDistance, eyeDistance * 1.001);
      }
    }

    // Iterate over the relevant tiles
    boolean found = false;
    for (int i = 0, len = tiles.size(); i < len; i++) {
      // Each hit lowers the limit to that hit's offsetScale, so a later tile only counts if it is
      // closer. The offset left behind belongs to the nearest hit.
      if (clipper.clipTile(source, target, tiles.get(i), 0, maxDistance, view, shapeOffset)) {
        maxDistance = shapeOffset.offsetScale;
        found = true;
      }
    }

    return found;
  }

  /**
   * <p>
   * Check whether the pick ray matches the current painter's set.
   * Otherwise, we'll find other (missing or obsolete tiles) than those that were on screen.
   * </p>
   * @param source pick ray start
   * @param target pick ray end
   * @param params currently drawn params
   * @return indication whether they match (use collected tiles) or not (use generic ones)
   */
  private static boolean matchesPick(ILcdPoint source, ILcdPoint target, ALspViewXYZWorldTransformation params) {
    if (params instanceof TLspViewXYZWorldTransformation3D) {
      // Source plus target is the point one direction step along the ray from the eye.
      Point3D pickLocation = new Point3D(source);
      pickLocation.add(target);
      TLspViewXYZWorldTransformation3D t3d = (TLspViewXYZWorldTransformation3D) params;
      // Only a ray that starts at the collection's eye, with its first step inside the effective
      // clip, counts as a match.
      return t3d.getEyePoint().equals(source) && ViewScaleUtils.getEffectiveClip(params).contains(pickLocation);
    } else {
      // Check containment and require a straight-down pick direction
      return params.getFrustum().isPointVisible(source) &&
             target.getX() == 0 && target.getY() == 0 && target.getZ() == -1;
    }
  }

  public boolean updateStyle(ClipSettings clipStyle, TLspContext view) {
    if (applyStyle(this.paintParams, this.tileData, clipStyle, view)) {
      // The style is kept only when the strategy accepted it.
      this.style = clipStyle;
      return true;
    }
    return false;
  }

  protected boolean applyStyle(TileLayerModel paintParams, StyledDomainObject shape, ClipSettings clipStyle, TLspContext view) {
    // Check compatibility
    if (!isApplicable(paintParams, shape, view)) {
      return false;
    }

    // Get and adjust strategy
    LodStrategy strategy = paintParams.getLodStrategy();
    // A strategy may be both kinds, in which case both adjustments apply.
    if (strategy instanceof BaseTileSelector) {
      configure((BaseTileSelector) strategy, clipStyle);
    }

    if (strategy instanceof ClipLodStrategy) {
      ((ClipLodStrategy) strategy).setOnTerrain(clipStyle.isOnTerrain());
    }
    return true;
  }

  protected boolean isApplicable(TileLayerModel params, StyledDomainObject shape, TLspContext view) {
    // No strategy, no go
    LodStrategy strategy = params.getLodStrategy();
    if (strategy == null) {
      return false;
    }

    // Resolution strategies only in non-3D views, clip strategies only in 3D views

    boolean t3d = view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
    // 3D views reject resolution selectors, 2D views reject clip strategies, and composite
    // selectors need a geographic view.
    if (t3d && params.getLodStrategy() instanceof ResolutionTileSelector) {
      return false;
    }

    if (!t3d && params.getLodStrategy() instanceof ClipLodStrategy) {
      return false;
    }

    if (params.getLodStrategy() instanceof CompositeTileSelector && !CompositeTileSelector.isGeographic(view)) {
      return false;
    }

    return true;
  }

  /** Configure a strategy with a clip style for painting. */
  protected final void configure(BaseTileSelector strategy, ClipSettings clipSettings) {
    strategy.setClipRegionSize(clipSettings.getClipRegionSize());
    strategy.setClipCenterMode(clipSettings.getClipCenterMode());
    strategy.setClipLevelMode(clipSettings.getClipLevelMode());
  }

  /**
   * Returns the data that identifies the state of the painted tiles.
   * <p>The result returned by this method is equal to the object stored by {@link #getPaintTiles(TLspContext, boolean, Object[])}.</p>
   *
   * @param view    The active view.
   * @param forDraw If {@code true}, data object for the draw tiles is returned. Otherwise, the data object for the latest
   *                collected tiles is returned.
   *
   * @return An object representing the current state of this paintable, or an empty list if not applicable.
   */
  public Object getPaintData(TLspContext view, boolean forDraw) {
    // Returns an empty list, never null, when not applicable.
    if (paintParams == null || !isApplicable(paintParams, tileData, view)) {
      return Collections.emptyList();
    }
    return forDraw ? paintParams.getCollectorData() : paintParams.getCollectorState();
  }

  /**
   * Returns the tiles that will be used to pick. If the {@code data} array is not {@code null}, position {@code 0}
   * receives the object reflecting the state of the returned tiles.
   *
   * @param view    The active view
   * @param forDraw If true, the method will return the drawn tiles. Otherwise, it will return the collected latest tiles.
   * @param data    Used to expose an additional object representing the state of the returned object. See {@link #getPaintData(TLspContext, boolean)}
   *
   * @return The tiles that will be used for picking, or an empty list when no tiles could be determined.
   */
  public List<TLcdEarthTile> getPaintTiles(TLspContext view, boolean forDraw, Object[] data) {
    if (paintParams == null || !isApplicable(paintParams, tileData, view)) {
      return Collections.emptyList();
    }
    if (data != null) {
      // When non-null, data must have at least one slot. It is left untouched when not applicable.
      data[0] = forDraw ? paintParams.getCollectorData() : paintParams.getCollectorState();
    }
    // forDraw selects the tiles last drawn; otherwise the latest visible collection is returned.
    return forDraw ? paintParams.getCachedTiles() : paintParams.getVisibleTiles();
  }

  public ClipSettings getStyle() {
    return style;
  }

  public TileRenderer getPainter() {
    return painter;
  }

  protected void refreshParams(TileLayerModel params) {
    params.activate();
  }
}
