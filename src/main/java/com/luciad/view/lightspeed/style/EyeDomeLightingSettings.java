/*
 * Immutable snapshot of eye-dome lighting options, copied field by field from a builder at
 * construction. Getters expose the values, and equals, hashCode and toString all cover the same
 * four fields.
 */
package com.luciad.view.lightspeed.style;

import java.awt.Color;
import java.util.Objects;

public final class EyeDomeLightingSettings {
    private final boolean enabled;
    private final int window;
    private final double strength;
    private final Color color;

    public static EyeDomeLightingSettingsBuilder newBuilder() {
        return new EyeDomeLightingSettingsBuilder();
    }

    /**
     * Reads the builder's package-private fields directly, so later changes to the builder do not
     * affect this instance; the Color reference itself is shared.
     */
    EyeDomeLightingSettings(EyeDomeLightingSettingsBuilder eyeDomeLightingSettingsBuilder) {
        this.enabled = eyeDomeLightingSettingsBuilder.enabled;
        this.window = eyeDomeLightingSettingsBuilder.window;
        this.strength = eyeDomeLightingSettingsBuilder.strength;
        this.color = eyeDomeLightingSettingsBuilder.color;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getWindow() {
        return this.window;
    }

    public double getStrength() {
        return this.strength;
    }

    public Color getColor() {
        return this.color;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EyeDomeLightingSettings)) {
            return false;
        }
        EyeDomeLightingSettings eyeDomeLightingSettings = (EyeDomeLightingSettings) obj;
        // Strength is compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
        // consistent with the Double.valueOf boxing used in hashCode.
        if (this.enabled != eyeDomeLightingSettings.enabled || this.window != eyeDomeLightingSettings.window || Double.compare(eyeDomeLightingSettings.strength, this.strength) != 0) {
            return false;
        }
        return this.color.equals(eyeDomeLightingSettings.color);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal settings always produce equal
        // hash codes.
        return Objects.hash(Boolean.valueOf(this.enabled), Integer.valueOf(this.window), Double.valueOf(this.strength), this.color);
    }

    @Override
    public String toString() {
        return "TLspEyeDomeLightingSettings{enabled=" + this.enabled + ", window=" + this.window + ", strength=" + this.strength + ", color=" + this.color + '}';
    }
}
