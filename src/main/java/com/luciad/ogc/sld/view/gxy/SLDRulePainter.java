/*
 * Combines the symbolizer painters of one rule into a single painter and editor. Painter calls go
 * to painters(), the delegates that are ILcdGXYPainter, in rule order. setObject hands the object
 * to each delegate, paint draws them one after another, and bounds are unioned. Touch, anchor,
 * snap and cursor queries return the first answer a delegate gives. Edit calls use the delegates
 * that are ILcdGXYEditor, and labelPainters exposes the ILcdGXYLabelPainter ones. Delegates keep
 * their own object, so setObject must come before any painting or query.
 */
package com.luciad.ogc.sld.view.gxy;

import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Paints an object with the painters of the symbolizers of one rule, in their order; edits go to
 * the first symbolizer painter that is an editor and edits.
 */
class SLDRulePainter implements ILcdGXYPainter, ILcdGXYEditor {

  private final TLcdSLDRule fRule;
  /**
   * A private copy of the given list, so later changes to the caller's list do not reach this
   * painter; it is not final because clone replaces it.
   */
  private List<ALcdSLDSymbolizerPainter> fSymbolizerPainters;
  /**
   * A clone gets a new support, so listeners added to one painter are not registered on the other.
   */
  private transient PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private Object fObject;

  SLDRulePainter(TLcdSLDRule aRule, List<ALcdSLDSymbolizerPainter> aSymbolizerPainters) {
    fRule = aRule;
    fSymbolizerPainters = new ArrayList<>(aSymbolizerPainters);
  }

  TLcdSLDRule getRule() {
    return fRule;
  }

  /**
   * Rebuilt on every call by filtering on ILcdGXYPainter, keeping the rule's symbolizer order.
   */
  private List<ILcdGXYPainter> painters() {
    List<ILcdGXYPainter> result = new ArrayList<>();
    for (ALcdSLDSymbolizerPainter painter : fSymbolizerPainters) {
      if (painter instanceof ILcdGXYPainter) {
        result.add((ILcdGXYPainter) painter);
      }
    }
    return result;
  }

  /**
   * The painters of the rule's text symbolizers, which paint the rule's labels.
   */
  List<ILcdGXYLabelPainter> labelPainters() {
    List<ILcdGXYLabelPainter> result = new ArrayList<>();
    for (ALcdSLDSymbolizerPainter painter : fSymbolizerPainters) {
      if (painter instanceof ILcdGXYLabelPainter) {
        result.add((ILcdGXYLabelPainter) painter);
      }
    }
    return result;
  }

  @Override
  public void setObject(Object aObject) {
    fObject = aObject;
    // Each delegate stores the object itself; fObject here only serves getObject.
    for (ILcdGXYPainter painter : painters()) {
      painter.setObject(aObject);
    }
  }

  @Override
  public Object getObject() {
    return fObject;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    for (ILcdGXYPainter painter : painters()) {
      // Painted in rule order, so a later symbolizer draws over an earlier one.
      painter.paint(aGraphics, aMode, aGXYContext);
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // Stays null until a delegate yields bounds; delegates that throw are skipped. Example:
    // (0,0,10,10) and (5,5,10,10) give (0,0,15,15).
    TLcdXYBounds union = null;
    for (ILcdGXYPainter painter : painters()) {
      TLcdXYBounds bounds = new TLcdXYBounds();
      try {
        painter.boundsSFCT(aGraphics, aMode, aGXYContext, bounds);
      } catch (TLcdNoBoundsException e) {
        continue;
      }
      if (union == null) {
        union = bounds;
      } else {
        union.setTo2DUnion(bounds);
      }
    }
    if (union == null) {
      // Thrown only when no delegate had bounds, which includes a rule without painters.
      throw new TLcdNoBoundsException("No symbolizer of the rule has bounds for the object");
    }
    // The union is copied into the caller's bounds through location, width and height.
    aBoundsSFCT.move2D(union.getLocation().getX(), union.getLocation().getY());
    aBoundsSFCT.setWidth(union.getWidth());
    aBoundsSFCT.setHeight(union.getHeight());
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    for (ILcdGXYPainter painter : painters()) {
      // The first touched delegate ends the search, so the rest are not asked.
      if (painter.isTouched(aGraphics, aMode, aGXYContext)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    for (ILcdGXYPainter painter : painters()) {
      try {
        // The first delegate that yields an anchor point decides it.
        painter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
        return;
      } catch (TLcdNoBoundsException e) {
        // Try the next symbolizer.
      }
    }
    throw new TLcdNoBoundsException("No symbolizer of the rule has an anchor point for the object");
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    for (ILcdGXYPainter painter : painters()) {
      if (painter.supportSnap(aGraphics, aGXYContext)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    for (ILcdGXYPainter painter : painters()) {
      // The first non-null snap target wins.
      Object target = painter.snapTarget(aGraphics, aGXYContext);
      if (target != null) {
        return target;
      }
    }
    return null;
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    for (ILcdGXYPainter painter : painters()) {
      Cursor cursor = painter.getCursor(aGraphics, aMode, aGXYContext);
      if (cursor != null) {
        return cursor;
      }
    }
    return null;
  }

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    for (ALcdSLDSymbolizerPainter painter : fSymbolizerPainters) {
      // Stops at the first editor that reports a change; later editors are not tried.
      if (painter instanceof ILcdGXYEditor && ((ILcdGXYEditor) painter).edit(aGraphics, aMode, aGXYContext)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    for (ALcdSLDSymbolizerPainter painter : fSymbolizerPainters) {
      if (painter instanceof ILcdGXYEditor && ((ILcdGXYEditor) painter).acceptSnapTarget(aGraphics, aGXYContext)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int getCreationClickCount() {
    // The first editor decides the count whatever its value; without an editor it is 0.
    for (ALcdSLDSymbolizerPainter painter : fSymbolizerPainters) {
      if (painter instanceof ILcdGXYEditor) {
        return ((ILcdGXYEditor) painter).getCreationClickCount();
      }
    }
    return 0;
  }

  @Override
  public String getDisplayName() {
    List<ILcdGXYPainter> painters = painters();
    // The first painter's name, or "SLD rule" when the rule has none.
    return painters.isEmpty() ? "SLD rule" : painters.get(0).getDisplayName();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  @Override
  public Object clone() {
    try {
      SLDRulePainter clone = (SLDRulePainter) super.clone();
      clone.fPropertyChangeSupport = new PropertyChangeSupport(clone);
      // A new list, so the clone's delegates are not the original's.
      clone.fSymbolizerPainters = new ArrayList<>();
      for (ALcdSLDSymbolizerPainter painter : fSymbolizerPainters) {
        // Painter delegates are cloned, so setObject on the clone leaves the original's delegates
        // alone; other delegates are shared.
        clone.fSymbolizerPainters.add(painter instanceof ILcdGXYPainter ? (ALcdSLDSymbolizerPainter) ((ILcdGXYPainter) painter).clone() : painter);
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
