/*
 * Builds a formatted date text field that opens a DateCustomizer popup when clicked and keeps the
 * field and the customizer in sync in both directions. The private constructor wires everything,
 * and create hands back only the field, so the factory lives on only through the listeners that
 * capture it. Two shared flags, fieldUpdating and customizerUpdating, break the feedback loop
 * between the two value listeners. A listener on the Lucy env reformats the field when the env's
 * default date/time format changes.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.internal.samples.common.ArrowIcon;
import com.luciad.internal.samples.common.SamplesUtil;
import com.luciad.internal.samples.common.gui.PopupController;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DateFieldFactory {

  public static FormattedValueField create(boolean aIncludeHoursMinutesSeconds, ILcyLucyEnv aLucyEnv) {
    return new DateFieldFactory(aIncludeHoursMinutesSeconds, aLucyEnv).getTextField();
  }

  private final ILcyLucyEnv fLucyEnv;

  private DateFieldFactory(boolean aIncludeHoursMinutesSeconds, ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    Format format = fLucyEnv.getDefaultDateTimeFormat();
    textField = new ArrowTextField(format, fLucyEnv);
    // The env listener reacts only to the default date/time format; the field then takes the new
    // format while keeping its current value.
    fLucyEnv.addPropertyChangeListener(new FormatChangeListener(textField));

    // a date customizer
    final DateCustomizer dateCustomizer = new DateCustomizer(new GregorianCalendar(), aIncludeHoursMinutesSeconds, aLucyEnv);
    final PopupController popupPanel = PopupController.create(textField, dateCustomizer);

    // pop up the customizer on mouse click
    textField.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Each click toggles the popup, so a second click on the field hides it again.
        popupPanel.setPopupVisible(!popupPanel.isPopupVisible());
      }
    });

    // update the text field with the new date from the customizer
    dateCustomizer.addPropertyChangeListener("value", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // When the field has just pushed a date into the customizer, customizerUpdating is true
        // and the customizer's echoing "value" event is dropped here, so the field is not written
        // back mid-update.
        if (customizerUpdating) {
          return;
        }
        // The previous flag value is restored rather than cleared, so an outer update keeps its
        // guard when updates nest.
        boolean old = fieldUpdating;
        try {
          fieldUpdating = true;
          textField.setValue(dateCustomizer.getValue());
        } finally {
          fieldUpdating = old;
        }
      }
    });

    // update the customizer when the text field changes
    textField.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (fieldUpdating) {
          return;
        }
        // Only "value" changes carrying a Date reach the customizer; a null or non-Date value
        // leaves the customizer's selection as it was.
        if ("value".equals(evt.getPropertyName())) {
          Object newValue = evt.getNewValue();
          if (newValue instanceof Date) {
            boolean old = customizerUpdating;
            try {
              customizerUpdating = true;
              dateCustomizer.setSelectedDate((Date) newValue);
            } finally {
              customizerUpdating = old;
            }
          }
        }
      }
    });
  }

  public FormattedValueField getTextField() {
    return textField;
  }

  /**
   * Each flag is true only while its own listener is writing into the other side.
   */
  private boolean fieldUpdating = false;
  private boolean customizerUpdating = false;

  private final FormattedValueField textField;

  private class ArrowTextField extends FormattedValueField {

    public ArrowTextField(Format aFormat, ILcyLucyEnv aLucyEnv) {
      super(aFormat, aLucyEnv);
    }

    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      if (isEnabled()) {
        Insets i = getInsets();
        g.setColor(SamplesUtil.getButtonBackgroundColor());
        // The strip is 20 pixels wide minus the right inset; e.g. width 150 and right inset 2 give
        // x 130 and width 18, ending at the inner edge. The 16-pixel arrow starts at x 134 and is
        // centred on the inner height. Nothing is drawn while disabled.
        g.fillRect(getWidth() - 20, i.top, 20 - i.right, getHeight() - i.top - i.bottom);

        ArrowIcon icon = new ArrowIcon(16);
        icon.paintIcon(this, g, getWidth() - 16, (getHeight() - i.top - i.bottom - icon.getIconHeight()) / 2);
      }
    }
  }

  private static class FormatChangeListener extends ALcdWeakPropertyChangeListener<FormattedValueField> {
    FormatChangeListener(FormattedValueField aObjectToModify) {
      super(aObjectToModify);
    }

    protected void onFormatChanged(FormattedValueField aTextField, PropertyChangeEvent aPropertyChangeEvent) {
      if ("defaultDateTimeFormat".equals(aPropertyChangeEvent.getPropertyName())) {
        aTextField.setFormat((Format) aPropertyChangeEvent.getNewValue(), aTextField.getValue());
      }
    }

    @Override
    protected void propertyChangeImpl(FormattedValueField o, PropertyChangeEvent event) {
      onFormatChanged(o, event);
    }
  }
}
