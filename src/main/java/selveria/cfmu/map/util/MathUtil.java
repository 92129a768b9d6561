package selveria.cfmu.map.util;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;

/**
 * Utility class for math methods.
 * 
 */
public class MathUtil {

   /**
    * Private constructor to avoid to create instances of <code>MathUtil</code>.
    */
   private MathUtil() {
   }

   /**
    * Returns <code>true</code> if <code>aValue1</code> equals <code>aValue2</code> within a
    * tolerance of the order of 1.0E-05.
    * 
    * @param aValue1 First value
    * @param aValue2 Second value
    * @return true, if the values differ by less than 1.0E-05
    */
   public static boolean equals(double aValue1, double aValue2) {
      // Exact equality is checked first so that equal infinities, whose difference is NaN, still
      // compare equal.
      return aValue1 == aValue2 ? true : Math.abs(aValue1 - aValue2) < 1.0E-05;
   }

   /**
    * Returns the distance between <code>aPointA</code> and <code>aPointB</code> expressed in
    * degrees.
    * <p>
    * The points must be in lon/lat.
    * 
    * @param aPointA First point
    * @param aPointB Second point
    * @return the distance expressed in degrees
    */
   public static double getDistanceDegrees(ILcdPoint aPointA, ILcdPoint aPointB) {
      return TLcdSphereUtil.greatCircleDistance(aPointA, aPointB);
   }

   /**
    * Returns the distance between <code>aPointA</code> and <code>aPointB</code> expressed in
    * nautical miles.
    * <p>
    * The points must be in lon/lat.
    * 
    * @param aPointA First point
    * @param aPointB Second point
    * @return the distance expressed in nautical miles
    */
   public static double getDistanceNM(ILcdPoint aPointA, ILcdPoint aPointB) {
      // One degree of great circle equals 60 nautical miles. For example 0.5° gives 30 NM.
      return getDistanceDegrees(aPointA, aPointB) * 60;
   }

   /**
    * Returns the distance between <code>aPointA</code> and <code>aPointB</code> expressed in
    * meters.
    * <p>
    * The points must be in lon/lat.
    * 
    * @param aPointA First point
    * @param aPointB Second point
    * @return the distance expressed in meters
    */
   public static double getDistanceMeters(ILcdPoint aPointA, ILcdPoint aPointB) {
      // One nautical mile is 1852 m, so 30 NM gives 55560 m.
      return getDistanceNM(aPointA, aPointB) * 1852.0;
   }

}
