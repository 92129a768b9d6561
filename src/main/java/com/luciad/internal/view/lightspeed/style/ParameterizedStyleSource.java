/*
 * Describes what a style contributes to its shaders, with empty defaults so that a style without
 * expressions only has to implement the listener hook. StyleLayerRegistrar is a
 * PropertyChangeListener that, on any event, invalidates every still-reachable layer given to
 * addLayer. It does not inspect the event's content.
 */
package com.luciad.internal.view.lightspeed.style;

import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.internal.util.expression.TLinParameter;
import com.luciad.internal.view.lightspeed.layer.plots.expressions.ExpressionFunction;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * What a style with expressions adds to the shaders that paint it: the attributes, parameters
 * and functions of its expressions, and the shader source for the markers in the shader
 * template. A style without expressions adds nothing.
 */
public interface ParameterizedStyleSource {

  /**
   * The empty defaults are immutable: adding to them throws UnsupportedOperationException.
   */
  default Collection<ALinAttribute> getAttributes() {
    return Collections.emptyList();
  }

  default Collection<TLinParameter> getParameters() {
    return Collections.emptyList();
  }

  default Collection<ExpressionFunction> getExpressions() {
    return Collections.emptyList();
  }

  /**
   * The shader source to put in place of each marker of the shader template.
   */
  default Map<String, String> getShaderTokens() {
    // Keyed by template marker; the empty default supplies no replacement source.
    return Collections.emptyMap();
  }

  /**
   * Makes the given layer repaint when a parameter of the style's expressions changes.
   */
  void configureParameterChangeListener(ILspLayer aLayer);

  /**
   * Invalidates the layers that paint a style when one of its parameters changes. The layers are
   * held weakly.
   */
  class StyleLayerRegistrar implements PropertyChangeListener {

    /**
     * Kept only to be returned by getStyle; propertyChange does not use it.
     */
    private final ALspStyle style;
    /**
     * Weak keys let a layer be garbage collected without being removed. The set is not thread-safe
     * on its own, so every access synchronizes on it. Adding the same layer twice keeps one entry.
     */
    private final Set<ILspLayer> layers = Collections.newSetFromMap(new WeakHashMap<ILspLayer, Boolean>());

    public StyleLayerRegistrar(ALspStyle aStyle) {
      style = aStyle;
    }

    public ALspStyle getStyle() {
      return style;
    }

    public void addLayer(ILspLayer aLayer) {
      synchronized (layers) {
        layers.add(aLayer);
      }
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // The layers are copied under the lock and invalidated outside it. This way invalidate never
      // runs while the lock is held, and an addLayer during the loop cannot disturb the iteration.
      // The copy also keeps the layers strongly reachable until the loop ends.
      List<ILspLayer> toInvalidate;
      synchronized (layers) {
        toInvalidate = new ArrayList<ILspLayer>(layers);
      }
      for (ILspLayer layer : toInvalidate) {
        layer.invalidate();
      }
    }
  }
}
