/*
 * Presents a FlightTrajectory as five indexed features: begin date, end date, business id,
 * description and flight length. The index constants, FEATURE_NAMES, FEATURE_CLASSES and
 * getFeatureCount must stay aligned position by position. Each accessor rejects an index outside 0
 * to 4 with IndexOutOfBoundsException.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.map.model.Featured;
import selveria.cfmu.map.model.IWrapper;
import selveria.cfmu.map.util.MathUtil;

import java.util.Date;

public class FlightTrajectoryFeaturedWrapper implements ITyped, Featured, IWrapper {

  public static final int STARTDATE = 0;
  public static final int ENDDATE = 1;
  public static final int BUSINESSID = 2;
  public static final int DESCRIPTION = 3;
  public static final int FLIGHTLENGHT = 4;

  /**
   * Display names by feature index, so "EOB" labels the begin date and "ETA" the end date.
   */
  private static final String[] FEATURE_NAMES = new String[]{
          "EOB",
          "ETA",
          "Name",
          "Description",
          "Flight Length"

  };

  private static final Class[] FEATURE_CLASSES = new Class[]{
          Date.class,
          Date.class,
          String.class,
          String.class,
          String.class
  };

  private FlightTrajectory flightTrajectory;

  public FlightTrajectoryFeaturedWrapper(FlightTrajectory fight) {
    this.flightTrajectory = fight;
  }

  public String toString() {
    return flightTrajectory.toString();
  }

  public Class getFeatureClass(int index) throws IndexOutOfBoundsException {
    if (index >= 0 && index < getFeatureCount()) {
      return FEATURE_CLASSES[index];
    }
    throw new IndexOutOfBoundsException("Index [" + index + "]");
  }

  public String getFeatureName(int index) throws IndexOutOfBoundsException {
    if (index >= 0 && index < getFeatureCount()) {
      return FEATURE_NAMES[index];
    }
    throw new IndexOutOfBoundsException("Index [" + index + "]");
  }

  public int getFeatureCount() {
    // Hard-coded count that bounds every index check; it must equal the length of both feature
    // arrays.
    return 5;
  }

  public Object getFeature(int index) throws IndexOutOfBoundsException {
    if (index >= 0 && index < getFeatureCount()) {
      switch (index) {
        case STARTDATE:
          return flightTrajectory.getBeginDate();
        case ENDDATE:
          return flightTrajectory.getEndDate();
        case BUSINESSID:
          return flightTrajectory.getBusinessId();
        case DESCRIPTION:
          return flightTrajectory.getDescription();
        case FLIGHTLENGHT:
          return getFlightLenght();
        default:
          throw new IndexOutOfBoundsException();
      }
    }
    throw new IndexOutOfBoundsException("Index [" + index + "]");
  }

  public Object getWrappedObject() {
    return flightTrajectory;
  }

  public Enum getType() {
    return flightTrajectory.getType();
  }

  /**
   * Uses the trajectory's stored length text when present. Otherwise it sums
   * MathUtil.getDistanceNM over each consecutive pair of points and rounds the sum. Example: legs
   * of 10.4 and 20.3 give 30.7, returned as "31NM". With zero or one point the loop never runs and
   * the result is "0NM".
   */
  private String getFlightLenght(){
    if (flightTrajectory.getLength()!=null)
    return flightTrajectory.getLength();
    else{
      double flightlength = 0.0;
      for (int i = 0; i<flightTrajectory.getPointCount()-1;i++)
        flightlength+=MathUtil.getDistanceNM(flightTrajectory.getPoint(i),flightTrajectory.getPoint(i+1));
        return Math.round(flightlength)+"NM";
    }
  }
}
