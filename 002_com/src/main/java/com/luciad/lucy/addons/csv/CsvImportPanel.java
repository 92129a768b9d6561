/*
 * Shows a dialog panel where the user adjusts how a CSV file is read (delimiter, encoding, skipped
 * lines, header row, date pattern, geometry columns and model reference) and previews the result
 * live. Every settings listener funnels into updatePreview, which copies the current widget
 * values, reads up to MAX_PREVIEW_ROWS lines on a background worker, then, back in the completion
 * callback, rebuilds the table, refills the column combo boxes and parses the rows into a preview
 * map model. The updatesSuspended flag is shared state that stops listeners from starting new
 * previews while the panel is being built or while a preview result is being applied. The enabled
 * state of the column combo boxes records which geometry type is chosen, and both buildDataSource
 * and updatePreview read it. Pressing OK turns the widget state into a new data source with
 * buildDataSource and hands it, with the chosen reference, to the import consumer on a background
 * executor.
 */
package com.luciad.lucy.addons.csv;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.luciad.format.csv.CsvColumnType;
import com.luciad.format.csv.CsvDataSourceBuilder;
import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.PointIcon;
import com.luciad.internal.format.csv.CsvUtil;
import com.luciad.internal.lucy.addons.modelreference.ModelReferenceChooser;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyModelReferenceAddOn;
import com.luciad.lucy.gui.ComponentFactory;
import com.luciad.lucy.gui.FormBuilder;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ALcdGeoReference;
import com.luciad.reference.Identity;
import com.luciad.reference.PointSequenceWrapper;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.GxyLayerTypeProviderWrapper;
import com.luciad.view.gxy.IconPainter;
import com.luciad.view.gxy.ViewFitter;
import com.luciad.view.map.MapView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableModel;

/**
 * UI component for showing and changing import options for a CSV file.
 */
