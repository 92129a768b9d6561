package selveria.cfmu.map.model.ciam;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.CiamStateObject;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.States;

/**
 * This class represents a state object managed by CIAM.
 */
public class DefaultCiamStateObject implements CiamStateObject
{
    private IUniqueIdentifier uId;
    /**
     * Both state lists start null until setStates is called, so getStates may return null for a
     * supported type.
     */
    private States availabilityStates;
    private States alocationStates;
    private boolean isAvailabilityVisible = true;
    private boolean isAlocationVisible = true;

    /**
     * Creates a new DefaultCiamStateObject.
     * @param uid The identifier of the DefaultCiamStateObject.
     */
    public DefaultCiamStateObject(IUniqueIdentifier uid)
    {
        this.uId = uid;
    }

    /**
     * Returns the States for a given StateType.
     * @param stateType The StateType associated with the States.
     * @return The States for the given StateType.
     */
    public States getStates(StateType stateType)
    {
        // Only the two single types are supported; the combined type and any other value give
        // null.
        if(stateType == StateType.ALOCATION)
        {
            return alocationStates;
        }
        else if(stateType == StateType.AVAILABILITY)
        {
            return availabilityStates;
        }
        else
        {
            return null;
        }
    }


    /**
     * Returns the unique identifier of this DefaultCiamStateObject.
     * @return the unique identifier of this DefaultCiamStateObject.
     */
    public IUniqueIdentifier getUniqueIdentifier()
    {
        return this.uId;
    }

    /**
     * Decides whether a datum of the given state type is to be shown or not.
     * @param stateType The state type of interest.
     * @return <code>true<code> if the state is to be shown or <code>false<code> otherwise.
     */
    public boolean isVisible(StateType stateType)
    {
        // Types other than ALOCATION and AVAILABILITY always report hidden.
        if(stateType == StateType.ALOCATION)
        {
            return this.isAlocationVisible;
        }
        else if(stateType == StateType.AVAILABILITY)
        {
            return this.isAvailabilityVisible;
        }
        else
        {
            return false;
        }
    }

    /**
     * Sets the States for a given StateType.
     * @param stateType The StateType associated with the States.
     * @param states The States.
     */
    public void setStates(StateType stateType, States states)
    {
        // Unsupported types are ignored silently rather than rejected.
        if(stateType == StateType.ALOCATION)
        {
            alocationStates = states;
        }
        if(stateType == StateType.AVAILABILITY)
        {
            availabilityStates = states;
        }
    }


    /**
     * Sets the visibility of data related to the given state type.
     * <p/>
     * Please notice that this affects only the visibility of the shapes related to the given state type.
     * In order to change the state (active/inactive) one must change the visibility of the MonitorItem.
     * @param stateType The state type of interest.
     * @param visible <code>true<code> if the state is to be shown or <code>false<code> otherwise.
     */
    public void setVisible(StateType stateType, boolean visible)
    {
        // Only the matching flag changes; other types leave both flags as they are.
        if(stateType == StateType.ALOCATION)
        {
            isAlocationVisible = visible;
        }
        if(stateType == StateType.AVAILABILITY)
        {
            isAvailabilityVisible = visible;
        }
    }
}
