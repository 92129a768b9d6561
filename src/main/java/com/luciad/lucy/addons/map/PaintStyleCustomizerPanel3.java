/*
 * Edits three line styles of a GridProvider layer (primary, secondary and tertiary), each a color
 * and a width, through widgets bound to keys in one shared TLcyProperties.
 * updateCustomizerPanelFromObject encodes the layer's styles into those properties with
 * GXYLayerStyleCodec. Widget edits change the properties and fire a listener that marks changes
 * pending, and applyLayerChanges decodes the properties back into the layer.
 * PaintStyleUndoableEdit saves and restores the same encoded styles in a map, then invalidates the
 * view after a restore.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.addons.map.GridProvider;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.LayerCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.LineStyleCustomizer;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.gui.properties.PropertyComboBox;
import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.SampleColors;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Customizer panel for the paint style of a layer.
 * The paint styles are:
 * <ul>
 * <li>A <b>primary</b> line style.</li>
 * <li>A <b>secondary</b> line style.</li>
 * <li>A <b>tertiary</b> line style.</li>
 * </ul>
 * Each line style has a color and a line width.
 */
class PaintStyleCustomizerPanel3 extends LayerCustomizerPanel {

  /**
   * Passed to LineStyleCustomizer.initWidthValues for all three width combo boxes, so they share
   * the bounds 1.0 to 10.0.
   */
  private static final ILcdInterval lineWidthRange = new TLcdInterval( 1.0, 10.0 );

