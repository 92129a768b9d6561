/*
 * Holds the user's choices for a magnetic north contour model and turns them into a configured
 * model decoder. A combo box lists the supplied maps by model name, and each selection narrows the
 * date chooser to that map's valid date range. Two sliders encode precision and contour step, and
 * setObject maps an existing model's descriptor back onto all four controls. createModelDecoder
 * picks a WMM or IGRF decoder from the selected map and gives it whole-world bounds plus the
 * current date, step and precision. The inner date chooser keeps one clamped Calendar in sync with
 * a text field, a dialog and a slider.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.format.magneticnorth.ALcdMagneticNorthModelDescriptor;
import com.luciad.format.magneticnorth.ILcdMagneticNorthMap;
import com.luciad.format.magneticnorth.ILcdMagneticNorthModel;
import com.luciad.format.magneticnorth.TLcdIGRFModelDecoder;
import com.luciad.format.magneticnorth.TLcdWMMMagneticNorthMap;
import com.luciad.format.magneticnorth.TLcdWMMModelDecoder;
import com.luciad.internal.lucy.gui.DateCustomizer;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel containing all magnetic north contour properties.
 */
class MagneticNorthPropertiesPanel extends JPanel {

  private static ILcdLogger sLogger = TLcdLoggerFactory
      .getLogger(MagneticNorthPropertiesPanel.class.getName());

  private JComboBox modelComboBox;
  private JSlider speedSlider;
  private JSlider contourSlider;

  private DateChooserPanel datePanel;

  private ILcdMagneticNorthMap[] magneticNorthMaps;

