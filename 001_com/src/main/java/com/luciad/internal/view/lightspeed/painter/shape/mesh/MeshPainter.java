/*
 * Holds 3D meshes for painting in a two-level map. The first key is the style target provider that
 * produced the meshes, or null when the object is itself a mesh, and the second key is the object
 * they belong to. addObject fills the map, and contains and isEmpty read it. Bounds and touch
 * queries union an object's mesh bounds and move them into world coordinates through a
 * transformation chosen per provider. createLocationInfo builds a per-provider set of objects that
 * removeObject later consumes, while removeObjects and release prune entries directly.
 */
package com.luciad.internal.view.lightspeed.painter.shape.mesh;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.util.TLin2DMap;
import com.luciad.internal.util.TLinIdentity2DHashMap;
import com.luciad.internal.view.lightspeed.painter.mesh.TLin3DMeshPainterSupport;
import com.luciad.internal.view.lightspeed.painter.shape.ObjectSets;
import com.luciad.internal.view.lightspeed.painter.shape.ShapeAccuracy;
import com.luciad.internal.view.lightspeed.painter.shape.ShapeResource;
import com.luciad.internal.view.lightspeed.painter.shape.ShapeVertexArray;
import com.luciad.internal.view.lightspeed.painter.shape.TouchInfoFactory;
import com.luciad.internal.view.lightspeed.layer.query.QueryPoint;
import com.luciad.internal.view.lightspeed.util.buffer.BufferMemoryPool;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLsp3DMeshStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lightspeed paintable for 3D meshes, keeping the meshes per style target provider and object.
 */
public class MeshPainter extends ShapeVertexArray implements ILcdCloneable {

  /**
   * Shared by every MeshPainter instance, so the asynchronous mesh creation switched on in each
   * constructor applies to all of them.
   */
  private static final TLin3DMeshPainterSupport meshPainterSupport = new TLin3DMeshPainterSupport();

  private ALspStyle style;
  /**
   * The value is the list of meshes found for that provider and object pair; the provider key is
   * null for objects that are meshes themselves.
   */
  private TLin2DMap<ALspStyleTargetProvider, Object, List<ILcd3DMesh>> meshesByTargetAndObject = new TLinIdentity2DHashMap<>();

  private boolean opaque;
  private boolean dualPass;

  public MeshPainter(TLsp3DMeshStyle aMeshStyle, ShapeAccuracy.Values aAccuracyValues, boolean aDualPass) {
    super(aAccuracyValues);
    this.dualPass = aDualPass;
    this.style = aMeshStyle;
    // Opacity is fixed at construction from the style's transparency flag, and isOpaque reports
    // this stored value.
    this.opaque = !aMeshStyle.isTransparent();
    meshPainterSupport.setAsynchronousMeshCreation(true);
  }

  @Override
  protected boolean contains(Object aObject) {
    // Scans every provider, so an object stored under any provider counts as contained; addObject
    // relies on this to avoid adding an object twice.
    return meshesByTargetAndObject.entrySet().stream().anyMatch(e -> e.getValue().containsKey(aObject));
  }

  @Override
  protected boolean isEmpty() {
    return meshesByTargetAndObject.isEmpty();
  }

  @Override
  protected ShapeVertexArray copy() {
    return copy2();
  }

