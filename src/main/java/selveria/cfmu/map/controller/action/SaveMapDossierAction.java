package selveria.cfmu.map.controller.action;

import com.luciad.gui.TLcdGUIIcon;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.map.view.status.StatusListener;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for saving a dossier using the default dossier name as long the map is associated with a dossier.
 *
 * 
 * @see selveria.cfmu.map.controller.action.AbstractSaveMapDossierAction#AbstractSaveMapDossierAction
 */
public class SaveMapDossierAction extends AbstractSaveMapDossierAction {

	private static final long serialVersionUID = 8835411773144458375L;
	private SaveMapDossierActionFactory saveMapDossierActionFactory;

    /**
     * Create a SaveMapDossierAction.
     * @param map the map to save
     * @param aSaveMapDossierActionFactory the save action factory
     */
    public SaveMapDossierAction(String userId, Map map, SaveMapDossierActionFactory aSaveMapDossierActionFactory) {
        // Ctrl+Shift+S is the accelerator for this action.
        super(userId, "Save Dossier...", map);
        putValue(SMALL_ICON, new TLcdGUIIcon((short) 0x6b));
        putValue(SHORT_DESCRIPTION, "Save Dossier...");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, false));
        saveMapDossierActionFactory = aSaveMapDossierActionFactory;
        // Without a factory the action stays disabled, so createDelegateSaveAction is not reached
        // with a null factory through the enabled state.
        setEnabled(aSaveMapDossierActionFactory != null);
    }

    protected SaveMapDossierAtomAction createDelegateSaveAction(MapDossier aMapDossier, DateTime aDefaultExpirationDate, StatusListener aStatusListener) {
        // The delegate overwrites the dossier that is currently open, rather than creating a new
        // one.
        return saveMapDossierActionFactory.createSaveAction(aMapDossier, aDefaultExpirationDate, aStatusListener);
    }
}
