/*
 * Builds a new MilitaryPainterProvider, with its own layer and shape adapters, on every request,
 * all bound to the environment given at construction.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.internal.lucy.addons.painter.PainterProvider;
import com.luciad.internal.lucy.addons.painter.PainterProviderFactory;
import com.luciad.lucy.ILcyLucyEnv;

final class MilitaryPainterProviderFactory implements PainterProviderFactory {

  private final ILcyLucyEnv context;

  MilitaryPainterProviderFactory(ILcyLucyEnv aContext) {
    context = aContext;
  }

  @Override
  public PainterProvider createPainterProvider() {
    return new MilitaryPainterProvider(context);
  }
}
