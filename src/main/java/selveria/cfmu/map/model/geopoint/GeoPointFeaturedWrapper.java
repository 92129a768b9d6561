/*
 * Adapts a point into a typed object with a six-entry feature table. getFeature uses the same
 * index positions as the name and class arrays. The two date features are fixed constants, not
 * stored state.
 */
package selveria.cfmu.map.model.geopoint;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.Featured;
import selveria.cfmu.map.model.IWrapper;
import selveria.cfmu.map.util.LonLatParser;

import java.util.Date;

/**
 * Typed, featured wrapper around a geo point.
 *
 */
public class GeoPointFeaturedWrapper
   implements ITyped, Featured, IWrapper {

   /**
    * Geo point with Type.
    */
   public static final int TYPE = 0x1;

   /**
    * Positions here must line up with FEATURE_CLASSES and with the case numbers in getFeature.
    */
   private static final String[] FEATURE_NAMES = {
      "Business Id",
      "Type",
      "Longitude",
      "Latitude",
      "Start date",
      "End date"
   };
   private static final Class[] FEATURE_CLASSES = {
      String.class,
      Enum.class,
      double.class,
      double.class,
      Date.class,
      Date.class
   };

   private ILcdPoint point;


   /**
    * Constructor.
    * @param aPoint ILcdPoint
    */
   public GeoPointFeaturedWrapper(final ILcdPoint aPoint) {
      point = aPoint;
   }


   /**
    * @return Point object
    */
   public ILcdPoint getPoint() {
      return point;
   }


   /**
    * @return formatted LonLat string
    */
   @Override
   public String toString() {
      return LonLatParser.formatLonLat(point.getX(), point.getY());
   }


   @Override
   public Class getFeatureClass(final int i) throws IndexOutOfBoundsException {
      return FEATURE_CLASSES[i];
   }


   @Override
   public String getFeatureName(final int i) throws IndexOutOfBoundsException {
      return FEATURE_NAMES[i];
   }


   @Override
   public int getFeatureCount() {
      // This count is hard-coded to match the six entries of both arrays, so changing one without
      // the others breaks index lookups.
      return 6;
   }


   @Override
   public Object getFeature(final int i) throws IndexOutOfBoundsException {
      // Indices 2 and 3 return the coordinates as decimal strings through String.valueOf, so an x
      // of 4.5 gives "4.5". Any index outside 0 to 5 throws IndexOutOfBoundsException.
      switch (i) {
         case 0:
            return toString();
         case 1:
            return getType();
         case 2:
            return String.valueOf(point.getX());
         case 3:
            return String.valueOf(point.getY());
         case 4:
            return getStartDate();
         case 5:
            return getEndDate();
         default:
            throw new IndexOutOfBoundsException();
      }
   }


   /** {@inheritDoc} */
   @Override
   public Enum getType() {
      return EnvObjectType.LATLONPOINT;
   }


   /**
    * {@inheritDoc}
    */
   @Override
   public Object getWrappedObject() {
      return getPoint();
   }


   /**
    * Every wrapped point reports the same validity span, from DateHelper.EPOCH to
    * DateHelper.ETERNITY, whatever the point.
    */
   private static DateTime getEndDate() {
      return DateHelper.ETERNITY;
   }


   private static DateTime getStartDate() {
      return DateHelper.EPOCH;
   }
}
