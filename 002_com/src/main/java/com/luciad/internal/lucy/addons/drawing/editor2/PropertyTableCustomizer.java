/*
 * Shows a drawing model descriptor's named, typed entries in a two-column JTable, with add,
 * remove, move-up and move-down buttons beside it. Refreshing loads the descriptor into a
 * PropertyTableModel, and applying saves it back; any table model event marks the panel as having
 * pending changes. DrawingModelSupport.shouldUseDataModel, evaluated once in the constructor,
 * decides whether entries are labelled as features or properties. Helper listeners and actions
 * receive this panel and use its package-visible fields, for example to enable buttons as the
 * selection changes.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.drawing.support.DrawingModelSupport;
import com.luciad.internal.lucy.util.CellEditorOwner;
import com.luciad.internal.samples.common.SampleButtons;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Customizer for the properties or features of a drawing model descriptor.
 *
 */
class PropertyTableCustomizer extends ALcyCustomizerPanel {

  /**
   * Order matters here: fIsAddFeatureTable must be set before createColumnNames reads it, and
   * fColumnNames exists before the table model is built with this panel. The button fields are
   * initialised at their declarations, before this body runs, so initButtons can configure them.
   */
  public PropertyTableCustomizer(ILcdFilter layerFilter, String modelDescriptor,
                                 ALcyProperties parent, ILcyLucyEnv aLucyEnv) {
    super(layerFilter);
    fLayerName = modelDescriptor;
    fTypeRegistry = parent;
    fLucyEnv = aLucyEnv;
    fIsAddFeatureTable = !DrawingModelSupport.shouldUseDataModel(modelDescriptor, parent);

    fColumnNames = createColumnNames();
    fTableModel = new PropertyTableModel(this);
    fTable = new JTable(fTableModel);

    setLayout(new BorderLayout());
    initButtons();
    initTable();

    fTableModel.addTableModelListener(new PropertyTableModelListener(this));
  }

  /**
   * Returns two header strings chosen by fIsAddFeatureTable. It runs from the constructor, so an
   * override must not rely on fTableModel or fTable, which are assigned afterwards.
   */
  protected String[] createColumnNames() {
    if (fIsAddFeatureTable) {
      return new String[]{
          Language.getString("Feature name"),
          Language.getString("Feature type")
      };
    } else {
      return new String[]{
          Language.getString("Property name"),
          Language.getString("Property type"),
      };
    }
  }

  @Override
  protected boolean applyChangesImpl() {
    // Stopping the String editor first commits a name still being typed into the model, so
    // saveProperties sees it. The method then always reports success.
    fTable.getDefaultEditor(String.class).stopCellEditing();
    fTableModel.saveProperties(getDrawingModel());
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // With no object set, nothing is loaded and the table keeps its current rows. A non-null
    // object must be a DrawingModelDescriptor, or getDrawingModel throws ClassCastException.
    if (getObject() != null) {
      DrawingModelDescriptor data = getDrawingModel();
      fTableModel.loadProperties(data);
    }
  }

  protected DrawingModelDescriptor getDrawingModel() {
    return (DrawingModelDescriptor) getObject();
  }

  private void initTable() {
    // Editor and renderer for the type column
    JComboBox cb = new JComboBox(new Class[]{
      String.class, Integer.class, Double.class, Boolean.class, Date.class
    });
    cb.setRenderer(new ClassNameRenderer());
    // A heavyweight popup lets the type list draw over heavyweight components next to the table.
    cb.setLightWeightPopupEnabled(false);
    DefaultCellEditor dce = new DefaultCellEditor(cb);
    // Cells holding a Class are shown by name and edited with the five-type combo box. Name cells
    // are edited with a FormattedValueField using DuplicateCheckingFormat.
    fTable.setDefaultEditor(Class.class, dce);
    fTable.setDefaultRenderer(Class.class, new ClassNameRenderer());
    fTable.setDefaultEditor(String.class, new CellEditorOwner(new FormattedValueField(new DuplicateCheckingFormat(this), fLucyEnv)));

    // Some additional characteristics of a table that look good
    fTable.setRowHeight(fTable.getRowHeight() + 4);
    // Single selection lets PropertyTableSelectionListener treat the minimum selected index as the
    // only selected row.
    fTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    fTable.setPreferredScrollableViewportSize(new Dimension(200, 200));

    // map model selection to button functionality (disable, enable)
    ListSelectionModel rowSM = fTable.getSelectionModel();
    rowSM.addListSelectionListener(new PropertyTableSelectionListener(this));

    add(new JScrollPane(fTable), BorderLayout.CENTER);
  }

