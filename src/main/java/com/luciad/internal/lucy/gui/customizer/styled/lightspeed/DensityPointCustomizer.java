/*
 * Builds the Swing panel that edits a density point style. The panel has a size editor, a
 * pixels-or-distance scaling choice and a hardness slider, and all of them are bound to one shared
 * TLcyProperties. The pixel and world size combo boxes sit in a card panel, and a listener on the
 * scaling-mode property shows whichever card matches the chosen mode. The constructor creates the
 * editors, registers them, lays them out and only then attaches that listener, so the card panel
 * already exists when the listener first runs.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.styled.painter.IconStyleCustomizerPanel;
import com.luciad.internal.lucy.gui.properties.PropertyComboBox;
import com.luciad.internal.lucy.gui.properties.PropertySlider;
import com.luciad.internal.lucy.gui.properties.ScalingModeBox;
import com.luciad.internal.lucy.gui.properties.SliderMappings;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.DensityPointStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.CardLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Customizer for customizing DensityPointStyle objects.
 */
public class DensityPointCustomizer extends AbstractStyleCustomizer {

  /**
   * Card names that tie the card panel contents to the scaling-mode listener; both places must use
   * the same strings.
   */
  private static final String WORLD_SIZED_CARD = "worldSized";
  private static final String PIXEL_SIZED_CARD = "pixelSized";

  /**
   * Read only by the world size renderer, to format sizes as distances.
   */
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Only one of these two size editors is visible at a time, depending on the scaling mode.
   */
  PropertyComboBox pixelSizeProperty;
  PropertyComboBox worldSizeProperty;
  ScalingModeBox scalingModeProperty;
  PropertySlider<Double> hardnessProperty;

  /**
   * Created in initGUI and read by the scaling-mode listener, which is attached afterwards, so it
   * is never null there.
   */
  private JPanel cardPanel;

  /**
   * Handles both public and private keys with short prefixes, so the property keys built below
   * match the keys the codec reads and writes.
   */
  public static DensityPointStyleCodec createCodec() {
    DensityPointStyleCodec codec = new DensityPointStyleCodec();
    codec.setKeyMode( AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS );
    codec.setUseFullPrefix( false );
    return codec;
  }

  public DensityPointCustomizer(String aName, ILcyLucyEnv aLucyEnv ) {
    // These keys reuse LineWidth names for point sizes and must match those built in
    // createProperties.
    super(
        aName,
        createCodec(),
        new String[]{
            "densityPointStyle.pixelLineWidthAsInt.internal",
            "densityPointStyle.isWorldSized.internal",
            "densityPointStyle.worldLineWidthAsInt.internal"
        }
    );

    // Assigned before initGUI, because configureSizeList passes it to the world size renderer.
    this.fLucyEnv = aLucyEnv;

    // Editors must exist before they are registered or laid out, and the listener comes last
    // because it needs cardPanel.
    createProperties();
    registerProperties();
    initGUI();
    addChangeListeners();
  }

  private void createProperties() {
    // One properties object backs every editor, so the enabled key and the scaling-mode key are
    // shared state across all of them.
    TLcyProperties properties = new TLcyProperties();

    String enabledProperty = "densityPointStyle.customizableStyle" + "." + "enabled";

    // No enable checkbox here, but the editors still depend on the enabled key.
    scalingModeProperty = new ScalingModeBox( properties, "densityPointStyle.isWorldSized.internal", enabledProperty );

    // Pixel and world sizes use separate keys, so switching the scaling mode keeps both values.
    pixelSizeProperty = new PropertyComboBox( properties,  "densityPointStyle.pixelLineWidthAsInt.internal", enabledProperty, true );
    worldSizeProperty = new PropertyComboBox( properties, "densityPointStyle.worldLineWidthAsInt.internal", enabledProperty, true );

    // The slider maps linearly onto 0.0 to 1.0 and starts at 1.0.
    hardnessProperty = new PropertySlider<>( SliderMappings.linearMapping( 0.0, 1.0 ), properties, "densityPointStyle.hardness", enabledProperty, 1.0);
  }

