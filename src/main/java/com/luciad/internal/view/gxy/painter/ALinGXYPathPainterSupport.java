package com.luciad.internal.view.gxy.painter;

import com.luciad.internal.transformation.TLinGXYWorldBoundaryUtil;
import com.luciad.internal.transformation.TLinWorldBoundary;
import com.luciad.internal.view.gxy.pathpainter.HotPointGeneralPath;
import com.luciad.internal.view.gxy.pathpainter.TouchablePath;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

/**
 * Support class for painters that paint objects as paths on a view.
 * It provides a basic infrastructure which takes care of computing the general paths of objects,
 * optionally caching the previously computed general paths, and editing objects before
 * their paths are computed.
 * The concrete painters using this class have to implement a number of abstract methods:
 * <ul>
 *     <li><code>isEditable</code></li>
 *     <li><code>edit</code></li>
 *     <li><code>calculateAWTPath</code></li>
 *     <li><code>calculateGeneralPath</code></li>
 *     <li><code>firePropertyChangeEvent</code></li>
 * </ul>
 * When a geometry must be used, retrieveEditedPaths is used to retrieve a geometry and its paths
 * that have been obtained in a consistent way.
 */
public abstract class ALinGXYPathPainterSupport implements ILcdCloneable {

  private Object eventSource;

  private boolean fPaintCache = true;
  // Indicates whether a cached general path should be reused when the scale has not
  // changed more than a factor 2 in each direction. This avoids the performance penalty of
  // an increased number of path points as a result of that change in scale.
  private boolean slidingCache = false;

  public ALinGXYPathPainterSupport(Object aEventSource) {
    eventSource = aEventSource;
  }

  public void setEventSource(Object aEventSource) {
    eventSource = aEventSource;
  }

