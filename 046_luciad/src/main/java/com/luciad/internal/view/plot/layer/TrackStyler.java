package com.luciad.internal.view.plot.layer;

import com.luciad.view.lightspeed.layer.plot.PlotLayerBuilder;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.PlotStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Special, restricted {@link ALspStyleCollector} only used for {@link PlotLayer}
 * and its builder {@link PlotLayerBuilder}.
 * It enforces the following restrictions:
 * <ul>
 *   <li> All submitted styles should be {@link PlotStyle}s.
 *   Submitting styles that are not of this type results in an {@link UnsupportedOperationException}.
 *   </li>
 *   <li> Either no or all supplied styles should have the same {@link ALspStyleTargetProvider}.
 *   Submitting styles with different target providers results in an {@link UnsupportedOperationException}.
 *   </li>
 *   <li> {@link #object(Object)} is not supported, and {@link #objects(Collection)} only accepts the collection supplied
 *   at construction.
 *   </li>
 *   <li> {@link ALspStyleCollector#hide()} is not supported by this special styler and will always result in an exception.
 *   Instead, track visibility should be controlled with an expression.
 *   </li>
 * </ul>
 */
public class TrackStyler extends ALspStyleCollector {
  private final Collection<? extends Object> suppliedObjects;
  private boolean targetResolved = false;
  private Collection<PlotStyle> trackStyles = new ArrayList<>();
  private ALspStyleTargetProvider resolvedStyleTargetProvider = null;

  /**
   * @param aObjectsToStyle The objects to style. Only this same collection is accepted by {@link #objects(Collection)}.
   */
  public TrackStyler(Collection<? extends Object> aObjectsToStyle) {
    super(aObjectsToStyle);
    suppliedObjects = aObjectsToStyle;
  }

  @Override
  protected void submitImpl() {
    // An empty submit returns early and does not fix the target provider.
    if (getStyles().isEmpty()) {
      return;
    }

    // Styles are added one by one. On a non-plot style, those before it in this submit are already
    // kept.
    for (ALspStyle style : getStyles()) {
      if (style instanceof PlotStyle) {
        trackStyles.add(((PlotStyle) style));
      } else {
        throw new UnsupportedOperationException(PlotLayerBuilder.class.getSimpleName() + " only accepts " +
                PlotStyle.class.getSimpleName() + ", not " +
                style.getClass());
      }
    }

    // The first non-empty submit fixes the provider, which may be null, for all later submits.
    if (!targetResolved) {
      resolvedStyleTargetProvider = getStyleTargetProvider();
      targetResolved = true;
    }

    // On the first submit this compares the provider with itself and passes.
    if (!equalsNullSafe(resolvedStyleTargetProvider, getStyleTargetProvider())) {
      throw new UnsupportedOperationException("All styles must use either no or the same style target provider!");
    }
  }

  private boolean equalsNullSafe(Object o1, Object o2) {
    return (o1 == null) ? o2 == null : o1.equals(o2);
  }

  public Collection<PlotStyle> getTrackStyles() {
    // Returns the live collection, which later submits keep extending.
    return trackStyles;
  }

  public ALspStyleTargetProvider getResolvedStyleTarget() {
    return resolvedStyleTargetProvider;
  }

  /**
   * Unsupported method!
   */
  @Override
  public ALspStyleCollector object(Object aObjectToStyle) {
    throw new UnsupportedOperationException("Track stylers are not allowed to repartition their supplied object collection.");
  }

  /**
   * Ensure that the collection of all style targets is the same that was supplied at initialization. If so, continue with the
   * regular {@link ALspStyleCollector#objects(Collection)} method. Otherwise, throw an exception.
   *
   * @param aObjectsToStyle The objects to style, should be the same collection as what was supplied at construction.
   * @return This styler builder, for method chaining.
   */
  @Override
  public ALspStyleCollector objects(Collection<? extends Object> aObjectsToStyle) {
    // Identity, not equals: an equal copy of the collection is rejected.
    if (aObjectsToStyle != suppliedObjects) {
      throw new UnsupportedOperationException("Track stylers are not allowed to repartition their supplied object collection.");
    }
    return super.objects(aObjectsToStyle);
  }

  /**
   * Unsupported method!
   */
  @Override
  public ALspStyleCollector hide() {
    throw new UnsupportedOperationException("Track stylers should use an expression to control track visibility. The hide()" +
            " method is not supported.");
  }

  @Override
  public void destroy() {
    super.destroy();
  }
}
