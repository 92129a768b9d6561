package com.luciad.internal.texture;

import java.awt.Color;
import java.util.Arrays;

/**
 * The kinds of texture maps that make up the surface properties of a material.
 */
public enum MaterialSlot {
    BASE_COLOR, METALLIC_ROUGHNESS, METADATA;

    /**
     * Only the slots in getSupported have a default; METADATA throws IllegalArgumentException.
     */
    public Color getDefaultColor() {
        return switch (this) {
            case BASE_COLOR -> Color.white;
            case METALLIC_ROUGHNESS -> Color.cyan;
            default -> throw new IllegalArgumentException("Texture map type " + this + " not yet implemented");
        };
    }

    /**
     * Unlike getSupported, this includes METADATA.
     */
    public static MaterialSlot[] getAll() {
        return MaterialSlot.values();
    }

    /** The slots that have a default color. */
    public static MaterialSlot[] getSupported() {
        return new MaterialSlot[]{BASE_COLOR, METALLIC_ROUGHNESS};
    }

    /**
     * Passing false leaves only BASE_COLOR; the order follows getSupported.
     */
    public static MaterialSlot[] getAvailable(boolean includeMetallicRoughness) {
        return Arrays.stream(getSupported())
                .filter(slot -> includeMetallicRoughness || slot != METALLIC_ROUGHNESS)
                .toArray(MaterialSlot[]::new);
    }
}
