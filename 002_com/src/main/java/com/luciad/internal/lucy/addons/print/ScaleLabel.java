/*
 * Centered black label showing a scale built from a view scale, given through setScale, and a
 * print scale read from the print properties, formatted with the environment's default scale
 * format. A WeakScaleListener writes new print-scale values into value and refreshes the text.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.internal.util.ScaleUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertySet;
import com.luciad.view.MapScale;

import java.awt.Color;
import java.text.Format;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Label that draws a scale value.
 */
public abstract class ScaleLabel extends JLabel {

  /**
   * Stays 0 until setScale is first called, so the constructor's text is built with a view scale
   * of 0.
   */
  private double scale;
  /**
   * Package-visible so WeakScaleListener can store the new print scale before calling updateText.
   */
  double value;
  private Format format;

  private WeakScaleListener scaleListener = new WeakScaleListener(this);

  public ScaleLabel(PropertySet properties, ILcyLucyEnv owner) {
    this.format = owner.getDefaultScaleFormat();

    value = PrintUtils.getPrintScale(properties);
    updateText();
    setHorizontalAlignment(SwingConstants.CENTER);
    setOpaque(false);

    //listen to print scale changes
    properties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.printScale", scaleListener);
    setForeground(Color.BLACK);
  }


  /**
   * Subclasses can override this to change how the view and print scales combine into the
   * displayed MapScale.
   */
  protected MapScale toViewScale(double bridge, double print) {
    return ScaleUtil.createScale(bridge, print);
  }

  final void updateText() {
    setText(format.format(toViewScale(scale, value)));
  }

  public final void setScale(double bridgeScale) {
    scale = bridgeScale;
    updateText();
  }
}
