/*
 * Bucket that stores point-like domain objects and paints each one with every Icon3DStyle in its
 * style list. Objects are kept in a two-level map from style target provider to domain object to
 * the DrawStyle that lists the object's ScaledLocations. put fills this map; assignElements,
 * buildElements, collectElement and prepare move or remove entries; createKey builds the
 * per-target object sets that collectElement later consumes. createPainter culls each location
 * against the view frustum, groups placement batches per style and hands them to a MeshPainter
 * shared by every bucket. processElement computes the same placement bounds for a single object,
 * which createLayer uses for hit testing.
 */
package com.luciad.internal.view.placement;

import com.luciad.internal.util.HashTwoLevelMap;
import com.luciad.internal.util.TwoLevelMap;
import com.luciad.internal.view.mesh.CullFaceState;
import com.luciad.internal.view.mesh.MeshPainter;
import com.luciad.internal.view.mesh.Move3DTransformer;
import com.luciad.internal.view.mesh.TextureManager;
import com.luciad.internal.view.paintable.Bucket;
import com.luciad.internal.view.paintable.LayerFactory;
import com.luciad.internal.view.paintable.RenderBufferUtils;
import com.luciad.internal.view.paintable.StrokeModel;
import com.luciad.internal.view.paintable.TessellationParams;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.geometry.Extent;
import com.luciad.internal.view.style.StyleDescriptor;
import com.luciad.shape.BoundedShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.Shapes;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintStereo;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.paint.vertex.VertexLayer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.Icon3DStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector4d;

/**
 * {@link Bucket} that paints the domain objects it holds with one or more {@link Icon3DStyle}s.
 * For every style target it keeps the {@link DrawStyle} of each domain object.
 */
public class PointBucket extends Bucket implements ILcdCloneable {
  /**
   * Static, so one painter and its texture manager are shared by all PointBucket instances.
   */
  private static MeshPainter renderer = new MeshPainter(new TextureManager(), new Move3DTransformer());
  private List<Icon3DStyle> styles;
  /**
   * Outer key is the style target provider, inner key the domain object; a bucket can hold the
   * same object under several targets.
   */
  private TwoLevelMap<ALspStyleTargetProvider, Object, DrawStyle> entries = createEntryMap();
  /**
   * True when at least one style is transparent; isOpaque reports its negation.
   */
  private boolean hasTransparent;
  private boolean sortByDepth;

  public PointBucket(List<Icon3DStyle> styles, TessellationParams tessellationParams, boolean sortByDepth) {
    super(tessellationParams);
    // Sets the mode on the shared renderer, so it affects every bucket, not only this one.
    renderer.setSinglePass(false);
    this.styles = styles;
    this.hasTransparent = false;
    this.sortByDepth = sortByDepth;

    //If one or more styles are transparent, we need to draw the objects in this bucket
    //in the transparent pass.
    for (Icon3DStyle style : styles) {
      // One transparent style is enough, so the scan stops at the first.
      if (style.isTransparent()) {
        hasTransparent = true;
        break;
      }
    }
  }

  private static TwoLevelMap<ALspStyleTargetProvider, Object, DrawStyle> createEntryMap() {
    return new HashTwoLevelMap<ALspStyleTargetProvider, Object, DrawStyle>();
  }

