/*
 * Supplies the shape of one curve supplier at a time, chosen from a fixed list. The list is copied
 * at construction and its first entry becomes current, so an empty list throws
 * IndexOutOfBoundsException. setCurrentCurveSupplier notifies both property change listeners and
 * change listeners, and computeShape asks the current supplier for the shape of the context's
 * model.
 */
package com.luciad.internal.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.addons.drawing.format.CurveShapeSupplier;
import com.luciad.model.ILcdModel;
import com.luciad.shape.GeneralShape;
import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.ModelContext;
import com.luciad.view.lightspeed.editor.AbstractShapeSupplier;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;

/**
 * Composite shape supplier for curves.
 */
public final class CompositeCurveShapeSupplier extends AbstractShapeSupplier<ILcdShape> {

  /**
   * Copy of the constructor's list; getCurveSuppliers exposes it only as a read-only view.
   */
  private final List<CurveShapeSupplier> curveSuppliers = new ArrayList<CurveShapeSupplier>();
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  private CurveShapeSupplier currentCurveSupplier;

  public CompositeCurveShapeSupplier(List<CurveShapeSupplier> curveSuppliers) {
    this.curveSuppliers.addAll(curveSuppliers);
    currentCurveSupplier = this.curveSuppliers.get(0);
  }

  public List<CurveShapeSupplier> getCurveSuppliers() {
    return Collections.unmodifiableList(curveSuppliers);
  }

  public void setCurrentCurveSupplier(CurveShapeSupplier aCurrentCurveSupplier) {
    CurveShapeSupplier oldValue = currentCurveSupplier;
    currentCurveSupplier = aCurrentCurveSupplier;
    // Property listeners get the old and new supplier, and no event fires when they are equal and
    // non-null; the plain ChangeEvent below fires regardless.
    changeSupport.firePropertyChange("currentCurveSupplier", oldValue, currentCurveSupplier);
    fireChangeEvent(new ChangeEvent(this));
  }

  public CurveShapeSupplier getCurrentCurveSupplier() {
    return currentCurveSupplier;
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    changeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    changeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  public ILcdShape computeShape(ModelContext aContext) {
    ILcdModel model = aContext.getModel();
    return currentCurveSupplier.getShape(model);
  }

  /**
   * Casts the computed shape to GeneralShape, so a current supplier that returns any other shape
   * type causes a ClassCastException.
   */
  public GeneralShape computeLShape(ModelContext layer) {
    return (GeneralShape) computeShape(layer);
  }
}
