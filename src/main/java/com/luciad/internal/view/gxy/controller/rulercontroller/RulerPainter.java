package com.luciad.internal.view.gxy.controller.rulercontroller;

import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;

/**
 * This painter is responsible for drawing the ruler and, when the ruler is selected, its handles through the layer's editor.
 * If the ruler is not selected, the drawing is delegated to the painter provided.
 */
class RulerPainter extends ALcdGXYPainter implements Cloneable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(RulerPainter.class.getName());
  /**
   * The polyline painter holds the painted object and answers all hit, bounds, snap and cursor
   * queries.
   */
  private ILcdGXYPainter polylinePainter;
  /**
   * This may be null. It is cloned and painted only when present.
   */
  private ILcdGXYPainter equalDistanceCurvePainter;
  private RulerSupport rulerSupport;

  /**
   * Creates a new ruler painter with the given painters for the polyline segments and the Equal
   * Distance Curves.
   *
   * @param aRulerSupport    A shared state object.
   * @param aPolylinePainter a base painter for the whole drawing.
   * @param aEqualDistanceCurvePainter a painter for the equal distance curves, may be null.
   */
  public RulerPainter(RulerSupport aRulerSupport, ILcdGXYPainter aPolylinePainter, ILcdGXYPainter aEqualDistanceCurvePainter) {
    rulerSupport = aRulerSupport;
    polylinePainter = aPolylinePainter;
    equalDistanceCurvePainter = aEqualDistanceCurvePainter;
  }

  public ILcdGXYPainter getPolylinePainter() {
    return polylinePainter;
  }

  @Override
  public Object clone() {
    RulerPainter clone = (RulerPainter) super.clone();
    clone.polylinePainter = (ILcdGXYPainter) polylinePainter.clone();
    if (equalDistanceCurvePainter != null) {
      clone.equalDistanceCurvePainter = (ILcdGXYPainter) equalDistanceCurvePainter.clone();
    }
    return clone;
  }

  @Override
  public void setObject(Object aObject) {
    polylinePainter.setObject(aObject);
    // The curve painter receives the object only while the flag is set. If the flag is turned on
    // later, paint uses whatever object it last received.
    if (rulerSupport.isDrawEqualDistanceCurve() && equalDistanceCurvePainter != null) {
      equalDistanceCurvePainter.setObject(aObject);
    }
  }

  @Override
  public Object getObject() {
    return polylinePainter.getObject();
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    polylinePainter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  // Keeps only the selected (0x100), lead (0x80) and handle (0x40) bits of the painter mode.
  private int toEditorMode(int aPainterMode) {
    // For example, painter mode 0x1C1 gives editor mode 0x1C0.
    int editor_mode = 0;
    if ((aPainterMode & 0x100) != 0) {
      editor_mode |= 0x100;
    }
    if ((aPainterMode & 0x80) != 0) {
      editor_mode |= 0x80;
    }
    if ((aPainterMode & 0x40) != 0) {
      editor_mode |= 0x40;
    }
    return editor_mode;
  }

  private int toLabelPainterMode(int aPainterMode) {
    // The label painter receives the painter mode unchanged.
    return aPainterMode;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    //Draw the equal distance curve first, if necessary
    if (rulerSupport.isDrawEqualDistanceCurve() && equalDistanceCurvePainter != null) {
      // The curves are painted first, so the ruler and its labels lie on top of them.
      equalDistanceCurvePainter.paint(aGraphics, aMode, aGXYContext);
    }

    // If any of the selected, lead or handle bits is set, the handles are drawn through the
    // layer's editor.
    if ((aMode & 0x40) != 0 || (aMode & 0x100) != 0 || (aMode & 0x80) != 0) {
      // Need to draw handles

      Object object = getObject();

      if (object instanceof AdvancedMapRulerPolyline) {
        AdvancedMapRulerPolyline polyline = (AdvancedMapRulerPolyline) object;

        // The editor, the polyline painter and the labels all work on this clone. The original
        // object is set back on the painter afterwards.
        AdvancedMapRulerPolyline polyline_clone = (AdvancedMapRulerPolyline) polyline.clone();

        ILcdGXYEditor editor = aGXYContext.getGXYLayer().getGXYEditor(polyline_clone);

        editor.edit(aGraphics, toEditorMode(aMode), aGXYContext);

        polylinePainter.setObject(polyline_clone); // temporarily set the cloned object

        // The handle bits are cleared so the polyline itself is painted plainly. For example,
        // 0x1C1 becomes 0x001.
        int mode = aMode & ~0x40 & ~0x100 & ~0x80;
        polylinePainter.paint(aGraphics, mode, aGXYContext);

        polylinePainter.setObject(object);  // restore the original object

        // Labels are painted here only when the layer both supports labels and has them switched
        // on.
        if (aGXYContext.getGXYLayer().isLabeledSupported() && aGXYContext.getGXYLayer().isLabeled()) {
          final int label_painter_mode = toLabelPainterMode(mode);
          new TLinLabelPainter2Util.LabelsPainterIterator() {
            @Override
            public boolean next(TLinHandyLabelPainter aLabelPainter, int aLabelIndex, int aSubLabelIndex, ALcdLabelLocations aLabelLocations,
                                Graphics aGraphics, ILcdGXYContext aGXYContext, Object aObject, boolean aWasLabelLocationPresent) {
              aLabelPainter.paintLabel(aGraphics, label_painter_mode, aGXYContext);
              return true;
            }
          }.iterate(aGraphics, aGXYContext, polyline_clone);
        }
      } else {
        // For any other object type, nothing but the curves is drawn in these modes.
        sLogger.warn("paint: Unknown object[" + object + "]");
      }
    } else {
      // No need to draw handles - draw everything normally.
      polylinePainter.paint(aGraphics, aMode, aGXYContext);
    }
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return polylinePainter.isTouched(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    polylinePainter.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return polylinePainter.supportSnap(aGraphics, aGXYContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return polylinePainter.snapTarget(aGraphics, aGXYContext);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return polylinePainter.getCursor(aGraphics, aMode, aGXYContext);
  }
}
