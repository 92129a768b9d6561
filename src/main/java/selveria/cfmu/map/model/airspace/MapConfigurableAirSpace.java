package selveria.cfmu.map.model.airspace;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.map.IMapConfigurableAirSpace;
import selveria.cfmu.chmi.model.map.IMapObjectProxy;
import selveria.cfmu.cua.domain.ConstrainedWeeklyDayPeriod;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.frame.model.IEditable;
import selveria.cfmu.frame.model.IPropertyListener;
import selveria.cfmu.frame.model.PropertyEventSupport;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicabilityCoder;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.parameter.DefaultQueryParameter;
import selveria.cfmu.map.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementation of {@link IMapConfigurableAirSpace}.<p/>
 *
 */

public class MapConfigurableAirSpace extends TConfigurableAirSpace implements IMapConfigurableAirSpace, IEditable
{
  private static final long serialVersionUID = -8382839680335408295L;

  /**
   * Logger.
   */
  private static final Logger LOG = new Logger(MapConfigurableAirSpace.class);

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
   * @param weeklyApplicabilities The weekly activation data for this configurable airspace.
   */
  public MapConfigurableAirSpace(IUniqueIdentifier aId,
                                 DateTime aReferenceDate,
                                 DateTime aStartDate,
                                 DateTime aEndDate,
                                 DataManager aDataManager,
                                 WeeklyApplicability[] weeklyApplicabilities)
  {
    // The same start and end dates set both the airspace period and the retrieval period used for
    // every element and configuration lookup.
    super(aId, aStartDate, aEndDate, weeklyApplicabilities);
    dataManager = aDataManager;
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
    // Listener support is created lazily on the first listener. Until then, changes produce no
    // events.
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
    // Removing a listener when none was ever added is a no-op.
    if (propertyEventSupport != null)
    {
      propertyEventSupport.removePropertyListener(aPropertyName, aListener);
    }
  }

