package selveria.cfmu.map.controller.action;

import com.luciad.gui.TLcdImageIcon;

import selveria.cfmu.chmi.view.MapIcons;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.map.view.status.StatusListener;

/**
 * Action for saving a dossier using the Save As dialog.
 * 
 * @see selveria.cfmu.map.controller.action.AbstractSaveMapDossierAction#AbstractSaveMapDossierAction
 */
public class SaveMapDossierAsAction extends AbstractSaveMapDossierAction {
	
	private static final long serialVersionUID = -2982473067436599130L;
	private SaveMapDossierActionFactory saveMapDossierActionFactory;

	/**
	 * Create a SaveMapDossierAsAction
	 * @param map the map to save the dossier for
	 * @param aSaveMapDossierActionFactory the save as actions factory
	 */
	public SaveMapDossierAsAction(String userId, Map map, SaveMapDossierActionFactory aSaveMapDossierActionFactory) {
		super(userId, "Save Dossier As...", map);
		putValue(SMALL_ICON, new TLcdImageIcon(MapIcons.toLcdIconPath("/selveria/cfmu/chmi/view/icon/saveasdb16.gif")));
		putValue(SHORT_DESCRIPTION, "Save Dossier As...");
		saveMapDossierActionFactory = aSaveMapDossierActionFactory;
        // Without a factory the action stays disabled, so it cannot be used to save.
        setEnabled(aSaveMapDossierActionFactory != null);
	}

	protected SaveMapDossierAtomAction createDelegateSaveAction(MapDossier aMapDossier, DateTime aDefaultExpirationDate, StatusListener aStatusListener) {
		// Always saves as a new dossier, whether or not one is already open.
		return saveMapDossierActionFactory.createSaveAsAction(aMapDossier, aDefaultExpirationDate, aStatusListener);
	}
}
