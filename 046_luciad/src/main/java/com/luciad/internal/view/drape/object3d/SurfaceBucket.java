/*
 * Holds, per element, the Mesh3D surfaces painted with one ColorStyle2, grouped by the style
 * target provider that produced them, and draws them all through a single MeshPainter that every
 * instance shares. addTargets fills the provider-to-element-to-meshes map; the removal hooks drop
 * or move elements by key, with collectElement consuming the per-provider key maps that createKey
 * builds. processElement and createLayer turn an element's meshes into world bounds, and
 * createPainter draws every stored mesh in passes that are not draping passes. Copies get their
 * own outer map, so adding or removing elements in a copy leaves the original's map untouched.
 */
package com.luciad.internal.view.drape.object3d;

import com.luciad.format.object3d.Mesh3D;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainStateUtils;
import com.luciad.internal.util.HashMultiKeyMap;
import com.luciad.internal.util.MultiKeyMap;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.geometry.Extent;
import com.luciad.internal.view.mesh.CullFaceState;
import com.luciad.internal.view.mesh.MeshPainter;
import com.luciad.internal.view.paintable.Bucket;
import com.luciad.internal.view.paintable.LayerFactory;
import com.luciad.internal.view.paintable.RenderBufferUtils;
import com.luciad.internal.view.paintable.StrokeModel;
import com.luciad.internal.view.paintable.TessellationParams;
import com.luciad.internal.view.placement.PlacementBatch;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ModelToWorldTransformation;
import com.luciad.transformation.ReferenceModelToWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.render.vertex.RenderParams;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ColorStyle2;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SurfaceBucket
    extends Bucket
    implements ILcdCloneable {

  /**
   * Re-usable painter, shared by all buckets.
   */
  private static final MeshPainter sharedRenderer = new MeshPainter();
  /**
   * Style targets per style target provider and element.
   */
  private MultiKeyMap<ALspStyleTargetProvider, Object, List<Mesh3D>> entriesByStyle =
      new HashMultiKeyMap();
  /**
   * The single ColorStyle2 given at construction; getStyles reports only this style, and every
   * PlacementBatch built in createPainter uses it.
   */
  private ALspStyle style;
  /**
   * Read once from the style in the constructor, so isOpaque keeps the answer from construction
   * time.
   */
  private boolean transparent;
  /**
   * Passed unchanged to drawSortedMeshes for every mesh this bucket paints.
   */
  private boolean depthTested;

  /**
   * Switching the static shared painter to deferred mode here means that constructing any bucket
   * affects the painter used by all of them.
   */
  public SurfaceBucket(ColorStyle2 aColorStyle,
                       TessellationParams aTesselParams,
                       boolean depthTested) {
    super(aTesselParams);
    this.depthTested = depthTested;
    style = aColorStyle;
    transparent = aColorStyle.isTransparent();
    sharedRenderer.setDeferred(true);
  }

  @Override
  protected boolean contains(Object aElement) {
    // Linear scan over every provider group, including the null-provider group that holds bare
    // meshes; true as soon as one inner map has the element as a key.
    return entriesByStyle.entrySet().stream()
                         .anyMatch(e -> e.getValue().containsKey(aElement));
  }

  @Override
  protected boolean isEmpty() {
    return entriesByStyle.isEmpty();
  }

  /**
   * Hands out a separate copy rather than this bucket, so the caller can change the returned
   * bucket's entries freely.
   */
  @Override
  protected Bucket unwrap() {
    return copy();
  }

  /**
   * Object.clone copies the fields shallowly; the copy then gets a new map filled with this
   * bucket's provider, element and mesh-list entries. A clone failure is rethrown unchecked.
   */
  public SurfaceBucket copy() {
    try {
      SurfaceBucket copy = (SurfaceBucket) super.clone();
      copy.entriesByStyle = new HashMultiKeyMap();
      copyEntries(copy.entriesByStyle);
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  private void copyEntries(MultiKeyMap<ALspStyleTargetProvider, Object, List<Mesh3D>> aCopy) {

    for (Map.Entry<ALspStyleTargetProvider, Map<Object, List<Mesh3D>>> entry : entriesByStyle.entrySet()) {
      for (Map.Entry<Object, List<Mesh3D>> targets : entry.getValue().entrySet()) {
        aCopy.put(entry.getKey(), targets.getKey(), targets.getValue());
      }
    }
  }

  /**
   * Moves every entry of the rest elements from this bucket into the parent, keeping the same
   * provider key. The parent must be a SurfaceBucket or the cast fails; the subject collections
   * are not used.
   */
  @Override
  public void assignElements(Bucket aParent, Collection<Object> aRestElements,
                             Collection<StrokeModel> aSubjects, Collection<StrokeModel> aRestSubjects) {

    for (Map.Entry<ALspStyleTargetProvider, Map<Object, List<Mesh3D>>> entry : entriesByStyle.entrySet()) {
      for (Object el : aRestElements) {
        List<Mesh3D> removed = entry.getValue().remove(el);
        if (removed != null) {
          ((SurfaceBucket) aParent).entriesByStyle.put(entry.getKey(), el, removed);
        }
      }
    }
  }

  /**
   * Removes the given elements from every provider group and then drops groups left with no
   * elements.
   */
  @Override
  protected void buildElements(Collection<Object> aElements, Collection<StrokeModel> aRestSubjects) {

    for (Iterator<Map.Entry<ALspStyleTargetProvider, Map<Object, List<Mesh3D>>>> iterator =
         entriesByStyle.entrySet().iterator(); iterator.hasNext(); ) {
      Map.Entry<ALspStyleTargetProvider, Map<Object, List<Mesh3D>>> entry =
          iterator.next();
      entry.getValue().keySet().removeAll(aElements);
      if (entry.getValue().isEmpty()) {
        // Removing through the iterator keeps the loop over the outer entry set valid while groups
        // are dropped.
        iterator.remove();
      }
    }
  }

  @Override
  protected void collectElement(Object aElement, Collection<StrokeModel> aRestSubjects) {
    // The element is expected to be a map from provider to elements, as built by createKey;
    // providers missing from that map keep all their elements.
    Map<ALspStyleTargetProvider, Set<Object>> elementsToRemove = (Map<ALspStyleTargetProvider, Set<Object>>) aElement;
    for (Map.Entry<ALspStyleTargetProvider, Map<Object, List<Mesh3D>>> entries : entriesByStyle.entrySet()) {
      Set<Object> objects = elementsToRemove.get(entries.getKey());
      if (objects != null) {
        entries.getValue().keySet().removeAll(objects);
      }
    }
  }

  @Override
  protected void processElement(Object aElement, BufferAllocator aAllocator, TLspContext aViewRef,
                                ILcd3DEditableBounds aResult) throws TLcdNoBoundsException {
    // Bounds are accumulated over all style target providers.
    ILcd3DEditableBounds result = null;
    // result is not reset between providers, so each transformBounds call converts the union of
    // this element's meshes from every provider seen so far. For example, with providers A and B
    // each holding one mesh, the second call transforms the A and B bounds together. If no
    // provider holds the element, aResult is not written.
    for (Map.Entry<ALspStyleTargetProvider, Map<Object, List<Mesh3D>>> subEntry : entriesByStyle.entrySet()) {
      List<Mesh3D> o = subEntry.getValue().get(aElement);
      if (o == null || o.isEmpty()) {
        continue;
      }
      // Each provider may have its own model reference, so the transformation is resolved per
      // provider group.
      ModelToWorldTransformation targetTransformation =
          resolveStyleTransform(subEntry.getKey(), aViewRef);
      for (Mesh3D el : o) {
        ILcdBounds elbounds = el.getBounds();
        if (result == null) {
          result = elbounds.cloneAs3DEditableBounds();
        } else {
          result.include(elbounds);
        }
      }
      // Writes world bounds into aResult using this provider's model-to-world transformation.
      targetTransformation.transformBounds(result, aResult);
    }
  }

  @Override
  protected TouchHit createLayer(Extent aLayerExtent, Object aLabel,
                                 TLspContext fViewRef, TLspPaintPass aKey, BufferAllocator aTransformableBuffer,
                                 boolean aAntialiased, ILcd3DEditablePoint aMovable) {
    try {
      // processElement ignores its allocator, so null is passed. If no bounds can be derived, no
      // layer is built and null is returned.
      TLcdXYZBounds bounds = new TLcdXYZBounds();
      processElement(aLabel, null, fViewRef, bounds);
      return LayerFactory.createEllipsoidLayer(aLayerExtent, aLabel, fViewRef, aMovable, bounds);
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  @Override
  protected void prepare(BufferAllocator fBufferAllocator) {
    // Clears the outer key set of the mesh map before a rebuild; the allocator is not used.
    entriesByStyle.keySet().clear();
  }

  @Override
  protected Object createKey(Collection<Object> aCollection) {
    // Collect, per style target provider, the given elements that this bucket holds.
    Map<ALspStyleTargetProvider, Set<Object>> result = new HashMap<>();
    for (Map.Entry<ALspStyleTargetProvider, Map<Object, List<Mesh3D>>> entry : entriesByStyle.entrySet()) {
      // A fresh set is built from the collection for each provider because retainAll changes it in
      // place.
      Set<Object> set = RenderBufferUtils.toSet(aCollection);
      set.retainAll(entry.getValue().keySet());
      if (!set.isEmpty()) {
        result.put(entry.getKey(), set);
      }
    }
    // null signals that this bucket holds none of the given elements; otherwise the map lists only
    // the providers that share at least one element.
    return result.isEmpty() ? null : result;
  }

  @Override
  public Collection<ALspStyle> getStyles() {
    return Collections.singleton(style);
  }

  @Override
  public boolean isOpaque() {
    return !transparent;
  }

  @Override
  public boolean isCompatible(TLspPaintPass aKey) {
    // Every pass except a draping pass is accepted, which matches the early return in
    // createPainter.
    return aKey.getPaintDraping() != PaintDraping.DRAPING;
  }

  @Override
  public TLspPaintProgress createPainter(RenderParams aTarget, TLspPaintPass aClassId,
                                     boolean aForLabels, TLspContext aViewRef, ILcdGLDrawable aPaintContext) {
    // Draping passes finish at once without touching GL state.
    if (aClassId.getPaintPhase().getPaintDraping().equals(PaintDraping.DRAPING)) {
      // This bucket doesn't do any drape painting.
      return TLspPaintProgress.COMPLETE;
    }

    ILcdGL gl = aPaintContext.getGL();
    // A 3D view is detected by its view-to-world transformation being ViewProjections; only then
    // is depth testing turned on around the draw loop and off again afterwards.
    boolean is3D = aViewRef.getViewXYZWorldTransformation() instanceof ViewProjections;
    if (is3D) {
      gl.glEnable(2929); // depth test
    }
    // Gather the paint states of each mesh being painted
    List<TLspPaintProgress> progresses = new ArrayList<>();
    for (Map.Entry<ALspStyleTargetProvider, Map<Object, List<Mesh3D>>> subEntry : entriesByStyle.entrySet()) {
      ModelToWorldTransformation targetTransformation =
          resolveStyleTransform(subEntry.getKey(), aViewRef);
      for (List<Mesh3D> entryList : subEntry.getValue().values()) {
        for (Mesh3D object3d : entryList) {
          ArrayList geos = new ArrayList<>();
          // A new batch is built for each mesh, carrying the provider's transformation so that
          // meshes from a different model reference are placed in the view's world reference.
          PlacementBatch batch =
              new PlacementBatch(aViewRef.getLayer(), aViewRef.getView(), style, null, geos,
                                  targetTransformation);
          sharedRenderer.prepareBatch(batch, object3d, null);
          // A CullFaceState is created for each mesh and restored right after that mesh is drawn,
          // so culling settings do not carry over from one mesh to the next.
          CullFaceState cullFaceState = new CullFaceState(aPaintContext);
          progresses
              .add(sharedRenderer.drawSortedMeshes(aClassId, batch, aPaintContext, geos, cullFaceState,
                                                    false, depthTested));
          cullFaceState.restoreCullFace(aPaintContext);
        }
      }
    }
    if (is3D) {
      gl.glDisable(2929); // depth test
    }
    // Combines the progress of every drawn mesh; if the merge yields null, for instance when
    // nothing was drawn, the bucket reports COMPLETE.
    TLspPaintProgress result = TerrainStateUtils.mergeAll(progresses);
    return result == null ? TLspPaintProgress.COMPLETE : result;
  }

  @Override
  public void updateSubjects(Collection<StrokeModel> aElements) {
    // ignore
  }

  /**
   * A null provider with a Mesh3D element stores that mesh on its own under the null key. A
   * non-null provider stores the Mesh3D style targets it reports for the element. Any other
   * combination adds nothing.
   */
  public void addTargets(Object aElement, ALspStyleTargetProvider aTargetProvider, TLspContext aViewRef) {
    List<Mesh3D> entries = new ArrayList<>();
    if (aTargetProvider == null && aElement instanceof Mesh3D) {
      entries.add((Mesh3D) aElement);
      entriesByStyle.put(null, aElement, entries);
    } else if (aTargetProvider != null && !contains(aElement)) {
      List<Object> styleTargets = new ArrayList<>();
      aTargetProvider.getStyleTargetsSFCT(aElement, aViewRef, styleTargets);
      // Targets that are not Mesh3D are dropped; the element is still stored even when its list
      // ends up empty, and processElement skips such lists.
      styleTargets.stream()
                  .filter(target -> target instanceof Mesh3D)
                  .map(target -> (Mesh3D) target)
                  .forEach(entries::add);
      entriesByStyle.put(aTargetProvider, aElement, entries);
    }
  }

  /**
   * Uses the view's model-to-world transformation unless the provider's style target reference is
   * a different object, compared by identity, from the view's model reference. In that case a new
   * transformation from that reference to the view's world reference is built on every call.
   */
  private static ModelToWorldTransformation resolveStyleTransform(ALspStyleTargetProvider aStyleProvider, TLspContext aViewRef) {
    ModelToWorldTransformation toWorld = aViewRef.getModelXYZWorldTransformation();
    if (aStyleProvider != null) {
      ILcdModelReference styleRef = aStyleProvider.getStyleTargetReference(aViewRef);
      if (styleRef != aViewRef.getModelReference()) {
        ReferenceModelToWorldTransformation customToWorld = new ReferenceModelToWorldTransformation();
        customToWorld.setModelReference(styleRef);
        customToWorld.setXYZWorldReference(aViewRef.getXYZWorldReference());
        toWorld = customToWorld;
      }
    }
    return toWorld;
  }

  /**
   * Delegates to copy, so a clone also gets its own mesh map.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

}