  public MeshPainter copy2() {
    try {
      // super.clone copies the fields shallowly, so the style and flags are shared; the map is
      // replaced right after so the clone gets its own outer map and later adds or removals on one
      // painter leave the other alone.
      MeshPainter clone = (MeshPainter) super.clone();
      clone.meshesByTargetAndObject = new TLinIdentity2DHashMap<>();
      copyMeshesInto(clone.meshesByTargetAndObject);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Re-inserts every provider, object and mesh-list triple of this painter into the given map.
   */
  private void copyMeshesInto(TLin2DMap<ALspStyleTargetProvider, Object, List<ILcd3DMesh>> aLocationInfos) {
    for (Map.Entry<ALspStyleTargetProvider, Map<Object, List<ILcd3DMesh>>> entry : meshesByTargetAndObject.entrySet()) {
      for (Map.Entry<Object, List<ILcd3DMesh>> entry2 : entry.getValue().entrySet()) {
        aLocationInfos.put(entry.getKey(), entry2.getKey(), entry2.getValue());
      }
    }
  }

  @Override
  protected void removeObjects(Collection<Object> aObjects, Collection<ShapeResource> aToDisposeSFCT) {
    Iterator<Map.Entry<ALspStyleTargetProvider, Map<Object, List<ILcd3DMesh>>>> entryIterator = meshesByTargetAndObject.entrySet().iterator();
    while (entryIterator.hasNext()) {
      Map.Entry<ALspStyleTargetProvider, Map<Object, List<ILcd3DMesh>>> entry = entryIterator.next();
      // Objects are dropped from this provider's entry, and a provider left without objects is
      // removed so that isEmpty turns true once all objects are gone.
      entry.getValue().keySet().removeAll(aObjects);
      if (entry.getValue().isEmpty()) {
        entryIterator.remove();
      }
    }
  }

  @Override
  protected void removeObject(Object aLocationInfo, Collection<ShapeResource> aToDisposeSFCT) {
    @SuppressWarnings("unchecked")
    Map<ALspStyleTargetProvider, Set<Object>> locations = (Map<ALspStyleTargetProvider, Set<Object>>) aLocationInfo;
    Set<Map.Entry<ALspStyleTargetProvider, Map<Object, List<ILcd3DMesh>>>> entries = meshesByTargetAndObject.entrySet();
    for (Map.Entry<ALspStyleTargetProvider, Map<Object, List<ILcd3DMesh>>> entry : entries) {
      Set<Object> objects = locations.get(entry.getKey());
      if (objects != null) {
        entry.getValue().keySet().removeAll(objects);
      }
    }
  }

  @Override
  protected void computeBounds(Object aObject, BufferMemoryPool aBufferMemoryPool, TLspContext aContext, ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // Unions the bounds of the object's meshes, starting from a 3D editable clone of the first
    // mesh's bounds, then converts that union from the provider's model reference to world
    // coordinates into aBoundsSFCT.
    ILcd3DEditableBounds tempBounds = null;
    for (Map.Entry<ALspStyleTargetProvider, Map<Object, List<ILcd3DMesh>>> entry : meshesByTargetAndObject.entrySet()) {
      List<ILcd3DMesh> meshes = entry.getValue().get(aObject);
      if (meshes != null && !meshes.isEmpty()) {
        ILcdModelXYZWorldTransformation transformation = transformationFor(entry.getKey(), aContext);
        for (ILcd3DMesh mesh : meshes) {
          ILcdBounds meshBounds = mesh.getBounds();
          if (tempBounds == null) {
            tempBounds = meshBounds.cloneAs3DEditableBounds();
          } else {
            tempBounds.setTo3DUnion(meshBounds);
          }
        }
        transformation.modelBounds2worldSFCT(tempBounds, aBoundsSFCT);
      } else {
        break;
      }
    }
  }

  @Override
  protected ALspTouchInfo findTouchInfo(QueryPoint aQuery, Object aObject, TLspContext aContext, TLspPaintPass aPass, BufferMemoryPool aBufferMemoryPool, boolean aPaintInView, ILcd3DEditablePoint aWorldPointSFCT) {
    try {
      TLcdXYZBounds bounds = new TLcdXYZBounds();
      // The buffer pool is passed as null because computeBounds does not use it; if computing the
      // bounds throws TLcdNoBoundsException, no touch info is returned.
      computeBounds(aObject, null, aContext, bounds);
      return TouchInfoFactory.createTouchInfo(aQuery, aObject, aContext, aWorldPointSFCT, bounds);
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  /**
   * Clearing the outer key set drops every provider together with all its objects and meshes at
   * once.
   */
  @Override
  protected void release(BufferMemoryPool aMemoryPool) {
    // Clear this class's LocationInfo objects
    meshesByTargetAndObject.keySet().clear();
  }

  @Override
  protected Object createLocationInfo(Collection<Object> aObjects) {
    // For each provider, intersects an identity set of the requested objects with that provider's
    // objects and keeps only non-empty results; for example, objects {a, b} with provider P
    // holding {b, c} give {P: {b}}. Returns null instead of an empty map when no requested object
    // is held.
    Map<ALspStyleTargetProvider, Set<Object>> result = new HashMap<>();
    for (Map.Entry<ALspStyleTargetProvider, Map<Object, List<ILcd3DMesh>>> entry : meshesByTargetAndObject.entrySet()) {
      Set<Object> containedObjects = ObjectSets.createIdentitySet(aObjects);
      containedObjects.retainAll(entry.getValue().keySet());
      if (!containedObjects.isEmpty()) {
        result.put(entry.getKey(), containedObjects);
      }
    }
    return result.isEmpty() ? null : result;
  }

  @Override
  public Collection<ALspStyle> getStyles() {
    // A painter carries exactly one style, the mesh style given at construction.
    return Collections.singleton(style);
  }

  @Override
  public boolean isOpaque() {
    return opaque;
  }

  @Override
  public void dispose(Collection<ShapeResource> aDisposeList) {
    // Nothing needs to be disposed
  }

  /**
   * Two cases add an entry. With no provider, an object that is itself a mesh is stored as its own
   * single mesh under the null key. With a provider, the object's style targets are fetched and
   * only the mesh targets kept, but only if the object is not already held under any provider.
   * Other combinations leave the painter unchanged, and an entry is stored even when no target is
   * a mesh.
   */
  public void addObject(Object aObject, ALspStyleTargetProvider aStyleTargetProvider, TLspContext aContext) {
    List<ILcd3DMesh> meshes = new ArrayList<>();
    if (aStyleTargetProvider == null && aObject instanceof ILcd3DMesh) {
      meshes.add((ILcd3DMesh) aObject);
      meshesByTargetAndObject.put(null, aObject, meshes);
    } else if (aStyleTargetProvider != null && !contains(aObject)) {
      List<Object> object = new ArrayList<>();
      aStyleTargetProvider.getStyleTargetsSFCT(aObject, aContext, object);
      object.stream().
          filter(o -> o instanceof ILcd3DMesh).
          map(ILcd3DMesh.class::cast).
          forEach(meshes::add);
      meshesByTargetAndObject.put(aStyleTargetProvider, aObject, meshes);
    }
  }

  private static ILcdModelXYZWorldTransformation transformationFor(ALspStyleTargetProvider aStyleTargetProvider, TLspContext aContext) {
    // Uses the context's model-to-world transformation unless a provider reports a style target
    // reference that is not the same object as the context's model reference. In that case a new
    // transformation from that reference to the context's world reference is built, because the
    // meshes are expressed in the target reference.
    ILcdModelXYZWorldTransformation transformation = aContext.getModelXYZWorldTransformation();
    if (aStyleTargetProvider != null) {
      ILcdModelReference reference = aStyleTargetProvider.getStyleTargetReference(aContext);
      if (reference != aContext.getModelReference()) {
        TLcdDefaultModelXYZWorldTransformation newTransformation = new TLcdDefaultModelXYZWorldTransformation();
        newTransformation.setModelReference(reference);
        newTransformation.setXYZWorldReference(aContext.getXYZWorldReference());
        transformation = newTransformation;
      }
    }
    return transformation;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Cloning goes through copy2, so clones also get their own mesh map.
    return copy2();
  }
}
