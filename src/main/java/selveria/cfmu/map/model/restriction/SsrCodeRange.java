/*
 * Holds one SSR code range as a lower and upper bound, plus the restriction it belongs to.
 * hasDifference compares only the two bounds. The clone is shallow and shares the restriction
 * reference.
 */
package selveria.cfmu.map.model.restriction;

/**
 * Default implementation of SSR Code range
 */
public class SsrCodeRange implements ISsrCodeRange, Cloneable {
    private IRestriction restriction;
    private int lower;
    private int upper;

    /**
     * The bounds are stored as given, with no check that lower does not exceed upper.
     */
    public SsrCodeRange(int aLower, int aUpper){
        lower = aLower;
        upper = aUpper;
    }

    public IRestriction getRestriction() {
        return restriction;
    }

    public void setRestriction(IRestriction aRestriction) {
        restriction = aRestriction;
    }

    public int getLower() {
        return lower;
    }

    public int getUpper() {
        return upper;
    }

    public ISsrCodeRange cloneAsSsrCodeRange() {
        try {
            SsrCodeRange clone = (SsrCodeRange) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e); // should never happen
        }
    }

    public boolean hasDifference(ISsrCodeRange aSource) {
        boolean same = (aSource.getLower() == getLower()) &&
                (aSource.getUpper() == getUpper());
        return !same;
    }
}
