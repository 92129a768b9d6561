/*
 * Computes where each segment of a main profile polyline crosses polygons taken from a set of
 * domain objects, and serves each polygon's crossings as a sub-profile through the ProfilesModel
 * queries. Subclass hooks split each domain object into atomic objects and supply their polygons,
 * heights, labels and identities. For each polygon, every profile segment is tested against every
 * polygon edge in Cartesian, spherical or ellipsoidal geometry. The crossings are sorted by
 * distance ratio along the segment and typed ENTER, INSIDE, EXIT or OUTSIDE. Results are built in
 * a cache list and then swapped into the live list in one synchronized step. Changing the main
 * profile, the calculation mode or the object set recomputes and then fires a model change event.
 */
package selveria.cfmu.map.vertical.model;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdFilter;

import selveria.cfmu.map.model.TBoundsCalculator;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.MathUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * ProfilesModel for a set of GIS polygons
 */
public abstract class PolygonIntersectionProfilesModel extends ModelWithListeners implements ProfilesModel {

  /**
   * Calculation modes choose Cartesian, great-circle or ellipsoid geometry for distances,
   * intersection tests and on-segment tests; any other value falls back to Cartesian with a
   * warning.
   */
  public static final int CALC_CARTESIAN = 0;
  public static final int CALC_SPHERE = 1;
  public static final int CALC_ELLIPSOID = 2;
  
  /**
   * Point types are set by postProcessIntersectionArray; INSIDE means the step before this point
   * and the step after it both lie inside the polygon.
   */
  public static final int INSIDE = 0;
  /**
   * A point's type applies to the step from that point to the next one, so the step [i-1, i] is
   * defined only when point i-1 is ENTER or INSIDE.
   */
  public static final int OUTSIDE = 1;
  /**
   * ENTER marks a point whose following step is inside the polygon while the previous step was
   * not.
   */
  public static final int ENTER = 2;
  /**
   * EXIT marks a point whose previous step was inside while the following step is not, including a
   * last point reached from inside.
   */
  public static final int EXIT = 3;
  
  private static final Logger LOG = new Logger(PolygonIntersectionProfilesModel.class);
  
  /**
   * Holds the live sub-profile entries and the list being built; dispose replaces it with null.
   */
  private InternalDataStructure internalDataStructure;
  /**
   * One of the CALC_ constants; it starts as CALC_SPHERE.
   */
  private int calculationMode;
  /**
   * Used for distance and on-segment tests in ellipsoid mode, while intersection tests in that
   * mode use the ellipsoid of the model reference's datum.
   */
  private ILcdEllipsoid defaultEllipsoid;
  private MainProfile mainProfile;
  private ILcdModelReference modelReference;
    
  /**
   * Domain objects in insertion order; each may expand to several atomic polygons, and each
   * polygon that meets the profile becomes one sub-profile.
   */
  private List<Object> objects;
  
  public PolygonIntersectionProfilesModel() {
    objects = new ArrayList<Object>();
    internalDataStructure = new InternalDataStructure();
    calculationMode = CALC_SPHERE;
    defaultEllipsoid = new TLcdEllipsoid();
  }
  
  @Override
  public boolean isStepDefined(int profilePointIndex, int aSegmentIndex, int profileIndex) {
    ArrayList intersections[] = internalDataStructure.getIntersectionsPerSegment(profileIndex);
    // The step ending at profilePointIndex takes its type from the point before it, so an index of
    // 0 makes get(-1) throw IndexOutOfBoundsException.
    IntersectionPoint begin = (IntersectionPoint)intersections[aSegmentIndex].get(profilePointIndex-1);
    return (begin.getType() == ENTER) || (begin.getType() == INSIDE);
  }

  @Override
  public double maxZ(int profilePointIndex, int aSegmentIndex, int profileIndex) throws IndexOutOfBoundsException {
    // Heights belong to the atomic object, so every step of a sub-profile shares the same min and
    // max Z, and the point and segment indexes are ignored.
    return getAtomicObjectMaxZ(internalDataStructure.getAtomicObject(profileIndex));
  }

  @Override
  public double minZ(int profilePointIndex, int aSegmentIndex, int profileIndex) throws IndexOutOfBoundsException {
    return getAtomicObjectMinZ(internalDataStructure.getAtomicObject(profileIndex));
  }

  @Override
  public int getProfileCount() {
    return internalDataStructure.getSubProfileCount();
  }

  @Override
  public float stepLengthRatio(int aPointIndex, int aSegmentIndex, int profileIndex) throws IndexOutOfBoundsException {
    // A segment with no points for this sub-profile reports ratio 1, the whole segment, without
    // reading any intersection list.
    if (profilePointCount(aSegmentIndex, profileIndex) == 0) {
      return 1;
    }
    return internalDataStructure.stepLengthRatio(aPointIndex, aSegmentIndex, profileIndex);
  }

