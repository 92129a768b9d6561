/*
 * Shows a dataset's identifier, title and description with search matches highlighted, optional
 * style and dimension pickers, and a map that draws the dataset's bounds under a fixed label. Each
 * change of dataset or search string goes through refresh, which rebuilds the whole form layout,
 * because the number of rows depends on how many dimensions the dataset has. The style picker and
 * the dimension pickers write the user's choice straight back into the selected dataset. The map,
 * bounds layer and fit action are created once in the constructor and reused by every refresh.
 */
package com.luciad.internal.lucy.util.connection.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.lucy.util.LucyHtmlEditorKit;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.TLcdGXYViewFitAction;
import com.luciad.view.map.TLcdMapJPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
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

/**
 * Displays metadata and the bounds of a selected {@link ServiceConnectionHandler.Dataset}.
 */
final class BoundsPreviewPanel {

  private final JComponent container;
  /**
   * Null until selectDataset is called. Both picker listeners read this field rather than the
   * argument passed to refresh.
   */
  private ServiceConnectionHandler.Dataset dataset = null;
  /**
   * Kept so that selecting another dataset applies the current search highlight again.
   */
  private String searchString = null;

  final JEditorPane idPane;
  final JEditorPane titlePane;
  final JEditorPane descriptionPane;
  final JComboBox<StyleOption> stylePicker;
  /**
   * Rebuilt on every refresh, with one combo box per dimension name in the order getDimensionNames
   * returns them.
   */
  final List<JComboBox<DimensionOption>> dimensionPickers = new ArrayList<>();

  final TLcdMapJPanel mapView;
  final TLcdGXYLayer boundsLayer;
  private final ILcdAction fitAction;
  private final boolean supportsStyles;
  private final boolean supportsDimensions;
  private final JComponent previewComponent;

  BoundsPreviewPanel(ILcyLucyEnv aLucyEnv, boolean aSupportStyles, boolean aSupportDimensions) {
    supportsStyles = aSupportStyles;
    supportsDimensions = aSupportDimensions;

    idPane = createHtmlPane();
    titlePane = createHtmlPane();
    descriptionPane = createHtmlPane();

    stylePicker = new JComboBox<>(new DefaultComboBoxModel<>());
    stylePicker.setEnabled(false);
    // The enabled check keeps events away from the dataset while the picker is disabled. The
    // picker is only enabled in the branch of refresh that has a non-null dataset, so the cast and
    // the write here always have a dataset to use.
    stylePicker.addItemListener(e -> {
      if (stylePicker.isEnabled() && e.getStateChange() == ItemEvent.SELECTED) {
        dataset.setSelectedStyle(((StyleOption) e.getItem()).identifier);
      }
    });

    boundsLayer = new TLcdGXYLayer();
    boundsLayer.setGXYPainterProvider(new TLcdGXYShapePainter());
    boundsLayer.setModel(createBoundsModel(null));
    // Every labeled object gets the same single localized text, whatever the object is.
    TLcdGXYLabelPainter labelPainter = new TLcdGXYLabelPainter() {
      private final String label = TLcyLang.getString("Data bounds");

      @Override
      protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
        return new String[]{label};
      }
    };
    labelPainter.setForeground(Color.WHITE);
    labelPainter.setPositionList(new int[]{8});
    boundsLayer.setGXYLabelPainterProvider(labelPainter);
    boundsLayer.setLabeled(true);

