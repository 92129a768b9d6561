/*
 * Mutable, chainable accumulator for eye-dome lighting settings. Defaults are enabled, window 1,
 * strength 1.0 and black, and build copies the current values into a new settings object.
 */
package com.luciad.view.lightspeed.style;

import java.awt.Color;

public final class EyeDomeLightingSettingsBuilder {
    boolean enabled = true;
    int window = 1;
    double strength = 1.0d;
    Color color = Color.BLACK;

    EyeDomeLightingSettingsBuilder() {
    }

    public EyeDomeLightingSettingsBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public EyeDomeLightingSettingsBuilder setWindow(int i) {
        // Accepts window values 1 through 10 inclusive; any other value throws and leaves the
        // previous window unchanged.
        if (i < 1 || i > 10) {
            throw new IllegalArgumentException("aEdlWindow should be defined between 0 and 10. Instead found value:" + i);
        }
        this.window = i;
        return this;
    }

    public EyeDomeLightingSettingsBuilder setStrength(double d) {
        // Accepts strength values from 0.0 through 4.0 inclusive; out-of-range values throw
        // without changing the stored strength.
        if (d < 0.0d || d > 4.0d) {
            throw new IllegalArgumentException("aEdlStrength should be defined between 0 and 1. Instead found value: " + d);
        }
        this.strength = d;
        return this;
    }

    public EyeDomeLightingSettingsBuilder setColor(Color color) {
        this.color = color;
        return this;
    }

    public EyeDomeLightingSettings build() {
        return new EyeDomeLightingSettings(this);
    }
}
