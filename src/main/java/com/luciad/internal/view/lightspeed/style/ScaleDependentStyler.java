/*
 * Delegates styling to the wrapped stylers whose scale interval contains the current map scale of
 * the view being painted. The first style call for a view attaches a ViewScaleTracker. On property
 * changes of that view or its world transformation, the tracker asks updateStylersForView to
 * recompute the active set and fire a style change when the set differs. Style changes of the
 * wrapped stylers are forwarded as this styler's own events. Trackers and forwarders refer back to
 * the styler and view only weakly.
 */
package com.luciad.internal.view.lightspeed.style;

import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

public class ScaleDependentStyler extends ALspStyler {

  /**
   * Keyed weakly by view, and used only to remember which views already have a tracker, so each
   * view gets a single one.
   */
  private WeakHashMap<ILspView, PropertyChangeListener> viewListeners = new WeakHashMap<>();
  private List<TLcdPair<TLcdInterval, ALspStyler>> scaleStylers;
  /**
   * Holds the last active styler set reported per view, which is compared against the fresh set to
   * decide whether to fire.
   */
  private WeakHashMap<ILspView, List<ALspStyler>> stylersPerView = new WeakHashMap<>();

  public ScaleDependentStyler(List<TLcdPair<TLcdInterval, ALspStyler>> aScalesWithStyle) {
    scaleStylers = aScalesWithStyle;
    // Each wrapped styler gets its own forwarder pointing back at this styler.
    aScalesWithStyle.stream().map(TLcdPair::getValue)
                    .forEach(aStyler -> aStyler.addStyleChangeListener(new StyleChangeForwarder(this)));
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    ILspView view = aContext.getView();
    if (!viewListeners.containsKey(view)) {
      PropertyChangeListener scaleChangeListener = new ViewScaleTracker(this, view);
      viewListeners.put(view, scaleChangeListener);
    }
    getStylersInScaleRange(view)
        .forEach(s -> s.style(aObjects, aStyleCollector, aContext));
  }

  void updateStylersForView(ILspView aView) {
    List<ALspStyler> stylersInScaleRange = getStylersInScaleRange(aView);
    List<ALspStyler> stylers = stylersPerView.computeIfAbsent(aView, k -> new ArrayList<ALspStyler>());
    // Order is ignored: the same size plus containment counts as the same set, so no event fires.
    // Example: stored [A] and new [A, B] differ in size, so an event fires. The first call for a
    // view starts from an empty list, so any non-empty range fires.
    if (stylers == null || stylers.size() != stylersInScaleRange.size() || !stylers.containsAll(stylersInScaleRange)) {
      stylersPerView.put(aView, stylersInScaleRange);
      fireStyleChangeEvent();
    }
  }

  private List<ALspStyler> getStylersInScaleRange(ILspView aView) {
    // Intervals are compared against the map scale converted from the transformation's internal
    // scale, not against the raw internal value.
    double scale = MapScaleConverter.internalScale2MapScale(aView.getViewXYZWorldTransformation().getScale(), -1, aView.getXYZWorldReference());
    return scaleStylers.stream().filter(p -> {
      TLcdInterval scaleInterval = p.getKey();
      // The interval is half-open. With [0,1000) and [1000,5000), a scale of 1000 selects only the
      // second.
      return scale >= scaleInterval.getMin() && scale < scaleInterval.getMax();
    }).map(TLcdPair::getValue).collect(Collectors.toList());
  }


  private static class ViewScaleTracker implements PropertyChangeListener {
    private final WeakReference<ScaleDependentStyler> styler;
    private WeakReference<ILspView> view;
    private WeakReference<ALspViewXYZWorldTransformation> viewTransformation;

    private ViewScaleTracker(ScaleDependentStyler aStyler, ILspView aView) {
      styler = new WeakReference<>(aStyler);
      aView.addPropertyChangeListener(this);

      ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
      v2w.addPropertyChangeListener(this);
      viewTransformation = new WeakReference<>(v2w);

      view = new WeakReference<>(aView);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      ScaleDependentStyler scaleBasedStyler = styler.get();
      ILspView view = this.view.get();
      ALspViewXYZWorldTransformation v2w = viewTransformation.get();
      if (scaleBasedStyler == null) {
        if (v2w != null) {
          v2w.removePropertyChangeListener(this);
        }
        if (view != null) {
          view.removePropertyChangeListener(this);
        }
        return;
      }
      // When the view has swapped its world transformation, the listener moves from the old
      // transformation to the new one so scale changes keep arriving.
      if (view != null && v2w != view.getViewXYZWorldTransformation()) {
        if (v2w != null) {
          v2w.removePropertyChangeListener(this);
        }
        view.getViewXYZWorldTransformation().addPropertyChangeListener(this);
        viewTransformation = new WeakReference<>(view.getViewXYZWorldTransformation());
      }
      if (view != null) {
        // Any property change triggers a recompute, not only scale changes; the styler fires only
        // if the active set changed.
        scaleBasedStyler.updateStylersForView(view);
      }
    }
  }

  private static class StyleChangeForwarder implements ILspStyleChangeListener {
    private final WeakReference<ALspStyler> styler;

    private StyleChangeForwarder(ALspStyler aStyler) {
      styler = new WeakReference<>(aStyler);
    }

    @Override
    public void styleChanged(TLspStyleChangeEvent aEvent) {
      ALspStyler styler = this.styler.get();
      if (styler != null) {
        styler.fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(), aEvent.getAffectedStyles());
      } else {
        // Once the outer styler has been collected, the forwarder detaches itself from the styler
        // that sent the event.
        aEvent.getStyler().removeStyleChangeListener(this);
      }
    }
  }
}
