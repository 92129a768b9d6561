/*
 * Fixes the feature indexes 0 to 5 for airblocks; FEATURE_COUNT is one past the last index.
 */
package selveria.cfmu.map.model.airblock;

import selveria.cfmu.map.model.Featured;

public interface IAirblockFeatured extends Featured {

  public static final int STARTDATE = 0;
  public static final int ENDDATE = 1;
  public static final int BUSINESSID = 2;
  public static final int TYPE = 3;
  public static final int POINTS = 4;
  public static final int UID = 5;
  public static final int FEATURE_COUNT = 6;

}
