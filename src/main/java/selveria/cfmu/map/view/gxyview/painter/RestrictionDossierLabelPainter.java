/*
 * Places and paints the label of a restriction in a dossier layer. The label is anchored at the
 * centre of the restriction's bounds for its decomposition mode, read from the model of the layer
 * the owning dossier painter last used, so that painter must already have been given a context.
 * Painting takes its colours from the first element of the restriction's display cache. When label
 * deconfliction is enabled in the preferences, a restriction is labelled only once per view, with
 * the shared view label painter keeping that record across layers.
 */
package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.restriction.ARestrictionDynamicModel;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IFlowRoutingElement;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.restriction.Restriction;
import selveria.cfmu.map.model.restriction.TDossierRestrictionDynamicModel;
import selveria.cfmu.map.model.restriction.TRestrictionDisplayCache;
import selveria.cfmu.map.view.gxyview.painter.label.MultipleLocationsLabelPainter;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionColorSet;
import selveria.cfmu.map.view.gxyview.painter.view.label.ViewLabelPainter;

import java.awt.Graphics;
import java.util.List;

/**
 * @exclude
 */
class RestrictionDossierLabelPainter extends MultipleLocationsLabelPainter {

    private static final long serialVersionUID = 1L;
    /**
     * Gives the label's normal and selection colours for the flow condition or flow routing found
     * in the display cache.
     */
    private RestrictionColorSet colorSet;

    /**
     * Owning painter; its last used context supplies the layer and model read in
     * getModelCenterPoint.
     */
    private RestrictionDossierPainter restrictionDossierPainter;

    public RestrictionDossierLabelPainter(RestrictionColorSet aColorSet,
                                          RestrictionDossierPainter restrictionDossierPainter) {

        colorSet = aColorSet;
        this.restrictionDossierPainter = restrictionDossierPainter;

        setLabelTextAlignmentMode(2);
    }

    @Override
    protected ILcdPoint getModelCenterPoint() throws TLcdNoBoundsException {
        ILcdGXYLayer lastUsedLayer = restrictionDossierPainter.getLastUsedContext().getGXYLayer();
        TDossierRestrictionDynamicModel restrictionModel = (TDossierRestrictionDynamicModel) lastUsedLayer.getModel();
        Restriction restriction = (Restriction) getObject();
        int decompositionMode = restrictionModel.getDecompositionMode(restriction);
        // no specific mode for this restriction: use the model's default
        if (decompositionMode == 0) {
            decompositionMode = restrictionModel.getDefaultDecompositionMode();
        }

        // Bounds are looked up per decomposition mode, so the anchor moves when the restriction's
        // mode changes.
        ILcdBounds visibleBounds = restriction.getBoundsForMode(decompositionMode);
        if (visibleBounds == null) {
            throw new TLcdNoBoundsException("The restriction has no bounds for the current decomposition mode.");
        }

        // Centre of the bounds: for location (10, 40), width 4 and height 2 this gives (12, 41).
        ILcdPoint modelPoint = new TLcdLonLatFloatPoint(visibleBounds.getLocation().getX() + visibleBounds.getWidth() / 2.0,
                                                        visibleBounds.getLocation().getY() + visibleBounds.getHeight() / 2.0);
        return modelPoint;
    }

    @Override
    public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        // label deconfliction over different layers
        // if a label is already painted for 'this' restriction on another layer from this view,
        // no label is painted.
        Boolean labelDeconfliction = PreferenceService.getValue(MapPreferences.LabelDeconfliction);
        if (labelDeconfliction) {
            ViewLabelPainter viewLabelPainter = ViewLabelPainter.getSharedInstance(aGXYContext.getGXYView());
            if (!viewLabelPainter.isObjectLabeled(getObject())) {
                doPaintLabel(aGraphics, aMode, aGXYContext);
                // Marked only after painting, so later layers of the same view see this
                // restriction as labelled and skip it.
                viewLabelPainter.setObjectLabeled(getObject());
            }
        } else {
            doPaintLabel(aGraphics, aMode, aGXYContext);
        }
    }

    /**
     * Nothing is painted when the restriction has no display cache or an empty one. If the first
     * cache element is neither a flow condition nor a flow routing element, the colours from an
     * earlier call are kept and the label is still painted.
     */
    private void doPaintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        IRestriction restriction = (IRestriction) getObject();
        ARestrictionDynamicModel model = (ARestrictionDynamicModel) aGXYContext.getGXYLayer().getModel();
        TRestrictionDisplayCache cache = (TRestrictionDisplayCache) model.getDisplayCache(restriction);
        if (cache != null) {
            List<ILcdBounded> cacheElements = cache.elements();
            if (!cacheElements.isEmpty()) {
                // Only the first element decides the colours; the other cache elements are not
                // inspected.
                Object firstCacheElement = cacheElements.get(0);
                if (firstCacheElement instanceof IFlowConditionElement) {
                    IFlowCondition flowCondition = ((IFlowConditionElement) firstCacheElement).getFlowCondition();
                    setForeground(colorSet.getColor(flowCondition, false));
                    setSelectionColor(colorSet.getColor(flowCondition, true));
                } else if (firstCacheElement instanceof IFlowRoutingElement) {
                    IFlowRouting flowRouting = ((IFlowRoutingElement) firstCacheElement).getFlowRouting();
                    setForeground(colorSet.getColor(flowRouting, false));
                    setSelectionColor(colorSet.getColor(flowRouting, true));
                }
                // Placement and drawing are left to the multiple-locations label painter, using
                // the colours just set.
                super.paintLabel(aGraphics, aMode, aGXYContext);
            }
        }
    }
}