class CsvImportPanel
  extends JPanel {

  private static final ILcdLogger LOGGER = LoggerFactory.getLogger(CsvModelLoader.class);

  /**
   * Caps both the number of lines read for the preview and the maximum value of the
   * lines-to-ignore spinner.
   */
  private static final int MAX_PREVIEW_ROWS = 1000;

  private final TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  /**
   * Each entry pairs a delimiter radio button with the separator string it stands for;
   * getSelectedSeparator scans this list in order.
   */
  final List<RadioOption> delimiterOptions = new ArrayList<>();

  private final ILcyLucyEnv application;
  final TLcdCSVDataSource dataSource;
  /**
   * Replaced whenever the reference chooser returns a selection; it is applied to the preview
   * model and passed to the import consumer on OK.
   */
  private ILcdModelReference fModelReference;
  private final SimpleDateFormat dateTimeFormat;
  private final ILcdAction okListener;
  private final ILcdAction cancelListener;
  private final BiConsumer<TLcdCSVDataSource, ILcdModelReference> importConsumer;

  final JTable previewTable;
  JSpinner rowsToSkipSpinner;
  JComboBox<Charset> encodingComboBox;
  JCheckBox firstRowContainsNamesCheckBox;
  JTextField modelReferenceField;
  JLabel xLabel;
  JLabel yLabel;
  JLabel zLabel;
  JComboBox<ColumnLabel> xColumnComboBox;
  JComboBox<ColumnLabel> yColumnComboBox;
  JComboBox<ColumnLabel> zColumnComboBox;
  JComboBox<ColumnLabel> wktColumnComboBox;
  JComboBox<ColumnLabel> geoJsonColumnComboBox;
  FormattedValueField dateTimePatternField;

  /**
   * Starts with a geodetic reference, but updatePreview replaces it with fModelReference before
   * adding any objects.
   */
  final TLcdVectorModel previewModel = new TLcdVectorModel(new TLcdGeodeticReference());
  final GxyLayerTypeProviderWrapper previewLayer = new GxyLayerTypeProviderWrapper(previewModel);
  MapView previewView;
  /**
   * Starts true so that listeners fired while the constructor builds the widgets (for example
   * selecting the points radio button) do nothing; the constructor clears it at the end, and each
   * preview completion sets it while it changes widgets.
   */
  private boolean updatesSuspended = true;
  JRadioButton pointsRadioButton;
  JRadioButton wktRadioButton;
  JRadioButton geoJsonRadioButton;
  JButton okButton;
  /**
   * Map action whose "Visible" value controls whether the map preview shows; it is toggled by the
   * number of parsed preview objects.
   */
  private ILcdAction previewComponent;

  CsvImportPanel(
      ILcyLucyEnv aApplication,
      TLcdCSVDataSource aDataSource,
      ILcdModelReference aModelReference,
      SimpleDateFormat aDateTimeFormat,
      ILcdAction aOkListener,
      ILcdAction aCancelListener,
      BiConsumer<TLcdCSVDataSource, ILcdModelReference> aImportConsumer
  ) {
    application = aApplication;
    dataSource = aDataSource;
    fModelReference = aModelReference;
    dateTimeFormat = aDateTimeFormat;
    okListener = aOkListener;
    cancelListener = aCancelListener;
    importConsumer = aImportConsumer;

    // Preview features are painted as a white and blue point icon.
    IconPainter style = new IconPainter();
    PointIcon icon = new PointIcon(17, 18, Color.WHITE, Color.BLUE);
    icon.setAntiAliasing(true);
    style.setIcon(icon);
    previewLayer.setGXYPainterProvider(style);
    // Must run before any preview so that previewComponent and previewView exist when
    // updatePreview's completion uses them.
    JComponent preview = createPreviewPanel();

    setLayout(new BorderLayout());

    previewTable = new JTable();
    previewTable.setCellSelectionEnabled(false);
    previewTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

    ComponentFactory componentFactory = ComponentFactory.getInstance();

    // Create the preview and config panel
    BorderLayout scrollPaneLayout = new BorderLayout();
    scrollPaneLayout.setHgap(25);
    JPanel previewAndConfigPanel = new JPanel(scrollPaneLayout);
    previewAndConfigPanel.add(createSettingsPanel(), BorderLayout.CENTER);
    previewAndConfigPanel.add(componentFactory.createTitledPanel(Language.getString("Map preview"), preview), BorderLayout.EAST);
    previewAndConfigPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    add(previewAndConfigPanel, BorderLayout.NORTH);

    JScrollPane previewTableScrollPane = new JScrollPane(previewTable);
    previewTableScrollPane.setPreferredSize(new Dimension(400, 250));
    JPanel previewTablePanel = new JPanel();
    FormBuilder.create()
      .addSection(Language.getString("Analysis results"))
      .startRow()
      .addComponent(previewTableScrollPane)
      .endRow()
      .populate(previewTablePanel);
    previewTablePanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    add(previewTablePanel, BorderLayout.CENTER);

    add(createButtonPanel(), BorderLayout.SOUTH);

    // Listeners are active only from here on; this single call fills the table, combo boxes and
    // map for the initial settings.
    updatesSuspended = false;
    updatePreview();
  }

  /**
   * Builds every settings widget, seeds each one from the data source, and attaches listeners that
   * all call updatePreview.
   */
  private JPanel createSettingsPanel() {
    JPanel settingsPanel = new JPanel();

    delimiterOptions.add(new RadioOption(new JRadioButton(Language.getString("Comma")), ","));
    delimiterOptions.add(new RadioOption(new JRadioButton(Language.getString("Tab")), "\t"));
    delimiterOptions.add(new RadioOption(new JRadioButton(Language.getString("Semicolon")), ";"));
    delimiterOptions.add(new RadioOption(new JRadioButton(Language.getString("Colon")), ":"));

    ButtonGroup delimiterGroup = new ButtonGroup();
    JPanel delimiterPanel = new JPanel();
    delimiterPanel.setLayout(new BoxLayout(delimiterPanel, BoxLayout.PAGE_AXIS));
    for (RadioOption radioOption : delimiterOptions) {
      delimiterGroup.add(radioOption.button);
      // A button is selected only if its value equals the data source separator; with another
      // separator none is selected and getSelectedSeparator falls back to the data source value.
      radioOption.button.setSelected(radioOption.value.equals(dataSource.getSeparator()));
      delimiterPanel.add(radioOption.button);
      radioOption.button.addActionListener(e -> updatePreview());
    }

    // Offers every charset the running JVM supports, preselecting the data source encoding.
    encodingComboBox = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(Charset.availableCharsets().values())));
    encodingComboBox.setSelectedItem(dataSource.getEncoding());
    encodingComboBox.addActionListener(e -> updatePreview());

    rowsToSkipSpinner = new JSpinner(new SpinnerNumberModel(0, 0, MAX_PREVIEW_ROWS, 1));
    rowsToSkipSpinner.setValue(dataSource.getRowsToSkip());
    rowsToSkipSpinner.addChangeListener(e -> updatePreview());

    firstRowContainsNamesCheckBox = new JCheckBox(Language.getString("First row contains property names"));
    firstRowContainsNamesCheckBox.setSelected(dataSource.isFirstRowContainsNames());
    firstRowContainsNamesCheckBox.addActionListener(e -> updatePreview());

    ModelReferenceChooser referenceFrameChooser = createModelReferenceChooser(settingsPanel);
    JButton referenceFrameChooserButton = new JButton("...");
    referenceFrameChooserButton.addActionListener(e -> {
      referenceFrameChooser.actionPerformed(e);
      // If the chooser ends without a selection, the earlier reference is kept so a cancelled
      // choice does not clear it.
      fModelReference = referenceFrameChooser.getSelectedReference() != null ? referenceFrameChooser.getSelectedReference() : fModelReference;
      updatePreview();
    });
    modelReferenceField = new JTextField();
    // Read-only: the field only displays the reference name, which updatePreview writes.
    modelReferenceField.setEditable(false);
    modelReferenceField.setColumns(25);

    JPanel referenceFrameWidget = new JPanel(new FlowLayout(FlowLayout.LEFT));
    referenceFrameWidget.add(modelReferenceField);
    referenceFrameWidget.add(referenceFrameChooserButton);

    pointsRadioButton = new JRadioButton(Language.getString("Points"));
    wktRadioButton = new JRadioButton(Language.getString("Well known text"));
    geoJsonRadioButton = new JRadioButton(Language.getString("GeoJson"));
    ButtonGroup geometryButtonGroup = new ButtonGroup();
    geometryButtonGroup.add(pointsRadioButton);
    geometryButtonGroup.add(wktRadioButton);
    geometryButtonGroup.add(geoJsonRadioButton);

    xColumnComboBox = new JComboBox<>();
    yColumnComboBox = new JComboBox<>();
    zColumnComboBox = new JComboBox<>();
    xLabel = new JLabel(Language.getString("X") + " ");
    yLabel = new JLabel(Language.getString("Y") + " ");
    zLabel = new JLabel(Language.getString("Z") + " ");
    wktColumnComboBox = new JComboBox<>();
    geoJsonColumnComboBox = new JComboBox<>();
    dateTimePatternField = new FormattedValueField(new PatternDateFormat(this), dateTimeFormat, application);

    String dateTimePatternToolTipText = "<html><p>\n" +
                                        Language.getString("The format pattern of DateTime properties in this CSV file.") +
                                        "\n</p><p>\n" +
                                        Language.getString("The following table shows how some example patterns interpret 2001-07-04 12:08:56 local time in the U.S. Pacific Time time zone:") +
                                        "\n<table>\n <tr>\n   <th>" + Language.getString("DateTime Pattern") + "</th>\n   <th>" + Language.getString("DateTime") + "</th>\n" +
                                        " </tr>\n <tr>\n   <td><tt>yyyy-MM-dd HH:mm:ssXXX</tt></td>\n   <td>2001-07-04 12:08:56-07:00</td>\n" +
                                        " </tr>\n <tr>\n   <td><tt>yyyy-MM-dd'T'HH:mm:ss.SSSZ</tt></td>\n   <td>2001-07-04T12:08:56.235-0700</td>\n" +
                                        " </tr>\n <tr>\n   <td><tt>yyyy.MM.dd G 'at' HH:mm:ss z</tt></td>\n   <td>2001.07.04 AD at 12:08:56 GMT-07:00</td>\n" +
                                        " </tr>\n <tr>\n   <td><tt>EEE, MMM d, ''yy</tt></td>\n   <td>Wed, Jul 4, '01</td>\n" +
                                        " </tr>\n <tr>\n   <td><tt>yyyyy.MMMMM.dd GGG hh:mm aaa</tt></td>\n   <td>02001.July.04 AD 12:08 PM</td>\n" +
                                        " </tr>\n</table></p></html>";
    dateTimePatternField.setToolTipText(dateTimePatternToolTipText);
    JLabel dateTimePatternLabel = new JLabel(Language.getString("DateTime Pattern"));
    dateTimePatternLabel.setToolTipText(dateTimePatternToolTipText);

    // Item listeners run on both selection and deselection, so switching type calls updatePreview
    // for both buttons; the enable block only runs for the button that became selected, after
    // disableGeometryOptions resets all others.
    pointsRadioButton.addItemListener(e -> {
      if (pointsRadioButton.isSelected()) {
        disableGeometryOptions();
        xLabel.setEnabled(true);
        yLabel.setEnabled(true);
        zLabel.setEnabled(true);
        xColumnComboBox.setEnabled(true);
        yColumnComboBox.setEnabled(true);
        zColumnComboBox.setEnabled(true);
      }
      updatePreview();
    });
    wktRadioButton.addItemListener(e -> {
      if (wktRadioButton.isSelected()) {
        disableGeometryOptions();
        wktColumnComboBox.setEnabled(true);
      }
      updatePreview();
    });
    geoJsonRadioButton.addItemListener(e -> {
      if (geoJsonRadioButton.isSelected()) {
        disableGeometryOptions();
        geoJsonColumnComboBox.setEnabled(true);
      }
      updatePreview();
    });
    // Fires the listener above, but updatesSuspended is still true here, so only the enabling of
    // the X, Y and Z widgets takes effect.
    pointsRadioButton.setSelected(true);

    // Reacts only to SELECTED events, because replacing a combo model or selection also emits
    // DESELECTED events that would start duplicate previews.
    ItemListener preview = aEvent -> {
      if (aEvent.getStateChange() == ItemEvent.SELECTED) {
        updatePreview();
      }
    };
    xColumnComboBox.addItemListener(preview);
    yColumnComboBox.addItemListener(preview);
    zColumnComboBox.addItemListener(preview);
    wktColumnComboBox.addItemListener(preview);
    geoJsonColumnComboBox.addItemListener(preview);

    // Pushes a component to the left edge by adding horizontal glue after it.
    Function<JComponent, JPanel> wrapWest = aContent -> {
      JPanel wrappingPanel = new JPanel();
      wrappingPanel.setLayout(new BoxLayout(wrappingPanel, BoxLayout.LINE_AXIS));
      wrappingPanel.add(aContent);
      wrappingPanel.add(Box.createHorizontalGlue());
      return wrappingPanel;
    };

    // Indents a combo box by 25 pixels under its radio button; when there is no label a further
    // 10-pixel strut keeps the alignment.
    BiFunction<JLabel, JComboBox, JPanel> spacer = (aLabel, aCombo) -> {
      JPanel wrappingPanel = new JPanel();
      wrappingPanel.setLayout(new BoxLayout(wrappingPanel, BoxLayout.LINE_AXIS));
      wrappingPanel.add(Box.createHorizontalStrut(25));
      if (aLabel != null) {
        wrappingPanel.add(aLabel);
      } else {
        wrappingPanel.add(Box.createHorizontalStrut(10));
      }
      wrappingPanel.add(aCombo);
      wrappingPanel.add(Box.createHorizontalGlue());
      return wrappingPanel;
    };
    JPanel geometryPanel = new JPanel();
    geometryPanel.setLayout(new BoxLayout(geometryPanel, BoxLayout.PAGE_AXIS));
    geometryPanel.add(wrapWest.apply(pointsRadioButton));
    geometryPanel.add(Box.createVerticalStrut(3));
    geometryPanel.add(wrapWest.apply(spacer.apply(xLabel, xColumnComboBox)));
    geometryPanel.add(wrapWest.apply(spacer.apply(yLabel, yColumnComboBox)));
    geometryPanel.add(wrapWest.apply(spacer.apply(zLabel, zColumnComboBox)));
    geometryPanel.add(Box.createVerticalStrut(5));
    geometryPanel.add(wrapWest.apply(wktRadioButton));
    geometryPanel.add(Box.createVerticalStrut(3));
    geometryPanel.add(wrapWest.apply(spacer.apply(null, wktColumnComboBox)));
    geometryPanel.add(Box.createVerticalStrut(5));
    geometryPanel.add(wrapWest.apply(geoJsonRadioButton));
    geometryPanel.add(Box.createVerticalStrut(3));
    geometryPanel.add(wrapWest.apply(spacer.apply(null, geoJsonColumnComboBox)));

    FormBuilder builder = FormBuilder.create();
    builder
      .addSection(Language.getString("Configuration"))
      .startRow()
      .addLabeledComponent(wrapNorth(new JLabel(Language.getString("Delimiter"))), delimiterPanel).setFillVertical(true)
      .endRow()
      .startRow()
      .addLabeledComponent(new JLabel(Language.getString("Encoding")), encodingComboBox)
      .endRow()
      .startRow()
      .addLabeledComponent(new JLabel(Language.getString("Lines to ignore")), rowsToSkipSpinner)
      .endRow()
      .startRow()
      .addLabeledComponent(null, firstRowContainsNamesCheckBox)
      .endRow();

    // The date pattern row only appears when the data source already has at least one column typed
    // as DATE_TIME; with null types it is left out.
    if (dataSource.getTypes() != null && dataSource.getTypes().stream().anyMatch(CsvColumnType.DATE_TIME::equals)) {
      builder
        .startRow()
        .addLabeledComponent(dateTimePatternLabel, dateTimePatternField)
        .endRow();
    }

    builder
      .addSection(Language.getString("Geometry"))
      .startRow()
      .addLabeledComponent(wrapNorth(new JLabel(Language.getString("Type"))), geometryPanel).setFillVertical(true)
      .endRow()
      .startRow()
      .addLabeledComponent(new JLabel(Language.getString("Reference")), referenceFrameWidget)
      .endRow()
      .populate(settingsPanel);

    return settingsPanel;
  }

  /**
   * Disables every geometry column widget; each radio listener then re-enables only its own
   * widgets, so the enabled combos always match the chosen type.
   */
  private void disableGeometryOptions() {
    xLabel.setEnabled(false);
    yLabel.setEnabled(false);
    zLabel.setEnabled(false);
    xColumnComboBox.setEnabled(false);
    yColumnComboBox.setEnabled(false);
    zColumnComboBox.setEnabled(false);
    geoJsonColumnComboBox.setEnabled(false);
    wktColumnComboBox.setEnabled(false);
  }

  /**
   * Places the component at the top of a BorderLayout so a label stays aligned with the first row
   * of a tall neighbour.
   */
  private static JPanel wrapNorth(JComponent component) {
    JPanel wrapper = new JPanel(new BorderLayout());
    wrapper.add(component, BorderLayout.NORTH);
    return wrapper;
  }

  /**
   * Creates the map preview hidden; ComponentLabels returns a pair whose key is the Swing
   * component and whose value is the MapView that receives the preview layer.
   */
  private JComponent createPreviewPanel() {
    previewComponent = new GxyViewAction(this);
    previewComponent.putValue("Visible", false);

    TLcdPair previewPanel = ComponentLabels.createMapComponent(previewComponent, application);
    previewView = (MapView) previewPanel.getValue();
    previewView.addLayer(previewLayer);
    return (JComponent) previewPanel.getKey();
  }

  /**
   * Adds the reference sources of the model reference add-on when it is installed, and preselects
   * the current reference by its concrete type; other reference types are left unselected.
   */
  private ModelReferenceChooser createModelReferenceChooser(Component aParentComponent) {
    ModelReferenceChooser referenceFrameChooser = new ModelReferenceChooser(application);
    TLcyModelReferenceAddOn modelReferenceAddOn = application.getAddOn(TLcyModelReferenceAddOn.class);
    if (modelReferenceAddOn != null) {
      referenceFrameChooser.addReferenceSource(modelReferenceAddOn.getReferenceSources());
      referenceFrameChooser.addReferenceSource(modelReferenceAddOn.getExtraReferenceSources());
    }
    referenceFrameChooser.setCreateAction(false);
    referenceFrameChooser.setParentComponent(aParentComponent);

    if (fModelReference instanceof PointSequenceWrapper) {
      referenceFrameChooser.selectReference((PointSequenceWrapper) fModelReference);
    } else if (fModelReference instanceof Identity) {
      referenceFrameChooser.selectIdentity((Identity) fModelReference);
    }
    return referenceFrameChooser;
  }

  /**
   * OK is created disabled and only enabled by a preview that parsed at least one object.
   */
  private JPanel createButtonPanel() {
    JPanel panel = new JPanel(new BorderLayout());

    okButton = new JButton(Language.getString("OK"));
    okButton.setEnabled(false);
    okButton.addActionListener(e -> {
      try {
        // The data source is built on the event thread because it reads the widgets; only the
        // import itself runs on the background executor.
        TLcdCSVDataSource lDataSource = buildDataSource();
        // Copied into a local so the background task uses the reference as it was when OK was
        // pressed.
        ILcdModelReference lReference = fModelReference;
        BackgroundExecutors
          .getExecutor(application)
          .execute(() -> importConsumer.accept(lDataSource, lReference));
        okListener.actionPerformed(e);
      } catch (RuntimeException e1) {
        LOGGER.error(String.format("Could not decode the CSV file {%s} with the information provided in the UI", dataSource.getSource()), e1);
        FileDialogs.getInstance(application).showError(this, MessageFormat.format(Language.getString("Cannot open {0}. Make sure the provided parameters in the dialog are correct, and try again."), dataSource.getSource()));
        okButton.setEnabled(false);
      }
    });
    JButton cancelButton = new JButton(Language.getString("Cancel"));
    cancelButton.addActionListener(cancelListener);

    panel.add(ButtonBarBuilder.create()
                              .addGlue()
                              .addButton(okButton, cancelButton)
                              .build(), BorderLayout.SOUTH);

    JPanel outerPanel = new JPanel();
    outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.LINE_AXIS));
    outerPanel.add(Box.createHorizontalGlue());
    outerPanel.add(panel);

    return outerPanel;
  }

  public final JButton getOkButton() {
    return okButton;
  }

  /**
   * Starts from a builder copy of the original data source and overrides its settings with the
   * widget values, so settings the panel does not show carry over unchanged.
   */
  public final TLcdCSVDataSource buildDataSource() {
    CsvDataSourceBuilder dataSourceBuilder = dataSource.asBuilder();
    dataSourceBuilder
        .separator(getSelectedSeparator())
        .encoding((Charset) encodingComboBox.getSelectedItem())
        .rowsToSkip(((Number) rowsToSkipSpinner.getModel().getValue()).intValue());
    if(firstRowContainsNamesCheckBox.isSelected()) {
      dataSourceBuilder.firstRowContainsNames();
    } else {
      // The WKT combo has no "Not available" entry, so its size equals the number of preview
      // columns; for three columns this creates three generated names.
      List<String> columnNames = CsvUtil.createColumnNames(wktColumnComboBox.getModel().getSize());
      dataSourceBuilder.columnNames(columnNames);
    }

      // Geometry columns are only set for the enabled type, and only when they differ from the
      // original; each change clears the types so they are derived again below.
      if (wktColumnComboBox.isEnabled() &&
          wktColumnComboBox.getSelectedItem() instanceof ColumnLabel &&
          dataSource.getWKTGeometryColumn() != ((ColumnLabel) wktColumnComboBox.getSelectedItem()).index) {
        dataSourceBuilder
            .wktGeometryColumn(((ColumnLabel) wktColumnComboBox.getSelectedItem()).index)
            .types(null);
      }

      if (geoJsonColumnComboBox.isEnabled() &&
          geoJsonColumnComboBox.getSelectedItem() instanceof ColumnLabel &&
          dataSource.getGeoJsonGeometryColumn() != ((ColumnLabel) geoJsonColumnComboBox.getSelectedItem()).index) {
        dataSourceBuilder
            .geoJsonGeometryColumn(((ColumnLabel) geoJsonColumnComboBox.getSelectedItem()).index)
            .types(null);
      }

      // Points need all three combos to hold a ColumnLabel; Z may be the "Not available" item with
      // index -1.
      if (xColumnComboBox.isEnabled() &&
          xColumnComboBox.getSelectedItem() instanceof ColumnLabel &&
          yColumnComboBox.isEnabled() &&
          yColumnComboBox.getSelectedItem() instanceof ColumnLabel &&
          zColumnComboBox.isEnabled() &&
          zColumnComboBox.getSelectedItem() instanceof ColumnLabel &&
          !(((ColumnLabel) xColumnComboBox.getSelectedItem()).index == dataSource.getXPointColumn() &&
            ((ColumnLabel) yColumnComboBox.getSelectedItem()).index == dataSource.getYPointColumn() &&
            ((ColumnLabel) zColumnComboBox.getSelectedItem()).index == dataSource.getZPointColumn())) {
        dataSourceBuilder
            .pointColumns(
                ((ColumnLabel) xColumnComboBox.getSelectedItem()).index,
                ((ColumnLabel) yColumnComboBox.getSelectedItem()).index,
                ((ColumnLabel) zColumnComboBox.getSelectedItem()).index)
            .types(null);
      }

      // derive the column types from the selected geometry columns when no types are set
      if (dataSourceBuilder.build().getTypes() == null) {
        List<CsvColumnType> types = new ArrayList<>();
        for (int col = 0; col < wktColumnComboBox.getModel().getSize(); ++col) {
          if (col == dataSourceBuilder.build().getXPointColumn() && col == dataSourceBuilder.build().getYPointColumn()) {
            types.add(CsvColumnType.XY_COORDINATE);
          } else if (col == dataSourceBuilder.build().getXPointColumn()) {
            types.add(CsvColumnType.X_COORDINATE);
          } else if (col == dataSourceBuilder.build().getYPointColumn()) {
            types.add(CsvColumnType.Y_COORDINATE);
          } else if (col == dataSourceBuilder.build().getZPointColumn()) {
            types.add(CsvColumnType.Z_COORDINATE);
          } else if (col == dataSourceBuilder.build().getWKTGeometryColumn()) {
            types.add(CsvColumnType.WKT_GEOMETRY);
          } else if (col == dataSourceBuilder.build().getGeoJsonGeometryColumn()) {
            types.add(CsvColumnType.GEOJSON_GEOMETRY);
          } else {
            types.add(CsvColumnType.STRING);
          }
        }
        dataSourceBuilder.types(types);
      }
    return dataSourceBuilder.build();
  }

  public final ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * Builds a format from the typed pattern each time; if SimpleDateFormat rejects the pattern a
   * warning is logged and the format passed to the constructor is returned.
   */
  public SimpleDateFormat getDateTimeFormat() {
    try {
      return new SimpleDateFormat(dateTimePatternField.getText());
    } catch (Exception e) {
      LOGGER.warn("Invalid DateTimePattern: " + dateTimePatternField.getText());
      return dateTimeFormat;
    }
  }

  /**
   * Returns the value of the first selected delimiter button, or the data source separator when
   * none is selected.
   */
  private String getSelectedSeparator() {
    return delimiterOptions.stream()
                           .filter(option -> option.button.isSelected())
                           .findFirst()
                           .map(option -> option.value)
                           .orElse(dataSource.getSeparator());
  }

  /**
   * Reads the widget values on the calling thread so that the background task never touches Swing
   * components.
   */
  private void updatePreview() {
    if (updatesSuspended) {
      return;
    }
    // read all values from the UI before starting the background work
    Charset selectedCharset = (Charset) encodingComboBox.getSelectedItem();
    int rowsToSkip = ((Number) rowsToSkipSpinner.getModel().getValue()).intValue();
    String separator = getSelectedSeparator();
    boolean firstColumnContainsNames = firstRowContainsNamesCheckBox.isSelected();
    runInBackground(
        () -> {
          List<String> rows = new ArrayList<>();
          try (BufferedReader reader = CsvUtil.createReader(dataSource.getSource(), inputStreamFactory, selectedCharset)) {
            String line;
            int rowsRead = 0;
            int rowsSkipped = 0;
            while ((line = reader.readLine()) != null && rowsRead < MAX_PREVIEW_ROWS) {
              if (rowsSkipped < rowsToSkip) {
                rowsSkipped++;
                continue;
              }
              rows.add(line);
              rowsRead++;
            }
          }
          return rows;
        },
        newPreviewRows -> {
          // Set while the completion changes combo models, selections and radio buttons, whose
          // listeners would otherwise start new previews; the third callback clears it again.
          updatesSuspended = true;
          TableModel tableModel = previewTable.getModel();
          // The table model is only replaced when the new rows give different content, so an
          // unchanged preview keeps the existing table model.
          boolean recreateTableModel = !(tableModel instanceof CsvTableModel) || !((CsvTableModel) tableModel).hasSameContent(new CsvTableModel(newPreviewRows, firstColumnContainsNames, separator));
          if (recreateTableModel) {
            tableModel = new CsvTableModel(newPreviewRows, firstColumnContainsNames, separator);
            previewTable.setModel(tableModel);
          }
          if (fModelReference != null) {
            modelReferenceField.setText(fModelReference instanceof ALcdGeoReference ? ((ALcdGeoReference) fModelReference).getName() : fModelReference.toString());
          } else {
            modelReferenceField.setText("");
          }

          // Column names come from the table model, so they are header values when the first row
          // holds names and generated names otherwise.
          List<String> attributeNames = new ArrayList<>(tableModel.getColumnCount());
          for (int col = 0; col < tableModel.getColumnCount(); ++col) {
            attributeNames.add(tableModel.getColumnName(col));
          }
          // The data source's configured columns are only suggested when skip count, separator and
          // header flag still match it, because otherwise its column indexes may refer to
          // different columns; encoding is not part of this check.
          boolean nonGeometryConfigUnchanged = rowsToSkip == dataSource.getRowsToSkip() &&
                                               separator.equals(dataSource.getSeparator()) &&
                                               firstColumnContainsNames == dataSource.isFirstRowContainsNames();
          updateColumnComboBox(wktColumnComboBox, attributeNames, false, dataSource.getWKTGeometryColumn(), wktRadioButton, nonGeometryConfigUnchanged);
          updateColumnComboBox(geoJsonColumnComboBox, attributeNames, false, dataSource.getGeoJsonGeometryColumn(), geoJsonRadioButton, nonGeometryConfigUnchanged);
          updateColumnComboBox(xColumnComboBox, attributeNames, false, dataSource.getXPointColumn(), pointsRadioButton, nonGeometryConfigUnchanged);
          updateColumnComboBox(yColumnComboBox, attributeNames, false, dataSource.getYPointColumn(), pointsRadioButton, nonGeometryConfigUnchanged);
          // Only the Z combo gets a "Not available" item. These calls run in this order, so when
          // the data source configures both a WKT column and point columns, the points button is
          // selected last and wins in the button group.
          updateColumnComboBox(zColumnComboBox, attributeNames, true, dataSource.getZPointColumn(), pointsRadioButton, nonGeometryConfigUnchanged);

          try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(previewModel)) {
            // The removals and additions are collected and only fired in the finally block, which
            // runs after try-with-resources has released the write lock.
            previewModel.removeAllElements(1);
            if (fModelReference != null) {
              previewModel.setModelReference(fModelReference);
              // Skips the header line when the first row holds names; Math.min keeps the sublist
              // valid when no rows were read.
              newPreviewRows.subList(Math.min(firstColumnContainsNames ? 1 : 0, newPreviewRows.size()), newPreviewRows.size())
                            .stream()
                            .map(row -> CsvUtil.splitLine(row, separator, 4, null))
                            .map(columns -> CsvUtil.createObject(
                                columns, fModelReference,
                                wktColumnComboBox.isEnabled() && wktColumnComboBox.getSelectedItem() != null ? ((ColumnLabel) wktColumnComboBox.getSelectedItem()).index : -1,
                                geoJsonColumnComboBox.isEnabled() && geoJsonColumnComboBox.getSelectedItem() != null ? ((ColumnLabel) geoJsonColumnComboBox.getSelectedItem()).index : -1,
                                xColumnComboBox.isEnabled() && xColumnComboBox.getSelectedItem() != null ? ((ColumnLabel) xColumnComboBox.getSelectedItem()).index : -1,
                                yColumnComboBox.isEnabled() && yColumnComboBox.getSelectedItem() != null ? ((ColumnLabel) yColumnComboBox.getSelectedItem()).index : -1,
                                zColumnComboBox.isEnabled() && zColumnComboBox.getSelectedItem() != null ? ((ColumnLabel) zColumnComboBox.getSelectedItem()).index : -1
                            ))
                            .filter(Objects::nonNull)
                            .forEach(f -> previewModel.addElement(f, 1));
            }
          } finally {
            previewModel.fireCollectedModelChanges();
          }
          boolean atLeastOneElement = previewModel.size() > 0;

          // Fitting the view is skipped when the model is empty, since there are no bounds to fit.
          if (atLeastOneElement)
            new ViewFitter(previewView).fit(previewLayer, previewView);

          // Only enable the import button when at least one element could be parsed
          okButton.setEnabled(atLeastOneElement);
          // Only show the preview map if there's something to see
          previewComponent.putValue("Visible", atLeastOneElement);
        },
        () -> updatesSuspended = false
    );
  }

  /**
   * Delegates to a RetrieveRowsWorker, which is given the loader for background work, the
   * completion consumer for its rows and the final runnable.
   */
  protected void runInBackground(APP6ACodedWrapper aLoader, Consumer<List<String>> aCompleted, Runnable aFinally) {
    new RetrieveRowsWorker(this, aLoader, aCompleted, aFinally).execute();
  }

  /**
   * Replaces the combo model with one item per column. The earlier selection is kept when an equal
   * item is still there, unless it is the -1 item in a combo without that option. Otherwise the
   * data source's column is chosen when the other settings match, and its radio button is selected
   * too. When neither applies, DefaultComboBoxModel leaves its first item selected, so X defaults
   * to column 0 and Z to "Not available".
   */
  private static void updateColumnComboBox(JComboBox<ColumnLabel> aCombobox, List<String> aColumnNames, boolean aAddNotAvailableOption, int aSuggestedColumn, JRadioButton aMatchingButton, boolean aNonGeometrySettingsUnchanged) {
    ColumnLabel selectedItem = (ColumnLabel) aCombobox.getSelectedItem();

    aCombobox.setModel(new DefaultComboBoxModel<>(createColumnItems(aColumnNames, aAddNotAvailableOption)));

    if (selectedItem != null && containsItem(aCombobox.getModel(), selectedItem) && (selectedItem.index != -1 || aAddNotAvailableOption)) {
      aCombobox.setSelectedItem(selectedItem);
    } // apply the configured setting from TLcdCSVDataSource when the other settings match it
    else if (aSuggestedColumn != -1 && aNonGeometrySettingsUnchanged) {
      ColumnLabel suggested = findItemByColumn(aSuggestedColumn, aCombobox.getModel());
      if (suggested != null) {
        aCombobox.setSelectedItem(suggested);
        aMatchingButton.setSelected(true);
      }
    }
  }

  /**
   * Compares with Objects.equals, so whether an old item counts as present depends on
   * ColumnLabel's equality.
   */
  private static <T> boolean containsItem(final ComboBoxModel<T> aModel, final T aSelectedItem) {
    for (int i = 0, n = aModel.getSize(); i < n; i++) {
      T currentItem = aModel.getElementAt(i);
      if (Objects.equals(aSelectedItem, currentItem)) {
        return true;
      }
    }
    return false;
  }

  /**
   * For names [lat, lon] with the option on, this yields (-1, "Not available"), (0, lat), (1,
   * lon); the index is the column position in the row.
   */
  private static ColumnLabel[] createColumnItems(List<String> aColumnNames, boolean aAddNotAvailableOption) {
    List<ColumnLabel> result = new ArrayList<>();
    if (aAddNotAvailableOption) {
      result.add(new ColumnLabel(-1, Language.getString("Not available")));
    }
    for (int i = 0; i < aColumnNames.size(); i++) {
      result.add(new ColumnLabel(i, aColumnNames.get(i)));
    }
    return result.toArray(new ColumnLabel[0]);
  }

  /**
   * Finds the first item whose column index matches, or returns null when the column is beyond the
   * current column count.
   */
  private static ColumnLabel findItemByColumn(int aColumn, ComboBoxModel<ColumnLabel> aModel) {
    for (int i = 0; i < aModel.getSize(); i++) {
      if (aModel.getElementAt(i).index == aColumn) {
        return aModel.getElementAt(i);
      }
    }
    return null;
  }
}
