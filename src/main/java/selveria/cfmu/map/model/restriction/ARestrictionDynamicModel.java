/*
 * Builds and maintains the display caches of a restriction map layer. createCache picks a builder
 * by object type: a restriction is broken into flow-condition elements, flow-routing elements,
 * connecting point lists and associated restrictions, and every part passes the layer's filters;
 * an associated restriction gets only its owner's routings; airspaces and routes go to their
 * support helpers; a border atom gets the overlap of two airspaces' cached polygons. A
 * per-restriction decomposition mode, where 0 means "use the default", is held in a weak map, and
 * changing it marks elements changed so their caches are rebuilt. Removing a restriction's cache
 * also drops the caches of the parts it was built from.
 */
package selveria.cfmu.map.model.restriction;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdComplexPolygon;
import com.vividsolutions.jts.geom.Geometry;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.map.AssociatedRestrictionType;
import selveria.cfmu.map.model.ADynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.TAirSpaceDisplayCache;
import selveria.cfmu.map.model.airspace.TAirSpaceDisplayCacheSupport;
import selveria.cfmu.map.model.airspace.polymerge.jts.JtsGeometryFactory;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.TAirRouteDisplayCacheSupport;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ARestrictionDynamicModel extends ADynamicModel<IRestriction> {

    private static final long serialVersionUID = 1L;

    private final static Logger LOG = new Logger(ARestrictionDynamicModel.class);

    /**
     * Starts at 1 and can never become 0, because setDefaultDecompositionMode rejects 0; every
     * RestrictionIteratorSupport call gets it alongside the per-restriction mode.
     */
    private int defaultDecompositionMode = 1;

    /**
     * Holds only non-zero overrides, so an absent key reads as 0. The weak keys let an entry
     * vanish once its restriction is no longer strongly reachable elsewhere, which also reads as
     * 0.
     */
    private Map<IRestriction, Integer> decompositionModes = new WeakHashMap<IRestriction, Integer>();

    ////////////////////////////////////////////////////////////////////////////

    private TAirRouteDisplayCacheSupport airRouteDisplayCacheSupport = new TAirRouteDisplayCacheSupport(); 

    /**
     * This and the route helper above build the caches for airspaces and routes that createCache
     * receives, using the model's current date, altitude and azimuth filter values.
     */
    private TAirSpaceDisplayCacheSupport airSpaceDisplayCacheSupport = new TAirSpaceDisplayCacheSupport();
    
    ////////////////////////////////////////////////////////////////////////////

    public ARestrictionDynamicModel(IEnvironmentModel<IRestriction> aStaticModel) {
        super(aStaticModel);
    }

    @Override
    public EnvObjectType getType() {
        return EnvObjectType.RESTRICTION;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // DECOMPOSITION MODES
    // ////////////////////////////////////////////////////////////////////////////

    public int getDecompositionMode(IRestriction aRestriction) {
        // A missing entry yields 0, so a restriction that was never set, was reset, or was removed
        // from the cache all read the same.
        Integer value = decompositionModes.get(aRestriction);
        return (value != null) ? value.intValue() : 0;
    }

    protected void setDecompositionMode(IRestriction aRestriction, int aDecompositionMode) {
        // Setting 0 deletes the entry rather than storing it, so the map keeps only real
        // overrides; either way the restriction is marked changed and the collected changes are
        // fired at once, so its decomposition is rebuilt in the new mode.
        if (aDecompositionMode == 0) {
            decompositionModes.remove(aRestriction);
        } else {
            decompositionModes.put(aRestriction, new Integer(aDecompositionMode));
        }
        elementChanged(aRestriction, 1);
        fireCollectedModelChanges();
    }

    public int getDefaultDecompositionMode() {
        return defaultDecompositionMode;
    }

    protected void setDefaultDecompositionMode(int aMode) {
        // 0 is the DEFAULT marker named in the message, so the default itself must be a concrete
        // mode for the per-restriction 0 to fall back to.
        if (aMode == 0) {
            throw new IllegalArgumentException("Default decomposition mode may not be set to RestrictionDecompositionMode.DEFAULT");
        }
        int oldMode = defaultDecompositionMode;
        defaultDecompositionMode = aMode;
        // All elements are marked changed only when the value really differs; setting the same
        // mode twice fires nothing.
        if (oldMode != defaultDecompositionMode) {
            allElementsChanged(0);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // OVERRIDDEN MANAGEMENT
    // ////////////////////////////////////////////////////////////////////////////  

    @Override
    protected synchronized Object removeFromCache(Object aObject) {
        // When the removed cache was a restriction decomposition, the cache of each element it
        // held is removed as well, and the restriction's mode override is forgotten, so re-adding
        // it starts at 0. Caches of any other kind are returned without this extra cleanup.
        Object aRemovedCache = super.removeFromCache(aObject);
        if (aRemovedCache instanceof TRestrictionDisplayCache) {
            List<ILcdBounded> elements = ((TRestrictionDisplayCache) aRemovedCache).elements();

            for (int i = 0; i < elements.size(); i++) {
                super.removeFromCache(elements.get(i));
            }

            decompositionModes.remove(aObject);
        }

        return aRemovedCache;
    }

    @Override
    protected void removeAllElementsFromDynamicModel(int aFireEventMode) {
        // The superclass clears the elements first; clearing the modes afterwards leaves no
        // override for a restriction that is gone from the model.
        super.removeAllElementsFromDynamicModel(aFireEventMode);
        decompositionModes.clear();
    }

    // ////////////////////////////////////////////////////////////////////////////
    // ABSTRACT DYNAMIC MODEL CODE
    // ////////////////////////////////////////////////////////////////////////////

    @Override
    protected Object createCache(Object aObject) throws InterruptedException {
        // The instanceof checks run in this order, so an object matching several types takes the
        // first branch. A type matching none is logged and gets a null cache.
        if (aObject instanceof IRestriction) {
            IRestriction restriction = (IRestriction) aObject;
            return createDecomposition(restriction, getDecompositionMode(restriction));
        } else if (aObject instanceof AssociatedRestriction) {
            AssociatedRestriction asRestriction = (AssociatedRestriction) aObject;
            return createDecomposition(asRestriction);
        } else if (aObject instanceof IAirSpace) {
            IAirSpace airSpace = (IAirSpace) aObject;
            return airSpaceDisplayCacheSupport.createCache(airSpace, 0, getDateFilter(), getAltitudeFilter());            
        } else if (aObject instanceof IRoute) {
            IRoute route = (IRoute) aObject;
            return airRouteDisplayCacheSupport.createCache(route, getReferenceDate(),
                    isAzimuthFiltered(), getReferenceStartAzimuth(), getReferenceAzimuthRange(),
                    isAltitudeFiltered(), getReferenceMinAltitude(), getReferenceMaxAltitude());
        } else if (aObject instanceof AFlowElementAirSpaceBorderAtom) {
            AFlowElementAirSpaceBorderAtom airspace_border_atom = (AFlowElementAirSpaceBorderAtom) aObject;
            return createAirspaceBorderCache(airspace_border_atom);
        }

        LOG.debug("Cannot create cache for " + aObject.getClass());
        return null;
    }

    @Override
    protected Object updateCache(Object aObject, Object aPreviousCache) throws InterruptedException {
        // The previous cache is ignored; each update is a full rebuild through createCache.
        return createCache(aObject);

    }

    /**
     * Support for further filters.
     */
    @Override
    protected boolean acceptedByFilters(Object aObject) {
        // The superclass filters apply first. A restriction must then be enabled, or disabled ones
        // shown by the ShowDisabled preference, and also be applicable for the reference date and
        // altitude band; any other object passes here.
        if (!super.acceptedByFilters(aObject)) {
            return false;
        }

        if (aObject instanceof IRestriction) {
            IRestriction restriction = (IRestriction) aObject;

            // in case of restrictions, check the enabled and applicability states.
            return (restriction.isEnabled() || PreferenceService.getValue(MapPreferences.ShowDisabled))
                && restriction.isApplicableFor(getReferenceDate(), getReferenceMinAltitude(), getReferenceMaxAltitude());
        } else {
            // in all other cases, accept.
            return true;
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // OTHER
    // ////////////////////////////////////////////////////////////////////////////        

    private TRestrictionDisplayCache createDecomposition(IRestriction aRestriction, int aDecompositionMode) {
        // A filtered-out restriction gets a null cache rather than an empty one.
        if (!acceptedByFilters(aRestriction)) {
            return null;
        }

        TRestrictionDisplayCache decomp = new TRestrictionDisplayCache();

        // Condition elements are added first, then routing elements and connectors, then
        // associated restrictions, all into one cache in that order.
        Iterator<IFlowCondition> flowConditions
            = RestrictionIteratorSupport.createFlowConditionIterator(
                aRestriction, aDecompositionMode, defaultDecompositionMode);

        while (flowConditions.hasNext()) {
            addFlowCondition(decomp, flowConditions.next(), aDecompositionMode);
        }

        Iterator<IFlowRouting> flowRoutings
            = RestrictionIteratorSupport.createFlowRoutingIterator(
                aRestriction, aDecompositionMode, defaultDecompositionMode);

        while (flowRoutings.hasNext()) {
            addFlowRouting(decomp, flowRoutings.next(), aDecompositionMode);
        }

        // Associated restrictions of type FRA are left out; the rest are added whole, not
        // decomposed.
        for (int index = 0; index < aRestriction.getAssociatedRestrictionsCount(); index++) {
            AssociatedRestriction associatedRestriction = aRestriction.getAssociatedRestriction(index);
            if(!associatedRestriction.getType().equals(AssociatedRestrictionType.FRA)) {
                addAssociatedRestriction(decomp, associatedRestriction, aDecompositionMode);
            }
        }
        return decomp;
    }

    /**
     * The owner's mode and filters decide here, and only the owner's flow routings are added, not
     * its conditions or associated restrictions.
     */
    private TRestrictionDisplayCache createDecomposition(AssociatedRestriction assRestriction) {
        IRestriction restriction = assRestriction.getRestriction();
        int decompositionMode = getDecompositionMode(restriction);

        if (!acceptedByFilters(restriction)) {
            return null;
        }

        TRestrictionDisplayCache decomp = new TRestrictionDisplayCache();

        Iterator<IFlowRouting> flowRoutings
            = RestrictionIteratorSupport.createFlowRoutingIterator(
                restriction, decompositionMode, defaultDecompositionMode);

        while (flowRoutings.hasNext()) {
            addFlowRouting(decomp, flowRoutings.next(), decompositionMode);
        }
        return decomp;
    }

    private static void addAssociatedRestriction(TRestrictionDisplayCache aDisplayCache, 
                                                 AssociatedRestriction associatedRestriction, int aDecompositionMode) {
        // The associated restriction is added as one element without passing through
        // acceptedByFilters.
        aDisplayCache.addElement(associatedRestriction);
    }
    
    private void addFlowCondition(TRestrictionDisplayCache aDisplayCache, 
                                  IFlowCondition aCondition, int aDecompositionMode) {
        // Each condition element goes through addFlowElement, so it is filtered and, if it is a
        // point list, checked against the azimuth filter.
        Iterator<IFlowConditionElement> elementIterator = RestrictionIteratorSupport.createFlowConditionElementIterator(aCondition,
                aDecompositionMode, defaultDecompositionMode);

        while (elementIterator.hasNext()) {
            addFlowElement(aDisplayCache, elementIterator.next());
        }
    }

    private void addFlowRouting(TRestrictionDisplayCache aDisplayCache, IFlowRouting aRouting, int aDecompositionMode) {
        // we need to create extra point lists for SFRoutingConnectPointlist and FRoutingConnectPointlist
        List<ILcdPoint> points = new ArrayList<ILcdPoint>(5);

        Iterator<IFlowRoutingElement> elementIterator = RestrictionIteratorSupport.createFlowRoutingElementIterator(aRouting,
                aDecompositionMode, defaultDecompositionMode);

        while (elementIterator.hasNext()) {
            IFlowElement flowRoutingElement = elementIterator.next();

            // The points list collects a run of single points. Elements P1, P2, L(a..b), P3 give a
            // connector [P1, P2, a]; the list then restarts at [b], and P3 makes [b, P3], which is
            // added after the loop.
            if (flowRoutingElement instanceof IPoint) {
                points.add((IPoint) flowRoutingElement);
                addFlowElement(aDisplayCache, flowRoutingElement);
            } else if (flowRoutingElement instanceof ILcdPointList) {
                ILcdPointList pointList = (ILcdPointList) flowRoutingElement;

                // With no points before a point list, no connector is made and the list stays
                // empty; so L(a..b) followed by P1 leaves only [P1], and nothing closes it.
                if (!points.isEmpty()) {
                    points.add(pointList.getPoint(0));
                    addRoutingConnectPointlist(aDisplayCache, points, aRouting, flowRoutingElement.getFlowElementType());
                    points.clear();
                    points.add(pointList.getPoint(pointList.getPointCount() - 1));
                }

                addFlowElement(aDisplayCache, flowRoutingElement);
            } else {
                addFlowElement(aDisplayCache, flowRoutingElement);
            }
        }

        // A single leftover point draws nothing. The last connector takes its type from the
        // routing's own last element, read directly from the routing rather than from the
        // iterator.
        if (points.size() > 1) {
            addRoutingConnectPointlist(aDisplayCache, points,
                                       aRouting, aRouting.getFlowRoutingElement(aRouting
                                           .getFlowRoutingElementCount() - 1).getFlowElementType());
        }
    }

    private void addRoutingConnectPointlist(TRestrictionDisplayCache aDisplayCache,
                                            List<ILcdPoint> aPoints,
                                            IFlowRouting aFlowRouting,
                                            Enum aObjectType) {
        // The points are put in a new array before the caller clears and reuses its list.
        IPoint[] points = new IPoint[aPoints.size()];
        aPoints.toArray(points);
        RestrictionPointList line = new RestrictionPointList(points, aObjectType);
        line.setFlowRouting(aFlowRouting);

        // Connectors pass through acceptedByFilters but, unlike point-list elements, not through
        // the azimuth filter.
        if (acceptedByFilters(line)) {
            aDisplayCache.addElement(line);
        }
    }

    private void addFlowElement(TRestrictionDisplayCache aDisplayCache, IFlowElement aElement) {
        // Point lists need both the general filters and the azimuth test; other elements need only
        // the general filters.
        if (acceptedByFilters(aElement)) {
            if (aElement instanceof ILcdPointList) {
                if (acceptedByAzimuthFilter((ILcdPointList) aElement, 
                                        isAzimuthFiltered(),
                                        getReferenceStartAzimuth(), 
                                        getReferenceAzimuthRange())) {
                    
                    aDisplayCache.addElement(aElement);
                }
            } else {
                aDisplayCache.addElement(aElement);
            }
        }
    }

    /**
     * Tests if a specified point list is accepted by the specified azimuths.
     *
     * @param aPointList the point list to be tested.
     * @param aAzimuthFiltered a flag indicating whether azimuth filtering is enabled or not
     * @param aStartAzimuth the start azimuth of the interval to be tested.
     * @param aAzimuthRange the azimuth range of the interval to be tested.
     * @return <code>true</code> if filtering is disabled or the azimuth of any segment lies within the azimuth interval.
     */
    private static boolean acceptedByAzimuthFilter(ILcdPointList aPointList, boolean aAzimuthFiltered,
                                                   double aStartAzimuth, double aAzimuthRange) {
        // Each segment's forward azimuth on the default ellipsoid, converted to degrees, is
        // tested, and the first one inside the start-plus-range interval accepts the list. With 3
        // points, segments 0-1 and 1-2 are tried; a list of 0 or 1 points has no segment and is
        // rejected while filtering is on.
        if (aAzimuthFiltered) {
            boolean accepted = false;
            ILcdPoint point1;
            ILcdPoint point2;
            double azimuth;

            int pointCount = aPointList.getPointCount() - 1;
            for (int i = 0; i < pointCount; i++) {
                point1 = aPointList.getPoint(i);
                point2 = aPointList.getPoint(i + 1);
                azimuth = Math.toDegrees(TLcdEllipsoid.DEFAULT.forwardAzimuth2D(point1, point2));

                if (TLcdCartesian.containsAngle(aStartAzimuth, aAzimuthRange, azimuth)) {
                    accepted = true;
                    break;
                }
            }
            return accepted;
        } else {
            return true;
        }
    }

    /**
     * Calculates cache for airspace border atom line providing intersection of overlapped airspaces.
     *
     * @param aAirSpaceBorderAtom airspace element containing 2 overlapping airspaces
     * @return display cache to be used for displaying border shape of the airspace element
     * @throws InterruptedException when cache creation has been interrupted
     */
    private TRestrictionDisplayCache createAirspaceBorderCache(AFlowElementAirSpaceBorderAtom aAirSpaceBorderAtom) throws InterruptedException {
        // Both airspaces' display caches are fetched; if either one is missing or has no shapes,
        // the border atom gets a null cache.
        TAirSpaceDisplayCache airspaceCache1 = (TAirSpaceDisplayCache) getDisplayCache(aAirSpaceBorderAtom.getElement(0));
        TAirSpaceDisplayCache airspaceCache2 = (TAirSpaceDisplayCache) getDisplayCache(aAirSpaceBorderAtom.getElement(1));
        
        // This lets a cancelled cache task stop before the pairwise work; the inner loop repeats
        // the check for every shape pair.
        TTaskExecutor.checkForInterruption();
        if ((airspaceCache1 == null) || (airspaceCache1.getShapeCount() == 0) || 
            (airspaceCache2 == null) || (airspaceCache2.getShapeCount() == 0)) {
            return null;
        } else {
            TRestrictionDisplayCache cache = new TRestrictionDisplayCache();
            JtsGeometryFactory geometry_factory = JtsGeometryFactory.getSharedInstance();
            // Every shape of the first airspace is tested against every shape of the second.
            // polygon1 is converted to a JTS geometry only when a first pair interacts, and is
            // then reused for the rest of the inner loop.
            for (int i = 0; i < airspaceCache1.getShapeCount(); i++) {
                TLcdComplexPolygon shape1 = (TLcdComplexPolygon) airspaceCache1.getShape(i);
                Geometry polygon1 = null;
                for (int j = 0; j < airspaceCache2.getShapeCount(); j++) {
                    TLcdComplexPolygon shape2 = (TLcdComplexPolygon) airspaceCache2.getShape(j);
                    Geometry polygon2 = null;
                    TTaskExecutor.checkForInterruption();
                    // The bounds test skips the JTS conversion and intersection for pairs that
                    // cannot overlap.
                    if (shape1.getBounds().interacts2D(shape2.getBounds())) {
                        polygon1 = polygon1 ==  null?
                                geometry_factory.createGeometry(shape1) :
                                polygon1;
                        polygon2 = geometry_factory.createGeometry(shape2);
                        Geometry intersection = polygon1.intersection(polygon2);
                        // An intersection can have several parts; each is converted back on its
                        // own, and parts that convert to null are dropped.
                        for (int k = 0; k < intersection.getNumGeometries(); k++) {
                            ILcdShape shape = geometry_factory.createShape(intersection.getGeometryN(k));
                            if (shape != null) {
                                cache.addElement(shape);
                            }
                        }
                    }
                }
                polygon1 = null;
            }
            return cache;
        }
    }
    
}
