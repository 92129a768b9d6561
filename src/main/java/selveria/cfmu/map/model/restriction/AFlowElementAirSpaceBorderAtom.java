package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.TBoundsCalculator;
import selveria.cfmu.map.model.airspace.IAirSpace;

import java.util.Iterator;
import java.util.List;

/**
 * Restriction atom built on the border of a list of airspaces. It adds a "type" enum as well as the ability to store min and max flight levels
 */
public abstract class AFlowElementAirSpaceBorderAtom implements ITyped, IFlowElement, Cloneable {

    private int boundsMinAlt;
    private int boundsMaxAlt;

    private Enum objectType;
    /**
     * Transient and cached: it is rebuilt from the airspace list on first use after construction.
     */
    private transient ILcdBounds objectBounds;
    /**
     * The list is held as given, not copied, so changes made by the caller or by setElement act on
     * the same list.
     */
    private transient List<IAirSpace> airspaceList;

    /**
     * Constructor.
     *
     * @param aAirspaceList a list of airspace.
     */
    protected AFlowElementAirSpaceBorderAtom(Enum aType, List<IAirSpace> aAirspaceList, int aMinAlt, int aMaxAlt) {
        airspaceList = aAirspaceList;
        objectType = aType;
        boundsMinAlt = aMinAlt;
        boundsMaxAlt = aMaxAlt;
    }

    /* (non-Javadoc)
     * @see com.luciad.shape.ILcdBounded#getBounds()
     */
    public ILcdBounds getBounds() {
        if (objectBounds == null) {
            // Computed lazily once; setElement does not reset this cache, so bounds can go stale
            // after an airspace is replaced.
            objectBounds = TBoundsCalculator.calculate2DBounds(airspaceList);
        }
        return objectBounds;
    }

    /* (non-Javadoc)
     * @see com.luciad.shape.ILcdShape#interacts(com.luciad.shape.ILcdBounds)
     */
    public boolean interacts(ILcdBounds aBounds) {
        // Uses the combined box of all airspaces, not their actual outlines.
        return aBounds != null && aBounds.interacts2D(getBounds());
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getMinAltitude()
     */
    public int getMinAltitude() {
        return boundsMinAlt;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getMaxAltitude()
     */
    public int getMaxAltitude() {
        return boundsMaxAlt;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#isValidForFL(int)
     */
    public boolean isValidForFL(int aFL) {
        // Half-open band, as in the other atoms.
        return aFL >= boundsMinAlt && aFL < boundsMaxAlt;
    }

    /**
     * {@inheritDoc}
     */
    public IEnvironmentObject getElement(int aIndex) {
        return airspaceList.get(aIndex);
    }

    /**
     * {@inheritDoc}
     */
    public void setElement(int aIndex, IEnvironmentObject aEnvironmentObject) {
        airspaceList.set(aIndex, (IAirSpace) aEnvironmentObject);
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IEnvironmentObject#hasDifference(java.lang.Object)
     */
    public boolean hasDifference(Object aSource) {
        boolean same;
        if (aSource instanceof AFlowElementAirSpaceBorderAtom) {
            AFlowElementAirSpaceBorderAtom atom = (AFlowElementAirSpaceBorderAtom) aSource;
            same = atom.getFlowElementType() == getFlowElementType() &&
                    atom.getMaxAltitude() == getMaxAltitude() &&
                    atom.getMinAltitude() == getMinAltitude() &&
                    atom.getElementCount() == getElementCount();
            // Each airspace is compared pairwise in list order, so the same airspaces in a
            // different order count as a difference.
            for (int i = 0; i < airspaceList.size(); i++) {
                // Once same is false, the short-circuit skips the remaining element comparisons.
                same = same && !atom.getElement(i).hasDifference(getElement(i));
            }
        } else {
            same = false;
        }
        return !same;
    }

    /**
     * Gets the flow element type.
     *
     * @return the flow element type
     */
    public Enum getFlowElementType() {
        return objectType;
    }

    /**
     * Gets the number of elements.
     *
     * @return the number of elements
     */
    public int getElementCount() {
        return airspaceList.size();
    }

    /**
     * Returns type
     *
     * @return type
     */
    public Enum getType() {
        return EnvObjectType.RESTRICTION;
    }

    /**
     * String representation of this object.
     *
     * @return String representation of this object
     */

    public String toString() {
        Iterator it = airspaceList.iterator();
        String value = "Airspace border [";
        // The first element is read unconditionally; an empty list throws NoSuchElementException
        // here.
        value += ((IAirSpace) it.next()).getBusinessId();
        while (it.hasNext()) {
            // Ids are joined with "-", for example "Airspace border [A-B-C]".
            value += "-" + ((IAirSpace) it.next()).getBusinessId();
        }
        value += "]";
        return value;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getLabel()
     */
    public String[] getLabel() {
        String[] label = new String[airspaceList.size()];
        for (int i = 0; i < airspaceList.size(); i++) {
            label[i] = airspaceList.get(i).getBusinessId();
        }
        return label;
    }


}
