/*
 * A restriction dynamic model built on a static model. Its two decomposition-mode overrides only
 * delegate to the superclass, so it keeps the inherited behaviour.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.map.model.IEnvironmentModel;

public class TDossierRestrictionDynamicModel extends ARestrictionDynamicModel{
    private static final long serialVersionUID = 4755627337398699969L;

    public TDossierRestrictionDynamicModel(IEnvironmentModel aStaticModel) {
        super(aStaticModel);
    }

    @Override
    public void setDecompositionMode(IRestriction aRestriction, int aDecompositionMode) {
        super.setDecompositionMode(aRestriction, aDecompositionMode);
    }

    @Override
    public void setDefaultDecompositionMode(int aMode) {
        super.setDefaultDecompositionMode(aMode);
    }
}
