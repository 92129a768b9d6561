package com.luciad.internal.view.lightspeed.painter.shape;

import com.luciad.internal.util.TLin2DMap;
import com.luciad.internal.view.lightspeed.layer.query.TouchQuery;
import com.luciad.internal.view.lightspeed.util.buffer.BufferMemoryPool;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base for vertex arrays holding the geometry of a set of objects; the accuracy values are fixed
 * at construction.
 */
public abstract class ShapeVertexArray extends ShapePaintBase {
  private final ShapeAccuracy.AccuracyValues accuracyValues;

  protected ShapeVertexArray(ShapeAccuracy.AccuracyValues aAccuracyValues) {
    accuracyValues = aAccuracyValues;
  }

  public ShapeAccuracy.AccuracyValues getAccuracyValues() {
    return accuracyValues;
  }

  protected abstract boolean contains(Object aObject);

  protected abstract boolean isEmpty();

  protected abstract ShapeVertexArray copy();

  /**
   * Not supported by default; subclasses that allow moving objects between arrays must override
   * this.
   */
  public void transferTo(ShapeVertexArray aDestinationVertexArray, Map<ShapeGeometry.GeometryProvider, Collection<Object>> aObjectsAndProviders, Collection<ShapeGeometry> aSrcToDisposeSFCT, Collection<ShapeGeometry> aDestDisposeSFCT){
    throw new UnsupportedOperationException();
  }

  protected abstract void removeObjects(Collection<Object> aObjects, Collection<ShapeGeometry> aDisposeSFCT);

  protected abstract void removeObject(Object aObject, Collection<ShapeGeometry> aDisposeSFCT);

  protected abstract void computeBounds(Object aObject, BufferMemoryPool aBuffer, TLspContext aContext, ILcd3DEditableBounds aBounds) throws TLcdNoBoundsException;

  protected abstract ALspTouchInfo findTouchInfo(TouchQuery aQuery, Object aObject, TLspContext aContext, TLspPaintPass aPaintPass, BufferMemoryPool aBuffer, boolean aFlag, ILcd3DEditablePoint aPoint);

  protected abstract void release(BufferMemoryPool aBuffer);

  /**
   * Creates an object that tracks the locations that are affected by a given set of objects.
   *
   * @param aObjects The object identities that are of interest.
   *
   * @return An object that tracks the locations that are affected by a given set of objects.
   */
  protected abstract Object createLocationInfo(Collection<Object> aObjects);

  /**
   * Removes the objects of the given collection that belong to the given styler object from the location info object.
   *
   * @param aLocationInfo The object that tracks the location info of objects. This location info gets modified by the
   *                      removal of the objects that are associated with the given styler object.
   * @param aStyleTargetProvider The styler object whose objects must be removed.
   * @param aNewStyles The styles that will be applied after the modification of the set of coordinates is finished.
   * @param aObjectsForStylesSFCT The candidate objects. The objects that are removed from the location info are also
   *                      removed from this collection.
   */
  protected void removeStyleObjects(Object aLocationInfo, ALspStyleTargetProvider aStyleTargetProvider, Collection<ALspStyle> aNewStyles, Collection<Object> aObjectsForStylesSFCT) {
    // Assumes the location info is a map from style target provider to object set, as produced by
    // createLocationInfo.
    Map<ALspStyleTargetProvider, Set<Object>> locations = (Map)aLocationInfo;
    Set<Object> existingObjects = locations.get(aStyleTargetProvider);

    // A provider with no tracked objects leaves both collections unchanged.
    if(existingObjects != null){
      Iterator<Object> objectIt = existingObjects.iterator();

      // An object is dropped from the location info only if it was also present in the candidate
      // collection, so both shrink by the same objects.
      while(objectIt.hasNext()){
        Object object = objectIt.next();
        boolean removed = aObjectsForStylesSFCT.remove(object);
        if(removed){
          objectIt.remove();
        }
      }
    }

  }

  /**
   * <p>
   *   Moves some objects that were styled by this vararr to a different vararr. Does nothing by default.
   * </p>
   * @param aLocationInfo a reference to an object that keeps track of the different locations in this variable array.
   * @param aStyleTargetProvider the styler object that must be moved.
   * @param aNewStyles The styles associated with this styler object
   * @param aDescriptor the style descriptor of the styles
   * @param aToMove some object that keeps track which objects need to be moved to which new variable array
   * @param aObjectsToBeAdded some object that keeps track which objects still need to be added to new variable arrays.
   * @param aObjectsForStyles When the objects that previously were styled by (this part of the)
   *                          styler object are part of some styler object and the style descriptor is correct,
   *                          then those objects should remain in the variable array.
   */
  protected void moveStyleObjects(Object aLocationInfo, ALspStyleTargetProvider aStyleTargetProvider, Collection<ALspStyle> aNewStyles, Object aDescriptor,
                                    TLin2DMap<ShapeVertexArray, Object, TLcdPair<Collection<ALspStyle>, Map<ShapeGeometry.GeometryProvider, Collection<Object>>>> aToMove,
                                    Map<Object, Map<Collection<? extends ALspStyle>, Map<ALspStyleTargetProvider, List<Object>>>> aObjectsToBeAdded,
                                    Collection<Object> aObjectsForStyles) {
  }

  @Override
  public abstract Collection<ALspStyle> getStyles();

  public abstract void dispose(Collection<ShapeGeometry> aObjects);

  /**
   * A plain vertex array is its own single part.
   */
  public Collection<ShapePaintBase> getParts() {
    return Collections.<ShapePaintBase>singletonList(this);
  }
}