  @Override
  public int profilePointCount(int aSegmentIndex, int profileIndex) throws IndexOutOfBoundsException {
    return internalDataStructure.subProfilePointCount(aSegmentIndex, profileIndex);
  }

  @Override
  public void setMainProfile(MainProfile aMainProfile) {
    // Profiles are compared by identity, so setting the same profile again does no work, while a
    // new profile recomputes every object.
    if (mainProfile != aMainProfile) {
      mainProfile = aMainProfile;
      
      //recalc the intersections
      updateIntersections();
      
      //fire model change event
      fireModelChangedEvent();
    }
  }
  
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    this.modelReference = aModelReference;
  }
  
  /**
   * Changing the calculation model triggers model change event
   */
  public void setCalculationModel(int aCalculationModel) {
    // This always recomputes, even when the mode is unchanged, because all crossing points and
    // ratios depend on the geometry in use.
    this.calculationMode = aCalculationModel;
    //recalc the intersections
    updateIntersections();
    //fire model change event
    fireModelChangedEvent();
  }
  
  protected MainProfile getMainProfileModel() {
    return mainProfile;
  }

  /**
   * Adding a new object triggers model change event
   */
  public void addObject(Object aObject) {
    // ArrayList.add always returns true, so each call, even with a duplicate object, recomputes
    // just that object and fires an event.
    if (objects.add(aObject)) {
      //recalc the intersections
      updateIntersections(aObject);
      //fire model change event
      fireModelChangedEvent();
    }
  }
  
  /**
   * Removing all objects triggers model change event
   */
  public void removeAllObjects() {
    if (!objects.isEmpty()) {
      // When a main profile is set, the full recomputation then adds no entries, so the swap
      // leaves no sub-profiles.
      objects.clear();
      //recalc the intersections
      updateIntersections();
      //fire model change event
      fireModelChangedEvent();
    }
  }
  
  public Iterator<Object> getObjects() {
    return objects.iterator();
  }
  
  /**
   * Sub-profile indexes follow the order in which entries were cached, one entry per atomic object
   * that meets the profile.
   */
  public Object getObjectUID(int aSubProfileIndex) {
    return getAtomicObjectUID(internalDataStructure.getAtomicObject(aSubProfileIndex));
  }
  
  public String getObjectLabel(int aSubProfileIndex) {
    return getAtomicObjectLabel(internalDataStructure.getAtomicObject(aSubProfileIndex));
  }
  
  public int getSubProfilePointType(int aPointIndex, int aSegmentIndex, int aSubProfileIndex) {
    // No points on this segment means the sub-profile does not touch it, and that is reported as
    // OUTSIDE.
    if (profilePointCount(aSegmentIndex, aSubProfileIndex) == 0) {
      return OUTSIDE;
    }
    ArrayList[] intersectionsPerSegment = internalDataStructure.getIntersectionsPerSegment(aSubProfileIndex);
    ArrayList intersections = intersectionsPerSegment[aSegmentIndex];
    if (intersections != null && intersections.size() != 0) {
      return ((IntersectionPoint)intersections.get(aPointIndex)).getType();
    }
    else {
      return OUTSIDE;
    }
  }
  
  /**
   * getAtomicObjects splits a domain object into atomic objects; the other hooks give each atomic
   * object's identity, height range, label and polygon.
   */
  protected abstract List<?> getAtomicObjects(Object aObject);
  protected abstract Object getAtomicObjectUID(Object aObject);
  protected abstract double getAtomicObjectMinZ(Object aObject);
  protected abstract double getAtomicObjectMaxZ(Object aObject);
  protected abstract String getAtomicObjectLabel(Object aObject);
  protected abstract ILcdPolygon getAtomicObjectPolygon(Object aObject);
  protected Object getAtomicObject(int profileIndex) {
    return internalDataStructure.getAtomicObject(profileIndex);
  }
  
  protected void updateIntersections() {
    // Without a main profile nothing is computed, and the live entries stay as they were.
    MainProfile mainProfileModel = getMainProfileModel();    
    if (mainProfileModel == null) {
      return;
    }
    // The segment bounds are computed once and shared by all objects as a cheap 2D prefilter.
    ILcd3DEditableBounds segmentBounds[] = computeMainProfileSegmentBounds(mainProfileModel);
    // The model reference must be an ILcdGeoReference, and its datum's ellipsoid is passed down
    // for ellipsoid-mode intersection tests.
    ILcdGeoReference modelRef = (ILcdGeoReference)getModelReference();
    ILcdEllipsoid ellipsoid = modelRef.getGeodeticDatum().getEllipsoid();
    ILcdFilter filter = getDomainObjectFilter();
    
    for (Iterator<Object> iter=getObjects(); iter.hasNext();) {
      Object dObject = iter.next();
      // Results go into the cache list, not the live entries, so queries keep seeing the old
      // results until the swap.
      updateIntersection(dObject, mainProfileModel, segmentBounds, filter, ellipsoid);
    }
    
    //in the end, save the cached entries
    internalDataStructure.saveCachedEntries();
  }
  
  protected void updateIntersections(Object aObject) {
    // The cache starts as a copy of the live entries, and then the added object's own entries are
    // dropped, so recomputing it replaces its sub-profiles rather than duplicating them while
    // other objects keep theirs.
    this.internalDataStructure.cachedEntries = (ArrayList)internalDataStructure.entries.clone();
    this.internalDataStructure.clearCachedResults(aObject);
    
    MainProfile mainProfileModel = getMainProfileModel();    
    if (mainProfileModel == null) {
      // Returning here skips the swap, so the copied cache is not published.
      return;
    }
    ILcd3DEditableBounds segmentBounds[] = computeMainProfileSegmentBounds(mainProfileModel);
    ILcdGeoReference modelRef = (ILcdGeoReference)getModelReference();
    ILcdEllipsoid ellipsoid = modelRef.getGeodeticDatum().getEllipsoid();
    ILcdFilter filter = getDomainObjectFilter();
    updateIntersection(aObject, mainProfileModel, segmentBounds, filter, ellipsoid);
    
    //in the end, save the cached entries
    internalDataStructure.saveCachedEntries();
  }
  
  /**
   * Returning null means no filtering; subclasses can override this to leave domain objects out of
   * the calculation.
   */
  protected ILcdFilter getDomainObjectFilter() {
    return null;
  }
  
  /**
   * Only the ratio of two such distances is used, so the units of the chosen library call cancel
   * out.
   */
  private double computeDistance(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    double returnValue;
    switch(calculationMode) {
      case CALC_CARTESIAN:
        returnValue = TLcdCartesian.distance2D(aPoint1, aPoint2);
        break;
      case CALC_SPHERE:
        returnValue = TLcdSphereUtil.greatCircleDistance(aPoint1, aPoint2);
        break;
      case CALC_ELLIPSOID:
        returnValue = defaultEllipsoid.geodesicDistance(aPoint1, aPoint2);
        break;
      default:
        LOG.warn("Invalid calculationModel, using Cartesian!");
        returnValue = TLcdCartesian.distance2D(aPoint1, aPoint2);  
    }    
    return returnValue;
  }
  
  private static ILcd3DEditableBounds[] computeMainProfileSegmentBounds(MainProfile aMainProfileModel) {
    // Math.max keeps the count at zero for a profile of zero or one points, which gives an empty
    // array and no intersections.
    int nbSegments = Math.max(0, aMainProfileModel.getPointCount() - 1);
    ILcd3DEditableBounds segBounds[] = new ILcd3DEditableBounds[nbSegments];
    
    for (int segIdx=0; segIdx<nbSegments; ++segIdx) {
      ILcdPoint p1 = aMainProfileModel.getPoint(segIdx);
      ILcdPoint p2 = aMainProfileModel.getPoint(segIdx + 1);
      // Each segment's bounds start unset and are grown by both end points; profile points P0, P1,
      // P2 give bounds for [P0,P1] and [P1,P2].
      segBounds[segIdx] = TBoundsCalculator.update3DBoundsSFCT(p1, segBounds[segIdx]);
      segBounds[segIdx] = TBoundsCalculator.update3DBoundsSFCT(p2, segBounds[segIdx]);
    }
    
    return segBounds;
  }
  
  private void updateIntersection(Object aDomainObject, MainProfile aMainProfileModel, 
                                  ILcd3DEditableBounds[] aMainProfileSegmentBounds, 
                                  ILcdFilter aFilter, ILcdEllipsoid aEllipsoid) {
        
    // Objects rejected by the filter add no entries; in the incremental path their old entries
    // have already been removed.
    if (aFilter != null && !aFilter.accept(aDomainObject)) {
      return; //return if the object is filtered out and not used in calculations      
    }
    List<?> subPolygonList = getAtomicObjects(aDomainObject);
    // Each atomic polygon is intersected on its own and yields at most one entry.
    for (int i=0; i<subPolygonList.size(); ++i) {
      Object atomicObject = subPolygonList.get(i);
      ILcdPolygon atomicPolygon = getAtomicObjectPolygon(atomicObject);      
      computeAtomicObjectIntersections(aDomainObject, atomicObject, atomicPolygon,
                                       aMainProfileModel, aMainProfileSegmentBounds, 
                                       aEllipsoid);      
    }   
  }
  
  private void computeAtomicObjectIntersections(Object aDomainObject, Object aAtomicObject, ILcdPolygon aPolygon,
                                                MainProfile aMainProfileModel, ILcd3DEditableBounds[] aSegmentBounds,
                                                ILcdEllipsoid aEllipsoid) {
    
    if (aAtomicObject == null) {
      return; //nothing to intersect
    } else if (aAtomicObject == aMainProfileModel) {
      return; //the main profile itself is not intersected
    }
    int cntSegments = aSegmentBounds.length;
    // Slot i holds the sorted points on profile segment i, or null when the polygon does not meet
    // that segment.
    ArrayList intersectionsPerSegment[] = new ArrayList[cntSegments];
    for (int segment=0; segment<cntSegments; ++segment) {

      //stop if thread is interrupted
      if (Thread.currentThread().isInterrupted()) {
        break;
      }    
      
      // A segment whose 2D bounds do not touch the polygon bounds cannot cross it, so its slot
      // stays null.
      if (!aSegmentBounds[segment].interacts2D(aPolygon.getBounds())) {
        continue;
      }
      
      ILcdPoint segmentStartPoint = aMainProfileModel.getPoint(segment);
      ILcdPoint segmentEndPoint = aMainProfileModel.getPoint(segment + 1);

      ArrayList intersections = new ArrayList();
      int cntPolygonPoints = aPolygon.getPointCount();
      
      for (int polyIdx = 0; polyIdx < cntPolygonPoints; polyIdx++) {
      
        //stop if thread is interrupted
        if (Thread.currentThread().isInterrupted()) {
          break;
        }
        
        ILcdPoint polygonEdgePoint1 = aPolygon.getPoint(polyIdx);
        // The modulo wraps the last vertex back to the first, so the closing edge is tested too;
        // with 4 vertices, index 3 pairs with 0.
        ILcdPoint polygonEdgePoint2 = aPolygon.getPoint((polyIdx + 1) % cntPolygonPoints);
        
        if (intersects2DLS(segmentStartPoint, segmentEndPoint, polygonEdgePoint1, polygonEdgePoint2, aEllipsoid)) {
          IntersectionPoint intersectionPoint = calculateIntersection(segmentStartPoint, segmentEndPoint, polygonEdgePoint1, polygonEdgePoint2, aEllipsoid);
          if (intersectionsPerSegment[segment] == null) {
            intersectionsPerSegment[segment] = new ArrayList();
          }
          intersections.add(intersectionPoint);
        }
      } //polygon edges      

      if (!intersections.isEmpty()) {                
        // IntersectionPoint.compareTo orders crossings by distance ratio, from segment start to
        // segment end.
        Collections.sort(intersections);
        // Added end points make each list span the whole segment; a single crossing at ratio 0.4
        // becomes [0, 0.4, 1], giving steps of 0.4 and 0.6.
        if (((IntersectionPoint)intersections.get(0)). getDistanceRatio() != 0) {
          IntersectionPoint firstPoint = new IntersectionPoint(segmentStartPoint, 0);
          intersections.add(0, firstPoint);
        }
        if (((IntersectionPoint)intersections.get(intersections.size()-1)).getDistanceRatio() != 1) {
          IntersectionPoint lastPoint = new IntersectionPoint(segmentEndPoint, 1);
          intersections.add(intersections.size(), lastPoint);
        }  
      } else {
        //If two profilesteps are completely included inside the polygon it would be better to keep them as one. 
        //In this case there is not any intersection point between the polygon edges and the profilestep
        boolean start = polygonContains(aPolygon, segmentStartPoint);
        boolean end = polygonContains(aPolygon, segmentEndPoint);
        // Both ends inside with no crossing means the whole segment lies in the polygon; a segment
        // with only one end inside and no crossing is not recorded.
        if (start && end) {
          intersections.add(new IntersectionPoint(segmentStartPoint, 0, INSIDE));
          intersections.add(new IntersectionPoint(segmentEndPoint, 1, INSIDE));
        }
      }      
      if (!intersections.isEmpty()) {
        intersectionsPerSegment[segment] = intersections;
      }
      
    } //segments
    
    //check if HAVE intersections at all
    boolean haveIntersections = false;
    // The loop stops at the first segment that has points.
    for (int i=0; i<intersectionsPerSegment.length && !haveIntersections; ++i) {
      if (intersectionsPerSegment[i] != null) {
        haveIntersections = true;
      }
    }
    
    //don't use intersections if the thread is interrupted
    if (Thread.currentThread().isInterrupted()) {
      // An interrupted run caches no entry for this polygon.
      haveIntersections = false;
    }
    
    //do the final processing and save only if necessary ie. if the object overlaps the main profile
    if (haveIntersections) {
      //do the final processing
      postProcessIntersectionArray(intersectionsPerSegment, aPolygon);
      //save in temp cache
      this.internalDataStructure.addResultToCachedEntries(aDomainObject, aAtomicObject, intersectionsPerSegment); 
    }
    
  }
  
  /**
   * Returns true if the two line segments intersect or overlap in the 2D domain.
   * Handles  the case if  the two line segments meet at the line ends. In this case the method returns also true.
   */
  private boolean intersects2DLS(ILcdPoint aStartPoint1, ILcdPoint aEndPoint1, ILcdPoint aStartPoint2, ILcdPoint aEndPoint2, ILcdEllipsoid aEllipsoid) {
    // Segments that share an end point count as intersecting without calling the geometry library,
    // for example when the profile start lies on a polygon vertex.
    boolean result = true;
    //is there shared point?
    if (equalPoints2D(aStartPoint1, aStartPoint2)) {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Intersection with shared point in segments: " + aStartPoint1);
      }
    }
    else if (equalPoints2D(aStartPoint1, aEndPoint2)) {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Intersection with shared point in segments: " + aStartPoint1);
      }
    }
    else if (equalPoints2D(aEndPoint1, aStartPoint2)) {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Intersection with shared point in segments: " + aEndPoint1);
      }
    }
    else if (equalPoints2D(aEndPoint1, aEndPoint2)) {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Intersection with shared point in segments: " + aEndPoint1);
      }
    }
    else {
      // The mode-specific library test decides only when no end point is shared.
      switch (calculationMode) {
        case CALC_CARTESIAN:
          result = TLcdCartesian.intersects2DLS(aStartPoint1, aEndPoint1, aStartPoint2, aEndPoint2);
          break;
        case CALC_SPHERE:
          result = TLcdSphereUtil.intersects2DLS(aStartPoint1, aEndPoint1, aStartPoint2, aEndPoint2);
          break;
        case CALC_ELLIPSOID:
          result = aEllipsoid.intersects2DLS(aStartPoint1, aEndPoint1, aStartPoint2, aEndPoint2);
          break;
        default:
          LOG.warn("Invalid calculationModel, using Cartesian!");
          result = TLcdCartesian.intersects2DLS(aStartPoint1, aEndPoint1, aStartPoint2, aEndPoint2);
      }
    }    
    return result;
  }
  
  /**
   * Create and return the calculated IntersectionPoint 
   */
  private IntersectionPoint calculateIntersection(ILcdPoint aStartPoint1, ILcdPoint aEndPoint1, ILcdPoint aStartPoint2, ILcdPoint aEndPoint2, ILcdEllipsoid aEllipsoid) {
    ILcd3DEditablePoint resultPoint = null;
    // A ratio of -1 marks the ratio as unknown; cases that pin the point to a profile end set 0 or
    // 1 directly, and the rest are computed at the end.
    float ratio = -1;
    
    // A zero-length profile segment has only one possible point, its start, at ratio 0.
    if (equalPoints2D(aStartPoint1, aEndPoint1)) {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Intersection with zero-length polyline segment: " + aStartPoint1);
      }
      resultPoint = aStartPoint1.cloneAs3DEditablePoint();
      ratio = 0;
    }
    else if (equalPoints2D(aStartPoint2, aEndPoint2)) {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Intersection with zero-length polygon segment: " + aStartPoint2);
      }
      resultPoint = aStartPoint2.cloneAs3DEditablePoint();
    }
    else if (equalPoints2D(aStartPoint1, aStartPoint2) || equalPoints2D(aStartPoint1, aEndPoint2)) {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Intersection with shared point in segments: " + aStartPoint1);
      }
      resultPoint = aStartPoint1.cloneAs3DEditablePoint();
      ratio = 0;
    }
    else if (equalPoints2D(aEndPoint1, aStartPoint2) || equalPoints2D(aEndPoint1, aEndPoint2)) {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Intersection with shared point in segments: " + aEndPoint1);
      }
      resultPoint = aEndPoint1.cloneAs3DEditablePoint();
      ratio = 1;
    }
    //is the intersection point one of the polygon points or the main profile step end points?
    else if (contains2D(aStartPoint1, aEndPoint1, aStartPoint2)) {
      resultPoint = aStartPoint2.cloneAs3DEditablePoint();
    }
    else if (contains2D(aStartPoint1, aEndPoint1, aEndPoint2)) {
      resultPoint = aEndPoint2.cloneAs3DEditablePoint();
    }
    else if (contains2D(aStartPoint2, aEndPoint2, aStartPoint1)) {
      resultPoint = aStartPoint1.cloneAs3DEditablePoint();
      ratio = 0;
    }
    else if (contains2D(aStartPoint2, aEndPoint2, aEndPoint1)) {
      resultPoint = aEndPoint1.cloneAs3DEditablePoint();
      ratio = 1;
    }
    else {
      //lines have intersections
      resultPoint = aStartPoint1.cloneAs3DEditablePoint();
      
      switch (calculationMode) {
        case CALC_CARTESIAN:
          TLcdCartesian.intersection2DLSSFCT(aStartPoint1, aEndPoint1, aStartPoint2, aEndPoint2, resultPoint);
          break;
        case CALC_SPHERE:
          TLcdSphereUtil.intersection2DLSSFCT(aStartPoint1, aEndPoint1, aStartPoint2, aEndPoint2, resultPoint);
          break;
        case CALC_ELLIPSOID:
          aEllipsoid.intersection2DLSSFCT(aStartPoint1, aEndPoint1, aStartPoint2, aEndPoint2, resultPoint);
          break;
        default:
          LOG.warn("Invalid calculationModel, using Cartesian!");
          TLcdCartesian.intersection2DLSSFCT(aStartPoint1, aEndPoint1, aStartPoint2, aEndPoint2, resultPoint);
      }
    }
    
    //If ratio not set then calculate it. A ratio outside the (0, 1) range is only logged.
    if (ratio == -1) {
      // The ratio is the distance from the segment start to the point over the segment length; 30
      // out of 120 gives 0.25.
      double segLength = computeDistance(aStartPoint1, aEndPoint1);
      double distStart2intersect = computeDistance(aStartPoint1, resultPoint);
      ratio = (float)(distStart2intersect / segLength);
      
      if (ratio > 1 || ratio < 0) {
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
          LOG.debug("Ratio out of range: " + ratio + " for segments [" + coord2String(aStartPoint1) + ", " + coord2String(aEndPoint1) + "] and [" + coord2String(aStartPoint2) + ", " + coord2String(aEndPoint2) + "]");
          LOG.debug("Intersection point: " + resultPoint);
          LOG.debug("Distance2intersection: " + distStart2intersect + "   Segment length: " + segLength);
        }
      }
    }
    
    return new IntersectionPoint(resultPoint, ratio);
  }

  /**
   * Returns true if aThirdPoint contains in bounds of (aStartPoint, aEndPoint) line segment.
   */  
  private boolean contains2D(ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdPoint aThirdPoint) {
    // This tests whether the third point lies on the segment in the current mode's geometry;
    // ellipsoid mode uses defaultEllipsoid.
    boolean result;
    switch (calculationMode) {
      case CALC_CARTESIAN:
        result = TLcdCartesian.contains2D(aStartPoint.getX(), aStartPoint.getY(), 
                                          aEndPoint.getX(), aEndPoint.getY(), 
                                          aThirdPoint.getX(), aThirdPoint.getY());
        break;
      case CALC_SPHERE:
        result = TLcdSphereUtil.contains2D(aStartPoint, aEndPoint, aThirdPoint);
        break;
      case CALC_ELLIPSOID:
        result = TLcdEllipsoidUtil.contains2D(defaultEllipsoid, aStartPoint, aEndPoint, aThirdPoint);
        break;
      default:
        LOG.warn("Invalid calculationModel, using Cartesian!");
        result = TLcdCartesian.contains2D(aStartPoint.getX(), aStartPoint.getY(), 
                                          aEndPoint.getX(), aEndPoint.getY(), 
                                          aThirdPoint.getX(), aThirdPoint.getY());
    }
    return result;
  }
  
  private static String coord2String(ILcdPoint aPoint) {
    return "(" + aPoint.getX() + ", " + aPoint.getY() + ", " + aPoint.getZ() + ")";
  }
  
  private boolean polygonContains(ILcdPolygon aPolygon, ILcdPoint aStartPoint) {
    // An exact vertex match counts as inside, so a profile point on a polygon corner is treated as
    // contained.
    for (int i=0; i<aPolygon.getPointCount(); ++i) {
      if (equalPoints2D(aPolygon.getPoint(i), aStartPoint)) {
        return true;
      }
    }
    boolean result;
    // Every branch calls the polygon's own contains2D, so the calculation mode does not change
    // this result.
    switch (calculationMode) {
      case CALC_CARTESIAN:
        result = aPolygon.contains2D(aStartPoint);
        break;
      case CALC_SPHERE:
        result = aPolygon.contains2D(aStartPoint);
        break;
      case CALC_ELLIPSOID:
        result = aPolygon.contains2D(aStartPoint);
        break;
      default:
        result = aPolygon.contains2D(aStartPoint);
    }
    return result;
  }
  
  /**
   * Returns true if the X and Y values of the two points are equal.
   */
  private static boolean equalPoints2D(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    // MathUtil.equals decides whether coordinates are equal, and Z is ignored.
    return MathUtil.equals(aPoint1.getX(), aPoint2.getX()) && MathUtil.equals(aPoint1.getY(), aPoint2.getY());
  }
  
  private void postProcessIntersectionArray(ArrayList[] aIntersectionArray, ILcdPolygon aPolygon) {
    // prevContains carries the inside state of the previous step across segments, so each point's
    // type depends on the step before it and the step after it.
    boolean prevContains = false;
    for (int segmentIndex=0; segmentIndex<aIntersectionArray.length; ++segmentIndex) {
      ArrayList list = aIntersectionArray[segmentIndex];
      if (list != null) {
        for (int ipIdx=0; ipIdx<list.size(); ++ipIdx) {
          IntersectionPoint ip = (IntersectionPoint)list.get(ipIdx);
          //search for next IntersectionPoint and determine whether the polygon contains the line 
          //between the two IntersectionPoints
          IntersectionPoint nextIP = findNextIP(aIntersectionArray, segmentIndex, ipIdx);
          if (nextIP == null) {
            //this is the last intersection point
            if (prevContains) {
              ip.setType(EXIT);
            } 
            else { //prev not contains
              ip.setType(OUTSIDE);
            }
          }
          else {
            //compute whether the next segment is contained within the polygon
            boolean contains = containsSegment(ip.getPoint(), nextIP.getPoint(), aPolygon);
            if (contains && !prevContains) {
              ip.setType(ENTER);
            }
            else if (!contains && prevContains) {
              ip.setType(EXIT);
            }
            else if (contains && prevContains) {
              ip.setType(INSIDE);
            }
            else { //(!contains && !prevContains) 
              ip.setType(OUTSIDE);  
            }
            prevContains = contains;
          }
        }
      }
      else {
        // A segment without points breaks the chain, so the next segment starts as if coming from
        // outside.
        prevContains = false;
      }
    }
  }
  
  /**
   * Finds the next intersection point.
   */
  private static IntersectionPoint findNextIP(ArrayList[] aIntersectionArray,int aSegIdx, int aIPIdx) {
    IntersectionPoint ip = null;
      
    // This returns null for the last point of the last segment, or when the following segment has
    // no list; segments beyond the next one are not searched.
    if (aIPIdx < aIntersectionArray[aSegIdx].size()-1) {
      //next in same segment
      ip = (IntersectionPoint)aIntersectionArray[aSegIdx].get(aIPIdx+1);
    }
    else
    if (aSegIdx < aIntersectionArray.length-1) {
      //next in following segments
      ArrayList nextSeg = aIntersectionArray[aSegIdx+1];
      if (nextSeg != null && nextSeg.size() != 0) {
        ip = (IntersectionPoint)nextSeg.get(0);
      }
    }    
    return ip;
  }
  
  private boolean containsSegment(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPolygon aPolygon) {
    // The midpoint of the two points is tested: the bounding box corner moved by half the box's
    // width and height, so (0,0) and (4,2) give a 4 by 2 box and test point (2,1).
    ILcd2DEditableBounds bounds = null;
    bounds = TBoundsCalculator.update2DBoundsSFCT(aPoint1, bounds);
    bounds = TBoundsCalculator.update2DBoundsSFCT(aPoint2, bounds);
    bounds.translate2D(bounds.getWidth() / 2, bounds.getHeight() / 2);
    return polygonContains(aPolygon, bounds.getLocation());
  }
  
  /**
   * Represents a point of a profile segment.
   */
  protected class IntersectionPoint implements Comparable {
    /**
     * A computed crossing holds a 3D editable clone; an added segment end holds the profile point
     * itself.
     */
    private ILcdPoint point;
    /**
     * Position along the profile segment, 0 at its start and 1 at its end; computed values outside
     * that range are kept and only logged.
     */
    private float distanceRatio;
    private int type; //OUTSIDE by default
    
    public IntersectionPoint(ILcdPoint aPoint, float aRatio) {
      this(aPoint, aRatio, OUTSIDE);
    }
    
    public IntersectionPoint(ILcdPoint aPoint, float aRatio, int aType) {
      this.point = aPoint;
      this.distanceRatio = aRatio;
      this.type = aType;
    }
    
    public float getDistanceRatio() {
      return distanceRatio;
    }
    
    public ILcdPoint getPoint() {
      return point;
    }    
    
    public int getType() {
      return type;
    }
    
    public void setType(int aType) {
      this.type = aType;
    }
    
    @Override
    public int compareTo(Object aObject) {
      // Equal ratios compare as 0, and Collections.sort is stable, so such points keep the order
      // of the polygon edges that produced them.
      float oRatio = ((IntersectionPoint)aObject).getDistanceRatio();
      if (distanceRatio > oRatio) {
        return 1;
      }
      else if (distanceRatio < oRatio) {
        return -1;
      }
      else {
        return 0;
      }
    }
  }
  
  /**
   * Double buffer: queries read entries while a recomputation fills cachedEntries, and
   * saveCachedEntries swaps the two.
   */
  private class InternalDataStructure {
    private ArrayList entries;
    private ArrayList cachedEntries;
    /**
     * tempEntries only serves the swap in saveCachedEntries.
     */
    private ArrayList tempEntries;
    
    public InternalDataStructure() {
      this.entries = new ArrayList();
      this.cachedEntries = new ArrayList();
    }
    
    public void addResultToCachedEntries(Object aDomainObject, Object aAtomicObject, ArrayList[] aIntersectionsPerSegment) {
      Entry newEntry = new Entry();
      newEntry.domainObject = aDomainObject;
      newEntry.atomicObject = aAtomicObject;
      newEntry.intersectionsPerSegment = aIntersectionsPerSegment;
      cachedEntries.add(newEntry);
    }
    
    public synchronized void saveCachedEntries() {
      // The old live list is cleared and reused as the next cache, so no new list is allocated for
      // each recomputation.
      entries.clear();
      tempEntries = entries;
      entries = cachedEntries;
      cachedEntries = tempEntries;
    }
    
    public void clearCachedResults(Object aDomainObject) {
      Iterator entriesIterator = cachedEntries.iterator();
      while (entriesIterator.hasNext()) {
        Entry entryObject = (Entry)entriesIterator.next();
        // Matching uses equals on the domain object, so equal objects added separately share this
        // removal.
        if (entryObject.domainObject.equals(aDomainObject)) {
          entriesIterator.remove();
        }
      }
    }
    
    public Object getAtomicObject(int aSubProfileIndex) {
      return ((Entry)entries.get(aSubProfileIndex)).atomicObject;
    }
        
    public int getSubProfileCount() {
      return entries.size();
    }    
    
    public float stepLengthRatio(int aPointIndex, int aSegmentIndex, int aSubProfileIndex) throws IndexOutOfBoundsException {
      // Step i spans points i-1 and i, so index 0 has no step and is rejected; ratios 0.25 and
      // 0.75 give 0.5.
      ArrayList intersectionsPerSegment[] = PolygonIntersectionProfilesModel.this.internalDataStructure.getIntersectionsPerSegment(aSubProfileIndex);
      ArrayList intersections = intersectionsPerSegment[aSegmentIndex];
      if (aPointIndex == 0) {
        throw new IndexOutOfBoundsException("PointIndex should never be zero!");
      }            
      if (intersections != null && intersections.size() != 0) {
        float currentPointRatio = ((IntersectionPoint)intersections.get(aPointIndex)).getDistanceRatio();
        float previousPointRatio = ((IntersectionPoint)intersections.get(aPointIndex - 1)).getDistanceRatio();
        return currentPointRatio - previousPointRatio;
      }
      else {
        //if there are no intersections, length ratio is defined as 1
        return 1;
      }
    }
    
    public ArrayList[] getIntersectionsPerSegment(int aIndex) {
      Entry entry = (Entry)entries.get(aIndex);
      return entry.intersectionsPerSegment;
    }
    
    public int subProfilePointCount(int aSegmentIndex, int aSubProfileIndex) {      
      ArrayList intersectionsPerSegment[] = getIntersectionsPerSegment(aSubProfileIndex);
      // Null means the sub-profile does not meet this segment.
      if (intersectionsPerSegment[aSegmentIndex] == null) {
        return 0;
      }
      else {
        return intersectionsPerSegment[aSegmentIndex].size();
      }
    }
  }
  
  /**
   * One cached result: the domain object it came from, the atomic object, and that atomic object's
   * per-segment point lists.
   */
  private static class Entry {
    private Object domainObject;
    private Object atomicObject;
    private ArrayList[] intersectionsPerSegment;
  }

  @Override
  public void dispose() {
    // Clears the objects and drops the result store and references without firing a change event.
    this.objects.clear();
    this.internalDataStructure = null;
    this.mainProfile = null;
    this.modelReference = null;
  }
  
}
