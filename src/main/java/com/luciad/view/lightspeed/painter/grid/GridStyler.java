/*
 * This label styler forwards styling and update calls to a replaceable delegate, and returns
 * without styling when no delegate is set. It remembers registered views, so that swapping the
 * delegate unregisters each of them from the old delegate and registers it with the new one. Style
 * change events from the delegate, and any property change on the customizable styles, are fired
 * again to this styler's own listeners.
 */
package com.luciad.view.lightspeed.painter.grid;

import com.luciad.internal.view.lightspeed.painter.adaptive.TLinAdaptiveStylerSupport;
import com.luciad.internal.view.lightspeed.style.StyleChangeSupport;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyler;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Styler that updates its delegate whenever a view is registered.
 */
public class GridStyler extends ALspLabelStyler implements ILspCustomizableStyler {
  private TLinAdaptiveStylerSupport delegate;
  private final Collection<TLspCustomizableStyle> customizableStyles;
  private final StyleChangeSupport styleChangeSupport = new StyleChangeSupport(this);
  private final StyleChangeForwarder delegateListener = new StyleChangeForwarder();
  /**
   * This set is backed by a WeakHashMap. Views are recorded here even while no delegate is set, so
   * that a delegate assigned later can still be given every registered view.
   */
  private final Set<ILspView> registeredViews = Collections.newSetFromMap(new WeakHashMap<ILspView, Boolean>());

  public GridStyler(TLinAdaptiveStylerSupport aDelegate, Collection<TLspCustomizableStyle> aCustomizableStyles) {
    setDelegate(aDelegate);
    // The collection is stored and returned by getStyles as given; only styles present at
    // construction receive the re-dispatch listener.
    this.customizableStyles = aCustomizableStyles;

    // Any property change on a customizable style, such as toggling whether it is enabled, fires a
    // general style change that names no affected objects.
    PropertyChangeListener reDispatcher = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        styleChangeSupport.fireStyleChangeEvent();
      }
    };
    for (TLspCustomizableStyle customizableStyle : aCustomizableStyles) {
      customizableStyle.addPropertyChangeListener(reDispatcher);
    }
  }

  public void setDelegate(TLinAdaptiveStylerSupport aDelegate) {
    // Views leave the old delegate before it is replaced, and the change listener moves with the
    // delegate. For example, setDelegate(null) unregisters every view and leaves this styler doing
    // nothing until another delegate is set.
    if (delegate != null) {
      for (ILspView view : registeredViews) {
        delegate.unregisterView(view);
      }
    }

    TLinAdaptiveStylerSupport oldDelegate = delegate;
    if (oldDelegate != null) {
      oldDelegate.removeStyleChangeListener(delegateListener);
    }
    delegate = aDelegate;
    if (aDelegate != null) {
      for (ILspView view : registeredViews) {
        aDelegate.registerView(view);
      }
    }
    if (delegate != null) {
      delegate.addStyleChangeListener(delegateListener);
    }
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    return customizableStyles;
  }

  @Override
  public void addStyleChangeListener(ILspStyleChangeListener aListener) {
    styleChangeSupport.addStyleChangeListener(aListener);
  }

  @Override
  public void removeStyleChangeListener(ILspStyleChangeListener aListener) {
    styleChangeSupport.removeStyleChangeListener(aListener);
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    if (delegate == null) {
      return;
    }
    delegate.style(aObjects, aStyleCollector, aContext);
  }

  @Override
  public void style(Collection<?> aObjects, ALspLabelStyleCollector aStyleCollector, TLspContext aContext) {
    if (delegate == null) {
      return;
    }
    delegate.style(aObjects, aStyleCollector, aContext);
  }

  public void update(TLspContext aContext) {
    if (delegate == null) {
      return;
    }
    delegate.update(aContext);
  }

  public void registerView(ILspView aView) {
    // The view is recorded before the null check, so a delegate set later still receives it
    // through setDelegate.
    registeredViews.add(aView);

    if (delegate == null) {
      return;
    }
    delegate.registerView(aView);
  }

  public void unregisterView(ILspView aView) {
    registeredViews.remove(aView);

    if (delegate == null) {
      return;
    }
    delegate.unregisterView(aView);
  }

  private class StyleChangeForwarder implements ILspStyleChangeListener {
    @Override
    public void styleChanged(TLspStyleChangeEvent aEvent) {
      // The affected model, objects and styles are passed on unchanged, so listeners see the
      // delegate's change as a change of this styler.
      styleChangeSupport.fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(), aEvent.getAffectedStyles());
    }
  }

}
