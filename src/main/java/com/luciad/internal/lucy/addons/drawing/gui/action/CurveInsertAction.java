/*
 * Adds no behaviour of its own: every constructor argument goes unchanged to the vertex-insert
 * action. Inserting a curve therefore works the same way. The touched curve's nearer end picks the
 * insert position, then the insert tool is activated so the user draws the new curve.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.internal.lucy.addons.drawing.util.CurveTypeCoordinator;

/**
 * Used to insert new curves in a compound shape
 */
public class CurveInsertAction extends CurveVertexInsertAction {
  /**
   * The layer-creation action is passed on to the insert tool that the parent constructor builds.
   */
  public CurveInsertAction(TLcyDrawingAddOn addOn,
                           ILcyMapComponent aMapComponent,
                           ALcyDomainObjectSupplier domainObjectSupplier,
                           ILcyLucyEnv aLucyEnv,
                           ALcyFormatBar aFormatBar,
                           CurveTypeCoordinator curveTypeCoordinator,
                           TLcyCreateGXYLayerAction aCreateLayerAction) {
    super(addOn, aMapComponent, domainObjectSupplier, aLucyEnv, aFormatBar, curveTypeCoordinator, aCreateLayerAction);
  }
}
