/*
 * Holds the chosen style type and the views, and forwards any layer change in those views as its
 * own change event so that listeners re-read the type and the stylers. Stylers are never stored:
 * getStylers scans the views' layers on each call, and getUnsupportedLayerCount builds on that
 * scan. The views' listeners are attached in the constructor and are detached only by dispose.
 */
package com.luciad.internal.samples.lightspeed.lidar;

import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspStyledLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The LiDAR style type (one of {@link LidarStyler#STYLE_TYPES}) chosen for the LiDAR layers of some
 * views: the layers whose regular body is styled by a {@link LidarStyler}. Listeners hear of a new style
 * type and of LiDAR layers that come or go.
 */
public class LidarStyleModel {

  private final ILspView[] views;
  private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();
  /**
   * Every layered event, of any kind, becomes one change event, without checking whether a LiDAR
   * layer was involved.
   */
  private final ILcdLayeredListener layeredListener = aEvent -> fireChange();
  /**
   * Starts as null, the automatic style type.
   */
  private String styleType;

  public LidarStyleModel(ILspView[] aViews) {
    // Copies the array so later changes to the caller's array do not change which views are
    // followed; getViews hands out copies for the same reason.
    views = aViews.clone();
    for (ILspView view : views) {
      view.addLayeredListener(layeredListener);
    }
  }

  public ILspView[] getViews() {
    return views.clone();
  }

  public String getStyleType() {
    return styleType;
  }

  public void setStyleType(String aStyleType) {
    // An equal value, null included, fires nothing.
    if (!Objects.equals(styleType, aStyleType)) {
      styleType = aStyleType;
      fireChange();
    }
  }

  /**
   * Returns the stylers of the LiDAR layers of the views.
   */
  public List<LidarStyler> getStylers() {
    List<LidarStyler> stylers = new ArrayList<>();
    for (ILspView view : views) {
      for (int i = 0; i < view.layerCount(); i++) {
        ILspLayer layer = view.getLayer(i);
        // A layer counts only when it is a styled layer that paints a regular body whose styler is
        // a LidarStyler; other paint representations are not looked at.
        if (layer instanceof ILspStyledLayer && layer.getPaintRepresentations().contains(TLspPaintRepresentationState.REGULAR_BODY.getPaintRepresentation())) {
          ILspStyler styler = ((ILspStyledLayer) layer).getStyler(TLspPaintRepresentationState.REGULAR_BODY);
          if (styler instanceof LidarStyler) {
            stylers.add((LidarStyler) styler);
          }
        }
      }
    }
    return stylers;
  }

  /**
   * Returns how many LiDAR layers lack the property that the current style type colors by.
   */
  public int getUnsupportedLayerCount() {
    int count = 0;
    // The automatic type (null) is supported by every styler, so it always yields zero.
    for (LidarStyler styler : getStylers()) {
      if (!styler.isSupported(styleType)) {
        count++;
      }
    }
    return count;
  }

  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

  /**
   * Stops following the layers of the views.
   */
  public void dispose() {
    for (ILspView view : views) {
      view.removeLayeredListener(layeredListener);
    }
  }

  private void fireChange() {
    changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
  }
}
