package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounds;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.map.model.IWrapper;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.az.ISetOfAerodrome;
import selveria.cfmu.map.model.az.SetOfAerodromeWrapper;

/**
 * Class which implements the IFlowElement interface and which is a wrapper for a set of aerodromes.
 */
public abstract class AFlowElementSetOfAerodromeAtom
        extends SetOfAerodromeWrapper
        implements IWrapper, IFlowElement {

    // Standard version for the serialized form
    private static final long serialVersionUID = 2095732058362961804L;

    private int boundsMinAlt;
    private int boundsMaxAlt;
    private Enum objectType;

    /**
     * Create an instance of this wrapper by giving it the object to be wrapped.
     *
     * @param aSetOfAerodrome the wrapped object.
     * @param aMinAlt         minAltitude value <code> int </code>
     * @param aMaxAlt         maxAltitude value <code> int </code>
     */
    protected AFlowElementSetOfAerodromeAtom(Enum aType,
                                             ISetOfAerodrome aSetOfAerodrome,
                                             int aMinAlt,
                                             int aMaxAlt) {
        // The superclass keeps the wrapped set in fSetOfAerodrome; the aerodrome getters below
        // delegate to it.
        super(aSetOfAerodrome);
        objectType = aType;
        boundsMinAlt = aMinAlt;
        boundsMaxAlt = aMaxAlt;
    }

    @Override
    public boolean interacts(ILcdBounds aBounds) {
        // Returns true as soon as one aerodrome lies inside the bounds; a null bounds or an empty
        // set gives false.
        if (null != aBounds) {
            final int aerodromeCount = getAerodromeCount();
            for (int i = 0; i < aerodromeCount; i++) {
                final IAerodrome aerodrome = getAerodrome(i);
                if (aBounds.contains2D(aerodrome)) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getMinAltitude()
     */
    @Override
    public int getMinAltitude() {
        return boundsMinAlt;
    }

    /*
     * (non-Javadoc)
     *
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getMaxAltitude()
     */
    @Override
    public int getMaxAltitude() {
        return boundsMaxAlt;
    }

    @Override
    public boolean isValidForFL(int aFL) {
        // Lower bound inclusive, upper bound exclusive: with 100 and 200, FL 100 is valid and FL
        // 200 is not. If min is not below max, no level is valid.
        return (aFL >= boundsMinAlt) && (aFL < boundsMaxAlt);
    }


    /**
     * The method verifies if the current object has a difference with the given input parametes.
     *
     * @param aSource the input object which will be compared with the current object.
     * @return <code>true</code> if current object has a difference with the given input parameters.
     */
    @Override
    public boolean hasDifference(Object aSource) {
        // The superclass comparison runs first; type and altitudes are compared only when it finds
        // no difference.
        boolean same = !super.hasDifference(aSource);
        // Any source that is not an IFlowElement, including null, is reported as different.
        if (same && aSource instanceof IFlowElement) {
            IFlowElement atom = (IFlowElement) aSource;
            same =
                    (atom.getFlowElementType() == getFlowElementType()) &&
                            (atom.getMaxAltitude() == getMaxAltitude()) &&
                            (atom.getMinAltitude() == getMinAltitude());
        } else {
            same = false;
        }
        return !same;
    }

    @Override
    public IEnvironmentObject getElement(int aIndex) {
        // There is only one element, so the index is ignored.
        return fSetOfAerodrome;
    }

    @Override
    public void setElement(int aIndex, IEnvironmentObject aEnvironmentObject) {
        // The index is ignored; a non-ISetOfAerodrome object throws ClassCastException.
        fSetOfAerodrome = (ISetOfAerodrome) aEnvironmentObject;
    }

    /*
     * (non-Javadoc)
     *
     * @see selveria.cfmu.map.model.restriction.IFlowElement#getFlowElementType()
     */
    @Override
    public Enum getFlowElementType() {
        return objectType;
    }

    @Override
    public int getElementCount() {
        return 1;
    }

    @Override
    public Object getWrappedObject() {
        return fSetOfAerodrome;
    }

    @Override
    public IAerodrome getAerodrome(int aIndex) {
        return fSetOfAerodrome.getAerodrome(aIndex);
    }

    @Override
    public int getAerodromeCount() {
        return fSetOfAerodrome.getAerodromeCount();
    }

    @Override
    public String[] getLabel() {
        return new String[]{fSetOfAerodrome.getBusinessId()};
    }

}
