/*
 * Declares an SSR code definition: a link back to its owning restriction, which Restriction sets
 * when it adopts the definition, a usage value, ranges read by count and index, a copy method and
 * a difference test.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.cua.domain.env.ccams.SsrCodeUsage;

/**
 * Interface for SSR code definition.
 *
 */
public interface ISsrCodeDefinition {

    public IRestriction getRestriction();

    public void setRestriction(IRestriction aRestriction);

    public SsrCodeUsage getSsrCodeUsage();

    public ISsrCodeRange getSsrCodeRange(int aIndex);

    public int getSsrCodeRangeCount();

    public ISsrCodeDefinition cloneAsSsrCodeDefinition();

    public boolean hasDifference(ISsrCodeDefinition aSource);
}
