/*
 * Shows a slider for the map rasterization resolution in dpi, keeping it in two-way sync with the
 * "rasterizationQuality" print property and labelling each position with a configured or generated
 * name. configureSlider builds the parallel qualityValues and qualityLabels arrays, drops values
 * at or above the selected printer's resolution, and sets the slider range. createSlider then
 * places the slider at the stored quality and writes the chosen value back. The slider and
 * property listeners detach each other while applying a change, so neither echoes. Both property
 * listeners hold the panel weakly and unregister themselves once it has been collected, and a new
 * print service in the properties rebuilds the value and label arrays.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.print.PrintService;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider panel to choose the rasterization quality of the map.
 */
class RasterizationQualityPanel extends JPanel {

  /**
   * Number of evenly spaced values generated when no explicit value list is configured.
   */
  private static final int DEFAULT_STEP_COUNT = 10;

  private final JLabel qualityLabel;
  private final JSlider qualitySlider;
  private final TLcyProperties printProperties;
  private final QualitySliderListener sliderListener = new QualitySliderListener();
  private final WeakQualityPropertyListener propertyListener = new WeakQualityPropertyListener(this);

  /**
   * Parallel arrays indexed by slider position and rebuilt by configureSlider; qualityValues holds
   * dpi values.
   */
  private int[] qualityValues;
  private String[] qualityLabels;

  /**
   * The constructor
   *
   * @param aPrintProperties The properties for this component.
   */
  RasterizationQualityPanel(TLcyProperties aPrintProperties) {
    super(new BorderLayout());

    printProperties = aPrintProperties;

    // The slider must exist before updateLabel runs, because that method reads the slider position
    // and the labels that configureSlider fills in.
    qualitySlider = createSlider();
    qualityLabel = new JLabel();
    updateLabel();

    add(qualityLabel, BorderLayout.WEST);
    add(qualitySlider, BorderLayout.SOUTH);

    printProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.rasterizationQuality", propertyListener);
    PrintServiceListener myPrintServiceListener = new PrintServiceListener(this);
    printProperties.addPropertyChangeListener("TLcyPrintAddOn.printer.printService", myPrintServiceListener);
  }

  private void updateLabel() {
    int value = qualitySlider.getValue();
    String quality = TLcyLang.getString(qualityLabels[value]);
    qualityLabel.setText(MessageFormat.format(TLcyLang.getString("Quality ({0})"), quality));
  }

  private int indexOfQuality(int aQuality) {
    for (int i = 0; i < qualityValues.length; i++) {
      if (aQuality == qualityValues[i]) {
        return i;
      }
    }
    return 0;
  }

