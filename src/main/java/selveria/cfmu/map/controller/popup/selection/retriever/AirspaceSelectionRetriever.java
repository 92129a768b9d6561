/*
 * Collects airspaces for a map popup by geometry rather than by painter hit. The environment model
 * yields the airspaces that interact with the clip around the mouse, each one whose extended type
 * is allowed in popups is tested by passes, and hits are added to the layered selection. passes
 * drops monitor airspaces that have no state on the current timeline, then checks whether the
 * clip's center lies inside the airspace at the minimum level, at the maximum level or at stepped
 * levels between them. The flight-level range is read once per retrieval and shared by all
 * objects, and subclasses choose through shouldSplitAirspaceSubtypes whether airspace types become
 * sub-types.
 */
package selveria.cfmu.map.controller.popup.selection.retriever;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import selveria.cfmu.map.controller.popup.selection.LayeredSelection;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.atfm.airspace.MonitorAirspace;
import selveria.cfmu.map.util.MapUtil;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.view.MapInformation;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Retriever of airspace selections from layers.
 */
public class AirspaceSelectionRetriever extends LayerSelectionRetriever {

    /**
     * Supplies the map context, which gives both the flight-level range and the timeline used to
     * filter monitor airspaces.
     */
    private MapInformation sessionManager;

    public AirspaceSelectionRetriever(ILcdGXYView view, MapInformation sessionManager) {

        super(view, sessionManager.getMapProperties());
        this.sessionManager = sessionManager;
    }

    @Override
    public boolean isAlwaysVisible() {

        return true;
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
                                       final LayeredSelection aLayeredSelectionSFCT)
        throws TLcdOutOfBoundsException {


        // Converts the view clip around the mouse into model coordinates; both the model query and
        // the center point used in passes come from this clip.
        final ILcdBounds modelClip = MapUtil.calculateModelClip(aViewClip, aGXYContext, null);

        IEnvironmentModel environmentModel = (IEnvironmentModel) aGXYLayer.getModel();

        // Read before iteration so every airspace in this retrieval is tested against the same
        // level range.
        final int minLevel = sessionManager.getMapContext().getMinFlightLevel();
        final int maxLevel = sessionManager.getMapContext().getMaxFlightLevel();

        ILcdFunction function = new ILcdFunction() {

            public boolean applyOn(Object aObject) {

                // Assumes every object the model hands to the function is an IAirSpace; any other
                // object fails the cast.
                IAirSpace airSpace = (IAirSpace) aObject;
                Enum asType = TypeUtil.getExtendedObjectType(airSpace);

                // The popup filter uses the extended object type, while the sub-type stored below
                // comes from getType; for ATFCM layered types the base class skips the session
                // filter entirely.
                if (isInPopup(asType, aLayeredSelectionSFCT.getType())) {
                    if (passes(airSpace, minLevel, maxLevel, modelClip)) {

                        // No group name is passed, so each airspace lands in its sub-type's
                        // default selection, and the sub-type is kept only if LayeredSelection
                        // splits this model type.
                        aLayeredSelectionSFCT.addElement(airSpace,
                                                         shouldSplitAirspaceSubtypes() ? airSpace.getType() : null,
                                                         aGXYLayer,
                                                         aModelType,
                                                         aLayerType,
                                                         null);
                    }
                }
                // Returning true lets the model continue with the remaining objects whether or not
                // this one matched.
                return true;
            }
        };

        // A tenth of the clip size on each axis; a clip 0.2 wide and 0.1 high gives 0.02 and 0.01,
        // which are passed to the model query together with the clip.
        double dx = modelClip.getWidth() / 10;
        double dy = modelClip.getHeight() / 10;

        environmentModel.applyOnInteract2DBounds(modelClip,
                                                 true,
                                                 function,
                                                 dx, dy, 0, 0,
                                                 true);
    }

    /**
     * Overridden to return false where airspace types must not become sub-types.
     */
    protected boolean shouldSplitAirspaceSubtypes() {

        return true;
    }

    /**
     * Returns true as soon as any tested level contains the center point, and false only after
     * every tested level misses.
     */
    private boolean passes(IAirSpace airSpace, int minLevel, int maxLevel, ILcdBounds referenceBounds) {

        // If this is a monitor airspace with actual state.
        if (airSpace instanceof MonitorAirspace) {
            MonitorAirspace as = (MonitorAirspace) airSpace;
            // Verify the state of this airspace for the current time.
            boolean hasState = as.hasState(sessionManager.getMapContext().getTimeLine());

            // If state is not valid, this airspace does not pass.
            if (!hasState) {
                // A monitor airspace with no state at the current time is never selected, whatever
                // its geometry.
                return false;
            }
        }

        // Use the center of the referenceBounds to check if it is inside the airspace.
        // Check at lowest flight level.
        double x = referenceBounds.getLocation().getX() + referenceBounds.getWidth() / 2.0;
        double y = referenceBounds.getLocation().getY() + referenceBounds.getHeight() / 2.0;

        if (airSpace.contains3D(x, y, minLevel)) {
            return true;
        }
        else {
            // Check at uppermost flight level
            if (minLevel == maxLevel) {
                // With a single level there is nothing left to test between the bounds.
                return false;
            }
            if (airSpace.contains3D(x, y, maxLevel)) {
                return true;
            }
            else {
                // Could still be inside between min and max level
                float original = (float) (maxLevel - minLevel) / 70.0f;
                // Sweeps upward in 70 equal steps; for levels 0 to 350 the step is 5 and the loop
                // tests 0, 5, ..., 345, testing the minimum again first, while the maximum was
                // already tested above.
                float intermediate = minLevel;
                do {
                    if (airSpace.contains3D(x, y, intermediate)) {
                        return true;
                    }
                    intermediate += original;
                } while (intermediate < maxLevel);
                return false;
            }
        }
    }
}
