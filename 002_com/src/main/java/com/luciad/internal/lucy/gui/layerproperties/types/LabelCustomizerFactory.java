package com.luciad.internal.lucy.gui.layerproperties.types;

import com.luciad.internal.lucy.gui.labels.FeaturedLabelContentsPanel;
import com.luciad.internal.lucy.map.contextmenu.ContextMenus;
import com.luciad.internal.view.styling.label.feature.style.FeaturedLabelStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

/**
 * Label content customizer factory. Arrays of objects are only accepted when they pass the check
 * against {@link FeaturedLabelStyle}.
 */
public class LabelCustomizerFactory extends AbstractMapLayerCustomizerFactory {

  /**
   * Create the LabelCustomizerFactory
   * @param aLucyEnv the ILcyLucyEnv.
   */
  public LabelCustomizerFactory( ILcyLucyEnv aLucyEnv ) {
    // The properties from FeaturedLabelContentsPanel.createProperties act as the codec that
    // decides which bindings qualify.
    super( aLucyEnv, FeaturedLabelContentsPanel.createProperties() );
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
    // aObject is not used; every call builds a new panel.
    return new FeaturedLabelContentsPanel( Language.getString( "Label content" ), getLucyEnv() );
  }

  @Override
  public boolean canCreateCustomizerPanel( Object aObject ) {
    if ( super.canCreateCustomizerPanel( aObject ) ) {
      // An array selection is accepted only if ContextMenus.hasSharedDescriptor holds for
      // FeaturedLabelStyle. A single object that passed the base checks is accepted as is.
      if ( aObject.getClass().isArray() ) {
        return ContextMenus.hasSharedDescriptor( (Object[]) aObject, FeaturedLabelStyle.class );
      }
      return true;
    }
    return false;
  }

}
