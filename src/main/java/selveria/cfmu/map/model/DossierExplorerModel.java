/*
 * An indexed data model that starts with no data, since a null array is passed to its base.
 */
package selveria.cfmu.map.model;

import selveria.cfmu.frame.model.ADataIndexedModel;

public class DossierExplorerModel extends ADataIndexedModel {
    public DossierExplorerModel() {
        super((Object[]) null);
    }
}
