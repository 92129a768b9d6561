package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.map.IAirspaceProfile;
import selveria.cfmu.chmi.model.map.IAirspaceProfileElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The component <CODE>DefaultAirspaceProfile</CODE> holds the
 * elements of an Airspace profile.
 *
 */
class DefaultAirspaceProfile implements IAirspaceProfile
{
    /**
     * The list of <CODE>IAirspaceProfileElement</CODE> belonging to this
     * <CODE>IAirspaceProfile</CODE>. The number of elements can be retrieved
     * by the method <CODE>getElementCount</CODE> and the elements can be
     * accessed via <CODE>getElementAt</CODE>
     */
    private List airspaceProfileElements = new ArrayList();

    /**
     * Elements are kept in insertion order, and duplicates are allowed.
     */
    public void add(IAirspaceProfileElement profileElement)
    {
        airspaceProfileElements.add(profileElement);        
    }
    
    /**
     * Removes only the first element equal to the argument; if none is equal, nothing changes.
     */
    public void remove(IAirspaceProfileElement profileElement)
    {
    	airspaceProfileElements.remove(profileElement);    	
    }
    
    @Override
    public int getElementCount()
    {
        return airspaceProfileElements.size();
    }

    @Override
    public IAirspaceProfileElement getElementAt(int index)
    {
        // getElementAt throws for an index outside 0 to getElementCount() - 1.
        return (IAirspaceProfileElement)airspaceProfileElements.get(index);
    }
}