  /**
   * Indicates if the painter can cache its paths.
   * The painter stores internally the computed path, so that this work has only to be performed
   * once.
   * @param aPaintCache if true the painter can cache its paths.
   */
  public void setPaintCache(boolean aPaintCache) {
    // An event is fired only on an actual change, carrying the old and new values.
    if (fPaintCache != aPaintCache) {
      fPaintCache = aPaintCache;
      if (fPaintCache) {
        firePropertyChangeEvent(new PropertyChangeEvent(eventSource, "paintCache", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(eventSource, "paintCache", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public boolean getPaintCache() {
    return fPaintCache;
  }

  public void setSlidingCache(boolean aSlidingCache) {
    if (slidingCache != aSlidingCache) {
      slidingCache = aSlidingCache;
      if (slidingCache) {
        firePropertyChangeEvent(new PropertyChangeEvent(eventSource, "slidingCache", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(eventSource, "slidingCache", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public boolean getSlidingCache() {
    return slidingCache;
  }

  /**
   * Retrieves the paths of the given object, editing a copy of the object first when the render mode
   * requires it and the object is editable.
   * @param aObject the original object. (will not be modified)
   * @param aGraphics the graphics
   * @param aRenderMode the render mode
   * @param aGXYContext a GXY context containing information about the painted layer, view, etc.
   * @param aEditTouched entry 0 receives the result of the edit method, when an edit is performed
   * @param aPath the object to reuse for the general path to paint. may be null
   * @param aPathForFill the object to reuse for the general path to fill, or null
   * @param aResult array to receive the results. entry 0 will contain the path to paint, entry 1 the path to fill.
   * @return aObject, or the edited copy if editing of the object is necessary.
   */
  public Object retrieveEditedPaths(Object aObject,
                                    Graphics aGraphics,
                                    int aRenderMode,
                                    ILcdGXYContext aGXYContext,
                                    int[] aEditTouched,
                                    ILcdAWTPath aPath,
                                    ILcdAWTPath aPathForFill,
                                    ILcdAWTPath[] aResult) {
    if (aPath != null) {
      aPath.reset();
    }
    if (aPathForFill != null) {
      aPathForFill.reset();
    }

    // only for these render modes an editable object is edited on a copy
    if (((aRenderMode & 0x100) != 0 ||
         (aRenderMode & 0x80) != 0 ||
         (aRenderMode & 0x40) != 0) &&
        isEditable(aObject)) {
      Object tempObject = cloneObject(aObject);

      int editMode = TLinGXYPainterUtil.paintModeToEditMode(aRenderMode);
      // The edit result is reported to the caller through entry 0 of the array, so the array must
      // hold at least one element when an edit can happen.
      aEditTouched[0] = edit(tempObject, aGraphics, editMode, aGXYContext);

      // The outline path is reset again because edit may have drawn into it through the graphics.
      if (aPath != null) {
        aPath.reset();
      }

      retrieveAWTPaths(tempObject, aGXYContext, aRenderMode, false, aPath, aPathForFill, aResult);
      return tempObject;
    } else {
      retrieveAWTPaths(aObject, aGXYContext, aRenderMode, false, aPath, aPathForFill, aResult);
      return aObject;
    }
  }

  /**
   * Return true if the object to have its path computed is editable.
   */
  protected abstract boolean isEditable(Object aObject);

  /**
   * Performs edit of the object.
   * @param aObject The object to be edited.
   * @param aGraphics the graphics
   * @param aEditMode the edit mode, derived from the render mode.
   * @param aGXYContext the GXYContext
   */
  protected abstract int edit(Object aObject,
                              Graphics aGraphics,
                              int aEditMode,
                              ILcdGXYContext aGXYContext);

  protected Object cloneObject(Object aObject) {
    // The object must implement ILcdCloneable; otherwise the cast throws ClassCastException.
    return ((ILcdCloneable) aObject).clone();
  }

  /**
   * Calculate the AWT path representing the geometry.
   * This method is called if the painter cannot cache its paths.
   *
   * @param aObject
   * @param aGXYContext the GXYContext
   * @param aRenderMode   special mode in which the poly should be painted. For flags see the
   *                      ILcdGXYPainter interface.
   * @param aPath      object which should be filled in.
   * @param aIsSubPath indicates whether or not the path is a subpath of another path.
   * @return whether or not aPath was modified
   */
  protected abstract boolean calculateAWTPath(Object aObject,
                                              ILcdGXYContext aGXYContext,
                                              int aRenderMode,
                                              ILcdAWTPath aPath,
                                              boolean aIsSubPath);

  /**
   * Calculate the general path representing the geometry.
   *
   * @param aObject    the geometry to be painted.
   * @param aGXYContext the GXYContext
   * @param aRenderMode   special mode in which the poly should be painted. For flags see the
   *                      ILcdGXYPainter interface.
   * @param aPath      object which should be filled in.
   * @param aIsSubPath indicates whether or not the path is a subpath of another path.
   * @return whether or not aPath was modified
   */
  protected abstract boolean calculateGeneralPath(Object aObject,
                                                  ILcdGXYContext aGXYContext,
                                                  int aRenderMode,
                                                  ILcdGeneralPath aPath,
                                                  boolean aIsSubPath);

  public boolean canUseCache(Object aObject, ILcdGXYContext aContext, int aRenderMode) {
    return aObject instanceof ILcdCache;
  }

  protected void insertIntoCache(Object aObject, ILcdGXYContext aContext, int aRenderMode, MyCache aCache) {
    ((ILcdCache) aObject).insertIntoCache(this, aCache);
  }

  public MyCache retrieveFromCache(Object aObject, ILcdGXYContext aContext, int aRenderMode) {
    // The cached object is stored per painter support instance, keyed by this object.
    MyCache cache = (MyCache) ((ILcdCache) aObject).getCachedObject(this);
    if (cache != null && cache.isValid(aContext)) {
      return cache;
    } else {
      return null;
    }
  }

  /**
   * Returns the index of the point touched in the given context.
   *
   * @param aObject              object that is represented by a poly geometry
   * @param aRenderMode             any of the ILcdGXYPainter render modes.
   * @param aGXYContext             the relation between the view in which {@code aObject}
   *                             is rendered and the world.
   * @param aMaxViewToPointDistance the distance threshold in pixels. This margin specifies
   *                             how far in the view space a point can be touched.
   * @return the index of the point touched in the given context.
   */
  public int getTouchedPoint(Graphics graphics, int aRenderMode,
                             ILcdGXYContext aGXYContext,
                             Object aObject,
                             int aMaxViewToPointDistance) {
    // fetchPaths is asked for the hot point path, so entry 0 always holds a TouchablePath and the
    // cast below holds.
    ILcdGeneralPath[] paths = new ILcdGeneralPath[2];//[0] is hotpoint path, [1] is the fill path
    fetchPaths(aObject, aGXYContext, aRenderMode, true, false, false, paths);
    return ((TouchablePath) paths[0]).findHotPointAt(
        aGXYContext,
        aMaxViewToPointDistance);
  }

  /**
   * Returns the index of the segment touched in the given context.
   *
   * @param aObject              object that is represented by a poly geometry
   * @param aRenderMode             any of the ILcdGXYPainter render modes.
   * @param aGXYContext             the relation between the view in which {@code aObject}
   *                             is rendered and the world.
   * @param aMaxViewToPointDistance the distance threshold in pixels. This margin specifies
   *                             how far in the view space a point can be touched.
   * @return the index of the segment touched in the given context.
   */
  public int getTouchedSegment(Graphics graphics, int aRenderMode, ILcdGXYContext aGXYContext, Object aObject, int aMaxViewToPointDistance) {
    ILcdGeneralPath[] paths = new ILcdGeneralPath[2];//[0] is hotpoint path, [1] is the fill path
    fetchPaths(aObject, aGXYContext, aRenderMode, true, false, false, paths);
    return ((TouchablePath) paths[0]).findNearestHotPoint(
        aGXYContext,
        aMaxViewToPointDistance);
  }

  /**
   * <p>Notifies listeners of a property change.</p>
   * @param aEvent the event that is triggered.
   */
  protected abstract void firePropertyChangeEvent(PropertyChangeEvent aEvent);

  /**
   * Appends the path of the object to the given AWT path, reusing the cached path when possible.
   * When the caching option is not active and no fill path is requested,
   * the separate call to method calculateAWTPath is made.
   */
  public void appendAWTPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, boolean aIsSubPath, boolean aIsFilled, ILcdAWTPath aPath) {
    // A fill always goes through the general path route, because the fill path only exists there;
    // otherwise the direct AWT calculation is used when caching is off or not possible for the
    // object.
    if ((fPaintCache && canUseCache(aObject, aGXYContext, aRenderMode)) || aIsFilled) {

      ILcdGeneralPath[] paths = new ILcdGeneralPath[2];//[0] is general path, [1] is the fill path
      fetchPaths(aObject, aGXYContext, aRenderMode, false, aIsFilled, aIsSubPath, paths);
      aGXYContext.getGXYPen().appendGeneralPath(
          aIsFilled ? paths[1] : paths[0],
          aGXYContext.getGXYViewXYWorldTransformation(),
          aPath);
    } else {
      calculateAWTPath(aObject, aGXYContext, aRenderMode, aPath, aIsSubPath);
    }
  }

  /**
   * Retrieves the outline and fill paths of the object, reusing the cached path when possible.
   * It is called from the retrieveEditedPaths method. When the caching option is not active,
   * the separate call to method calculateAWTPath is made.
   */
  public void retrieveAWTPaths(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, boolean aIsSubPath, ILcdAWTPath aOutlinePath, ILcdAWTPath aFillPath, ILcdAWTPath[] aResult) {
    // The general path route is also needed when a fill path is requested and the object needs a
    // fixed path for filling.
    if ((fPaintCache && canUseCache(aObject, aGXYContext, aRenderMode)) ||
        (aFillPath != null && TLinGXYWorldBoundaryUtil.needsFillPath(aObject, aGXYContext))) {

      ILcdGeneralPath[] paths = new ILcdGeneralPath[2];//[0] is general path, [1] is the fill path
      fetchPaths(aObject, aGXYContext, aRenderMode, false, aFillPath != null, aIsSubPath, paths);

      if (aOutlinePath != null) {
        aGXYContext.getGXYPen().appendGeneralPath(paths[0], aGXYContext.getGXYViewXYWorldTransformation(), aOutlinePath);
        aResult[0] = aOutlinePath;
      }

      // When no boundary fix applies the fill path is the very same object as the outline, so the
      // outline result is reused instead of appending the same geometry twice.
      if (paths[0] == paths[1] && aOutlinePath != null) {
        aResult[1] = aResult[0];
      } else {
        if (aFillPath != null) {
          aGXYContext.getGXYPen().appendGeneralPath(paths[1], aGXYContext.getGXYViewXYWorldTransformation(), aFillPath);
          aResult[1] = aFillPath;
        }
      }
    } else {
      // Without caching and without a needed fill path, the outline alone is computed and also
      // serves as the fill result.
      calculateAWTPath(aObject, aGXYContext, aRenderMode, aOutlinePath, aIsSubPath);
      aResult[0] = aOutlinePath;
      aResult[1] = aOutlinePath;
    }
  }

  public void appendGeneralPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPath, boolean aIsSubPath) {
    ILcdGeneralPath[] paths = new ILcdGeneralPath[2];
    fetchPaths(aObject, aGXYContext, aRenderMode, false, false, aIsSubPath, paths);

    ILcdGeneralPath generalPath = paths[0];
    // Copies every point of each sub path with lineTo and then replays the break and close markers
    // in the same order, so the target gets the same sub path structure.
    int path_count = generalPath.subPathCount();
    for (int path_index = 0; path_index < path_count; ++path_index) {
      int path_length = generalPath.subPathLength(path_index);
      for (int point_index = 0; point_index < path_length; ++point_index) {
        aGeneralPath.lineTo(generalPath.getX(path_index, point_index), generalPath.getY(path_index, point_index));
      }
      if (generalPath.subPathBreaksLine(path_index)) {
        aGeneralPath.breakLine();
      }
      if (generalPath.subPathBreaksPolygon(path_index)) {
        aGeneralPath.breakPolygon();
      }
      if (generalPath.subPathClosesPolygon(path_index)) {
        aGeneralPath.closePolygon();
      }
    }
  }

  private void fetchPaths(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, boolean aHotPoint, boolean aFilled, boolean aIsSubPath, ILcdGeneralPath[] aPaths) {
    MyCache cache = null;
    ALcdGXYPen pen = (ALcdGXYPen) aGXYContext.getGXYPen();
    //the desired threshold
    double wdt = getOptimalWorldDistanceThreshold(pen, aGXYContext);
    // The cache is consulted only when caching is on and the object supports it; otherwise a fresh
    // cache object is built below and used for this call only.
    if (fPaintCache && canUseCache(aObject, aGXYContext, aRenderMode)) {
      cache = retrieveFromCache(aObject, aGXYContext, aRenderMode);
    }
    if (slidingCache && cache != null) {
      //check degree of overlap
      double cwdt = cache.getGeneralPathWorldDistanceThreshold();
      // The cached path is kept only while the desired threshold stays within a factor 2 of the
      // one it was built for; e.g. a cache built at 10 serves thresholds 5 to 20, and a request
      // for 25 or 4 rebuilds it.
      if (wdt > 2 * cwdt || wdt < 0.5 * cwdt) {
        //only between 50% and 200% allowed, otherwise reset cache
        cache = null;
      }
    }

    // A new cache entry records the threshold it is built for, which the sliding check later
    // compares against.
    if (cache == null) {
      cache = createCacheObject(aGXYContext);
      cache.setGeneralPathWorldDistanceThreshold(wdt);
      if (fPaintCache && canUseCache(aObject, aGXYContext, aRenderMode)) {
        insertIntoCache(aObject, aGXYContext, aRenderMode, cache);
      }
    }

    //maybe hot point path still needs to be calculated
    if ((!aHotPoint && cache.getPath() == null) || (aHotPoint && cache.getHotPointPath() == null)) {
      TLcdGeneralPath path;
      int initialpathcapacity = getInitialPathCapacity(aObject);
      if (aHotPoint) {
        HotPointGeneralPath hotPointPath = new HotPointGeneralPath(initialpathcapacity);
        path = hotPointPath;
        cache.setHotPointPath(hotPointPath);
      } else {
        cache.setPath(path = new TLcdGeneralPath(initialpathcapacity));
      }
      
      //set the world distance threshold to the desired one
      double oldThreshold = pen.getWorldDistanceThreshold();
      if (slidingCache) {
        pen.setWorldDistanceThreshold(cache.getGeneralPathWorldDistanceThreshold());
      }
      calculateGeneralPath(aObject, aGXYContext, aRenderMode, path, aIsSubPath);
      if (slidingCache) {
        //reset original world distance threshold
        pen.setWorldDistanceThreshold(oldThreshold);
      }
      
      // Trims the spare capacity once building is done, since the path may be kept in the cache
      // for many repaints.
      path.trimToSize();
    }
    //maybe fill path still needs to be calculated
    if (aFilled && cache.getFillPath() == null) {
      // The fill path is derived from the outline path, so a caller asking for a fill must also
      // have the outline filled in; fetchPaths only reaches here after the outline branch above
      // when the outline was missing.
      ILcdGeneralPath path = cache.getPath();

      // Subclasses returning false here get the outline path itself as the fill path.
      if (fixPathForFill()) {
        TLinGXYWorldBoundaryUtil boundaryUtil = new TLinGXYWorldBoundaryUtil();
        TLinWorldBoundary boundary = boundaryUtil.getWorldBoundary(aGXYContext.getGXYView());

        ILcdGeneralPath fillPath = boundaryUtil.fixPathForFill(boundary, path, aObject, aGXYContext);
        cache.setFillPath(fillPath);
      } else {
        cache.setFillPath(path);
      }
    }
    // Entry 0 holds either the hot point path or the outline path depending on the request; entry
    // 1 may be null when no fill was requested.
    aPaths[0] = aHotPoint ? cache.getHotPointPath() : cache.getPath();
    aPaths[1] = cache.getFillPath();
  }
  
  /**
   * 
   * @return whether the path needs to be fixed for filling using TLinGXYWorldBoundaryUtil
   */
  protected boolean fixPathForFill() {
    return true;
  }

  protected int getInitialPathCapacity(Object aObject) {
    return 100;
  }

  private double getOptimalWorldDistanceThreshold(ALcdGXYPen aPen, ILcdGXYContext aGXYContext) {
    // Converts the pen's view distance threshold to world units by dividing by the view scale;
    // e.g. 2 pixels at scale 4 gives 0.5. With the paint cache on, the pen's own world threshold
    // caps the result; with it off, only the view-derived value counts.
    return Math.min(aPen.getViewDistanceThreshold() / aGXYContext.getGXYView().getScale(),
                    fPaintCache ? aPen.getWorldDistanceThreshold() : Double.MAX_VALUE);
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Object.clone only throws here if a subclass drops Cloneable, which is reported as an
      // unchecked exception.
      throw new UnsupportedOperationException(e);
    }
  }

  protected MyCache createCacheObject(ILcdGXYContext aGXYContext) {
    return new MyCache(aGXYContext);
  }

  /**
   * A cache for an object. It encapsulates a general path (generalized outlines for line and polygon),
   * the world distance threshold for which the general path was calculated,
   * a special general path (used for point picking), a fill path and a reference to the
   * ILcdXYWorldReference which the general path is based on.
   */
  public static class MyCache {

    // the world distance threshold for which the general path is calculated
    private double generalPathWorldDistanceThreshold;
    /**
     * The world reference of the view at construction time, used by isValid to reject paths built
     * for another reference.
     */
    private ILcdXYWorldReference xyWorldReference;

    // the path to paint the geometry
    private ILcdGeneralPath path;
    // the path to fill the geometry
    private ILcdGeneralPath fillPath;
    // the path used for finding touched points and segments
    private TouchablePath hotPointPath;

    public MyCache(ILcdGXYContext aGXYContext) {
      xyWorldReference = aGXYContext.getGXYView().getXYWorldReference();
    }

    public double getGeneralPathWorldDistanceThreshold() {
      return generalPathWorldDistanceThreshold;
    }

    public void setGeneralPathWorldDistanceThreshold(double aGeneralPathWorldDistanceThreshold) {
      this.generalPathWorldDistanceThreshold = aGeneralPathWorldDistanceThreshold;
    }

    public ILcdGeneralPath getPath() {
      return path;
    }

    public void setPath(ILcdGeneralPath aPath) {
      path = aPath;
    }

    public ILcdGeneralPath getFillPath() {
      return fillPath;
    }

    public void setFillPath(ILcdGeneralPath aFillPath) {
      fillPath = aFillPath;
    }

    public TouchablePath getHotPointPath() {
      return hotPointPath;
    }

    public void setHotPointPath(TouchablePath aHotPointPath) {
      hotPointPath = aHotPointPath;
    }

    public boolean isValid(ILcdGXYContext aGXYContext) {
      // A cache entry is valid only for the world reference the view had when it was built; a null
      // reference never matches.
      return xyWorldReference != null && xyWorldReference.equals(aGXYContext.getGXYView().getXYWorldReference());
    }

  }
}
