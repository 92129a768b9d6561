/*
 * Shows a range slider, in epoch milliseconds, whose bounds follow the add-on's begin and end
 * dates and whose selected range follows its filter begin and end dates. When the user finishes a
 * drag, the new range is written back to the add-on as filter dates. Add-on changes are written
 * into the slider while the slider listener is detached, so these updates do not echo back to the
 * add-on. A status of 1 disables the slider.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.swing.TLcdRangeSlider;
import com.luciad.lucy.addons.previewer.ILcyPreviewAddOnListener;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOnEvent;

import java.awt.BorderLayout;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel with a range slider that edits the filter begin and end dates of a preview add-on.
 */
class TimeRangeSlider extends JPanel implements Customizer {

  private TLcyPreviewAddOn fPreviewAddOn;
  private PreviewPropertyListener addOnPropertyListener = new PreviewPropertyListener();
  private PreviewChangeListener addOnListener = new PreviewChangeListener();
  /**
   * Bounds stay 0 to 1E06 until an add-on supplies its dates.
   */
  private TLcdRangeSlider rangeSlider = new TLcdRangeSlider(0.0, 1E06, 0);
  private SliderChangeListener sliderChangeListener = new SliderChangeListener();

  public TimeRangeSlider() {
    setLayout(new BorderLayout());
    add(rangeSlider, BorderLayout.CENTER);
    initTicks();
  }

  public TLcyPreviewAddOn getPreviewAddOn() {
    return fPreviewAddOn;
  }

  @Override
  public void setObject(Object aPreviewAddOn) {
    if (aPreviewAddOn != null && !(aPreviewAddOn instanceof TLcyPreviewAddOn)) {
      throw new IllegalArgumentException("Only accepts TLcyPreviewAddOn instances");
    }
    setPreviewAddOn((TLcyPreviewAddOn) aPreviewAddOn);
  }

  public void setPreviewAddOn(TLcyPreviewAddOn simulator) {
    if (fPreviewAddOn != null) {
      fPreviewAddOn.removePropertyChangeListener(addOnPropertyListener);
      fPreviewAddOn.removePreviewAddOnListener(addOnListener);
    }
    // For a non-null add-on, the bounds and then the filter range are synced before its listeners
    // are attached; null only disables the panel.
    fPreviewAddOn = simulator;
    if (fPreviewAddOn != null) {
      setEnabled(true);
      syncSliderFromAddOn();
      syncSliderFromFilter();
      fPreviewAddOn.addPropertyChangeListener(addOnPropertyListener);
      fPreviewAddOn.addPreviewAddOnListener(addOnListener);
    } else {
      setEnabled(false);
    }
  }

  private void initTicks() {
    // With the default bounds of 0 to 1,000,000, the major spacing is 100,000 and the minor
    // spacing is 25,000.
    setMajorTickSpacing(10);
    setMinorTickSpacing(4);
  }

  private void setMajorTickSpacing(int aNumber) {
    double tickSpacing = rangeSlider.getMaximum() - rangeSlider.getMinimum();
    rangeSlider.setMajorTickSpacing(tickSpacing / aNumber);
  }

  private void setMinorTickSpacing(int aNumber) {
    double majorSpacing = rangeSlider.getMajorTickSpacing();
    rangeSlider.setMinorTickSpacing(majorSpacing / aNumber);
  }

  public void setRangeValues(long aMinimum, long aMaximum) {
    rangeSlider.getModel().setRangeMinimum(aMinimum, true);
    rangeSlider.getModel().setRangeMaximum(aMaximum);
  }

  public void setBounds(long aMinimum, long aMaximum) {
    // The maximum is set before the minimum, and the ticks are then recomputed from the new span.
    rangeSlider.getModel().setMaximum(aMaximum);
    rangeSlider.getModel().setMinimum(aMinimum);
    initTicks();
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    rangeSlider.setEnabled(aEnabled);
  }

  public long getRangeMinimum() {
    // The cast truncates any fractional slider value to whole milliseconds.
    return (long) rangeSlider.getRangeMinimum();
  }

  public long getRangeMaximum() {
    return (long) rangeSlider.getRangeMaximum();
  }

  public long getMinimum() {
    return (long) rangeSlider.getMinimum();
  }

  public long getMaximum() {
    return (long) rangeSlider.getMaximum();
  }

  public void addChangeListener(ChangeListener aChangeListener) {
    rangeSlider.addChangeListener(aChangeListener);
  }

  public void removeChangeListener(ChangeListener aChangeListener) {
    rangeSlider.removeChangeListener(aChangeListener);
  }

  public boolean getValueIsAdjusting() {
    return rangeSlider.getValueIsAdjusting();
  }

  private void syncSliderFromFilter() {
    // The bounds are refreshed first so that the filter range is applied against the add-on's
    // current extent.
    syncSliderFromAddOn();
    long beginTime = fPreviewAddOn.getFilterBeginDate().getTime();
    long endTime = fPreviewAddOn.getFilterEndDate().getTime();
    // Detached so that moving the range here is not written back to the add-on as a user edit.
    rangeSlider.removeChangeListener(sliderChangeListener);
    setRangeValues(beginTime, endTime);
    rangeSlider.addChangeListener(sliderChangeListener);
  }

  private void syncSliderFromAddOn() {
    long beginTime = fPreviewAddOn.getBeginDate().getTime();
    long endTime = fPreviewAddOn.getEndDate().getTime();
    rangeSlider.removeChangeListener(sliderChangeListener);
    setBounds(beginTime, endTime);
    rangeSlider.addChangeListener(sliderChangeListener);
  }

  private class SliderChangeListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent aChangeEvent) {
      // Writes nothing while a drag is in progress, and only writes the ends that differ, so
      // moving just the right thumb to 5000 sets only the filter end date.
      if (!rangeSlider.getValueIsAdjusting()) {
        long beginDate = fPreviewAddOn.getFilterBeginDate().getTime();
        long sliderBegin = getRangeMinimum();
        long endDate = fPreviewAddOn.getFilterEndDate().getTime();
        long sliderEnd = getRangeMaximum();
        if (beginDate != sliderBegin) {
          fPreviewAddOn.setFilterBeginDate(new Date(sliderBegin));
        }
        if (endDate != sliderEnd) {
          fPreviewAddOn.setFilterEndDate(new Date(sliderEnd));
        }
      }
    }
  }

  private class PreviewPropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent e) {
      String propertyName = e.getPropertyName();
      // Property names are compared case-insensitively; begin or end date changes reset the bounds
      // only.
      if (propertyName.equalsIgnoreCase("beginDate") || propertyName.equalsIgnoreCase("endDate")) {
        syncSliderFromAddOn();
      } else if (propertyName.equalsIgnoreCase("filterBeginDate") || propertyName.equalsIgnoreCase("filterEndDate")) {
        syncSliderFromFilter();
      } else if (propertyName.equalsIgnoreCase("status")) {
        // Only the slider is toggled; the panel's own enabled flag is left unchanged.
        rangeSlider.setEnabled(fPreviewAddOn.getStatus() != 1);
      }
    }
  }

  private class PreviewChangeListener implements ILcyPreviewAddOnListener {
    @Override
    public void previewAddOnChange(TLcyPreviewAddOnEvent ev) {
      // Every add-on event refreshes the bounds only; the selected range is not re-read from the
      // filter dates.
      syncSliderFromAddOn();
    }
  }
}
