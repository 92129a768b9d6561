package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * The MorphingCustomizerFactory is an {@link Action2 Action2} which decides whether the passed-in context is acceptable (using a {@link LayerFilter});
 * then optionally morphs the value using a {@link ILcdMorphingFunction ILcdMorphingFunction} and passes the morphed object on to the delegate {@link Action2 Action2}.
 */
public class MorphingCustomizerFactory implements ILcyCustomizerPanelFactory {

  private final ILcdFilter filter;
  private final ILcyCustomizerPanelFactory delegate;
  private final ILcdMorphingFunction morpher;

  public MorphingCustomizerFactory(ILcdFilter aFilter, Action2 aDelegate, ILcdMorphingFunction aMorpher) {
    filter = aFilter;
    delegate = aDelegate;
    morpher = aMorpher;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aContext) {
    if (aContext != null) {
      Object morphedObject = morph(aContext);
      return morphedObject != null && canAccept(aContext, morphedObject);
    }
    // A null context skips the filter and the morpher, so only the delegate decides.
    return canAccept(null, null);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aContext) {
    Object morphedObject = aContext;
    if (aContext != null) {
      morphedObject = morph(aContext);
      if (morphedObject == null) {
        throw new IllegalArgumentException("Transform function of [" + this + "] could not transform object[" + aContext + "]");
      } else if (!canAccept(aContext, morphedObject)) {
        throw new IllegalArgumentException("Cannot create customizer panel for object [" + aContext + "] because this customizer panel factory[" + this + "] returned false for canCreateCustomizerPanel()");
      }
    }
    // The returned panel wraps the delegate's panel with this factory's filter and morpher, so
    // objects set on it later are filtered and morphed the same way.
    ILcyCustomizerPanel panel = delegate.createCustomizerPanel(morphedObject);
    return new FilteredCustomizerPanel(filter, panel, morpher);
  }

  /**
   * The filter sees the raw context, and the delegate is asked about the morphed one.
   */
  private boolean canAccept(Object aContext, Object morphedContext) {
    boolean passFilter = aContext == null             // Always accept null contexts
                         || filter == null        // filter unspecified -> accept all
                         || filter.accept(aContext); // the filter accepts the context
    return passFilter && delegate.canCreateCustomizerPanel(morphedContext);
  }

  /**
   * Without a morpher, the context passes through unchanged.
   */
  private Object morph(Object aObject) {
    if (morpher == null) {
      return aObject;
    }
    return morpher.morph(aObject);
  }
}
