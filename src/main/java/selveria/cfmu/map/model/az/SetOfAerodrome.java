package selveria.cfmu.map.model.az;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IComposedObject;
import selveria.cfmu.map.model.IUpdateable;
import selveria.cfmu.map.model.ShapeList;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.util.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * Set of aerodromes (AZ) made of explicit aerodrome identifiers and implicit
 * aerodrome rules, valid between a minimum and a maximum date.
 */
public class SetOfAerodrome extends ShapeList implements IComposedObject, IUpdateable, ISetOfAerodrome
{
  /**
	 * LOGGER
	 */
	private static final Logger LOG = new Logger(SetOfAerodrome.class);
	
	/**
	 * Reproducible serialisation ID.
	 */
  private static final long serialVersionUID = -3713330845320127141L;

  /* private members */
  /** Business ID */
	protected String bid;
  /** SystemId */
  private IUniqueIdentifier id;
  /** Explicit aerodromes */
  private IUniqueIdentifier[] explicitAerodromes;
  /** Implicit Aerodromes */
  private String[] implicitAerodromes;
  /** Minimum date where this element is valid */
	protected DateTime minDate;
  /** Maximum date where this element is valid */
	protected DateTime maxDate;

  /**
   * Both identifier arrays start empty, not null, so the count getters return 0 on a fresh set.
   */
  public SetOfAerodrome(IUniqueIdentifier uid, DateTime minDate, DateTime maxDate)
  {
    super();
    this.id = uid;
    this.minDate = minDate;
    this.maxDate = maxDate;
    this.implicitAerodromes = new String[0];
    this.explicitAerodromes = new IUniqueIdentifier[0];
  }
  
