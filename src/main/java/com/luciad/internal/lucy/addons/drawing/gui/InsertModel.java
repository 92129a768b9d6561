/*
 * Inserts a newly created curve into an existing composite curve while an insertion is pending,
 * instead of creating a separate object. startInsertion stores the target composite, the index and
 * the owning object. create puts the curve in place and joins it to both neighbours. commit then
 * reports the owning object as changed, while cancel takes the curve out again and rejoins the
 * gap. Both commit and cancel clear the stored state through endInsertion, so each startInsertion
 * covers one creation; with nothing pending, create, commit and cancel fall through to the parent
 * behaviour.
 */
package com.luciad.internal.lucy.addons.drawing.gui;

import com.luciad.internal.lucy.addons.drawing.util.CurveConnectionHelper;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Controller model that inserts a new curve of the current curve type into an existing composite
 * curve, at a given index, instead of creating a new object. After {@link #startInsertion}, the
 * next creation inserts the curve (connected to its neighbours) and hands out the object that holds
 * the composite curve; a commit keeps the curve and reports the change of the object, a cancel
 * takes the curve out again. Without an insertion in progress it behaves as its parent model.
 */
class InsertModel extends CurveEditController {

  /**
   * Holds -1 while no insertion is pending; a stored value may lie outside the list, because
   * create clamps it.
   */
  private int fInsertIndex = -1;
  /**
   * Together with fObjectToInsertTo this decides isInserting, which needs both to be non-null.
   */
  private ILcdCompositeCurve fCompositeCurve;
  private Object fObjectToInsertTo;
  /**
   * Set by create and read by cancel to find the curve to take out; it stays null until create
   * succeeds.
   */
  private ILcdCurve fInsertedCurve;

  InsertModel(LonLatShapeType aLonLatShapeType, ILcdGXYLayer aLonLatShapeGXYLayer, CurveConnectionHelper aCurveConnector) {
    super(aLonLatShapeType, aLonLatShapeGXYLayer, aCurveConnector);
  }

  /**
   * Makes the next creation insert a curve in the given composite curve.
   *
   * @param aInsertIndex            the index the new curve gets in the composite curve.
   * @param aCompositeCurveToInsertTo the composite curve.
   * @param aObjectToInsertTo       the domain object that holds the composite curve.
   */
  public void startInsertion(int aInsertIndex, ILcdCompositeCurve aCompositeCurveToInsertTo, Object aObjectToInsertTo) {
    fInsertIndex = aInsertIndex;
    fCompositeCurve = aCompositeCurveToInsertTo;
    fObjectToInsertTo = aObjectToInsertTo;
    // Clearing the previously inserted curve means that a cancel before any create removes nothing
    // from the new target.
    fInsertedCurve = null;
  }

  private boolean isInserting() {
    return fCompositeCurve != null && fObjectToInsertTo != null;
  }

  @Override
  public Object create(int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    if (!isInserting()) {
      return super.create(aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
    }
    // When no curve of the current type can be made, nothing is inserted, null is returned and the
    // insertion stays pending.
    ILcdCurve curve = getBaseCurve();
    if (curve == null) {
      return null;
    }
    List<ILcdCurve> curves = fCompositeCurve.getCurves();
    // Clamps the stored index into the range 0 to size: with 3 curves an index of 7 becomes 3,
    // which appends, and -1 becomes 0.
    int index = Math.max(0, Math.min(fInsertIndex, curves.size()));
    curves.add(index, curve);
    fInsertedCurve = curve;
    ILcdModel model = aContext.getGXYLayer().getModel();
    // Joins the new curve to the curve before it and then to the one after it, so the gaps on both
    // sides of the insertion point are closed.
    getCurveConnector().connectToPrevious(fCompositeCurve, index, model.getModelReference());
    getCurveConnector().connectToNext(fCompositeCurve, index, model.getModelReference());
    // Hands out the object that already holds the composite, not the new curve, so the commit that
    // follows works on that object.
    return fObjectToInsertTo;
  }

  @Override
  public void commit(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    if (!isInserting()) {
      super.commit(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
      return;
    }
    // The object already is in the model: its change is reported instead of adding it.
    ILcdModel model = aContext.getGXYLayer().getModel();
    model.elementChanged(fObjectToInsertTo, ILcdFireEventMode.FIRE_NOW);
    endInsertion();
  }

  @Override
  public void cancel(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    if (!isInserting()) {
      super.cancel(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
      return;
    }
    if (fInsertedCurve != null) {
      List<ILcdCurve> curves = fCompositeCurve.getCurves();
      // Looks the curve up again instead of reusing an index, because the clamped index from
      // create is not stored.
      int index = curves.indexOf(fInsertedCurve);
      if (index >= 0) {
        curves.remove(index);
        ILcdModel model = aContext.getGXYLayer().getModel();
        // With no curves left there is nothing to reconnect.
        if (!curves.isEmpty()) {
          // Rejoins the curves around the removed slot, starting one before it: removing index 2
          // reconnects from index 1, and removing index 0 reconnects from index 0.
          getCurveConnector().connectComposite(fCompositeCurve, Math.max(0, index - 1), model.getModelReference());
        }
        // Fired only when a curve was really taken out; otherwise the object did not change.
        model.elementChanged(fObjectToInsertTo, ILcdFireEventMode.FIRE_NOW);
      }
    }
    // Runs even when nothing was removed, so the next create behaves as the parent again until
    // startInsertion is called.
    endInsertion();
  }

  private void endInsertion() {
    fInsertIndex = -1;
    fCompositeCurve = null;
    fObjectToInsertTo = null;
    fInsertedCurve = null;
  }
}