  private JSlider createSlider() {
    // The range 0..1 is provisional; configureSlider sets the real maximum.
    JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, 1, 1);
    configureSlider(slider, PrintSupport.getPrintService(printProperties));
    slider.setPaintLabels(false);
    slider.setPaintTicks(true);
    slider.setSnapToTicks(true);
    slider.setMajorTickSpacing(1);
    slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
    int quality = printProperties.getInt("TLcyPrintAddOn.previewOptions.rasterizationQuality", 72 * 2);
    int index = indexOfQuality(quality);
    slider.setValue(index);
    slider.addChangeListener(sliderListener);
    // Writes back the value actually selected, so a stored quality missing from the list becomes
    // qualityValues[0]. For example, the default 144 resolves to index 0 unless 144 is one of the
    // values. The property listener is not registered yet, so this put does not move the slider.
    printProperties.putInt("TLcyPrintAddOn.previewOptions.rasterizationQuality", qualityValues[slider.getValue()]);
    return slider;
  }

  private void configureSlider(JSlider aSlider, PrintService aPrintService) {
    // Without a print service or a resolution list, no value is filtered out.
    int maxDPI = Integer.MAX_VALUE;
    if (aPrintService != null) {
      Object attribute_values = aPrintService.getSupportedAttributeValues(PrinterResolution.class, null, null);
      if (attribute_values instanceof PrinterResolution[]) {
        PrinterResolution[] array = (PrinterResolution[]) attribute_values;
        // Uses the larger feed resolution of the first and last supported resolutions as the
        // printer's maximum.
        int resolution1 = array[0].getFeedResolution(PrinterResolution.DPI);
        int resolution2 = array[array.length - 1].getFeedResolution(PrinterResolution.DPI);
        maxDPI = Math.max(resolution1, resolution2);
      }
    }
    int[] values = printProperties.getIntArray("TLcyPrintAddOn.previewOptions.rasterizationQualityItems",
                                               TLcyPrintAddOn.RASTERIZATION_QUALITY_ITEMS_VALUE_DEFAULT);
    qualityLabels = printProperties.getStringArray("TLcyPrintAddOn.previewOptions.rasterizationQualityLabels",
                                                   TLcyPrintAddOn.RASTERIZATION_QUALITY_LABELS_VALUE_DEFAULT);


    if (values == null) {
      // No explicit qualities: spread them evenly between minimum and maximum
      int min = printProperties.getInt("TLcyPrintAddOn.previewOptions.rasterizationQualityMinimum", 72);
      int max = printProperties.getInt("TLcyPrintAddOn.previewOptions.rasterizationQualityMaximum", 300);
      values = new int[DEFAULT_STEP_COUNT];
      for (int i = 0; i < DEFAULT_STEP_COUNT; i++) {
        // With the defaults 72 and 300 the step is 228 / 9, about 25.33, and the cast truncates:
        // 72, 97, 122, 148, and so on.
        values[i] = (int) (min + i * ((max - min) / (double) (DEFAULT_STEP_COUNT - 1)));
      }
    }

    // Drop values that exceed the printer's maximum resolution
    ArrayList<Integer> possibleValues = new ArrayList<Integer>();
    ArrayList<String> possibleLabels = new ArrayList<String>();
    // Labels are filtered along with the values only when both lists have the same length;
    // otherwise they are kept whole and checked below.
    boolean filterLabels = qualityLabels != null && qualityLabels.length == values.length;
    for (int j = 0; j < values.length; j++) {
      // The comparison is strictly below the maximum, so with a 300 dpi printer a value of 300 is
      // dropped too.
      if (values[j] < maxDPI) {
        possibleValues.add(values[j]);
        if (filterLabels) {
          possibleLabels.add(qualityLabels[j]);
        }
      }
    }
    if (filterLabels) {
      qualityLabels = possibleLabels.toArray(new String[possibleLabels.size()]);
    }
    qualityValues = new int[possibleValues.size()];
    for (int i = 0; i < possibleValues.size(); i++) {
      qualityValues[i] = possibleValues.get(i);
    }

    // Use the given labels, construct default ones otherwise
    if (qualityLabels == null) {
      // Generate dpi labels
      qualityLabels = new String[qualityValues.length];
      for (int i = 0; i < qualityValues.length; i++) {
        qualityLabels[i] = MessageFormat.format(TLcyLang.getString("{0} dpi"), qualityValues[i]);
      }
    }

    // Each quality value needs exactly one label
    if (qualityLabels.length != qualityValues.length) {
      // Configured labels matching the configured values are filtered along with them, so only a
      // mismatched label list fails here.
      throw new RuntimeException("Expected " + qualityValues.length + " quality labels but got only " + qualityLabels.length);
    }

    // Positions run from 0 to the number of kept values minus one.
    aSlider.setMaximum(qualityValues.length - 1);
  }

  private class QualitySliderListener implements ChangeListener {
    public void stateChanged(ChangeEvent aEvent) {
      updateLabel();

      // While dragging only the label changes, and the property is written on release.
      if (qualitySlider.getValueIsAdjusting()) {
        // Production value does not change yet.
        return;
      }

      // Change production value
      printProperties.removePropertyChangeListener("TLcyPrintAddOn.previewOptions.rasterizationQuality", propertyListener);
      // The property listener is detached around this put so the change does not reset the slider.
      printProperties.putInt("TLcyPrintAddOn.previewOptions.rasterizationQuality", qualityValues[qualitySlider.getValue()]);
      printProperties.addPropertyChangeListener("TLcyPrintAddOn.previewOptions.rasterizationQuality", propertyListener);
    }
  }

  private static class WeakQualityPropertyListener implements PropertyChangeListener {
    private WeakReference<RasterizationQualityPanel> ownerRef = null;

    public WeakQualityPropertyListener(RasterizationQualityPanel aObject) {
      ownerRef = new WeakReference<RasterizationQualityPanel>(aObject);
    }

    public void propertyChange(PropertyChangeEvent aEvent) {
      RasterizationQualityPanel object = ownerRef.get();
      TLcyProperties source = (TLcyProperties) aEvent.getSource();
      if (object == null) {
        source.removePropertyChangeListener(aEvent.getPropertyName(), this);
        return;
      }
      // Detached so that placing the slider at the new quality does not write it back; a quality
      // with no match lands at position 0.
      object.qualitySlider.removeChangeListener(object.sliderListener);
      int quality = source.getInt(aEvent.getPropertyName(), 0);
      object.qualitySlider.setValue(object.indexOfQuality(quality));
      object.qualitySlider.addChangeListener(object.sliderListener);
      object.updateLabel();
    }
  }

  private static class PrintServiceListener implements PropertyChangeListener {
    private WeakReference<RasterizationQualityPanel> ownerRef = null;

    PrintServiceListener(RasterizationQualityPanel aObject) {
      ownerRef = new WeakReference<RasterizationQualityPanel>(aObject);
    }

    public void propertyChange(PropertyChangeEvent aEvent) {
      RasterizationQualityPanel object = ownerRef.get();
      if (object == null) {
        TLcyProperties source = (TLcyProperties) aEvent.getSource();
        source.removePropertyChangeListener(aEvent.getPropertyName(), this);
        return;
      }
      // Only a PrintService value reconfigures the slider; other values, such as null, leave it as
      // it is.
      if (aEvent.getNewValue() instanceof PrintService) {
        object.configureSlider(object.qualitySlider, (PrintService) aEvent.getNewValue());
      }
    }
  }
}
