package com.luciad.ogc.sld.view.style;

import com.luciad.internal.ogc.sld.style.lightspeed.SldStyleBuilder;
import com.luciad.internal.ogc.sld.style.lightspeed.SldStyleSettings;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.FeatureTypeStyles;
import com.luciad.ogc.sld.view.gxy.SldEvaluationContext;
import com.luciad.view.MapScale;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.scale.EffectListener;
import com.luciad.view.lightspeed.effect.EffectProvider;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.composite.AbstractLabelBuilder;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Delegate of SldStyledView that holds one immutable set of feature type styles and the mutable
 * settings and scale listener for them.
 */
class SldStyler extends ALspStyler {

  private final FeatureTypeStyles featureTypeStyles;
  private final SldStyleSettings styleSettings;
  private final SldEvaluationContext gxyHandler;
  private final Map<ILcdModel, SldEvaluationContext> handlerCache;
  private final SldStyleBuilder styleBuilder;

  // Fires a style change when the map scale changes and the styles apply at the new or the
  // previous scale.
  private final EffectListener mapScaleListener = new MapScaleListener(this);
  private WeakReference<EffectProvider> mapScaleProviderRef;

  SldStyler(FeatureTypeStyles aFeatureTypeStyles, SldEvaluationContext aGxyHandler, SldStyleSettings aStyleSettings) {
    Objects.requireNonNull(aFeatureTypeStyles, "Null SLD feature type styles are not supported");
    this.featureTypeStyles = aFeatureTypeStyles;
    this.gxyHandler = aGxyHandler;

    // The cache exists only when no shared context was given; weak keys let models that are no
    // longer used drop their context.
    this.handlerCache = aGxyHandler == null ? Collections.synchronizedMap(new WeakHashMap<>(4)) : null;
    this.styleSettings = aStyleSettings != null ? aStyleSettings : new SldStyleSettings();
    this.styleBuilder = buildStyleBuilder(aFeatureTypeStyles);

    // Listens on the default provider until a layer supplies its own provider in applyStyle.
    EffectProvider effectProvider = EffectProvider.getDefault();
    effectProvider.addListener(mapScaleListener);
    this.mapScaleProviderRef = new WeakReference<>(effectProvider);
  }

  private SldStyleBuilder buildStyleBuilder(FeatureTypeStyles aFeatureTypeStyles) {

    // Copies the feature type styles into a list in index order, which the builder uses as the
    // application order.
    List styleList = new ArrayList<>(aFeatureTypeStyles.getFeatureTypeStyleCount());

    for (int i = 0; i < aFeatureTypeStyles.getFeatureTypeStyleCount(); i++) {
      styleList.add(aFeatureTypeStyles.getFeatureTypeStyle(i));
    }

    return new SldStyleBuilder(styleList, styleSettings, aFeatureTypeStyles);
  }

  /**
   * Returns the shared context if one was given, else the cached per-model one, building it on
   * first use.
   */
  private SldEvaluationContext getGxyHandler(ILcdModel aModel) {
    SldEvaluationContext handler = gxyHandler;

    if (handler == null && handlerCache != null) {
      handler = handlerCache.computeIfAbsent(aModel, key -> SldStyledView.createGxyHandler(aModel));
    }
    return handler;
  }

  /**
   * Sets the maximum scale for which the styles will be in effect.
   */
  void setMaxScale(ElevationMode aMaxScale) {
    styleSettings.setMaxScale(aMaxScale);
    // Scale range and offset affect which rules apply, so the builder's cached results are
    // dropped; z-order does not need this.
    styleBuilder.invalidate();
  }

  /**
   * Returns the maximum scale for which these styles will be in effect.
   */
  ElevationMode getMaxScale() {
    return styleSettings.getMaxScale();
  }

  /**
   * Returns the minimum scale for which these styles will be in effect.
   */
  ElevationMode getMinScale() {
    return styleSettings.getMinScale();
  }

  /**
   * Sets the minimum scale for which these styles will be in effect.
   */
  void setMinScale(ElevationMode aMinScale) {
    styleSettings.setMinScale(aMinScale);
    styleBuilder.invalidate();
  }

  /**
   * Returns an offset that will be added to the scale used for style resolution.
   */
  ElevationMode getOffset() {
    return styleSettings.getOffset();
  }

  /**
   * Sets an offset that will be added to the scale used for style resolution.
   */
  void setOffset(ElevationMode aOffset) {
    styleSettings.setOffset(aOffset);
    styleBuilder.invalidate();
  }

  /**
   * Sets the z-order to be used for objects.
   */
  void setZOrder(int aZOrder) {
    styleSettings.setZOrder(aZOrder);
  }

  /**
   * Returns the z-order to be used for objects.
   */
  int getZOrder() {
    return styleSettings.getZOrder();
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyles, TLspContext aLayerViewRef) {
    applyStyle(aObjects, aStyles, aLayerViewRef);
  }

  @Override
  public void style(Collection<?> aObjects, AbstractLabelBuilder aStyles, TLspContext aLayerViewRef) {
    applyStyle(aObjects, aStyles, aLayerViewRef);
  }

  private void applyStyle(Collection<?> aObjects, ALspStyleCollector aStyles, TLspContext aLayerViewRef) {
    // Moves the scale listener to the provider of the layer being styled, so only one provider at
    // a time notifies this styler.
    if (aLayerViewRef.getLayer() != null) {
      EffectProvider effectProvider = aLayerViewRef.getLayer().getMapScaleProvider();
      EffectProvider oldProvider = mapScaleProviderRef.get();
      // The earlier provider was collected, so the listener is simply registered on the new one.
      if (oldProvider == null) {
        effectProvider.addListener(mapScaleListener);
        mapScaleProviderRef = new WeakReference<>(effectProvider);
      } else if (oldProvider != effectProvider) {
        oldProvider.removeListener(mapScaleListener);
        effectProvider.addListener(mapScaleListener);
        mapScaleProviderRef = new WeakReference<>(effectProvider);
      }
    }

    MapScale scale = aLayerViewRef.getMapScale();

    // Without a map scale NaN is passed, leaving scale-dependent rule selection to the builder.
    double scaleWithoutRotation = scale != null ? scale.getValue() : Double.NaN;
    styleBuilder.style(getZOrder(), aObjects, aStyles, scaleWithoutRotation, getGxyHandler(aLayerViewRef.getModel()), aLayerViewRef);
  }

  FeatureTypeStyles getFeatureTypeStyles() {
    return featureTypeStyles;
  }

  /**
   * Returns false once the provider has been collected, so no further style change events are
   * fired.
   */
  final boolean isInScaleRange(ILspView lightspeedView2) {
    EffectProvider effectProvider = mapScaleProviderRef.get();
    if (effectProvider != null) {
      double scaleWithoutRotation = effectProvider.createPainter(lightspeedView2).getValue();
      return styleBuilder.hasStylesForScale(scaleWithoutRotation);
    }
    return false;
  }
}
