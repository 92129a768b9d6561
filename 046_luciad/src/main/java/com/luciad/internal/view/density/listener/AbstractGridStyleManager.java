/*
 * Holds the composite style for a grid layer. The first styling or registration call builds it
 * from one AbstractGridStyle per model element, plus a label styler or a declutter styler
 * depending on combined, and caches it until resetStyles clears it. Registered views are
 * remembered weakly, so swapping composites moves every registration from the old one to the new
 * one. A StyleChangeForwarder re-fires the composite's change events from this manager. A
 * WorldReferenceListener clears the styles when the view's world reference changes, so the next
 * call rebuilds them.
 */
package com.luciad.internal.view.density.listener;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.style.composite.m;
import com.luciad.view.lightspeed.style.composite.p;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class AbstractGridStyleManager extends m implements p {

  protected final boolean combined;
  /**
   * Only ever used as a monitor for synchronized blocks; its read and write locks are never taken.
   */
  private final Object lock = new ReentrantReadWriteLock();
  private com.luciad.internal.view.e.l.a.e styles;
  private WorldReferenceListener viewListener = null;
  private final StyleChangeForwarder styleChangeListener = new StyleChangeForwarder(this);
  /**
   * Weak keys let views that become unreachable drop out of the set without an explicit
   * unregister.
   */
  private final Set<ILspView> views = Collections.newSetFromMap(new WeakHashMap<ILspView, Boolean>());

  /**
   * Creates a new style manager.
   *
   * @param combined      whether a decluttering styler is used instead of a plain icon styler.
   */
  public AbstractGridStyleManager(boolean combined) {
    this.combined = combined;
  }

  public void updateView(TLspContext layerViewRef) {
    // Builds the composite first if it is missing, then hands the context to its Q.
    getOrCreateStyles(layerViewRef).Q(layerViewRef);
  }

  private void registerViewListener(final TLspContext layerViewRef) {
    // Only one listener is ever created, and it is attached to the view of the first context seen;
    // later views get none.
    if (viewListener == null) {
      viewListener = new WorldReferenceListener(this);
      layerViewRef.getView().addPropertyChangeListener(viewListener);
    }
  }

  private com.luciad.internal.view.e.l.a.e getOrCreateStyles(TLspContext layerViewRef) {
    synchronized (lock) {
      if (styles == null) {
        com.luciad.model.ILcdModel model = layerViewRef.getModel();
        // When the world reference is a com.luciad.reference.b, the model's own reference is used
        // to build the styles instead.
        ILcdModelReference currentWorldReference = (ILcdModelReference) layerViewRef.getXYZWorldReference();
        if (currentWorldReference instanceof com.luciad.reference.b) {
          currentWorldReference = model.getModelReference();
        }
        com.luciad.internal.view.e.l.a.e ies = createStyles(layerViewRef, model, currentWorldReference);
        setStyles(ies);
      }
      // Called on every access but adds a listener only the first time.
      registerViewListener(layerViewRef);
      return styles;
    }
  }

  /**
   * Clears the composite; the next getOrCreateStyles call rebuilds it from the current model and
   * world reference.
   */
  public void resetStyles() {
    synchronized (lock) {
      setStyles(null);
    }
  }

  private void setStyles(com.luciad.internal.view.e.l.a.e newStyle) {
    // Views are unregistered and the listener detached from the old composite before anything is
    // attached to the new one. No view stays registered with both, and events from the old
    // composite are no longer forwarded.
    if (styles != null) {
      for (ILspView v : views) {
        styles.unregisterView(v);
      }
    }
    com.luciad.internal.view.e.l.a.e oldStyles = styles;
    if (oldStyles != null) {
      oldStyles.removeStyleChangeListener(styleChangeListener);
    }
    styles = newStyle;
    if (newStyle != null) {
      for (ILspView view : views) {
        newStyle.registerView(view);
      }
    }
    if (styles != null) {
      styles.addStyleChangeListener(styleChangeListener);
    }
  }

  public void registerView2(TLspContext layerViewRef) {
    // Registering before adding to the set is enough: if the composite is swapped later, setStyles
    // re-registers the view on the new one. Adding the same view twice leaves the set unchanged.
    getOrCreateStyles(layerViewRef).registerView(layerViewRef.getView());
    views.add(layerViewRef.getView());
  }

  public void unregisterView2(TLspContext layerViewRef) {
    // May build the composite only to unregister the view from it.
    getOrCreateStyles(layerViewRef).unregisterView(layerViewRef.getView());
    views.remove(layerViewRef.getView());
  }

  private com.luciad.internal.view.e.l.a.e createStyles(TLspContext layerViewRef,
                                                        com.luciad.model.ILcdModel model,
                                                        ILcdModelReference currentWorldReference) {
    // One grid style per model element, in the model's enumeration order.
    List styles = new ArrayList<>();
    for (Enumeration e = model.elements(); e.hasMoreElements(); ) {
      Object object = e.nextElement();
      AbstractGridStyle gridStyle = createGridStyle(model, currentWorldReference, object);
      styles.add(gridStyle);
    }
    // Exactly one of the two stylers is non-null: the label styler when combined is false, the
    // declutter styler when it is true.
    return new com.luciad.internal.view.e.l.a.e(styles, combined ? null : createLabelStyler(currentWorldReference),
                                                combined ? createDeclutterStyler(currentWorldReference) : null, .25,
                                                layerViewRef.getModelReference());
  }

  protected abstract com.luciad.internal.view.e.l.a.b createLabelStyler(ILcdModelReference currentWorldReference);

  protected abstract com.luciad.internal.view.e.l.a.c createDeclutterStyler(ILcdModelReference currentWorldReference);

  protected abstract AbstractGridStyle createGridStyle(com.luciad.model.ILcdModel model,
                                                       ILcdModelReference currentWorldReference,
                                                       Object object);

  @Override
  public void style(Collection<?> domainObjects, com.luciad.view.lightspeed.style.styler.ALspStyleCollector styleBuilder, TLspContext layerViewRef) {
    // All styling goes through the lazily built composite, so the first style call also creates
    // it.
    getOrCreateStyles(layerViewRef).style(domainObjects, styleBuilder, layerViewRef);
  }
}
