package selveria.cfmu.map.controller.popup.selection.retriever;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import selveria.cfmu.map.controller.LayeredUtil;
import selveria.cfmu.map.controller.popup.selection.LayeredSelection;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.util.MapUtil;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * <p> Abstract class to retrieve the selection within a <code>ILcdGXYLayer</code>.
 */
public abstract class LayerSelectionRetriever {

    private ILcdGXYView view;
    private MapProperties session;
    /**
     * A single context is reused for every layer and reset on each call, so this retriever is not
     * meant for concurrent use.
     */
    private TLcdGXYContext context = new TLcdGXYContext();

    /**
     * Constructs a <code>LayerSelectionRetriever</code> with a given <code>ILcdGXYView</code> and
     * <code>MapProperties</code>.
     *
     * @param view    the <code>ILcdGXYView</code> in which the selection is retrieved.
     * @param session the <code>MapProperties</code> deciding which types are shown in popups.
     */
    public LayerSelectionRetriever(ILcdGXYView view, MapProperties session) {

        this.view = view;
        this.session = session;
    }

    /**
     * Retrieves the selection in a single layer.
     *
     * @param aLayeredSelectionSFCT the <code>LayeredSelection</code> for the layer.
     * @param aGXYLayer             the <code>ILcdGXYLayer</code> for this <code>LayeredSelection</code>.
     * @param aModelType            the model type.
     * @param aLayerType            the layer type.
     * @param aMouseEvent           the <code>MouseEvent</code> that triggered the popup.
     *
     * @throws TLcdOutOfBoundsException when the <code>MouseEvent</code> cannot be converted to a world point
     */
    public final void retrieveSelectionInLayerSFCT(LayeredSelection aLayeredSelectionSFCT,
                                                   ILcdGXYLayer aGXYLayer,
                                                   Enum aModelType,
                                                   Enum aLayerType,
                                                   MouseEvent aMouseEvent)
        throws TLcdOutOfBoundsException {

        // The view clip is a region around the click, used by subclasses to limit which objects
        // are visited.
        Rectangle viewClip = MapUtil.calculateViewClip(aMouseEvent.getX(), aMouseEvent.getY(), null);

        // The context is reset for this layer before the mouse position is set, so its coordinates
        // always belong to the current event.
        context.resetFor(aGXYLayer, view);
        context.setX(aMouseEvent.getX());
        context.setY(aMouseEvent.getY());

        doRetrieveSelection(aMouseEvent,
                            viewClip,
                            aGXYLayer,
                            aModelType,
                            aLayerType,
                            context,
                            aLayeredSelectionSFCT);
    }


    /**
     * Returns whether this the selection of this retriever is always allowed, no matter whether the layer is visible or
     * not.
     *
     * @return true if the layer need not be visible for a selection to occur.
     */
    public boolean isAlwaysVisible() {
        return false;
    }

    /**
     * Subclasses should implement this method to retrieves the selection in a single layer.
     *
     * @param aLayeredSelectionSFCT the <code>LayeredSelection</code> for the layer.
     * @param aMouseEvent           the <code>MouseEvent</code> that triggered the popup.
     * @param aViewClip             The area in view coordinates around the mouse pointer
     * @param aGXYLayer             the <code>ILcdGXYLayer</code> for this <code>LayeredSelection</code>.
     * @param aModelType            the model type.
     * @param aLayerType            the layer type.
     * @param aGXYContext           the <code>TLcdGXYContext</code> for this <code>LayeredSelection</code>.
     *
     * @throws TLcdOutOfBoundsException when the <code>MouseEvent</code> cannot be converted to a world point
     */
    protected abstract void doRetrieveSelection(MouseEvent aMouseEvent,
                                                Rectangle aViewClip, ILcdGXYLayer aGXYLayer,
                                                Enum aModelType,
                                                Enum aLayerType,
                                                TLcdGXYContext aGXYContext,
                                                LayeredSelection aLayeredSelectionSFCT)
        throws TLcdOutOfBoundsException;

    /**
     * Returns the <code>ILcdGXYView</code>.
     *
     * @return the <code>ILcdGXYView</code>.
     */
    protected ILcdGXYView getGXYView() {

        return view;
    }

    /**
     * Checks whether the given enumeration type and layered type should be displayed in popups.
     *
     * @param aType        the enumeration type.
     * @param layeredType the layered type.
     *
     * @return whether this object should be included in popups or not.
     */
    protected boolean isInPopup(Enum aType, int layeredType) {

        // no session-based filtering for ATFCM layereds
        if (LayeredUtil.isAtfcmGroup(layeredType)) {
            return true;
        }

        // For other layered types, the map properties decide per type whether it appears in
        // popups.
        return session.isInPopup(aType);
    }
}
