/*
 * Invalidates every layer added through addParameter when a shader uniform it listens to reports a
 * change to its value property.
 */
package com.luciad.internal.view.style;

import com.luciad.internal.util.shader.ShaderUniform;
import com.luciad.internal.view.buffers.vertex.ObjectSet;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Invalidates the registered layers when the value of a style parameter changes.
 */
public final class ParameterInvalidator
    implements PropertyChangeListener {

  private final ObjectSet<ILspLayer> parameters = new ObjectSet<>();
  /**
   * Weak, so this listener does not keep the style alive; once the style is collected, the
   * listener detaches itself.
   */
  private final WeakReference<ALspStyle> styleRef;

  public ParameterInvalidator(ALspStyle aStyle) {
    styleRef = new WeakReference<>(aStyle);
  }

  public void addParameter(ILspLayer aParam) {
    parameters.add(aParam);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only ShaderUniform sources are expected here; any other source fails this cast.
    ShaderUniform source = (ShaderUniform) evt.getSource();
    ALspStyle style = styleRef.get();
    if (style == null) {
      // Detaches lazily: only the uniform that fired is unregistered, and other uniforms detach
      // when they next fire.
      source.removePropertyChangeListener(this);
    } else if ("value".equalsIgnoreCase(evt.getPropertyName())) {
      parameters.forEach(ILspLayer::invalidate);
    }
  }
}
