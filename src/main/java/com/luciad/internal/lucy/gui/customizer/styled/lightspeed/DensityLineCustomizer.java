/*
 * Builds a panel for density line styles with a checkbox that enables the line, a width chooser, a
 * pixels or distance scaling choice, and a hardness slider, all bound to one TLcyProperties object
 * under densityLineStyle keys. The constructor must run createProperties first, because
 * registration, layout and the listener all use the widgets it creates. A card panel holds both
 * width combo boxes, and a listener on the scaling key swaps which one is shown.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.properties.ClampedCheckBox;
import com.luciad.internal.lucy.gui.properties.PropertyComboBox;
import com.luciad.internal.lucy.gui.properties.PropertySlider;
import com.luciad.internal.lucy.gui.properties.ScalingModeBox;
import com.luciad.internal.lucy.gui.properties.SliderMappings;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.DensityLineStyleCodec;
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
 * Customizer for customizing DensityLineStyle objects.
 */
public class DensityLineCustomizer extends AbstractStyleCustomizer {
  /**
   * World line widths offered in the distance combo box; the cell renderer also uses each value's
   * position in this array to size its icon.
   */
  public static final int[] LINE_WIDTHS =
      {1, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000};
  /**
   * These are the card names under which the two width combo boxes are stored in cardPanel.
   */
  private static final String WORLD_SIZED_CARD = "worldSized";
  private static final String PIXEL_SIZED_CARD = "pixelSized";
  private final ILcyLucyEnv fLucyEnv;
  //checkboxes for enabling/disabling the line style
  ClampedCheckBox fillSelector;
  PropertyComboBox pixelWidthProperty;
  PropertyComboBox worldWidthProperty;
  ScalingModeBox scalingModeProperty;
  PropertySlider<Double> hardnessProperty;

  private JPanel cardPanel;

  public static DensityLineStyleCodec createCodec() {
    DensityLineStyleCodec result = new DensityLineStyleCodec();
    result.setKeyMode( AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS );
    result.setUseFullPrefix( false );
    return result;
  }

  public DensityLineCustomizer(String aName, ILcyLucyEnv aLucyEnv) {
    // Passes the three internal keys that the pixel width, world width and scaling mode widgets
    // edit.
    super(
        aName,
        createCodec(),
        new String[]{
            "densityLineStyle.pixelLineWidthAsInt.internal",
            "densityLineStyle.isWorldSized.internal",
            "densityLineStyle.worldLineWidthAsInt.internal"
        }
    );

    this.fLucyEnv = aLucyEnv;

    createProperties();
    registerProperties();
    initGUI();
    addChangeListeners();
  }

  private void createProperties() {
    TLcyProperties properties = new TLcyProperties();

    // Every widget created below also receives this enabled key.
    String enabledProperty = "densityLineStyle.customizableStyle" + "." + "enabled";
    fillSelector = new ClampedCheckBox(properties, enabledProperty, true);

    scalingModeProperty = new ScalingModeBox( properties, "densityLineStyle.isWorldSized.internal", enabledProperty );

    pixelWidthProperty = new PropertyComboBox( properties,  "densityLineStyle.pixelLineWidthAsInt.internal", enabledProperty, true );
    worldWidthProperty = new PropertyComboBox( properties, "densityLineStyle.worldLineWidthAsInt.internal", enabledProperty, true );

    // Hardness is edited through a slider with a linear mapping over 0.0 to 1.0.
    hardnessProperty = new PropertySlider<>( SliderMappings.linearMapping( 0.0, 1.0 ), properties, "densityLineStyle.hardness", enabledProperty, 1.0);
  }

