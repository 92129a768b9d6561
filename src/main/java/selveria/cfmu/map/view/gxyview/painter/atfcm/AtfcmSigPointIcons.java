/*
 * Builds and caches the icons used to draw significant points for one state type. For every
 * PointType and PointNvaType value, and for each reference location category A, D and G, it keeps
 * two things: an array with one icon per state colour, and a one-element array holding the
 * selection icon. The symbol number and base colour of each icon come from application settings
 * keyed by point type. The fill paint comes from the current monitor paint provider applied to a
 * colour. All icons are built in the constructor and rebuilt in place whenever
 * AtfcmPainterSettings reports a new paint provider. Lookups go by type first, then by category.
 */
package selveria.cfmu.map.view.gxyview.painter.atfcm;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.view.gxyview.painter.style.CfmuIconManager;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;

import java.awt.Color;
import java.awt.Paint;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

public class AtfcmSigPointIcons {

    /**
     * Colour handed to the state paint provider to get the fill of every selection icon; also used
     * as the selection icon's base colour.
     */
    private static final Color DEFAULT_SELECTION_COLOR = Color.yellow;
    /**
     * A single white colour, used when the state type is UNKNOWN so that each point type and
     * category still gets a one-icon array.
     */
    private static final Color[] DEFAULT_COLOR_ARRAY;

    static {
        DEFAULT_COLOR_ARRAY = new Color[1];
        DEFAULT_COLOR_ARRAY[0] = Color.white;
    }
    
    private StateType stateType;
    private AtfcmPainterSettings atfcmPainterSettings;
    /**
     * Per-state icon arrays, keyed by point type enum (PointType or PointNvaType) and then by
     * category; filled only through addIconArrayToHashMap.
     */
    private Map<Enum, ReferenceLocationCategoryIcons> icons;
    /**
     * Same layout as icons, but each array holds just the selection icon.
     */
    private Map<Enum, ReferenceLocationCategoryIcons> selectionIcons;

