package com.luciad.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.TLcdUTMGrid;

import java.util.Properties;

/**
 * This class represents the Grid Reference of the Universal Transverse Mercator (UTM) grid.
 * Unlike the {@link TLcyGridReference}, this grid reference has an extra Zone ID property, which sets the
 * central meridian and the extra Lucy property, Northern Hemisphere.
 *
 * @see TLcyGridReference
 */
public class TLcyUTMGridReference extends TLcyGridReference {

  /**
   * Zero means no zone has been set, which is outside the 1 to 60 range that setZoneID accepts.
   */
  private int zoneID = 0;

  /**
   * Creates a new <b>modifiable</b> UTM grid reference.
   * <p/>
   * <p>In the north <code>falseNorthing</code> is set to 0, in the south the
   * <code>falseNorthing</code> is set to 10 000 000.</p>
   */
  public TLcyUTMGridReference() {
    // The hemisphere is stored only as the false northing. It is set here so isNorthernHemisphere
    // holds from the start.
    setNorthernHemisphere(true);
  }

  /**
   * Creates a new <b>modifiable</b> <code>TLcyUTMGridReference</code> from the specified zone ID
   * and hemisphere.
   * <p/>
   * <p>In the north <code>falseNorthing</code> is set to 0, in the south the
   * <code>falseNorthing</code> is set to 10 000 000.</p>
   *
   * @param aZoneID             the zone ID.
   * @param aNorthernHemisphere a boolean indicating whether this grid reference corresponds to a model
   *                            in the northern hemisphere.
   */
  public TLcyUTMGridReference(int aZoneID, boolean aNorthernHemisphere) {
    // Assigned directly, without the range check or the central meridian update that setZoneID
    // performs.
    zoneID = aZoneID;
    setNorthernHemisphere(aNorthernHemisphere);
  }

  /**
   * Creates a new <b>modifiable</b> <code>TLcyUTMGridReference</code> from the specified
   * <code>TLcyUTMGridReference</code>.
   *
   * @param aUTMGridReference the <code>TLcyUTMGridReference</code> from which to create a new
   *                          one.
   */
  public TLcyUTMGridReference(TLcyUTMGridReference aUTMGridReference) {
    super(aUTMGridReference);
    zoneID = aUTMGridReference.getZoneID();
    setNorthernHemisphere(aUTMGridReference.isNorthernHemisphere());
  }

  /**
   * Creates a new <b>modifiable</b> <code>TLcyUTMGridReference</code> from the specified input parameters.
   *
   * @param aGeodeticDatum        the geodetic datum of this model reference.
   * @param aProjection           the projection of this model reference. Must not be <code>null</code>.
   * @param aFalseEasting         the false easting in <b>meters</b>.
   * @param aFalseNorthing        the false northing in <b>meters</b>.
   * @param aScale                the scale of the grid.
   * @param aUnitOfMeasure        the distance in <b>meters</b> that belongs to one unit of measure.
   *                              The unit of measure can for example contain the size of one pixel in meters.
   * @param aRotation             the rotation in radians. A positive rotation corresponds to a clockwise rotation.
   * @param aZoneID               the zone ID of this UTM grid reference.
   * @param aNorthernHemisphere   a boolean indicating whether this grid reference corresponds to a model
   *                              in the northern hemisphere.
   */
  public TLcyUTMGridReference(ILcdGeodeticDatum aGeodeticDatum,
                              ILcdProjection aProjection,
                              double aFalseEasting,
                              double aFalseNorthing,
                              double aScale,
                              double aUnitOfMeasure,
                              double aRotation,
                              int aZoneID,
                              boolean aNorthernHemisphere) {
    super(aGeodeticDatum, aProjection, aFalseEasting, aFalseNorthing, aScale, aUnitOfMeasure, aRotation);
    zoneID = aZoneID;
    setNorthernHemisphere(aNorthernHemisphere);
  }

