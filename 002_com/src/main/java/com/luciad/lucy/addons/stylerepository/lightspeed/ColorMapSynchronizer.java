/*
 * Keeps a style repository's elevation color map and a set of prefixed properties in step, in both
 * directions. The constructor copies the properties into the layer once, and install registers
 * this listener on the layer and on the properties. When batched property changes include a key
 * under the prefix, a resync is queued on the AWT thread, and that resync copies the properties
 * into the layer. When the layer reports an elevationColorMap change, the map is written back to
 * the properties at once. Each direction detaches this listener from the side it writes to, so the
 * write does not echo back as a new change.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.binding.BatchingPropertyListener;
import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.lucy.map.lightspeed.LspStyleRepository;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.RasterLevels;

import java.beans.PropertyChangeEvent;
import java.util.Map;

final class ColorMapSynchronizer extends BatchingPropertyListener {
    private final ALcyProperties properties;
    private final LspStyleRepository layer;
    private final String prefix;

    ColorMapSynchronizer(
            LspStyleRepository aLayer,
            ALcyProperties aProperties,
            String aPrefix) {
        // The predicate accepts names that start with the prefix or are exactly elevationColorMap,
        // which are the only names dispatch reacts to.
        super(false, s -> s.startsWith(aPrefix) || "elevationColorMap".equals(s));

        properties = aProperties;
        layer = aLayer;
        prefix = aPrefix;

        // make sure the layer is consistent with the properties
        resync();
    }

    /**
     * The owning style calls this right after construction; property changes reach dispatch only
     * once it has run.
     */
    public void install() {
        layer.addPropertyChangeListener(this);
        properties.addPropertyChangeListener(this);
    }

    @Override
    protected void dispatch(PropertyChangeEvent aEvent, Map<String, Object> aChanges) {
        Object source = aEvent.getSource();
        if (source == properties) {
            // Changes arrive in batches, so one queued resync covers every prefixed key in the
            // batch; the copy into the layer happens later on the AWT thread, not inside this
            // callback.
            if (aChanges.keySet().stream().anyMatch(s -> s.startsWith(prefix))) {
                // schedule a resync of the layer
                TLcdAWTUtil.invokeLater(new ColorMapResyncTask(this));
            }
        } else if (source == layer) {
            // A color map change on the layer is written back to the properties immediately,
            // without queuing.
            if (aChanges.containsKey("elevationColorMap")) {
                onPropertiesChanged();
            }
        }
    }

    /**
     * Detaches from the layer while writing, so the layer's own elevationColorMap event does not
     * trigger onPropertiesChanged and copy the same values back. The finally block re-adds the
     * listener even if saving throws.
     */
    final void resync() {
        layer.removePropertyChangeListener(this);
        try {
            saveToLayer();
        } finally {
            layer.addPropertyChangeListener(this);
        }
    }

    /**
     * Save the properties to the layer.
     */
    private void saveToLayer() {
        // copy of the layer's color map, filled from the properties
        RasterLevels colorMap = ColorMapCodec.copyColorMap(layer.getElevationColorMap());
        ColorMapCodec.readColorMap(colorMap, prefix, properties);
        layer.setElevationColorMap(colorMap);
    }

    /**
     * Save the layer to the properties.
     */
    private void onPropertiesChanged() {
        // Detaches from the properties during the write, so the prefixed keys it sets do not queue
        // a resync back into the layer. The finally block restores the listener if the write
        // fails.
        properties.removePropertyChangeListener(this);
        try {
            loadFromProperties();
        } finally {
            properties.addPropertyChangeListener(this);
        }
    }

    /**
     * Save the layer's color map to the properties.
     */
    private void loadFromProperties() {
        ColorMapCodec.writeColorMap(layer.getElevationColorMap(), prefix, properties);
    }
}
