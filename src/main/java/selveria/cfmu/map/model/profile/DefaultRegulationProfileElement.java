/*
 * Holds four values given at construction and returns them unchanged through the regulation
 * element interface. No field has a setter, so an element never changes after it is built. No
 * argument is checked, so a null passed to the constructor is later returned as is.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IRegulationProfileElement;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;

/**
 * Default implementation of <code>IRegulationProfileElement</code>.
 */
public class DefaultRegulationProfileElement implements IRegulationProfileElement {
    /**
     * Returned by getRegulationLocationUId.
     */
    private IUniqueIdentifier regulationLocation;
    private String regulationId;
    private ReferenceLocationCategory referenceLocationCategory;
    /**
     * Read through isToConfirm; it is fixed at construction like the other fields.
     */
    private boolean toConfirm;

    public DefaultRegulationProfileElement(String regulationId, IUniqueIdentifier regulationLocation,
            ReferenceLocationCategory referenceLocationCategory, boolean toConfirm) {
        this.regulationId = regulationId;
        this.regulationLocation = regulationLocation;
        this.referenceLocationCategory = referenceLocationCategory;
        this.toConfirm = toConfirm;
    }

    /*
     * (non-Javadoc)
     * @see selveria.cfmu.chmi.model.map.IRegulationProfileElement#getRegulationId()
     */
    public String getRegulationId() {
        return regulationId;
    }

    /*
     * (non-Javadoc)
     * @see selveria.cfmu.chmi.model.map.IRegulationProfileElement#getRegulationLocationUId()
     */
    public IUniqueIdentifier getRegulationLocationUId() {
        return regulationLocation;
    }
    
    /*
     * (non-Javadoc)
     * @see selveria.cfmu.chmi.model.map.IRegulationProfileElement#getReferenceLocationCategory()
     */
    public ReferenceLocationCategory getReferenceLocationCategory() {
        return referenceLocationCategory;
    }

    /*
     * (non-Javadoc)
     * @see selveria.cfmu.chmi.model.map.IRegulationProfileElement#isToConfirm()
     */
    public boolean isToConfirm() {
        return toConfirm;
    }
}
