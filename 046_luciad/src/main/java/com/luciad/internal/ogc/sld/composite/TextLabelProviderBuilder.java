/*
 * Records a LabelFormatter and builds a TextLabelProvider from it. The built provider receives
 * only that formatter.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.internal.ogc.sld.styling.label.LabelFormatter;
import com.luciad.view.lightspeed.label.text.provider.LabelProvider;
import com.luciad.view.lightspeed.label.text.provider.LabelProviderBuilder;

/**
 * Builder class for the {@link TextLabelProvider}.
 */
public class TextLabelProviderBuilder<B extends TextLabelProviderBuilder<B>> extends LabelProviderBuilder<B> {

  private LabelFormatter labelFormatter;

  public TextLabelProviderBuilder<B> setLabelFormatter(LabelFormatter aLabelFormatter) {
    labelFormatter = aLabelFormatter;
    return this;
  }

  @Override
  public LabelProvider build() {
    // If setLabelFormatter was never called, the provider is built with a null formatter.
    return new TextLabelProvider(labelFormatter);
  }
}
