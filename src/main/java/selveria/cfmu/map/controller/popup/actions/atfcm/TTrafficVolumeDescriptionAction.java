package selveria.cfmu.map.controller.popup.actions.atfcm;

import selveria.cfmu.map.controller.action.IBusinessAction;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.view.MapInformation;

/**
 * Popup action allowing display ATFCM Traffic Volume Description
 * related to the selected element in cfmu client.
 *
 */
public class TTrafficVolumeDescriptionAction extends TAbstractATFCMAction
{
    /**
     * Auto generated serial version UID.
     */
	private static final long serialVersionUID = -8734814374081534895L;

    /**
     * Constructor.
     *
     * @param aMapInformation the map information
     * @param aMapSelectionBrowser the map selection browser
     */
    public TTrafficVolumeDescriptionAction(final MapInformation aMapInformation,
            					   final MapSelectionDialog aMapSelectionBrowser)
    {
        // The base class reads this name back for its status text, giving "Traffic Volume
        // Description started.".
        super("Traffic Volume Description",
                "Display ATFCM Traffic Volume Description on the selected object.",
                aMapInformation,
                aMapSelectionBrowser);
    }

    /**
     * @see selveria.cfmu.map.controller.popup.actions.atfcm.TAbstractATFCMAction#getBusinessAction()
     */
    public IBusinessAction getBusinessAction()
    {
    	// A null result makes the base class skip both the business call and the status messages.
    	return this.getMapInformation().getTrafficVolumeDescriptionAction();
    }
}
