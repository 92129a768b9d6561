package selveria.cfmu.map.model.az;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.map.IMapSetOfAerodrome;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.frame.model.IEditable;
import selveria.cfmu.frame.model.IPropertyListener;
import selveria.cfmu.frame.model.PropertyEventSupport;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.parameter.DefaultQueryParameter;

/**
 * Editable set of aerodromes which retrieves its aerodromes through a DataManager
 * and notifies property listeners of changes.
 */
public class MapSetOfAerodrome extends SetOfAerodrome implements IMapSetOfAerodrome, IEditable {

  /**
   * Reproducible serialisation ID.
   */
  private static final long serialVersionUID = 8783838865010203885L;

  /** DataManager to get all the information about the Area Zone. */
  private DataManager dataManager;
  /** PropertyEventSupport. */
  private PropertyEventSupport propertyEventSupport;
  /** QueryParameter. */
  private DefaultQueryParameter queryParameter;

  /**
   * Public Constructor
   *
   * @param aUniqueId IUniqueIdentifier
   * @param aBId String
   * @param aMinDate DateTime
   * @param aMaxDate DateTime
   * @param aDataManager DataManager
   */
  public MapSetOfAerodrome(
      IUniqueIdentifier aUniqueId, String aBId, DateTime aMinDate, DateTime aMaxDate, DataManager aDataManager) {
    // build this element with the SetOfAerodrome
    super(aUniqueId, aMinDate, aMaxDate);
    // save the business ID
    bid = aBId;
    // save the data manager
    dataManager = aDataManager;
    // create the query parameter
    queryParameter = new DefaultQueryParameter();
    // set the period information into this parameter
    queryParameter.setPeriod(aMinDate, aMaxDate);
  }

  /**
   * Sets name of the aerodrome zone.
   * @param aBid String
   */
  public void setBusinessId(String aBid)  {
    // The stored value changes before listeners are told, so a listener reading getBusinessId sees
    // the new name.
    super.setBusinessId(aBid);
    firePropertyChange(aBid, "businessIdPN");
  }

  /**
   * Add the given element into this set of aerodromes AZ.
   * @param aId IUniqueIdentifier
   * @throws ReferenceNotFoundException if the given element does not exist
   */
  public void addAerodrome(IUniqueIdentifier aId) throws ReferenceNotFoundException {
    // get the given aerodrome to add
    IAerodrome aero = retrieveAerodrome(aId);
    // add this aerodrome into the set
    addAerodrome(aero);
  }
    
  /**
   * Initializes this aerodrome AZ.
   *
   * @param aIds IUniqueIdentifier[]
   * @throws IllegalArgumentException if at least one identifier is of wrong type
   * @throws ReferenceNotFoundException if at least one given identifier does not
   *  exist
   */
  public void initialize(IUniqueIdentifier[] aIds)
      throws IllegalArgumentException, ReferenceNotFoundException {
    // get the list of all the aerodromes to set
    IAerodrome[] aeros = retrieveAerodromes(aIds);
    // set this list of aerodrome into this AZ
    setAerodrome(aeros);
  }

  /**
   * Sets the array of IAerodrome to the shape list of this set.
   *
   * @param aAerodromes array of IAerodrome to use
   * @return true if OK
   */
  public boolean setAerodrome(IAerodrome[] aAerodromes) {
    // The shape list is replaced before the event fires; listeners are notified even when setShape
    // returns false.
    boolean return_value = this.setShape(aAerodromes);
    firePropertyChange(aAerodromes, ISetOfAerodromePN.sAerodromesPN);
    return return_value;
  }

  /**
   * Method to add PropertyListener to listeningTo supported Property.
   * @param aPropertyName String
   * @param aListener IPropertyListener
   */
  public void addPropertyListener(String aPropertyName, IPropertyListener aListener) {
    // The support object is created on the first registration only; until then no events are fired
    // at all.
    if (propertyEventSupport == null) {
      propertyEventSupport = new PropertyEventSupport();
    }
    propertyEventSupport.addPropertyListener(aPropertyName, aListener);
  }

  /**
   * Method to remove PropertyListener from listeningTo supported Property.
   * @param aPropertyName String
   * @param aListener IPropertyListener
   */
  public void removePropertyListener(String aPropertyName, IPropertyListener aListener) {
    // Removing before any listener was added is a no-op rather than an error.
    if (propertyEventSupport != null) {
      propertyEventSupport.removePropertyListener(aPropertyName, aListener);
    }
  }

  /**
   * This method is responsible for returning the correct IAerodrome
   * object given the corresponding IUniqueIdentifier for that IAerodrome object.
   * @param aId IUniqueIdentifier
   * @return IAerodrome
   * @throws ReferenceNotFoundException if the aerodrome could not be retrieved
   */
  private IAerodrome retrieveAerodrome(IUniqueIdentifier aId) throws ReferenceNotFoundException {
    // Any runtime failure of the lookup, including an empty result or an object that is not an
    // IAerodrome, is reported as ReferenceNotFoundException naming aId.
    try {
      // build the list of Id
      IUniqueIdentifier[] ids = new IUniqueIdentifier[1];
      // The single identifier is wrapped in an array because the data manager only takes lists of
      // identifiers.
      ids[0] = aId;
      // get the aerodromes corresponding to aId
      IEnvironmentObject[] envObjects = dataManager.getEnvObjects(ids, EnvObjectType.AERODROME, queryParameter);
      // return the first aerodrome only
      return (IAerodrome)envObjects[0];
    }
    catch (RuntimeException ex) {
      throw new ReferenceNotFoundException(aId, "While trying to retrieve[" + aId + "]: [" + ex.getMessage() + "] ");
    }
  }

  /**
   * Retrieve all the IAerodrome corresponding to given array of Id.
   *
   * @param aId IUniqueIdentifier
   * @return IAerodrome[]
   * @throws ReferenceNotFoundException if the aerodromes could not be retrieved
   */
  private IAerodrome[] retrieveAerodromes(IUniqueIdentifier[] aId)
      throws ReferenceNotFoundException {

    // Unlike the single lookup, the result length follows whatever the data manager returns, so it
    // may differ from aId.length.
    IAerodrome[] aeros;
    try {
      // get all the entities of aerodrome.
      IEnvironmentObject[] os = dataManager.getEnvObjects(aId, EnvObjectType.AERODROME, queryParameter);
      // prepare the list of aerodrome
      aeros = new IAerodrome[os.length];
      // and copy the different aerodromes to this list
      System.arraycopy(os, 0, aeros, 0, os.length);
    }
    catch (RuntimeException ex) {
      // No single identifier can be blamed for a batch failure, so the exception carries null as
      // its reference.
      throw new ReferenceNotFoundException(null, "While trying to retrieve[?]: [" + ex.getMessage() + "] ");
    }

    return aeros;
  }

  /**
   * Fires a propertyEvent
   * @param aProperty : object corresponding to the value
   * @param aPropertyName : String corresponding to the property name
   */
  private void firePropertyChange(Object aProperty,  String aPropertyName){
    // Nothing is fired while no listener has ever been registered.
    if (propertyEventSupport != null) {
      propertyEventSupport.firePropertyChange(this, aProperty, aPropertyName);
    }
  }
}
