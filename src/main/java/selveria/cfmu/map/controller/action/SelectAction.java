package selveria.cfmu.map.controller.action;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.util.LayerUtil;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.view.MapInformation;

import java.util.Enumeration;

/**
 * Selects and deselects objects in the layers of a GXY view.
 */
public class SelectAction {

    private static final Logger LOG = new Logger(SelectAction.class);

    private ILcdGXYView gxyView;                    // Main GXY view to get control on all layers
    private MapInformation sessionManager;            // Session Manager to know which layer use


    /**
     * Constructor
     *
     * @param aMainView       Main GXY view
     * @param aSessionManager Session Manager
     */
    public SelectAction(ILcdGXYView aMainView, MapInformation aSessionManager) {
        sessionManager = aSessionManager;
        gxyView = aMainView;
    }


    /**
     * Deselect the given object from the given layer
     *
     * @param aObject      Object to deselect
     * @param aType        Type of the object
     * @param aLayeredType Layer to deselect
     */
    public void deSelect(Object aObject, Enum aType, int aLayeredType) {

        // aLayeredType is one of the codes listed in layeredTypeAsString, for example 1 for
        // Dossier.
        ILcdGXYLayer layer = sessionManager.getGXYLayer(aType, aLayeredType);
        // Basic trajectories get no fallback; if their layer is missing nothing is deselected.
        if (layer == null && !(aObject instanceof BasicTrajectory)) {
            // fall back to the reference layer
            aLayeredType = 0;
            layer = sessionManager.getGXYLayer(aType, aLayeredType);
        }

        if (layer != null) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Deselecting object [" + aObject + "] of type [" + aType + "/" + layeredTypeAsString(aLayeredType) + "] in layer [" + layer.getLabel() + "]");
            }

            // Mode 0 is passed as the selection mode; it is also used by every other call here.
            layer.selectObject(aObject, false, 0);
            // Invalidating makes the view repaint the changed selection.
            LayerUtil.invalidate(layer);
        }
    }

    /**
     * <p>This deselects all objects in all layers.</p>
     */
    public void deSelectAll() {
        // Every layer of the view is cast to ILcdGXYLayer, so the view must hold only GXY layers.
        Enumeration layers = gxyView.layers();
        while (layers.hasMoreElements()) {
            ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
            // Layers with nothing selected are skipped so they are not repainted needlessly.
            if (layer.getSelectionCount() > 0) {
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("Clearing selection of layer [" + layer.getLabel() + "] [" + layer + "]");
                }

                layer.clearSelection(0);

                LayerUtil.invalidate(layer);
            }
        }
    }

    /**
     * Deselect all objects in objects layer.
     *
     * @param aType        Type of objects in layer
     * @param aLayeredType Layer to deselect
     */
    public void deSelectAll(Enum aType, int aLayeredType) {

        // No fallback to the reference layer here, unlike deSelect and select.
        ILcdGXYLayer layer = sessionManager.getGXYLayer(aType, aLayeredType);
        if (layer != null) {
            layer.clearSelection(0);

            LayerUtil.invalidate(layer);
        }
    }

    /**
     * Select the given object in the given layer according its type
     *
     * @param aObject      Object to select
     * @param aType        Type of object
     * @param aLayeredType Layer
     */
    public void select(Object aObject, Enum aType, int aLayeredType) {

        ILcdGXYLayer layer = sessionManager.getGXYLayer(aType, aLayeredType);
        // Flight trajectories get no fallback, while deSelect exempts BasicTrajectory instead.
        if (layer == null && !(aObject instanceof FlightTrajectory)) {
            // fall back to the reference layer
            aLayeredType = 0;
            layer = sessionManager.getGXYLayer(aType, aLayeredType);
        }

        if (layer != null) {

            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Selecting object [" + aObject + "] of type [" + aType + "/" + layeredTypeAsString(aLayeredType) + "] in layer [" + layer.getLabel() + "]");
            }

            layer.selectObject(aObject, true, 0);
            LayerUtil.invalidate(layer);
        }
    }

    /**
     * Select the given object in the given layer according its model
     *
     * @param aObject Object to select
     * @param model   model of the object's layer
     */
    public void select(Object aObject, ILcdModel model) {
        // Layer lookup goes through the model, not the session manager; a model shown in no layer
        // selects nothing.
        ILcdLayer layer = gxyView.layerOf(model);
        if (layer != null) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Selecting object [" + aObject + "] in layer [" + layer.getLabel() + "]");
            }

            layer.selectObject(aObject, true, 0);
            LayerUtil.invalidate(layer);
        }
    }

    /**
     * Used only for log text; codes outside 0 to 6 print "Unknown".
     */
    private static String layeredTypeAsString(int aLayeredType) {
        switch (aLayeredType) {
            case 0: return "Reference";
            case 1: return "Dossier";
            case 2: return "ATFCM Load";
			case 3: return "ATFCM Delay";
            case 4: return "Preview";
            case 5: return "Static";
            case 6: return "Ciam Availability Allocation";
            default: return "Unknown";
        }
    }
}
