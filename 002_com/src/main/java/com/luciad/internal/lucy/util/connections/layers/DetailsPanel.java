/*
 * Shows one layer descriptor: its identifier, title and description as HTML with search matches
 * highlighted, an optional style chooser, optional combo boxes for each attribute, and a small map
 * that draws the descriptor's bounds. A single root component is kept, and its whole form is
 * rebuilt each time the dataset or the search text changes, so the attribute rows always match the
 * current descriptor. Combo selections go straight back to the descriptor: the style choice
 * becomes its selected value, and attribute choices become overrides through StyleItemListener.
 * The map layer, its label painter and the fit action are created once and reused across rebuilds.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.lucy.html.HtmlEditorKit;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ElementModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.LabelPainter;
import com.luciad.view.gxy.PenFactory;
import com.luciad.view.gxy.ShapePainter;
import com.luciad.view.map.MapPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

final class DetailsPanel {

  final JEditorPane idPane;
  final JEditorPane titlePane;
  final JEditorPane descriptionPane;
  final JComboBox<StyleItem> stylesCombo;
  /**
   * Holds the attribute combos of the current build so that their shared listener can be detached
   * before the next rebuild.
   */
  final List<JComboBox<ChoiceItem>> datasetCombos = new ArrayList<>();
  final MapPanel map;
  final TLcdGXYLayer view;
  private final ILcdAction fitAction;
  private final JComponent root;
  private final boolean showStyles;
  private final boolean showOptions;
  private final JComponent mapComponent;
  /**
   * The descriptor currently shown, or null; StyleItemListener reads it when writing overrides.
   */
  LayerDescriptor dataset = null;
  /**
   * Search text used for highlighting; it is null until the first setSearchString call.
   */
  private String searchString = null;
  /**
   * A single listener instance is shared by every attribute combo, which lets refreshDetails
   * detach it with removeItemListener.
   */
  private ItemListener itemListener = new StyleItemListener( this );

  DetailsPanel( ILcyLucyEnv context, boolean showStyles, boolean showOptions ) {
    this.showStyles = showStyles;
    this.showOptions = showOptions;
    this.idPane = createHtmlPane();
    this.titlePane = createHtmlPane();
    this.descriptionPane = createHtmlPane();
    this.stylesCombo = new JComboBox<>( new DefaultComboBoxModel<>() );
    stylesCombo.setEnabled( false );
    // Only a selection made while the combo is enabled writes the style key into the current
    // descriptor. The combo is enabled only while a descriptor with styles is shown, and a null
    // key stands for the "None" entry.
    stylesCombo.addItemListener( e -> {
      if ( stylesCombo.isEnabled() && e.getStateChange() == ItemEvent.SELECTED ) {
        dataset.setSelectedValue( ( (StyleItem) e.getItem() ).key );
      }
    } );

    // A single layer that draws the descriptor's bounds; each refresh replaces its model.
    view = new TLcdGXYLayer();
    view.setGXYPainterProvider( new ShapePainter() );
    view.setModel( createModel( null ) );
    LabelPainter labelPainterProvider = new BoundsLabelPainter( this );
    labelPainterProvider.setForeground( Color.WHITE );
    labelPainterProvider.setPositionList( new int[] { 8 } );
    view.setGXYLabelPainterProvider( labelPainterProvider );
    view.setLabeled( true );

    // The fit action starts hidden and is shown only while a descriptor is displayed.
    fitAction = new FitBoundsAction( this );
    fitAction.putValue( "Visible", false );
    TLcdPair<JComponent, MapPanel> map = ComponentLabels.createMapPanel( fitAction, context );
    mapComponent = map.getKey();
    this.map = map.getValue();
    // The bounds layer is added once; later refreshes only swap its model.
    this.map.addLayer( view );
    root = new JPanel();
    // Builds the empty form so the component has content before any dataset is set.
    refreshDetails( null );
  }

  public JComponent getComponent() {
    return root;
  }

  public void setDataset( LayerDescriptor dataset ) {
    this.dataset = dataset;
    refreshDetails( dataset );
  }

  public void setSearchString( String searchString ) {
    this.searchString = searchString;
    refreshDetails( dataset );
  }

  private void refreshDetails( LayerDescriptor dataset ) {
    // Detaches the shared listener from the previous build's combos before those combos are
    // discarded.
    datasetCombos.forEach( combo -> combo.removeItemListener( itemListener ) );
    datasetCombos.clear();
    root.removeAll();
    // Number of attribute rows needed; zero when no descriptor is shown.
    int dimensions = dataset != null ? dataset.getAttributeNames().size() : 0;
    // Build up the row specification for the root form layout
    String rowSpecs = "default, 2dlu, default, 2dlu, fill:max(100px;default)";
    if ( showStyles ) {
      rowSpecs += ", 2dlu, default";
    }
    // Rows are reserved here only under the same condition as the combo loop below; the two must
    // stay in step or components land on the wrong rows.
    if ( showOptions ) {
      for ( int i = 0; i < dimensions; i++ ) {
        rowSpecs += ", 2dlu, default";
      }
    }
    rowSpecs += ", 10dlu, fill:default:grow";
    // Build up the root layout
    FormLayout layout = new FormLayout(
        "right:default:none, 4dlu, default:grow",
        rowSpecs );
    root.setLayout( layout );
    CellConstraints cc = new CellConstraints();
    int row = 1;
    root.add( new JLabel( Language.getString( "ID" ) ), cc.xy( 1, row ) );
    root.add( idPane, cc.xy( 3, row ) );
    row += 2;
    root.add( new JLabel( Language.getString( "Title" ) ), cc.xy( 1, row ) );
    root.add( titlePane, cc.xy( 3, row ) );
    row += 2;
    JPanel descriptionPanel = new JPanel( new BorderLayout() );
    descriptionPanel.add( new JScrollPane( descriptionPane ) );
    // The label is wrapped so it sits at the top of the tall description row.
    root.add( wrapVertically( new JLabel( Language.getString( "Description" ) ) ), cc.xy( 1, row ) );
    root.add( descriptionPanel, cc.xy( 3, row ) );
    row += 2;
    if ( showStyles ) {
      JLabel styleLabel = new JLabel( Language.getString( "Style" ) );
      root.add( styleLabel, cc.xy( 1, row ) );
      root.add( stylesCombo, cc.xy( 3, row ) );
      ComponentLabels.bindEnabledWithClick( stylesCombo, styleLabel, null );
      row += 2;
    }
    if ( showOptions ) {
      // A positive dimension count also means the dataset is non-null here.
      if ( dimensions > 0 ) {
        for ( String dim : dataset.getAttributeNames() ) {
          List<String> values = dataset.getAttributeValues( dim );
          JComboBox<ChoiceItem> dimensionCombo = new JComboBox<>( new DefaultComboBoxModel<>(
              new Vector<>(
                  values.stream()
                        .map( value -> new ChoiceItem( dim, value ) )
                        .collect( Collectors.toList() ) )
          ) );
          // Preselects the entry that equals the descriptor's current value; if none matches, the
          // model keeps its first entry selected.
          for ( int i = 0; i < dimensionCombo.getItemCount(); i++ ) {
            if ( Objects.equals( dimensionCombo.getItemAt( i ).value, dataset.getAttributeValue( dim ) ) ) {
              dimensionCombo.setSelectedIndex( i );
              break;
            }
          }
          // The listener is attached only after preselection, so setting the initial value writes
          // no override back.
          dimensionCombo.addItemListener( itemListener );
          datasetCombos.add( dimensionCombo );
          root.add( new JLabel( dim ), cc.xy( 1, row ) );
          root.add( dimensionCombo, cc.xy( 3, row ) );
          row += 2;
        }
      }
    }
    JPanel mapComponentPanel = new JPanel( new BorderLayout() );
    mapComponentPanel.add( mapComponent );
    // The map spans all three columns in the final, growing row.
    root.add( mapComponentPanel, cc.xyw( 1, row, 3 ) );
    // Configure according to layer
    if ( dataset == null ) {
      // NonEmptyEditorPane turns these empty texts into a non-breaking space.
      idPane.setText( "" );
      titlePane.setText( "" );
      descriptionPane.setText( "" );
      // A fresh empty model drops the previous descriptor's styles.
      stylesCombo.setModel( new DefaultComboBoxModel<>() );
      stylesCombo.setEnabled( false );
      for ( JComboBox combo : datasetCombos ) {
        combo.setEnabled( false );
      }
      fitAction.putValue( "Visible", false );
      view.setModel( createModel( null ) );
    }
    else {
      // Each text is highlighted against the current search string before it is shown.
      idPane.setText( HtmlHighlighter.highlightMatches( searchString, dataset.getIdentifier(), false ) );
      titlePane.setText( HtmlHighlighter.highlightMatches( searchString, dataset.getTitle(), false ) );
      descriptionPane.setText( HtmlHighlighter.highlightMatches( searchString, dataset.getDescription(), false ) );
      List<TLcdPair<String, String>> styles = dataset.getStyles();
      if ( !styles.isEmpty() ) {
        stylesCombo.setEnabled( true );
        // A leading "None" entry with a null key lets the user clear the style. For example,
        // styles (a, A) and (b, B) give the items None, A, B.
        List<StyleItem> items = Stream.concat(
            Stream.of( new StyleItem( null, Language.getString( "None" ) ) ),
            styles.stream().map( ( s ) -> new StyleItem( s.getKey(), s.getValue() ) )
        ).collect( Collectors.toList() );
        stylesCombo.setModel( new DefaultComboBoxModel<>( new Vector<>( items ) ) );
        // Selects the entry whose key equals the descriptor's selected value, so a null selected
        // value selects "None"; with no match, the first entry stays selected.
        items.stream().filter( item -> Objects.equals( item.key, dataset.getSelectedValue() ) ).findFirst().ifPresent( stylesCombo::setSelectedItem );
      }
      else {
        stylesCombo.setEnabled( false );
        stylesCombo.setModel( new DefaultComboBoxModel<>() );
      }
      fitAction.putValue( "Visible", true );
      ILcdModel model = createModel( dataset );
      view.setModel( model );
      // The pen follows the model's reference, which is the descriptor's own reference when bounds
      // were added and geodetic otherwise.
      view.setGXYPen( PenFactory.createPen( model.getModelReference() ) );
      // Zooms the map to the new bounds whenever the action is enabled.
      if ( fitAction.isEnabled() ) {
        fitAction.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "Fit" ) );
      }
    }
    // Needed because components were removed and re-added to the root.
    root.revalidate();
    root.repaint();
  }

  /**
   * Returns a geodetic model with no elements unless the descriptor has both bounds and a
   * reference. In that case the model takes the descriptor's reference and holds the bounds as its
   * single element.
   */
  private ILcdModel createModel( LayerDescriptor dataset ) {
    ElementModel model = new ElementModel();
    model.setModelReference( new TLcdGeodeticReference() );
    model.setModelDescriptor( new TLcdModelDescriptor( "dummy", "dummy", "Bounds" ) );
    if ( dataset != null ) {
      ILcdBounds bounds = dataset.getBounds();
      ILcdModelReference reference = dataset.getReference();
      if ( bounds != null && reference != null ) {
        model.setModelReference( reference );
        model.addElement( bounds, 2 );
      }
    }
    return model;
  }

  /**
   * Creates a read-only HTML pane made to look like a label: label font, fully transparent
   * background and a text field's border.
   */
  private static JEditorPane createHtmlPane() {
    JEditorPane editorPane = new NonEmptyEditorPane();
    editorPane.setContentType( "text/html" );
    editorPane.setEditable( false );
    editorPane.setEditorKit( new HtmlEditorKit() );
    editorPane.setFont( new JLabel().getFont() );
    editorPane.setBackground( new Color( 255, 255, 255, 0 ) );
    editorPane.setOpaque( false );
    editorPane.setBorder( new JTextField().getBorder() );
    return editorPane;
  }

  /**
   * Maps null or "" to a non-breaking space entity; for example, nonEmpty("") gives "&nbsp;" and
   * nonEmpty("x") gives "x".
   */
  static String nonEmpty( String s ) {
    return s != null && !s.isEmpty() ? s : "&nbsp;";
  }

  /**
   * Places the component at the top of a transparent vertical box, with glue taking up the
   * remaining height.
   */
  private static JComponent wrapVertically( JComponent component ) {
    JPanel wrapper = new JPanel();
    wrapper.setLayout( new BoxLayout( wrapper, BoxLayout.PAGE_AXIS ) );
    wrapper.add( component );
    wrapper.add( Box.createVerticalGlue() );
    wrapper.setOpaque( false );
    wrapper.setBackground( new Color( 255, 255, 255, 0 ) );
    return wrapper;
  }
}
