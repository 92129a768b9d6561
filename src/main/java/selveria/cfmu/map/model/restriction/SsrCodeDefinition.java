/*
 * Holds an SSR code usage and an ordered list of code ranges, and belongs to a restriction set
 * later through setRestriction. The constructor copies the given array into its own list. Cloning
 * copies that list as well, so each clone can add ranges without affecting the original, but both
 * still share the range objects and the restriction. hasDifference compares the usage, the range
 * count and each range in order.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.cua.domain.env.ccams.SsrCodeUsage;

import java.util.ArrayList;

/**
 * Default implementation of a SSR code definition
 */
public class SsrCodeDefinition implements ISsrCodeDefinition, Cloneable {
    private IRestriction restriction;
    private SsrCodeUsage ssrCodeUsage;
    private ArrayList<ISsrCodeRange> ssrCodeRange;

    public SsrCodeDefinition(SsrCodeUsage aSsrCodeUsage, ISsrCodeRange[] aSsrCodeRange){
        ssrCodeUsage = aSsrCodeUsage;
        ssrCodeRange = new ArrayList<ISsrCodeRange>();
        // Ranges are copied in order, and that order matters later to hasDifference.
        for (int i = 0; i < aSsrCodeRange.length; i++) {
            ssrCodeRange.add(aSsrCodeRange[i]);
        }
    }

    public IRestriction getRestriction() {
        return restriction;
    }

    public void setRestriction(IRestriction aRestriction) {
        restriction = aRestriction;
    }

    public SsrCodeUsage getSsrCodeUsage() {
        return ssrCodeUsage;
    }

    public ISsrCodeRange getSsrCodeRange(int aIndex) {
        return ssrCodeRange.get(aIndex);
    }

    public int getSsrCodeRangeCount() {
        return ssrCodeRange.size();
    }

    public ISsrCodeDefinition cloneAsSsrCodeDefinition() {
        try {
            SsrCodeDefinition clone = (SsrCodeDefinition) super.clone();
            // The list is copied, while the range objects in it are shared with the original.
            clone.ssrCodeRange = new ArrayList<ISsrCodeRange>(ssrCodeRange);

            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e); // should never happen
        }
    }

    public boolean hasDifference(ISsrCodeDefinition aSource) {
        // The count check runs before isSameElements, so the loop there never indexes past the end
        // of aSource. The restriction reference is not compared.
        boolean same = (aSource.getSsrCodeUsage() == getSsrCodeUsage()) &&
                (aSource.getSsrCodeRangeCount() == getSsrCodeRangeCount()) &&
                isSameElements(aSource);

        return !same;
    }



    private boolean isSameElements(ISsrCodeDefinition aSource){
        boolean same = true;

        for(int i = 0; i < getSsrCodeRangeCount(); i++){
            // Positions are compared pairwise, so the same ranges in a different order count as a
            // difference.
            if (getSsrCodeRange(i).hasDifference(aSource.getSsrCodeRange(i))){
                same = false;
                break;
            }
        }
        return same;
    }
}