  //-----------------------------------------------
  //
  // IMapConfigurableAirSpace Implementation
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
   * @throws IllegalStateException If a configuration refers to the element.
   */
  public void removeAirSpaceElementAt(int aIndex)
      throws IndexOutOfBoundsException
  {
    // The id is read first, so an invalid index throws IndexOutOfBoundsException before the
    // configuration check.
    IUniqueIdentifier id = getAirSpaceElementId(aIndex);
    // An element can be removed only if no configuration refers to it. Otherwise, an
    // IllegalStateException names the first configuration found and the element stays in place.
    for (int i = 0; i < getConfigurationCount(); i++)
    {
      // Null configuration slots are skipped, not treated as references.
      if (getConfigurationAt(i) != null &&
          getConfigurationAt(i).refersTo(id))
      {
        throw new IllegalStateException("Can not remove element [" + id + "] because configuration [" +
            getConfigurationAt(i).getBusinessId() + "] refers to it.");
      }
    }
    super.removeAirSpaceElementAt(aIndex);
    // The event fires only once the removal has actually happened.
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
    // The same composite types as MapComposedAirSpace are accepted. Null or any other type leaves
    // the type unchanged and throws.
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
  // IEnvironmentObject Implementation
  //
  //-----------------------------------------------

  /**
   * Sets the businessId of this IEnvironmentObject.
   *
   * @param aName The business name.
   */
  public void setBusinessId(String aName)
  {
    // The name is set before listeners are notified, so they observe the new value.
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
    // The element is resolved before insertion. An unknown id throws and leaves the composition
    // untouched.
    IAirSpaceElement sp = retrieveAirSpaceElement(aId);
    // Insert the space.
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
    // The element to move is resolved by id through the data manager, so the id must exist within
    // the query period.
    IAirSpaceElement sp = retrieveAirSpaceElement(aId);
    // Move the space.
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
    // All ids are resolved before anything is replaced. One missing id keeps the old elements and
    // fires no event.
    IAirSpaceBlock[] sp = retrieveAirSpaceElements(aId);
    // Set the elements.
    setAirSpaceElement(sp);
    firePropertyChange(airSpaceElement, "elementsPN");
  }

  /**
   * Adds the default configurations using the input identifier, composing airspaces and weekly activation.
   *
   * @param aConfigurationId    The array of configuration identifiers (can't be <code>null</code>).
   * @param aComposingAirSpaces The array containing the array of system id for each configuration.
   * @param aActivation         The array containing the array of ConstrainedWeeklyDayPeriods for each
   *                            configuration.
   */
  public void addConfigurations(String[] aConfigurationId,
                                IUniqueIdentifier[][] aComposingAirSpaces,
                                ConstrainedWeeklyDayPeriod[][] aActivation)
  {
    // Existing configurations are dropped before the new airspaces are resolved. If resolution
    // fails, this object is left with no configurations.
    configurations.clear();

    // Every airspace for all configurations is fetched in one batch. The map is then shared by
    // each configuration, so an airspace used by two configurations is resolved once.
    HashMap airSpaces = retrieveAirspaces(aComposingAirSpaces);

    // The three arrays are matched by index. aComposingAirSpaces and aActivation must be at least
    // as long as aConfigurationId, or ArrayIndexOutOfBoundsException is thrown.
    for (int i = 0; i < aConfigurationId.length; i++)
    {
      // Each configuration's activation is decoded from weekly day periods before it is added.
      myAddConfiguration(aConfigurationId[i],
          aComposingAirSpaces[i],
          WeeklyApplicabilityCoder.decodeConstrainedWeeklyDayPeriod(aActivation[i]),
          airSpaces);
    }
    // Send the change.
    firePropertyChange(configurations, "configurationsPN");
  }


  /**
   * Returns the {@link IMapObjectProxy} for the configuration contained
   * at the given index.
   *
   * @param aIndex The index where to retrieve the {@link IMapObjectProxy}.
   * @return The {@link IMapObjectProxy} contained at the given index.
   * @throws IndexOutOfBoundsException If the index is out of bound.
   */
  public IMapObjectProxy getMapConfigurationAt(int aIndex)
      throws IndexOutOfBoundsException
  {
    // The cast assumes every stored configuration is an IMapObjectProxy. Any other entry throws
    // ClassCastException.
    return (IMapObjectProxy) configurations.get(aIndex);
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

  //-----------------------------------------------
  //
  // configuration set up
  //
  //-----------------------------------------------

  /**
   * Initializes internal configurations using configuration from the given input IConfigurableAirSpace.
   * Nothing is done if the input airspace has no configurations.
   *
   * @param aConfigurableAirSpace The input airspace.
   * @throws NullPointerException     If the input airspace is <code>null</code>.
   */
  protected void initConfigurationsFromAirSpace(IConfigurableAirSpace aConfigurableAirSpace)
  {
    // With no source configurations, the current configurations are kept unchanged.
    if (aConfigurableAirSpace.getConfigurationCount() > 0)
    {
      String[] ids = new String[aConfigurableAirSpace.getConfigurationCount()];
      IUniqueIdentifier[][] composition = new IUniqueIdentifier[aConfigurableAirSpace.getConfigurationCount()][];
      WeeklyApplicability[] activations = new WeeklyApplicability[aConfigurableAirSpace.getConfigurationCount()];
      for (int i = 0; i < aConfigurableAirSpace.getConfigurationCount(); i++)
      {
        ids[i] = aConfigurableAirSpace.getConfigurationAt(i).getConfigurationId();
        // The array is sized from the element count, so a configuration with zero elements gives
        // an empty composition, not null.
        composition[i] = new IUniqueIdentifier[aConfigurableAirSpace.getConfigurationAt(i).getAirSpaceElementCount()];
        int max = aConfigurableAirSpace.getConfigurationAt(i).getAirSpaceElementCount();
        for (int j = 0; j < max; j++)
        {
          composition[i][j] = aConfigurableAirSpace.getConfigurationAt(i).getAirSpaceElement(j).getSystemId();
        }
        // The cast assumes every source configuration is a Configuration, since only that class
        // exposes the weekly applicability.
        activations[i] = ((Configuration) aConfigurableAirSpace.getConfigurationAt(i)).getWeeklyApplicability();
      }
      configurations.clear();
      // Here a WeeklyApplicability[] is passed where addConfigurations expects
      // ConstrainedWeeklyDayPeriod[][].
      addConfigurations(ids, composition, activations);
    }
  }

  //-----------------------------------------------
  //
  // Helper
  //
  //-----------------------------------------------

  /**
   * Returns an {@link IAirSpaceElement} for a given {@link IUniqueIdentifier}
   *
   * @param aId The id to retrieve.
   * @return The IAirSpaceElement
   * @throws ReferenceNotFoundException If the given id does not exists in the current database.
   */
  private IAirSpaceElement retrieveAirSpaceElement(IUniqueIdentifier aId)
      throws ReferenceNotFoundException
  {
    IEnvironmentObject[] envObjects = dataManager.getEnvObjects(new IUniqueIdentifier[]{aId},
        EnvObjectType.AIRSPACE,
        queryParameter);
    // A null result, an empty result, or a first entry that is not an airspace element all raise
    // ReferenceNotFoundException. This lookup does not log the failure, unlike the batch lookup.
    if (envObjects != null && envObjects.length != 0 &&
        envObjects[0] instanceof IAirSpaceElement)
    {
      // The returned element is a new block wrapping the retrieved airspace.
      return new TAirSpaceBlock((IAirSpace) envObjects[0]);
    }
    else
    {
      throw new ReferenceNotFoundException(aId, "Could not retrieve [" + aId + "]");
    }
  }

  /**
   * Retrieves the given airspace for the given identifiers.
   *
   * @param aComposingAirSpaces The array containing airspace identifier.
   * @return The HashMap corresponding to the given elements.
   * @throws ReferenceNotFoundException If one of the airspace can't be retrieved.
   */
  protected HashMap<IUniqueIdentifier, ?> retrieveAirspaces(IUniqueIdentifier[] aComposingAirSpaces)
      throws ReferenceNotFoundException
  {
    HashMap<IUniqueIdentifier, Object> airSpaces = new HashMap<IUniqueIdentifier, Object>();
    // Each id becomes a map key. Duplicate ids collapse into one entry, with the last retrieved
    // block kept.
    IAirSpaceElement[] result = retrieveAirSpaceElements(aComposingAirSpaces);
    for (int i = 0; i < result.length; i++)
    {
      airSpaces.put(result[i].getSystemId(), result[i]);
    }
    return airSpaces;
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
      // This relies on the result array lining up index by index with ids, so a null at i is
      // attributed to ids[i].
      if (airspaces[i] == null)
      {
        LOG.fail("Could not retrieve[" + ids[i] + "].");
        throw new ReferenceNotFoundException(ids[i], "Could not retrieve[" + ids[i] + "].");
      }
      spaceBlocks[i] = new TAirSpaceBlock((IAirSpace) airspaces[i]);

    }
    return spaceBlocks;
  }

  /**
   * Returns the HashMap containing the airspace elements specified in the given 2D array.
   *
   * @param aComposingAirSpaces The array containing the composing airspaces.
   * @throws IllegalArgumentException If one of the given element can't be retrieved.
   */
  protected HashMap<IUniqueIdentifier, ?> retrieveAirspaces(IUniqueIdentifier[][] aComposingAirSpaces)
  {
    ArrayList<IUniqueIdentifier> list = new ArrayList<IUniqueIdentifier>();
    for (int i = 0; i < aComposingAirSpaces.length; i++)
    {
      // Null rows are skipped, so a configuration with no composition adds no ids to the batch.
      if (aComposingAirSpaces[i] != null)
      {
        for (int j = 0; j < aComposingAirSpaces[i].length; j++)
        {
          // Ids are not deduplicated here. Duplicates are fetched again, and the map keeps one
          // entry per id.
          list.add(aComposingAirSpaces[i][j]);
        }
      }
    }

    IUniqueIdentifier[] ids = new IUniqueIdentifier[list.size()];
    list.toArray(ids);

    try
    {
      HashMap<IUniqueIdentifier, ?> airspaces = retrieveAirspaces(ids);
      return airspaces;
    }
    catch (ReferenceNotFoundException rex)
    {
      // The checked ReferenceNotFoundException becomes an unchecked IllegalArgumentException
      // carrying only the message. The original exception is not attached as the cause.
      throw new IllegalArgumentException(rex.getMessage());
    }
  }
}
