/*
 * Builds and caches aerodrome icons for every aerodrome type and reference location category: an
 * array with one icon per state color, and a single selection icon. The constructor fills both
 * maps through generateIcons. It then listens on the painter settings, so a "paintProvider"
 * property change rebuilds them, and the getters only look up the maps. Icons are generated only
 * for the LOAD, DELAY and UNKNOWN state types, and UNKNOWN uses one white color. The icon shape
 * and base color come from application settings chosen by aerodrome type, while the fill paint
 * comes from the settings' state paint provider.
 */
package selveria.cfmu.map.view.gxyview.painter.atfcm;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.view.gxyview.painter.style.CfmuIconManager;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;

import java.awt.Color;
import java.awt.Paint;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible to generate the correct aerodrome icons (vertices) using
 * the latest {@link MonitorPaintProvider} from the {@link AtfcmPainterSettings}
 */
public class AtfcmAerodromeIcons {
    /**
     * Fixed color for every selection icon; it is also fed to the state paint provider to derive
     * the selection fill.
     */
    private static final Color DEFAULT_SELECTION_COLOR = Color.yellow;
    /**
     * One-element color array used for UNKNOWN, so each UNKNOWN icon array has length one.
     */
    private static final Color[] DEFAULT_COLOR_ARRAY = new Color[]{Color.white};


    // Icon arrays per aerodrome type, then per reference location category
    private Map<AerodromeType, ReferenceLocationCategoryIcons> icons = new HashMap<AerodromeType, ReferenceLocationCategoryIcons>();
    /**
     * Selection icon arrays always hold exactly one icon, which getSelectionIcon reads at index 0.
     */
    private Map<AerodromeType, ReferenceLocationCategoryIcons> selectionIcons = new HashMap<AerodromeType, ReferenceLocationCategoryIcons>();

    private StateType stateType;
    private AtfcmPainterSettings atfcmPainterSettings;


