package com.luciad.lucy.addons.arcsde;

import com.luciad.format.database.gxy.TLcdDatabaseGXYPainterProvider;
import com.luciad.internal.lucy.gui.customizer.styled.painter.FillStyleCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.styled.painter.IconStyleCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.styled.painter.LineStyleCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.painter.PainterProviderCustomizerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;

/**
 * Builds the style editor for database painter providers. Its property prefixes must match the
 * keys used in DatabasePainterStyleCodec, or edits will not round-trip.
 */
class DatabasePainterCustomizer implements PainterProviderCustomizerFactory {

  private ILcyLucyEnv fLucyEnv;
  private String stylePrefix;

  /**
   * Creates a new customizer
   *  @param aPrefixCodec The style handling prefix for the codec.
   * @param aLucyEnv     the ILcyLucyEnv object
   */
  DatabasePainterCustomizer( String aPrefixCodec, ILcyLucyEnv aLucyEnv ) {
    stylePrefix = aPrefixCodec;
    fLucyEnv = aLucyEnv;
  }

  /**
   * Determines whether this customizer panel factory can create a panel to edit the style of the given
   * {@link ILcdGXYLayer layer}, prefixed with the given {@link String prefix}...
   *
   * @param aLayer           A layer.
   * @param aPrefix          A prefix.
   * @param aPainterProviders the painterProvider
   *
   * @return True if exactly one painter provider is given and it is a {@link TLcdDatabaseGXYPainterProvider}
   */
  public boolean accepts( ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainterProvider... aPainterProviders ) {
    // Accepts only exactly one provider, so a layer offering several providers gets another
    // customizer.
    return aPainterProviders.length == 1 && aPainterProviders[0] instanceof TLcdDatabaseGXYPainterProvider;
  }

  /**
   * Creates a customizer panel to edit the style of the given {@link ILcdGXYLayer layer}, prefixed with the given {@link String prefix}...
   *
   * @param aLayer An {@link ILcdGXYLayer}.
   * @param aPrefix           the prefix for this customizer panel
   * @param aName             the name of the panel
   * @param aPainterProviders the painterProvider
   *
   * @return A panel.
   */
  public ILcyCustomizerPanel createCustomizerPanel( ILcdGXYLayer aLayer, String aPrefix, String aName, ILcdGXYPainterProvider... aPainterProviders ) {
    TLcyCompositeCustomizerPanel result = new TLcyCompositeCustomizerPanel( aName, new GridBagLayout() );
    // The line and fill panels share the "polygonPainter." prefix, and the icon panel uses
    // "pointPainter.", the same roots the codec uses for its keys.
    LineStyleCustomizer lineStyleCustomizerPanel = new LineStyleCustomizer( aName + "line", fLucyEnv, aPrefix + stylePrefix + "polygonPainter." );
    FillStyleCustomizerPanel fillStyleCustomizerPanel = new FillStyleCustomizerPanel( aName + "fill", fLucyEnv, aPrefix + stylePrefix + "polygonPainter." );
    IconStyleCustomizerPanel symbolPainterCustomizerPanel = new IconStyleCustomizerPanel( aName + "symbol", fLucyEnv, aPrefix + stylePrefix + "pointPainter." );

    // The false argument is passed the same way for all three sub-panels, so they are treated
    // alike.
    result.addCustomizerPanel( lineStyleCustomizerPanel, false );
    result.addCustomizerPanel( fillStyleCustomizerPanel, false );
    result.addCustomizerPanel( symbolPainterCustomizerPanel, false );

    GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 );
    result.add( TLcyCommonWidgetFactory.getSharedInstance()
                                       .createTitledPanel( TLcyLang.getString( "Line style" ), lineStyleCustomizerPanel ), gbc ); //NON-NLS
    gbc.gridy++;
    result.add( Box.createVerticalStrut( 5 ), gbc );
    gbc.gridy++;
    result.add( TLcyCommonWidgetFactory.getSharedInstance()
                                       .createTitledPanel( TLcyLang.getString( "Fill style" ), fillStyleCustomizerPanel ), gbc ); //NON-NLS
    gbc.gridy++;
    result.add( Box.createVerticalStrut( 5 ), gbc );
    gbc.gridy++;
    result.add( TLcyCommonWidgetFactory.getSharedInstance()
                                       .createTitledPanel( TLcyLang.getString( "Symbol style" ), symbolPainterCustomizerPanel ), gbc ); //NON-NLS

    // A final glue row takes all leftover height, which keeps the three titled panels packed at
    // the top.
    gbc.weighty = 1;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    result.add( Box.createGlue(), gbc );

    return result;
  }

}
