package selveria.cfmu.map.model.airspace;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.map.IMapComposedAirSpace;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.frame.model.IEditable;
import selveria.cfmu.frame.model.IPropertyListener;
import selveria.cfmu.frame.model.PropertyEventSupport;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.parameter.DefaultQueryParameter;
import selveria.cfmu.map.util.Logger;

/**
 * Implementation of {@link IMapComposedAirSpace}.<p/>
 *
 */
public class MapComposedAirSpace extends TAirSpace implements IMapComposedAirSpace, IEditable
{
  private static final long serialVersionUID = 8534844954726954703L;

 /**
  * Logger.
  */
  private static final Logger LOG = new Logger(MapComposedAirSpace.class);

  /**
   * Data Manager used to retrieve airspaces.
   */
  private DataManager dataManager;

  /**
   * Property event support.
   */
  private PropertyEventSupport propertyEventSupport;

  /**
   * Query parameter used to retrieve airspace.
   */
  private DefaultQueryParameter queryParameter;

  //-----------------------------------------------
  //
  // Constructors
  //
  //-----------------------------------------------

  /**
   * Default constructor.
   *
   * @param aId              The system identifier.
   * @param aReferenceDate   The reference date.
   * @param aStartDate       The start date time.
   * @param aEndDate         The end date time.
   * @param aDataManager     The data manager used to retrieve environmental object.
   * @param weeklyApplicabilities The weekly activation data for this airspace.
   */
  public MapComposedAirSpace(IUniqueIdentifier aId,
                             DateTime aReferenceDate,
                             DateTime aStartDate,
                             DateTime aEndDate,
                             DataManager aDataManager,
                             WeeklyApplicability[] weeklyApplicabilities)
  {
    // The same start and end dates set both the airspace period and the retrieval period. Every
    // element looked up later is queried within that period.
    super(aId, aStartDate, aEndDate, weeklyApplicabilities);
    dataManager = aDataManager;
    // Each instance owns its query parameter, so later lookups always use the dates given here.
    queryParameter = new DefaultQueryParameter();
    queryParameter.setPeriod(aStartDate, aEndDate);
    queryParameter.setReferenceDate(aReferenceDate);
  }


  //-----------------------------------------------
  //
  // IEditable Implementation
  //
  //-----------------------------------------------

  /**
   * Adds an property listener.
   *
   * @param aPropertyName The name of the property.
   * @param aListener     The listener.
   */
  public void addPropertyListener(String aPropertyName, IPropertyListener aListener)
  {
    // Listener support is created lazily on the first listener. Until then, firePropertyChange
    // does nothing.
    if (propertyEventSupport == null)
    {
      propertyEventSupport = new PropertyEventSupport();
    }
    propertyEventSupport.addPropertyListener(aPropertyName, aListener);
  }

  /**
   * Removes an property listener.
   *
   * @param aPropertyName The name of the property.
   * @param aListener     The listener.
   */
  public void removePropertyListener(String aPropertyName, IPropertyListener aListener)
  {
    // Removing a listener when none was ever added is a no-op, not an error.
    if (propertyEventSupport != null)
    {
      propertyEventSupport.removePropertyListener(aPropertyName, aListener);
    }
  }

  //-----------------------------------------------
  //
  // IMapComposedAirSpace Implementation
  //
  //-----------------------------------------------

  /**
   * Returns an unique identifier of the contained airspace element
   * at the given index.
   *
   * @return The id of the air space at the given index.
   * @throws IndexOutOfBoundsException If the given index is out of bound.
   */
  public IUniqueIdentifier getAirSpaceElementId(int aIndex)
      throws IndexOutOfBoundsException
  {
    return getAirSpaceElement(aIndex).getSystemId();
  }

  /**
   * Removes the composing air space at the given index.
   *
   * @param aIndex The index.
   */
  public void removeAirSpaceElementAt(int aIndex)
      throws IndexOutOfBoundsException
  {
    super.removeAirSpaceElementAt(aIndex);
    // The event fires only after the removal succeeds. An out-of-range index throws before any
    // notification.
    firePropertyChange(airSpaceElement, "elementsPN");
  }

  /**
   * Sets the type of the composed airspace.
   *
   * @param aType The type to set.
   * @throws IllegalArgumentException If the type is not valid for a composed airspace.
   */
  public void setType(AirspaceType aType)
      throws IllegalArgumentException
  {
    // Only these composite types are accepted. Any other value, including null, leaves the type
    // unchanged and throws.
    if (aType == AirspaceType.NAS ||
        aType == AirspaceType.AUA ||
        aType == AirspaceType.CLUSTER ||
        aType == AirspaceType.AUAG ||
        aType == AirspaceType.AREA ||
        aType == AirspaceType.REGION ||
        aType == AirspaceType.COMPOSED_SECTOR ||
        aType == AirspaceType.CRSA ||
        aType == AirspaceType.CRAS)
    {
      airSpaceType = aType;
      firePropertyChange(aType, "typePN");
    }
    else
    {
      throw new IllegalArgumentException("The given type [" + aType + "] is not valid for a composed airspace.");
    }
  }

  //-----------------------------------------------
  //
  // IAirSpace setter Implementation
  //
  //-----------------------------------------------

  /**
   * Sets the business identifier of this airspace.
   *
   * @param aName The business name.
   */
  public void setBusinessId(String aName)
  {
    // The new name is set before listeners are notified, so they see the updated value.
    super.setBusinessId(aName);
    firePropertyChange(aName, "businessIdPN");
  }

