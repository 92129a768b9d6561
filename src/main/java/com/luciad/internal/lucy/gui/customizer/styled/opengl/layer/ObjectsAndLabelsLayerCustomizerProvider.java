package com.luciad.internal.lucy.gui.customizer.styled.opengl.layer;

import com.luciad.internal.lucy.gui.customizer.styled.layer.LabelCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerObjectsCustomizerPanel;
import com.luciad.internal.lucy.map.opengl.StyledGLLayer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.opengl.ILcdGLLayer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;

/**
 * Creates a layer customizer panel with an objects section and a labels section.
 */
public class ObjectsAndLabelsLayerCustomizerProvider implements LayerCustomizerProvider {

  private String prefixCodec;
  private boolean includeLabel;
  private boolean includeSourceName;
  private ILcyLucyEnv fLucyEnv;


  /**
   * Constructor with default values: include label and source name =true
   * @param aPrefixCodec the codec appended to the property prefix.
   * @param aLucyEnv this is passed to delegate panels.
   */
  public ObjectsAndLabelsLayerCustomizerProvider( String aPrefixCodec, ILcyLucyEnv aLucyEnv ) {
    this( aPrefixCodec, true, true, aLucyEnv );
  }

  /**
   * Constructor with values to include a label and the source name.
   * @param aPrefixCodec the codec appended to the property prefix.
   * @param aIncludeLabel if the label has to be included in the objects panel.
   * @param aIncludeSourceName if the source name has to be included in the objects panel.
   * @param aLucyEnv this is passed to delegate panels.
   */
  public ObjectsAndLabelsLayerCustomizerProvider( String aPrefixCodec, boolean aIncludeLabel, boolean aIncludeSourceName, ILcyLucyEnv aLucyEnv ) {
    this.prefixCodec = aPrefixCodec;
    this.includeLabel = aIncludeLabel;
    this.includeSourceName = aIncludeSourceName;
    this.fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean accepts( ILcdGLLayer aLayer, String aPrefix ) {
    // Only the layer type matters; the prefix is ignored.
    return  aLayer instanceof StyledGLLayer;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( ILcdGLLayer layer,String aPrefix,  String aName ) {
    // Both sub-panels share the prefix aPrefix + prefixCodec, so their properties live under one
    // key space, for example "layer." + "gl." gives "layer.gl.".
    LayerObjectsCustomizerPanel objectsCustomizerPanel = new LayerObjectsCustomizerPanel( aName + "Objects", aPrefix + prefixCodec, includeSourceName, includeLabel, true, true, true, false, fLucyEnv );
    LabelCustomizerPanel labelsCustomizerPanel = new LabelCustomizerPanel( aName + "Labels", aPrefix + prefixCodec, true, false, false, fLucyEnv );

    TLcyCompositeCustomizerPanel result = new TLcyCompositeCustomizerPanel( aName, new GridBagLayout() );
    // Registering the sub-panels with the composite is separate from adding them to the layout
    // below; both steps are needed for a panel to be shown and customized.
    result.addCustomizerPanel( objectsCustomizerPanel, false );
    result.addCustomizerPanel( labelsCustomizerPanel, false );

    // One column that fills horizontally, with weighty 0 so rows keep their preferred height;
    // gridy is increased for each following row.
    GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 );


    result.add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Layer and Objects" ), objectsCustomizerPanel, 5, new Insets( 0, 5, 0, 5 ) ), gbc );
    gbc.gridy++;
    // A 5 pixel spacer between the two titled sections.
    result.add( Box.createVerticalStrut( 5 ), gbc );
    gbc.gridy++;
    result.add( TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel( TLcyLang.getString( "Labels" ), labelsCustomizerPanel, 5, new Insets( 0, 5, 0, 5 ) ), gbc );
    // The final glue takes all extra vertical space so the sections stay packed at the top;
    // gridheight REMAINDER makes it the last cell in its column.
    gbc.weighty = 1;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    result.add( Box.createGlue(), gbc );
    return result;
  }
}
