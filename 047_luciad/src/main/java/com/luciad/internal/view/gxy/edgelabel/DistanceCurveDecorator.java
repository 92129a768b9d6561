/*
 * Paints a model element through a primary painter, and first through a secondary painter when the
 * style enables the equal-distance curve and one exists. Bounds, hit testing, anchor point,
 * snapping and cursor queries go to the primary painter alone. When any of the bits 0x40, 0x80 or
 * 0x100 is set in the paint mask, a RulerPolyline element is cloned and edited by the layer's
 * editor. The edited copy is then painted through the primary painter with those bits cleared, and
 * its labels are drawn by a LabelPainter.
 */
package com.luciad.internal.view.gxy.edgelabel;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;

class DistanceCurveDecorator extends AbstractGXYPainter implements Cloneable {

  private static Logger sLogger = LoggerFactory.getLogger(DistanceCurveDecorator.class.getName());

  /**
   * Queried on every setObject and paint call, so a change to its equal-distance flag takes effect
   * at the next call.
   */
  private AbstractMeasurementTool style;
  private ILcdGXYPainter primary;
  // this is only visible when style returns true on its isDrawEqualDistanceCurve() method.
  private ILcdGXYPainter secondary;

  public DistanceCurveDecorator(AbstractMeasurementTool style, ILcdGXYPainter primary, ILcdGXYPainter secondary) {
    this.style = style;
    this.primary = primary;
    this.secondary = secondary;
  }

  public ILcdGXYPainter getPrimary() {
    return primary;
  }

  /**
   * Both painters are cloned so the copy can hold a different object without disturbing this
   * decorator's painters, while the style stays shared by reference. Any exception from cloning is
   * rethrown unchecked through sneakyThrow.
   */
  public Object clone() {
    try {
      DistanceCurveDecorator result = (DistanceCurveDecorator) super.clone();
      result.primary = (ILcdGXYPainter) primary.clone();
      if (secondary != null) {
        result.secondary = (ILcdGXYPainter) secondary.clone();
      }
      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public void setObject(Object modelElement) {
    primary.setObject(modelElement);
    if (style.isDrawEqualDistanceCurve() && secondary != null) {
      secondary.setObject(modelElement);
    }
  }

  public Object getObject() {
    return primary.getObject();
  }

  public void anchorPointSFCT(Graphics g, int sfcType, ILcdGXYContext context, Point resultAnchorPoint) throws TLcdNoBoundsException {
    primary.anchorPointSFCT(g, sfcType, context, resultAnchorPoint);
  }

  /**
   * Keeps only bits 0x40, 0x80 and 0x100 and drops every other bit, e.g. 0x1C2 becomes 0x1C0; the
   * result is the mask handed to the editor.
   */
  private int keepEditFlags(int nmask) {
    int mask = 0;
    if ((nmask & 0x100) != 0) {
      mask |= 0x100;
    }
    if ((nmask & 0x80) != 0) {
      mask |= 0x80;
    }
    if ((nmask & 0x40) != 0) {
      mask |= 0x40;
    }
    return mask;
  }

  private int passThrough(int nmask) {
    return nmask;
  }

  public void paint(Graphics g, int nmask, ILcdGXYContext context) {
    // Painted before the primary painter so the primary output lands on top of the curve.
    if (style.isDrawEqualDistanceCurve() && secondary != null) {
      secondary.paint(g, nmask, context);
    }
    // check whether this object is about to be edited
    if ((nmask & 0x40) != 0 ||
        (nmask & 0x80) != 0 ||
        (nmask & 0x100) != 0) {
      // maybe it is a model element with measurements. We will handle all model elements of type RulerPolyline here.
      final Object element = getObject();
      if (element instanceof RulerPolyline) {
        // create copy of the element so that we can inject it
        final RulerPolyline elt = (RulerPolyline) element;
        final RulerPolyline modelElement = (RulerPolyline) elt.clone();
        // The editor runs on the copy with only the edit bits, so the edit shows without touching
        // the element the primary painter holds.
        context.getGXYLayer().getGXYEditor(modelElement).edit(g, keepEditFlags(nmask), context);
        primary.setObject(modelElement);
        // With the three edit bits cleared, the primary painter draws the edited copy as a plain
        // shape, and is then pointed back at the original element for later queries.
        int localNmask = nmask;
        localNmask &= ~0x40;
        localNmask &= ~0x80;
        localNmask &= ~0x100;
        primary.paint(g, localNmask, context);
        primary.setObject(element);

        // now render labels
        if (context.getGXYLayer().isLabeledSupported() && context.getGXYLayer().isLabeled()) {
          // Labels get the same mask as the primary paint, edit bits already cleared, and are laid
          // out from the edited copy.
          int labelNmask = passThrough(localNmask);
          LabelPainter painter = new LabelPainter(this, labelNmask);
          painter.visitLabels(g, context, modelElement);

        }
      } else {
        // we do not know this object.
        sLogger.warn("paint: Unknown object[" + element + "]");
      }
    } else {
      // normal paint
      primary.paint(g, nmask, context);
    }
  }

  public boolean isTouched(Graphics g, int nmask, ILcdGXYContext context) {
    return primary.isTouched(g, nmask, context);
  }

  public void boundsSFCT(Graphics g, int nmask, ILcdGXYContext context, ILcd2DEditableBounds result) throws TLcdNoBoundsException {
    primary.boundsSFCT(g, nmask, context, result);
  }

  public boolean supportSnap(Graphics g, ILcdGXYContext context) {
    return primary.supportSnap(g, context);
  }

  public Object snapTarget(Graphics g, ILcdGXYContext context) {
    return primary.snapTarget(g, context);
  }

  public Cursor getCursor(Graphics g, int nmask, ILcdGXYContext context) {
    return primary.getCursor(g, nmask, context);
  }

  // rethrows any throwable without having to declare it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
