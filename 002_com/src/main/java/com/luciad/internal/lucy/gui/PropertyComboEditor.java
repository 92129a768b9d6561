package com.luciad.internal.lucy.gui;

import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;

import java.awt.event.ItemListener;
import java.util.Date;

import javax.swing.JComponent;

/**
 * An abstract base class for all property editors that let you pick a property value from a combo box. The combo
 * box displays a number of values that are relevant to the layer for edit.
 * <p/>
 * The actual change is implemented as an undoable.
 *
 * @param <R> The type of views for which this editor makes sense.
 * @param <S> The type of layers for which this editor makes sense.
 * @param <T> The type of model elements for which this editor makes sense.
 */
public abstract class PropertyComboEditor<R extends com.luciad.view.ILcdView & com.luciad.view.y, S extends com.luciad.view.ILcdLayer, T> extends LabeledPropertyEditor<R, S, LabeledValue, T> {

  public static final LabeledValue NONE;

  static {
    // Built once, when the class loads, so every editor shares the same NONE instance.
    NONE = new PropertyNotifier();
  }

  final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  final LabeledValue[] choices;
  /**
   * True only while renderValue sets the selection, which lets a programmatic change be told apart
   * from a user's.
   */
  boolean updating;

  public PropertyComboEditor(R aLayered, com.luciad.util.ILcdFilter<S> aLayerFilter, ALcyFormatBar aLayerHolder, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    // previewChoice may return null here. createEditorComponent skips null entries.
    this(aLayered, aLayerFilter, aLayerHolder, lucyEnv, new LabeledValue[]{NONE, previewChoice(lucyEnv)});
  }

  public PropertyComboEditor(R aLayered, com.luciad.util.ILcdFilter<S> aLayerFilter, ALcyFormatBar aLayerHolder, com.luciad.lucy.ILcyLucyEnv lucyEnv, LabeledValue[] choices) {
    super(aLayered, aLayerFilter, aLayerHolder);
    this.lucyEnv = lucyEnv;
    this.choices = choices;
  }

  @Override
  protected JComponent createEditorComponent() {
    FormattedComboBox box = new FormattedComboBox(new LabeledValueFormat(this), lucyEnv);
    box.setEditable(true);
    for (LabeledValue labeledValue : choices) {
      // A null choice, such as a missing preview option, is left out of the box.
      if (labeledValue != null) {
        box.addChoice(labeledValue);
      }
    }
    box.addItemListener(createItemListener(box));
    return box;
  }

  @Override
  protected void renderValue(JComponent aComponent, LabeledValue aValue) {
    updating = true;
    ((FormattedComboBox) aComponent).setSelectedItem(aValue);
    updating = false;
  }

  /**
   * Returns a LabeledValue representing the given date.
   *
   * @param aDate A date.
   * @return A LabeledValue representing the given date.
   */
  public static LabeledValue fromDate(Date aDate) {
    return new DateValue(aDate);
  }

  /**
   * Returns a LabeledValue representing the current preview time, or <code>null</code> if there is no
   * preview add-on.
   *
   * @return A LabeledValue representing the current preview time.
   */
  public static LabeledValue previewChoice(com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    // look up the preview add-on.
    TLcyPreviewAddOn previewAddOn = lucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    // Without a preview add-on the result is null, and no preview choice is offered.
    if (previewAddOn != null) {
      return new PreviewTimeValue(previewAddOn);
    } else {
      return null;
    }
  }

  private ItemListener createItemListener(FormattedComboBox aBox) {
    return new RecentSelectionListener(this, aBox);
  }
}
