package com.luciad.lucy.gui.customizer.dataproperty;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdDataPropertyValueContext;

import java.text.Format;

/**
 * Customizer panel factory for data property values, which allows only those values which can be formatted
 * according to the {@link Format} of the customizer panel.
 *
 */
class FormatCustomizerPanelFactory
  extends AbstractDataPropertyPanelFactory {

  private final Format format;

  FormatCustomizerPanelFactory(ILcdFilter<TLcdDataPropertyValueContext> aBasicFilter,
                                      Format aFormat,
                                      ILcyLucyEnv aLucyEnv) {
    // The same Format instance is shared by the filter and every panel created from this factory.
    super(aBasicFilter, new FormatFilter(aFormat), aLucyEnv);

    format = aFormat;
  }

  protected ALcyDataPropertyCustomizerPanel createDataPropertyPanel(Object aObject,
                                                                  ILcdFilter aValueSpecificFilter) {

    return new FormattedTextCustomizerPanel(aValueSpecificFilter, format, getLucyEnv());
  }

  /**
   * An {@link ILcdFilter} indicating whether or not a provided value is allowed according to a
   * predefined {@link java.text.Format}.
   *
   */
  static class FormatFilter
    implements ILcdFilter {

    private final Format format;

    public FormatFilter(Format aFormat) {
      format = aFormat;
    }

    public boolean accept(Object aObject) {
      // Null is accepted so an unset property still gets a panel.
      if (aObject == null) {
        return true;
      }
      // Acceptance means the format can render the value; a format that rejects the type throws
      // IllegalArgumentException. Other exceptions are not caught and propagate to the caller.
      try {
        format.format(aObject);
        return true;
      } catch (IllegalArgumentException iae) {
        return false;
      }
    }
  }
}
