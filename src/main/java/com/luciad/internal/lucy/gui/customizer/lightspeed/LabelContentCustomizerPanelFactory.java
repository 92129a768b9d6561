package com.luciad.internal.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.FeaturedLabelTextCustomizer;
import com.luciad.internal.lucy.map.lightspeed.LspStyleUtil;
import com.luciad.internal.view.lightspeed.painter.label.style.TLinFeaturedLabelTextProviderStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * Allows the label content style to be changed.
 */
public class LabelContentCustomizerPanelFactory extends StyleContextCustomizerPanelFactory {

  /**
   * Creates a new {@link LabelContentCustomizerPanelFactory}.
   *
   * @param aLucyEnv The Lucy environment.
   */
  public LabelContentCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // The codec that decides which style contexts are supported comes from
    // FeaturedLabelTextCustomizer.
    super(aLucyEnv, FeaturedLabelTextCustomizer.createStyleCodec());
  }

  /**
   * Returns a customizer panel for the label content.
   *
   * @param aObject the style to customize.
   *
   * @return a style customizer panel for the given style.
   */
  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // aObject is not used; every accepted object gets a new panel with the same title.
    return new FeaturedLabelTextCustomizer(TLcyLang.getString("Label content"), getLucyEnv());
  }

  /**
   * Determines whether the label content style can be customized.
   *
   * @param aObject the style to customize.
   *
   * @return whether the label content style can be customized.
   * @see ILcyCustomizerPanelFactory#canCreateCustomizerPanel(Object)
   */
  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    // The superclass rejects null, so aObject is non-null here. An array passes the superclass
    // when at least one element is supported. It must additionally pass
    // LspStyleUtil.allShareFeaturedDescriptor for TLinFeaturedLabelTextProviderStyle.
    if (super.canCreateCustomizerPanel(aObject)) {
      if (aObject.getClass().isArray()) {
        return LspStyleUtil.allShareFeaturedDescriptor((Object[]) aObject, TLinFeaturedLabelTextProviderStyle.class);
      } else {
        return true;
      }
    } else {
      return false;
    }
  }
}
