/*
 * Adapts an IAirblock to the indexed feature interface, so a caller can read six attributes by
 * index, along with their names and classes. The index constants from IAirblockFeatured select the
 * entry in both static arrays and the case in getFeature, so all three must stay in the same
 * order. Equality, hashing and text all go to the wrapped airblock, and the airblock itself serves
 * as the point list.
 */
package selveria.cfmu.map.model.airblock;

import com.luciad.shape.ILcdPointList;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IWrapper;

public class AirblockFeaturedWrapper implements ITyped,
                                                IUnique,
                                                IWrapper,
                                                IAirblockFeatured {

  /**
   * Position i names the feature that getFeature(i) returns; for example, index 4 (POINTS) is
   * "Points".
   */
  private final static String[] FEATURE_NAMES =
      {"Start date", "End date", "Business Id", "Type", "Points", "Unique Id"};

  private final static Class[] FEATURE_CLASSES =
      {DateTime.class, DateTime.class, String.class, Enum.class, Object.class, IUniqueIdentifier.class};

  private IAirblock readAirblock;

  /**
   * Rejects null at once, so every later call can use readAirblock without a check.
   */
  public AirblockFeaturedWrapper(IAirblock aAirblock) {
    if (aAirblock == null) {
      throw new NullPointerException("Cannot wrap null airblock");
    }
    readAirblock = aAirblock;
  }

  public String toString() {
    return readAirblock.toString();
  }

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (! (obj instanceof AirblockFeaturedWrapper)) {
      return false;
    }

    AirblockFeaturedWrapper airSpaceFeaturedWrapper = (AirblockFeaturedWrapper) obj;
    // Wrappers of equal airblocks are equal, which stays consistent with hashCode because both
    // come from the wrapped airblock.
    return readAirblock.equals(airSpaceFeaturedWrapper.readAirblock);

  }

  public int hashCode() {
    return 17 * readAirblock.hashCode();
  }


  public Class getFeatureClass(int index) throws IndexOutOfBoundsException {
    // An index outside 0 to 5 makes the array access throw ArrayIndexOutOfBoundsException, which
    // is a kind of IndexOutOfBoundsException.
    return FEATURE_CLASSES[index];
  }

  public String getFeatureName(int index) throws IndexOutOfBoundsException {
    return FEATURE_NAMES[index];
  }

  public int getFeatureCount() {
    return IAirblockFeatured.FEATURE_COUNT;
  }

  /**
   * Index POINTS returns a new Object array holding the points, so changing it does not change
   * the airblock's point list.
   */
  public Object getFeature(int i) throws IndexOutOfBoundsException {
    Object res;
    switch (i) {
      case STARTDATE:
        res = readAirblock.getBoundsMinDate();
        break;
      case ENDDATE:
        res = readAirblock.getBoundsMaxDate();
        break;
      case BUSINESSID:
        res = readAirblock.getBusinessId();
        break;
      case TYPE:
        res = readAirblock.getType();
        break;
      case POINTS:
        final ILcdPointList list = getPointList();
        // The array has one slot per point, filled in order; for example, a four-point airblock
        // gives four slots.
        res = new Object[list.getPointCount()];
        for (int j = 0; j < ((Object[]) res).length; j++) {
          ((Object[]) res)[j] = list.getPoint(j);
        }
        break;
      case UID:
        res = readAirblock.getSystemId();
        break;
      default:
        throw new IndexOutOfBoundsException();
    }
    return res;
  }

  public Enum getType() {
    // Always AIRBLOCK here, whereas the TYPE feature asks the wrapped airblock for its type.
    return EnvObjectType.AIRBLOCK;
  }

  public IUniqueIdentifier getSystemId() {
    return readAirblock.getSystemId();
  }

  public Object getWrappedObject() {
    return getObject();
  }

  private Object getObject() {
    return readAirblock;
  }

  public ILcdPointList getPointList() {
    return readAirblock;
  }
}
