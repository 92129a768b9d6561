/*
 * Base tool that wraps the given filter in AllElementsFilter before passing it to b_2, so the
 * filter accepts only non-empty b arrays whose elements all pass; subclasses reach the environment
 * through getLucyEnv.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.a.b_2;
import com.luciad.util.ILcdFilter;

public abstract class EnvironmentAwareTool extends b_2 {
  private final ILcyLucyEnv lucyEnv;

  public EnvironmentAwareTool(ILcdFilter aFilter, ILcyLucyEnv lucyEnv) {
    super(new AllElementsFilter(aFilter));
    this.lucyEnv = lucyEnv;
  }

  protected ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }
}