    public AtfcmSigPointIcons(StateType aStateType, AtfcmPainterSettings painterSettings) {
        icons = new HashMap<Enum, ReferenceLocationCategoryIcons>();
        selectionIcons = new HashMap<Enum, ReferenceLocationCategoryIcons>();
        stateType = aStateType;
        atfcmPainterSettings = painterSettings;

        // Built before the listener is attached, so both maps are full as soon as the constructor
        // returns.
        generateIcons();

        atfcmPainterSettings.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Only the paintProvider property triggers a rebuild; other properties such as
                // drawShortLabel leave the icons as they are.
                if (evt.getPropertyName().equals("paintProvider")) {
                    generateIcons();
                }
            }
        });
    }

    public ILcdIcon[] getIconArray(Enum pointType, ReferenceLocationCategory referenceLocationCategory) {
        // The type must be one of the enum values generateIcons walks; otherwise icons.get returns
        // null and the chained get throws. A category other than A, D or G yields null.
        ILcdIcon[] icon = icons.get(pointType).get(referenceLocationCategory);
        return icon;
    }

    public ILcdIcon getSelectionIcon(Enum pointType, ReferenceLocationCategory referenceLocationCategory) {
        // Each selection array has exactly one element, so index 0 is the icon. The same type and
        // category rules as getIconArray apply here.
        ILcdIcon selectionIcon = selectionIcons.get(pointType).get(referenceLocationCategory)[0];
        return selectionIcon;
    }

    private void generateIcons() {
        Color[] stateTypeColors = null;
        // UNKNOWN skips the paint provider's colour list and uses the single white colour instead.
        if (stateType == StateType.UNKNOWN) {
            stateTypeColors = DEFAULT_COLOR_ARRAY;
        } else {
            stateTypeColors = atfcmPainterSettings.getColorArray(stateType);
        }

        // Both enums are walked because PointType and PointNvaType values share the two maps. Each
        // value gets three entries in icons and three in selectionIcons.
        for (PointType type : PointType.values()) {
            setIconArray(stateType, stateTypeColors, type, ReferenceLocationCategory.A);
            setIconArray(stateType, stateTypeColors, type, ReferenceLocationCategory.D);
            setIconArray(stateType, stateTypeColors, type, ReferenceLocationCategory.G);
            setSelectionIconArray(stateType, type, ReferenceLocationCategory.A);
            setSelectionIconArray(stateType, type, ReferenceLocationCategory.D);
            setSelectionIconArray(stateType, type, ReferenceLocationCategory.G);

        }

        for (PointNvaType type : PointNvaType.values()) {
            setIconArray(stateType, stateTypeColors, type, ReferenceLocationCategory.A);
            setIconArray(stateType, stateTypeColors, type, ReferenceLocationCategory.D);
            setIconArray(stateType, stateTypeColors, type, ReferenceLocationCategory.G);
            setSelectionIconArray(stateType, type, ReferenceLocationCategory.A);
            setSelectionIconArray(stateType, type, ReferenceLocationCategory.D);
            setSelectionIconArray(stateType, type, ReferenceLocationCategory.G);
        }
    }

    private void setIconArray(StateType stateType, Color[] colorArray, Enum type, ReferenceLocationCategory referenceLocationCategory) {
        int icon;
        Color color;
        ScaledIconSizes size = atfcmPainterSettings.getScaledIconSizes();

        // The array length equals the colour count, giving one icon per state.
        ILcdIcon[] iconArray = new ILcdIcon[colorArray.length];

        // The symbol number and base colour depend only on the point type, so they are the same
        // for every slot; only the paint, derived from colorArray[i], differs. Example: with three
        // state colours, a GEO point yields three icons with the GEO symbol and colour but three
        // different fills.
        for (int i = 0; i < colorArray.length; i++) {
            //Non-states here
            if (type.equals(PointType.BDY)) {
                // Each settings value is cast and unboxed into an int, so every key read here must
                // hold an Integer, or the call throws.
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptbdycfmuicon");
                color = (Color) TApplicationSettings.getApplicationSettings().get("ptbdycolor");
            } else if (type.equals(PointType.GEO)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptgeocfmuicon");
                color = (Color) TApplicationSettings.getApplicationSettings().get("ptgeocolor");
            } else if (type.equals(PointType.ICP)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("pticpcfmuicon");
                color = (Color) TApplicationSettings.getApplicationSettings().get("pticpcolor");
            } else if (type.equals(PointType.NVA)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvacfmuicon");
                color = (Color) TApplicationSettings.getApplicationSettings().get("ptnvacolor");
            } else if (type.equals(PointType.PWP)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptpwpcfmuicon");
                color = (Color) TApplicationSettings.getApplicationSettings().get("ptpwpcolor");
            } else if (type.equals(PointType.RAD)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptradcfmuicon");
                color = (Color) TApplicationSettings.getApplicationSettings().get("ptradcolor");
            } else if (type.equals(PointType.RFP)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptrfpcfmuicon");
                color = (Color) TApplicationSettings.getApplicationSettings().get("ptrfpcolor");
            } else if (type.equals(PointType.TER)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("pttercfmuicon");
                color = (Color) TApplicationSettings.getApplicationSettings().get("pttercolor");
                //Naviads here
            } else if (type instanceof PointNvaType) {
                if (type.equals(PointNvaType.DME)) {
                    icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvademcfmuicon");
                    color = (Color) TApplicationSettings.getApplicationSettings().get("ptnvacolor");
                } else if (type.equals(PointNvaType.VOR)) {
                    icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvavorcfmuicon");
                    color = (Color) TApplicationSettings.getApplicationSettings().get("ptnvacolor");
                } else if (type.equals(PointNvaType.VOR_DME)) {
                    icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvavordmecfmuicon");
                    color = (Color) TApplicationSettings.getApplicationSettings().get("ptnvacolor");
                } else if (type.equals(PointNvaType.VORTAC)) {
                    icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvavortaccfmuicon");
                    color = (Color) TApplicationSettings.getApplicationSettings().get("ptnvacolor");
                    //Use same icon for the below
                } else if (type.equals(PointNvaType.ILS) || type.equals(PointNvaType.MLS) || type.equals(PointNvaType.LOC)
                        || type.equals(PointNvaType.TLS) || type.equals(PointNvaType.DF) || type.equals(PointNvaType.SDF) || type.equals(PointNvaType.OTHER)) {
                    icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvailscfmuicon");
                    color = (Color) TApplicationSettings.getApplicationSettings().get("ptnvacolor");
                } else if (type.equals(PointNvaType.ILS_DME) || type.equals(PointNvaType.LOC_DME) || type.equals(PointNvaType.MLS_DME)) {
                    icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvailsdmecfmuicon");
                    color = (Color) TApplicationSettings.getApplicationSettings().get("ptnvacolor");
                } else if (type.equals(PointNvaType.NDB_MKR) || type.equals(PointNvaType.MKR) || type.equals(PointNvaType.NDB)) {
                    icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvandbcfmuicon");
                    color = (Color) TApplicationSettings.getApplicationSettings().get("ptnvacolor");
                } else if (type.equals(PointNvaType.NDB_DME)) {
                    icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvandbdmecfmuicon");
                    color = (Color) TApplicationSettings.getApplicationSettings().get("ptnvacolor");
                } else if (type.equals(PointNvaType.TACAN)) {
                    icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvatacancfmuicon");
                    color = (Color) TApplicationSettings.getApplicationSettings().get("ptnvacolor");
                } else {
                    icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvacfmuicon");
                    color = (Color) TApplicationSettings.getApplicationSettings().get("ptnvacolor");
                }
            } else {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("pticpcfmuicon");
                color = (Color) TApplicationSettings.getApplicationSettings().get("pticpcolor");
            }
            // The state paint provider turns the plain state colour into the fill for slot i,
            // which is why the array order follows getColorArray.
            Paint paint = atfcmPainterSettings.getPaintProvider().getStatePaintProvider(stateType).getPaint(colorArray[i]);
            iconArray[i] = CfmuIconManager.getSharedInstance().getIcon(color, size, icon, paint);
        }
        // Stored under the type and category, replacing any array from an earlier build.
        addIconArrayToHashMap(iconArray, type, referenceLocationCategory, false);
    }

    /**
     * Uses the same symbol choice as setIconArray but no per-type colour: the base colour is the
     * fixed yellow, and the paint is the provider's paint for that yellow.
     */
    private void setSelectionIconArray(StateType stateType, Enum aType, ReferenceLocationCategory aReferenceLocationCategory) {
        int icon;

        Color color = DEFAULT_SELECTION_COLOR;
        ScaledIconSizes size = atfcmPainterSettings.getScaledIconSizes();
        // Computed once, ahead of the type branches, because the paint does not depend on the
        // point type.
        Paint paint = atfcmPainterSettings.getPaintProvider().getStatePaintProvider(stateType).getPaint(color);

        ILcdIcon[] iconArray = new ILcdIcon[1];

        //Non-states here        
        if (aType.equals(PointType.BDY)) {
            icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptbdycfmuicon");
        } else if (aType.equals(PointType.GEO)) {
            icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptgeocfmuicon");
        } else if (aType.equals(PointType.ICP)) {
            icon = (Integer) TApplicationSettings.getApplicationSettings().get("pticpcfmuicon");
        } else if (aType.equals(PointType.NVA)) {
            icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvacfmuicon");
        } else if (aType.equals(PointType.PWP)) {
            icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptpwpcfmuicon");
        } else if (aType.equals(PointType.RAD)) {
            icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptradcfmuicon");
        } else if (aType.equals(PointType.RFP)) {
            icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptrfpcfmuicon");
        } else if (aType.equals(PointType.TER)) {
            icon = (Integer) TApplicationSettings.getApplicationSettings().get("pttercfmuicon");
            //Naviads here
        } else if (aType instanceof PointNvaType) {
            if (aType.equals(PointNvaType.DME)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvademcfmuicon");
            } else if (aType.equals(PointNvaType.VOR)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvavorcfmuicon");
            } else if (aType.equals(PointNvaType.VOR_DME)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvavordmecfmuicon");
            } else if (aType.equals(PointNvaType.VORTAC)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvavortaccfmuicon");
                //Use same icon for the below
            } else if (aType.equals(PointNvaType.ILS) || aType.equals(PointNvaType.MLS) || aType.equals(PointNvaType.LOC) || aType.equals(PointNvaType.TLS)
                    || aType.equals(PointNvaType.DF) || aType.equals(PointNvaType.SDF) || aType.equals(PointNvaType.OTHER)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvailscfmuicon");
            } else if (aType.equals(PointNvaType.ILS_DME) || aType.equals(PointNvaType.LOC_DME) || aType.equals(PointNvaType.MLS_DME)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvailsdmecfmuicon");
            } else if (aType.equals(PointNvaType.NDB_MKR) || aType.equals(PointNvaType.MKR) || aType.equals(PointNvaType.NDB)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvandbcfmuicon");
            } else if (aType.equals(PointNvaType.NDB_DME)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvandbdmecfmuicon");
            } else if (aType.equals(PointNvaType.TACAN)) {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvatacancfmuicon");
            } else {
                icon = (Integer) TApplicationSettings.getApplicationSettings().get("ptnvacfmuicon");
            }
        } else {
            icon = (Integer) TApplicationSettings.getApplicationSettings().get("pticpcfmuicon");
        }
        // Uses the same size setting as the state icons.
        iconArray[0] = CfmuIconManager.getSharedInstance().getIcon(color, size, icon, paint);
        addIconArrayToHashMap(iconArray, aType, aReferenceLocationCategory, true);

    }

    /**
     * The selected flag picks the target map. The per-type category map is created on first use,
     * and a later put for the same category overwrites the earlier array.
     */
    private void addIconArrayToHashMap(ILcdIcon[] iconArray, Enum pointType, ReferenceLocationCategory referenceLocationCategory, boolean selected) {
        Map<Enum, ReferenceLocationCategoryIcons> iconsMap = icons;
        if (selected) {
            iconsMap = selectionIcons;
        }

        ReferenceLocationCategoryIcons categoryBasedMap = iconsMap.get(pointType);
        if (categoryBasedMap == null) {
            categoryBasedMap = new ReferenceLocationCategoryIcons();
            iconsMap.put(pointType, categoryBasedMap);
        }
        categoryBasedMap.add(referenceLocationCategory, iconArray);
    }

    /**
     * Maps a reference location category to its icon array for one point type.
     */
    private class ReferenceLocationCategoryIcons {

        private Map<ReferenceLocationCategory, ILcdIcon[]> refLocationCatIcons;

        public ReferenceLocationCategoryIcons() {
            refLocationCatIcons = new HashMap<ReferenceLocationCategory, ILcdIcon[]>();
        }

        public void add(ReferenceLocationCategory refLocationCategory, ILcdIcon[] iconArray) {
            refLocationCatIcons.put(refLocationCategory, iconArray);
        }

        public ILcdIcon[] get(ReferenceLocationCategory refLocationCategory) {
            return refLocationCatIcons.get(refLocationCategory);
        }
    }

}
