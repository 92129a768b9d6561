/*
 * Turns a MapDossier into a table of display features addressed by integer index. The static
 * tables give each index a display name and a value class, and setMapDossier copies the dossier's
 * current values into the instance table under the same indices. The getters then look up index i
 * by boxing it to an Integer key. The values are a snapshot, so setMapDossier has to be called
 * again whenever the dossier changes.
 */
package selveria.cfmu.map.model.dossier;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;

import selveria.cfmu.map.model.Featured;

import java.util.Date;
import java.util.Hashtable;

/**
 * Representation of a the features of a <tt>MapDossier</tt>.
 * These can be used for display.
 * For more info, read the <tt>Featured</tt> interface.
 * This class does not use any I18n/resourcebundle tools.
 *
 * @see MapDossier
 * @see Featured
 */
public class MapDossierFeatured implements Featured {
  /**
   * Each index constant is the key shared by FEATURE_NAMES, FEATURE_CLASSES and the instance
   * features table, so a feature is found by the same number in all three.
   */
  public static final Integer NAME = new Integer(0);
  public static final Integer DESCRIPTION  = new Integer(1);
  public static final Integer CREATIONUSER = new Integer(2);
  public static final Integer CREATIONDATE = new Integer(3);
  public static final Integer LASTMODIFIEDUSER = new Integer(4);
  public static final Integer LASTMODIFIEDDATE = new Integer(5);
  public static final Integer EXPIRATIONDATE = new Integer(6);

  public static final Integer AZIMUTHSTART = new Integer(7);
  public static final Integer AZIMUTHRANGE = new Integer(8);
  public static final Integer FLIGHTRANGE  = new Integer(9);
  public static final Integer ASDEPTHLEVEL = new Integer(10);
  public static final Integer AOI = new Integer(11);
  public static final Integer PROJECTION = new Integer(12);
  public static final Integer SHOWGRID = new Integer(13);
  public static final Integer SHOWCOORDINATES = new Integer(14);

  /**
   * These shared static tables are filled once in the static block below; the capacity of 15
   * matches the number of index constants, 0 to 14.
   */
  public static final Hashtable FEATURE_NAMES = new Hashtable(15);
  public static final Hashtable FEATURE_CLASSES = new Hashtable(15);

  static {
    // The features of this mapDossier
    FEATURE_NAMES.put(NAME, "Name");
    FEATURE_CLASSES.put(NAME, String.class);

    FEATURE_NAMES.put(DESCRIPTION, "Description");
    FEATURE_CLASSES.put(DESCRIPTION, String.class);

    FEATURE_NAMES.put(CREATIONUSER, "Creator");
    FEATURE_CLASSES.put(CREATIONUSER, String.class);

    FEATURE_NAMES.put(CREATIONDATE, "Creation date");
    FEATURE_CLASSES.put(CREATIONDATE, Date.class);

    FEATURE_NAMES.put(LASTMODIFIEDUSER, "Last modified user");
    FEATURE_CLASSES.put(LASTMODIFIEDUSER, String.class);

    FEATURE_NAMES.put(LASTMODIFIEDDATE, "Last modified date");
    FEATURE_CLASSES.put(LASTMODIFIEDDATE, Date.class);

    FEATURE_NAMES.put(EXPIRATIONDATE, "Expiration date");
    FEATURE_CLASSES.put(EXPIRATIONDATE, Date.class);

    FEATURE_NAMES.put(AZIMUTHSTART, "Azitmuth start");
    FEATURE_CLASSES.put(AZIMUTHSTART, double.class);

    FEATURE_NAMES.put(AZIMUTHRANGE, "Azimuth Range");
    FEATURE_CLASSES.put(AZIMUTHRANGE, double.class);

    FEATURE_NAMES.put(FLIGHTRANGE, "Flight Level Range");
    FEATURE_CLASSES.put(FLIGHTRANGE, ILcdInterval.class);

    FEATURE_NAMES.put(ASDEPTHLEVEL, "Airspace depth level");
    FEATURE_CLASSES.put(ASDEPTHLEVEL, Integer.class);

    FEATURE_NAMES.put(AOI, "Default Bounds");
    FEATURE_CLASSES.put(AOI, ILcdBounds.class);

    FEATURE_NAMES.put(PROJECTION, "Projection");
    FEATURE_CLASSES.put(PROJECTION, String.class);

    FEATURE_NAMES.put(SHOWGRID, "Show grid");
    FEATURE_CLASSES.put(SHOWGRID, Boolean.class);
  }

