/*
 * Sits between a StyledLayerDecorator and the styler it was given. Style calls reach the wrapped
 * styler with a ColorModelStyleWrapper around the collector, which runs toRenderableStyle and then
 * applyElevationAndDensity on every style. Style change events from the wrapped styler are
 * re-fired from this bridge. The decorator's property changes arrive through a StyleChangeRelay,
 * and dispose detaches that relay when the decorator replaces the bridge.
 */
package com.luciad.view.lightspeed.painter.decorator;

import com.luciad.internal.view.atmosphere.painter.style.ElevatedIconStyleBuilder;
import com.luciad.internal.view.atmosphere.painter.style.ElevatedLineStyle;
import com.luciad.internal.view.atmosphere.painter.style.ElevatedLineStyleBuilder;
import com.luciad.internal.view.atmosphere.painter.style.ElevatedTextStyle;
import com.luciad.internal.view.atmosphere.painter.style.ElevatedTextStyleBuilder;
import com.luciad.internal.view.atmosphere.support.StyleChangeSupport;
import com.luciad.util.Disposable;
import com.luciad.view.lightspeed.style.ElevatedStyle;
import com.luciad.view.lightspeed.style.ElevatedStyleBuilder;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.IndexColorModelStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.VisibilityPolicy;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Objects;

/**
 * Wraps a ILspStyler so every style it emits picks up the owner's elevation mode, density scale
 * factor and index color model style. It also relays change events from both the wrapped request
 * and the owner.
 */
class LayerStyleBridge implements Disposable, ILspStyler {
  private final ILspStyler delegateStyles;
  final StyledLayerDecorator owner;
  /**
   * Holds the listeners registered on the bridge. Events from the wrapped styler and relayed
   * decorator changes are both fired through it.
   */
  final StyleChangeSupport styleChangeSupport = new StyleChangeSupport(this);
  private final PropertyChangeListener propertyListener = new StyleChangeRelay(this);

  LayerStyleBridge(ILspStyler pDelegate, StyledLayerDecorator pOwner) {
    delegateStyles = pDelegate;
    owner = pOwner;

    // Re-fires the wrapped styler's event with the same model, objects and styles, so listeners on
    // the bridge see the precise change.
    delegateStyles.addStyleChangeListener(
        event -> styleChangeSupport.fireStyleChangeEvent(event.getAffectedModel(), event.getAffectedObjects(), event.getAffectedStyles())
    );
    // Registering here means density, elevation and color model changes on the decorator fire a
    // style change from this bridge.
    owner.addPropertyChangeListener(propertyListener);
  }

  @Override
  public void style(Collection<?> modelElements, ALspStyleCollector styleBuilder, com.luciad.view.lightspeed.TLspContext viewRef) {
    // A new wrapper is created per call, so each collector is wrapped only for this one request.
    delegateStyles.style(modelElements, new ColorModelStyleWrapper(this, styleBuilder), viewRef);
  }

  @Override
  public void addStyleChangeListener(ILspStyleChangeListener pStyleChangeListener) {
    styleChangeSupport.addStyleChangeListener(pStyleChangeListener);
  }

  @Override
  public void removeStyleChangeListener(ILspStyleChangeListener pStyleChangeListener) {
    styleChangeSupport.removeStyleChangeListener(pStyleChangeListener);
  }

  final ALspStyle applyElevationAndDensity(ALspStyle rendererStyle) {
    ALspStyle paintStyle = rendererStyle;

    // Elevated styles take the decorator's current elevation mode, and index color model styles
    // take its current density factor, replacing whatever they carried. Other styles pass through
    // unchanged.
    if (paintStyle instanceof ElevatedStyle) {
      paintStyle = Objects.requireNonNull(((ElevatedStyleBuilder) paintStyle.asBuilder())).elevationMode(owner.getElevationMode()).build();
    }

    if (paintStyle instanceof IndexColorModelStyle) {
      paintStyle = Objects.requireNonNull(((IndexColorModelStyle) paintStyle).toBuilder()).withDensityScaleFactor(owner.getDensityScaleFactor()).build();
    }

    return paintStyle;
  }

  final ALspStyle toRenderableStyle(ALspStyle paintStyle) {
    // Styles that are already elevated pass through, and applyElevationAndDensity sets their mode
    // afterwards. Line, icon and text styles are copied into elevated variants with the
    // decorator's elevation mode, and icons also become always visible. Any other style is
    // returned unchanged.
    if (paintStyle instanceof ElevatedStyle) {
      return paintStyle;
    }

    if (paintStyle instanceof TLspLineStyle) {
      return ((ElevatedLineStyleBuilder) ((ElevatedLineStyleBuilder) ElevatedLineStyle.newBuilder().from(paintStyle)).elevationMode(owner.getElevationMode())).build();
    }

    if (paintStyle instanceof TLspIconStyle) {
      return ((ElevatedIconStyleBuilder) ((ElevatedIconStyleBuilder) ((ElevatedIconStyleBuilder) com.luciad.internal.view.atmosphere.painter.style.ElevatedIconStyle.newBuilder().from(paintStyle))
          .elevationMode(owner.getElevationMode()))
          .visibilityPolicy(VisibilityPolicy.ALWAYS))
          .build();
    }

    if (paintStyle instanceof TLspTextStyle) {
      return ((ElevatedTextStyleBuilder) ((ElevatedTextStyleBuilder) ElevatedTextStyle.newBuilder().from(paintStyle)).elevationMode(owner.getElevationMode())).build();
    }

    return paintStyle;
  }

  @Override
  public void dispose() {
    // Removes only the decorator listener; StyledLayerDecorator calls this when it replaces the
    // bridge.
    owner.removePropertyChangeListener(propertyListener);
  }
}
