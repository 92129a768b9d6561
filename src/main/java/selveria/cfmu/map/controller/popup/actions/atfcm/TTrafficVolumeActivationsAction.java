package selveria.cfmu.map.controller.popup.actions.atfcm;

import selveria.cfmu.map.controller.action.IBusinessAction;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.view.MapInformation;

/**
 * Popup action allowing display ATFCM Traffic Volume Activations
 * related to the selected element.
 *
 */
public class TTrafficVolumeActivationsAction extends TAbstractATFCMAction
{
    /**
     * Auto generated serial version UID.
     */
	private static final long serialVersionUID = 5877135078981110002L;

    /**
     * Constructor.
     *
     * @param aMapInformation the map information
     * @param aMapSelectionBrowser the map selection browser
     */
    public TTrafficVolumeActivationsAction(final MapInformation aMapInformation,
            					   final MapSelectionDialog aMapSelectionBrowser)
    {
        // The tooltip leaves out "Traffic", but the status messages use this full name, as in
        // "Starting Traffic Volume Activations...".
        super("Traffic Volume Activations",
                "Display ATFCM Volume Activations on the selected object.",
                aMapInformation,
                aMapSelectionBrowser);
    }

    /**
     * @see selveria.cfmu.map.controller.popup.actions.atfcm.TAbstractATFCMAction#getBusinessAction()
     */
    public IBusinessAction getBusinessAction()
    {
    	// If the map information returns null, the base class skips the run and shows no status
    	// message.
    	return this.getMapInformation().getTrafficVolumeActivationsAction();
    }
}
