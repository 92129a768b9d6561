package com.luciad.internal.lucy.gui.customizer.styled.layer;

import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;

/**
 * <p>
 * Creates an {@code ILcyCustomizerPanel} for {@code GXYLayerBase GXYLayers}. This customizer panel contains a titled panel
 * with the layer and objects settings and a titled panel with the label settings of a given layer.
 * </p>
 */
public class LayerCustomizerPanelFactory
    implements LayerCustomizerProvider {

  private final String propertyPrefix;
  private final boolean includeLabel;
  private final boolean includeSourceName;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new LayerCustomizerPanelFactory that includes the label and the source name.
   *
   * @param aPrefixCodec the prefix appended to the property prefix of the layer
   * @param aLucyEnv The lucy environment.
   */
  public LayerCustomizerPanelFactory( String aPrefixCodec, ILcyLucyEnv aLucyEnv ) {
    this( aPrefixCodec, true, true, aLucyEnv );
  }

  public LayerCustomizerPanelFactory( String aPrefixCodec, boolean aIncludeLabel, boolean aIncludeSourceName, ILcyLucyEnv aLucyEnv ) {
    propertyPrefix = aPrefixCodec;

    includeLabel = aIncludeLabel;
    includeSourceName = aIncludeSourceName;
    fLucyEnv = aLucyEnv;
  }


  @Override
  public boolean isSupported( ILcdGXYLayer aLayer, String aPropertyPrefix ) {
    // Only the layer type decides support; the property prefix is ignored, so any GXYLayerBase is
    // accepted whatever prefix it comes with.
    return aLayer instanceof GXYLayerBase;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( ILcdGXYLayer aLayer, String aPropertyPrefix, String aPanelName ) {
    // Both sub-panels use the same key prefix: the caller's prefix followed by this factory's
    // prefix, e.g. "layer." + "codec." gives keys like "layer.codec.visible". Visible, selectable,
    // editable and snapping are always included here.
    LayerObjectsCustomizerPanel objectsCustomizerPanel = new LayerObjectsCustomizerPanel( aPanelName + "Objects", aPropertyPrefix + propertyPrefix, includeSourceName, includeLabel, true, true, true, true, fLucyEnv );
    LabelCustomizerPanel labelsCustomizerPanel = new LabelCustomizerPanel( aPanelName + "Labels", aPropertyPrefix + propertyPrefix, true, true, true, fLucyEnv );

    TLcyCompositeCustomizerPanel result = new TLcyCompositeCustomizerPanel( aPanelName, new GridBagLayout() );
    result.addCustomizerPanel( objectsCustomizerPanel, false);
    result.addCustomizerPanel( labelsCustomizerPanel, false);
    // One column with weighty 0, so each titled panel keeps its preferred height and only fills
    // horizontally.
    GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 );
    result.add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Layer and Objects" ), objectsCustomizerPanel, 5, new Insets( 0, 5, 0, 5 ) ), gbc );
    gbc.gridy++;
    result.add( Box.createVerticalStrut( 5 ), gbc );
    gbc.gridy++;
    result.add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Labels" ), labelsCustomizerPanel, 5, new Insets( 0, 5, 0, 5 ) ), gbc );
    // The glue takes all leftover vertical space in the last row, which keeps the titled panels
    // pinned to the top.
    gbc.weighty = 1;
    //noinspection MagicConstant
    gbc.gridheight = GridBagConstraints.REMAINDER;
    result.add( Box.createGlue(), gbc );
    return result;
  }
}
