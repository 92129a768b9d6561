package selveria.cfmu.map.model.az;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.IWrapper;

/**
 * Wrapper used to expose the features of an aerodrome AZ and its aerodromes
 * as a point list.
 */
public class SetOfAerodromeFeaturedWrapper implements ILcdPointList, ITyped, IUnique, IWrapper, ISetOfAerodromeFeatured {

  /**
   * Reproducible serialisation ID.
   */
  private static final long serialVersionUID = 1947118572717632125L;

  /**
   * Array of the feature names.
   */
  private static final String[] FEATURE_NAMES =
    {"Start date", "End date", "Business Id", "Implicit Aerodrome", "Aerodromes", "Unique Id"};

  /**
   * Array of the feature classes.
   */
  private static final Class[] FEATURE_CLASSES =
    {DateTime.class, DateTime.class, String.class, String.class, Object.class, IUniqueIdentifier.class};

  /** Set of aerodromes to get the informations from */
  private ISetOfAerodrome setOfAerodrome;
  /** Start date */
  private DateTime startDate;
  /** End date */
  private DateTime endDate;
  
  /**
   * public constructor for this element
   * @param aSetOfAerodrome set of aerodromes to get the informations from
   */
  public SetOfAerodromeFeaturedWrapper(ISetOfAerodrome aSetOfAerodrome) {
    // With no set, the dates fall back to EPOCH and ETERNITY, but every other accessor then throws
    // NullPointerException.
    setOfAerodrome = aSetOfAerodrome;
    if(aSetOfAerodrome!=null){
      // The cast always succeeds, since ISetOfAerodrome extends IDateConstrained.
      IDateConstrained constr = (IDateConstrained)aSetOfAerodrome;
      startDate=constr.getBoundsMinDate();
      endDate=constr.getBoundsMaxDate();
    }
    else{
      startDate=DateHelper.EPOCH;
      endDate=DateHelper.ETERNITY;
    }
  }

  /**
   * equals
   *
   * @param obj Object
   * @return boolean
   */
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof SetOfAerodromeFeaturedWrapper)) {
      return false;
    }
    SetOfAerodromeFeaturedWrapper azFeaturedWrapper = (SetOfAerodromeFeaturedWrapper)obj;
    // Wrappers are equal when their wrapped sets are equal, which compares only id and validity
    // dates.
    return this.setOfAerodrome.equals(azFeaturedWrapper.setOfAerodrome);
  }

  /**
   * hashCode
   *
   * @return int
   */
  public int hashCode() {
    return 17 * this.setOfAerodrome.hashCode();
  }

  /**
   * toString: display the wrapped set of aerodromes.
   * @return the string representation of the wrapped set.
   */
  public String toString() {
    return setOfAerodrome.toString();
  }
  /*
   * From Featured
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
  public Object getFeature(int index) throws IndexOutOfBoundsException {
    // Indexes follow the constants in ISetOfAerodromeFeatured and the order of FEATURE_NAMES and
    // FEATURE_CLASSES.
    switch (index) {
      case STARTDATE :
        return startDate;
      case ENDDATE :
        return endDate;
      case BUSINESSID :
        return setOfAerodrome.getBusinessId();
      case IMPLICIT:
        // Each rule is followed by a bar, so two rules "A" and "B" give "A|B|" and no rules give
        // an empty string.
        String implicit = "";
        for(int i = 0; i < getImplicitCount(); i++) {
          implicit += getImplicit(i)+"|";
        }
        return implicit;
      case AERODROMES:
        ILcdPointList list=getPointList();
        // The points are copied into a new array, so callers can't change the wrapper through it.
        Object[]out=new Object[list.getPointCount()];
        for(int i=0;i<out.length;i++){
          out[i]=list.getPoint(i);
        }
        return out;
      case UID :
      // UID has a name and a class but no value through getFeature; it throws like an unknown
      // index.
      default :
        throw new IndexOutOfBoundsException();
    }
  }



  public int getPointCount() {
    return setOfAerodrome.getAerodromeCount();
  }
  public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
    // An IAerodrome is returned as the point, so each aerodrome serves as a point of this list.
    return setOfAerodrome.getAerodrome(index);
  }

  public Enum getType() {
    return EnvObjectType.SETOFAERODROME;
  }

  public IUniqueIdentifier getSystemId() {
    return setOfAerodrome.getSystemId();
  }

  public Object getWrappedObject() {
    return getObject();
  }

  private String getImplicit(int index) throws IndexOutOfBoundsException {
    return setOfAerodrome.getImplicitAerodrome(index);
  }
  private int getImplicitCount() {
    return setOfAerodrome.getImplicitAerodromeCount();
  }
  private Object getObject() {
    return setOfAerodrome;
  }


  /*
   * ILcdPointList implementation
   */

  public ILcdPointList getPointList() {
    return this;
  }
}
