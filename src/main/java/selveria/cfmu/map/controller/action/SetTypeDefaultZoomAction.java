/*
 * Resets the minimum-scale preference of one environment object type, or of every type when none
 * is given, to that preference's default value. The action label is "<type> default" or "All
 * default", and an Alt shortcut letter is chosen from the type. Scale maximums and other
 * preferences are not touched.
 */
package selveria.cfmu.map.controller.action;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.frame.view.ACfmuAction;
import selveria.cfmu.map.settings.MapPreferenceNamesUtil;
import selveria.cfmu.map.util.TypeUtil;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Set scale range to default for specified type
 */
class SetTypeDefaultZoomAction extends ACfmuAction {

    private static final long serialVersionUID = 2154056851616646232L;

    /**
     * Null means the action applies to all types.
     */
    private Enum type;


    SetTypeDefaultZoomAction(Enum aType) {
        super((aType != null ? "" + aType : "All") + " default"); //$NON-NLS-1 //$NON-NLS-2 //$NON-NLS-3
        type = aType;
        // The letter comes from getKeyEvent, which maps types the same way as SetTypeZoomAction
        // but is combined with Alt instead of Shift.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(getKeyEvent(aType), InputEvent.ALT_MASK, false));
    }

    /**
     * Resets the minimum scale of the type, or of all types, to its default.
     */
    protected void perform() {
        if (type == null) {
            // Only the first entry of each row is reset; inside the loop the local variable type
            // hides the field of the same name.
            Enum[][] types = TypeUtil.getAllExtendedEnvTypes();
            for (int i = 0; i < types.length; i++) {
                Enum type = types[i][0];
                // update scale range
                setScaleRange(type);
            }
        } else {
            setScaleRange(type);
        }
    }

    private static void setScaleRange(Enum aType) {
        // set min value
        PreferenceKey<Double> minScaleKey = MapPreferenceNamesUtil.getMinScaleKey(aType);
        // The value written back is read from the key's own default, so only earlier changes to
        // the minimum scale are undone.
        PreferenceService.setValue(minScaleKey, PreferenceService.getDefaultValue(minScaleKey));
    }

    private static int getKeyEvent(Enum aType) {
        if (aType == null) {
            return KeyEvent.VK_A;
        }

        if (aType == EnvObjectType.AERODROME) {
            return KeyEvent.VK_D;
        }

        if (aType == EnvObjectType.AIRBLOCK) {
            return KeyEvent.VK_B;
        }

        if (aType == EnvObjectType.AIRSPACE) {
            return KeyEvent.VK_S;
        }

        if (aType == EnvObjectType.POINT) {
            return KeyEvent.VK_P;
        }

        if (aType == EnvObjectType.ROUTE) {
            return KeyEvent.VK_R;
        }

        if (aType == EnvObjectType.SETOFAERODROME) {
            return KeyEvent.VK_O;
        }
        if (aType == EnvObjectType.RESTRICTION) {
            return KeyEvent.VK_I;
        }
        // Any type not listed above gets -1 instead of a letter.
        return -1;
    }
}
