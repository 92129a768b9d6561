/*
 * Combines painter providers in the order given: each painter request goes to the providers in
 * turn, and the first non-null painter is returned. The result is null when every provider
 * declines or the list is empty.
 */
package com.luciad.fusion.painter.style;

import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class CompositePainterProvider implements ILcdGXYPainterProvider {

  private final List<ILcdGXYPainterProvider> painters = new ArrayList<ILcdGXYPainterProvider>();

  public CompositePainterProvider(Collection<ILcdGXYPainterProvider> aProviders) {
    // Adds the given providers to this instance's own list, so later changes to the passed
    // collection do not change the lookup list.
    painters.addAll(aProviders);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    for (ILcdGXYPainterProvider painter : painters) {
      ILcdGXYPainter candidate = painter.getGXYPainter(aObject);
      if (candidate != null) {
        return candidate;
      }
    }
    return null;
  }

  @Override
  public Object clone() {
    // Starts from an empty set and adds each provider's clone in the same order, so the copy looks
    // up painters in the same sequence.
    CompositePainterProvider copy = new CompositePainterProvider(Collections.<ILcdGXYPainterProvider>emptySet());
    for (int i = 0; i < painters.size(); i++) {
      copy.painters.add(
          (ILcdGXYPainterProvider) painters.get(i).clone());
    }
    return copy;
  }
}
