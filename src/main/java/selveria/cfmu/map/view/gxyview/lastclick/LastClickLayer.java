/*
 * Map layer that paints the last-click model's single point as an unlabelled red icon, converting
 * model coordinates to the view through a geodetic-to-grid transformation.
 */
package selveria.cfmu.map.view.gxyview.lastclick;

import com.luciad.transformation.TLcdGeodetic2Grid;

import selveria.cfmu.map.view.gxyview.layer.DynamicLayer;
import selveria.cfmu.map.view.gxyview.layer.MapLayer;

class LastClickLayer extends MapLayer implements DynamicLayer {

    private static final long serialVersionUID = 1491023827453809915L;

    public LastClickLayer() {
        
        setModelXYWorldTransfoClass(TLcdGeodetic2Grid.class);
        setLabeled(false);
        setGXYPainterProvider(new LastClickPointPainter());
    }

}
