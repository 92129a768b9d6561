/*
 * Collects the settings for building a model: a model chosen from a combo box of descriptors, an
 * accuracy slider, a contour-interval slider, and a date panel whose allowed range follows the
 * chosen descriptor. setObject loads these controls from an existing object of type g, and
 * createModelDecoder turns the current values into a WMM or IGRF model decoder. The slider
 * conversions come in inverse pairs: getAccuracy pairs with the formula in setObject, and
 * getContourDegree pairs with setContourSlider. A value that is loaded and read back therefore
 * round-trips, up to integer truncation.
 */
package com.luciad.internal.lucy.addons.magneticnorth;

import com.luciad.format.magneticnorth.TLcdIGRFModelDecoder;
import com.luciad.format.magneticnorth.TLcdWMMModelDecoder;
import com.luciad.format.magneticnorth.e;
import com.luciad.format.magneticnorth.f;
import com.luciad.format.magneticnorth.g;
import com.luciad.format.magneticnorth.o;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.logging.ILcdLogger;

import java.awt.Dimension;
import java.util.Calendar;
import java.util.Dictionary;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

class MagneticNorthSettingsPanel extends JPanel {

  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(MagneticNorthSettingsPanel.class.getName());
  JComboBox fModelComboBox;
  private JSlider fAccuracySlider;
  private JSlider fContourSlider;
  DateSelectionPanel fDatePanel;
  /**
   * Parallel to the combo box: item n is built from fModelDescriptors[n], and the selected index
   * picks the descriptor.
   */
  f[] fModelDescriptors;

