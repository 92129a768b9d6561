/*
 * Collects objects for a map popup by asking each object's painter whether it is touched at the
 * mouse position. The layer applies the function to every object that interacts with the view clip
 * built by the base class. An object's sub-type comes from ITyped when available, untyped objects
 * bypass the popup filter, and ATFCM monitor aerodromes, aerodrome sets and significant points
 * must have state on the current timeline. Hits are added to the layered selection without a group
 * name.
 */
package selveria.cfmu.map.controller.popup.selection.retriever;

import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.map.controller.popup.selection.LayeredSelection;
import selveria.cfmu.map.model.atfm.aerodrome.AtfcmMonitorAerodrome;
import selveria.cfmu.map.model.atfm.az.AtfcmMonitorSetOfAerodrome;
import selveria.cfmu.map.model.atfm.sigpoint.AtfcmMonitorSigPoint;
import selveria.cfmu.map.view.MapInformation;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class DefaultSelectionRetriever extends LayerSelectionRetriever {

    /**
     * Source of the map context whose timeline decides which ATFCM monitor objects have state.
     */
    private MapInformation sessionManager;

    public DefaultSelectionRetriever(final ILcdGXYView view, final MapInformation sessionManager) {

        super(view, sessionManager.getMapProperties());
        this.sessionManager = sessionManager;

    }

    //======================================================================
    // Implementations for LayerSelectionRetriever.
    //======================================================================

    protected void doRetrieveSelection(final MouseEvent aMouseEvent,
                                       final Rectangle aViewClip,
                                       final ILcdGXYLayer aGXYLayer,
                                       final Enum aModelType,
                                       final Enum aLayerType,
                                       final TLcdGXYContext aGXYContext,
                                       final LayeredSelection aLayeredSelectionSFCT) throws TLcdOutOfBoundsException {
        // Fetched once and shared by every painter hit test in this retrieval.
        final Graphics graphics = getGXYView().getGraphics();
        ILcdFunction function = new ILcdFunction() {

            public boolean applyOn(Object aObject) throws IllegalArgumentException {

                // Stays null for objects that are not ITyped; such objects skip isInPopup and are
                // added with no sub-type.
                Enum subType = null;

                if (aObject instanceof ITyped) {
                    subType = ((ITyped) aObject).getType();
                }

                if ((subType == null) || isInPopup(subType, aLayeredSelectionSFCT.getType())) {
                    if (passes(aObject)) {
                        int state = 3;
                        // Each object is tested with its own painter against the context that the
                        // base class moved to the mouse point.
                        ILcdGXYPainter painter = aGXYLayer.getGXYPainter(aObject);

                        if (painter.isTouched(graphics, state, aGXYContext)) {
                            aLayeredSelectionSFCT.addElement(aObject,
                                                             subType,
                                                             aGXYLayer,
                                                             aModelType,
                                                             aLayerType,
                                                             null);
                        }
                    }
                }

                // Always true, so the layer keeps applying the function to the remaining objects.
                return true;
            }
        };
        aGXYLayer.applyOnInteract(function, aViewClip, false, getGXYView());

    }

    /**
     * Each of the three checks is independent, and an object of any other class passes.
     */
    private boolean passes(Object object) {

        if (object instanceof AtfcmMonitorAerodrome) {
            AtfcmMonitorAerodrome atfcmAerodrome = (AtfcmMonitorAerodrome) object;
            boolean hasState = atfcmAerodrome.hasState(sessionManager.getMapContext().getTimeLine());

            if (!hasState) {
                return false;
            }
        }

        if (object instanceof AtfcmMonitorSetOfAerodrome) {
            AtfcmMonitorSetOfAerodrome atfcmSetOfAerodrome = (AtfcmMonitorSetOfAerodrome) object;
            boolean hasState = atfcmSetOfAerodrome.hasState(sessionManager.getMapContext().getTimeLine());

            if (!hasState) {
                return false;
            }
        }

        if (object instanceof AtfcmMonitorSigPoint) {
            AtfcmMonitorSigPoint atfcmSigPoint = (AtfcmMonitorSigPoint) object;
            boolean hasState = atfcmSigPoint.hasState(sessionManager.getMapContext().getTimeLine());

            if (!hasState) {
                return false;
            }
        }

        return true;
    }
}