  /**
   * Single store shared by all six widgets and the codec; the keys given to the widgets must match
   * the keys the codec reads and writes, or loading and applying would miss them.
   */
  private final TLcyProperties properties = new TLcyProperties();
  /**
   * Any property change counts as a user edit; it is detached while the panel reloads from the
   * layer, so loading does not mark changes pending.
   */
  private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
      setChangesPending( true );
    }
  };

  private ColorPropertyWidget primaryColorCustomizer;
  private PropertyComboBox primaryWidthCustomizer;
  private ColorPropertyWidget secondaryColorCustomizer;
  private PropertyComboBox secondaryWidthCustomizer;
  private ColorPropertyWidget tertiaryColorCustomizer;
  private PropertyComboBox tertiaryWidthCustomizer;

  public PaintStyleCustomizerPanel3( ILcyLucyEnv aLucyEnv, ILcdFilter aLayerInfoFilter ) {
    this( aLucyEnv, aLayerInfoFilter, TLcyLang.getString( "Paint style" ) );
  }

  public PaintStyleCustomizerPanel3( ILcyLucyEnv aLucyEnv, ILcdFilter aLayerInfoFilter, String aName ) {
    super( aLayerInfoFilter, aName );
    // Order matters: initGUI reads the widget fields, which would still be null if
    // createCustomizers had not run first.
    createCustomizers( aLucyEnv );
    initGUI();
  }

  private void createCustomizers( ILcyLucyEnv aLucyEnv ) {
    primaryColorCustomizer = new ColorPropertyWidget( aLucyEnv, properties, "primaryLineStyle.color",
                                      SampleColors.whiteHalf );
    primaryWidthCustomizer = new PropertyComboBox( properties, "primaryLineStyle.lineWidth", true );
    secondaryColorCustomizer = new ColorPropertyWidget( aLucyEnv, properties, "secondaryLineStyle.color",
                                        SampleColors.whiteMedium );

    secondaryWidthCustomizer = new PropertyComboBox( properties, "secondaryLineStyle.lineWidth", true );
    tertiaryColorCustomizer = new ColorPropertyWidget( aLucyEnv, properties, "tertiaryLineStyle.color",
                                       SampleColors.whiteNearOpaque );
    tertiaryWidthCustomizer = new PropertyComboBox( properties, "tertiaryLineStyle.lineWidth", true );
  }

  private void initGUI() {
    // The combo boxes get their width choices here, before they are placed in the layout.
    LineStyleCustomizer.initWidthValues( lineWidthRange, primaryWidthCustomizer );
    LineStyleCustomizer.initWidthValues( lineWidthRange, secondaryWidthCustomizer );
    LineStyleCustomizer.initWidthValues( lineWidthRange, tertiaryWidthCustomizer );

    // Primary
    Component primaryTitle = TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator( TLcyLang.getString( "Primary" ) );
    // Each style gets the same pair: a titled separator followed by its color and width panel.
    ALinGUIUtil.addComponent( this, primaryTitle, false );
    JPanel primaryPanel = createStylePanel( primaryColorCustomizer, primaryWidthCustomizer );
    ALinGUIUtil.addComponent( this, primaryPanel, false );

    // Secondary
    Component secondaryTitle = TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator( TLcyLang.getString( "Secondary" ) );
    ALinGUIUtil.addComponent( this, secondaryTitle, false );
    JPanel secondaryPanel = createStylePanel( secondaryColorCustomizer, secondaryWidthCustomizer );
    ALinGUIUtil.addComponent( this, secondaryPanel, false );

    // Tertiary
    Component tertiaryTitle = TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator( TLcyLang.getString( "Tertiary" ) );
    ALinGUIUtil.addComponent( this, tertiaryTitle, false );
    JPanel tertiaryPanel = createStylePanel( tertiaryColorCustomizer, tertiaryWidthCustomizer );
    ALinGUIUtil.addComponent( this, tertiaryPanel, false );
  }

  /**
   * Create a panel for a line style. Put components in the panel.
   *
   * @param aColorCustomizer     the color customizer to use
   * @param aLineWidthCustomizer the line width customizer to use
   * @return the created panel
   */
  private static JPanel createStylePanel( ColorPropertyWidget aColorCustomizer, PropertyComboBox aLineWidthCustomizer ) {
    JPanel panel = new JPanel();

    JLabel colorLabel = new JLabel( TLcyLang.getString( "Color" ) );
    JLabel widthLabel = new JLabel( TLcyLang.getString( "Width" ) );

    // Despite its name, this builder is used for every style, not only the primary one.
    TLcyTwoColumnLayoutBuilder primaryBuilder = TLcyTwoColumnLayoutBuilder.newBuilder();
    primaryBuilder.row()
                  .columnOne( colorLabel, aColorCustomizer.getComponent() )
                  .columnTwo( widthLabel, aLineWidthCustomizer.getComponent() ).build();

    ALinGUIUtil.coupleLabelToComponent( aColorCustomizer.getComponent(), colorLabel, null );
    ALinGUIUtil.coupleLabelToComponent( aLineWidthCustomizer.getComponent(), widthLabel, null );

    // Populating happens only after the single row has been built, so the panel receives both
    // label and widget pairs.
    primaryBuilder.populate( panel );

    return panel;
  }

  // Undo / redo

  @Override
  protected LayerPropertiesUndoable createUndoable( TLcyLayerContext aLayerContext ) throws UndoStateException {
    // Each undoable snapshots the layer's paint styles for the given context when it is created.
    return new PaintStyleUndoableEdit( aLayerContext );
  }

  @Override
  protected void applyLayerChanges() {
    if ( getLayerContext() != null ) {
      // The cast relies on the layer filter, which only accepts GridProvider layers.
      GridProvider layer = ( GridProvider ) getLayer();
      // With no layer context this does nothing; otherwise every style value currently in the
      // properties is written into the layer.
      new GXYLayerStyleCodec( getClass().getSimpleName() + "." ).decodeMGRSLineStyles( properties, "", layer );
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    if ( getLayerContext() != null ) {
      GridProvider layer = (GridProvider) getLayer();
      // Removing the listener before encoding and re-adding it afterwards keeps the values loaded
      // from the layer from being reported as pending edits.
      properties.removePropertyChangeListener( propertyListener );

      new GXYLayerStyleCodec( getClass().getSimpleName() + "." ).encodeMGRSLineStyles( layer, "", properties );

      properties.addPropertyChangeListener( propertyListener );
    }
  }

  /**
   * Stores the paint styles as plain map entries, using the same encoding as the panel so undo and
   * redo restore exactly what the panel edits.
   */
  private static class PaintStyleUndoableEdit extends LayerPropertiesUndoable {

    public PaintStyleUndoableEdit( TLcyLayerContext aEditedLayerContext ) throws UndoStateException {
      super( aEditedLayerContext );
    }

    @Override
    protected void saveState( Map aMap, TLcyLayerContext aLayerContext ) {
      // A null layer is skipped, so the map stays without style entries for that state.
      GridProvider layer = (GridProvider) aLayerContext.getLayer();
      if ( layer != null ) {
        TLcyProperties properties = new TLcyProperties();
        getPropertyConverter().encodeMGRSLineStyles( layer, "", properties );
        // The encoded styles are copied as plain key and value entries, so the map owns its own
        // snapshot.
        aMap.putAll( LcyPropertyUtils.asProperties( properties ) );
      }
    }

    @Override
    protected void restoreState( Map aMap, TLcyLayerContext aLayerContext ) throws TLcdCannotUndoRedoException {
      GridProvider layer = (GridProvider) aLayerContext.getLayer();
      if ( layer != null ) {
        TLcyProperties properties = new TLcyProperties();
        // The saved entries are loaded into a fresh properties object before decoding, reversing
        // saveState.
        properties.putAll( aMap );
        getPropertyConverter().decodeMGRSLineStyles( properties, "", layer );
        // Decoding only changes the layer's styles, so the view is invalidated to redraw it with
        // the restored values.
        aLayerContext.getView().invalidate( true, this, "ILcdGXYLayer updated." );
      }
    }
  }
}
