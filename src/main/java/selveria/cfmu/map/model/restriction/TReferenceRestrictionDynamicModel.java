/*
 * A restriction dynamic model that uses 4 as its default decomposition mode and turns on azimuth
 * filtering.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.map.model.IEnvironmentModel;

public class TReferenceRestrictionDynamicModel extends ARestrictionDynamicModel {
    private static final long serialVersionUID = 9184173564239665983L;

    public TReferenceRestrictionDynamicModel(IEnvironmentModel aStaticModel) {
        super(aStaticModel);
        setDefaultDecompositionMode(4);
    }

    @Override
    protected boolean isAzimuthFilteringSupported() {
        return true;
    }
}
