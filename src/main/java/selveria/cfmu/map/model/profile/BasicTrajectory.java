package selveria.cfmu.map.model.profile;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.TBoundsCalculator;
import selveria.cfmu.map.model.route.IRoute;

import java.awt.Color;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Representation of a basic trajectory
 *
 */

public class BasicTrajectory implements ILcdBounded, ILcdPointList, ILcdCache, IEnvironmentObject {
    private static final long serialVersionUID = 6447354710203291964L;

    /**
     * Indexes into points line up with plottedPoints; both arrays are fixed at construction, so
     * getPoint and the plotted flags share the same 0..getPointCount()-1 range.
     */
    private ILcdPoint[] points;
    private boolean[] plottedPoints;

    private ILcdBounds bounds;
    /**
     * Callsign for flights
     */
    private String businessId;
    /**
     * Unique identifier
     */
    private IUniqueIdentifier uniqueIdentifier;
    /**
     * Fixed RFL
     */
    private int rfl;

    /**
     * Route associated to the flight
     */
    private IRoute[] routes;

    /**
     * One flag per entry of routes, same index as getAirRoute; sized once in the constructor.
     */
    private boolean[] plottedRoutes;
    /**
     * Description of a BasicTrajectory
     */
    private TrajectoryDescription description;

    /**
     * Represents the associated flights
     */
    private Set<BasicTrajectory> associatedTrajectories = new TreeSet<BasicTrajectory> (new Comparator<BasicTrajectory>() {
        // Ordering and duplicate detection use toString(), that is businessId plus description, so
        // two distinct trajectories with equal text count as one and the second add is silently
        // ignored.
        @Override
        public int compare(BasicTrajectory aBasicTrajectory1, BasicTrajectory aBasicTrajectory2) {
            return aBasicTrajectory1.toString().compareTo(aBasicTrajectory2.toString());
        }
    });

    private Enum objectType;
    private PreferenceKey<Color> colorPropertyName;
    private PreferenceKey<String> descriptionPropertyName;

    /**
     * A Map of objects associated to this <code>BasicTrajectory</code>, that do not require to be persistently saved.
     */
    private transient TLcdCache fCache;

    /**
     * Neither points nor routes may be null, since their lengths size the plotted-flag arrays; the
     * arrays are kept as given, so later changes by the caller show through here.
     */
    public BasicTrajectory(ILcdPoint[] points, String businessId, IUniqueIdentifier uid, int rfl, IRoute[] routes,
                           TrajectoryDescription description, Enum objectType, PreferenceKey<Color> colorPropertyName,
                           PreferenceKey<String> descriptionPropertyName) {
        this.points = points;
        // Bounds are computed once here and never refreshed if the points array is changed
        // afterwards.
        this.bounds = TBoundsCalculator.calculate2DBounds(points);
        this.businessId = businessId;
        this.uniqueIdentifier = uid;
        this.rfl = rfl;
        this.routes = routes;
        this.description = description;
        this.objectType = objectType;
        this.colorPropertyName = colorPropertyName;
        this.descriptionPropertyName = descriptionPropertyName;
        this.plottedRoutes = new boolean[routes.length];
        this.plottedPoints = new boolean[points.length];
    }

    @Override
    public String toString() {
        // This text is also the identity used by the associated-trajectory set and the self-check
        // in addAssociatedTrajectory, so changing it changes which trajectories count as
        // duplicates.
        return getBusinessId() + ' ' + this.getDescription();
    }

    @Override
    public ILcdBounds getBounds() {
        return this.bounds;
    }

    public String getBusinessId() {
        return this.businessId;
    }

    public ILcdPoint getPoint(int index) {
        return this.points[index];
    }

    public int getPointCount() {
        return this.points.length;
    }

    @Override
    public boolean hasDifference(Object source) {
        return false;
    }
    /**
     * Valid only when every point and every route is valid for the date; with no points and no
     * routes the result is true.
     */
    @Override
    public boolean isValidForDate(DateTime date) {
        for (int index = 0; index < points.length; index ++) {
            // Each point must be an IPoint, or this cast throws ClassCastException.
            IPoint point = (IPoint)points[index];
            if (!point.isValidForDate(date)) return false;
        }
        for (int index = 0; index < routes.length; index ++) {
            IRoute route = routes[index];
            if (!route.isValidForDate(date)) return false;
        }
        return true;
    }

    @Override
    public Enum getType() {
        return objectType;
    }

    public int getRfl() {
        return rfl;
    }


    public IUniqueIdentifier getSystemId() {
        return uniqueIdentifier;
    }

    /**
     * Adds an object to this object's cache. This cache can be used to store objects that are related to this
     * trajectory, but that do not need to be persistently saved.
     * <p> If the cache already contains an object with the same key, then the values in the cache are updated.</p>
     *
     * @param aKey   the key to insert.
     * @param aValue the value to insert.
     */
    public void insertIntoCache(Object aKey, Object aValue) {
        // The cache is created lazily on the first insert, so trajectories that never cache
        // anything carry no cache object.
        if (fCache == null) {
            fCache = new TLcdCache();
        }
        fCache.insertIntoCache(aKey, aValue);
    }

    /**
     * Retrieves an object from this object's cache.
     *
     * @param aKey the key to lookup.
     * @return the cached object, or <code>null</code> if no object is found for the given key.
     */
    public Object getCachedObject(Object aKey) {
        return fCache == null ? null : fCache.getCachedObject(aKey);
    }

    /**
     * Removes an object from this object's cache.
     *
     * @param aKey the key to remove.
     * @return the removed object, or <code>null</code> if no object is found for the given key.
     */
    public Object removeCachedObject(Object aKey) {
        if (fCache != null) {
            Object v = fCache.removeCachedObject(aKey);
            // Dropping an emptied cache returns the object to the same state as one that never
            // cached anything.
            if (fCache.size() == 0) {
                fCache = null;
            }
            return v;
        }
        return null;
    }

    /**
     * Removes the cache for this BasicTrajectory.
     */
    public void clearCache() {
        fCache = null;
    }

    public Collection<BasicTrajectory> getAssociatedFlights() {
        return associatedTrajectories;
    }

    public PreferenceKey<Color> getColorPropertyName() {
        return colorPropertyName;
    }

    public PreferenceKey<String> getDescriptionPropertyName() {
        return  descriptionPropertyName;
    }

    /**
     * Throws NullPointerException when the trajectory was built without a description, which also
     * breaks toString.
     */
    public String getDescription() { return description.getDescription();}
    public IRoute getAirRoute(int segmentIndex) {
        return routes[segmentIndex];
    }


    public void addAssociatedTrajectory(BasicTrajectory associatedTrajectory) {
        // Skips any trajectory whose text equals this one's, including this trajectory itself and
        // a different one with the same businessId and description.
        if (!this.toString().equals(associatedTrajectory.toString()))
            this.associatedTrajectories.add(associatedTrajectory);
    }

    public void addAssociatedTrajectories(List<BasicTrajectory> associatedTrajectories) {
        for (int i = 0; i < associatedTrajectories.size(); i++) {
            BasicTrajectory associatedTrajectory = associatedTrajectories.get(i);
            addAssociatedTrajectory(associatedTrajectory);
        }
    }


    public boolean isPointPlottedWithFlight(int index) {
        return plottedPoints[index];
    }

    public void setPointPlottedWithFlight(int index, boolean val) {
        plottedPoints[index] = val;
    }

    public boolean isRoutePlottedWithFlight(int index) {
        return plottedRoutes[index];
    }

    public void setRoutePlottedWithFlight(int index, boolean val) {
        plottedRoutes[index] = val;
    }

}
