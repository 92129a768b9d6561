/*
 * Lets the user set how a CSV source is decoded (delimiter, encoding, lines to skip, header row,
 * point or WKT geometry columns, model reference), and previews the result as a table and on a
 * small map. Every control change calls refreshPreview. It snapshots the control values, reads up
 * to MAX_PREVIEW_ROWS lines on a SwingWorker thread, then on the event thread rebuilds the table
 * model and the column combo boxes and re-parses the preview shapes. The shared suppressUpdates
 * flag stops the listeners fired by that rebuild from starting new refreshes. OK is enabled only
 * when the preview holds at least one shape. OK turns the controls into a new data source via
 * buildDataSource and hands it to the metadata consumer on a background executor.
 */
package com.luciad.lucy.addons.csv;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.format.csv.TLinCSVModelDecoderUtil;
import com.luciad.internal.lucy.addons.modelreference.ChooseGeoReferenceAction;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.map.action.CopyReferenceAction;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyModelReferenceAddOn;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.TLcdPair;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.TLcdGXYViewFitAction;
import com.luciad.view.map.TLcdMapJPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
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
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Panel to configure how a CSV file is decoded, with a table preview and a map preview.
 */
class CsvImportPanel extends JPanel {

  /**
   * Caps the number of kept lines per preview read and is also the upper bound of the
   * lines-to-skip spinner; skipped lines do not count toward the cap.
   */
  private static final int MAX_PREVIEW_ROWS = 1000;
  /**
   * Candidate sources for loadDefaultModels, tried in array order; the first one that decodes
   * without an IOException is the only one used.
   */
  private static final String[] DEFAULT_MODEL_SOURCES = {
      "com.luciad.format.bingmaps.AERIAL_WITH_LABELS",
      "Data/Earth/World/tilerepository.cfg",
  };

  /**
   * Opens the data source's source each time the preview lines are read.
   */
  private final TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  /**
   * Filled once in createConfigurationPanel; its radio buttons share one ButtonGroup, so at most
   * one is selected when getSelectedSeparator scans them.
   */
  final List<SeparatorOption> separatorOptions = new ArrayList<>();
  private final ILcyLucyEnv fLucyEnv;
  /**
   * The data source the panel was opened with. It is the base that buildDataSource copies through
   * asBuilder, and its detected separator, header flag and column indices are compared against the
   * current choices.
   */
  final TLcdCSVDataSource dataSource;
  /**
   * Replaced when the reference chooser yields a value. While it is null, no preview shapes are
   * parsed, so the preview stays empty and OK stays disabled.
   */
  ILcdModelReference fModelReference;
  private final ILcdAction okAction;
  private final ILcdAction cancelAction;
  /**
   * Receives the built data source and reference when OK is pressed; it is run on the Lucy
   * background executor, not on the event thread.
   */
  private final BiConsumer<TLcdCSVDataSource, ILcdModelReference> saveMetadataConsumer;

  final JTable dataTable;
  private final JScrollPane tableScrollPane;

  JSpinner rowsToSkipSpinner;
  JComboBox<Charset> encodingComboBox;
  JCheckBox firstRowNamesCheckBox;
  JTextField modelReferenceField;

  JComboBox<ColumnChoice> xColumnComboBox;
  JComboBox<ColumnChoice> yColumnComboBox;
  JComboBox<ColumnChoice> zColumnComboBox;
  JComboBox<ColumnChoice> wktColumnComboBox;

  /**
   * Starts with a geodetic reference, which is replaced by fModelReference on each preview update
   * that has a reference.
   */
  final TLcdVectorModel previewModel = new TLcdVectorModel(new TLcdGeodeticReference());
  private final TLcdGXYLayer previewLayer = new TLcdGXYLayer(previewModel);
  private TLcdMapJPanel previewMapPanel;

  // While true, preview refresh requests from the GUI are ignored (during construction and while the preview is updated).
  private boolean suppressUpdates = false;

  /**
   * The two buttons are exclusive. The enabled state of the column combo boxes follows which one
   * is selected, and that enabled state is what buildDataSource and the preview parsing read to
   * decide which columns apply.
   */
  JRadioButton pointsRadioButton;
  JRadioButton wktRadioButton;

  private JButton okButton;
  private JButton cancelButton;
  private ILcdAction fitAction;

