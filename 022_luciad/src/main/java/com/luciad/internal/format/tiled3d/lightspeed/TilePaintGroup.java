/*
 * Selects, loads and paints the tiles of hierarchical 3D tile models for one layer in one view. On
 * each update, updatePaintGroups walks every model object: TiledObject trees are descended using
 * frustum, horizon and refinement tests, missing tiles are scheduled for loading, and tiles not
 * yet cached are stood in for by a cached ancestor or by descendants chosen in the previous pass.
 * Loaded renderables live in the static tileCache, shared by all instances and looked up per tile
 * and world reference, while decoded textures are shared in a static map. The ancestor chains of
 * the tiles chosen in each pass are kept in selectedTileParents for the next pass. Renderables are
 * split over mesh, point and other paint nodes and culled against the frustum before submission,
 * and asynchronous loads end by requesting at most one pending invalidate.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.format.object3d.Geometry3D;
import com.luciad.format.object3d.Mesh;
import com.luciad.format.object3d.Primitive;
import com.luciad.internal.format.tiled3d.ogc3dtiles.InstancedMesh;
import com.luciad.internal.format.tiled3d.tile.RefinementStrategy;
import com.luciad.internal.format.tiled3d.tile.TileSource;
import com.luciad.internal.format.tiled3d.tile.TiledItem;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.lightspeed.graphics.texture.Texture;
import com.luciad.internal.lightspeed.view.registry.PaintRegistry;
import com.luciad.internal.util.PaintLabel;
import com.luciad.internal.util.TaskExecutor;
import com.luciad.internal.util.TextureCacheMap;
import com.luciad.internal.view.rendering.paintgroup.AbstractPaintGroup;
import com.luciad.internal.view.rendering.paintgroup.PaintCallback;
import com.luciad.internal.view.rendering.paintgroup.PaintContext;
import com.luciad.internal.view.rendering.paintgroup.PaintNode;
import com.luciad.internal.view.rendering.visibility.VisibilityChecker;
import com.luciad.internal.view.rendering.context.ViewContext;
import com.luciad.internal.view.rendering.resources.textures.CompressedTextureDecoder;
import com.luciad.internal.view.rendering.resources.textures.DefaultTextureDecoder;
import com.luciad.internal.view.rendering.resources.textures.TextureDecoder;
import com.luciad.internal.view.rendering.resources.textures.TexturedGeometry;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.math.cartesian.CartesianMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ModelQuery;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.internal.InternalFlags;
import com.luciad.internal.SystemProperty;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Point3D;
import com.luciad.shape.editable.MutableBounds;
import com.luciad.shape.editable.MutablePoint3D;
import com.luciad.transformation.GeodeticToGeocentricTransformer;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.TileCollection;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.ProjectionType;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.camera.Camera3D;
import com.luciad.view.lightspeed.layer.Layer;
import com.luciad.view.lightspeed.layer.TileLayer;
import com.luciad.view.lightspeed.layer.paint.PaintGroupEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collector;

import static java.util.Collections.emptyList;
import static java.util.Collections.emptySet;
import static java.util.Collections.singletonList;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.toList;

public class TilePaintGroup extends AbstractPaintGroup {
  private static final Logger LOG = LoggerFactory.getLogger(TilePaintGroup.class);

  /**
   * Both executors are static and shared by all paint groups; the parallel one serves HTTP tiles
   * with max(2, processors - 2) threads, e.g. 6 threads on 8 processors and 2 on 3 processors.
   */
  private static final TaskExecutor<TiledObject> sequentialExecutor =
      new TaskExecutor<>("3DTiles-tile sequential");
  private static final TaskExecutor<TiledObject> parallelExecutor =
      new TaskExecutor<>("3DTiles-tile parallel", Math.max(2, Runtime.getRuntime().availableProcessors() - 2));

  /**
   * A quarter of the maximum heap in MB, e.g. a 4096 MB heap gives 1024 MB.
   */
  private static final long defaultMaxCacheSizeMB = Runtime.getRuntime().maxMemory() / 4 / 1024 / 1024;
  private static final String MAX_CACHE_SIZE_PROPERTY = "com.luciad.tiled3d.maxCacheSize";
  private static final SystemProperty<Integer> cacheSizeProperty = SystemProperty.create(MAX_CACHE_SIZE_PROPERTY, (int) defaultMaxCacheSizeMB, LOG);

  private static final Map<String, Texture> textureCache = new TextureCacheMap();

  /**
   * The MB setting is converted to bytes in long arithmetic: 4096 MB becomes 4294967296 bytes,
   * which would overflow an int.
   */
  static final TileLayerCache tileCache = new TileLayerCache(cacheSizeProperty.getValue() * 1024L * 1024L);

  // Set by system property; also paints the bounds of each rendered tile
  private static final Boolean debugEnabled = InternalFlags.getBoolean("com.luciad.format.tiled3d.debug");

  /**
   * Each renderable is routed to one of these three nodes by selectPaintGroup, based on
   * ContentType.detect.
   */
  private final PaintNode meshGroup;
  private final PaintNode pointGroup;
  private final PaintNode restGroup;

  /**
   * Decides, per tile and render context, whether a non-leaf tile is replaced or supplemented by
   * its children.
   */
  private final BiFunction<TiledObject<?>, RenderContext, Boolean> needsRefinement;

  private final TextureDecoder textureDecoder = new DefaultTextureDecoder(false);
  private final TextureDecoder compressedTextureDecoder = new CompressedTextureDecoder();
  private final ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  private final PointCloudLayerSupport paintListener;
  /**
   * Maps each tile selected in the last update pass to its ancestor chain, parent first and root
   * last. Keys are compared by identity, and every access synchronizes on the map itself.
   */
  private final Map<TiledObject<?>, List<TiledObject<?>>> selectedTileParents = new IdentityHashMap<>();

  /**
   * Guards invalidatePending, which lets loadTile request only one invalidate until
   * clearInvalidatePending resets the flag.
   */
  private final Object lock = new Object();
  private boolean invalidatePending = false;
  /**
   * Reset to true at the start of every update and set to false by resolveTile whenever a tile is
   * not yet cached.
   */
  private boolean detailComplete = true;

  public TilePaintGroup(TileLayer layer, LightspeedView view, PaintContext paintContext, BiFunction<TiledObject<?>, RenderContext, Boolean> needsRefinement, PointCloudLayerSupport paintListener) {
    super(layer, view, true, paintContext);
    String groupName = "3DTilePaintGroup for " + view.hashCode();
    this.meshGroup = createNode(new PaintLabel(groupName + " mesh"));
    this.pointGroup = createNode(new PaintLabel(groupName + " points"));
    this.restGroup = createNode(new PaintLabel(groupName + " rest"));

    this.needsRefinement = needsRefinement;
    this.paintListener = paintListener;
    layer.addPropertyChangeListener(new CurrentViewsListener(this));
  }

  private PaintNode createNode(Object name) {
    return newPaintNode(name, null);
  }

  @Override
  protected PaintNode createPaintNode(Object name, RenderContext renderContext, RenderContext oldRC, List<PaintGroupEntry> list, boolean nn) {
    return null;
  }

  private PaintNode selectPaintGroup(Object object) {
    switch (ContentType.detect(object)) {
      case MESH:
        return this.meshGroup;
      case POINT_CLOUD:
        return this.pointGroup;
      default:
        return this.restGroup;
    }
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent e) {
    super.modelChanged(e);
    invalidate();
  }

  @Override
  protected boolean hasIncompleteDetail() {
    return !detailComplete;
  }

  @Override
  public void dispose() {
    paintListener.dispose();
    super.dispose();
  }

  /**
   * Scales bounds heights by the view's vertical exaggeration in 3D views only. The bounds are
   * returned unchanged when the exaggeration is within 0.001 of 1 (e.g. 1.0005), and null input
   * gives null.
   */
  static ILcdBounds applyAltitudeExaggeration(ILcdBounds bounds, RenderContext renderContext) {
    if (bounds == null) {
      return null;
    }

    if (renderContext.getView().getProjectionType() == ProjectionType.THREE_D) {
      double exaggeration = renderContext.getView().getVerticalExaggeration();
      if (Math.abs(exaggeration - 1) > 0.001) {
        MutableBounds exaggeratedBounds = bounds.cloneAs3DEditableBounds();
        if (renderContext.getXYZWorldReference() instanceof ILcdGeodeticReference) {
          ILcdGeodeticReference reference = (ILcdGeodeticReference) renderContext.getXYZWorldReference();
          try {
            MutablePoint3D localOrigin = new MutablePoint3D();
            // The bounds centre is converted to geodetic coordinates, and its height is then
            // zeroed so the topocentric origin sits on the ellipsoid surface. Local Z therefore
            // measures height above the surface, and scaling it exaggerates altitude rather than
            // distance from the earth's centre.
            reference.getGeodeticDatum().getEllipsoid().geocentricToGeodetic(exaggeratedBounds.getCenter(), localOrigin);
            localOrigin.translate3D(0, 0, -localOrigin.getZ());

            GeodeticToGeocentricTransformer transformer =
                new GeodeticToGeocentricTransformer(new TLcdTopocentricReference(reference.getGeodeticDatum(), localOrigin), reference);

            // Converts the geocentric bounds into the local topocentric frame, writing the result
            // into exaggeratedBounds.
            transformer.destinationToSource(bounds, exaggeratedBounds);

            // Both minimum Z and depth are scaled, so with exaggeration 3 a span of 10..60 (minZ
            // 10, depth 50) becomes 30..180 (minZ 30, depth 150).
            exaggeratedBounds.move3D(
                exaggeratedBounds.getMinX(),
                exaggeratedBounds.getMinY(),
                exaggeratedBounds.getMinZ() * exaggeration);
            exaggeratedBounds.setDepth(exaggeratedBounds.getDepth() * exaggeration);

            // Converts the scaled local bounds back into the geocentric world reference in place.
            transformer.sourceToDestination(exaggeratedBounds, exaggeratedBounds);
          } catch (TLcdNoBoundsException e) {
            // The checked exception is wrapped, so a failed transformation aborts the caller's
            // culling.
            throw new RuntimeException("Unable to apply altitude exaggeration to tile bounds", e);
          }
        } else {
          // Scale the heights directly in the world reference
          exaggeratedBounds.move3D(
              exaggeratedBounds.getMinX(),
              exaggeratedBounds.getMinY(),
              exaggeratedBounds.getMinZ() * exaggeration);
          exaggeratedBounds.setDepth(exaggeratedBounds.getDepth() * exaggeration);
        }
        return exaggeratedBounds;
      }
    }

    return bounds;
  }

  @Override
  protected void updatePaintGroups(RenderContext mainContext, RenderContext returnContext, ILcdBounds worldBounds, boolean needsRepaint, PaintCallback callback) {
    detailComplete = true;
    PaintRegistry paintRegistry = (PaintRegistry) mainContext.getView().getServices().getPaintRegistry();
    // With no repaint needed, the layer's painted objects are cleared and empty paint groups are
    // submitted.
    if (!needsRepaint) {
      paintRegistry.setPaintedObjects(mainContext.getLayer(), emptySet());
      submitPaintGroups(callback, emptyList());
      return;
    }

    // Group tiles by PaintNode
    List<Object> objectsToPaint = new ArrayList<>();
    TileCollection<TiledObject<?>> loadedTiles = new TileCollection<>();
    // collectTiles appends renderables to objectsToPaint and the chosen tiles to loadedTiles for
    // every model object.
    mainContext.getModel().query(ModelQuery.all())
               .forEach(object -> collectTiles(object, objectsToPaint, loadedTiles, mainContext));
    // The map is rebuilt from scratch each pass; the chains recorded here drive the fallback
    // choices of the next pass's resolveTile.
    synchronized (selectedTileParents) {
      selectedTileParents.clear();
      for (TiledObject<?> loadedTile : loadedTiles) {
        selectedTileParents.put(loadedTile, getAncestors(loadedTile));
      }
    }
    List<PaintGroupEntry> paintNodes = new ArrayList<>();
    // Accumulates into a TileCollection; the combiner merges the second partial result into the
    // first and only matters for parallel streams.
    Collector<Object, TileCollection<Object>, TileCollection<Object>> collector =
        Collector.of(
            TileCollection::new,
            TileCollection::add,
            (l1, l2) -> {
              l1.addAll(l2);
              return l1;
            }
        );

    // The registry receives every collected object before frustum culling, while the paint nodes
    // receive only the culled sets.
    paintRegistry.setPaintedObjects(mainContext.getLayer(), objectsToPaint.stream().collect(collector));
    // groupingBy keys the groups by paint node identity through an IdentityHashMap.
    objectsToPaint.stream()
                  .collect(groupingBy(this::selectPaintGroup, IdentityHashMap::new, collector))
                  .forEach((paintNode, group) -> {
                    if (group.isEmpty()) {
                      return;
                    }

                    Set<Object> filteredPaintGroups = group.stream()
                                                           .filter(o -> {
                                                             // Only TexturedGeometry is culled, using the same
                                                             // exaggerated bounds as the tile tests; objects with
                                                             // null bounds and all other objects are kept.
                                                             if (o instanceof TexturedGeometry) {
                                                               ILcdBounds bounds = applyAltitudeExaggeration(((TexturedGeometry) o).getBounds(), mainContext);
                                                               return bounds == null || mainContext.getCamera().getFrustum().intersects(bounds);
                                                             }
                                                             return true;
                                                           })
                                                           .collect(collector);
                    paintNodes.add(new PaintGroupEntry(filteredPaintGroups, paintNode, null));
                  });

    submitPaintGroups(callback, paintNodes);
  }

  private void collectTiles(Object object, List<Object> objectsToPaint, TileCollection<TiledObject<?>> loadedTiles, RenderContext mainContext) {
    // Non-tiled model objects are painted as they are.
    if (object instanceof TiledObject) {
      List<TiledObject<?>> visibleTiles = new ArrayList<>();
      collectVisibleTiles((TiledObject<?>) object, visibleTiles, mainContext);

      // A load is scheduled for every visible tile, even one that resolveTiles will replace with
      // an ancestor or with descendants for now.
      visibleTiles.forEach(tileToRender -> scheduleTileLoad(tileToRender, mainContext));

      List<? extends TiledObject<?>> tilesToRender = resolveTiles(visibleTiles, mainContext);
      loadedTiles.addAll(tilesToRender);
      for (TiledObject<?> tileToRender : tilesToRender) {
        // A null result from the cache adds nothing for that tile.
        List<?> objects = tileCache.getObjects(tileToRender, mainContext.getXYZWorldReference());
        if (objects != null) {
          objectsToPaint.addAll(objects);
          if (debugEnabled) {
            // In debug mode the tile's own bounds are painted as well.
            objectsToPaint.add(tileToRender.getBounds());
          }
        }
      }
    } else {
      objectsToPaint.add(object);
    }
  }

  private void collectVisibleTiles(TiledObject<?> object, List<TiledObject<?>> visibleTiles, RenderContext mainContext) {
    // Bounds are taken in the world reference and exaggerated, so culling matches the geometry as
    // drawn.
    ILcdBounds tileBounds = object.getBounds2((ILcdModelReference) mainContext.getXYZWorldReference());
    tileBounds = applyAltitudeExaggeration(tileBounds, mainContext);

    // Skip the tile if its bounds are not in view or are hidden.
    if (tileBounds == null || !mainContext.getCamera().getFrustum().intersects(tileBounds) || !isInView(tileBounds, mainContext)) {
      return;
    }

    // Do not render an object that needs refinement
    if (needsRefinement.apply(object, mainContext) && !object.isLeaf()) {
      // With ADD refinement the parent stays visible and its children add to it; otherwise only
      // the children are considered.
      if (object.getRefineMode() == RefinementStrategy.ADD) {
        // We want to render both parent and children
        visibleTiles.add(object);
      }
      for (TiledObject<?> child : object.getChildren()) {
        collectVisibleTiles(child, visibleTiles, mainContext);
      }
    } else {
      visibleTiles.add(object);
    }
  }

  private boolean isInView(ILcdBounds tileBounds, RenderContext mainContext) {
    // The horizon test applies only to geodetic world references, and it casts the camera to
    // Camera3D; any other reference counts as in view.
    return !(mainContext.getXYZWorldReference() instanceof ILcdGeodeticReference) ||
           !VisibilityChecker.isHidden((ILcdGeodeticReference) mainContext.getXYZWorldReference(), (Camera3D) mainContext.getCamera(), tileBounds);
  }

  private void scheduleTileLoad(TiledObject<?> object, RenderContext mainContext) {
    if (isTileReady(object, mainContext)) return;

    if (isSynchronous()) {
      loadTile(object);
    } else {
      // Without a Camera3D every tile gets this fixed priority.
      int priority = 3; // default priority when no camera distance is available
      if (mainContext.getCamera() instanceof Camera3D) {
        // If there is a camera available, prioritize by distance
        ILcdBounds worldBounds = object.getBounds2((ILcdModelReference) mainContext.getXYZWorldReference());
        Point3D cameraPosition = ((Camera3D) (mainContext.getCamera())).getEyePoint();
        // The negated distance is truncated to an int, so nearer tiles get larger values: 120.7
        // gives -120, and 5000 gives -5000.
        priority = -1 * Double.valueOf(CartesianMath.distance3D(worldBounds.getCenter(), cameraPosition)).intValue();
      }
      Layer layer = mainContext.getLayer();
      // If the layer itself is synchronous, load the tile directly
      if (layer instanceof TileLayer && ((TileLayer) layer).isSynchronous()) {
        loadTile(object);
      } else {
        // HTTP tiles use the multi-threaded executor, and all other tile sources use the
        // sequential one.
        TaskExecutor<TiledObject> executor = object.getRefinementType() == TileSource.HTTP ? parallelExecutor : sequentialExecutor;
        executor.schedule(object, () -> loadTile(object), t -> true);
        executor.setPriority(object, priority);
      }
    }
  }

  private void loadTile(TiledObject<?> object) {
    try {
      // Nothing is loaded while the layer is shown in no view.
      if (getLayer().getCurrentViews().isEmpty()) {
        return;
      }
      ViewContext context = ViewContext.create(getLayer(), getView());

      // Rechecked because the tile may have become cached between scheduling and running.
      if (!isTileReady(object, context)) {
        List<TiledItem> items = object.getContents();
        // The cost charged to the cache is the sum of the items' getTimestamp values plus the
        // bytes of all non-null textures.
        long size = items.stream().mapToLong(TiledItem::getTimestamp).sum();
        List<?> renderables = items.stream()
                                  .map(TiledItem::getValue)
                                  .map(v -> toRenderable(context, v))
                                  .collect(toList());

        long textureSize = renderables.stream()
                                      .filter(r -> r instanceof TexturedGeometry)
                                      .map(tg -> ((TexturedGeometry) tg).getTextures())
                                      .map(Map::values)
                                      .flatMap(faceTextures -> faceTextures.stream().filter(Objects::nonNull))
                                      .mapToLong(Texture::getSizeInBytes)
                                      .sum();

        for (Object renderable : renderables) {
          paintListener.prepare(renderable, context);
        }

        // The combined cost is narrowed to int here, and a true result from putLayer triggers the
        // warning.
        if (tileCache.putLayer(object, context, renderables, (int) (size + textureSize))) {
          LOG.warn("The level of detail for the 3D tile model(s) is too high.\n" +
                   "Please lower the quality factor, increase the maximum heap size or " +
                   "increase the cache size with the system property " + MAX_CACHE_SIZE_PROPERTY + "."
          );
        }
      }
    } catch (Exception e) {
      // Errors are logged only while the view still has services.
      if (getView().getServices() != null) {
        LOG.error("Error while updating paint groups for layer " + getLayer(), e);
      }
    } finally {
      // Runs in finally so failed loads also trigger a repaint; the flag collapses many completed
      // loads into one invalidate.
      if (!isSynchronous()) {
        synchronized (lock) {
          if (!invalidatePending) {
            invalidatePending = true;
            invalidate();
          }
        }
      }
    }
  }

  private Object toRenderable(ViewContext context, Object object) {
    if (object instanceof Geometry3D) {
      Geometry3D geom;
      // Instanced meshes are wrapped so they can be handled as a Geometry3D.
      if (object instanceof InstancedMesh) {
        geom = new InstancedTileGeometry((InstancedMesh) object);
      } else {
        geom = (Geometry3D) object;
      }

      Map<Primitive, Texture> textures = new IdentityHashMap<>();
      for (int i = 0; i < geom.getPrimitiveCount(); i++) {
        Primitive primitive = geom.getPrimitive(i);
        String textureName = primitive.getTextureName();
        if (textureName != null) {
          // The key is prefixed with the model's identity hash, so texture names are separated per
          // model.
          String key = System.identityHashCode(context.getLayer().getModel()) + textureName;
          Texture texture;
          synchronized (textureCache) {
            texture = textureCache.get(key);
          }
          if (texture == null) {
            // First, try to get the texture directly
            try {
              // A RuntimeException from getTexture is treated the same as having no texture.
              texture = (Texture) primitive.getTexture();
            } catch (RuntimeException ignored) {
            }
            if (texture == null) {
              // No texture delivered, so let the TextureDecoder decode the texture
              try (InputStream is = primitive.openTextureStream(inputStreamFactory)) {
                // The decoder is chosen from the key alone.
                if (compressedTextureDecoder.canDecode(key)) {
                  texture = compressedTextureDecoder.decode(key, is, true);
                } else {
                  texture = textureDecoder.decode(key, is, true);
                }

                synchronized (textureCache) {
                  textureCache.put(key, texture);
                }
              } catch (IOException ex) {
                // After a failed decode the texture stays null, and the primitive is still mapped
                // to null below.
                LOG.warn("Texture decoder failed to decode [" + key + "]: " + ex.getMessage());
              }
            }
          }
          textures.put(primitive, texture);
        }
      }
      return new TexturedGeometry(geom, textures);
    } else if (object instanceof Mesh) {
      // Mesh objects are wrapped without textures
      return new TexturedGeometry((Mesh) object, null);
    } else {
      return object;
    }
  }

  private boolean isSynchronous() {
    return getLayer().isSynchronous();
  }

  @Override
  protected void clearInvalidatePending() {
    synchronized (lock) {
      invalidatePending = false;
    }
  }

  /**
   * Resolves the tiles to render. A tile that does not use the ADD refinement is dropped
   * when one of its ancestors is rendered as well.
   */
  private List<TiledObject<?>> resolveTiles(List<TiledObject<?>> objectsToRender, RenderContext mainContext) {
    TileCollection<TiledObject<?>> tilesToRender = new TileCollection<>();
    for (TiledObject<?> object : objectsToRender) {
      tilesToRender.addAll(resolveTile(object, mainContext));

    }

    // Remove any non-ADD tile from the render list whose ancestor is also being rendered
    new ArrayList<>(tilesToRender).forEach(tile -> {

      if (tile.getRefineMode() == RefinementStrategy.ADD) {
        // Tiles with ADD refinement are kept
        return;
      }

      if (getAncestors(tile).stream().anyMatch(tilesToRender::contains)) {
        // Ancestor will be rendered, so don't render this tile (REPLACE)
        tilesToRender.remove(tile);
      }
    });
    return new ArrayList<>(tilesToRender);
  }

  private List<TiledObject<?>> getAncestors(TiledObject<?> object) {
    // The list holds the parent first and the root last, and it is empty for a root tile.
    List<TiledObject<?>> ancestors = new ArrayList<>();
    addAncestors(object, ancestors);
    return ancestors;
  }

  private void addAncestors(TiledObject<?> object, List<TiledObject<?>> ancestors) {
    if (object != null && object.getParent() != null) {
      ancestors.add(object.getParent());
      addAncestors(object.getParent(), ancestors);
    }
  }

  private boolean isTileReady(TiledObject<?> object, RenderContext mainContext) {
    return tileCache.containsLayer(object, mainContext.getXYZWorldReference());
  }

  private List<? extends TiledObject<?>> resolveTile(TiledObject<?> object, RenderContext mainContext) {
    if (isTileReady(object, mainContext)) {
      // tile is displayable, return this object.
      return singletonList(object);

    } else {
      // tile is not loaded yet, use a loaded ancestor or the previously selected descendants

      // Not all details are painted yet
      detailComplete = false;

      // Try a (displayable) parent
      TiledObject<?> renderableAncestor = findRenderableAncestor(object.getParent(), mainContext);
      // When no usable ancestor exists, the tiles selected in the previous pass below this one are
      // shown instead; for example, after zooming out, the children stay visible until the parent
      // loads. The list is empty if there are none.
      if (renderableAncestor == null) {
        // Fall back to the previously selected tiles below this tile
        return getDependentTiles(object);
      }
      return singletonList(renderableAncestor);
    }
  }

  private TiledObject<?> findRenderableAncestor(TiledObject<?> parent, RenderContext mainContext) {
    // The search gives up at the first ancestor that appears in a previous pass's ancestor chain,
    // so resolveTile falls back to the earlier selections under the requested tile instead of a
    // coarser ancestor.
    if (parent == null || isReferenced(parent)) {
      return null;
    }

    if (isTileReady(parent, mainContext)) {
      return parent;
    }
    return findRenderableAncestor(parent.getParent(), mainContext);
  }

  /**
   * A linear scan over all recorded chains, so its cost grows with the number of selected tiles
   * times the tree depth.
   */
  private boolean isReferenced(TiledObject<?> object) {
    synchronized (selectedTileParents) {
      for (List<TiledObject<?>> parents : selectedTileParents.values()) {
        if (parents.contains(object)) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Returns the previous pass's selected tiles whose ancestor chain contains the object, that is,
   * its selected descendants.
   */
  private List<TiledObject<?>> getDependentTiles(TiledObject<?> object) {
    List<TiledObject<?>> descendants = new ArrayList<>();
    synchronized (selectedTileParents) {
      for (Map.Entry<TiledObject<?>, List<TiledObject<?>>> tiles : selectedTileParents.entrySet()) {
        if (tiles.getValue().contains(object)) {
          descendants.add(tiles.getKey());
        }
      }
    }
    return descendants;
  }
}
