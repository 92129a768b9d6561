package selveria.cfmu.map.model.airspace;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is the implementation of a ConfigurableAirSpace.
 *
 */
public class TConfigurableAirSpace extends TAirSpace implements IConfigurableAirSpace {
  private static final long serialVersionUID = 1347798917190508768L;
  /**
   * The List that contains the configurations.
   */
  protected ArrayList configurations = new ArrayList(10);
/**
 * @see TAirSpace#TAirSpace(IUniqueIdentifier, DateTime, DateTime, WeeklyApplicability[])
 */
protected TConfigurableAirSpace(IUniqueIdentifier aId, DateTime aStartDate, DateTime aEndDate, WeeklyApplicability[] weeklyApplicabilities) {
    super(aId, aStartDate, aEndDate, weeklyApplicabilities);
}
public TConfigurableAirSpace(IUniqueIdentifier aId, Enum aAirSpaceType, DateTime aStartDate, DateTime aEndDate, int aDelayInMinutes, int aCapacity, WeeklyApplicability[] weeklyApplicabilities) {
	super( aId, aAirSpaceType, aStartDate, aEndDate, aDelayInMinutes, aCapacity, weeklyApplicabilities );
}
/**
 * @see IUpdatable#updateFrom(Object)
 */
public void updateFrom( Object aObject ) {
	super.updateFrom(aObject);
	if( aObject instanceof IConfigurableAirSpace ) {
		initConfigurationsFromAirSpace( (IConfigurableAirSpace)aObject );
	}
}
/**
 * @see Object#equals(Object)
 */
public boolean equals(Object obj) {
	if (obj == this) {
	  return true;
	}
	if (!(obj instanceof TConfigurableAirSpace)) {
	  return false;
	}
	TConfigurableAirSpace as = (TConfigurableAirSpace) obj;

	// Configurations are not compared here, so two airspaces with different configuration lists
	// can still be equal; hasDifference is the method that compares them.
	if ( ! super.equals(as) ) {
		return false;
	}

	return true;
}
/**
 * @see Object#hashCode()
 */
public int hashCode() {
	int result = 17;
	// Only the superclass hash is mixed in, so airspaces that differ only in their configurations
	// hash alike; this matches equals, which also ignores configurations.
	result = 17 * result + super.hashCode();

	return result;
}
/**
 * @see IDifferenceReporter#hasDifference(Object)
 */
public boolean hasDifference(Object aSource) {
	// The configurations are compared only when the superclass finds no difference and the source
	// is configurable; any other source is judged by the superclass alone.
	boolean same = ! super.hasDifference(aSource);
	if( same && aSource instanceof IConfigurableAirSpace ) {
		IConfigurableAirSpace ctr = (IConfigurableAirSpace) aSource;
		same = isConfigurationsSame(ctr);
	}
	return !same;
}
/**
 * Get the configuration at aIndex.
 * 
 * @param aIndex the index of the configuration.
 * @return the configuration.
 */
public IConfiguration getConfigurationAt(int aIndex) {
    return (IConfiguration) configurations.get(aIndex);
}
/**
 * Get the unique configuration at aIndex.
 * Consecutive configurations with the same configuration id count as one.
 * 
 * @param aIndex the unique index of the configuration.
 * @return the configuration.
 */
public IConfiguration getUniqueConfigurationAt(int aIndex) {

	// The unique list is rebuilt on every call, so iterating over all unique indexes costs
	// quadratic time.
	ArrayList uniqueList = new ArrayList();

	// Assumes at least one configuration; with an empty list, get(0) throws
	// IndexOutOfBoundsException.
	uniqueList.add( configurations.get( 0 ) );

	// Only neighbouring entries are compared, case-insensitively, so ids "A","a","B","A" give
	// three unique entries (A, B, A).
	for( int i=1; i<configurations.size(); i++ ) {
		if( ! ((IConfiguration)configurations.get(i)).getConfigurationId().equalsIgnoreCase( ((IConfiguration)configurations.get(i-1)).getConfigurationId() ) ) {
			uniqueList.add( configurations.get( i ) );
		}
	}

	// aIndex counts unique entries, so it cannot be used with getConfigurationCount; it throws
	// once it passes the number of runs.
	return (IConfiguration) uniqueList.get(aIndex);
}
/**
 * Get the number of configurations.
 * 
 * @return the number of configurations
 */
public int getConfigurationCount() {
    return configurations.size();
}
/**
 * Add a configuration to this TConfigurableAirSpace.
 * 
 * @param aConfigurationId the configuration id of this configuration.
 * @param aComposingAirSpaces the composing airSpaces for this configuration.
 * @param aActivation the activation for this configuration.
 */
public void addConfiguration(String aConfigurationId, IAirSpaceBlock[] aComposingAirSpaces, WeeklyApplicability aActivation) {
    Configuration configuration = new Configuration(this, aActivation);
    configuration.setAirSpaceElement(aComposingAirSpaces);
    configuration.setBusinessId( aConfigurationId );
    configurations.add(configuration);
}
/**
 * Get the activation at aIndex in the Configuration
 *
 * @param aIndex the index of the activation
 * @return the activation at aIndex
 */
public WeeklyApplicability getConfigurationActivation(int aIndex) {

    Configuration config = (Configuration) configurations.get(aIndex);

    return config.getWeeklyApplicability();
}

public String getConfigurationId(int aIndex) {
    return ((Configuration) configurations.get(aIndex)).getConfigurationId();
}
/**
 * Get the systemIds at aIndex.
 *
 * @param aIndex the index of the ids to return.
 * @return the ids.
 */

public IUniqueIdentifier[] getConfigurationIdsAt(int aIndex) {

    Configuration config = (Configuration) configurations.get(aIndex);
    IUniqueIdentifier[] ids = new IUniqueIdentifier[config.getAirSpaceElementCount()];

    for (int i = 0; i < ids.length; i++) {
        ids[i] = config.getAirSpaceElementId(i);
    }

    return ids;
}
/**
 * Set the configurations for this model element.
 * 
 * @param aConfigurationId id of each Configuration to create.
 * @param aComposingAirSpaces ids for the airSpaces composing the Configuration.
 */
protected void addConfigurations(String[] aConfigurationId, IUniqueIdentifier[][] aComposingAirSpaces, WeeklyApplicability[] aActivation) {

    // The map is built from this airspace's own elements, keyed by system id; aComposingAirSpaces
    // is not read here.
    HashMap airSpaces = retrieveAirspaces( aComposingAirSpaces );
    
    for (int index = 0; index < aConfigurationId.length; index++) {
        // All three arrays are indexed together, so aComposingAirSpaces and aActivation must be at
        // least as long as aConfigurationId.
        myAddConfiguration(aConfigurationId[index], aComposingAirSpaces[index], aActivation[index], airSpaces);
    }
}
/**
 * Retrieve TArspaces corresponding to the given IDs.
 * 
 * @param aComposingAirSpaces the ids for the look up.
 * @return the hashmap of the airspace key on the ids.
 */
protected HashMap retrieveAirspaces(IUniqueIdentifier[][] aComposingAirSpaces) {

    HashMap elements = new HashMap();

    for (int i = 0; i < this.getAirSpaceElementCount(); i++) {
        elements.put(getAirSpaceElement(i).getSystemId(), this.getAirSpaceElement(i));
    }

	return elements;
}
/**
 * Add a configuration to this TConfigurableAirSpace.
 * 
 * @param aConfigurationId id of each Configuration to create.
 * @param aComposingAirSpaces ids for the airSpaces composing the Configuration.
 * @param aMasterElements hashmap of the airSpaces.
 */
protected void myAddConfiguration(String aConfigurationId, IUniqueIdentifier[] aComposingAirSpaces, WeeklyApplicability aActivation, HashMap aMasterElements) {

	Configuration config = createConfiguration( aConfigurationId, aComposingAirSpaces, aActivation, aMasterElements );
	
	configurations.add(config);
}
/**
 * Create a Configuration whose airSpaces are looked up in aMasterElements.
 */
protected Configuration createConfiguration(String aConfigurationId, IUniqueIdentifier[] aComposingAirSpaces, WeeklyApplicability aActivation, HashMap aMasterElements) {

	Configuration config = new Configuration(this, aActivation);
    IAirSpaceBlock[] composition = new IAirSpaceBlock[aComposingAirSpaces.length];

    for (int i = 0; i < composition.length; i++) {
        // An id with no entry in aMasterElements leaves a null slot in the composition.
        composition[i] = (IAirSpaceBlock) aMasterElements.get(aComposingAirSpaces[i]);
    }

    config.setAirSpaceElement(composition);  
    config.setBusinessId( aConfigurationId );

	return config;

}
/**
 * Update this TConfigurableAirSpace from another IConfigurableAirSpace
 * @param aConfigurableAirSpace another IConfigurableAirSpace to copy information from
 */
protected void initConfigurationsFromAirSpace(IConfigurableAirSpace aConfigurableAirSpace) {
	// An empty source leaves the current configurations as they are, instead of clearing them.
	if ( aConfigurableAirSpace.getConfigurationCount() > 0 ) {
	    String[] ids = new String[aConfigurableAirSpace.getConfigurationCount()];
	    // The inner length 0 is a placeholder; each row is replaced below with an array sized to
	    // that configuration.
	    IAirSpaceBlock[][] composition = new IAirSpaceBlock[aConfigurableAirSpace.getConfigurationCount()][0];
	    WeeklyApplicability[] activations = new WeeklyApplicability[aConfigurableAirSpace.getConfigurationCount()];

	    for (int i = 0; i < aConfigurableAirSpace.getConfigurationCount(); i++) {
	        ids[i] = aConfigurableAirSpace.getConfigurationAt(i).getConfigurationId();
	        composition[i] = new IAirSpaceBlock[aConfigurableAirSpace.getConfigurationAt(i).getAirSpaceElementCount()];
	        int max = aConfigurableAirSpace.getConfigurationAt(i).getAirSpaceElementCount();
	        for (int j = 0; j < max; j++) {
	            composition[i][j] = (IAirSpaceBlock) aConfigurableAirSpace.getConfigurationAt(i).getAirSpaceElement(j);
	        }
	        // The cast requires that every configuration of the source is a Configuration; any
	        // other IConfiguration throws ClassCastException.
	        activations[i] = ((Configuration)aConfigurableAirSpace.getConfigurationAt(i)).getWeeklyApplicability();
	    }
	    // The list is cleared only after the whole source has been read, so a failure during
	    // reading leaves the old configurations in place.
	    this.configurations.clear();
	    // The argument types select the private IAirSpaceBlock[][] overload, which reuses the
	    // source blocks instead of looking them up by id.
	    this.addConfigurations(ids, composition, activations);
	}
}
/**
 * Set the configurations for this model element.
 */
private void addConfigurations(String[] aConfigurationId, IAirSpaceBlock[][] aComposingAirSpaces, WeeklyApplicability[] aActivation) {
    for (int index = 0; index < aConfigurationId.length; index++) {
        addConfiguration(aConfigurationId[index], aComposingAirSpaces[index], aActivation[index]);
    }
}
/**
 * Check if configurations from another IConfigurableAirSpace is the same as this configurations.
 * @param aConfigurableAirSpace another IConfigurableAirSpace to check the configurations from.
 * @return true if the configurations are the same, false otherwise.
 */
private boolean isConfigurationsSame(IConfigurableAirSpace aConfigurableAirSpace) {
	boolean same = false;
	// The comparison is by position, so the same configurations in a different order count as a
	// difference.
	if( this.getConfigurationCount() == aConfigurableAirSpace.getConfigurationCount() ) {
		same = true;
		for( int i=0; i<this.getConfigurationCount(); i++ ) {
			if( this.getConfigurationAt(i).hasDifference( aConfigurableAirSpace.getConfigurationAt(i) ) ) {
				same = false;
				break;
			}
		}
	}
	return same;
}
}
