package selveria.cfmu.map.model.geopoint;

import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.util.LonLatParser;

/**
 * {@link ITyped} implementation of a simple geo point.
 *
 */
public class GeoPointDataObject extends TLcdLonLatFloatPoint
   implements ITyped {

   private static final long serialVersionUID = -3874572228158105938L;


   /**
    * @param lon Longitude
    * @param lat Latitude
    */
   public GeoPointDataObject(double lon, double lat) {
      super(lon, lat);
   }


   /**
    * @return formatted LonLat string
    */
   @Override
   public String toString() {
      // The point string is also used as the business id feature by the featured wrapper, so both
      // stay in one format.
      return LonLatParser.formatLonLat(getX(), getY());
   }


   /** {@inheritDoc} */
   @Override
   public Enum getType() {
      // Same type as GeoPointFeaturedWrapper, so raw points and wrapped points are treated alike.
      return EnvObjectType.LATLONPOINT;
   }
}
