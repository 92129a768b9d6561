/*
 * Styles cloud objects with one of two arrow styles. Both use the settings' text color and line
 * width, and they differ only in the angle given to the appearance builder: 0 for the north style
 * and 180 for the south style. Each style pass sorts objects by the class of their
 * cloudAreaProperty value and submits each group once. The shared ArrowTargetProvider turns every
 * object into its focus shape.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.H;
import com.luciad.view.lightspeed.k.u;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.Set;

final class BufrArrowPairStyler
extends com.luciad.view.lightspeed.style.styler.ALspStyler {
    /**
     * Built from angle 0 and applied to objects whose cloudAreaProperty value is an H.
     */
    private com.luciad.view.lightspeed.k.e northStyle;
    /**
     * Built from angle 180 and applied to every other object that has a cloudAreaProperty value.
     */
    private com.luciad.view.lightspeed.k.e southStyle;

    /**
     * A null styleSettings throws NullPointerException with the given message. Color and width are
     * read only here, so both styles are fixed once the constructor returns.
     */
    public BufrArrowPairStyler(com.luciad.format.bufr.style.BufrStyle styleSettings) {
        Objects.requireNonNull(styleSettings, "Style settings required");
        Color color = styleSettings.getTextColor();
        double width = styleSettings.getLineWidth();
        this.northStyle = BufrArrowPairStyler.createArrowStyle(BufrArrowPairStyler.createArrowAppearance(0, color, width));
        this.southStyle = BufrArrowPairStyler.createArrowStyle(BufrArrowPairStyler.createArrowAppearance(180, color, width));
    }

    /**
     * The same appearance is passed to both h and i of the builder, with 90.0 set between the two
     * calls.
     */
    private static com.luciad.view.lightspeed.k.e createArrowStyle(com.luciad.view.lightspeed.k.a.a appearance) {
        return u.gCm().h(appearance).ru(90.0).i(appearance).gCp();
    }

    /**
     * Only the angle varies between the two arrows; 14.0, 8.0 and 180.0 are the same for both.
     */
    private static com.luciad.view.lightspeed.k.a.a createArrowAppearance(int angle, Color color, double width) {
        return com.luciad.view.lightspeed.k.a.a.gEG().rS(14.0).rU(8.0).rQ(angle).rR(180.0).dr(color).rW(width).gEM();
    }

    /**
     * Static and shared by every instance; ArrowTargetProvider has no fields, so sharing it
     * carries no per-styler state.
     */
    private static final com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider geometryProvider = new ArrowTargetProvider();

    @Override
    public void style(Collection<?> collection, com.luciad.view.lightspeed.style.styler.ALspStyleCollector collector, com.luciad.view.lightspeed.TLspContext context) {
        com.luciad.model.e modelDescriptor = (com.luciad.model.e)context.getModel().getModelDescriptor();
        Set modelElementTypes = modelDescriptor.getModelElementTypes();
        // Nothing is submitted unless the model's element types include cloudType.
        if (modelElementTypes.contains(com.luciad.format.bufr.style.SigwxDataModel.cloudType)) {
            ArrayList<Object> northObjects = new ArrayList<Object>();
            ArrayList<Object> southObjects = new ArrayList<Object>();
            for (Object object : collection) {
                // Throws ClassCastException if the collection holds anything that is not an
                // ILcdDataObject.
                ILcdDataObject dataObject = (ILcdDataObject)object;
                if (!dataObject.hasValue(com.luciad.format.bufr.style.SigwxDataModel.cloudAreaProperty)) continue;
                Object shape = dataObject.getValue(com.luciad.format.bufr.style.SigwxDataModel.cloudAreaProperty);
                // H values form the north group; any other value of cloudAreaProperty goes south, and objects
                // without cloudAreaProperty are dropped.
                if (shape instanceof H) {
                    northObjects.add(object);
                    continue;
                }
                southObjects.add(object);
            }
            // Both groups are submitted on every pass, even when empty, north first, each with a
            // single style.
            collector.objects(northObjects).styles(new com.luciad.view.lightspeed.k.e[]{this.northStyle}).geometry(geometryProvider).submit();
            collector.objects(southObjects).styles(new com.luciad.view.lightspeed.k.e[]{this.southStyle}).geometry(geometryProvider).submit();
        }
    }
}
