package com.luciad.internal.view.style;

import com.luciad.internal.util.descriptor.AttributeDescriptor;
import com.luciad.internal.util.descriptor.ExpressionSink;
import com.luciad.internal.util.descriptor.TargetDescriptor;
import com.luciad.internal.view.shader.expression.BuiltinFunction;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Interface representing the parameters to configure a particular style.
 */
public interface StyleParameters {

  /**
   * The type of the target to which the style parameters will be applied.
   * @return the target type
   */
  default Collection<AttributeDescriptor> getStyleTargetTypes() {
    // The defaults in this interface return immutable empty sets, so callers can iterate over them
    // but not add to them.
    return Collections.emptySet();
  }

  /**
   * The descriptors used by an expression in these style parameters.
   * @return the target descriptors
   */
  default Collection<TargetDescriptor> getTargetDescriptors() {
    return Collections.emptySet();
  }

  /**
   * The implicit processors used by an expression in these style parameters.
   * @return the target processors
   */
  default Collection<BuiltinFunction> getTargetProcessors() {
    return Collections.emptySet();
  }

  /**
   * All the properties of this style configuration.
   *
   * @return the properties, or <code>null</code> by default.
   */
  default Map<String, String> getProperties() {
    // Unlike the collection getters, this default returns null rather than an empty map, so
    // callers must check for null.
    return null;
  }

  /**
   * Configures the given style parameter change listener.
   *
   * @param aParameterChangeListener The parameter change listener to configure
   */
  void configureParameterChangeListener(ILspLayer aParameterChangeListener);

  /**
   * If the elevation mode is <code>ON_TERRAIN</code>, all the given expressions are passed
   * to a new {@link OnTerrainElevationAttribute} for this object.
   */
  default void applyOnTerrain(ElevationMode aElevationMode, ILcdExpression... aExpressions) {
    // Any other elevation mode leaves the expressions untouched.
    if (aElevationMode == ElevationMode.ON_TERRAIN) {
      // All the expressions go to this one attribute. With no expressions, the attribute is still
      // created but receives nothing.
      ExpressionSink sink = new OnTerrainElevationAttribute(this);
      for (int i = 0; i < aExpressions.length; i++) {
        sink.accept(aExpressions[i]);
      }
    }
  }
}