  public MagneticNorthSettingsPanel(f[] aDescriptors, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {


    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    fDatePanel = new DateSelectionPanel(this, aLucyEnv);

    fModelComboBox = new JComboBox();
    fModelComboBox.setToolTipText(com.luciad.lucy.util.language.TLcyLang.getString("Use the specified mathematical model for the calculations"));
    fModelComboBox.addActionListener(new ModelSelectionListener(this));

    fAccuracySlider = new JSlider(JSlider.HORIZONTAL, 1, 100, 1);
    JPanel accuracySliderPanel = new JPanel();
    accuracySliderPanel.setLayout(new BoxLayout(accuracySliderPanel, BoxLayout.X_AXIS));
    accuracySliderPanel.add(new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Precise")));
    accuracySliderPanel.add(fAccuracySlider);
    accuracySliderPanel.add(new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Fast")));
    accuracySliderPanel.setToolTipText(com.luciad.lucy.util.language.TLcyLang.getString("Balance between speed and precision"));
    fAccuracySlider.setToolTipText(accuracySliderPanel.getToolTipText());

    JLabel contourIntervalLabel = new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Contour Interval"));
    contourIntervalLabel.setAlignmentX(0.015f);
    fContourSlider = new JSlider(JSlider.HORIZONTAL, 1, 40, 1);
    fContourSlider.setMajorTickSpacing(4);
    fContourSlider.setMinorTickSpacing(1);
    fContourSlider.setPaintTicks(true);
    fContourSlider.setPaintLabels(true);
    fContourSlider.setSnapToTicks(true);
    // Places labels at slider positions 37, 33, ... 1 for 1 to 10 degrees, and a 15-minute label
    // at 40, matching getContourDegree.
    fContourSlider.setLabelTable(createContourLabels(10, 4));
    fContourSlider.setInverted(true);
    fContourSlider.setAlignmentX(0.015f);

    JPanel contourSliderPanel = new JPanel();
    contourSliderPanel.setLayout(new BoxLayout(contourSliderPanel, BoxLayout.Y_AXIS));
    contourSliderPanel.add(contourIntervalLabel);
    contourSliderPanel.add(fContourSlider);

    Dimension noFill = new Dimension(0, 0);
    Dimension smallFill = new Dimension(0, 10);

    add(fModelComboBox);
    add(new Box.Filler(noFill, smallFill, smallFill));
    add(accuracySliderPanel);
    add(new Box.Filler(noFill, smallFill, smallFill));
    add(contourSliderPanel);
    add(new Box.Filler(noFill, smallFill, smallFill));
    add(fDatePanel);

    // Descriptors are loaded before resetControls, so the date panel already has a range when
    // today's date is clamped into it.
    setModelDescriptors(aDescriptors);
    resetControls();
  }

  private Dictionary createContourLabels(int aIncrement, int aStepValue) {
    Dictionary sliderLabels = new Hashtable(aIncrement);
    // For (10, 4), max starts at 37 and drops by 4 on each pass, so 37 is labelled 1°, 33 is
    // labelled 2°, and so on down to 1 labelled 10°. getContourDegree maps position 37 to 1.0 and
    // position 40 to 0.25 degrees, hence the 15' label.
    int max = (int) (40 - aStepValue + 1);

    for (int i = 0; i < aIncrement; i++) {
      sliderLabels.put(max, new JLabel(" " + Integer.toString(i + 1) + "\u00B0 "));
      max -= aStepValue;
    }
    sliderLabels.put(40, new JLabel(Integer.toString(15) + "'"));
    return sliderLabels;
  }

  private void setModelDescriptors(f[] aDescriptors) {
    fModelDescriptors = aDescriptors;
    for (f modelDescriptor : aDescriptors) {
      fModelComboBox.addItem(modelDescriptor.axo());
    }

    // An empty descriptor array leaves the combo box empty, and selecting index 0 then throws
    // IllegalArgumentException.
    fModelComboBox.setSelectedIndex(0);
    // Caps the height at the preferred height so the vertical BoxLayout does not stretch the combo
    // box.
    Dimension size = fModelComboBox.getMaximumSize();
    size.height = fModelComboBox.getPreferredSize().height;
    fModelComboBox.setMaximumSize(size);
    updateSelectedModel();
  }

  private void updateSelectedModel() {
    if (fModelComboBox.getSelectedIndex() < fModelDescriptors.length) {
      f modelDescriptor = fModelDescriptors[fModelComboBox.getSelectedIndex()];
      fDatePanel.setDateRange(modelDescriptor.axq(), modelDescriptor.axr());
    }
  }

  private void resetControls() {
    fModelComboBox.setSelectedIndex(0);
    // The midpoint of 1..100 is 50, which getAccuracy turns into 1 - 49/100 * 0.9 = 0.559.
    fAccuracySlider.setValue((int) (fAccuracySlider.getMaximum() / 2));
    // Position 33 gives a contour interval of 33 * -0.25 + 10.25 = 2.0 degrees.
    fContourSlider.setValue(33);
    // A new GregorianCalendar holds the current time, and setSelectedDate clamps it into the
    // selected descriptor's range.
    fDatePanel.setSelectedDate(new GregorianCalendar());
  }

  public void setObject(Object aMagneticSettings) {
    if (aMagneticSettings instanceof g) {
      g magneticNorthModel = (g) aMagneticSettings;
      e model = (e) magneticNorthModel.getModelDescriptor();
      int i = 0;
      boolean found = false;
      // Picks the first descriptor whose class the result of model.axn() is an instance of.
      // Because i is incremented after the match, the match sits at i - 1; with no match, the
      // combo box keeps its selection.
      while ((i < fModelDescriptors.length) && !found) {
        Class aClass = fModelDescriptors[i].getClass();
        found = aClass.isInstance(model.axn());
        i++;
      }

      if (found) {
        fModelComboBox.setSelectedIndex(i - 1);
      }

      // Inverse of getAccuracy: 0.559 gives (1 - 0.559) / 0.9 = 0.49, and 1 + 0.49 * 100 = 50 on
      // the 1..100 slider.
      double val = (1 - model.axf()) / .9;
      fAccuracySlider.setValue((int) (fAccuracySlider.getMinimum() + val * (fAccuracySlider.getMaximum() - fAccuracySlider.getMinimum() + 1)));
      setContourSlider(model.axh());
      fDatePanel.setSelectedDate((java.util.Calendar) model.axi().clone());
    } else {
      sLogger.error("Can only edit objects of type ILcdMagneticNorthModel");
    }
  }

  public ILcdModelDecoder createModelDecoder() {
    Object result;
    // A descriptor of type o gets a WMM decoder; any other descriptor gets an IGRF decoder, and
    // both are configured the same way.
    if (fModelDescriptors[fModelComboBox.getSelectedIndex()] instanceof o) {
      TLcdWMMModelDecoder decoder = new TLcdWMMModelDecoder();
      decoder.setBounds(createBounds());
      decoder.b(getSelectedDate());
      decoder.aZ(getContourDegree());
      decoder.aY(getAccuracy());
      result = decoder;
    } else {
      TLcdIGRFModelDecoder decoder = new TLcdIGRFModelDecoder();
      decoder.setBounds(createBounds());
      decoder.b(getSelectedDate());
      decoder.aZ(getContourDegree());
      decoder.aY(getAccuracy());
      result = decoder;
    }
    return (ILcdModelDecoder) result;
  }

  private com.luciad.shape.ILcdBounds createBounds() {
    // Longitude -180 and latitude -90 with a width of 360 and a height of 180: the whole globe.
    return new TLcdLonLatBounds(-180, -90, 360, 180);
  }

  private Calendar getSelectedDate() {
    return (Calendar) fDatePanel.getSelectedDate().clone();
  }

  private double getAccuracy() {
    // Maps slider positions 1..100 onto 1.0 down to 1 - 99/100 * 0.9 = 0.109; the +1 in the span
    // keeps the lowest value above 0.1.
    return 1 - (double) (fAccuracySlider.getValue() - fAccuracySlider.getMinimum()) / (fAccuracySlider.getMaximum() - fAccuracySlider.getMinimum() + 1) * .9;
  }

  private double getContourDegree() {
    // Maps slider positions 1..40 linearly onto 10.0 down to 0.25 degrees in steps of 0.25; for
    // example, 33 gives 2.0.
    return (fContourSlider.getValue() * -0.25) + 10.25;
  }

  private void setContourSlider(double aValue) {
    // Inverse of getContourDegree: 2.0 gives (int) -8.0 + 41 = 33.
    fContourSlider.setValue((int) (aValue * -4) + 41);
  }
}
