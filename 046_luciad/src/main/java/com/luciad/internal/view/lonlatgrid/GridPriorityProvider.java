/*
 * Assigns label priorities to grid lines by looking up the line's type and its value (the
 * coordinate GridLine exposes as scale) in a table filled by the constructor. Lines whose type and
 * value pair has no entry, such as a 0.5 degree meridian, get DEFAULT_PRIORITY.
 */
package com.luciad.internal.view.lonlatgrid;

import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.label.grid.GridLineType;
import com.luciad.view.lightspeed.georef.LabelContext;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.util.HashMap;
import java.util.Map;

public class GridPriorityProvider implements ILspLabelPriorityProvider {

  final static int DEFAULT_PRIORITY = 1000;
  private Map<TLcdPair<GridLineType, Double>, Integer> priorities = new HashMap<>();

  /**
   * Later puts overwrite earlier ones, so the order builds layers. Every whole degree gets 100,
   * multiples of 10 get 66, and the listed lines get their own values; for example, the equator
   * and prime meridian end at 20.
   */
  public GridPriorityProvider() {
    for (int i = -180; i <= 180; i++) {
      setPriority(GridLineType.MERIDIAN, i, 100);
    }
    for (int i = -90; i <= 90; i++) {
      setPriority(GridLineType.PARALLEL, i, 100);
    }
    for (int i = -180; i <= 180; i += 10) {
      setPriority(GridLineType.MERIDIAN, i, 66);
    }
    for (int i = -90; i <= 90; i += 10) {
      setPriority(GridLineType.PARALLEL, i, 66);
    }
    setPriority(GridLineType.PARALLEL, -90, 25);
    setPriority(GridLineType.PARALLEL, -60, 33);
    setPriority(GridLineType.PARALLEL, -30, 33);
    setPriority(GridLineType.PARALLEL, 0, 20);
    setPriority(GridLineType.PARALLEL, 30, 33);
    setPriority(GridLineType.PARALLEL, 60, 33);
    setPriority(GridLineType.PARALLEL, 90, 25);
    setPriority(GridLineType.MERIDIAN, -180, 25);
    setPriority(GridLineType.MERIDIAN, -150, 50);
    setPriority(GridLineType.MERIDIAN, -120, 50);
    setPriority(GridLineType.MERIDIAN, -90, 33);
    setPriority(GridLineType.MERIDIAN, -60, 50);
    setPriority(GridLineType.MERIDIAN, -30, 50);
    setPriority(GridLineType.MERIDIAN, 0, 20);
    setPriority(GridLineType.MERIDIAN, 30, 50);
    setPriority(GridLineType.MERIDIAN, 60, 50);
    setPriority(GridLineType.MERIDIAN, 90, 33);
    setPriority(GridLineType.MERIDIAN, 120, 50);
    setPriority(GridLineType.MERIDIAN, 150, 50);
    setPriority(GridLineType.MERIDIAN, 180, 25);
  }

  @Override
  public final int getPriority(TLspLabelID aLabel, TLspPaintState aLabelStyle, TLspContext layerViewRef) {
    // Each label's domain object must implement LabelContext, otherwise the cast throws
    // ClassCastException.
    LabelContext context = (LabelContext) aLabel.getDomainObject();
    return lookupPriority(context);
  }

  public final void setPriority(GridLineType aLabStyle, double aSR, int aPriority) {
    priorities.put(new TLcdPair<GridLineType, Double>(aLabStyle, aSR), aPriority);
  }

  protected int lookupPriority(LabelContext aContext) {
    // The constructor stored whole degrees as Double keys, and GridLineProvider rounds coordinates
    // before they become this value. A missing entry falls back to DEFAULT_PRIORITY.
    Integer result = priorities.get(new TLcdPair<GridLineType, Double>(aContext.getStyle(), aContext.getScale()));
    return result == null ? DEFAULT_PRIORITY : result;
  }
}
