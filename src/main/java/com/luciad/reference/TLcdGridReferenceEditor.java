/*
 * Property editor for grid references that offers no text editing but supplies a graphical
 * customizer and paints the value's text form. Only ILcdGridReference values are accepted. The
 * customizer is created on the first request and from then on exchanges clones of the reference
 * with this editor.
 */
package com.luciad.reference;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

public class TLcdGridReferenceEditor extends PropertyEditorSupport implements PropertyEditor {

  /**
   * Static and reassigned by both trace setters, so the resulting logger is shared by every
   * instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGridReferenceEditor.class.getName());

  private TLcdGridReferenceCustomizer customizer;

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public boolean supportsCustomEditor() {
    return getValue() != null;
  }

  public Component getCustomEditor() {
    if (getValue() != null) {
      // Built once and reused afterwards; it starts from the value present at this first call.
      if (customizer == null) {
        customizer = new TLcdGridReferenceCustomizer(this);
      }
      return customizer;
    } else {
      return null;
    }
  }

  public String getAsText() {
    String as_text = "";
    if (getValue() != null) {
      as_text = getValue().toString();
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("getAsText[" + as_text + "]");
    }
    return as_text;
  }

  public void setValue(Object aValue) {
    if (sLogger.isTraceEnabled()) {
      // getAsText runs before the new value is stored, so the trace shows the previous value.
      sLogger.trace("setValue[" + aValue + "]: " + getAsText());
    }
    // Anything else, including null, is ignored and the current value is kept.
    if (aValue instanceof ILcdGridReference) {
      super.setValue(aValue);
    }
  }

  public void setAsText(String text) throws IllegalArgumentException {
    // Text input is never accepted; values change only through setValue, for example from the
    // customizer.
    throw new IllegalArgumentException();
  }

  public String getJavaInitializationString() {
    ILcdGridReference projection_ref = (ILcdGridReference) getValue();
    return "new " + projection_ref.getClass().getName() +
        "(new " + projection_ref.getGeodeticDatum().getClass().getName() + "(), " +
        "new " + projection_ref.getProjection().getClass().getName() + "(???))";
  }

  public boolean isPaintable() {
    return true;
  }

  public void paintValue(Graphics gfx, Rectangle box) {
    try {
      // With no value, toString throws and the fixed label "GridReference" is drawn instead.
      TLcdAWTUtil.drawString(getValue().toString(), gfx, box);
    } catch (Exception ex) {
      TLcdAWTUtil.drawString("GridReference", gfx, box);
    }
  }
}
