package selveria.cfmu.map.model.airblock;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.UniqueIdentifier;
import selveria.cfmu.chmi.model.map.IMapAirblock;
import selveria.cfmu.chmi.util.CoordinateHelper;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.frame.model.IEditable;
import selveria.cfmu.frame.model.IPropertyListener;
import selveria.cfmu.frame.model.PropertyEventSupport;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.geopoint.GeoPointDataObject;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.parameter.DefaultQueryParameter;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.util.UniqueIdList;

import java.util.HashMap;

/**
 * Changes the behaviour of the airblock just so that a data manager is needed to retrieve the
 * references after the initialize() method.
 *
 */
public class MapAirblock extends TAirblock implements IMapAirblock, IEditable {

  /** serialVersionUID. */
  private static final long serialVersionUID = -4564478175897300255L;

  /** LOG. */
  private static final Logger LOG = new Logger(MapAirblock.class);

  /** dataManager. */
  private DataManager dataManager;

  /** eventSupport. @link PropertyEventSupport. */
  private PropertyEventSupport propertyEventSupport;

  /** queryParameter. @link DefaultQueryParameter. */
  private DefaultQueryParameter queryParameter;

  /**
   * Constructs a new instance.
   *
   * @param uid - uid
   * @param aReferenceDate - date
   * @param aMinDate - minDate
   * @param aMaxDate - maxDate
   * @param aDataManager - dataManager
   */
  public MapAirblock(final IUniqueIdentifier uid, final DateTime aReferenceDate, final DateTime aMinDate,
      final DateTime aMaxDate, final DataManager aDataManager) {
    // The business id and points start empty; initialize() supplies the points later.
    super(uid, "", null, aMinDate, aMaxDate);

    this.dataManager = aDataManager;
    this.queryParameter = new DefaultQueryParameter();
    queryParameter.setPeriod(aMinDate, aMaxDate);
    queryParameter.setReferenceDate(aReferenceDate);
  }

  /**
   * Adds a property listener to the airblock.
   *
   * @param aPropertyName - propertyName
   * @param aListener - listener
   */
  public void addPropertyListener(final String aPropertyName, final IPropertyListener aListener) {

    if (propertyEventSupport == null) {
      propertyEventSupport = new PropertyEventSupport();
    }

    propertyEventSupport.addPropertyListener(aPropertyName, aListener);
  }

  /**
   * Removes a property listener from the airblock.
   *
   * @param aPropertyName - propertyName
   * @param aListener - listener
   */
  public void removePropertyListener(final String aPropertyName, final IPropertyListener aListener) {

    if (propertyEventSupport != null) {
      propertyEventSupport.removePropertyListener(aPropertyName, aListener);
    }

  }

  @Override
  public void setBusinessId(final String aBid) {
    super.setBusinessId(aBid);

    firePropertyChange(aBid, "businessIdPN");
  }

  /**
   * Moves the point with the specified index to the new real 2D coords.
   *
   * @param aIndex - index
   * @param aX - x
   * @param aY - y
   *
   * @throws IndexOutOfBoundsException ioobe.
   *
   */
  public void move2DPoint(final int aIndex, final double aX, final double aY) throws IndexOutOfBoundsException {
    // Nothing is changed or fired when the coordinates are unchanged.
    if (points[aIndex].getX() != aX || points[aIndex].getY() != aY) {
      if (points[aIndex] instanceof GeoPointDataObject) {
        (( GeoPointDataObject ) points[aIndex]).move2D(aX, aY);
        // A GeoPointDataObject is moved in place and then stored again, so the bounds are
        // recomputed and listeners are notified.
        move2DPoint(aIndex, points[aIndex]);
      } else {
        // Any other point type is replaced by a new free point, which leaves the referenced object
        // unchanged.
        move2DPoint(aIndex, new GeoPointDataObject(aX, aY));
      }
    }
  }

  /**
   * Inserts a new arbitrary point at the specified index.
   *
   * @param aIndex - index
   * @param aX - x
   * @param aY - y
   *
   * @throws IndexOutOfBoundsException ioobe.
   */
  public void insert2DPoint(final int aIndex, final double aX, final double aY) throws IndexOutOfBoundsException {
    insert2DPoint(aIndex, new GeoPointDataObject(aX, aY));
  }


  /**
   * Remove the point at the specified index.
   *
   * @param aIndex - index
   *
   * @throws IndexOutOfBoundsException ioobe.
   */
  public void removePointAt(final int aIndex) throws IndexOutOfBoundsException {
    // When points is null, the array stays null; the bounds update and the event still happen.
    ILcdPoint[] newPoints = null;

    if (points != null) {
      if (points.length == 1) {
        newPoints = new ILcdPoint[0];
      } else {
        newPoints = new ILcdPoint[points.length - 1];

        System.arraycopy(points, 0, newPoints, 0, aIndex);
        // Example: removing index 1 from 4 points copies 1 point before it and the 2 points after
        // it.
        System.arraycopy(points, aIndex + 1, newPoints, aIndex, newPoints.length - aIndex);
      }
    }

    points = newPoints;

    updateBounds(points);

    firePropertyChange(points, "pointsPN");
  }

  /**
   * Inserts a new IPoint at the specified index.
   *
   * @param aIndex - index
   * @param aId - point id
   *
   * @throws IndexOutOfBoundsException ioobe.
   * @throws ReferenceNotFoundException rnfe.
   */
  public void insert2DPoint(final int aIndex, final IUniqueIdentifier aId) throws IndexOutOfBoundsException,
      ReferenceNotFoundException {
    insert2DPoint(aIndex, retrievePoint(aId));
  }

