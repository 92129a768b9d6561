/*
 * Supplies date-range filters for S-57 models. cv accepts a model by the same q.cZ test that
 * S57ModelFilter uses. cw builds a filter with no begin or end date, which the filter later fills
 * from its layer's dates.
 */
package com.luciad.lucy.addons.s57.realtime;

import com.luciad.i.e;
import com.luciad.internal.lucy.addons.exchange.q;
import com.luciad.lucy.b.a;
import com.luciad.lucy.d;
import com.luciad.model.ILcdModel;

import java.util.Date;

/**
 * Simulator model factory that creates a {@link S57DateRangeFilter} for S-57 models.
 */
final class S57SimulatorModelFactory
    implements a {

  private final d lucyEnv;

  public S57SimulatorModelFactory(d lucyEnv) {
    this.lucyEnv = lucyEnv;
  }

  @Override
  public boolean cv(ILcdModel model) {
    return q.cZ(model);
  }

  @Override
  public e cw(ILcdModel model) {
    return createFilter(model,
                            null,
                            null);
  }

  public e createFilter(ILcdModel model,
                                            Date beginDate,
                                            Date endDate) {
    // Every call makes a new filter with its own timer thread.
    return new S57DateRangeFilter(lucyEnv, model, beginDate, endDate);
  }
}
