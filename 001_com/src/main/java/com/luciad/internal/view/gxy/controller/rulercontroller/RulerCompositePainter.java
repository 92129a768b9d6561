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
 * Painter for ruler polylines. It delegates to a polyline painter, optionally paints an
 * equal-distance curve first, and in editing modes paints an edited copy of the polyline
 * together with its labels.
 *
 * @see RulerSupport
 */
class RulerCompositePainter
    extends
      ALcdGXYPainter
    implements
      Cloneable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(RulerCompositePainter.class.getName());

  private ILcdGXYPainter polylinePainter;
  private ILcdGXYPainter equalDistanceCurvePainter;

  private RulerSupport rulerSupport;

  /**
   * Creates a new RulerCompositePainter.
   * @param aRulerSupport the ruler support in which this painter is used
   * @param aPolylinePainter a painter that will paint the polyline
   * @param aEqualDistanceCurvePainter a painter that will paint the equal-distance curve, can be <code>null</code>
   */
  public RulerCompositePainter(RulerSupport aRulerSupport, ILcdGXYPainter aPolylinePainter, ILcdGXYPainter aEqualDistanceCurvePainter) {
    rulerSupport = aRulerSupport;

    polylinePainter = aPolylinePainter;
    equalDistanceCurvePainter = aEqualDistanceCurvePainter;
  }

  /**
   * Returns the painter for the polyline.
   * @return the painter for the polyline
   */
  public ILcdGXYPainter getPolylinePainter() {
    return polylinePainter;
  }

  // Implementation of ILcdGXYPainter.

  @Override
  public Object clone() {
    try {
      RulerCompositePainter clone = (RulerCompositePainter) super.clone();
      // Deep-copies the delegate painters so a clone can hold a different object without changing
      // this painter's state.
      clone.polylinePainter = (ILcdGXYPainter) polylinePainter.clone();
      // The equal-distance curve painter is optional and may be null.
      if (equalDistanceCurvePainter != null) {
        clone.equalDistanceCurvePainter = (ILcdGXYPainter) equalDistanceCurvePainter.clone();
      }
      return clone;
    }
    catch (Throwable e) {
      // Rethrows the unchecked CloneNotSupportedException or any other failure without wrapping
      // it.
      throw sneakyThrow(e);
    }
  }

  @Override
  public void setObject(Object aObject) {
    polylinePainter.setObject(aObject);
    // The curve painter gets the object only while curves are enabled; paint checks the same
    // condition, so a stale object on it is never painted.
    if (rulerSupport.isDrawEqualDistanceCurve() && equalDistanceCurvePainter != null) {
      equalDistanceCurvePainter.setObject(aObject);
    }
  }

  @Override
  public Object getObject() {
    // The polyline painter is the single source of the current object; the curve painter may hold
    // an older one.
    return polylinePainter.getObject();
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    polylinePainter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  /**
   * Returns a new editor mode that is composed of only the editing flags
   * (0x100, 0x80 and 0x40) of the given painter mode.
   * @param aPainterMode a combination of bit flags describing the painter mode
   * @return a filtered editor mode or 0, if no flags could be passed on.
   */
  private int filterEditorMode(int aPainterMode) {
    // Example: mode 0x1C1 keeps 0x100, 0x80 and 0x40 and drops 0x1, giving 0x1C0.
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

  /**
   * Returns the label painter mode to use for the given painter mode.
   * @param aPainterMode a combination of bit flags describing the painter mode
   * @return the label painter mode, currently the given mode itself
   */
  private int getLabelPainterMode(int aPainterMode) {
    return aPainterMode;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, final ILcdGXYContext aGXYContext) {
    // Check if the equal-distance curves need to be painted
    if (rulerSupport.isDrawEqualDistanceCurve() && equalDistanceCurvePainter != null) {
      // Painted first so the polyline and its labels are drawn on top of the curve.
      equalDistanceCurvePainter.paint(aGraphics, aMode, aGXYContext);
    }
    // Check if we are in edit state or not.
    if ((aMode & 0x100) != 0 ||
        (aMode & 0x80) != 0 ||
        (aMode & 0x40) != 0) {

      // Taken before the polyline painter's object is switched to the copy, so it can be put back
      // afterwards.
      Object object = getObject();
      //Works only with RulerPolylines
      if (object instanceof RulerPolyline) {
        RulerPolyline polyline = (RulerPolyline) object;
        // Work on a copy of the polyline, so the original object is not affected.
        RulerPolyline polyline_clone = (RulerPolyline) polyline.clone();
        // Get the editor for the copy of the polyline and use it to paint the features we need.
        ILcdGXYEditor editor = aGXYContext.getGXYLayer().getGXYEditor(polyline_clone);
        // Only the editing flags reach the editor; it draws the edit features on the copy.
        editor.edit(aGraphics, filterEditorMode(aMode), aGXYContext);

        // Paint the polyline itself.
        polylinePainter.setObject(polyline_clone);
        // Remove the editing flags and pass on the others to the default painter.
        int mode = aMode & ~0x100 & ~0x80 & ~0x40;
        // Editing flags are stripped so the plain polyline painter draws the copy as a normal
        // shape.
        polylinePainter.paint(aGraphics, mode, aGXYContext);
        // Reset the original polyline object on the painter.
        polylinePainter.setObject(object);

        // Paint the label of the clone
        if (aGXYContext.getGXYLayer().isLabeledSupported() && aGXYContext.getGXYLayer().isLabeled()) {
          // Uses the stripped mode, so labels are painted without the editing flags.
          final int label_painter_mode = getLabelPainterMode(mode);
          new TLinLabelPainter2Util.LabelsPainterIterator() {
            @Override
            public boolean next(
                TLinHandyLabelPainter aLabelPainter,
                int aLabelIndex,
                int aSubLabelIndex,
                ALcdLabelLocations aLabelLocations,
                Graphics aGraphics,
                ILcdGXYContext aGXYContext,
                Object aObject,
                boolean aWasLabelLocationPresent
            ) {
              // Paint the label (under all circumstances), whether the label location was present or not.
              aLabelPainter.paintLabel(aGraphics, label_painter_mode, aGXYContext);
              // Return true, so the next label will be considered too.
              return true;
            }
          }.iterate(aGraphics, aGXYContext, polyline_clone);
        }
      } else {
        // Unknown type! Notify...
        sLogger.warn("paint: Unknown object[" + object + "]");
      }
    } else {
      // Outside editing modes the original object is painted directly, with no copy.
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

  /**
   * Rethrows the given throwable unchanged, without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrown) throws T {
    // The cast is unchecked and erased at runtime, so any throwable, checked or not, leaves
    // unwrapped; the declared return type only lets callers write "throw sneakyThrow(e)".
    throw (T) aThrown;
  }

}
