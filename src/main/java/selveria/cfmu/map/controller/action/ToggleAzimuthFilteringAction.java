/*
 * Switches the azimuth filtering preference on or off and keeps the action's selected flag and
 * tooltip in line with it. The preference held by PreferenceService is the only state.
 * actionPerformed inverts it, and updateAction reads it back whenever preferenceChanged is called,
 * so the displayed state changes only through that callback.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdImageIcon;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.view.MapIcons;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action to switch from the active to the inactive state of the azimuth filtering.
 */
public class ToggleAzimuthFilteringAction extends ALcdAction implements PreferenceListener {
    private static final long serialVersionUID = 2896992409067294379L;

    /**
     * Constructs a new Action.
     */
    public ToggleAzimuthFilteringAction() {
        super("Azimuth filter active");
        this.putValue(SMALL_ICON, new TLcdImageIcon(MapIcons.toLcdIconPath("/selveria/cfmu/chmi/view/icon/azimuthfilteringenabled.gif")));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK, false));
        putValue("Toggle Action", Boolean.TRUE);
        // Reads the preference once at construction, so the selected flag and tooltip are correct
        // before any change is reported.
        updateAction();
    }

    public <P> void preferenceChanged(PreferenceKey<P> id, P oldValue, P newValue) {
        // Refreshes on any key, not only azimuth filtering, because updateAction just rereads the
        // current value.
        updateAction();
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
        boolean azimuthFiltering = PreferenceService.getValue(MapPreferences.AzimuthFiltering);
        // Example: a stored true is written back as false, and the tooltip keeps saying "Disable
        // azimuth filtering" until preferenceChanged triggers updateAction.
        PreferenceService.setValue(MapPreferences.AzimuthFiltering, !azimuthFiltering);
    }

    private void updateAction() {
        boolean azimuthFilteringEnabled = PreferenceService.getValue(MapPreferences.AzimuthFiltering);
        putValue("Action Selected", Boolean.valueOf(azimuthFilteringEnabled));
        if (azimuthFilteringEnabled) {
            putValue(SHORT_DESCRIPTION, "Disable azimuth filtering");
        } else {
            putValue(SHORT_DESCRIPTION, "Enable azimuth filtering");
        }
    }
}
