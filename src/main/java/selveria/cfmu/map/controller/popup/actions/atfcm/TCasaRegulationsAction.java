package selveria.cfmu.map.controller.popup.actions.atfcm;

import selveria.cfmu.map.controller.action.IBusinessAction;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.view.MapInformation;

/**
 * Popup action allowing display CASA Regulations related to the
 * selected element in cfmu client.
 *
 */
public class TCasaRegulationsAction extends TAbstractATFCMAction
{
    /**
     * Auto generated serial version UID.
     */
	private static final long serialVersionUID = 8094352097007507631L;

    /**
     * Constructor.
     *
     * @param aMapInformation the map information
     * @param aMapSelectionBrowser the map selection browser
     */
    public TCasaRegulationsAction(final MapInformation aMapInformation,
            					   final MapSelectionDialog aMapSelectionBrowser)
    {
        // This name is also the "Name" value read by the base class for the status messages
        // "Starting CASA Regulations..." and "CASA Regulations started.".
        super("CASA Regulations",
                "Display ATFCM CASA Regulations on the selected object.",
                aMapInformation,
                aMapSelectionBrowser);
    }

    /**
     * @see selveria.cfmu.map.controller.popup.actions.atfcm.TAbstractATFCMAction#getBusinessAction()
     */
    public IBusinessAction getBusinessAction()
    {
    	// A null result from the map information turns the popup action into a no-op, since the
    	// base class then skips the run.
    	return this.getMapInformation().getCasaRegulationsAction();
    }
}
