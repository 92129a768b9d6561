/*
 * Paints objects with every registered styler whose half-open range contains the 2D view's scaleY;
 * in a 3D view every registered styler applies. The first style call for a 2D view records its
 * scale and hooks listeners on the view and its transformation. Later scaleY changes fire a style
 * change only when some range gains or loses the current scale. Listeners added to this styler are
 * also attached to each styler already registered.
 */
package com.luciad.internal.view.lightspeed.style;

import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Styler that contains other stylers for different view scale intervals.
 */
@Deprecated
public class ScaleIntervalStyler extends ALspStyler {

  private ArrayList<ScaleRange> scaleRanges = new ArrayList<>();
  /**
   * Stores the last seen scaleY per view, matched by view identity and held weakly. It is filled
   * only for views with a 2D transformation.
   */
  private Map<ILspView, Double> scalesPerView = new TLcdWeakIdentityHashMap<>();

  public void addStyler(double aViewScaleIntervalMin, double aViewScaleIntervalMax, ILspStyler aStyler) {
    scaleRanges.add(new ScaleRange(aViewScaleIntervalMin, aViewScaleIntervalMax, aStyler));
    // A new range can change what any view paints, so listeners are told right away.
    fireStyleChangeEvent();
  }

  private void registerView(final ILspView aView) {
    if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D) {
      final TLspViewXYZWorldTransformation2D v2w = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();
      if (!scalesPerView.containsKey(aView)) {
        scalesPerView.put(aView, v2w.getScaleY());
        trackViewScale(aView, v2w);
        // Re-hooks scale tracking when the view receives a new 2D transformation. The recorded
        // scale stays that of the old transformation until the next scaleY event.
        aView.addPropertyChangeListener(new PropertyChangeListener() {
          @Override
          public void propertyChange(PropertyChangeEvent evt) {
            if ("viewXYZWorldTransformation".equals(evt.getPropertyName()) && aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D) {
              TLspViewXYZWorldTransformation2D v2w = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();
              trackViewScale(aView, v2w);
            }
          }
        });
      }
    }
  }

  private void trackViewScale(final ILspView aView, final TLspViewXYZWorldTransformation2D v2w) {
    v2w.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("scaleY".equals(evt.getPropertyName())) {
          double newScale = v2w.getScaleY();
          double oldScale = scalesPerView.get(aView);
          if (oldScale == newScale) {
            return;
          }
          scalesPerView.put(aView, newScale);
          // Fire only when a styler enters or leaves its scale range
          for (ScaleRange provider : scaleRanges) {
            // Fires when a range contains exactly one of the two scales. Example: range [0.001,
            // 0.01) going from 0.005 to 0.02 is left, so one event fires; going from 0.005 to
            // 0.008 stays inside and fires nothing. One event covers all ranges, hence the return.
            if (provider.contains(oldScale) && !provider.contains(newScale) || !provider.contains(oldScale) && provider.contains(newScale)) {
              fireStyleChangeEvent();
              return;
            }
          }
        }
      }
    });
  }

  @Override
  public void addStyleChangeListener(ILspStyleChangeListener aListener) {
    super.addStyleChangeListener(aListener);
    // Only stylers registered before this call receive the listener; stylers added later through
    // addStyler are not attached to it.
    for (ScaleRange s : scaleRanges) {
      s.getStyler().addStyleChangeListener(aListener);
    }
  }

  @Override
  public void removeStyleChangeListener(ILspStyleChangeListener aListener) {
    super.removeStyleChangeListener(aListener);
    for (ScaleRange s : scaleRanges) {
      s.getStyler().removeStyleChangeListener(aListener);
    }
  }

  @Override
  public void style(Collection<?> aObjects,
                    ALspStyleCollector aStyleCollector,
                    TLspContext aContext) {
    ILspView view = aContext.getView();
    boolean is3D = view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
    // Scale is read only for 2D views. In 3D the value 0 is never tested, because is3D
    // short-circuits the range check.
    double scale = is3D ? 0 : ((TLspViewXYZWorldTransformation2D) view.getViewXYZWorldTransformation()).getScaleY();
    for (ScaleRange styler : scaleRanges) {
      if (is3D || styler.contains(scale)) {
        styler.getStyler().style(aObjects, aStyleCollector, aContext);
      }
    }
    if (!is3D) {
      // Registration comes after styling, so the first paint of a view reads its scale directly
      // rather than from the map.
      registerView(view);
    }
  }

  private static class ScaleRange {
    private final ILspStyler styler;
    private final double minScale;
    private final double maxScale;

    private ScaleRange(double aMin, double aMax, ILspStyler aStyler) {
      styler = aStyler;
      minScale = aMin;
      maxScale = aMax;
    }

    public boolean contains(double aValue) {
      return minScale <= aValue && aValue < maxScale;
    }

    public ILspStyler getStyler() {
      return styler;
    }
  }

}
