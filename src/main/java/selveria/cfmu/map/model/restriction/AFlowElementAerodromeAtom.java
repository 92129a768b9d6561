/*
 * Turns a wrapped aerodrome into a flow element that also carries a type enum and an altitude
 * band. The aerodrome field inherited from AerodromeWrapper is the only element: getElement,
 * setElement, the label, toString and the interaction test all go through it. The band is
 * half-open, with the minimum included and the maximum excluded. hasDifference first uses the
 * wrapper's own comparison and then compares the type and both bounds.
 */
package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.map.model.aerodrome.AerodromeWrapper;
import selveria.cfmu.map.model.aerodrome.IAerodrome;

/**
 * Wrapper class for objects implementing this interface.<br>
 *
 * @see selveria.cfmu.chmi.model.IEnvironmentObject
 * @see selveria.cfmu.map.model.aerodrome.IAerodrome
 */
public abstract class AFlowElementAerodromeAtom extends AerodromeWrapper implements IFlowElement {

    /**
     * Generated Serial version UID
     */
    private static final long serialVersionUID = 1797215633792474688L;

    /**
     * Set only by the constructor; no method here changes them after construction.
     */
    private int boundsMinAlt;
    private int boundsMaxAlt;

    private Enum objectType;

    /**
     * Constructor.
     *
     * @param aType a restriction type.
     * @param aPoint the wrapped aerodrome.
     */
    protected AFlowElementAerodromeAtom(Enum aType, IAerodrome aPoint, int aMinAlt, int aMaxAlt) {
        super(aPoint);
        objectType = aType;
        boundsMinAlt = aMinAlt;
        boundsMaxAlt = aMaxAlt;
    }

    /**
     * Gets the aerodrome.
     *
     * @return aerodrome.
     */
    public IAerodrome getAerodrome() {
        return aerodrome;
    }

    /* (non-Javadoc)
     * @see com.luciad.shape.ILcdShape#interacts(com.luciad.shape.ILcdBounds)
     */
    public boolean interacts(ILcdBounds aBounds) {
        // A point-in-bounds test: true only when the aerodrome lies inside aBounds in 2D, and
        // false for null bounds.
        return aBounds != null && aBounds.contains2D(getAerodrome());
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return aerodrome.toString();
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
        // With min 100 and max 200, FL 100 and FL 199 are valid but FL 200 is not; if min is not
        // below max, no level is valid.
        return aFL >= boundsMinAlt && aFL < boundsMaxAlt;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IEnvironmentObject#hasDifference(java.lang.Object)
     */
    public boolean hasDifference(Object aSource) {
        // Any difference reported by the wrapper, or a source that is not an IFlowElement, makes
        // the result true without checking type or altitudes.
        boolean same = !super.hasDifference(aSource);
        if (same && aSource instanceof IFlowElement) {
            IFlowElement atom = (IFlowElement) aSource;
            // The types are compared by reference, which matches enum constants of the same kind.
            same = atom.getFlowElementType() == getFlowElementType() &&
                    atom.getMaxAltitude() == getMaxAltitude() &&
                    atom.getMinAltitude() == getMinAltitude();
        } else {
            same = false;
        }
        return !same;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IEnvironmentObject#getElement(int)
     */
    public IEnvironmentObject getElement(int aIndex) {
        // The index is ignored, so any value returns the aerodrome, which fits the element count
        // of 1.
        return aerodrome;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IEnvironmentObject#setElement(int, selveria.cfmu.chmi.model.IEnvironmentObject)
     */
    public void setElement(int aIndex, IEnvironmentObject aEnvironmentObject) {
        // The index is ignored; a value that is not an IAerodrome fails the cast with
        // ClassCastException.
        aerodrome = (IAerodrome) aEnvironmentObject;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getFlowElementType()
     */
    public Enum getFlowElementType() {
        return objectType;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.IEnvironmentObject#getElementCount()
     */
    public int getElementCount() {
        return 1;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.util.IWrapper#getWrappedObject()
     */
    public IAerodrome getWrappedObject() {
        return getAerodrome();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getLabel()
     */
    public String[] getLabel() {
        // A one-entry label holding only the aerodrome's business id.
        return new String[]{aerodrome.getBusinessId()};
    }
}
