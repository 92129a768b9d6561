package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.shape.ILcdBounds;

import selveria.cfmu.map.settings.MapProperties;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Stores the given area of interest as the default zoom.
 */
public class SetDefaultZoomAction extends ALcdAction {

    private static final long serialVersionUID = 1878392101469429306L;

    /**
     * The bounds are fixed at construction, so the default zoom stored is the area known then, not
     * the view at click time.
     */
    private ILcdBounds areaOfInterest;
    private MapProperties session;

    /**
     * Constructor
     *
     * @param areaOfInterest Area of Interest of your datas set
     * @param session The session that contains initial zoom and location
     */
    public SetDefaultZoomAction(ILcdBounds areaOfInterest, MapProperties session) {
        super("Set default range");
        putValue(Action.SHORT_DESCRIPTION, "Set default zoom to actual range");
        this.session = session;
        this.areaOfInterest = areaOfInterest;
    }

    /**
     * Set the default zoom
     * @see ALcdAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent aEvent) {
        // Sets the bounds held in the shared properties object; no copy is made here.
        session.setDefaultZoom(areaOfInterest);
    }
}
