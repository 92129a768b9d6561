/*
 * Vector model with a geodetic reference and a "lastClick" descriptor; LastClickVisualiser adds
 * its only element and reports each move of it.
 */
package selveria.cfmu.map.view.gxyview.lastclick;

import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;

import selveria.cfmu.map.model.ModelReferenceFactory;

class LastClickModel extends TLcdVectorModel {
    
    private static final long serialVersionUID = -3665642788487083295L;

    public LastClickModel() {
        this.setModelReference(ModelReferenceFactory.createGeodeticModelReference());
        this.setModelDescriptor(new TLcdModelDescriptor("lastClick", "lastClick", "lastClick"));
    }

}