  /**
   * Compares the identifier and the validity dates of this set with the given object.
   *
   * @param obj Object
   * @return true if both are equal
   */
  public boolean equals(Object obj) {
    // Equality uses only the system id and the validity dates; business id and aerodromes are
    // ignored, matching hashCode.
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof SetOfAerodrome)) {
      return false;
    }
    SetOfAerodrome setOfAerodrome = (SetOfAerodrome) obj;
    // id, minDate and maxDate must be non-null here, or this throws NullPointerException.
    return (this.id.equals(setOfAerodrome.id) &&
            this.minDate.equals(setOfAerodrome.minDate) &&
            this.maxDate.equals(setOfAerodrome.maxDate));
  }

  /**
   * Returns a code to quickly identify the object.
   *
   * @return an integer code to identify the object
   */
  public int hashCode() {
    // Combines the same three fields as equals, so equal sets hash alike.
    int result = 17;
    result = result * 17 + this.id.hashCode();
    result = result * 17 + this.minDate.hashCode();
    result = result * 17 + this.maxDate.hashCode();
    return result;
  }
  /**
   * Getter for the explicit aerodrome unique identifier.
   * @return  The unique identifier of the explicit aerodrome
   * @param index int
   */
  public IUniqueIdentifier getExplicitAerodromeUID(int index) {
    return explicitAerodromes[index];
  }
  /**
   * Getter for the explicit aerodrome unique identifiers count
   * @return  The Aerodrome count
   */
  public int getExplicitAerodromeUIDCount() {
    return explicitAerodromes.length;
  }

  /**
   * Getter for the implicit aerodrome count
   * @return  The Aerodrome count
   */
  public int getImplicitAerodromeCount() {
    // The null check guards only this count; getImplicitAerodrome still throws if the array is
    // null.
    return implicitAerodromes != null ? implicitAerodromes.length : 0;
  }

  /**
   * Getter for the implicit aerodrome at the given index
   * @param index int
   * @return  The Aerodrome
   */
  public String getImplicitAerodrome(int index) {
    return implicitAerodromes[index];
  }

  /**
   * From interface IDateConstrained
   * isValid tells if a element is valid at a given date
   * @param date DateTime
   * @return boolean
   */
  public boolean isValidForDate(DateTime date) {
    try {
      if (date == null) {
        return false;
      }
      DateTime start = this.getBoundsMinDate();
      DateTime end = this.getBoundsMaxDate();
      if(start == null || end == null) {
        return false;
      }
      // The start date itself counts as valid, giving a half-open range: start inclusive, end
      // exclusive.
      if(date.equals(start)) {
        return true;
      }
      // An ETERNITY end means no upper bound, so only the start is checked.
      if( !DateHelper.after(date,start) ||
        (( !DateHelper.ETERNITY.equals(end)) && !DateHelper.before(date,end))) {
        return false;
      }
    }
    catch (RuntimeException ex) {
      // Any failure while comparing dates is logged and treated as not valid.
      LOG.fail(ex.getMessage());
      return false;
    }
    return true;
  }

  /**
   * IEnvironmentObject from chmi.model
   * @return String
   */
  public String getBusinessId()
  {
    return bid;
  }
  /**
   * getType from IEnvironmentObject
   * @return Enum
   */
  public Enum getType()
  {
    return EnvObjectType.SETOFAERODROME;
  }
  /**
   * getIdentifier from IEnvironmentObject
   * @return IUniqueIdentifier
   */
  public IUniqueIdentifier getSystemId()
  {
    return id;
  }
  /**
   * hasDifference from IEnvironmentObject
   * @param arg0 Object
   * @return boolean
   */
  public boolean hasDifference(Object arg0) {

    // Returns true when anything differs; a non-ISetOfAerodrome argument always counts as
    // different.
    boolean same= false;
    if(arg0 instanceof ISetOfAerodrome) {
      ISetOfAerodrome source = (ISetOfAerodrome) arg0;
      // The count check runs before isReferencesSame, which indexes the source with this set's
      // indices.
      same = source.getSystemId().equals(getSystemId()) &&
             (source.getBusinessId().equals(getBusinessId())) &&
             source.getType()==getType() &&
             source.getAerodromeCount() == getAerodromeCount() &&
             isReferencesSame(source) &&
             source.getBoundsMinDate().equals(getBoundsMinDate()) &&
             source.getBoundsMaxDate().equals(getBoundsMaxDate());
    }
    return !same;
  }

  /*
   * Getters
   */

  public int getAerodromeCount()
  {
    return getShapeCount();
  }
  public IAerodrome getAerodrome(int index)
  {
    return (IAerodrome) getShape(index);
  }
  public DateTime getBoundsMinDate()
  {
    return minDate;
  }
  public DateTime getBoundsMaxDate()
  {
    return maxDate;
  }
  
  /**
   * refersTo
   * @param uid IUniqueIdentifier
   * @return boolean
   */
  public boolean refersTo(IUniqueIdentifier uid) {
    // Only aerodrome identifiers can match; any other type returns false without scanning.
    if (uid.getObjectType()==EnvObjectType.AERODROME) {
      for(int i = 0; i < getShapeCount(); i++) {
        if(getAerodrome(i).getSystemId().equals(uid)) {
          return true;
        }
     }
    }
    return false;
  }

  
  /*
   * Methods of IUpdatable
   */

  /**
   * updateFrom from IUpdateable
   * @param aObject Object
   */
  public void updateFrom(Object aObject) {
    // Implicit and explicit identifiers are not copied here, only the aerodromes, business id and
    // dates.
    ISetOfAerodrome setOfAerodrome = (ISetOfAerodrome) aObject;
    IAerodrome[] aeros = new IAerodrome [setOfAerodrome.getAerodromeCount()];
    for(int i = 0; i < setOfAerodrome.getAerodromeCount(); i++) {
      aeros[i] = setOfAerodrome.getAerodrome(i);
    }
    setShape(aeros);
    this.bid = setOfAerodrome.getBusinessId();
    this.maxDate = setOfAerodrome.getBoundsMaxDate();
    this.minDate = setOfAerodrome.getBoundsMinDate();
  }

  // OBJECT METHODS
  public Object clone(){
    // The clone gets a cloned id and cloned aerodromes, and shares the date objects and the
    // business id and explicit identifiers.
    SetOfAerodrome clone=new SetOfAerodrome((IUniqueIdentifier)this.id.clone(),minDate,maxDate);
    clone.bid = bid;
    clone.explicitAerodromes = explicitAerodromes;
    for(int index=0;index<this.getAerodromeCount();index++){
      IAerodrome aerodrome=this.getAerodrome(index);
      clone.addAerodrome((IAerodrome)aerodrome.clone());
    }
    for(int index=0; index<this.getImplicitAerodromeCount(); index++){
      String aerodrome=this.getImplicitAerodrome(index);
      clone.addImplicitAerodrome(aerodrome);
    }
    return clone;    
  }

  public String toString(){
    return bid;
  }

  
  /*
   * Business methods
   */
  
  public boolean setAerodrome(IAerodrome[] aerodromes)
  {
    return this.setShape(aerodromes);
  }
  public void setBusinessId(String name){
    this.bid = name;
  }
  
  public void setExplicitAerodromeUIDs(List identifiers) {
    this.explicitAerodromes = new IUniqueIdentifier[identifiers.size()];
    for(int i = 0; i < identifiers.size(); i++) {
      this.explicitAerodromes[i] = (IUniqueIdentifier)identifiers.get(i);
    }
  }
  public void setExplicitAerodromeUIDs(IUniqueIdentifier[] identifiers) {
    setExplicitAerodromeUIDs(Arrays.asList(identifiers));
  }
  public void setImplicitAerodrome(String[] implicitAerodrome) {
    // The array is copied so later changes to the caller's array do not affect this set.
    this.implicitAerodromes = implicitAerodrome.clone();
  }
  public void addAerodrome(IAerodrome aerodrome) {
    // Each call copies the whole list, so adding n aerodromes one by one costs O(n squared).
    IAerodrome[] newAerodrome = new IAerodrome [this.getShapeCount() + 1];
    for(int i = 0; i < this.getShapeCount(); i++) {
      newAerodrome[i] = this.getAerodrome(i);
    }
    newAerodrome[newAerodrome.length - 1] = aerodrome;
    setAerodrome(newAerodrome);
  }
  public void removeAerodrome(IUniqueIdentifier id) {
    // Every aerodrome with a matching id is dropped; if none matches, the list is left unchanged.
    if(this.getShapeCount() > 0) {
      IAerodrome[] newAerodrome = new IAerodrome [this.getShapeCount() - 1];
      boolean found = false;
      int j = 0;
      for(int i = 0; i < this.getShapeCount(); i++) {
        IAerodrome aerodrome = this.getAerodrome(i);
        if(aerodrome.getSystemId().equals(id)) {
          found = true;
        }
        else if(j < newAerodrome.length) {
          newAerodrome[j++] = aerodrome;
        }
      }
      if(found) {
        setAerodrome(newAerodrome);
      }
    }
    else {
      // An empty set is still reset to an empty array, which calls setAerodrome.
      setAerodrome(new IAerodrome[0]);
    }
  }
  public void addImplicitAerodrome(String implicitAerodrome) {
    String[] newAerodrome = new String [this.getImplicitAerodromeCount() + 1];
    for(int i = 0; i < this.getImplicitAerodromeCount(); i++) {
      newAerodrome[i] = getImplicitAerodrome(i);
    }
    newAerodrome[newAerodrome.length - 1] = implicitAerodrome;
    setImplicitAerodrome(newAerodrome);
  }
  public IUniqueIdentifier getAerodromeId(int index)  throws IndexOutOfBoundsException
  {
    IAerodrome aerodrome = getAerodrome(index);
    return aerodrome.getSystemId();
  }

  private boolean isReferencesSame(ISetOfAerodrome source) {
    boolean same = true;
    for (int i = 0; i < getAerodromeCount(); i++) {
      if (getAerodrome(i).hasDifference(source.getAerodrome(i))) {
        same = false;
        break;
      }
    }
    return same;
  }
}
