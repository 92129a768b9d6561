/*
 * Stores the view's current scale as the minimum-scale preference of one environment object type,
 * or of every type when none is given. The label is the type name or "All". A Shift shortcut
 * letter is chosen from the type, using the same letters as the Alt shortcuts of
 * SetTypeDefaultZoomAction. A null type means all types.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.view.gxy.ILcdGXYView;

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
 * Set scale range to actual zoom level for specified type
 */
class SetTypeZoomAction extends ACfmuAction {

    private static final long serialVersionUID = -3053136696402755818L;

    private Enum type;
    private ILcdGXYView gxyView;


    public SetTypeZoomAction(Enum aType, ILcdGXYView aGXYView) {
        super(aType != null ? "" + aType : "All");
        type = aType;
        gxyView = aGXYView;

        // set command key shortcut
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(getKeyEvent(aType), InputEvent.SHIFT_MASK, false));
    }

    /**
     * Sets the minimum scale of the type, or of all types, to the current view scale.
     */
    protected void perform() {
        // The scale is read once before the loop, so with no type every type gets the same value;
        // for example, at a view scale of 0.002, each type's minimum scale becomes 0.002.
        double range = gxyView.getScale();
        if (type == null) {
            Enum[][] types = TypeUtil.getAllExtendedEnvTypes();
            for (int i = 0; i < types.length; i++) {
                // Only the first entry of each row of the type table is updated.
                setScaleRange(types[i][0], range);
            }
        } else {
            setScaleRange(type, range);
        }
    }

    /**
     * The scale is boxed as a Double to match the type of the minimum-scale preference key.
     */
    private static void setScaleRange(Enum aType, double aRange) {
        // set min value
        PreferenceService.setValue(MapPreferenceNamesUtil.getMinScaleKey(aType), new Double(aRange));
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