  /**
   * Updates stay suppressed while the controls are built, because listeners fire during setup (for
   * example pointsRadioButton.setSelected). A refresh then would reach dataTable, okButton and
   * fitAction before they exist. A single refresh runs once everything is in place.
   */
  CsvImportPanel(
      ILcyLucyEnv aLucyEnv, TLcdCSVDataSource aDataSource,
      ILcdModelReference aModelReference,
      ILcdAction aOKAction, ILcdAction aCancelAction,
      BiConsumer<TLcdCSVDataSource, ILcdModelReference> aSaveMetadataConsumer) {
    suppressUpdates = true;

    fLucyEnv = aLucyEnv;
    dataSource = aDataSource;
    fModelReference = aModelReference;
    okAction = aOKAction;
    cancelAction = aCancelAction;
    saveMetadataConsumer = aSaveMetadataConsumer;

    // Symbol used for the points in the preview layer
    TLcdGXYShapePainter shapePainter = new TLcdGXYShapePainter();
    TLcdSymbol icon = new TLcdSymbol(17, 18, Color.WHITE, Color.BLUE);
    icon.setAntiAliasing(true);
    shapePainter.setIcon(icon);
    previewLayer.setGXYPainterProvider(shapePainter);

    // Built first because it assigns fitAction and previewMapPanel, which the preview update uses.
    JComponent previewView = createPreviewView();

    setLayout(new BorderLayout());
    // Its model is replaced on every preview update by a new model over the freshly read lines.
    dataTable = new JTable();
    dataTable.setCellSelectionEnabled(false);
    dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    TLcyCommonWidgetFactory commonWidgetFactory = TLcyCommonWidgetFactory.getSharedInstance();

    BorderLayout borderLayout = new BorderLayout();
    borderLayout.setHgap(25);
    JPanel northPanel = new JPanel(borderLayout);
    JPanel userInputPanel = createConfigurationPanel();
    northPanel.add(userInputPanel, BorderLayout.CENTER);
    northPanel.add(commonWidgetFactory.createTitledPanel(TLcyLang.getString("Map preview"), previewView), BorderLayout.EAST);
    northPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    add(northPanel, BorderLayout.NORTH);

    tableScrollPane = new JScrollPane(dataTable);
    tableScrollPane.setPreferredSize(new Dimension(400, 250));

    JPanel centerPanel = new JPanel();
    TLcyTwoColumnLayoutBuilder
        .newBuilder()
        .addTitledSeparator(TLcyLang.getString("Table preview"))
        .row()
        .spanBothColumns(tableScrollPane)
        .build()
        .populate(centerPanel);
    centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    add(centerPanel, BorderLayout.CENTER);
    add(createButtonPanel(), BorderLayout.SOUTH);

    // Re-enables refreshes, then fills the table, the column choices and the map preview for the
    // first time.
    suppressUpdates = false;
    refreshPreview();
  }

