/*
 * Offers an editable combo box of date holders in a format bar: special holders such as "Now" and
 * the previewer's time at the top, followed by recently chosen dates, with at most 10 entries in
 * all. Typed text goes through DateHolderFormat, which first matches the labels of the special
 * holders and otherwise parses a date with the environment's default date-time format. Choosing an
 * entry applies it to the action. A choice the user makes is also added to the recent list, while
 * a selection pushed in through setSelectedItem is applied but not recorded.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Date;

import javax.swing.JComponent;

/**
 * Allows the user to set the date.
 */
public abstract class ALinSetDateAction<R extends ILcdView & ILcdTreeLayered, S extends ILcdLayer, T> extends ALinSelectionAction<R, S, ILinDateHolder, T> {

  /**
   * Shared instance; since NowDateHolder equality is identity, only this object counts as "Now".
   */
  public static final ILinDateHolder NOW = new NowDateHolder();

  private final ILcyLucyEnv fLucyEnv;
  /**
   * May contain nulls; every loop over it skips them.
   */
  private final ILinDateHolder[] specialDates;

  //Used to block the reaction on addRecentDate(...)
  private boolean updatingSelection;

  public ALinSetDateAction(R aView, ILcdFilter<S> aLayerFilter, ALcyFormatBar aFormatBar, ILcyLucyEnv aLucyEnv) {
    // The preview holder is null when no preview add-on is registered; it stays in the array as
    // null and is skipped later.
    this(aView, aLayerFilter, aFormatBar, aLucyEnv, new ILinDateHolder[]{NOW, createPreviewDateHolder(aLucyEnv)});
  }

  public ALinSetDateAction(R aView, ILcdFilter<S> aLayerFilter, ALcyFormatBar aFormatBar, ILcyLucyEnv aLucyEnv, ILinDateHolder[] aSpecials) {
    super(aView, aLayerFilter, aFormatBar);
    fLucyEnv = aLucyEnv;
    specialDates = aSpecials;
  }

  @Override
  protected JComponent createComponent() {
    // The combo box renders and parses its entries with DateHolderFormat.
    TLinValidatingComboBox result = new TLinValidatingComboBox(new DateHolderFormat(), fLucyEnv);
    result.setEditable(true);
    // Special holders appear at the top in array order, with nulls left out.
    for (ILinDateHolder sd : specialDates) {
      if (sd != null) {
        result.addItem(sd);
      }
    }
    result.addItemListener(createItemListener(result));
    return result;
  }

  @Override
  protected void setSelectedItem(JComponent aComponent, ILinDateHolder aValue) {
    // If the item listener runs during this call, it sees the flag and skips addRecentDate, but
    // still applies the value.
    updatingSelection = true;
    ((TLinValidatingComboBox) aComponent).setSelectedItem(aValue);
    updatingSelection = false;
  }

  public static ILinDateHolder createFixedDateHolder(Date aDate) {
    return new FixedDateHolder(aDate);
  }

  public static ILinDateHolder createPreviewDateHolder(ILcyLucyEnv aLucyEnv) {
    // Returns null when the environment has no preview add-on.
    TLcyPreviewAddOn preview_addon = aLucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    return (preview_addon != null) ? new PreviewDateHolder(preview_addon) : null;
  }

  //An ItemListener that only applies the selection if a new date is selected or typed.

