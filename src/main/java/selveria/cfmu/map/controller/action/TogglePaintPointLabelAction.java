/*
 * Toggles the point label painting preference held by PreferenceService and mirrors its current
 * value in the action's selected flag and tooltip. A click writes the negated value. The
 * constructor and preferenceChanged reread it through updateAction, so a change made elsewhere
 * also updates this action when the callback arrives.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdGUIIcon;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;

import java.awt.event.ActionEvent;

public class TogglePaintPointLabelAction extends ALcdAction implements PreferenceListener {

    private static final long serialVersionUID = -8512266407443517448L;

    public TogglePaintPointLabelAction() {
        super("Point label painting Active");

        putValue(SMALL_ICON, new TLcdGUIIcon((short) 83));
        putValue("Toggle Action", Boolean.TRUE);
        // Initial sync, so a menu or button built from this action starts with the stored state.
        updateAction();
    }

    @Override
    public <P extends Object> void preferenceChanged(PreferenceKey<P> id, P oldValue, P newValue) {
        updateAction();
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
        boolean paintPointLabel = PreferenceService.getValue(MapPreferences.PaintPointLabel);
        // Example: false is written back as true, and the next updateAction sets selected to true
        // and the tooltip to "Disable point label painting".
        PreferenceService.setValue(MapPreferences.PaintPointLabel, !paintPointLabel);
    }

    private void updateAction() {
        boolean paintPointLabel = PreferenceService.getValue(MapPreferences.PaintPointLabel);
        putValue("Action Selected", Boolean.valueOf(paintPointLabel));
        if (paintPointLabel) {
            putValue(SHORT_DESCRIPTION, "Disable point label painting");
        } else {
            putValue(SHORT_DESCRIPTION, "Enable point label painting");
        }
    }
}
