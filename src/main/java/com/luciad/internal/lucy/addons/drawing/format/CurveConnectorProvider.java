/*
 * Finds the connector that joins one curve of a composite curve to its neighbours. The first
 * supplier in list order that can handle the curve provides the connector. A nested composite
 * curve gets a connector that points back to this provider, so its own sub-curves are resolved the
 * same way. Curves that match neither case get null.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.constraints.ILcdCurveConnector;
import com.luciad.shape.constraints.ILcdCurveConnectorProvider;
import com.luciad.shape.constraints.TLcdCompositeCurveConnector;

import java.util.ArrayList;
import java.util.List;

public final class CurveConnectorProvider implements ILcdCurveConnectorProvider {

  private final List<CurveSupplier> curveSuppliers = new ArrayList<>();

  public CurveConnectorProvider(List<CurveSupplier> aCurveSuppliers) {
    // The suppliers are copied into an internal list, so later changes to the caller's list have
    // no effect here.
    curveSuppliers.addAll(aCurveSuppliers);
  }

  private CurveSupplier findSupplier(ILcdCurve aCurve) {
    for (CurveSupplier curveSupplier : curveSuppliers) {
      // The first supplier that matches wins, so the order of the list decides which one is used
      // when several can handle the same curve.
      if (curveSupplier.canHandle(aCurve)) {
        return curveSupplier;
      }
    }
    return null;
  }

  @Override
  public ILcdCurveConnector getCurveConnector(ILcdCurve aPreviousCurve, ILcdCurve aCurveToConnect, ILcdCurve aNextCurve) {
    // Only the curve being connected is looked at; the previous and next curves are not used to
    // choose the connector.
    CurveSupplier curveSupplier = findSupplier(aCurveToConnect);
    if (curveSupplier != null) {
      return curveSupplier.getCurveConnector();
    }

    // Composite curves get a connector that delegates back to this provider
    if (aCurveToConnect instanceof ILcdCompositeCurve) {
      // A new connector is made on each call; it refers back to this provider, so a composite
      // nested at any depth is resolved one level at a time.
      return new TLcdCompositeCurveConnector(this);
    }
    return null;
  }

  @Override
  public Object clone() {
    try {
      // Object.clone makes a shallow copy, so the clone shares the same supplier list, and a
      // failure is rethrown as an unchecked exception.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException();
    }
  }
}