  private void initGUI() {
    // Pixel widths come from LineStyleCustomizer's range, while world widths come from LINE_WIDTHS
    // in configureWidthList.
    LineStyleCustomizer.initWidthValues( LineStyleCustomizer.widthRange, pixelWidthProperty );
    configureWidthList();
    configureScalingMode();
    configureHardnessSlider();

    TLcyTwoColumnLayoutBuilder builder = TLcyTwoColumnLayoutBuilder.newBuilder();

    JLabel widthLabel = new JLabel(TLcyLang.getString("Width"));
    JLabel hardnessLabel = new JLabel(TLcyLang.getString("Hardness"));
    CardLayout cardLayout = new CardLayout();
    cardPanel = new JPanel(cardLayout);
    cardPanel.add(pixelWidthProperty.getComponent(), PIXEL_SIZED_CARD);
    cardPanel.add(worldWidthProperty.getComponent(), WORLD_SIZED_CARD);
    // The distance card is shown first, and the scaling listener switches cards on later changes.
    cardLayout.show(cardPanel, WORLD_SIZED_CARD);

    builder.row().columnOne( createLabeledCheckBoxRow(fillSelector, TLcyLang.getString("Line")), null).columnTwo(widthLabel, cardPanel).build();
    builder.row().columnTwo( null, scalingModeProperty.getComponent()).build();
    builder.row().columnTwo( hardnessLabel, hardnessProperty.getComponent() ).build();

    // Both width boxes share one label, because only one of them is visible at a time.
    ALinGUIUtil.coupleLabelToComponent( pixelWidthProperty.getComponent(), widthLabel, null );
    ALinGUIUtil.coupleLabelToComponent( worldWidthProperty.getComponent(), widthLabel, null );
    ALinGUIUtil.coupleLabelToComponent( hardnessProperty.getComponent(), hardnessLabel, null );

    builder.populate( this );
  }

  private void configureScalingMode() {
    scalingModeProperty.setLayout( new BoxLayout( scalingModeProperty, BoxLayout.Y_AXIS ) );
    // Values pair by position with the strings below, so 2 is Pixels and 1 is Distance; the
    // scaling listener relies on 2 meaning pixel scaling.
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

  private void configureWidthList() {
    worldWidthProperty.initializeValues( LINE_WIDTHS );
    // With thirteen rows, the whole list opens without scrolling.
    worldWidthProperty.setMaximumRowCount( LINE_WIDTHS.length );
    worldWidthProperty.setRenderer( new LineWidthCellRenderer( worldWidthProperty.getRenderer(), LINE_WIDTHS, fLucyEnv ) );
  }

  private void registerProperties() {
    addWidget(fillSelector);
    addWidget(pixelWidthProperty);
    addWidget(worldWidthProperty);
    addWidget(scalingModeProperty);
    addWidget( hardnessProperty);
  }

  private void addChangeListeners() {
    PropertyChangeListener scalingModeListener = new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent aEvt ) {
        CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
        // The new value arrives as a String: "2" selects the pixel card, and any other number,
        // such as "1", selects the distance card.
        boolean pixelScaling = Integer.valueOf((String) aEvt.getNewValue()) == 2;
        cardLayout.show(cardPanel, pixelScaling ? PIXEL_SIZED_CARD : WORLD_SIZED_CARD);
      }
    };
    // Only changes to the scaling key trigger the card switch.
    scalingModeProperty.getProperties().addPropertyChangeListener( "densityLineStyle.isWorldSized.internal", scalingModeListener );
  }

  /**
   * Shows each world width as a formatted distance next to a line icon whose thickness follows the
   * width's rank in LINE_WIDTHS.
   */
  private static class LineWidthCellRenderer extends LineSizeIconRenderer {
    private final ILcyLucyEnv fLucyEnv;
    private final List<Integer> lineWidths;

    public LineWidthCellRenderer( ListCellRenderer aDelegateRenderer, int[] aLineWidths, ILcyLucyEnv aLucyEnv ) {
      super( aDelegateRenderer );
      this.fLucyEnv = aLucyEnv;
      this.lineWidths = Arrays.stream( aLineWidths ).boxed().collect( Collectors.toList() );
    }

    @Override
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
      // The text is the raw width formatted with the environment's default distance format, so the
      // value must be an Integer.
      String distance = fLucyEnv.getDefaultDistanceFormat().formatDistance( ( Integer ) value );
      // Passes the width's index in LINE_WIDTHS instead of the width itself, clamped to at least
      // 1. For example, 1 and 10 both give 1, 50 gives 3, and a value not in the list (index -1)
      // also gives 1.
      Component component = super.getListCellRendererComponent( list, Math.max( 1, lineWidths.indexOf( ( Integer ) value ) ), index, isSelected, cellHasFocus );
      // Replaces whatever text the delegate set with the distance string.
      if ( component instanceof JLabel ) {
        ( ( JLabel ) component ).setText( distance );
      }
      return component;
    }
  }
}
