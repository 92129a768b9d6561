package selveria.cfmu.map.model.restriction;

/**
 * Interface for SSR code range.
 * <p/>
 * A range of the SSR code definition.
 *
 */
public interface ISsrCodeRange {

    public IRestriction getRestriction();

    public void setRestriction(IRestriction aRestriction);

    public int getLower();

    public int getUpper();

    public ISsrCodeRange cloneAsSsrCodeRange();

    /**
     * Returns true when the given range differs from this one.
     */
    public boolean hasDifference(ISsrCodeRange aSource);
}
