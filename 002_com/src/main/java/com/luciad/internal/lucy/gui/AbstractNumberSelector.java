/*
 * Edits a numeric property of the view's layers through an editable combo box, built the first
 * time the editor component is requested. The combo starts with the subclass presets and shows
 * values through a shared Format. Selections pass through NumberHistoryListener, which converts
 * them with toValue and applies them, so subclasses supply only the presets and the conversion.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ItemListener;
import java.text.Format;

import javax.swing.JComponent;

public abstract class AbstractNumberSelector<R extends ILcdView & ILcdTreeLayered,
                                             S extends ILcdLayer,
                                             T extends Number, U>
    extends LabeledPropertyEditor<R, S, T, U> {

  private FormattedComboBox combo;
  private ILcyLucyEnv fLucyEnv;
  private Format format;

  public AbstractNumberSelector(R aMapView, ILcdFilter<S> aFilter, ALcyFormatBar labeledProperty, ILcyLucyEnv aLucyEnv, Format aFormat) {
    super(aMapView, aFilter, labeledProperty);
    fLucyEnv = aLucyEnv;
    format = aFormat;
  }

  public Format getFormat() {
    return format;
  }

  /**
   * Before the combo exists the format is only stored, and createCombo uses it when it builds the
   * combo; after that it is also pushed to the live combo.
   */
  public void setFormat(Format aFormat) {
    format = aFormat;
    if (combo != null) {
      combo.setFormat(format);
    }
  }

  protected abstract T toValue(Number aNumber);

  protected abstract Number[] getPresetNumbers();

  protected FormattedComboBox createCombo() {
    combo = new FormattedComboBox(format, fLucyEnv);
    combo.setEditable(true);
    Number[] presets = getPresetNumbers();
    for (Number preset : presets) {
      combo.addEntry(preset);
    }
    // The listener is registered after the presets are added, so adding them never reaches it.
    combo.addItemListener(createItemListener(combo));
    return combo;
  }

  public FormattedComboBox getCombo() {
    return combo;
  }

  @Override
  protected void renderValue(JComponent aWidget, T aNumber) {
    ((FormattedComboBox) aWidget).setSelectedItem(aNumber);
  }

  private ItemListener createItemListener(FormattedComboBox combo) {
    return new NumberHistoryListener(this, combo);
  }

  @Override
  protected JComponent createEditorComponent() {
    return createCombo();
  }

}
