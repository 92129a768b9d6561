/*
 * Wraps the superclass edit so that one edit call becomes one undoable unit. editWithUndo creates
 * currentEdit from h.LI and then runs super.edit. While that runs, each renderer passed to a(...)
 * that implements q gets currentEdit.blu() added as an undoable listener, and it is removed again
 * afterwards. When super.edit returns, the collected edit is finished and either fired through
 * undoSupport or discarded. The handler also paints an outline around its bounds and turns off
 * snapping.
 */
package com.luciad.lucy.addons.drawing.format;

import java.awt.Cursor;
import java.awt.Graphics;

import com.luciad.gui.F;
import com.luciad.gui.p;
import com.luciad.gui.q;
import com.luciad.internal.lucy.addons.drawing.painters.i;
import com.luciad.internal.lucy.undo.h;
import com.luciad.internal.samples.common.Y;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.c.aO;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;

class UndoableEditHandler extends aO implements q {

  /**
   * Reused by paintBoundsOutline as the target that boundsSFCT fills.
   */
  private TLcdXYBounds boundsRect = new TLcdXYBounds();

  //Support for undoable events
  private final com.luciad.gui.aL undoSupport = new com.luciad.gui.aL(this);

  //Collects the undoable edits posted by the renderers during the current edit.
  private F currentEdit;

  /**
   * Copies clones of Vg() and gpU() when they are set, plus the value of gpT(). The edited object
   * itself is shared, not cloned, and listeners on undoSupport are not copied.
   */
  public UndoableEditHandler(UndoableEditHandler aOther) {
    if (aOther.Vg() != null) {
      b((J) aOther.Vg().clone());
    }
    if (aOther.gpU() != null) {
      e((s) aOther.gpU().clone());
    }
    uQ(aOther.gpT());
    setObject(aOther.getObject());
  }

  @Override
  public void addUndoableListener(p aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  @Override
  public void removeUndoableListener(p aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  public UndoableEditHandler() {
    super();
  }

  @Override
  public Object clone() {
    return new UndoableEditHandler(this);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    // With the 0x80 bit set nothing is painted.
    if ((aMode & 0x80) == 0) {
      paintBoundsOutline(aGraphics, aMode, aContext);
    }
  }

  private void paintBoundsOutline(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    boolean paintBoundsOutline = (aMode & 2) != 0;
    // Bit 2 is cleared before the superclass paints. The outline is drawn here instead, only when
    // bit 2 was set and 0x40 is not.
    aMode &= ~2;
    super.paint(aGraphics, aMode, aContext);

    if (paintBoundsOutline && ((aMode & 0x40) == 0)) {
      try {
        boundsSFCT(aGraphics, aMode, aContext, boundsRect);

        L gxyPen = aContext.getGXYPen();
        // Bounds are truncated to ints, and the corners go to gxyPen.a in the order (x, y), (x +
        // width, y), (x + width, y + height), (x, y + height). A TLcdNoBoundsException skips the
        // outline.
        int x = (int) boundsRect.getLocation().getX();
        int y = (int) boundsRect.getLocation().getY();
        int width = (int) boundsRect.getWidth();
        int height = (int) boundsRect.getHeight();
        gxyPen.a(x, y, aGraphics);
        gxyPen.a(x + width, y, aGraphics);
        gxyPen.a(x + width, y + height, aGraphics);
        gxyPen.a(x, y + height, aGraphics);
      } catch (com.luciad.util.TLcdNoBoundsException e) {
      }
    }
  }

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    boolean edited;
    // With the 0x80 bit nothing is edited, and i.a is not called.
    if ((aMode & 0x80) != 0) {
      edited = false;
    } else {
      edited = editWithUndo(aGraphics, aMode, aContext);
      i.a(aMode, aContext, edited);
    }
    return edited;
  }

  private boolean editWithUndo(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    M object = (M) getObject();
    // currentEdit is non-null only while this method runs, which a(...) relies on when it attaches
    // and detaches currentEdit.blu().
    currentEdit = h.LI(h.IgX.format(new Object[]{object}));

    boolean result = super.edit(aGraphics, aMode, aContext);

    currentEdit.finish();

    // Only an edit whose canUndo is true reaches the listeners on undoSupport; otherwise die is
    // called on it.
    if (currentEdit.canUndo()) {
      undoSupport.fireUndoableHappened(currentEdit);
    } else {
      currentEdit.die();
    }
    currentEdit = null;
    return result;
  }

  @Override
  protected boolean a(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcdGXYEditor aRenderer, ILcdShapeList aShape, int aTag) {
    attachUndoListener(aRenderer);
    // The finally block removes the listener even when the superclass call throws.
    try {
      return super.a(aGraphics, aMode, aContext, aRenderer, aShape, aTag);
    } finally {
      detachUndoListener(aRenderer);
    }
  }

  private void attachUndoListener(ILcdGXYEditor aRenderer) {
    if (aRenderer instanceof q) {
      q undoable = (q) aRenderer;
      undoable.addUndoableListener(currentEdit.blu());
    }
  }

  private void detachUndoListener(ILcdGXYEditor aRenderer) {
    if (aRenderer instanceof q) {
      q undoable = (q) aRenderer;
      undoable.removeUndoableListener(currentEdit.blu());
    }
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    if (isTouched(aGraphics, aMode, aContext)) {
      return Y.getMoveCursor();
    } else {
      return null;
    }
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aContext) {
    // Snapping is turned off for this handler.
    return false;
  }

}
