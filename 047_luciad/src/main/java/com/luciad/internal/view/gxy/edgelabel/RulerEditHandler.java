/*
 * Handles interactive editing on the tool's ruler layer and creates a fresh RulerPolyline when
 * asked. While an edit with mask mode 0 runs, it raises the tool's inhibitClicks flag. On commit
 * it sets the edited ruler as the tool's measurement before the superclass commit, switches the
 * controller, clears the flag and queues an EditRefreshTask on the paint thread.
 */
package com.luciad.internal.view.gxy.edgelabel;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.view.graphics.A;
import com.luciad.view.graphics.F;
import com.luciad.view.gxy.interaction.z;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

class RulerEditHandler extends z {
    final AbstractMeasurementTool tool;

    RulerEditHandler(AbstractMeasurementTool tool) {
        this.tool = tool;
    }

    public A getGXYLayer(Graphics g, MouseEvent me, F snapSet, com.luciad.view.gxy.o lc) {
        return this.tool.rulerLayer;
    }

    public Object create(int maskMode, Graphics g, MouseEvent me, F snapSet, com.luciad.view.gxy.o lc) {
        return new RulerPolyline(this.tool);
    }

    public Object edit(Object object, int maskMode, Graphics g, MouseEvent me, F snapSet, com.luciad.view.gxy.o lc) {
        if (maskMode == 0) {
            // Only mode 0 raises the flag, but commit clears it whatever mode was used, so it
            // stays up until the next commit.
            this.tool.inhibitClicks = true;
        }
        return super.edit(object, maskMode, g, me, snapSet, lc);
    }

    public void commit(Object object, int maskMode, Graphics g, MouseEvent me, F snapSet, com.luciad.view.gxy.o lc) {
        this.tool.setMeasurement((RulerPolyline) object);
        super.commit(object, maskMode, g, me, snapSet, lc);
        this.tool.switchController(false);
        this.tool.inhibitClicks = false;
        TLinThreadInvocationUtil.invokeLaterInPaintThread(this.tool.gxyView, new EditRefreshTask(this));
    }
}
