/*
 * Collects the styles a styler submits for one fixed object collection, accepting only plot styles
 * and appending them to a list read through getStylesOut. Every submit that carries styles must
 * use the same style target provider as the first such submit; the comparison uses equals and
 * allows null, and getSTP exposes that provider. Styling a different object collection, styling a
 * single object, or hiding objects throws UnsupportedOperationException.
 */
package com.luciad.internal.view.lightspeed.layer.plots;

import com.luciad.view.lightspeed.layer.plots.TLspPlotLayerBuilder;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspPlotStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;

public class TLinPlotStyleCollector extends ALspStyleCollector {

  private final Collection<?> objectsToStyle;
  private boolean targetProviderResolved = false;
  /**
   * Grows across submits and is never cleared here; getStylesOut returns this same list.
   */
  private Collection<TLspPlotStyle> stylesOut = new ArrayList<TLspPlotStyle>();
  private ALspStyleTargetProvider targetProvider = null;

  public TLinPlotStyleCollector(Collection<? extends Object> aObjectsToStyle) {
    super(aObjectsToStyle);
    objectsToStyle = aObjectsToStyle;
  }

  @Override
  protected void submitImpl() {
    // A submit with no styles returns before the provider is recorded or checked.
    if (getStyles().isEmpty()) {
      return;
    }

    // A non-plot style throws, but plot styles earlier in the same submit are already in
    // stylesOut.
    for (ALspStyle style : getStyles()) {
      if (style instanceof TLspPlotStyle) {
        stylesOut.add((TLspPlotStyle) style);
      } else {
        throw new UnsupportedOperationException(TLspPlotLayerBuilder.class.getSimpleName() + " only accepts " + TLspPlotStyle.class.getSimpleName() + ", not " + style.getClass());
      }
    }

    // The first submit with styles fixes the provider that later submits are compared against.
    if (!targetProviderResolved) {
      targetProvider = getStyleTargetProvider();
      targetProviderResolved = true;
    }
    if (!isEqual(targetProvider, getStyleTargetProvider())) {
      throw new UnsupportedOperationException("All styles must use either no or the same style target provider!");
    }
  }

  private boolean isEqual(Object aObject1, Object aObject2) {
    return aObject1 == null ? aObject2 == null : aObject1.equals(aObject2);
  }

  public Collection<TLspPlotStyle> getStylesOut() {
    return stylesOut;
  }

  public ALspStyleTargetProvider getSTP() {
    return targetProvider;
  }

  /**
   * Track stylers are not allowed to repartition their supplied object collection.
   */
  @Override
  public ALspStyleCollector object(Object aObject) {
    throw new UnsupportedOperationException("Track stylers are not allowed to repartition their supplied object collection.");
  }

  /**
   * Track stylers are not allowed to repartition their supplied object collection.
   */
  @Override
  public ALspStyleCollector objects(Collection<? extends Object> aObjects) {
    // Only the exact collection instance given to the constructor is accepted; an equal but
    // distinct collection still throws.
    if (aObjects != objectsToStyle) {
      throw new UnsupportedOperationException("Track stylers are not allowed to repartition their supplied object collection.");
    }
    return super.objects(aObjects);
  }

  /**
   * Track stylers should use an expression to control track visibility<br/>
   * The hide() method is not supported.
   */
  @Override
  public ALspStyleCollector hide() {
    throw new UnsupportedOperationException("Track stylers should use an expression to control track visibility. The hide() method is not supported.");
  }

  @Override
  public void destroy() {
    super.destroy();
  }
}