  //-----------------------------------------------
  //
  // IEditableComposedAirSpace Implementation
  //
  //-----------------------------------------------

  /**
   * Inserts a new {@link IEnvironmentObject} at the given index.
   *
   * @param aIndex The position of the element.
   * @param aId    The element.
   * @throws IndexOutOfBoundsException If the index is out of bounds.
   */
  public void insertAirSpaceElement(int aIndex, IUniqueIdentifier aId)
      throws IndexOutOfBoundsException, ReferenceNotFoundException
  {
    // The element is looked up before anything is inserted. An unknown id throws
    // ReferenceNotFoundException and leaves the composition unchanged.
    IAirSpaceElement sp = retrieveAirSpaceElement(aId);
    // This call resolves to the overload taking an IAirSpaceElement, not to this method, so there
    // is no recursion.
    insertAirSpaceElement(aIndex, sp);
    firePropertyChange(airSpaceElement, "elementsPN");
  }

  /**
   * Moves a {@link IEnvironmentObject} at the given index.
   *
   * @param aIndex The new position of the element.
   * @param aId    The element to move.
   * @throws IndexOutOfBoundsException If the index is out of bounds.
   */
  public void moveAirSpaceElement(int aIndex, IUniqueIdentifier aId)
      throws IndexOutOfBoundsException, ReferenceNotFoundException
  {
    // The element is looked up by id, so a move requires the id to resolve within the query
    // period.
    IAirSpaceElement sp = retrieveAirSpaceElement(aId);
    moveAirSpaceElement(aIndex, sp);
    firePropertyChange(airSpaceElement, "elementsPN");
  }

  /**
   * Initializes the composed object using an array of {@link IUniqueIdentifier}.
   *
   * @param aId An array containing the id of the {@link IEnvironmentObject} that will be elements of this object.
   */
  public void initialize(IUniqueIdentifier[] aId)
      throws ReferenceNotFoundException
  {
    // All ids are resolved first. If any id is missing, the existing elements are kept and no
    // event fires.
    IAirSpaceBlock[] sp = retrieveAirSpaceElements(aId);
    setAirSpaceElement(sp);
    firePropertyChange(airSpaceElement, "elementsPN");
  }

  /**
   * Fires a property event.
   *
   * @param aTopic The object to set (can't be <code>null</code>).
   * @param aPN    The property name (can't be <code>null</code>).
   */
  private void firePropertyChange(Object aTopic, String aPN)
  {
    if (propertyEventSupport != null)
    {
      propertyEventSupport.firePropertyChange(this, aTopic, aPN);
    }
  }

  /**
   * Returns an {@link IAirSpaceElement} for a given {@link IUniqueIdentifier}
   *
   * @param id The id to retrieve.
   * @return The IAirSpaceElement
   * @throws ReferenceNotFoundException If the given id does not exists in the current database.
   */
  private IAirSpaceElement retrieveAirSpaceElement(IUniqueIdentifier id)
      throws ReferenceNotFoundException
  {
    // The lookup sends one id per request, with the period and reference date set in the
    // constructor.
    IEnvironmentObject[] objects = dataManager.getEnvObjects(new IUniqueIdentifier[]{id},
        EnvObjectType.AIRSPACE,
        queryParameter);
    // Only the first slot is checked for null. The wrapped object is a new TAirSpaceBlock, not the
    // instance the data manager returned.
    IAirSpace as = (IAirSpace) objects[0];
    if (as == null)
    {
      LOG.fail("Could not retrieve[" + id + "].");
      throw new ReferenceNotFoundException(id, "Could not retrieve[" + id + "].");
    }

    return new TAirSpaceBlock(as);
  }

  /**
   * Returns the {@link IAirSpaceBlock}s for the given {@link IUniqueIdentifier}s.
   *
   * @param ids The ids to retrieve.
   * @return The array containing the retrieved airspaces.
   * @throws ReferenceNotFoundException If one of the given ids does not exist in the current database.
   */
  private IAirSpaceBlock[] retrieveAirSpaceElements(IUniqueIdentifier[] ids)
      throws ReferenceNotFoundException
  {
    IEnvironmentObject[] airspaces = dataManager.getEnvObjects(ids, EnvObjectType.AIRSPACE, queryParameter);
    if (airspaces == null)
    {
      LOG.fail("Could not retrieve the airspaces.");
      // If the whole lookup returns null, the first id is reported, so an empty ids array raises
      // ArrayIndexOutOfBoundsException instead.
      throw new ReferenceNotFoundException(ids[0], "Could not retrieve the airspaces.");
    }

    IAirSpaceBlock[] spaceBlocks = new IAirSpaceBlock[airspaces.length];
    for (int i = 0; i < airspaces.length; i++)
    {
      // The loop assumes the result array lines up index by index with ids, so a null at position
      // i is reported against ids[i].
      if (airspaces[i] == null)
      {
        LOG.fail("Could not retrieve[" + ids[i] + "].");
        throw new ReferenceNotFoundException(ids[i], "Could not retrieve[" + ids[i] + "].");
      }
      // Each element is wrapped in a new block, so later edits never share block objects with the
      // data manager.
      spaceBlocks[i] = new TAirSpaceBlock((IAirSpace) airspaces[i]);

    }
    return spaceBlocks;
  }
}
