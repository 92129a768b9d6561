/*
 * Common base for single-value editor panels whose edited object is a ValueHolder2. It keeps the
 * Lucy environment and exposes the held value. It turns the lcdHorizontalAlignment entry of
 * putValue into a call to the subclass's setAlignment. Subclasses supply the Swing component that
 * receives focus and applies the alignment.
 */
package com.luciad.lucy.gui.propertyeditor.editors;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ValueHolder2;

import java.awt.Component;

import javax.swing.SwingConstants;

public abstract class BaseCustomizerPanel extends com.luciad.lucy.gui.propertyeditor.AbstractCustomizerPanel {

  private static final Logger logger = LoggerFactory.getLogger(BaseCustomizerPanel.class);

  private final ILcyLucyEnv lucyEnv;

  protected BaseCustomizerPanel(ILcdFilter aLayerFilter, ILcyLucyEnv aLucyEnv) {
    super(aLayerFilter);
    lucyEnv = aLucyEnv;
  }

  /**
   * Throws ClassCastException when the edited object is not a ValueHolder2, and returns null when
   * no object is set.
   */
  protected final ValueHolder2 getViewObject() {
    return (ValueHolder2) getObject();
  }

  /**
   * Null both when no object is set and when the holder holds null.
   */
  Object getCurrentValue() {
    ValueHolder2 valueHolder = getViewObject();
    return valueHolder == null ? null : valueHolder.getValue();
  }

  protected ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  @Override
  public void requestFocus() {
    getComponent().requestFocus();
  }

  @Override
  public void putValue(String aString, Object aObject) {
    super.putValue(aString, aObject);
    // The superclass still stores a rejected value; only the alignment applied to the component
    // depends on this check.
    if ("lcdHorizontalAlignment".equals(aString)) {
      if (isValidAlignment(aObject)) {
        setAlignment((Integer) aObject);
      } else {
        logger.warn("Attempting to set invalid value " + aObject + " for the lcdHorizontalAlignment" +
                    " property of this ALcdDataPropertyCustomizerPanel. Only SwingConstants " +
                    "RIGHT, LEFT, CENTER, LEADING and TRAILING are valid.");
      }
    }
  }

  private boolean isValidAlignment(Object aObject) {
    if (aObject instanceof Integer) {
      int i = (Integer) aObject;
      return i == SwingConstants.RIGHT || i == SwingConstants.LEFT ||
             i == SwingConstants.CENTER || i == SwingConstants.LEADING ||
             i == SwingConstants.TRAILING;
    }
    return false;
  }

  protected abstract Component getComponent();

  protected abstract void setAlignment(int aAlignment);

}
