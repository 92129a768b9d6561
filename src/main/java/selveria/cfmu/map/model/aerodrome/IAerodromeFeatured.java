package selveria.cfmu.map.model.aerodrome;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IObjectType;
import selveria.cfmu.map.model.Featured;

import java.util.Date;

/**
 * The index constants below select entries in FEATURE_NAMES and FEATURE_CLASSES and must stay in
 * step with both arrays and with FEATURE_COUNT.
 */
public interface IAerodromeFeatured extends Featured {

    /**
     * Index for start date.
     */
    public static final int STARTDATE = 0;
    /**
     * Index for end date.
     */
    public static final int ENDDATE = 1;
    /**
     * Index for IAerodrome business id.
     */
    public static final int BUSINESSID = 2;
    /**
     * Index for IAerodrome name.
     */
    public static final int NAME = 3;
    /**
     * Index for airport aerodrome type.
     */
    public static final int TYPE = 4;
    /**
     * Index for airport aerodrome longitude.
     */
    public static final int LONGITUDE = 5;
    /**
     * Index for airport aerodrome latitude.
     */
    public static final int LATITUDE = 6;
    /**
     * Index for airport aerodrome unique id.
     */
    public static final int UID = 7;
    /**
     * number of constant describing aerodrome feature
     */
    public static final int FEATURE_COUNT = 8;

    /**
     * names of represented feature
     */
    public static final String FEATURE_NAMES[] =
    { "Start date", "End date", "Business Id", "Name", "Type", "Longitude", "Latitude", "Unique Id" };
    /**
     * classes of represented feature
     */
    public static final Class FEATURE_CLASSES[] =
    { Date.class, Date.class, String.class, String.class, IObjectType.class, double.class, double.class, IUniqueIdentifier.class };
}
