package selveria.cfmu.map.controller.popup.actions.atfcm;

import selveria.cfmu.map.controller.action.IBusinessAction;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.view.MapInformation;

/**
 * Popup action allowing display ATFCM Regulation Delays.
 *
 */
public class TRegulationDelaysAction extends TAbstractATFCMAction
{
    /**
     * Auto generated serial version UID.
     */
    private static final long serialVersionUID = -9097731307538116591L;

    /**
     * Constructor.
     *
     * @param aMapInformation the map information
     * @param aMapSelectionBrowser the map selection browser
     */
    public TRegulationDelaysAction(final MapInformation aMapInformation,
            					   final MapSelectionDialog aMapSelectionBrowser)
    {
        // The base class reads this name back for its status text, giving "Starting Regulation
        // Delays...".
        super("Regulation Delays",
                "Display ATFCM Regulation Delays on the selected object.",
                aMapInformation,
                aMapSelectionBrowser);
    }

    /**
     * @see selveria.cfmu.map.controller.popup.actions.atfcm.TAbstractATFCMAction#getBusinessAction()
     */
    public IBusinessAction getBusinessAction()
    {
    	// A null return makes the base class skip both the business call and the status updates.
    	return this.getMapInformation().getRegulationDelaysAction();
    }
}