  @Override
  protected boolean contains(Object object) {
    // Scans every style target, so the cost grows with the number of targets.
    for (Entry<ALspStyleTargetProvider, Map<Object, DrawStyle>> entry : entries.entrySet()) {
      if (entry.getValue().containsKey(object)) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean isEmpty() {
    return entries.isEmpty();
  }

  @Override
  protected Bucket unwrap() {
    // Returns an independent copy instead of this bucket.
    return copy();
  }

  public PointBucket copy() {
    try {
      // The shallow clone would still point at this bucket's map, so the next two steps give the
      // clone its own map filled with the same DrawStyle objects.
      PointBucket clone = (PointBucket) super.clone();
      clone.entries = createEntryMap();
      copyEntriesInto(clone.entries);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  private void copyEntriesInto(TwoLevelMap<ALspStyleTargetProvider, Object, DrawStyle> target) {
    for (Entry<ALspStyleTargetProvider, Map<Object, DrawStyle>> entry : entries.entrySet()) {
      for (Entry<Object, DrawStyle> innerEntry : entry.getValue().entrySet()) {
        target.putEntry(entry.getKey(), innerEntry.getKey(), innerEntry.getValue());
      }
    }
  }

  @Override
  public void assignElements(Bucket bucket, Collection<Object> elements, Collection<StrokeModel> done, Collection<StrokeModel> sizeChanged) {
    // Moves each listed element that this bucket holds, per style target, into the given bucket,
    // which must be a PointBucket or the cast fails. Inner maps left empty stay in this bucket.
    for (Entry<ALspStyleTargetProvider, Map<Object, DrawStyle>> entry : entries.entrySet()) {
      for (Object element : elements) {
        DrawStyle items = entry.getValue().remove(element);
        // Only elements held by this bucket are moved to the other bucket.
        if (items != null) {
          ((PointBucket) bucket).entries.putEntry(entry.getKey(), element, items);
        }
      }
    }
  }

  @Override
  protected void buildElements(Collection<Object> elements, Collection<StrokeModel> done) {
    //Remove the elements and drop the style targets that no longer have any elements.
    Iterator<Entry<ALspStyleTargetProvider, Map<Object, DrawStyle>>> entryIterator = entries.entrySet().iterator();
    // Unlike assignElements and collectElement, this drops any style target whose object map
    // becomes empty.
    while (entryIterator.hasNext()) {
      Entry<ALspStyleTargetProvider, Map<Object, DrawStyle>> entry = entryIterator.next();
      entry.getValue().keySet().removeAll(elements);
      if (entry.getValue().isEmpty()) {
        entryIterator.remove();
      }
    }
  }

  @Override
  protected void collectElement(Object key, Collection<StrokeModel> collection) {
    // The key is the map built by createKey: style target to the set of objects held under it.
    Map<ALspStyleTargetProvider, Set<Object>> map = (Map<ALspStyleTargetProvider, Set<Object>>) key;

    for (Entry<ALspStyleTargetProvider, Map<Object, DrawStyle>> entry : entries.entrySet()) {
      Set<Object> objects = map.get(entry.getKey());
      if (objects != null) {
        // Removes only the listed objects; inner maps that become empty are not dropped here.
        entry.getValue().keySet().removeAll(objects);
      }
    }
  }

  @Override
  public boolean isCompatible(TLspPaintPass representationKey) {
    //only non-draping representations are supported
    return representationKey.getPaintDraping() != PaintDraping.DRAPING;
  }

  @Override
  public TLspPaintProgress createPainter(VertexLayer vertexLayer, TLspPaintPass representationKey, boolean depthTest, TLspContext layerViewRef, ILcdGLDrawable paintContext) {
    TLspPaintProgress result = null;
    // Returns null without painting for a draping pass.
    if (!isCompatible(representationKey)) {
      return result;
    }
    ILcdGL gl = paintContext.getGL();
    int[] tmpStateVal = new int[1];
    //Backface culling state backup.
    gl.glGetIntegerv(2885, tmpStateVal); // GL_CULL_FACE_MODE
    int cullFaceBefore = tmpStateVal[0];
    gl.glGetIntegerv(2886, tmpStateVal); // GL_FRONT_FACE
    int frontFaceBefore = tmpStateVal[0];

    //Backface culling setup.
    gl.glCullFace(1029); // GL_BACK
    gl.glFrontFace(2305); // GL_CCW

    // Depth testing is enabled only for ViewProjections transformations and disabled again after
    // painting.
    boolean perspectiveMode = layerViewRef.getViewXYZWorldTransformation() instanceof ViewProjections;
    if (perspectiveMode) {
      gl.glEnable(2929); // GL_DEPTH_TEST
    }
    CullFaceState cullFaceState = new CullFaceState(paintContext);

    //Iterate over all draw styles.
    for (Entry<ALspStyleTargetProvider, Map<Object, DrawStyle>> entry : entries.entrySet()) {
      // The origin is the bounds location of whichever object the inner map yields first; it stays
      // null if that object is not a BoundedShape.
      ILcdPoint origin = null;
      Iterator<Object> iterator = entry.getValue().keySet().iterator();
      if (iterator.hasNext()) {
        ILcdShape element = Shapes.fromDomainObject(iterator.next());
        if (element instanceof BoundedShape) {
          origin = ((BoundedShape) element).getBounds().getLocation();
        }
      }

      //Gather the PlacementBatches per style.
      Map<Icon3DStyle, List<PlacementBatch>> batches = new HashMap<Icon3DStyle, List<PlacementBatch>>();
      // Reused across every location and style of this target; addBoundsCorners resets it from the
      // first corner each time.
      TLcdXYZBounds objectBounds = new TLcdXYZBounds();

      for (DrawStyle drawStyle : entry.getValue().values()) {
        // Null draw styles are allowed in the map and are skipped.
        if (drawStyle == null) {
          continue;
        }
        for (ScaledLocation item : drawStyle.items) {
          for (Icon3DStyle style : styles) {
            // Only styles that are StyleDescriptors are placed pixel-aligned.
            boolean pixelAligned = style instanceof StyleDescriptor;
            PlacementMatrix placementMatrix = new PlacementMatrix(item, layerViewRef, style, origin, pixelAligned);

            //Uses the bounds to skip the ones that are not visible
            ALspViewXYZWorldTransformation renderParams = layerViewRef.getView().getViewXYZWorldTransformation();
            // In a stereo pass on a 3D transformation, culling and origin use the transformation
            // of the current eye.
            if (representationKey.getPaintPhase().getPaintStereo() != PaintStereo.NON_STEREO && renderParams instanceof TLspViewXYZWorldTransformation3D) {
              renderParams = ((TLspViewXYZWorldTransformation3D) renderParams).getStereoTransformation(representationKey.getPaintPhase().getPaintStereo());
            }
            try {
              // Locations whose icon bounds lie outside the frustum, or whose icon has no bounds,
              // are skipped and never batched.
              addBoundsCorners(style, placementMatrix.matrix, placementMatrix.getOrigin(), objectBounds);
              if (!renderParams.getFrustum().isBoundsVisible(objectBounds)) {
                continue;
              }
            } catch (TLcdNoBoundsException e) {
              continue;
            }

            objectBounds.setDefined(false);

            List<PlacementBatch> placementBatchList = batches.get(style);
            if (placementBatchList == null) {
              placementBatchList = new ArrayList<PlacementBatch>();
              batches.put(style, placementBatchList);
            }

            ILcdPoint placementOrigin;
            // Render params that are not TLspViewXYZWorldTransformation3D must be ViewProjections, or
            // the cast fails.
            if (renderParams instanceof TLspViewXYZWorldTransformation3D) {
              placementOrigin = ((TLspViewXYZWorldTransformation3D) renderParams).getEyePoint();
            } else {
              placementOrigin = ((ViewProjections) renderParams).getWorldOrigin();
            }

            // The local origin is applied around the paint call and restored straight after, so
            // each icon paints relative to the eye point or world origin.
            renderParams.applyLocalOrigin(paintContext, placementOrigin);
            PlacementBatch batch = new PlacementBatch(layerViewRef.getLayer(),
                                                      layerViewRef.getView(),
                                                      style,
                                                      placementMatrix,
                                                      placementBatchList);
            // The icon adds its meshes to the batch, which is linked to the per-style list
            // gathered above.
            style.getIcon().paint(placementMatrix, paintContext, representationKey, batch);

            renderParams.restoreLocalOrigin(paintContext);
          }
        }
      }

      // Each style's batches are drawn as one sorted list; result keeps only the progress of the
      // last draw, or null when nothing was drawn.
      for (Icon3DStyle style : batches.keySet()) {
        List<PlacementBatch> list = batches.get(style);
        result = renderer.drawSortedMeshes(representationKey, layerViewRef, paintContext, list, cullFaceState, true, sortByDepth);
      }
    }
    // Restores the depth, culling and front-face state in the reverse order of setup.
    if (perspectiveMode) {
      gl.glDisable(2929); // GL_DEPTH_TEST
    }
    //Restore the backface culling.
    cullFaceState.restoreCullFace(paintContext);
    gl.glCullFace(cullFaceBefore);
    gl.glFrontFace(frontFaceBefore);
    return result;
  }

  @Override
  protected void processElement(Object element, BufferAllocator allocator, TLspContext layerViewRef, ILcd3DEditableBounds bounds) throws TLcdNoBoundsException {
    // Sets the given bounds to the union of the placement bounds of every location and style the
    // element has under any target. The bounds are left untouched if the element is held nowhere.
    TLcdXYZBounds objectBounds = new TLcdXYZBounds();
    boolean first = true;
    for (Entry<ALspStyleTargetProvider, Map<Object, DrawStyle>> entry : entries.entrySet()) {
      DrawStyle draw_entries = entry.getValue().get(element);
      if (draw_entries == null) {
        continue;
      }
      for (ScaledLocation item : draw_entries.items) {
        for (Icon3DStyle style : styles) {
          // The origin is the location's base point in world coordinates.
          TLcdXYZPoint temp = new TLcdXYZPoint();

          try {
            layerViewRef.getModelXYZWorldTransformation().transform(item.getBasePoint(), temp);
          } catch (TLcdOutOfBoundsException ex) {
            // A base point outside the model-to-world domain gives a null origin, which
            // PlacementMatrix receives as is.
            temp = null;
          }

          PlacementMatrix placementMatrix = new PlacementMatrix(item, layerViewRef, style, temp, style instanceof StyleDescriptor);
          addBoundsCorners(style, placementMatrix.matrix, placementMatrix.getOrigin(), objectBounds);

          // The first box replaces the incoming bounds, so stale values do not leak into the
          // union; later boxes are merged in.
          if (first) {
            first = false;
            bounds.move3D(objectBounds.getLocation());
            bounds.setWidth(objectBounds.getWidth());
            bounds.setHeight(objectBounds.getHeight());
            bounds.setDepth(objectBounds.getDepth());
          } else {
            bounds.includeBounds(objectBounds);
          }
        }
      }
    }
  }

  // Sets the bounds to the eight corners of the style's icon bounds, transformed by the matrix and moved by the origin.
  private void addBoundsCorners(Icon3DStyle style, Matrix4d pixelMatrix, ILcdPoint origin, ILcd3DEditableBounds bound) throws TLcdNoBoundsException {
    // Throws TLcdNoBoundsException when the icon has no bounds; callers skip the location or
    // report no hit.
    ILcdBounds original = style.getIcon().getBounds();
    Vector4d point = new Vector4d();

    double ox = original.getLocation().getX();
    double oy = original.getLocation().getY();
    double oz = original.getLocation().getZ();
    double w = original.getWidth();
    double h = original.getHeight();
    double d = original.getDepth();

    for (int i = 0; i < 2; ++i) {
      for (int j = 0; j < 2; ++j) {
        for (int k = 0; k < 2; ++k) {
          // For example, icon bounds at (0,0,0) sized 2×3×0, an identity matrix and an origin of
          // (10,20,0) give corners spanning x 10..12 and y 20..23, so the bounds become (10,20,0)
          // with width 2, height 3 and depth 0.
          point.set(ox + i * w, oy + j * h, oz + k * d, 1);

          pixelMatrix.transform(point);

          point.x += origin.getX();
          point.y += origin.getY();
          point.z += origin.getZ();

          // The first corner resets the bounds to a point, so earlier contents are discarded; the
          // other seven are included.
          if (i + j + k == 0) {
            bound.move3D(point.x, point.y, point.z);
            bound.setWidth(0.0);
            bound.setHeight(0.0);
            bound.setDepth(0.0);
          } else {
            bound.includePoint(point.x, point.y, point.z);
          }
        }
      }
    }
  }

  @Override
  protected TouchHit createLayer(Extent layer, Object domainObjectContext, TLspContext originViewReference, TLspPaintPass styleKey, BufferAllocator deGlBuffer,
                                 boolean transparentPass, ILcd3DEditablePoint objectReference) {
    //The selection uses the bounds of the element; if these cannot be computed, there is no hit.
    try {
      TLcdXYZBounds bounds = new TLcdXYZBounds();
      // The allocator is not used by processElement, so null is passed.
      processElement(domainObjectContext, null, originViewReference, bounds);
      return LayerFactory.createEllipsoidLayer(layer, domainObjectContext, originViewReference, objectReference, bounds);
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  @Override
  protected void prepare(BufferAllocator manager) {
    // Clearing the outer key set empties the whole map.
    entries.keySet().clear();
  }

  @Override
  protected Object createKey(Collection<Object> elements) {
    // For example, elements {a, b, c} with target T1 holding a and c and target T2 holding none
    // give {T1: {a, c}}; T2 is left out.
    Map<ALspStyleTargetProvider, Set<Object>> newKey = new HashMap<ALspStyleTargetProvider, Set<Object>>();
    for (Entry<ALspStyleTargetProvider, Map<Object, DrawStyle>> entry : entries.entrySet()) {
      // A fresh set per target, because retainAll narrows it in place.
      Set<Object> objects = RenderBufferUtils.toSet(elements);
      //Get a set of objects that have styles.
      objects.retainAll(entry.getValue().keySet());
      if (!objects.isEmpty()) {
        newKey.put(entry.getKey(), objects);
      }
    }
    // Null signals that no given element is held under any target.
    return newKey.isEmpty() ? null : newKey;
  }

  @Override
  public Collection<ALspStyle> getStyles() {
    // The double cast reuses the list without copying; Icon3DStyle elements are read as ALspStyle.
    return (Collection<ALspStyle>) (Collection<?>) styles;
  }

  @Override
  public boolean isOpaque() {
    return !hasTransparent;
  }

  @Override
  public void updateSubjects(Collection<StrokeModel> strokes) {
    //Do nothing
  }

  public void put(Object element, ALspStyleTargetProvider styleKey, DrawStyle drawStyle) {
    // Replaces any DrawStyle already stored for this element under the same target.
    entries.putEntry(styleKey, element, drawStyle);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Same as copy, so clones never share the entry map.
    return copy();
  }
}