  private void initGUI() {
    // Each pixel size offered is drawn as a symbol of that same size in the pixel combo box.
    IconScalingCustomizer.initSymbolCombo( IconStyleCustomizerPanel.SIZE_VALUES, pixelSizeProperty, aSize -> new TLcdSymbol( 1, aSize, IconScalingCustomizer.BORDER_COLOR, IconScalingCustomizer.SHADOW_COLOR ) );
    configureSizeList();
    configureScalingMode();
    configureHardnessSlider();

    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    // A single label serves both size combo boxes, because only one of them is shown at a time.
    JLabel sizeLabel = new JLabel(TLcyLang.getString("Size"));
    JLabel hardnessLabel = new JLabel(TLcyLang.getString("Hardness"));
    CardLayout cardLayout = new CardLayout();
    cardPanel = new JPanel(cardLayout);
    cardPanel.add(pixelSizeProperty.getComponent(), PIXEL_SIZED_CARD);
    cardPanel.add(worldSizeProperty.getComponent(), WORLD_SIZED_CARD);
    // Starts on the world card; the listener switches when the scaling mode property changes.
    cardLayout.show( cardPanel, WORLD_SIZED_CARD);

    // Column one holds only a caption, since there is no enable checkbox; column two holds the
    // size label and the card panel.
    builder.row().columnOne( new JLabel(TLcyLang.getString("Icon")), null).columnTwo(sizeLabel, cardPanel).build();
    builder.row().columnTwo( null, scalingModeProperty.getComponent()).build();
    builder.row().columnTwo( hardnessLabel, hardnessProperty.getComponent() ).build();

    ALinGUIUtil.coupleLabelToComponent( pixelSizeProperty.getComponent(), sizeLabel, null );
    ALinGUIUtil.coupleLabelToComponent( worldSizeProperty.getComponent(), sizeLabel, null );
    ALinGUIUtil.coupleLabelToComponent( hardnessProperty.getComponent(), hardnessLabel, null );

    // Adds the three built rows to this customizer panel.
    builder.populate( this );
  }

  private void configureScalingMode() {
    scalingModeProperty.setLayout( new BoxLayout( scalingModeProperty, BoxLayout.Y_AXIS ) );
    // Mode value 2 means pixels and 1 means distance; the listener relies on 2 to pick the pixel
    // card.
    scalingModeProperty.initializeValues( new int[] { 2, 1 } );
    scalingModeProperty.setStringValues( new String[] {
        TLcyLang.getString( "Pixels" ),
        TLcyLang.getString( "Distance" )
    } );
  }

  private void configureHardnessSlider() {
    hardnessProperty.setPaintTicks( false );
    hardnessProperty.setPaintLabels( false );
  }

  private void configureSizeList() {
    // The world size list offers the same interval values that the renderer below looks up by
    // index.
    worldSizeProperty.initializeValues( IconStyleCustomizerPanel.INTERVAL_VALUES );
    // Rows equal the number of interval values so the whole list shows without scrolling.
    worldSizeProperty.setMaximumRowCount( IconStyleCustomizerPanel.INTERVAL_VALUES.length );
    worldSizeProperty.setRenderer( new IconSizeCellRenderer( worldSizeProperty.getRenderer(), IconStyleCustomizerPanel.INTERVAL_VALUES, fLucyEnv ) );
  }

  private void registerProperties() {
    // Only these four editors are registered; this customizer has no enabled checkbox widget.
    addWidget(pixelSizeProperty);
    addWidget(worldSizeProperty);
    addWidget(scalingModeProperty);
    addWidget( hardnessProperty);
  }

  private void addChangeListeners() {
    PropertyChangeListener scalingModeListener = new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
        // The string value is parsed; 2 selects the pixel size card, anything else the world size
        // card.
        boolean pixelScaling = Integer.valueOf((String) evt.getNewValue()) == 2;
        cardLayout.show(cardPanel, pixelScaling ? PIXEL_SIZED_CARD : WORLD_SIZED_CARD);
      }
    };
    // Listens only to the scaling-mode key, so width or hardness edits never switch cards.
    scalingModeProperty.getProperties().addPropertyChangeListener( "densityPointStyle.isWorldSized.internal", scalingModeListener );
  }

  /**
   * Renders world sizes with a distance text and an icon whose size comes from the value's
   * position in the list.
   */
  private static class IconSizeCellRenderer extends IconStyleCustomizerPanel.SymbolCellRenderer {
    private final ILcyLucyEnv fLucyEnv;
    private final List<Integer> iconSizes;

    public IconSizeCellRenderer( ListCellRenderer aDelegateRenderer, int[] aIconWidths, ILcyLucyEnv aLucyEnv ) {
      super( aDelegateRenderer );
      this.fLucyEnv = aLucyEnv;
      // Boxed into a list so that createSymbol can use indexOf to find a value's position.
      this.iconSizes = Arrays.stream( aIconWidths ).boxed().collect( Collectors.toList() );
    }

    @Override
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
      // The cell text is the world size formatted as a distance, replacing the delegate's text.
      String distance = fLucyEnv.getDefaultDistanceFormat().formatDistance( ( Integer ) value );
      // The delegate renders the cell first, and only its text is replaced afterwards.
      Component component = super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
      if ( component instanceof JLabel ) {
        ( ( JLabel ) component ).setText( distance );
      }
      return component;
    }

    @Override
    public TLcdSymbol createSymbol( Object aValue ) {
      // Symbol size follows list position, not the value: index 0 gives 3, index 4 gives 7; a
      // value missing from the list gives -1 + 3 = 2, clamped to 3.
      int size = Math.max( 3, iconSizes.indexOf( ( Integer ) aValue ) + 3 );
      // The symbol uses the panel's border and shadow colors, with the index-based size computed
      // above.
      return new TLcdSymbol( 1, size, IconStyleCustomizerPanel.BORDER_COLOR, IconStyleCustomizerPanel.SHADOW_COLOR );
    }
  }

}