  private void initButtons() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    // One GridBagConstraints object is reused for every cell, changing only gridy (and weighty for
    // the last cell), so every button gets the same fill and 2-pixel insets.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.insets = new Insets(2, 2, 2, 2);

    fAddPropertyButton.setToolTipText(getAddTooltip());
    SampleButtons.makeSquare(fAddPropertyButton);
    fAddPropertyButton.addActionListener(new NewPropertyAction(this));
    gridBagConstraints.gridy = 0;
    panel.add(fAddPropertyButton, gridBagConstraints);

    fRemovePropertyButton.setToolTipText(getRemoveTooltip());
    SampleButtons.makeSquare(fRemovePropertyButton);
    fRemovePropertyButton.addActionListener(new RemovePropertyAction(this));
    // The remove and move buttons start disabled because no row is selected yet;
    // PropertyTableSelectionListener enables them once a row is selected.
    fRemovePropertyButton.setEnabled(false);
    gridBagConstraints.gridy = 1;
    panel.add(fRemovePropertyButton, gridBagConstraints);

    fMoveUpButton.setToolTipText(getMoveUpTooltip());
    SampleButtons.makeSquare(fMoveUpButton);
    fMoveUpButton.addActionListener(new MoveUpAction(this));
    fMoveUpButton.setEnabled(false);
    gridBagConstraints.gridy = 2;
    panel.add(fMoveUpButton, gridBagConstraints);

    fMoveDownButton.setToolTipText(getMoveDownTooltip());
    SampleButtons.makeSquare(fMoveDownButton);
    fMoveDownButton.addActionListener(new MoveDownAction(this));
    fMoveDownButton.setEnabled(false);
    gridBagConstraints.gridy = 3;
    panel.add(fMoveDownButton, gridBagConstraints);

    // Add a blank label that acts as a spring to force the buttons to the top.
    JLabel label = new JLabel();
    gridBagConstraints.gridy = 4;
    gridBagConstraints.weighty = 1;
    panel.add(label, gridBagConstraints);

    add(panel, BorderLayout.EAST);
  }

  protected String getMoveDownTooltip() {
    return Language.getString("Move down");
  }

  protected String getMoveUpTooltip() {
    return Language.getString("Move up");
  }

  protected String getRemoveTooltip() {
    if (fIsAddFeatureTable) {
      return Language.getString("Remove selected feature");
    } else {
      return Language.getString("Remove selected property");
    }
  }

  protected String getNameColumnTitle() {
    if (fIsAddFeatureTable) {
      return Language.getString("Feature Name");
    } else {
      return Language.getString("Property Name");
    }
  }

  protected String getAddTooltip() {
    if (fIsAddFeatureTable) {
      return Language.getString("Add new feature");
    } else {
      return Language.getString("Add new property");
    }
  }

  /**
   * Test to see if a row is selected. If not, inform the user that they must select first.
   *
   * @return <code>true</code> if the operation may continue, or <code>false</code> to cancel.
   */
  final boolean checkRowSelected() {
    // getSelectedRow returns -1 when no row is selected. The user then sees a message worded for
    // features or properties, matching the table mode.
    if (fTable.getSelectedRow() == -1) {
      JOptionPane.showMessageDialog(this,
                                    fIsAddFeatureTable ? Language.getString("A feature must be selected to use this option.") :
                                    Language.getString("A property must be selected to use this option."));
      return false;
    } else {
      return true;
    }
  }

  // Data
  final JTable fTable;
  final PropertyTableModel fTableModel;
  /**
   * fLayerName holds the descriptor string passed to the constructor, and fTypeRegistry holds the
   * parent properties passed with it.
   */
  final String fLayerName;
  final ALcyProperties fTypeRegistry;
  final String[] fColumnNames;

  // Buttons
  private final JButton fAddPropertyButton = new JButton(new TLcdSWIcon(TLcdIconFactory.create("add_item")));
  /**
   * Buttons without private are toggled by PropertyTableSelectionListener, which also reads
   * fTable's row count.
   */
  final JButton fRemovePropertyButton = new JButton(new TLcdSWIcon(TLcdIconFactory.create("remove_item")));
  final JButton fMoveUpButton = new JButton(new TLcdSWIcon(TLcdIconFactory.create("move_up")));
  final JButton fMoveDownButton = new JButton(new TLcdSWIcon(TLcdIconFactory.create("move_down")));

  private final ILcyLucyEnv fLucyEnv;

  static final Logger LOGGER = LoggerFactory.getLogger(PropertyTableCustomizer.class.getName());
  /**
   * True when shouldUseDataModel returned false for the descriptor. It is fixed at construction
   * and picks the feature or property wording for columns, tooltips and messages.
   */
  final boolean fIsAddFeatureTable;

  int fTypeIndex = 1;
}
