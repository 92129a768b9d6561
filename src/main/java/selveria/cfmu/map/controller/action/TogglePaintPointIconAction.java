/*
 * Toggles the point icon painting preference and mirrors its value in the action's selected flag
 * and tooltip. actionPerformed writes the inverted value to PreferenceService. The constructor and
 * preferenceChanged both call updateAction to reread it, so the action reflects the stored
 * preference rather than a field of its own.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdSymbol;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class TogglePaintPointIconAction extends ALcdAction implements PreferenceListener {

    private static final long serialVersionUID = -1628044035762588872L;

    public TogglePaintPointIconAction() {
        super("Point icon painting Active");

        putValue(SMALL_ICON, new TLcdSymbol(8, 16, new Color(0, 0, 0)));
        putValue("Toggle Action", Boolean.TRUE);
        updateAction();
    }

    @Override
    public <P extends Object> void preferenceChanged(PreferenceKey<P> id, P oldValue, P newValue) {
        // Any preference key triggers a refresh.
        updateAction();
    }

    @Override

    public void actionPerformed(ActionEvent aEvent) {
        boolean paintPointIcon = PreferenceService.getValue(MapPreferences.PaintPointIcon);
        PreferenceService.setValue(MapPreferences.PaintPointIcon, !paintPointIcon);
    }

    private void updateAction() {
        boolean paintPointIcon = PreferenceService.getValue(MapPreferences.PaintPointIcon);
        putValue("Action Selected", Boolean.valueOf(paintPointIcon));
        // The tooltip names the opposite of the current state: while icons are painted, it offers
        // to disable them.
        if (paintPointIcon) {
            putValue(SHORT_DESCRIPTION, "Disable point icon painting");
        } else {
            putValue(SHORT_DESCRIPTION, "Enable point icon painting");
        }
    }
}
