/*
 * Static helpers for style properties: a factory for the shape-to-painter converter and two
 * package-level helpers that move values from old keys to new ones.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Utility class that has conversion support for the style properties
 */
public final class LayerPropertiesUtil {
    private static final String LAYER_PREFIX = "layer.";

    private LayerPropertiesUtil() {
    }

    /**
     * Creates the style properties converter.
     */
    public static com.luciad.lucy.util.e.a.d createEmptyProperties() {
        // Returns a new ShapeToPainterStyles on every call.
        return new ShapeToPainterStyles();
    }

    private static String concatIfNotNull(String prefix, String aValue) {
        return (aValue == null) ? null : prefix + aValue;
    }

    /**
     * Does nothing when oldName is absent; otherwise the value moves to newName, replacing any
     * value already there, and oldName is removed.
     */
    static void renameProperty(String oldName, String newName, ALcyProperties aProperties) {
        if (!aProperties.containsKey(oldName)) {
            return;
        }
        aProperties.put(newName, aProperties.get(oldName, null));
        aProperties.remove(oldName);
    }

    static void renamePropertiesWithPrefix(String oldPrefix, String newPrefix, ALcyProperties aProperties) {
        ALcyProperties abstractProperties = aProperties.subset(oldPrefix);

        // Each subset key is written into aProperties as newPrefix plus the key, then removed from
        // the subset so the loop moves on; the loop ends when the subset is empty.
        while (!abstractProperties.isEmpty()) {
            String property = (String) abstractProperties.keys().next();
            aProperties.put(newPrefix + property, abstractProperties.get(property, null));
            abstractProperties.remove(property);
        }

    }

}