  private ItemListener createItemListener(final TLinValidatingComboBox comboBox) {
    return new ItemListener() {
      private ILinDateHolder lastSelected;

      @Override
      public void itemStateChanged(ItemEvent aEvent) {
        if (aEvent.getStateChange() == ItemEvent.SELECTED) {
          ILinDateHolder selection = (ILinDateHolder) aEvent.getItem();
          // Repeating the previous choice does nothing; FixedDateHolder compares by date, so
          // typing the same date again is also ignored. lastSelected starts as null, and none of
          // the holders equal null.
          if (selection.equals(lastSelected)) {
            return;
          }
          lastSelected = selection;
          // Only selections made in the combo box itself reach the recent list.
          if (!updatingSelection) {
            addRecentDate(selection);
          }
          apply(selection, new ActionEvent(aEvent.getSource(), ActionEvent.ACTION_PERFORMED, ""));
        }
      }

      //Adds the date right after the special dates; no duplicates

      void addRecentDate(ILinDateHolder aDate) {
        // Compared with equals, so a special holder or an already listed date is never inserted
        // twice.
        for (int i = 0; i < comboBox.getModel().getSize(); i++) {
          if (comboBox.getModel().getElementAt(i).equals(aDate)) {
            return;
          }
        }
        // Keeps the list at most 10 entries. Example: with 2 special holders and 8 recent dates,
        // the bottom date is dropped, the new one goes in at index 2, and the size stays 10.
        if (comboBox.getModel().getSize() >= 10) { //Remove last (most old) item from the ListModel
          comboBox.removeItemAt(comboBox.getModel().getSize() - 1);
        }
        //Only the non-null special dates were added to the combo box
        int specialCount = 0;
        for (ILinDateHolder sd : specialDates) {
          if (sd != null) {
            specialCount++;
          }
        }
        // Inserted directly under the special holders, so the newest date comes first among the
        // recent ones. Example: with NOW and a null preview holder, specialCount is 1 and the date
        // goes to index 1.
        comboBox.insertItemAt(aDate, specialCount);
      }
    };
  }

  /**
   * getDate returns the current time on each call; identity equality and a constant hash let the
   * shared NOW act as one unique entry.
   */
  private static class NowDateHolder implements ILinDateHolder {

    @Override
    public Date getDate() {
      return new Date();
    }

    @Override
    public String toString(Format aFormat) {
      return TLcyLang.getString("Now");
    }

    @Override
    public boolean equals(Object other) {
      return other == this;
    }

    @Override
    public int hashCode() {
      return 1;
    }
  }

  /**
   * The date is read from the preview add-on on each call; two holders are equal when they wrap
   * the same add-on instance.
   */
  private static class PreviewDateHolder implements ILinDateHolder {

    private TLcyPreviewAddOn fPreviewAddOn;

    public PreviewDateHolder(TLcyPreviewAddOn aPreviewAddOn) {
      fPreviewAddOn = aPreviewAddOn;
    }

    @Override
    public Date getDate() {
      return fPreviewAddOn.getDate();
    }

    @Override
    public String toString(Format aFormat) {
      return TLcyLang.getString("Preview time");
    }

    @Override
    public boolean equals(Object other) {
      return other instanceof PreviewDateHolder &&
             ((PreviewDateHolder) other).fPreviewAddOn == fPreviewAddOn;
    }

    @Override
    public int hashCode() {
      return fPreviewAddOn.hashCode();
    }
  }

  /**
   * Equality and hash follow the wrapped date value; its text comes from whatever format is passed
   * in.
   */
  private static class FixedDateHolder implements ILinDateHolder {

    private Date date;

    public FixedDateHolder(Date aDate) {
      date = aDate;
    }

    @Override
    public Date getDate() {
      return date;
    }

    @Override
    public String toString(Format aFormat) {
      return aFormat.format(date);
    }

    @Override
    public boolean equals(Object other) {
      return other instanceof FixedDateHolder && ((FixedDateHolder) other).date.equals(date);
    }

    @Override
    public int hashCode() {
      return date.hashCode();
    }
  }

  /**
   * Both directions use the environment's default date-time format, so a fixed date is shown the
   * same way it is parsed, while special holders show their localized labels.
   */
  private class DateHolderFormat extends Format {

    @Override
    public StringBuffer format(Object aObject, StringBuffer aToAppendTo, FieldPosition aPos) {
      String string = ((ILinDateHolder) aObject).toString(fLucyEnv.getDefaultDateTimeFormat());
      aToAppendTo.append(string);
      return aToAppendTo;
    }

    @Override
    public Object parseObject(String aSource, ParsePosition aPos) {
      // Special labels take precedence over parsing and must match the whole text exactly; setting
      // the index to the end reports the full input as consumed. Typing the label that NOW shows
      // returns NOW itself, not a parsed date.
      for (ILinDateHolder sd : specialDates) {
        if (sd != null && sd.toString(fLucyEnv.getDefaultDateTimeFormat()).equals(aSource)) {
          aPos.setIndex(aSource.length());
          return sd;
        }
      }

      // When parsing fails, the date format returns null and this method returns null too; the
      // cast assumes the default format yields Date objects.
      Date date = (Date) fLucyEnv.getDefaultDateTimeFormat().parseObject(aSource, aPos);
      return (date != null) ? new FixedDateHolder(date) : null;
    }
  }
}