    // Fits the bounds layer into the central 80% of the view, leaving a 10% margin on each side.
    // For example, a 500x300 view gives the rectangle (50, 30, 400, 240).
    fitAction = new ALcdAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Force fit with margin
        new TLcdGXYViewFitAction(mapView).fitGXYLayer(
                boundsLayer, mapView, new Rectangle(
                Double.valueOf(mapView.getWidth() * 0.1).intValue(),
                Double.valueOf(mapView.getHeight() * 0.1).intValue(),
                Double.valueOf(mapView.getWidth() * 0.8).intValue(),
                Double.valueOf(mapView.getHeight() * 0.8).intValue()));
      }
    };
    // Hidden until a dataset is shown. Refresh sets this back to true only while a dataset is
    // displayed.
    fitAction.putValue("Visible", false);

    // The pair holds the wrapping component as its key and the map as its value. The fit action
    // was created before mapView was assigned, but it only reads mapView when it runs, and by then
    // mapView is set.
    TLcdPair<JComponent, TLcdMapJPanel> previewView = ALinGUIUtil.createPreviewView(fitAction, aLucyEnv);
    previewComponent = previewView.getKey();
    mapView = previewView.getValue();
    mapView.addGXYLayer(boundsLayer);

    // The panel starts empty. refresh(null) builds the initial layout, so it must run after
    // previewComponent and mapView are assigned.
    container = new JPanel();
    refresh(null);
  }

  public JComponent getComponent() {
    return container;
  }

  public void selectDataset(ServiceConnectionHandler.Dataset aDataset) {
    dataset = aDataset;
    refresh(aDataset);
  }

  public void setSearchString(String aSearchString) {
    this.searchString = aSearchString;
    refresh(dataset);
  }

  private void refresh(ServiceConnectionHandler.Dataset aDataset) {
    // Detaches the shared listener from the combo boxes that are about to be discarded, so that
    // stale boxes can no longer write to a dataset.
    dimensionPickers.forEach(picker -> picker.removeItemListener(itemListener));
    dimensionPickers.clear();

    container.removeAll();
    int numberOfDimensions = aDataset != null ? aDataset.getDimensionNames().size() : 0;

    // The fixed rows 1, 3 and 5 hold the ID, the title and the description, with 2dlu gap rows
    // between them. Each optional row adds a gap plus a row, and the last row holds the map and
    // grows. For example, with styles and 2 dimensions there are 13 rows, and the map goes in row
    // 13.
    String rowSpecs = "default, 2dlu, default, 2dlu, fill:max(100px;default)";
    if (supportsStyles) {
      rowSpecs = rowSpecs + ", 2dlu, default";
    }
    if (supportsDimensions) {
      for (int i = 0; i < numberOfDimensions; i++) {
        rowSpecs = rowSpecs + ", 2dlu, default";
      }
    }
    rowSpecs = rowSpecs + ", 10dlu, fill:default:grow";
    FormLayout layout = new FormLayout("right:default:none, 4dlu, default:grow", rowSpecs);

    container.setLayout(layout);
    CellConstraints cc = new CellConstraints();
    container.add(new JLabel(TLcyLang.getString("ID")), cc.xy(1, 1));
    container.add(idPane, cc.xy(3, 1));
    container.add(new JLabel(TLcyLang.getString("Title")), cc.xy(1, 3));
    container.add(titlePane, cc.xy(3, 3));
    JPanel descriptionPanel = new JPanel(new BorderLayout());
    descriptionPanel.add(new JScrollPane(descriptionPane));
    container.add(wrapWithVerticalGlue(new JLabel(TLcyLang.getString("Description"))), cc.xy(1, 5));
    container.add(descriptionPanel, cc.xy(3, 5));

    // The first row after the description's gap. The counter steps by 2 to skip each gap row, and
    // it must match the row specs built above.
    int rowCounter = 7;
    if (supportsStyles) {
      JLabel styleLabel = new JLabel(TLcyLang.getString("Style"));
      container.add(styleLabel, cc.xy(1, rowCounter));
      container.add(stylePicker, cc.xy(3, rowCounter));
      ALinGUIUtil.coupleLabelToComponent(stylePicker, styleLabel, null);
      rowCounter += 2;
    }
    if (supportsDimensions && numberOfDimensions > 0) {
      List<String> availableDimensions = aDataset.getDimensionNames();
      for (String dimension : availableDimensions) {
        List<String> values = aDataset.getDimensionValues(dimension);
        // One option per value. A DefaultComboBoxModel built from a non-empty list starts with its
        // first item selected.
        JComboBox<DimensionOption> chooser = new JComboBox<>(new DefaultComboBoxModel(new Vector<>(values.stream().map(value -> new DimensionOption(dimension, value)).collect(Collectors.toList()))));
        String selectedValue = aDataset.getSelectedDimensionValue(dimension);
        // Preselects the dataset's current value. If nothing matches, the first value stays
        // selected but is not written to the dataset.
        for (int i = 0; i < chooser.getItemCount(); i++) {
          if (Objects.equals(chooser.getItemAt(i).value, selectedValue)) {
            chooser.setSelectedIndex(i);
            break;
          }
        }
        // Added only after the preselection, so that setting the initial index does not write back
        // to the dataset.
        chooser.addItemListener(itemListener);
        dimensionPickers.add(chooser);
        container.add(new JLabel(dimension), cc.xy(1, rowCounter));
        container.add(chooser, cc.xy(3, rowCounter));
        rowCounter += 2;
      }
    }
    // The same preview component is placed on each rebuild. Adding it to the new panel detaches it
    // from its previous Swing parent.
    JPanel mapPanel = new JPanel(new BorderLayout());
    mapPanel.add(previewComponent);
    container.add(mapPanel, cc.xyw(1, rowCounter, 3));

    // Fill metadata content
    if (aDataset == null) {
      // The HTML panes turn an empty string into a non-breaking space.
      idPane.setText("");
      titlePane.setText("");
      descriptionPane.setText("");
      stylePicker.setModel(new DefaultComboBoxModel<>());
      stylePicker.setEnabled(false);
      for (JComboBox<DimensionOption> box : dimensionPickers) {
        box.setEnabled(false);
      }
      fitAction.putValue("Visible", false);
      // An empty geodetic model clears any bounds drawn for the previous dataset.
      boundsLayer.setModel(createBoundsModel(null));

    } else {

      idPane.setText(SearchHighlighter.highlightMatches(searchString, aDataset.getIdentifier(), false));
      titlePane.setText(SearchHighlighter.highlightMatches(searchString, aDataset.getShortDisplayName(), false));
      descriptionPane.setText(SearchHighlighter.highlightMatches(searchString, aDataset.getDescription(), false));

      List<TLcdPair<String, String>> styleKeyValuePairs = aDataset.getStyles();
      if (!styleKeyValuePairs.isEmpty()) {
        stylePicker.setEnabled(true);
        // A leading "None" option with a null identifier lets the user clear the style. Choosing
        // it calls setSelectedStyle(null).
        List<StyleOption> styles = Stream.concat(
                Stream.of(new StyleOption(null, TLcyLang.getString("None"))),
                styleKeyValuePairs.stream().map(style -> new StyleOption(style.getKey(), style.getValue()))
        ).collect(Collectors.toList());
        stylePicker.setModel(new DefaultComboBoxModel<>(new Vector<>(styles)));
        // A null selected style matches the "None" option. If no option matches, the first option
        // stays selected. Because the picker is enabled at this point, a change of selection makes
        // the listener write the same identifier back.
        styles.stream().filter(style -> Objects.equals(style.identifier, aDataset.getSelectedStyle())).findFirst().ifPresent(stylePicker::setSelectedItem);
      } else {
        stylePicker.setEnabled(false);
        stylePicker.setModel(new DefaultComboBoxModel<>());
      }

      // Fill map view content
      fitAction.putValue("Visible", true);
      ILcdModel boundsModel = createBoundsModel(aDataset);
      boundsLayer.setModel(boundsModel);
      // The pen is built for the model's reference, which is either the dataset's bounds reference
      // or the geodetic default.
      boundsLayer.setGXYPen(ALcdGXYPen.create(boundsModel.getModelReference()));
      // Fits the view at once so that the new bounds are visible.
      if (fitAction.isEnabled()) {
        fitAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Fit"));
      }
    }

    container.revalidate();
    container.repaint();
  }

  /**
   * This is an instance field initializer, so it runs before the constructor body. It is therefore
   * set when the constructor calls refresh(null). The null check covers events that arrive while
   * no dataset is selected.
   */
  private ItemListener itemListener = new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        DimensionOption selected = (DimensionOption) e.getItem();
        if (dataset != null) {
          dataset.setSelectedDimensionValue(selected.dimensionName, selected.value);
        }
      }
    }
  };

  /**
   * Returns a model in a geodetic reference by default. The model gets the dataset's reference and
   * its single bounds element only when both the bounds and the reference are non-null; otherwise
   * it stays empty.
   */
  private ILcdModel createBoundsModel(ServiceConnectionHandler.Dataset aDataset) {
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelReference(new TLcdGeodeticReference());
    model.setModelDescriptor(new TLcdModelDescriptor("dummy", "dummy", "Bounds"));
    if (aDataset != null) {
      ILcdBounds bounds = aDataset.getBounds();
      ILcdModelReference boundsReference = aDataset.getBoundsReference();
      if (bounds != null && boundsReference != null) {
        model.setModelReference(boundsReference);
        model.addElement(bounds, ILcdModel.NO_EVENT);
      }
    }
    return model;
  }

  /**
   * Creates a read-only, transparent HTML pane that uses a label's font and a text field's border.
   * setText replaces null or empty text with a non-breaking space, so the pane never renders an
   * empty document.
   */
  private static JEditorPane createHtmlPane() {
    JEditorPane editorPane = new JEditorPane() {
      @Override
      public void setText(String t) {
        super.setText(nonEmptyOrSpace(t));
      }
    };
    editorPane.setContentType("text/html");
    editorPane.setEditable(false);
    editorPane.setEditorKit(new LucyHtmlEditorKit());
    editorPane.setFont(new JLabel().getFont());
    editorPane.setBackground(new Color(255, 255, 255, 0));
    editorPane.setOpaque(false);
    editorPane.setBorder(new JTextField().getBorder());
    return editorPane;
  }

  private static String nonEmptyOrSpace(String aText) {
    if (aText == null || aText.isEmpty()) {
      return "&nbsp;";
    }
    return aText;
  }

  /**
   * Vertical glue below the label keeps it at the top of the description cell, which is at least
   * 100px tall.
   */
  private static JComponent wrapWithVerticalGlue(JComponent aComponent) {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    panel.add(aComponent);
    panel.add(Box.createVerticalGlue());
    panel.setOpaque(false);
    panel.setBackground(new Color(255, 255, 255, 0));
    return panel;
  }

  /**
   * toString supplies the text the combo box shows. The identifier may be null for the "None"
   * option.
   */
  private static final class StyleOption {
    private final String identifier;
    private final String displayName;

    private StyleOption(String aIdentifier, String aDisplayName) {
      identifier = aIdentifier;
      displayName = aDisplayName;
    }

    @Override
    public String toString() {
      return displayName;
    }
  }

  /**
   * Carries its dimension name, so one shared listener can tell which dimension's value changed.
   */
  static final class DimensionOption {
    private final String dimensionName;
    private final String value;

    DimensionOption(String aDimension, String aValue) {
      dimensionName = aDimension;
      value = aValue;
    }

    @Override
    public String toString() {
      return value;
    }
  }
}
