package com.luciad.lucy.gui.propertyeditor.editors;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ValueHolder2;

import java.text.Format;

/**
 * <code>FilteredCustomizerFactory</code> creating text customizer panels that edit values
 * acceptable by the supplied <code>Format</code> instance.
 */
class FormattedCustomizerFactory extends FilteredCustomizerFactory {

  private final Format format;

  /**
   * Create a <code>FormattedCustomizerFactory</code> using the given
   * <code>LayerFilter</code> for filtering objects.
   *
   * @param aFilter An instance accepting only certain value holders for editing.
   */
  FormattedCustomizerFactory(ILcdFilter<ValueHolder2> aFilter, Format aFormat, ILcyLucyEnv aLucyEnv) {
    // The same Format screens existing values and drives the text panel, so only values it can
    // format are edited.
    super(aFilter, new FormatValidityFilter(aFormat), aLucyEnv);
    format = aFormat;
  }

  @Override
  protected BaseCustomizerPanel createPanel(Object aObject, ILcdFilter aValueFilter) {
    return new TextCustomizerPanel(aValueFilter, format, getLucyEnv());
  }
}