  public MagneticNorthPropertiesPanel(ILcdMagneticNorthMap[] aMagneticNorthMaps, ILcyLucyEnv aLucyEnv) {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    datePanel = new DateChooserPanel(aLucyEnv);

    modelComboBox = new JComboBox();
    modelComboBox.setToolTipText(TLcyLang.getString("Use the specified mathematical model for the calculations"));

    // Fires on selection changes, including those made by setMagneticNorthMaps during
    // construction, so the date range follows the selected map.
    modelComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        datePanel.setRange(
            magneticNorthMaps[modelComboBox.getSelectedIndex()].getBeginValidDate(),
            magneticNorthMaps[modelComboBox.getSelectedIndex()].getEndValidDate());
      }
    });

    // Runs from 1 to 100 with Precise at the low end; getPrecision turns value 1 into precision
    // 1.0 and value 100 into about 0.109.
    speedSlider = new JSlider(JSlider.HORIZONTAL, 1, 100, 1);
    JPanel speed_panel = new JPanel();
    speed_panel.setLayout(new BoxLayout(speed_panel, BoxLayout.X_AXIS));
    speed_panel.add(new JLabel(TLcyLang.getString("Precise")));
    speed_panel.add(speedSlider);
    speed_panel.add(new JLabel(TLcyLang.getString("Fast")));
    speed_panel.setToolTipText(TLcyLang.getString("Balance between speed and precision"));
    speedSlider.setToolTipText(speed_panel.getToolTipText());

    JLabel density_slider_label = new JLabel(TLcyLang.getString("Contour Interval"));
    density_slider_label.setAlignmentX(0.015f);
    // Inverted, so 40 sits at the left; getStep maps value v to a step of 10.25 - 0.25*v, from
    // 10.0 at 1 down to 0.25 at 40.
    contourSlider = new JSlider(JSlider.HORIZONTAL, 1, 40, 1);
    contourSlider.setMajorTickSpacing(4);
    contourSlider.setMinorTickSpacing(1);
    contourSlider.setPaintTicks(true);
    contourSlider.setPaintLabels(true);
    contourSlider.setSnapToTicks(true);
    contourSlider.setLabelTable(createLabelTable(10, 4));
    contourSlider.setInverted(true);
    contourSlider.setAlignmentX(0.015f);

    JPanel density_panel = new JPanel();
    density_panel.setLayout(new BoxLayout(density_panel, BoxLayout.Y_AXIS));
    density_panel.add(density_slider_label);
    density_panel.add(contourSlider);

    Dimension min_spacer = new Dimension(0, 0);
    Dimension pref_spacer = new Dimension(0, 10);

    // create layout
    add(modelComboBox);
    add(new Box.Filler(min_spacer, pref_spacer, pref_spacer));
    add(speed_panel);
    add(new Box.Filler(min_spacer, pref_spacer, pref_spacer));
    add(density_panel);
    add(new Box.Filler(min_spacer, pref_spacer, pref_spacer));
    add(datePanel);

    // Maps, and with them the date range, are set before resetDefaults so that its setDate is
    // clamped against that range.
    setMagneticNorthMaps(aMagneticNorthMaps);
    resetDefaults();
  }

  /**
   * Labels every labelskip-th value from the top down with whole degrees, plus the maximum with 15
   * arcminutes. With 10 and 4 on the 1..40 slider, 37 gets 1°, 33 gets 2° and so on down to 1 with
   * 10°, matching getStep (37 gives 1.0, 1 gives 10.0). 40 gets 15' because its step is 0.25.
   */
  private Dictionary createLabelTable(int nbOfLabels, int labelskip) {
    Dictionary labels = new Hashtable(nbOfLabels);

    int index = contourSlider.getMaximum() - labelskip + 1;
    for (int i = 0; i < nbOfLabels; i++) {
      labels.put(new Integer(index), new JLabel(" " + Integer.toString(i + 1) + "° "));
      index = index - labelskip;
    }
    labels.put(new Integer(contourSlider.getMaximum()), new JLabel(Integer.toString(15) + "'"));

    return labels;
  }

  /**
   * Names are added in array order, so combo index i refers to magneticNorthMaps[i]; the array
   * must be non-empty for setSelectedIndex(0).
   */
  private void setMagneticNorthMaps(ILcdMagneticNorthMap[] aMagneticNorthMaps) {
    magneticNorthMaps = aMagneticNorthMaps;

    for (ILcdMagneticNorthMap aMagneticNorthMap : aMagneticNorthMaps) {
      modelComboBox.addItem(aMagneticNorthMap.getModelName());
    }
    modelComboBox.setSelectedIndex(0);

    // Caps the combo box height at its preferred height so the vertical BoxLayout does not stretch
    // it.
    Dimension maximum_size = modelComboBox.getMaximumSize();
    maximum_size.height = modelComboBox.getPreferredSize().height;
    modelComboBox.setMaximumSize(maximum_size);

    updateDateRange();
  }

  private void updateDateRange() {
    if (modelComboBox.getSelectedIndex() < magneticNorthMaps.length) {
      ILcdMagneticNorthMap calculator = magneticNorthMaps[modelComboBox.getSelectedIndex()];
      datePanel.setRange(calculator.getBeginValidDate(), calculator.getEndValidDate());
    }
  }

  /**
   * Reset the GUI components to default values.
   */
  private void resetDefaults() {
    modelComboBox.setSelectedIndex(0);
    speedSlider.setValue(speedSlider.getMaximum() / 2);
    // Speed goes to 100/2 = 50; contour value 33 is the 2° step (10.25 - 0.25*33).
    contourSlider.setValue(33);
    datePanel.setDate(new GregorianCalendar());
  }

  /**
   * Initialize the properties panel to display the properties of the given object.
   * @param bean an instance of ILcdMagneticNorthModel
   */
  public void setObject(Object bean) {

    if (bean instanceof ILcdMagneticNorthModel) {
      ILcdMagneticNorthModel magneticNorthModel = (ILcdMagneticNorthModel) bean;
      ALcdMagneticNorthModelDescriptor descriptor = (ALcdMagneticNorthModelDescriptor) magneticNorthModel.getModelDescriptor();

      // Linear search for the first map whose class the descriptor's map is an instance of. index
      // is incremented after the match, hence index - 1 below; with no match the selection is left
      // unchanged.
      int index = 0;
      boolean found = false;
      Class calc_class;
      while (index < magneticNorthMaps.length && !found) {
        calc_class = magneticNorthMaps[index].getClass();
        found = calc_class.isInstance(descriptor.getMagneticNorthMap());
        index++;
      }
      if (found) {
        modelComboBox.setSelectedIndex(index - 1);
      }

      // Inverts getPrecision: precision 1.0 gives percent 0 and slider value 1, the Precise end.
      double percent = (1.0 - descriptor.getPrecision()) / 0.9;
      speedSlider.setValue((int) (speedSlider.getMinimum() + percent * (speedSlider.getMaximum() - speedSlider.getMinimum() + 1)));
      setContourFromStep(descriptor.getStep());
      // A clone is passed so the chooser holds its own Calendar rather than the descriptor's.
      datePanel.setDate((Calendar) descriptor.getDate().clone());
    } else {
      sLogger.error("Can only edit objects of type ILcdMagneticNorthModel");
    }
  }


  /**
   * A new decoder is built on every call. Any selected map that is not a TLcdWMMMagneticNorthMap
   * falls through to the IGRF decoder, and both decoders get the same four settings.
   */
  public ILcdModelDecoder createModelDecoder() {
    if (magneticNorthMaps[modelComboBox.getSelectedIndex()] instanceof TLcdWMMMagneticNorthMap) {
      TLcdWMMModelDecoder wmm_decoder = new TLcdWMMModelDecoder();
      wmm_decoder.setBounds(createBounds());
      wmm_decoder.setDate(getCalendarDate());
      wmm_decoder.setStep(getStep());
      wmm_decoder.setPrecision(getPrecision());
      return wmm_decoder;
    }
    TLcdIGRFModelDecoder igrf_decoder = new TLcdIGRFModelDecoder();
    igrf_decoder.setBounds(createBounds());
    igrf_decoder.setDate(getCalendarDate());
    igrf_decoder.setStep(getStep());
    igrf_decoder.setPrecision(getPrecision());
    return igrf_decoder;
  }

  private ILcdBounds createBounds() {
    // Whole world: origin at lon -180, lat -90, spanning 360 by 180 degrees.
    return new TLcdLonLatBounds(-180.0, -90.0, 360.0, 180.0);
  }

  private Calendar getCalendarDate() {
    return (Calendar) datePanel.getDate().clone();
  }

  private double getPrecision() {
    // Adding 1 to the span keeps percent below 1, so precision stays above 0.1: value 100 gives
    // 99/100 and 1 - 0.891 = 0.109.
    double percent = (double) (speedSlider.getValue() - speedSlider.getMinimum()) / (speedSlider.getMaximum() - speedSlider.getMinimum() + 1);
    return 1.0 - percent * 0.9;
  }

  private double getStep() {
    int sliderValue = contourSlider.getValue();
    return (sliderValue * -0.25) + 10.25;
  }

  private void setContourFromStep(double value) {
    // Inverse of getStep: step 2.0 gives -8 + 41 = 33 and step 0.25 gives 40. intValue truncates
    // toward zero, so a step off the 0.25 grid lands on a neighbouring value, e.g. 1.1 gives 37,
    // which is step 1.0.
    int sliderValue = new Double(value * -4).intValue() + 41;
    contourSlider.setValue(sliderValue);
  }

  /**
   * Sub panel to pick new Date. Date range can be set.
   */
  private class DateChooserPanel extends JPanel implements PropertyChangeListener {
    private JSlider slider;
    private JButton chooserButton = new JButton();
    private FormattedValueField dateField;

    /**
     * setDate keeps date within minDate and maxDate; minTime and maxTime cache their millisecond
     * values for slider conversion.
     */
    private Calendar date;
    private Calendar minDate;
    private Calendar maxDate;
    long minTime;
    long maxTime;

    private final SliderChangeListener sliderListener = new SliderChangeListener();
    /**
     * Cleared while code moves the slider, so the slider listener does not turn that move back
     * into a date.
     */
    private boolean performEvents = true;
    /**
     * Slider resolution: the valid date range is divided into this many slider steps.
     */
    public static final int SLIDER_RANGE = 100000000;
    private ILcyLucyEnv fLucyEnv;

    public DateChooserPanel(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
      this.slider = new JSlider(JSlider.HORIZONTAL, 0, SLIDER_RANGE);

      SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getInstance();
      formatter.applyPattern("yyyy-MM-dd");

      // Minimum width is the preferred width and height is capped at the preferred height, so the
      // horizontal BoxLayout neither squeezes nor stretches the field.
      this.dateField = new FormattedValueField(formatter, aLucyEnv) {
      public Dimension getMinimumSize() {
          return super.getPreferredSize();
        }

        public Dimension getMaximumSize() {
          Dimension d = super.getMaximumSize();
          d.height = super.getPreferredSize().height;
          return d;
        }
      };


      ComponentSizes.makeTripleDotButton(this.chooserButton);
      this.chooserButton.addActionListener(new DatePickerAction());
      this.chooserButton.setToolTipText("Opens a date chooser");
      this.slider.addChangeListener(sliderListener);

      this.dateField.addPropertyChangeListener(this);

      this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      this.add(this.dateField);
      this.add(this.chooserButton);
      this.add(this.slider);
    }

    // set new min max dates.
    public void setRange(Calendar aMinDate, Calendar aMaxDate) {
      minDate = aMinDate;
      minTime = aMinDate.getTime().getTime();
      maxDate = aMaxDate;
      maxTime = aMaxDate.getTime().getTime();
      // An existing date outside the new range is clamped to the nearer end; with no date yet, the
      // range start is used.
      if (date != null) {
        if (date.before(aMinDate)) {
          setDate((Calendar)aMinDate.clone());
        }
        if (date.after(aMaxDate)) {
          setDate((Calendar)aMaxDate.clone());
        }
      }
      else {
        setDate((Calendar)aMinDate.clone());
      }
      // Runs even when the date is unchanged, because the slider position depends on the new
      // range.
      updateSliderFromDate();
      updateFieldFromDate();
    }

    public Calendar getDate() {
      return date;
    }

    public void setDate(Calendar aDate) {
      // A date before minDate or after maxDate is replaced by a clone of that end; a date in range
      // is stored as given, not copied.
      if (aDate.before(minDate)) {
        date = (Calendar)minDate.clone();
      }
      else if (aDate.after(maxDate)) {
        date = (Calendar)maxDate.clone();
      }
      else {
        date = aDate;
      }
      updateSliderFromDate();
      updateFieldFromDate();
    }

    private boolean isPerformingEvents() {
      return performEvents;
    }

    private void setPerformEvents(boolean aPerformEvents) {
      performEvents = aPerformEvents;
    }

    private void updateSliderFromDate() {
      setPerformEvents(false);
      // Maps the date linearly onto 0..SLIDER_RANGE; a date halfway through the range gives
      // 50000000.
      double time_span = (double) (maxTime - minTime);
      double part = (double) (date.getTime().getTime() - minTime);
      slider.setValue((int) ((part / time_span) * SLIDER_RANGE));
      setPerformEvents(true);
    }

    private void update() {
      // Keeps the current Calendar's settings, takes only the instant from the field and clamps it
      // through setDate.
      Calendar new_calendar = (Calendar)date.clone();
      new_calendar.setTime((Date)dateField.getValue());
      setDate(new_calendar);
    }

    private void updateFieldFromDate() {
      setPerformEvents(false);
      dateField.setValue(date.getTime());
      setPerformEvents(true);
    }

    public void propertyChange(PropertyChangeEvent evt) {
      // Only changes to the field's value property trigger a date update.
      if ("value".equals(evt.getPropertyName())) {
        update();
      }
    }

    private class SliderChangeListener implements ChangeListener {
      public void stateChanged(ChangeEvent e) {
        if (isPerformingEvents()) {
          // Value v gives minTime + v/SLIDER_RANGE * span, so 25000000 puts the date a quarter of
          // the way into the range.
          long time_span = maxTime - minTime;
          Calendar new_calendar = (Calendar)date.clone();
          new_calendar.setTime(new Date((long)(minTime + (slider.getValue() / (float) SLIDER_RANGE) *
                                               time_span)));
          setDate(new_calendar);
        }
      }
    }

    /**
     * Shows a date picker dialog and applies the chosen date.
     */
    private class DatePickerAction implements ActionListener {
      public void actionPerformed(ActionEvent e) {
        // The dialog starts at the current date and is limited to the chooser's range.
        Date date = (Date) DateChooserPanel.this.date.getTime().clone();

        DateCustomizer customizer = new DateCustomizer(DateChooserPanel.this.date, false, fLucyEnv);
        customizer.setBeginDate(DateChooserPanel.this.minDate.getTime());
        customizer.setEndDate(DateChooserPanel.this.maxDate.getTime());
        customizer.setSelectedDate(date);

        int selectedOption = JOptionPane.showOptionDialog(
            (Component) e.getSource(),
            customizer,
            TLcyLang.getString("Choose new date"),
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE,
            null,
            null,
            null
        );

        // Cancelling or closing the dialog keeps the old date; OK goes through setDate, so the
        // chosen date is clamped as well.
        if (selectedOption == JOptionPane.OK_OPTION) {
          Calendar new_calendar = (Calendar)DateChooserPanel.this.date.clone();
          new_calendar.setTime(customizer.getValue());
          setDate(new_calendar);
        }
      }
    }
  }
}
