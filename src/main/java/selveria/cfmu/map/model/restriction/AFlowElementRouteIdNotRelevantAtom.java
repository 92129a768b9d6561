package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.util.DayOfWeekHelper;
import selveria.cfmu.chmi.util.TimeOfDayHelper;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

/**
 * AtomicElement corresponding to ASpline route ID-not relevant for the DCB. It is composed of 2 significant points
 * belonging to a route of the navigation data, a minimum altitude and a maximum altitude.
 * "Between p_1 and p_p at an altitude between altMin and altMax via the route r_1 <b>not relevant</b> for the DCB" is
 * how this element can be semantically interpreted.
 */
public abstract class AFlowElementRouteIdNotRelevantAtom
    extends AFlowElementRouteBasedAtom {

  // Standard version for the serialized form
  private static final long serialVersionUID = 1107408142890290206L;

  /**
   * Shared by every instance and every segment: it spans DateHelper.EPOCH to DateHelper.ETERNITY,
   * all days of the week and the whole day, so this element is never limited in time.
   */
  private static WeeklyApplicability WEEKLY_APPLICABILITY =
      new DefaultWeeklyApplicability(DateHelper.EPOCH,
                                     DateHelper.ETERNITY,
                                     DayOfWeekHelper.ALL,
                                     TimeOfDayHelper.MIN,
                                     TimeOfDayHelper.MAX);

  /**
   * Default constructor.
   * 
   * @param type the type of the object
   * @param route the route to be accounted for in this restriction
   * @param startPoint the p_1 significant point at the entry into the route
   * @param endPoint the p_2 significant point at the exit of the route
   * @param minAlt the lower altitude bound <code> int </code>
   * @param maxAlt the upper altitude bound <code> int </code>
   */
  protected AFlowElementRouteIdNotRelevantAtom(Enum type,
                                               IRoute route,
                                               IUniqueIdentifier startPoint,
                                               IUniqueIdentifier endPoint,
                                               int minAlt,
                                               int maxAlt) {
    // The superclass takes the route first and the type fourth, so its argument order differs from
    // this constructor's parameter order.
    super(route,
          startPoint,
          endPoint,
          type,
          minAlt,
          maxAlt);
  }

  @Override
  public IRoute getRoute() {
    return super.getRoute();
  }

  @Override
  public String toString() {
    // The string form is the business ID, so printing needs the route and both end points to be
    // available.
    return getBusinessId();
  }

  /**
   * Returns the business ID associated to this element.
   * 
   * @return the business ID for that element <code> String </code>
   */
  @Override
  public String getBusinessId() {
    // Built from the first point, the route and the last point, e.g. "[ A-R1-B] ID-Not Relevant".
    // Fails if there are no points, since index 0 and getPointCount() - 1 are read.
    return "[ " + getIPoint(0).getBusinessId() + "-" + getRoute().getBusinessId() + "-" //$NON-NLS-1$ //$NON-NLS-2$
                + getIPoint(getPointCount() - 1).getBusinessId() + "] ID-Not Relevant"; //$NON-NLS-1$
  }

  /**
   * The method verifies if the current object has a difference with the given input parametes.
   * 
   * @param aSource the input object which will be compared with the current object.
   * @return <code>true</code> if current object has a difference with the given input parameters.
   */
  @Override
  public boolean hasDifference(Object aSource) {
    // The superclass comparison runs first; the fields below are compared only when it finds no
    // difference.
    boolean same = !super.hasDifference(aSource);
    // The source must be both an IFlowElement and an IRoute; any other object, including null, is
    // reported as different.
    if (same && aSource instanceof IFlowElement && aSource instanceof IRoute) {

      final IFlowElement asFlowElement = (IFlowElement) aSource;
      final IRoute asRoute = (IRoute) aSource;
      // Only the two end points are compared, by system ID, not the points between them; type and
      // altitudes are compared with ==.
      same =
             (asFlowElement.getFlowElementType() == getFlowElementType()) &&
                 (asFlowElement.getMaxAltitude() == getMaxAltitude()) &&
                 (asFlowElement.getMinAltitude() == getMinAltitude()) &&
                 (asRoute.getIPoint(0).getSystemId().equals(getIPoint(0).getSystemId())) &&
                 (asRoute.getIPoint(asRoute.getPointCount() - 1).getSystemId().equals(getIPoint(
                                                                                           getPointCount() - 1).getSystemId()));
    }
    else {
      same = false;
    }
    return !same;
  }

  @Override
  public IEnvironmentObject getElement(int aIndex) {
    // Elements are addressed as 0 = entry point, 1 = route, 2 = exit point, matching
    // getElementCount().
    switch (aIndex) {
      case 0:
        try {
          return getIPoint(0);
        }
        catch (ArrayIndexOutOfBoundsException e) {
          // Thrown if there are no points or if the points are not on the route
          throw new IllegalStateException(
                                          "There are no points for the route of the flow element or the points are not on the route, route: [" //$NON-NLS-1$
                                              + getRoute().getBusinessId() + "]."); //$NON-NLS-1$
        }
      case 1:
        return super.getRoute();
      case 2:
        try {
          return getIPoint(getPointCount() - 1);
        }
        catch (ArrayIndexOutOfBoundsException e) {
          // Thrown if there are no points or if the points are not on the route
          throw new IllegalStateException(
                                          "There are no points for the route of the flow element or the points are not on the route, route: [" //$NON-NLS-1$
                                              + getRoute().getBusinessId() + "]."); //$NON-NLS-1$
        }
      default:
        throw new IndexOutOfBoundsException("Invalid element index[" + aIndex + "] given"); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  /**
   * Only the route can be replaced; indexes 0 and 2 are ignored because the points are read from
   * the route. Unknown indexes are ignored silently, unlike in getElement.
   */
  @Override
  public void setElement(int aIndex, IEnvironmentObject aEnvironmentObject) {
    switch (aIndex) {
      case 0:
        // Nothing
        break;
      case 1:
        // Throws ClassCastException if the object is not an IRoute.
        setRoute((IRoute) aEnvironmentObject);
        break;
      case 2:
        // Nothing
        break;
    }
  }

  @Override
  public int getElementCount() {
    return 3;
  }

  @Override
  public boolean interacts(ILcdBounds aBounds) {
    // A null bounds never interacts.
    return (aBounds != null) && aBounds.interacts2D(getBounds());
  }

  /**
   * Each segment has exactly one CDR definition with fixed values, so the segment, direction and
   * definition index arguments are ignored by this getter and the ones below.
   */
  @Override
  public int getCdrDefinitionCount(int aSegmentIndex,
                                   boolean aDownStream) {
    return 1;
  }

  @Override
  public WeeklyApplicability getApplicability(int aSegmentIndex,
                                              boolean aDownStream,
                                              int aCdrDefinitionIndex) {
    return WEEKLY_APPLICABILITY;
  }

  @Override
  public CdrCategory getCdrCategory(int aSegmentIndex,
                                    boolean aDownStream,
                                    int aCdrDefinitionIndex) {
    return CdrCategory.ZERO;
  }

  @Override
  public FlightLevelSeries getFLSeries(int aSegmentIndex,
                                       boolean aDownStream,
                                       int aCdrDefinitionIndex) {
    return FlightLevelSeries.N;
  }

  @Override
  public short getLowerFL(int aSegmentIndex,
                          boolean aDownStream,
                          int aCdrDefinitionIndex) {
    return 0;
  }

  @Override
  public short getUpperFL(int aSegmentIndex,
                          boolean aDownStream,
                          int aCdrDefinitionIndex) {
    // Together with the 0 from getLowerFL, this covers flight levels 0 to 999.
    return 999;
  }

  @Override
  public String[] getLabel() {
    // One label per point of the element, so the label count follows getPointCount() rather than
    // being fixed at three.
    String[] labels = new String[getPointCount()];
    for (int i = 0; i < getPointCount(); i++)
      labels[i] = getIPoint(i).getBusinessId();
    return labels;
  }
}
