/*
 * Immutable holder that pairs a settings key with a selection mode and a default icon path, read
 * when the touch selection controller builds its modes.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.view.lightspeed.controller.selection.TLspSelectMode;

/**
 * Descriptor for a touch selection mode
 */
final class SelectModeDescriptor {
    final String key;
    final TLspSelectMode mode;
    final String iconPath;

    SelectModeDescriptor(String key, TLspSelectMode mode, String iconPath) {
        this.key = key;
        this.mode = mode;
        this.iconPath = iconPath;
    }
}
