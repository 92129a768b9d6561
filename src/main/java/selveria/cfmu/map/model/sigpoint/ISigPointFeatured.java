/*
 * Defines the fixed feature table of a significant point. The int constants 0 to 10 are indexes
 * into two parallel arrays, one for display names and one for value classes, which implementers
 * use to look up feature metadata by index.
 */
package selveria.cfmu.map.model.sigpoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IObjectType;
import selveria.cfmu.map.model.Featured;

import java.util.Date;

public interface ISigPointFeatured extends Featured {

  int STARTDATE = 0;
  int ENDDATE = 1;
  int BUSINESSID = 2;
  int OLDDBEPOINTID = 3;
  int NAME = 4;
  int TYPE = 5;
  int SUBTYPE = 6;
  int LONGITUDE = 7;
  int LATITUDE = 8;
  int OCEANICENTRYEXIT = 9;
  int UID = 10;

  /**
   * Matches the number of index constants and the length of both arrays, so valid indexes run from
   * 0 to 10.
   */
  int FEATURE_COUNT = 11;

  /**
   * Each entry's position must match its index constant: for example, LONGITUDE is 7 and entry 7
   * is "Longitude".
   */
  String[] FEATURE_NAMES = {
      "Start date",
      "End date",
      "Business Id",
      "Old DBE Point Id",
      "Name",
      "Type",
      "Sub Type",
      "Longitude",
      "Latitude",
      "Oceanic Entry Exit",
      "Unique Id"
  };

  /**
   * The classes follow the same order as FEATURE_NAMES. Both coordinates are given as the
   * primitive double class.
   */
  Class[] FEATURE_CLASSES = {
      Date.class,
      Date.class,
      String.class,
      String.class,
      String.class,
      IObjectType.class,
      IObjectType.class,
      double.class,
      double.class,
      Boolean.class,
      IUniqueIdentifier.class
  };

}
