/*
 * Shows a slider whose discrete positions map to print scale factors and keeps it in two-way sync
 * with the "printScale" print property, labelling the current factor as a percentage. The
 * constructor builds the scale list, places the slider at the stored scale and only then registers
 * both listeners. Slider changes are written to the properties when dragging stops, with the
 * property listener detached meanwhile. Property changes move the slider with the slider listener
 * detached, so neither side echoes back. The property listener holds the panel weakly and
 * unregisters itself on the first event after the panel has been collected.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.internal.lucy.text.TLinPercentFormat;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.Format;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FontScalePanel extends JPanel {
  private static final int DEFAULT_SCALE_COUNT = 8;

  /**
   * Slider position i stands for scaleValues[i], so the slider runs from 0 to length - 1.
   */
  private final double[] scaleValues;
  private final JLabel sizeLabel = new JLabel();
  private final JSlider scaleSlider = new JSlider(JSlider.HORIZONTAL);
  private final TLcyProperties printProperties;
  private final FontScalePropertyListener propertyListener = new FontScalePropertyListener(this);
  private final ScaleSliderListener sliderListener = new ScaleSliderListener();
  private final Format percentFormat = new TLinPercentFormat(true, 0);

  FontScalePanel(TLcyProperties aPrintProperties) {
    super(new BorderLayout());
    add(sizeLabel, BorderLayout.WEST);
    add(scaleSlider, BorderLayout.SOUTH);
    printProperties = aPrintProperties;

    double[] scaleValues = aPrintProperties.getDoubleArray("TLcyPrintAddOn.previewOptions.printScaleItems", TLcyPrintAddOn.PRINT_SCALE_ITEMS_VALUE_DEFAULT);
    if (scaleValues == null) {
      // No explicit scale values: spread them evenly between minimum and maximum
      double minimum = aPrintProperties.getDouble("TLcyPrintAddOn.previewOptions.printScaleMinimum", 0.5);
      double maximum = aPrintProperties.getDouble("TLcyPrintAddOn.previewOptions.printScaleMaximum", 2.0);

      scaleValues = new double[DEFAULT_SCALE_COUNT];
      for (int i = 0; i < DEFAULT_SCALE_COUNT; i++) {
        // Evenly spaced with both ends included: with the defaults 0.5 and 2.0 the step is 1.5 /
        // 7, about 0.214, giving 0.5, 0.714, and so on up to 2.0.
        scaleValues[i] = minimum + i * ((maximum - minimum) / (double) (DEFAULT_SCALE_COUNT - 1));
      }
    }
    this.scaleValues = scaleValues;

    double currentScale = aPrintProperties.getDouble("TLcyPrintAddOn.previewOptions.printScale", 1.0);

    scaleSlider.setPaintTicks(true);
    scaleSlider.setSnapToTicks(true);
    scaleSlider.setMajorTickSpacing(1);
    scaleSlider.setMaximum(scaleValues.length - 1);
    // A stored scale that does not exactly equal one of the values puts the slider at position 0.
    scaleSlider.setValue(indexOfScale(currentScale));
    scaleSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);

    updateLabel();
    // Listeners are added after setValue, so the initial positioning is not written back to the
    // properties.
    printProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.printScale", propertyListener);
    scaleSlider.addChangeListener(sliderListener);
  }

  private void updateLabel() {
    sizeLabel.setText(MessageFormat.format(TLcyLang.getString("Font, line, icon sizes ({0})"), percentFormat.format(scaleAt(scaleSlider.getValue()))));
  }

  private int indexOfScale(double aScale) {
    for (int i = 0; i < scaleValues.length; i++) {
      if (aScale == scaleValues[i]) {
        return i;
      }
    }
    return 0;
  }

  private double scaleAt(int aValue) {
    return scaleValues[aValue];
  }

  private class ScaleSliderListener implements ChangeListener {
    public void stateChanged(ChangeEvent aEvent) {
      updateLabel();

      // While the thumb is dragged only the label follows, and the property is written once, on
      // release.
      if (scaleSlider.getValueIsAdjusting()) {
        // Production value does not change yet.
        return;
      }

      // Change production value
      printProperties.removePropertyChangeListener("TLcyPrintAddOn.previewOptions.printScale", propertyListener);
      printProperties.putDouble("TLcyPrintAddOn.previewOptions.printScale", scaleAt(scaleSlider.getValue()));
      printProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.printScale", propertyListener);
    }
  }

  private static class FontScalePropertyListener implements PropertyChangeListener {
    private WeakReference<FontScalePanel> ownerRef = null;

    public FontScalePropertyListener(FontScalePanel aObject) {
      ownerRef = new WeakReference<FontScalePanel>(aObject);
    }

    public void propertyChange(PropertyChangeEvent aEvent) {
      FontScalePanel object = ownerRef.get();
      TLcyProperties source = (TLcyProperties) aEvent.getSource();
      if (object == null) {
        source.removePropertyChangeListener(aEvent.getPropertyName(), this);
        return;
      }
      // Detached so that moving the slider to match the property does not write the same value
      // back.
      object.scaleSlider.removeChangeListener(object.sliderListener);
      object.scaleSlider.setValue(object.indexOfScale(source.getDouble(aEvent.getPropertyName(), 0.0)));
      object.scaleSlider.addChangeListener(object.sliderListener);
      object.updateLabel();
    }
  }
}
