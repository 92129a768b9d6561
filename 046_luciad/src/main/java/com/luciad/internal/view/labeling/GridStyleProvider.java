/*
 * Delegates styling and refreshing to a replaceable AdaptiveStyler and republishes change notices
 * through its own dispatcher, both from the engine and from property changes of each given style.
 * Views are remembered in a set, so swapping engines moves their registration from the old engine
 * to the new one. With no engine, styling and refresh do nothing, though views are still recorded.
 */
package com.luciad.internal.view.labeling;

import com.luciad.internal.view.adaptive.AdaptiveStyler;
import com.luciad.internal.view.style.StyleChangeDispatcher;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.style.composite.AbstractLabelBuilder;
import com.luciad.view.lightspeed.style.composite.AbstractStyler;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.composite.StylesProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class GridStyleProvider extends AbstractStyler implements StylesProvider {
  private AdaptiveStyler styleEngine;
  private final Collection<EnableableStyle> allStyles;
  final StyleChangeDispatcher styleChanges = new StyleChangeDispatcher(this);
  /**
   * Field initializers run before the constructor body, so this listener already exists when the
   * constructor calls setStyleEngine.
   */
  private final StyleChangeForwarder styleListener = new StyleChangeForwarder(this);
  /**
   * Backed by a WeakHashMap, so views are held weakly and drop out once nothing else references
   * them.
   */
  private final Set<ILspView> registeredViews = Collections.newSetFromMap(new WeakHashMap<>());

  public GridStyleProvider(AdaptiveStyler styler, Collection<EnableableStyle> styles) {
    setStyleEngine(styler);
    this.allStyles = styles;

    // One forwarder is shared by all styles; any property change of a style fires a generic style
    // change event.
    PropertyChangeForwarder propertyChangeForwarder = new PropertyChangeForwarder(this);
    for (EnableableStyle style : allStyles) {
      style.addPropertyChangeListener(propertyChangeForwarder);
    }
  }

  public void setStyleEngine(AdaptiveStyler styleEngine) {
    // Order: the old engine loses the views and the listener, then the new engine gains both;
    // passing null just detaches the old engine.
    if (this.styleEngine != null) {
      for (ILspView view : registeredViews) {
        this.styleEngine.unregisterView(view);
      }
    }
    if (this.styleEngine != null) {
      this.styleEngine.removeStyleChangeListener(styleListener);
    }
    this.styleEngine = styleEngine;
    if (styleEngine != null) {
      for (ILspView view : registeredViews) {
        styleEngine.registerView(view);
      }
    }
    if (this.styleEngine != null) {
      this.styleEngine.addStyleChangeListener(styleListener);
    }
  }

  @Override
  public Collection<EnableableStyle> getStyles() {
    return allStyles;
  }

  @Override
  public void addStyleChangeListener(ILspStyleChangeListener listener) {
    styleChanges.addStyleChangeListener(listener);
  }

  @Override
  public void removeStyleChangeListener(ILspStyleChangeListener listener) {
    styleChanges.removeStyleChangeListener(listener);
  }

  @Override
  public void style(Collection<?> collection, ALspStyleCollector builder, TLspContext ref) {
    if (styleEngine == null) {
      return;
    }
    styleEngine.style(collection, builder, ref);
  }

  @Override
  public void style(Collection<?> collection, AbstractLabelBuilder builder, TLspContext ref) {
    if (styleEngine == null) {
      return;
    }
    styleEngine.style(collection, builder, ref);
  }

  public void refresh(TLspContext ref) {
    if (styleEngine == null) {
      return;
    }
    styleEngine.update(ref);
  }

  public void registerView(ILspView view) {
    registeredViews.add(view);
    if (styleEngine == null) {
      return;
    }
    styleEngine.registerView(view);
  }

  public void unregisterView(ILspView view) {
    // Removed from the set even without an engine, so a later engine will not register it.
    registeredViews.remove(view);
    if (styleEngine == null) {
      return;
    }
    styleEngine.unregisterView(view);
  }
}
