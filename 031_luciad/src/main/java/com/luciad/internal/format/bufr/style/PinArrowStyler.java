/*
 * Base for label stylers that draw an icon label together with a pin arrow for each data object.
 * Each object is submitted twice. The first submission, under the "text" key, carries the
 * subclass's icon plus the shared fill and pin-arrow styles and uses a fixed placement. The
 * second, under "pin_arrow", is tied to the "text" label and placed by PinArrowAngleProvider,
 * which aims the arrow at the object's property value.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.view.lightspeed.f.a.a.E;
import com.luciad.view.lightspeed.f.a.t;
import com.luciad.view.lightspeed.f.a.u;
import com.luciad.view.lightspeed.k.L;
import com.luciad.view.lightspeed.k.Q;
import com.luciad.view.lightspeed.k.ag;
import com.luciad.view.lightspeed.k.ah;
import com.luciad.view.lightspeed.k.ai;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

abstract class PinArrowStyler
extends com.luciad.view.lightspeed.k.c.f {
    private static final String textStyleKey = "text";
    private static final String pinArrowStyleKey = "pin_arrow";
    private static final double ANGLE_STEP = Math.toRadians(45.0);
    /**
     * Snap targets from 0 to 180 degrees in 45-degree steps; snapAngle picks among them by index.
     */
    private static final double[] SNAP_ANGLES = new double[]{0.0, Math.toRadians(45.0), Math.toRadians(90.0), Math.toRadians(135.0), Math.toRadians(180.0)};
    /**
     * Added by PinArrowLocator after snapping.
     */
    static final double PIN_ARROW_ANGLE_OFFSET = Math.toRadians(135.0);
    /**
     * Static, so every subclass places its text labels with the same fixed algorithm.
     */
    private static final com.luciad.view.lightspeed.f.a.e textStyle = new E(new t(15, new u[]{u.WFj, u.WFf, u.WFh, u.WFd, u.WFk, u.WFg, u.WFi, u.WFe}));
    private final com.luciad.view.lightspeed.f.a.e angleStyle;
    private final L borderStyle;
    private final ag pinArrowStyle;
    private final Q fillStyle;

    public PinArrowStyler(TLcdDataProperty property, Color fillColor, Color borderColor) {
        Objects.requireNonNull(fillColor, "Fill color required");
        Objects.requireNonNull(borderColor, "Border color required");
        this.angleStyle = new PinArrowAngleProvider(property);
        this.borderStyle = L.gCP().aj(com.luciad.internal.format.g.b.g.aY(borderColor)).bo(0.0f).eUw();
        this.pinArrowStyle = ((ah)(Object)ag.gDB().aeG(0).a(ai.WVf).dg(borderColor)).gDF();
        this.fillStyle = Q.gCW().br(1.0f).bs(0.0f).da(borderColor).dc(fillColor).de(com.luciad.internal.format.g.b.l.ueX).wa(true).aeA(2).gDa();
    }

    public void style(Collection<?> collection, com.luciad.view.lightspeed.k.c.b collector, com.luciad.view.lightspeed.TLspContext context) {
        for (Object object : collection) {
            if (!(object instanceof ILcdDataObject)) continue;
            ArrayList styles = new ArrayList();
            // createLabel is called anew for each object on every pass.
            styles.add(L.gCP().aj(this.createLabel((ILcdDataObject)object)).eUw());
            styles.add(this.fillStyle);
            styles.add(this.pinArrowStyle);
            collector.tx(object).tw("text").hF(styles).b(textStyle).submit();
            // Refers to the first submission by the "text" key, so the two keys must stay the
            // same.
            collector.tx(object).tw("pin_arrow").ty("text").b(this.angleStyle).g(new com.luciad.view.lightspeed.k.e[]{this.borderStyle}).submit();
        }
    }

    abstract com.luciad.gui.ILcdIcon createLabel(ILcdDataObject dataObject);

    // Rounds the magnitude of the angle to the nearest multiple of 45 degrees, keeping its sign.
    static double snapAngle(double angle) {
        double magnitude = Math.abs(angle);
        // Example: 100 degrees is 2.22 steps, plus 0.5 floors to 2, giving 90; 170 degrees floors
        // to 4, giving 180. The modulo keeps the index in range; 225 degrees gives 5, which wraps
        // to index 0.
        double snapped = SNAP_ANGLES[(int)(Math.floor(magnitude / ANGLE_STEP + 0.5) % (double)SNAP_ANGLES.length)];
        // Zero counts as positive; -100 degrees returns -90.
        return angle >= 0.0 ? snapped : -snapped;
    }
}
