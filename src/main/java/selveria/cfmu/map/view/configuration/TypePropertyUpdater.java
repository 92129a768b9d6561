/*
 * A per-type boolean property contract: read a type's value and editability, and store a chosen
 * value into a preference-keyed map.
 */
package selveria.cfmu.map.view.configuration;

import selveria.cfmu.chmi.preference.PreferenceKey;

import java.util.Map;

public interface TypePropertyUpdater<T> {
    public boolean retrieve(Enum<?> aType);

    public boolean retrieveEditable(Enum<?> aType);

    public void store(Enum<?> aType, boolean aValue, Map<PreferenceKey<T>, T> aMap);
}
