/*
 * Implements TypePropertyUpdater for the per-type in-popup boolean preference. Each type is turned
 * into its in-popup key by MapPreferenceNamesUtil, and that key is read and checked for
 * editability through PreferenceService, or written into the caller's map.
 */
package selveria.cfmu.map.view.configuration;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.settings.MapPreferenceNamesUtil;

import java.util.Map;

class InPopupUpdater implements TypePropertyUpdater<Boolean> {
    public boolean retrieve(Enum<?> aType) {
        return PreferenceService.getValue(MapPreferenceNamesUtil.getInPopupKey(aType));
    }

    public boolean retrieveEditable(Enum<?> aType) {
        return PreferenceService.isEditable(MapPreferenceNamesUtil.getInPopupKey(aType));
    }

    public void store(Enum<?> aType, boolean aValue, Map<PreferenceKey<Boolean>, Boolean> aMap) {
        aMap.put(MapPreferenceNamesUtil.getInPopupKey(aType), aValue);
    }
}
