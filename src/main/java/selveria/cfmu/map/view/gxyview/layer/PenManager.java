/*
 * Static helpers that choose and switch the pen a layer draws lines with. getGXYPen picks a pen
 * from the model's object type and reference. setStraightLineMode either replaces the pen of
 * airblock and airspace layers or toggles straight-line mode on an existing geodetic pen; in both
 * cases it then fires a change for all model elements.
 */
package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.model.ALcdModel;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYPen;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdGridPen;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IEnvironmentModel;

public class PenManager {

    public static ILcdGXYPen getGXYPen(IEnvironmentModel model) {
        Enum<?> type = model.getType();
        // Restriction and route models get a geodetic pen whatever their reference is. Other
        // models fall through to the reference checks: a grid reference gets a grid pen, and
        // topocentric, geocentric or unknown references get a plain pen.
        if (type == EnvObjectType.RESTRICTION || type == EnvObjectType.ROUTE) {
            return new TLcdGeodeticPen();
        } else if (model.getModelReference() instanceof ILcdGeodeticReference) {
            return new TLcdGeodeticPen();
        } else if (model.getModelReference() instanceof ILcdGridReference) {
            return new TLcdGridPen();
        } else if (model.getModelReference() instanceof ILcdTopocentricReference) {
            return new TLcdGXYPen();
        } else if (model.getModelReference() instanceof ILcdGeocentricReference) {
            return new TLcdGXYPen();
        }
        return new TLcdGXYPen();
    }

    /**
     * Switches the pen of the given layer between straight-line and geodetic mode.
     *
     * @param aLayer layer to update
     * @param aUseStraightLineMode indicates whether straight-line mode should be used
     */
    public static void setStraightLineMode(ILcdGXYLayer aLayer, boolean aUseStraightLineMode) {
        setStraightLineModeInternal(aLayer, aUseStraightLineMode);
    }

    private static void setStraightLineModeInternal(ILcdGXYLayer aLayer, boolean aUseStraightLineMode) {
        ALcdModel model = (ALcdModel) aLayer.getModel();
        // The pen can only be replaced on a TLcdGXYLayer showing an environment model. For
        // airblock and airspace, straight-line mode means a plain pen; otherwise they get a new
        // geodetic pen with straight lines off.
        if (model instanceof IEnvironmentModel && aLayer instanceof TLcdGXYLayer) {
            Enum<?> type = ((IEnvironmentModel) model).getType();
            //Airspace and airblock layers get a new pen
            if ((type == EnvObjectType.AIRBLOCK) || (type == EnvObjectType.AIRSPACE)) {
                if (aUseStraightLineMode) {
                    // disable geodesic
                    TLcdGXYPen gxyPen = new TLcdGXYPen();
                    ((TLcdGXYLayer) aLayer).setGXYPen(gxyPen);
                } else {
                    // enable geodesic
                    TLcdGeodeticPen geodeticPen = new TLcdGeodeticPen();
                    geodeticPen.setStraightLineMode(false);
                    ((TLcdGXYLayer) aLayer).setGXYPen(geodeticPen);
                }
                // The return stops the generic toggle below from acting on the pen just installed
                // and from firing a second change.
                model.allElementsChanged(2);
                return;
            }
        }
        ILcdGXYPen pen = aLayer.getGXYPen();
        // All other layers keep their pen. Only a geodetic pen is changed; a pen of any other type
        // leaves the model without a change event.
        if (pen instanceof TLcdGeodeticPen) {
            ((TLcdGeodeticPen) pen).setStraightLineMode(aUseStraightLineMode);
            model.allElementsChanged(2);
        }
    }

    private PenManager() {
    }
}
