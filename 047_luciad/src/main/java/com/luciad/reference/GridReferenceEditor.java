package com.luciad.reference;

import com.luciad.gui.GraphicsUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

/**
 * PropertyEditor for custom editing <code>GridReference</code>s.
 */
public class GridReferenceEditor extends PropertyEditorSupport implements PropertyEditor {
  private static ILcdLogger sLogger = LoggerFactory.getLogger(GridReferenceEditor.class.getName());

  /**
   * Created once, from the value current at that time; later setValue calls do not rebuild it.
   */
  private GridReferenceCustomizer customizer;

  /**
   * Enables or disables the tracing of all grid reference editors.
   *
   * @param aTraceOn If <code>true</code> enables the tracing.
   */
  public static void setClassTraceOn(boolean aTraceOn) {
    // Replaces the shared static logger, so the change applies to every instance.
    sLogger = com.luciad.internal.util.logging.LogConfig.withTraceAll(sLogger, aTraceOn);
  }

  /**
   * Enables or disables the tracing for this instance.
   *
   * @param aTraceOn If <code>true</code> enables the tracing.
   */
  public void setTraceOn(boolean aTraceOn) {
    // Also replaces the shared static logger, so it affects what isTraceOn reports for all
    // instances.
    sLogger = com.luciad.internal.util.logging.LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether the tracing is enabled for this instance.
   *
   * @return <code>true</code> if the tracing is enabled, <code>false</code> otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns <code>true</code> if a customized editor is provided for this type.
   */
  @Override
  public boolean supportsCustomEditor() {
    // A custom editor is offered only once a value has been set.
    return getValue() != null;
  }

  /**
   * Returns a <code>Component</code> that will allow customized edition of the object of this type.
   */
  @Override
  public Component getCustomEditor() {
    if (getValue() != null) {
      if (customizer == null) {
        customizer = new GridReferenceCustomizer(this);
      }
    } else {
      return null;
    }
    return customizer;
  }

  /**
   * Returns a String representation of the object of this type.
   */
  @Override
  public String getAsText() {
    String result = "";
    if (getValue() != null) {
      result = getValue().toString();
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("getAsText[" + result + "]");
    }

    return result;
  }

  /**
   * Sets the value of this instance.
   */
  @Override
  public void setValue(Object aValue) {
    if (sLogger.isTraceEnabled()) {
      // Logs the previous value's text before the value changes.
      sLogger.trace("setValue[" + aValue + "]: " + getAsText());
    }
    // Anything else, null included, is ignored and the previous value is kept.
    if (aValue instanceof ProjectedModelReference) {
      super.setValue(aValue);
    }
  }

  /**
   * Text editing is not supported: this method always throws an <code>IllegalArgumentException</code>.
   */
  @Override
  public void setAsText(String text) throws IllegalArgumentException {
    // Only the custom editor can change the value.
    throw new IllegalArgumentException();
  }

  /**
   * Returns a java <code>String</code> that, if compiled in java code, creates an object similar to the actual reference.
   */
  @Override
  public String getJavaInitializationString() {
    // Requires a value to be set; with none, the cast result is null and the call below fails.
    ProjectedModelReference current = (ProjectedModelReference) getValue();
    return "new " + current.getClass().getName() + "(new " +
           current.getGeodeticDatum().getClass().getName() + "(), new " +
           current.getProjection().getClass().getName() + "(???))";
  }

  /**
   * Indicates whether the current value can be painted using the paintValue() method.
   */
  @Override
  public boolean isPaintable() {
    return true;
  }

  /**
   * Paints the text of the current value in the given rectangle.
   */
  @Override
  public void paintValue(Graphics aGraphics, Rectangle aRectangle) {
    try {
      // Any failure, such as a missing value, paints the fixed text instead.
      GraphicsUtil.drawTextInRect(getValue().toString(), aGraphics, aRectangle);
    } catch (Exception ex) {
      GraphicsUtil.drawTextInRect("GridReference", aGraphics, aRectangle);
    }
  }
}
