package com.luciad.internal.lucy.addons.drawing.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.drawing.util.CurveTypeCoordinator;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/**
 * <p>Tool for the insertion of new vertices into a composite curve shape/object.</p>
 */
public class CompositeCurveInsertTool extends CurveTypeController {
  private ILcdAction afterCommitAction;

  public CompositeCurveInsertTool(ALcyDomainObjectSupplier aDomainObjectSupplier, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar, ILcyMapComponent aMapComponent, CurveTypeCoordinator aUtil, TLcyCreateGXYLayerAction aCreateLayerAction) {
    super(aDomainObjectSupplier, aDrawingAddOn, aFormatBar, aMapComponent, aUtil, aCreateLayerAction);
  }

  @Override
  protected CurveEditController createController() {
    // Starts with no curve or object; insertAt supplies them before an insertion begins.
    return new InsertModel(null, null, getCurveConnectorUtil());
  }

  /**
   * Sets the model in a insertion mode for insertion of new vertices in a composite curve.
   *
   * @param aInsertIndex            The insert index in the composite curve.
   * @param aCompositeCurveToInsertTo The composite curve.
   * @param aObjectToInsertTo       The domain object that is bound with this composite curve.
   * @param aAfterCommitAction      The action that can be fired after committing using the insertion model.
   */
  public void insertAt(int aInsertIndex, ILcdCompositeCurve aCompositeCurveToInsertTo, Object aObjectToInsertTo, ILcdAction aAfterCommitAction) {
    // Assumes the controller is the InsertModel built by createController; any other controller
    // type gives a ClassCastException.
    InsertModel insertModel = (InsertModel) getController();
    insertModel.startInsertion(aInsertIndex, aCompositeCurveToInsertTo, aObjectToInsertTo);
    // The action stays set after a commit, so later commits fire it again until insertAt replaces
    // it.
    afterCommitAction = aAfterCommitAction;
  }

  @Override
  public void commit(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    // The after-commit action runs only after the superclass commit has finished, so it sees the
    // committed insertion.
    super.commit(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);

    // execute the edit action after an insertion
    if (afterCommitAction != null && afterCommitAction.isEnabled()) {
      afterCommitAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    }
  }
}
