package com.luciad.fusion.client.view.gxy;

import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Painter provider that returns the first non-null painter of its delegate painter providers,
 * queried in order.
 */
final class CompositeGXYPainterProvider implements ILcdGXYPainterProvider {

  /**
   * Order matters: an earlier provider shadows any later one for the same object.
   */
  private final List<ILcdGXYPainterProvider> painterProviders = new ArrayList<>();

  /**
   * Creates a new CompositeGXYPainterProvider for the given painter providers.
   *
   * @param aPainterProviders the delegate painter providers.
   */
  public CompositeGXYPainterProvider(Collection<ILcdGXYPainterProvider> aPainterProviders) {
    // Copies the delegates, so later changes to the given collection have no effect here. A null
    // collection throws NullPointerException.
    painterProviders.addAll(aPainterProviders);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object object) {
    for (ILcdGXYPainterProvider painterProvider : painterProviders) {
      ILcdGXYPainter painter = painterProvider.getGXYPainter(object);
      if (painter != null) {
        return painter;
      }
    }
    // Also the result when there are no delegates at all.
    return null;
  }

  @Override
  public Object clone() {
    // Starts empty and then clones each delegate, so the copy shares no delegate state with this
    // instance.
    CompositeGXYPainterProvider clonedComposite = new CompositeGXYPainterProvider(Collections.<ILcdGXYPainterProvider>emptySet());
    for (int i = 0; i < painterProviders.size(); i++) {
      clonedComposite.painterProviders.add(
          (ILcdGXYPainterProvider) painterProviders.get(i).clone()
      );
    }
    return clonedComposite;
  }
}