  /**
   * Empty until setMapDossier is first called, so before that getFeature returns null for every
   * index.
   */
  private Hashtable features = new Hashtable(15);
  // Just to handle the flight range
  private TLcdInterval tempInterval = new TLcdInterval();

  /**
   * Takes all features from this <tt>MapDossier</tt>.
   * Note that this set must be updated whenever the underlying mapDossier is
   * changed! If not, the features will not be up-to-date.
   *
   * @param aMapDossier the mapDossier whose feature values should be initialized ...
   */
  public void setMapDossier(MapDossier aMapDossier) {
    // Clearing first means no value from a previously set dossier can survive into this snapshot.
    this.features.clear();
    // Hashtable rejects null values with a NullPointerException, so each getter stored here, such
    // as getName or getDescription, must return a non-null value.
    this.features.put(NAME, aMapDossier.getName());
    this.features.put(DESCRIPTION, aMapDossier.getDescription());
    this.features.put(CREATIONUSER, aMapDossier.getCreationUser());
    this.features.put(CREATIONDATE, aMapDossier.getCreationDate());
    this.features.put(LASTMODIFIEDUSER, aMapDossier.getLastModifiedUser());
    this.features.put(LASTMODIFIEDDATE, aMapDossier.getLastModifiedDate());
    this.features.put(EXPIRATIONDATE, aMapDossier.getExpirationDate());

    this.features.put(AZIMUTHSTART, new Double (aMapDossier.getStartAzimuth()));
    this.features.put(AZIMUTHRANGE, new Double(aMapDossier.getAzimuthRange()));
    this.tempInterval.setMin(aMapDossier.getMinFlightLevel());
    this.tempInterval.setMax(aMapDossier.getMaxFlightLevel());
    // The same tempInterval object is stored on every call, so a caller that holds the returned
    // interval will see its bounds change on the next setMapDossier.
    this.features.put(FLIGHTRANGE, this.tempInterval);
    // Both detail levels are joined into one string, reference level first; for example, levels 2
    // and 5 give "2;5".
    this.features.put(ASDEPTHLEVEL, new String(aMapDossier.getReferenceAirspaceDetailLevel()+";"+
                                         aMapDossier.getDossierAirspaceDetailLevel()));

    this.features.put(AOI, aMapDossier.getAreaOfInterest());
    this.features.put(PROJECTION, aMapDossier.getProjectionName());

    // Uses the shared Boolean constants instead of creating a new Boolean object.
    this.features.put(SHOWGRID, aMapDossier.isDisplayGrid()?Boolean.TRUE:Boolean.FALSE);
  }

  /*
   * @see selveria.cfmu.map.model.Featured#getFeatureCount()
   */
  @Override
  public int getFeatureCount() {
    // The static block registers 14 names, for indices 0 to 13, so the count is 14.
    return FEATURE_NAMES.size();
  }

  /*
   * @see selveria.cfmu.map.model.Featured#getFeature(int)
   */
  @Override
  public Object getFeature(int index) throws IndexOutOfBoundsException {
    // Hashtable.get returns null for a missing key, so an index outside the stored range yields
    // null rather than throwing.
    return features.get(new Integer(index));
  }

  /*
   * @see selveria.cfmu.map.model.Featured#getFeatureClass(int)
   */
  @Override
  public Class getFeatureClass(int index) throws IndexOutOfBoundsException {
    // Like getFeature, an unregistered index returns null here.
    return (Class) FEATURE_CLASSES.get(new Integer(index));
  }

  /*
   * @see selveria.cfmu.map.model.Featured#getFeatureName(int)
   */
  @Override
  public String getFeatureName(int index) throws IndexOutOfBoundsException {
    // Names come from the fixed static table and do not depend on which dossier was set.
    return (String) FEATURE_NAMES.get(new Integer(index));
  }
}
