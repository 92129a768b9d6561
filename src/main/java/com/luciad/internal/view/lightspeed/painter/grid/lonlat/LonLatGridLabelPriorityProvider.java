/*
 * Assigns label priorities to lon/lat grid lines from a table keyed by line category and degree
 * value. The constructor fills the table through setPriority. getPriority casts each label's
 * domain object to a grid line and passes it to priorityOf, which looks the line up and falls back
 * to DEFAULT when no entry matches. setPriority can add or replace entries after construction.
 */
package com.luciad.internal.view.lightspeed.painter.grid.lonlat;

import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.grid.ILspLonLatGridLine;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.HashMap;
import java.util.Map;

public class LonLatGridLabelPriorityProvider implements ILspLabelPriorityProvider {

  /**
   * Returned for any line whose category and degrees have no entry, for instance a parallel at 0.5
   * degrees, since the constructor only fills whole degrees.
   */
  static final int DEFAULT = 1000;

  private Map<TLcdPair<ILspLonLatGridLine.Category, Double>, Integer> priorities = new HashMap<TLcdPair<ILspLonLatGridLine.Category, Double>, Integer>();

  /**
   * Each later call overwrites an earlier entry for the same key, so the order matters: 100 for
   * every whole degree, then 66 for multiples of 10, then the listed values. The meridian at 30
   * thus ends at 50, not 66 or 100.
   */
  public LonLatGridLabelPriorityProvider() {
    //everything has at least this priority
    for(int d = -180; d <= 180; d++) {
      setPriority(ILspLonLatGridLine.Category.MERIDIAN, d, 100);
    }
    for(int d = -90; d <= 90; d++) {
      setPriority(ILspLonLatGridLine.Category.PARALLEL, d, 100);
    }

    //everything with modulo 10 has at least this priority
    for(int d = -180; d <= 180; d += 10) {
      setPriority(ILspLonLatGridLine.Category.MERIDIAN, d, 66);
    }
    for(int d = -90; d <= 90; d += 10) {
      setPriority(ILspLonLatGridLine.Category.PARALLEL, d, 66);
    }

    //pole + equator
    setPriority(ILspLonLatGridLine.Category.PARALLEL, -90, 25);
    setPriority(ILspLonLatGridLine.Category.PARALLEL, -60, 33);
    setPriority(ILspLonLatGridLine.Category.PARALLEL, -30, 33);
    setPriority(ILspLonLatGridLine.Category.PARALLEL,  0, 20);
    setPriority(ILspLonLatGridLine.Category.PARALLEL, 30, 33);
    setPriority(ILspLonLatGridLine.Category.PARALLEL, 60, 33);
    setPriority(ILspLonLatGridLine.Category.PARALLEL, 90, 25);

    //center meridian + dateline
    setPriority(ILspLonLatGridLine.Category.MERIDIAN, -180, 25);
    setPriority(ILspLonLatGridLine.Category.MERIDIAN, -150, 50);
    setPriority(ILspLonLatGridLine.Category.MERIDIAN, -120, 50);
    setPriority(ILspLonLatGridLine.Category.MERIDIAN, -90, 33);
    setPriority(ILspLonLatGridLine.Category.MERIDIAN, -60, 50);
    setPriority(ILspLonLatGridLine.Category.MERIDIAN, -30, 50);
    setPriority(ILspLonLatGridLine.Category.MERIDIAN, 0, 20);
    setPriority(ILspLonLatGridLine.Category.MERIDIAN, 30, 50);
    setPriority(ILspLonLatGridLine.Category.MERIDIAN, 60, 50);
    setPriority(ILspLonLatGridLine.Category.MERIDIAN, 90, 33);
    setPriority(ILspLonLatGridLine.Category.MERIDIAN, 120, 50);
    setPriority(ILspLonLatGridLine.Category.MERIDIAN, 150, 50);
    setPriority(ILspLonLatGridLine.Category.MERIDIAN, 180, 25);
  }

  @Override
  public final int getPriority(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
    // A label whose domain object is not an ILspLonLatGridLine fails here with a
    // ClassCastException.
    return priorityOf((ILspLonLatGridLine) aLabel.getDomainObject());
  }

  public final void setPriority(ILspLonLatGridLine.Category aCategory, double aDegrees, int aPriority) {
    // The int degrees from the constructor loops widen to double, so keys hold Double values such
    // as 30.0.
    priorities.put(new TLcdPair<ILspLonLatGridLine.Category, Double>(aCategory, aDegrees), aPriority);
  }

  protected int priorityOf(ILspLonLatGridLine aGridLine) {
    // A match needs the exact double value, so a computed value such as 29.999999 finds no entry
    // and gets DEFAULT.
    Integer priority = priorities.get(new TLcdPair<ILspLonLatGridLine.Category, Double>(aGridLine.getCategory(), aGridLine.getDegrees()));
    return priority == null ? DEFAULT : priority;
  }
}
