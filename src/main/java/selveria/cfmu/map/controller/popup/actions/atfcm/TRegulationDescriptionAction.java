package selveria.cfmu.map.controller.popup.actions.atfcm;

import selveria.cfmu.map.controller.action.IBusinessAction;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.view.MapInformation;

/**
 * Popup action allowing display ATFCM Regulation Description
 * related to the selected element in cfmu client.
 *
 */
public class TRegulationDescriptionAction extends TAbstractATFCMAction
{
    /**
     * Auto generated serial version UID.
     */
    private static final long serialVersionUID = 1101347520370476214L;

    /**
     * Constructor.
     *
     * @param aMapInformation the map information
     * @param aMapSelectionBrowser the map selection browser
     */
    public TRegulationDescriptionAction(final MapInformation aMapInformation,
            					   final MapSelectionDialog aMapSelectionBrowser)
    {
        // This name appears in the base class status messages, as in "Regulation Description
        // started.".
        super("Regulation Description",
                "Display ATFCM Regulation Description on the selected object.",
                aMapInformation,
                aMapSelectionBrowser);
    }

    /**
     * @see selveria.cfmu.map.controller.popup.actions.atfcm.TAbstractATFCMAction#getBusinessAction()
     */
    public IBusinessAction getBusinessAction()
    {
    	// Null from the map information leaves this popup action doing nothing when chosen.
    	return this.getMapInformation().getRegulationDescriptionAction();
    }
}
