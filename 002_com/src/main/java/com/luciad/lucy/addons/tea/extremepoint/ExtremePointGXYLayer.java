/*
 * Map layer that holds computed extreme points and keeps them current as their sources change. It
 * listens to its own properties, to the models and views of the entries that SelectionHandler
 * passes to addViews, and to the visibility of each source layer in those views. These listeners
 * empty extremePointCache and request a new computation, which runs in the ExtremePointTask worker
 * returned by createWorker. removeViews undoes what addViews registers.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.AbstractTeaLayer;
import com.luciad.internal.lucy.addons.tea.TeaUpdateWorker;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.internal.lucy.util.source.SourceChecker;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.GXYPenType;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeListener;
import java.util.HashMap;

class ExtremePointGXYLayer extends AbstractTeaLayer {
    static final String findingTitle = Language.getString("Finding extreme points");
    static final Logger LOGGER = LoggerFactory.getLogger(ExtremePointGXYLayer.class.getName());

    final TLcyExtremePointAddOn addOn;
    private final LayeredStateListener layeredStateListener;
    private final VisibilityChangeListener visibilityListener;
    private final ExtremePointModelListener modelListener = new ExtremePointModelListener(this);
    private final SelectionHandler listListener = new SelectionHandler(this, "TLcyExtremePointAddOn.layer.tea.list.");
    private final PropertyChangeListener propertyChangeListener = new ExtremePointPropertyListener(this);

    /**
     * Raw map shared with the listeners in this package, which empty it before asking for a
     * recomputation; SelectionHandler also prunes it with TeaUtil.removeUnreferenced.
     */
    final HashMap extremePointCache = new HashMap();

    public ExtremePointGXYLayer(TLcyExtremePointAddOn aAddOn, ILcdModel aContext) {
        super(aAddOn.getSupport(), "TLcyExtremePointAddOn.", aContext);

        addOn = aAddOn;
        layeredStateListener = new LayeredStateListener(this, addOn.getLucyEnv());
        visibilityListener = new VisibilityChangeListener(this, addOn.getLucyEnv());

        // Points can be selected and labelled but not edited on the map.
        setSelectable(true);
        setEditable(false);
        setLabeled(true);

        setGXYPen(PenFactory.createController(aContext.getModelReference(), GXYPenType.DEFAULT));

        ALcyProperties tProperties = getProperties();
        // Both listeners watch this layer's own properties; SelectionHandler is given the list
        // prefix, and it calls removeViews or addViews for the entries it reports.
        tProperties.addPropertyChangeListener(listListener);
        tProperties.addPropertyChangeListener(propertyChangeListener);
    }

    @Override
    public String getPropertyKey() {
        // Key of the auto-update switch; isDefaultEnabled returns false, so it starts disabled.
        return "TLcyExtremePointAddOn.layer.tea.autoUpdate";
    }

    @Override
    public boolean isDefaultEnabled() {
        return false;
    }

    @Override
    protected TeaUpdateWorker createWorker() {
        return new ExtremePointTask(this);
    }

    /**
     * For each non-null entry, registers the model listener on its model, the layered listener on
     * its view and the visibility listener on each source layer already in that view. A null array
     * or a null element is skipped.
     */
    final void addViews(TLcyDomainObjectContext[] aEntries) {
        if (aEntries != null) {
            for (int entryIndex = 0; entryIndex < aEntries.length; entryIndex++) {
                ShapeListEntry tEntry = aEntries[entryIndex];
                if (tEntry != null) {
                    // Removing before adding keeps a repeated call for the same entry from
                    // registering a listener twice.
                    tEntry.getModel().removeModelListener(modelListener);
                    tEntry.getModel().addModelListener(modelListener);

                    GxyView tView = (GxyView) tEntry.getView();
                    tView.removeLayeredListener(layeredStateListener);
                    tView.addLayeredListener(layeredStateListener);

                    for (int i = 0; i < tView.layerCount(); i++) {
                        attachListener(tView.layerAt(i));
                    }
                }
            }
        }
    }

    /**
     * Counterpart of addViews: detaches the model listener, the layered listener and the
     * visibility listener of each source layer in the view, skipping a null array or null
     * elements.
     */
    final void removeViews(TLcyDomainObjectContext[] aEntries) {
        if (aEntries != null) {
            for (int entryIndex = 0; entryIndex < aEntries.length; entryIndex++) {
                ShapeListEntry tEntry = aEntries[entryIndex];
                if (tEntry != null) {
                    tEntry.getModel().removeModelListener(modelListener);

                    GxyView tView = (GxyView) tEntry.getView();
                    tView.removeLayeredListener(layeredStateListener);
                    for (int i = 0; i < tView.layerCount(); i++) {
                        detachListener(tView.layerAt(i));
                    }
                }
            }
        }
    }

    final void attachListener(ILcdLayer aLayer) {
        // Only layers whose model SourceChecker accepts as a source get the visibility listener;
        // remove-then-add keeps it registered at most once.
        if (aLayer != null && SourceChecker.isSource(aLayer.getModel(), addOn.getLucyEnv())) {
            aLayer.removePropertyChangeListener(visibilityListener);
            aLayer.addPropertyChangeListener(visibilityListener);
        }
    }

    final void detachListener(ILcdLayer aLayer) {
        // Uses the same source check as attachListener, so only layers that attachListener would
        // accept are touched.
        if (aLayer != null && SourceChecker.isSource(aLayer.getModel(), addOn.getLucyEnv())) {
            aLayer.removePropertyChangeListener(visibilityListener);
        }
    }
}