  /**
   * Creates the configuration controls, initialises each from dataSource, and makes every change
   * call refreshPreview.
   */
  private JPanel createConfigurationPanel() {
    JPanel result = new JPanel();

    separatorOptions.add(new SeparatorOption(
        new JRadioButton(TLcyLang.getString("Comma")),
        ","));
    separatorOptions.add(new SeparatorOption(
        new JRadioButton(TLcyLang.getString("Tab")),
        "\t"));
    separatorOptions.add(new SeparatorOption(
        new JRadioButton(TLcyLang.getString("Semicolon")),
        ";"));
    separatorOptions.add(new SeparatorOption(
      new JRadioButton(TLcyLang.getString("Colon")),
          ":"));

    ButtonGroup separatorGroup = new ButtonGroup();
    JPanel separatorPanel = new JPanel();
    BoxLayout separatorPanelLayout = new BoxLayout(separatorPanel, BoxLayout.PAGE_AXIS);
    separatorPanel.setLayout(separatorPanelLayout);
    for (SeparatorOption separator : separatorOptions) {
      separatorGroup.add(separator.radioButton);
      // A button is preselected only when its separator equals the data source's. If none match,
      // no button is selected and getSelectedSeparator falls back to the data source separator.
      separator.radioButton.setSelected(separator.separator.equals(dataSource.getSeparator()));
      separatorPanel.add(separator.radioButton);
      separator.radioButton.addActionListener(event -> refreshPreview());
    }

    // Offers every charset the JVM reports, with the data source's encoding selected.
    encodingComboBox = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(Charset.availableCharsets().values())));
    encodingComboBox.setSelectedItem(dataSource.getEncoding());
    encodingComboBox.addActionListener(event -> refreshPreview());

    // Whole numbers from 0 to MAX_PREVIEW_ROWS in steps of 1, starting at the data source's value.
    rowsToSkipSpinner = new JSpinner(new SpinnerNumberModel(0, 0, MAX_PREVIEW_ROWS, 1));
    rowsToSkipSpinner.setValue(dataSource.getRowsToSkip());
    rowsToSkipSpinner.addChangeListener(event -> refreshPreview());

    firstRowNamesCheckBox = new JCheckBox(TLcyLang.getString("First row contains property names"));
    firstRowNamesCheckBox.setSelected(dataSource.isFirstRowContainsNames());
    firstRowNamesCheckBox.addActionListener(event -> refreshPreview());

    // The returned panel serves as the parent component for the reference chooser.
    ChooseGeoReferenceAction chooseModelReferenceAction = createModelReferenceAction(result);
    JButton chooseModelReferenceButton = new JButton("...");
    chooseModelReferenceButton.addActionListener(e -> {
      chooseModelReferenceAction.actionPerformed(e);
      // If the chooser yields no reference, the previous one is kept, so a reference chosen
      // earlier is never cleared here.
      fModelReference = chooseModelReferenceAction.getSelectedModelReference() != null ? chooseModelReferenceAction.getSelectedModelReference() : fModelReference;
      refreshPreview();
    });

    modelReferenceField = new JTextField();
    modelReferenceField.setEditable(false);
    modelReferenceField.setColumns(25);
    JPanel modelReferencePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    modelReferencePanel.add(modelReferenceField);
    modelReferencePanel.add(chooseModelReferenceButton);

    pointsRadioButton = new JRadioButton(TLcyLang.getString("Points"));
    wktRadioButton = new JRadioButton(TLcyLang.getString("Well known text"));
    ButtonGroup geometryGroup = new ButtonGroup();
    geometryGroup.add(pointsRadioButton);
    geometryGroup.add(wktRadioButton);
    xColumnComboBox = new JComboBox<>();
    yColumnComboBox = new JComboBox<>();
    zColumnComboBox = new JComboBox<>();
    final JLabel xCoordinateLabel = new JLabel(TLcyLang.getString("X") + " ");
    final JLabel yCoordinateLabel = new JLabel(TLcyLang.getString("Y") + " ");
    final JLabel zCoordinateLabel = new JLabel(TLcyLang.getString("Z") + " ");
    wktColumnComboBox = new JComboBox<>();

    // Runs on both selection and deselection. It enables the X, Y and Z controls when Points is
    // selected and the WKT combo box otherwise, and that state then drives the geometry choice.
    pointsRadioButton.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        boolean pointsEnabled = pointsRadioButton.isSelected();
        xCoordinateLabel.setEnabled(pointsEnabled);
        yCoordinateLabel.setEnabled(pointsEnabled);
        zCoordinateLabel.setEnabled(pointsEnabled);
        xColumnComboBox.setEnabled(pointsEnabled);
        yColumnComboBox.setEnabled(pointsEnabled);
        zColumnComboBox.setEnabled(pointsEnabled);
        wktColumnComboBox.setEnabled(!pointsEnabled);
        refreshPreview();
      }
    });

    // Triggers the listener above, so the WKT combo box starts disabled; the refresh it requests
    // is ignored because construction still suppresses updates.
    pointsRadioButton.setSelected(true);

    // Only SELECTED events refresh. A selection change fires DESELECTED then SELECTED, so this
    // gives one refresh per change.
    ItemListener comboboxListener = e -> {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        refreshPreview();
      }
    };

    xColumnComboBox.addItemListener(comboboxListener);
    yColumnComboBox.addItemListener(comboboxListener);
    zColumnComboBox.addItemListener(comboboxListener);
    wktColumnComboBox.addItemListener(comboboxListener);

    // Puts a component in a horizontal box with trailing glue, so it sits at the left edge of the
    // vertical geometry panel.
    Function<JComponent, JPanel> alignLeft = new Function() {
      public JPanel alignLeftPanel(JComponent aJComponent) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.add(aJComponent);
        panel.add(Box.createHorizontalGlue());
        return panel;
      }
      @Override
      public Object apply(Object o) {
        return alignLeftPanel((JComponent) o);
      }
    };

    // Indents a row by a 25 pixel strut. It then adds the label, or a 10 pixel strut when the
    // label is null (the WKT row), then the combo box and trailing glue.
    BiFunction<JLabel, JComboBox, JPanel> wrapInPanel = new BiFunction() {
      public JPanel createLabelledPanel(JLabel aJLabel, JComboBox aComboBox) {
        JPanel result = new JPanel();
        result.setLayout(new BoxLayout(result, BoxLayout.LINE_AXIS));
        //add left indent
        result.add(Box.createHorizontalStrut(25));
        if (aJLabel != null) {
          result.add(aJLabel);
        } else {
          result.add(Box.createHorizontalStrut(10));
        }
        result.add(aComboBox);
        //add trailing glue after the combo box
        result.add(Box.createHorizontalGlue());
        return result;
      }
      @Override
      public Object apply(Object o, Object o1) {
        return createLabelledPanel((JLabel) o, (JComboBox) o1);
      }
    };

    JPanel geometryPanel = new JPanel();
    geometryPanel.setLayout(new BoxLayout(geometryPanel, BoxLayout.PAGE_AXIS));
    geometryPanel.add(alignLeft.apply(pointsRadioButton));
    geometryPanel.add(Box.createVerticalStrut(3));
    geometryPanel.add(alignLeft.apply(wrapInPanel.apply(xCoordinateLabel, xColumnComboBox)));
    geometryPanel.add(alignLeft.apply(wrapInPanel.apply(yCoordinateLabel, yColumnComboBox)));
    geometryPanel.add(alignLeft.apply(wrapInPanel.apply(zCoordinateLabel, zColumnComboBox)));
    geometryPanel.add(Box.createVerticalStrut(5));
    geometryPanel.add(alignLeft.apply(wktRadioButton));
    geometryPanel.add(Box.createVerticalStrut(3));
    geometryPanel.add(alignLeft.apply(wrapInPanel.apply(null, wktColumnComboBox)));

    // The Delimiter and Type labels are pinned to the top through createNorthPanel, so they stay
    // aligned with the first option when their rows grow vertically.
    TLcyTwoColumnLayoutBuilder
        .newBuilder()
        .addTitledSeparator(TLcyLang.getString("Configuration"))
        .row()
        .columnOne(createNorthPanel(new JLabel(TLcyLang.getString("Delimiter"))), separatorPanel)
        .growVertically(true)
        .build()
        .row()
        .columnOne(new JLabel(TLcyLang.getString("Encoding")), encodingComboBox)
        .build()
        .row()
        .columnOne(new JLabel(TLcyLang.getString("Lines to ignore")), rowsToSkipSpinner)
        .build()
        .row()
        .columnOne(null, firstRowNamesCheckBox)
        .build()
        .addTitledSeparator(TLcyLang.getString("Geometry"))
        .row()
        .columnOne(createNorthPanel(new JLabel(TLcyLang.getString("Type"))), geometryPanel)
        .growVertically(true)
        .build()
        .row()
        .columnOne(new JLabel(TLcyLang.getString("Reference")), modelReferencePanel)
        .build()
        .populate(result);

    return result;
  }

  /**
   * Puts the component in the NORTH slot of a BorderLayout panel, so extra height goes below it.
   */
  private static JPanel createNorthPanel(JComponent aComponent) {
    JPanel result = new JPanel(new BorderLayout());
    result.add(aComponent, BorderLayout.NORTH);
    return result;
  }

  /**
   * fitAction zooms the preview map to the layer of previewModel. It stays hidden until a preview
   * update produces shapes. The helper returns the wrapping component to embed and the map panel
   * that receives the preview layer.
   */
  private JComponent createPreviewView() {

    fitAction = new ALcdAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        new TLcdGXYViewFitAction(previewMapPanel).fitGXYLayer(
            (ILcdGXYLayer) previewMapPanel.layerOf(previewModel), previewMapPanel);
      }
    };
    fitAction.putValue("Visible", false);

    TLcdPair<JComponent, TLcdMapJPanel> previewView = ALinGUIUtil.createPreviewView(fitAction, fLucyEnv);
    previewMapPanel = previewView.getValue();
    previewMapPanel.addGXYLayer(previewLayer);
    return previewView.getKey();
  }

  /**
   * Fills the chooser with the geodetic and grid references of the model reference add-on when
   * that add-on is present. The current reference, if geodetic or grid, is removed from the
   * matching list.
   */
  private ChooseGeoReferenceAction createModelReferenceAction(Component aGeometryPanel) {
    ChooseGeoReferenceAction chooseModelReferenceAction = new ChooseGeoReferenceAction(fLucyEnv);
    TLcyModelReferenceAddOn modelReferenceAddOn = fLucyEnv.retrieveAddOnByClass(TLcyModelReferenceAddOn.class);
    if (modelReferenceAddOn != null) {
      chooseModelReferenceAction.setGeodeticReferences(modelReferenceAddOn.getGeodeticReferences());
      chooseModelReferenceAction.setGridReferences(modelReferenceAddOn.getGridReferences());
    }
    // A reference is required because the preview geometries cannot be parsed without one: the
    // chooser offers geodetic and grid references only, no empty choice.
    chooseModelReferenceAction.setParentComponent(aGeometryPanel);
    if (fModelReference instanceof ILcdGeodeticReference) {
      chooseModelReferenceAction.removeGeodeticReference((ILcdGeodeticReference) fModelReference);
    } else if (fModelReference instanceof ILcdGridReference) {
      chooseModelReferenceAction.removeGridReference((ILcdGridReference) fModelReference);
    }
    return chooseModelReferenceAction;
  }

  /**
   * OK starts disabled and is enabled by a preview update once the preview model holds at least
   * one shape.
   */
  private JPanel createButtonPanel() {
    JPanel buttonPanel = new JPanel(new BorderLayout());

    okButton = new JButton(TLcyLang.getString("OK"));
    okButton.setEnabled(false);
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The data source and reference are captured on the event thread, so the background task
        // reads no Swing controls. okAction then runs at once, without waiting for the save.
        TLcdCSVDataSource dataSource = buildDataSource();
        ILcdModelReference modelReference = fModelReference;
        BackgroundExecutors
            .getExecutor(fLucyEnv)
            .execute(() -> saveMetadataConsumer.accept(dataSource, modelReference));
        okAction.actionPerformed(e);
      }
    });

    cancelButton = new JButton(TLcyLang.getString("Cancel"));
    cancelButton.addActionListener(cancelAction);
    buttonPanel.add(ButtonBarBuilder.create()
        .addGlue()
        .addButton(okButton, cancelButton)
        .build(),
        BorderLayout.SOUTH);

    // The horizontal glue pushes the button bar to the right edge.
    JPanel buttonBarPanel = new JPanel();
    BoxLayout boxLayout = new BoxLayout(buttonBarPanel, BoxLayout.LINE_AXIS);
    buttonBarPanel.setLayout(boxLayout);
    buttonBarPanel.add(Box.createHorizontalGlue());
    buttonBarPanel.add(buttonPanel);
    return buttonBarPanel;
  }

  public final JButton getOkButton() {
    return okButton;
  }

  /**
   * Copies the original data source and overrides the separator, encoding and lines to skip from
   * the controls. Without a header row, it generates field names for as many columns as the WKT
   * combo box lists; that combo box has no Not available entry, so its size equals the preview
   * column count.
   */
  public final TLcdCSVDataSource buildDataSource() {
    TLcdCSVDataSource.Builder builder = dataSource.asBuilder();

    builder
        .separator(getSelectedSeparator())
        .encoding((Charset) encodingComboBox.getSelectedItem())
        .rowsToSkip(((Number) rowsToSkipSpinner.getModel().getValue()).intValue());

    if (firstRowNamesCheckBox.isSelected()) {
      builder.firstRowContainsNames();
    } else {
      builder.names(TLinCSVModelDecoderUtil.generateFieldNames(wktColumnComboBox.getModel().getSize()));
    }

    // A WKT column is set only in WKT mode (combo box enabled) and only when it differs from the
    // data source's WKT column. The types are cleared so they are regenerated below.
    if (wktColumnComboBox.isEnabled() && wktColumnComboBox.getSelectedItem() instanceof ColumnChoice
        && dataSource.getWKTGeometryColumn() != ((ColumnChoice) wktColumnComboBox.getSelectedItem()).fIndex) {
      builder.geometry(((ColumnChoice) wktColumnComboBox.getSelectedItem()).fIndex).types(null);
    }
    // A point geometry needs all three combo boxes enabled and holding a choice; Z may be the Not
    // available choice with index -1. Example: the original columns are x=2, y=3, z=-1 and the
    // user swaps X and Y, so geometry(3, 2, -1) is set and the types are cleared.
    if (xColumnComboBox.isEnabled() && xColumnComboBox.getSelectedItem() instanceof ColumnChoice &&
        yColumnComboBox.isEnabled() && yColumnComboBox.getSelectedItem() instanceof ColumnChoice &&
        zColumnComboBox.isEnabled() && zColumnComboBox.getSelectedItem() instanceof ColumnChoice) {
      boolean geometryChanged = ((ColumnChoice) xColumnComboBox.getSelectedItem()).fIndex != dataSource.getXPointColumn() ||
          ((ColumnChoice) yColumnComboBox.getSelectedItem()).fIndex != dataSource.getYPointColumn() ||
          ((ColumnChoice) zColumnComboBox.getSelectedItem()).fIndex != dataSource.getZPointColumn();
      if (geometryChanged) {
        builder.geometry(
            ((ColumnChoice) xColumnComboBox.getSelectedItem()).fIndex,
            ((ColumnChoice) yColumnComboBox.getSelectedItem()).fIndex,
            ((ColumnChoice) zColumnComboBox.getSelectedItem()).fIndex)
            .types(null);
      }
    }
    // Regenerates column types when none are set, checking X, Y, Z and WKT in that order. Example:
    // 4 columns with x=0, y=1 and no Z or WKT column give X_COORD, Y_COORD, STRING, STRING.
    if (builder.build().getTypes() == null) {
      List<TLcdCSVDataSource.ColumnType> types = new ArrayList<>();
      for (int i = 0; i < wktColumnComboBox.getModel().getSize(); i++) {
        if (i == builder.build().getXPointColumn()) {
          types.add(TLcdCSVDataSource.ColumnType.X_COORD);
        } else if (i == builder.build().getYPointColumn()) {
          types.add(TLcdCSVDataSource.ColumnType.Y_COORD);
        } else if (i == builder.build().getZPointColumn()) {
          types.add(TLcdCSVDataSource.ColumnType.Z_COORD);
        } else if (i == builder.build().getWKTGeometryColumn()) {
          types.add(TLcdCSVDataSource.ColumnType.WKT);
        } else {
          types.add(TLcdCSVDataSource.ColumnType.STRING);
        }
      }
      builder.types(types);
    }

    return builder.build();
  }

  public final ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * Returns the separator of the first selected option, or the data source's separator when no
   * option is selected.
   */
  private String getSelectedSeparator() {
    return separatorOptions.stream()
        .filter(separator -> separator.radioButton.isSelected())
        .findFirst()
        .map(separator -> separator.separator)
        .orElse(dataSource.getSeparator());
  }

  /**
   * Control values are read once on the event thread into finals, so the background read and the
   * later UI update use the same settings, even if the controls change meanwhile.
   */
  private void refreshPreview() {
    if (suppressUpdates) {
      return;
    }

    final Charset encoding = (Charset) encodingComboBox.getSelectedItem();
    final int rowsToSkip = ((Number) rowsToSkipSpinner.getModel().getValue()).intValue();
    final String separator = getSelectedSeparator();
    final boolean firstRowHeader = firstRowNamesCheckBox.isSelected();

    LineLoader calculateTableLinesInBackground = new LineLoader() {
      @Override
      public List<String> readLines() throws Exception {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = TLinCSVModelDecoderUtil
            .createReader(dataSource.getSource(), inputStreamFactory, encoding)) {
          int linesRead = 0;
          int skippedLines = 0;
          String line;
          while ((line = reader.readLine()) != null && linesRead < MAX_PREVIEW_ROWS) {
            if (skippedLines < rowsToSkip) {
              skippedLines++;
              continue;
            }
            lines.add(line);
            linesRead++;
          }
        }
        return lines;
      }
    };

    // Runs on the event thread after the read. Updates stay suppressed throughout, because
    // replacing combo box models and selecting radio buttons fires listeners that would otherwise
    // start new refreshes; finallyRunnable lifts the suppression.
    Consumer<List<String>> updateUI = new Consumer() {
      @Override
      public void accept(Object o) {
        updatePreview((List<String>) o);
      }
      public void updatePreview(List<String> rows) {

        suppressUpdates = true;

        TableModel tableModel = createTableModel(rows, separator, firstRowHeader);
        dataTable.setModel(tableModel);
        if (fModelReference != null) {
          modelReferenceField.setText(fModelReference.toString());
        } else {
          modelReferenceField.setText("");
        }

        List<String> columnNames = new ArrayList<>(tableModel.getColumnCount());
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
          columnNames.add(tableModel.getColumnName(i));
        }
        // Detected column indices are trusted only while the lines to skip, the separator and the
        // header flag match the data source. For example, after switching from comma to semicolon,
        // column 2 may hold a different field, so auto-selection is skipped. The encoding is not
        // part of this check.
        boolean considerAutodetectedColumns = rowsToSkip == dataSource.getRowsToSkip() && separator.equals(dataSource.getSeparator()) && firstRowHeader == dataSource.isFirstRowContainsNames();
        // The WKT combo box is updated before the point combo boxes. If both get a detected
        // column, the Points button is selected last and wins in the button group.
        updateColumnComboBox(wktColumnComboBox, columnNames, false, dataSource.getWKTGeometryColumn(), wktRadioButton, considerAutodetectedColumns);
        updateColumnComboBox(xColumnComboBox, columnNames, false, dataSource.getXPointColumn(), pointsRadioButton, considerAutodetectedColumns);
        updateColumnComboBox(yColumnComboBox, columnNames, false, dataSource.getYPointColumn(), pointsRadioButton, considerAutodetectedColumns);
        // Only the Z combo box gets a Not available entry (index -1), so Z is optional while X and
        // Y must name real columns.
        updateColumnComboBox(zColumnComboBox, columnNames, true, dataSource.getZPointColumn(), pointsRadioButton, considerAutodetectedColumns);

        // Changes are made under the model's write lock. They are fired together by
        // fireCollectedModelChanges in the finally block, even when parsing throws.
        try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(previewModel)) {
          previewModel.removeAllElements(1);
          if (fModelReference != null) {
            previewModel.setModelReference(fModelReference);
            // Skips the header line when present (Math.min keeps an empty list safe). Each row is
            // split and parsed with the chosen columns; a disabled or empty combo box passes -1,
            // and rows that yield no shape are dropped.
            rows.subList(Math.min(firstRowHeader ? 1 : 0, rows.size()), rows.size()).stream()
                .map(row -> TLinCSVModelDecoderUtil.split(row, separator, 4, null))
                .map(columns -> TLinCSVModelDecoderUtil.parseGeometry(
                    columns, fModelReference,
                    wktColumnComboBox.isEnabled() && wktColumnComboBox.getSelectedItem() != null ? ((ColumnChoice) wktColumnComboBox.getSelectedItem()).fIndex : -1,
                    xColumnComboBox.isEnabled() && xColumnComboBox.getSelectedItem() != null ? ((ColumnChoice) xColumnComboBox.getSelectedItem()).fIndex : -1,
                    yColumnComboBox.isEnabled() && yColumnComboBox.getSelectedItem() != null ? ((ColumnChoice) yColumnComboBox.getSelectedItem()).fIndex : -1,
                    zColumnComboBox.isEnabled() && zColumnComboBox.getSelectedItem() != null ? ((ColumnChoice) zColumnComboBox.getSelectedItem()).fIndex : -1))
                .filter(Objects::nonNull)
                .forEach(shape -> previewModel.addElement(shape, 1));
          }
        } finally {
          previewModel.fireCollectedModelChanges();
        }

        // At least one parsed shape makes the preview valid: the map zooms to the preview layer,
        // OK is enabled and the fit action is shown. Otherwise OK and the fit action are turned
        // off.
        boolean validModel = previewModel.size() > 0;
        if (validModel) {
          new TLcdGXYViewFitAction(previewMapPanel).fitGXYLayer(previewLayer, previewMapPanel);
        }

        okButton.setEnabled(validModel);
        fitAction.putValue("Visible", validModel);
      }
    };

    // Runs after the UI update even when get() throws, so refreshes are never left suppressed.
    Runnable finallyRunnable = () -> {
      suppressUpdates = false;
    };

    loadTableInBackground(calculateTableLinesInBackground, updateUI, finallyRunnable);
  }

  /**
   * Each call starts its own SwingWorker: the loader runs in doInBackground, and done runs on the
   * event thread. A loader exception arrives as an ExecutionException and is rethrown as a
   * RuntimeException after the finally runnable has run.
   */
  protected void loadTableInBackground(LineLoader aCalculateTableLinesInBackground, Consumer<List<String>> aHandleTableLinesOnUIThread, Runnable aFinallyRunnable) {
    new SwingWorker() {
      protected List<String> readLinesInBackground() throws Exception {
        return aCalculateTableLinesInBackground.readLines();
      }

      @Override
      protected void done() {
        super.done();
        try {
          List<String> tableLines = (List<String>) get();
          aHandleTableLinesOnUIThread.accept(tableLines);
        } catch (InterruptedException | ExecutionException aE) {
          throw new RuntimeException(aE);
        } finally {
          aFinallyRunnable.run();
        }
      }

      @Override
      protected Object doInBackground() throws Exception {
        return readLinesInBackground();
      }
    }.execute();
  }

  /**
   * Installs a new model built from the current column names. It keeps the previous real selection
   * if an equal choice (same index and name) still exists. Otherwise it selects the detected
   * column when allowed, also selecting that mode's radio button, and otherwise restores Not
   * available for Z. If none apply, the new model's first entry stays selected.
   */
  private static void updateColumnComboBox(
      JComboBox<ColumnChoice> aComboBox, List<String> aColumnNames,
      boolean aIncludeNotAvailable, int aAutodetectedColumnIndex, JRadioButton aComboboxRadioButton, boolean aConsiderAutodetectedColumns) {
    ColumnChoice selectedItem = (ColumnChoice) aComboBox.getSelectedItem();
    aComboBox.setModel(new DefaultComboBoxModel<>(createColumnChoices(aColumnNames, aIncludeNotAvailable)));
    if (selectedItem != null && containsItem(aComboBox.getModel(), selectedItem) && selectedItem.fIndex != -1) {
      aComboBox.setSelectedItem(selectedItem);
    } else if (aAutodetectedColumnIndex != -1 && aConsiderAutodetectedColumns) {
      ColumnChoice columnInfo = findColumnChoice(aAutodetectedColumnIndex, aComboBox.getModel());
      if (columnInfo != null) {
        aComboBox.setSelectedItem(columnInfo);
        aComboboxRadioButton.setSelected(true);
      }
    } else if (selectedItem != null && selectedItem.fIndex == -1 && aIncludeNotAvailable) {
      aComboBox.setSelectedItem(selectedItem);
    }
  }

  /**
   * Compares by equals, so a ColumnChoice matches only when both its index and its name match.
   */
  private static <T> boolean containsItem(ComboBoxModel<T> aComboBoxModel, T aItem) {
    int size = aComboBoxModel.getSize();
    for (int i = 0; i < size; i++) {
      T elementAt = aComboBoxModel.getElementAt(i);
      if (Objects.equals(aItem, elementAt)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Lists Not available (index -1) first when requested, then one choice per column, with the
   * column position as its index.
   */
  private static ColumnChoice[] createColumnChoices(List<String> aColumnNames, boolean aIncludeNotAvailable) {
    List<ColumnChoice> result = new ArrayList<>();
    if (aIncludeNotAvailable) {
      result.add(new ColumnChoice(-1, TLcyLang.getString("Not available")));
    }
    for (int i = 0; i < aColumnNames.size(); i++) {
      result.add(new ColumnChoice(i, aColumnNames.get(i)));
    }
    return result.toArray(new ColumnChoice[result.size()]);
  }

  /**
   * Returns null when no entry has the given index, for example when a detected column lies past
   * the preview column count.
   */
  private static ColumnChoice findColumnChoice(int aColumnIndex, ComboBoxModel<ColumnChoice> aComboBoxModel) {
    for (int i = 0; i < aComboBoxModel.getSize(); i++) {
      if (aComboBoxModel.getElementAt(i).fIndex == aColumnIndex) {
        return aComboBoxModel.getElementAt(i);
      }
    }
    return null;
  }

  /**
   * Lines are split again on every cell access. The column count comes from the first line only,
   * so longer rows are cut off and short rows are padded with empty strings.
   */
  private static TableModel createTableModel(
      List<String> aLines, String aSeparator, boolean aFirstRowHeader) {

    return new AbstractTableModel() {
      @Override
      public int getRowCount() {
        // With a header, the first line is not a data row; max(0, ...) keeps an empty list at zero
        // rows.
        return aFirstRowHeader ? Math.max(0, aLines.size() - 1) : aLines.size();
      }

      @Override
      public int getColumnCount() {
        if (!aLines.isEmpty()) {
          return TLinCSVModelDecoderUtil.split(aLines.get(0), aSeparator, 4, null).size();
        }
        return 0;
      }

      @Override
      public Object getValueAt(int rowIndex, int columnIndex) {
        if (aFirstRowHeader) {
          // Shifts past the header line, so table row 0 maps to the second line read.
          ++rowIndex;
        }
        List<String> columns = TLinCSVModelDecoderUtil.split(aLines.get(rowIndex), aSeparator, 4, null);
        return columnIndex < columns.size() ? columns.get(columnIndex) : "";
      }

      @Override
      public String getColumnName(int columnIndex) {
        if (aFirstRowHeader) {
          List<String> columns = TLinCSVModelDecoderUtil.split(aLines.get(0), aSeparator, 4, null);
          return columnIndex < columns.size() ? columns.get(columnIndex) : "";
        } else {
          // Without a header, columns are named by position, for example Field_0 and Field_1.
          return "Field_" + (columnIndex);
        }
      }

    };

  }

  /**
   * Decodes the first source that succeeds on a worker thread. On the event thread it adds the
   * layer at index 0 of the view's root node and applies the layer's reference to the view. Any
   * failure shown by get() leaves the view unchanged.
   */
  private static void loadDefaultModels(ILcdGXYView aView, ILcyLucyEnv aLucyEnv) {
    new SwingWorker() {
      protected List<ILcdModel> decodeModelsInBackground() throws Exception {
        List<ILcdModel> models = new ArrayList<>();
        for (String possibleSource : DEFAULT_MODEL_SOURCES) {
          try {
            models.add(new TLcyCompositeModelDecoder(aLucyEnv).decode(possibleSource));
            break;
          } catch (IOException e) {
            // try the next source; if none can be decoded, the list stays empty
          }
        }
        return models;
      }

      @Override
      protected void done() {
        super.done();
        try {
          List<ILcdModel> models = (List<ILcdModel>) get();
          models.stream()
              .map(model -> new TLcyCompositeGXYLayerFactory(aLucyEnv).createGXYLayer(model))
              .forEach(layer -> {
                aView.getRootNode().addLayer(layer, 0);
                CopyReferenceAction.applyLayerReference(layer, aView);
              });
        } catch (InterruptedException | ExecutionException aE) {
          // don't show layers on error
        }
      }

      @Override
      protected Object doInBackground() throws Exception {
        return decodeModelsInBackground();
      }
    }.execute();
  }

  /**
   * Pairs a delimiter radio button with the separator string it stands for.
   */
  static final class SeparatorOption {
    public final JRadioButton radioButton;
    public final String separator;

    private SeparatorOption(JRadioButton aRadioButton, String aSeparator) {
      radioButton = aRadioButton;
      separator = aSeparator;
    }
  }

  /**
   * A column entry for the geometry combo boxes; index -1 is Not available. Equality needs both
   * index and name, so the same position under a different header name counts as a different
   * choice when selections are restored.
   */
  static final class ColumnChoice {
    public final int fIndex;
    public final String fName;

    private ColumnChoice(int aIndex, String aName) {
      fIndex = aIndex;
      fName = aName;
    }

    @Override
    public String toString() {
      return fName;
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) {
        return true;
      }
      if (aO == null || getClass() != aO.getClass()) {
        return false;
      }

      ColumnChoice that = (ColumnChoice) aO;

      if (fIndex != that.fIndex) {
        return false;
      }
      return fName.equals(that.fName);

    }

    @Override
    public int hashCode() {
      int result = fIndex;
      result = 31 * result + fName.hashCode();
      return result;
    }
  }

  /**
   * Supplies the preview lines to loadTableInBackground; it may throw, and the exception surfaces
   * when the worker finishes.
   */
  @FunctionalInterface interface LineLoader {
    List<String> readLines() throws Exception;
  }
}