    /**
     * Icons are generated eagerly before the listener is added, so both maps are filled by the
     * time the constructor returns.
     */
    public AtfcmAerodromeIcons(final StateType aStateType, final AtfcmPainterSettings painterSettings) {
        this.stateType = aStateType;
        this.atfcmPainterSettings = painterSettings;
        generateIcons();
        this.atfcmPainterSettings.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Only this property triggers a rebuild; colors and icon sizes are also read from
                // the settings during generation, but changing them alone leaves the cached icons
                // as they are.
                if (evt.getPropertyName().equals("paintProvider")) {
                    generateIcons();
                }
            }
        });

    }

    /**
     * Index i of the returned array matches index i of the state color array used at the last
     * generation, so callers can index it with a state index.
     */
    public ILcdIcon[] getIconArray(AerodromeType aerodromeType, ReferenceLocationCategory referenceLocationCategory) {
        return icons.get(aerodromeType).get(referenceLocationCategory);
    }

    public ILcdIcon getSelectionIcon(AerodromeType aerodromeType, ReferenceLocationCategory referenceLocationCategory) {
        return selectionIcons.get(aerodromeType).get(referenceLocationCategory)[0];
    }

    private void generateIcons() {
        // For any other state type nothing is generated and both maps stay empty.
        if (stateType == StateType.LOAD || stateType == StateType.DELAY || stateType == StateType.UNKNOWN) {
            // UNKNOWN ignores the settings' color arrays and gets a single default white icon.
            final Color[] stateTypeColors = (stateType == StateType.UNKNOWN) ?
                    DEFAULT_COLOR_ARRAY :
                    this.atfcmPainterSettings.getColorArray(stateType);

            // Visits every aerodrome type and category combination, so each one receives both a
            // normal and a selection array.
            Arrays.stream(AerodromeType.values()).forEach(type -> {
                Arrays.stream(ReferenceLocationCategory.values()).forEach(category -> {
                    setIconArray(stateType, stateTypeColors, type, category);
                    setSelectionIconArray(stateType, type, category);
                });
            });

        }
    }


    /**
     * Method responsible for setting arrays of ILcdIcons for a given stateType and array of input colours
     *
     * @param stateType
     * @param colorArray
     */
    private void setIconArray(final StateType stateType, final Color[] colorArray, final AerodromeType aerodromeType, final ReferenceLocationCategory aReferenceLocationCategory) {
        final ScaledIconSizes size = this.atfcmPainterSettings.getScaledIconSizes();
        ILcdIcon[] iconArray = new ILcdIcon[colorArray.length];
        for (int i = 0; i < colorArray.length; i++) {
            int icon;
            Color color;
            // AD and AH share the "Intl" settings, HP uses the "Heli" settings, and every other
            // type falls back to the "Uctl" settings.
            if (aerodromeType.equals(AerodromeType.AD) || aerodromeType.equals(AerodromeType.AH)) {
                icon = ((Integer) TApplicationSettings.getApplicationSettings().get("adIntlCfmuIcon"));
                color = ((Color) TApplicationSettings.getApplicationSettings().get("adIntlColor"));
            } else if (aerodromeType.equals(AerodromeType.HP)) {
                icon = ((Integer) TApplicationSettings.getApplicationSettings().get("adHeliCfmuIcon"));
                color = ((Color) TApplicationSettings.getApplicationSettings().get("adHeliColor"));
            } else {
                icon = ((Integer) TApplicationSettings.getApplicationSettings().get("adUctlCfmuIcon"));
                color = ((Color) TApplicationSettings.getApplicationSettings().get("adUctlColor"));
            }
            // The state color becomes the fill paint, while the per-type color from application
            // settings is passed separately as the icon color.
            final Paint paint = atfcmPainterSettings.getPaintProvider().getStatePaintProvider(stateType).getPaint(colorArray[i]);
            // Categories D, A and G use the longer getIcon overload with an extra number and a
            // null argument; any other category uses the short overload.
            if (aReferenceLocationCategory == ReferenceLocationCategory.D) {
                iconArray[i] = CfmuIconManager.getSharedInstance().getIcon(color, size, 21, null, icon, paint);
            } else if (aReferenceLocationCategory == ReferenceLocationCategory.A) {
                iconArray[i] = CfmuIconManager.getSharedInstance().getIcon(color, size, 19, null, icon, paint);
            } else if (aReferenceLocationCategory == ReferenceLocationCategory.G) {
                iconArray[i] = CfmuIconManager.getSharedInstance().getIcon(color, size, 23, null, icon, paint);
            } else {
                iconArray[i] = CfmuIconManager.getSharedInstance().getIcon(color, size, icon, paint);
            }
        }
        addIconArrayToHashMap(iconArray, aerodromeType, aReferenceLocationCategory, false);
    }

    private void setSelectionIconArray(final StateType stateType, final AerodromeType aerodromeType, final ReferenceLocationCategory aReferenceLocationCategory) {
        final Color color = DEFAULT_SELECTION_COLOR;
        final ScaledIconSizes size = this.atfcmPainterSettings.getScaledIconSizes();
        // The paint is derived from the fixed selection color rather than from a state color, so
        // the selection icon does not vary with the state index.
        final Paint paint = atfcmPainterSettings.getPaintProvider().getStatePaintProvider(stateType).getPaint(color);
        ILcdIcon[] iconArray = new ILcdIcon[1];
        int icon;

        if (aerodromeType.equals(AerodromeType.AD) || aerodromeType.equals(AerodromeType.AH)) {
            icon = ((Integer) TApplicationSettings.getApplicationSettings().get("adIntlCfmuIcon"));
        } else if (aerodromeType.equals(AerodromeType.HP)) {
            icon = ((Integer) TApplicationSettings.getApplicationSettings().get("adHeliCfmuIcon"));
        } else {
            icon = ((Integer) TApplicationSettings.getApplicationSettings().get("adUctlCfmuIcon"));
        }

        if (aReferenceLocationCategory == ReferenceLocationCategory.D) {
            iconArray[0] = CfmuIconManager.getSharedInstance().getIcon(color, size, 21, null, icon, paint);
        } else if (aReferenceLocationCategory == ReferenceLocationCategory.A) {
            iconArray[0] = CfmuIconManager.getSharedInstance().getIcon(color, size, 19, null, icon, paint);
        } else if (aReferenceLocationCategory == ReferenceLocationCategory.G) {
            iconArray[0] = CfmuIconManager.getSharedInstance().getIcon(color, size, 23, null, icon, paint);
        } else {
            iconArray[0] = CfmuIconManager.getSharedInstance().getIcon(color, size, icon, paint);
        }
        addIconArrayToHashMap(iconArray, aerodromeType, aReferenceLocationCategory, true);
    }


    // Adds the icon array to the icon or selection icon map
    private void addIconArrayToHashMap(ILcdIcon[] iconArray, AerodromeType aerodromeType, ReferenceLocationCategory referenceLocationCategory, boolean selected) {
        // The flag picks the target map: false stores into icons, true into selectionIcons.
        Map<AerodromeType, ReferenceLocationCategoryIcons> apMap = icons;
        if (selected) {
            apMap = selectionIcons;
        }
        ReferenceLocationCategoryIcons catMap = apMap.get(aerodromeType);
        // The per-category map is created the first time an aerodrome type is stored.
        if (catMap == null) {
            catMap = new ReferenceLocationCategoryIcons();
            apMap.put(aerodromeType, catMap);
        }
        // put replaces any earlier array for the category, so a regeneration overwrites the old
        // icons instead of adding to them.
        catMap.add(referenceLocationCategory, iconArray);
    }

    // Maps a reference location category to its icon array
    private class ReferenceLocationCategoryIcons {

        private Map<ReferenceLocationCategory, ILcdIcon[]> refLocationCatIcons = new HashMap<ReferenceLocationCategory, ILcdIcon[]>();

        public void add(ReferenceLocationCategory refLocationCategory, ILcdIcon[] iconArray) {
            refLocationCatIcons.put(refLocationCategory, iconArray);
        }

        public ILcdIcon[] get(ReferenceLocationCategory refLocationCategory) {
            return refLocationCatIcons.get(refLocationCategory);
        }
    }


}