  /**
   * Creates a new <b>modifiable</b> <code>TLcyUTMGridReference</code> from the specified input parameters.
   *
   * @param aUTMGridReference a <code>TLcdUTMGrid</code> representing the UTM grid reference from which to create the new one.
   * @param aDisplayName      the display name of this model reference.
   * @param aEditable         a boolean indicating whether this model reference is editable.
   * @see TLcyGridReference#TLcyGridReference(com.luciad.reference.TLcdGridReference, String, boolean)
   */
  public TLcyUTMGridReference(TLcdUTMGrid aUTMGridReference,
                              String aDisplayName,
                              boolean aEditable) {
    super(aUTMGridReference, aDisplayName, aEditable);
    // The zone ID is copied from the UTM grid, whose projection already has the matching meridian.
    zoneID = aUTMGridReference.getZoneID();
    setNorthernHemisphere(aUTMGridReference.isNorthernHemisphere());
  }

  public void setZoneID(int aZoneID) {
    // Valid UTM zones are 1 to 60 inclusive. Any value outside that range is rejected before state
    // changes.
    if (aZoneID < 1 || aZoneID > 60) {
      throw new IllegalArgumentException("Invalid zone number [" + aZoneID + "]");
    }
    // Setting the same zone again is a no-op, so the projection is neither cast nor reset.
    if (zoneID != aZoneID) {
      zoneID = aZoneID;

      // This cast requires the projection to be a transverse Mercator. Any other projection type
      // throws ClassCastException.
      TLcdTransverseMercator projection = (TLcdTransverseMercator) getProjection();
      // Derives the meridian from the zone. For example, zone 31 gives (31 - 30) * 6 - 3 = 3, and
      // zone 1 gives -177.
      projection.setCentralMeridian((aZoneID - 30) * 6 - 3);
      // The projection is set again after mutating it in place, so the reference picks up the new
      // meridian.
      setProjection(projection);
    }
  }

  /**
   * Sets whether this UTM grid reference lies in the northern or the southern hemisphere,
   * by setting the false northing to 0 or to 10000000.0 respectively.
   *
   * @param aNorthernHemisphere <code>true</code> for the northern hemisphere, <code>false</code> for the
   *                            southern hemisphere.
   */
  public void setNorthernHemisphere(boolean aNorthernHemisphere) {
    setFalseNorthing(aNorthernHemisphere ? 0.0d : 10000000.0d);
  }

  public boolean isNorthernHemisphere() {
    // Derived from the false northing. Any value other than exactly 0, not only 10000000, reads as
    // southern.
    return getFalseNorthing() == 0.0;
  }

  public int getZoneID() {
    return zoneID;
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    super.loadProperties(aPrefix, aProperties);

    String class_name = getClass().getName();
    String short_class_name = class_name.substring(class_name.lastIndexOf('.') + 1);
    // Keys are namespaced as prefix plus simple class name plus a dot. writePropertiesSFCT must
    // build the same prefix so that saved values load back.
    String read_prefix = aPrefix + short_class_name + ".";

    // The zoneID property is required. If it is missing or not an integer, parsing throws
    // NumberFormatException.
    Integer zoneID = new Integer(aProperties.getProperty(read_prefix + "zoneID"));
    setZoneID(zoneID.intValue());

    String northern_hemisphere = aProperties.getProperty(read_prefix + "northernHemisphere", null);
    // A missing northernHemisphere property defaults to northern. Any text other than "true",
    // ignoring case, means southern.
    setNorthernHemisphere(northern_hemisphere == null || Boolean.valueOf(northern_hemisphere).booleanValue());
  }

  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) throws IllegalArgumentException {
    super.writePropertiesSFCT(aPrefix, aPropertiesSFCT);

    String class_name = getClass().getName();
    String short_class_name = class_name.substring(class_name.lastIndexOf('.') + 1);
    String read_prefix = aPrefix + short_class_name + ".";

    // Both values are written as strings, matching what loadProperties parses.
    aPropertiesSFCT.put(read_prefix + "zoneID", Integer.toString(getZoneID()));
    aPropertiesSFCT.put(read_prefix + "northernHemisphere", isNorthernHemisphere() ? "true" : "false");
  }

}
