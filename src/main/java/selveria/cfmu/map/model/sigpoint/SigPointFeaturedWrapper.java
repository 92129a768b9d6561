/*
 * Exposes a significant point as an indexed feature record using the ISigPointFeatured table.
 * getFeature maps each index constant to one getter of the wrapped point, while the name and class
 * lookups read the shared arrays. The wrapper reports its type as the generic point type whatever
 * the wrapped point's own type is. It returns the same wrapped instance from getWrappedObject and
 * getPoint.
 */
package selveria.cfmu.map.model.sigpoint;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IWrapper;

public class SigPointFeaturedWrapper implements ITyped, IUnique, IWrapper, ISigPointFeatured {

  private ISignificantPoint readSignificantPoint;

  /**
   * A null point is rejected here so that the feature getters never need a null check.
   */
  public SigPointFeaturedWrapper(ISignificantPoint aSignificantPoint) {
    if (aSignificantPoint == null) {
      throw new NullPointerException("Cannot wrap null point");
    }
    readSignificantPoint = aSignificantPoint;
  }

  public String toString() {
    return readSignificantPoint.toString();
  }

  /**
   * An index outside 0 to 10 fails with ArrayIndexOutOfBoundsException, a subclass of the declared
   * exception.
   */
  public Class getFeatureClass(int index) throws IndexOutOfBoundsException {
    return FEATURE_CLASSES[index];
  }

  public String getFeatureName(int index) throws IndexOutOfBoundsException {
    return FEATURE_NAMES[index];
  }

  public int getFeatureCount() {
    return FEATURE_COUNT;
  }

  /**
   * For example, index 7 yields a Double of getX (longitude), and 9 yields the oceanic flag
   * autoboxed to Boolean. Any index without a case falls through to the throw below.
   */
  public Object getFeature(int index) throws IndexOutOfBoundsException {
    switch (index) {
      case STARTDATE:
        return readSignificantPoint.getBoundsMinDate();
      case ENDDATE:
        return readSignificantPoint.getBoundsMaxDate();
      case BUSINESSID:
        return readSignificantPoint.getBusinessId();
      case OLDDBEPOINTID:
        return readSignificantPoint.getOldDBEPointId();
      case NAME:
        return readSignificantPoint.getName();
      case TYPE:
        return readSignificantPoint.getType();
      case SUBTYPE:
        return readSignificantPoint.getSubtype();
      case LONGITUDE:
        return new Double(readSignificantPoint.getX());
      case LATITUDE:
        return new Double(readSignificantPoint.getY());
      case OCEANICENTRYEXIT:
        return readSignificantPoint.isOceanicEntryExit();
      case UID:
        return readSignificantPoint.getSystemId();
    }
    throw new IndexOutOfBoundsException();
  }

  /**
   * A constant, independent of the wrapped point's own getType.
   */
  public Enum getType() {
    return EnvObjectType.POINT;
  }

  public IUniqueIdentifier getSystemId() {
    return readSignificantPoint.getSystemId();
  }

  public Object getWrappedObject() {
    return getObject();
  }

  private Object getObject() {
    return readSignificantPoint;
  }

  /**
   * Returns the wrapped point itself, typed as an ILcdPoint.
   */
  public ILcdPoint getPoint() {
    return readSignificantPoint;
  }
}
