package com.luciad.view.gxy.interaction;

import com.luciad.internal.view.gxy.select.SnapResult;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * The LabelContext class provides all the necessary components for painting a label.
 * This includes the layer, the object and the object label.
 */
public class LabelContext {

    private ILcdGXYLayer layer;
    private Object object;
    private Object label;

    /**
     * Creates a new label context.
     *
     * @param layer  The layer of the label to interact with
     * @param object The object of the label to interact with
     * @param label  The label itself to interact with.
     */
    public LabelContext(ILcdGXYLayer layer, Object object, Object label) {
        this.layer = layer;
        this.object = object;
        this.label = label;
    }

    /**
     * Creates a label context from the first entries of a {@link SnapResult}.
     *
     * @param snapResult The resulting label under the cursor.
     */
    LabelContext(SnapResult snapResult) {
        // Each part comes from index 0 of its own list, and an empty list gives null for that
        // part. The three values can therefore be null independently. A first layer that is not a
        // GXYLayer throws ClassCastException.
        this(snapResult.getLayers().size() > 0 ? snapResult.getLayers().get(0) : null,
             snapResult.getElements().size() > 0 ? snapResult.getElements().get(0) : null,
             snapResult.getSnapTargets().size() > 0 ? snapResult.getSnapTargets().get(0) : null);
    }

    /**
     * Returns the layer of the interactive label.
     */
    public ILcdGXYLayer getGXYLayer() {
        // This is null when the context was built from a SnapResult without layers.
        return layer;
    }

    /**
     * Returns the object of the interactive label.
     */
    public Object getObject() {
        return object;
    }

    /**
     * Returns the interactive label itself.
     */
    public Object getLabel() {
        return label;
    }
}
