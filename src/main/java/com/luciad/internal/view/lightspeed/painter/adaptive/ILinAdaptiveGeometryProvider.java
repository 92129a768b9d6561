package com.luciad.internal.view.lightspeed.painter.adaptive;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Gives the geometries and body styles of the data of an adaptive styler: the data that its
 * {@link com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider data providers} calculate
 * for the current view.
 *
 * @param <T> the type of style target: the key for the styles of a geometry
 * @see TLinAdaptiveStylerSupport
 */
public interface ILinAdaptiveGeometryProvider<T> {

  /**
   * Returns the geometries for the given data, each with the style target for which
   * {@link #getStyles} gives its styles.
   *
   * @param aData           the data calculated for the current view
   * @param aModelReference the reference of the data
   * @param aContext        the context
   * @return the geometries with their style targets
   */
  Map<ALspStyleTargetProvider, T> getGeometry(Collection<Object> aData, ILcdModelReference aModelReference, TLspContext aContext);

  /**
   * Returns the styles of a style target.
   *
   * @param aStyleTarget a style target that {@link #getGeometry} returned
   * @param aContext     the context
   * @return the styles, or {@code null} to paint nothing for it
   */
  List<? extends ALspStyle> getStyles(T aStyleTarget, TLspContext aContext);
}
