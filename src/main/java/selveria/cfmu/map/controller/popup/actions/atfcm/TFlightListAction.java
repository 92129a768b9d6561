package selveria.cfmu.map.controller.popup.actions.atfcm;

import selveria.cfmu.map.controller.action.IBusinessAction;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.view.MapInformation;

/**
 * Popup action allowing display Flight List
 * selected element in cfmu client.
 *
 */
public class TFlightListAction extends TAbstractATFCMAction
{
    /**
     * Auto generated serial version UID.
     */
	private static final long serialVersionUID = 2719062137535290368L;

    /**
     * Constructor.
     *
     * @param aMapInformation the map information
     * @param aMapSelectionBrowser the map selection browser
     */
    public TFlightListAction(final MapInformation aMapInformation,
            					   final MapSelectionDialog aMapSelectionBrowser)
    {
        // This name also feeds the status messages, such as "Starting Flight List..." and "Flight
        // List started.", shown by the base class.
        super("Flight List",
                "Display ATFCM Flight List on the selected object.",
                aMapInformation,
                aMapSelectionBrowser);
    }

    /**
     * @see selveria.cfmu.map.controller.popup.actions.atfcm.TAbstractATFCMAction#getBusinessAction()
     */
    public IBusinessAction getBusinessAction()
    {
    	// If the map information returns null here, choosing this entry runs nothing and shows no
    	// status.
    	return this.getMapInformation().getFlightListAction();
    }
}