  /**
   * Modifies the position of the IPoint represented by the given id and the specified index.
   *
   * @param aIndex - index
   * @param aId - point id
   *
   * @throws IndexOutOfBoundsException ioobe.
   * @throws ReferenceNotFoundException rnfe.
   */
  public void move2DPoint(final int aIndex, final IUniqueIdentifier aId) throws IndexOutOfBoundsException,
      ReferenceNotFoundException {
    move2DPoint(aIndex, retrievePoint(aId));
  }

  /**
   * Initializes the current object with the references.
   *
   * @param aABRefs - references
   */
  public void initialize(final Object[] aABRefs) throws ReferenceNotFoundException {
    // References are either EnvObjectHeader, which is resolved through the data manager, or
    // Coordinate, which becomes a free point at that position.
    final UniqueIdList needed = new UniqueIdList(aABRefs.length);

    for (int i = 0; i < aABRefs.length; i++) {
      if (aABRefs[i] instanceof EnvObjectHeader) {
        needed.add(UniqueIdentifier.createExistingObjectId(( EnvObjectHeader ) aABRefs[i]));
      }
    }

    final HashMap result = new HashMap(needed.size());

    if (needed.size() != 0) {
      // All referenced points are fetched in a single call and indexed by internal id, so repeated
      // references share one point.
      final IPoint[] pts = retrievePoints(needed.toArray());

      for (int i = 0; i < pts.length; i++) {
        result.put(pts[i].getSystemId().getInternalId(), pts[i]);
      }
    }

    points = new ILcdPoint[aABRefs.length];

    for (int i = 0; i < aABRefs.length; i++) {
      if (aABRefs[i] instanceof EnvObjectHeader) {
        points[i] = ( ILcdPoint ) result.get(( ( EnvObjectHeader ) aABRefs[i] ).getUid());
      } else {
        Coordinate coord = ( Coordinate ) aABRefs[i];
        // The coordinate seconds are converted to doubles, with longitude used as x and latitude
        // as y.
        points[i] = new GeoPointDataObject(CoordinateHelper.getDouble(coord.getLon().getSeconds()),
            CoordinateHelper.getDouble(coord.getLat().getSeconds()));
      }
    }
    // No property event is fired here, unlike the editing methods.
    updateBounds(points);
  }

  /**
   * Inserts a new arbitrary point at the specified index.
   *
   * @param aIndex - index
   * @param aPoint -point.
   */
  private void insert2DPoint(final int aIndex, ILcdPoint aPoint) {
    ILcdPoint[] newPoints = null;

    // aIndex may range from 0 to points.length; the value points.length appends the point.
    if (points != null) {
      newPoints = new ILcdPoint[points.length + 1];

      System.arraycopy(points, 0, newPoints, 0, aIndex);
      newPoints[aIndex] = aPoint;
      System.arraycopy(points, aIndex, newPoints, aIndex + 1, points.length - aIndex);
    } else {
      newPoints = new ILcdPoint[] { aPoint };
    }

    points = newPoints;

    updateBounds(points);

    firePropertyChange(points, "pointsPN");
  }

  /**
   * Fires a property change event.
   *
   * @param aTopic - newState
   * @param aPN propertyName
   */
  private void firePropertyChange(final Object aTopic, final String aPN) {
    if (propertyEventSupport != null) {
      propertyEventSupport.firePropertyChange(this, aTopic, aPN);
    }
  }

  /**
   * Modifies the position of the IPoint at the specified index.
   *
   * @param aIndex - index
   * @param aPoint - point
   *
   * @throws IndexOutOfBoundsException ioobe.
   */
  private void move2DPoint(final int aIndex, ILcdPoint aPoint) throws IndexOutOfBoundsException {
    points[aIndex] = aPoint;

    updateBounds(points);

    // TODO How to avoid firing a property change event when a repetitive
    // action takes place?
    firePropertyChange(points, "pointsPN");
  }

  /**
   * Retrieves the point from the repository.
   *
   * @param id - id of the returned point
   * @return IPoint
   */
  private IPoint retrievePoint(final IUniqueIdentifier id) throws ReferenceNotFoundException {
    // Throws ReferenceNotFoundException when the data manager returns no point for the id.
    final IPoint point = ( IPoint ) dataManager.getEnvObjects(new IUniqueIdentifier[] { id },
        EnvObjectType.POINT, queryParameter)[0];

    if (point == null) {
      LOG.fail("Could not retrieve[" + id + "].");
      throw new ReferenceNotFoundException(id, "Could not retrieve[" + id + "].");
    }

    return point;
  }

  /**
   * Retrieves the points from the repository.
   *
   * @param ids - id's of the returned points
   *
   * @return IPoint[]
   *
   * @exception ReferenceNotFoundException rnfe.
   */
  private IPoint[] retrievePoints(final IUniqueIdentifier[] ids) throws ReferenceNotFoundException {
    // A null result, or any null entry, aborts with ReferenceNotFoundException; for a null result
    // the first id is reported.
    final IEnvironmentObject[] newPoints = dataManager.getEnvObjects(ids, EnvObjectType.POINT, queryParameter);

    if (newPoints == null) {
      LOG.fail("Could not retrieve the points.");
      throw new ReferenceNotFoundException(ids[0], "Could not retrieve the points.");
    }

    final IPoint[] points = new IPoint[newPoints.length];

    for (int i = 0; i < newPoints.length; i++) {

      if (newPoints[i] == null) {
        LOG.fail("Could not retrieve[" + ids[i] + "].");
        throw new ReferenceNotFoundException(ids[i], "Could not retrieve[" + ids[i] + "].");
      }

      points[i] = ( IPoint ) newPoints[i];
    }

    return points;
  }
}
