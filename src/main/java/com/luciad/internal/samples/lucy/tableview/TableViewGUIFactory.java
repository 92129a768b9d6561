/*
 * Builds each table view panel in createGUIContent; the other create hooks return null and match
 * the empty ID arrays. It reads the TLcyModelContext from the properties under the prefix followed
 * by "modelContext". It then builds a CustomizerPanel and wires editor and renderer composites, a
 * transfer handler, a popup menu, a tool bar and a layer listener into it. After laying them out,
 * it sets the context as the panel's object when the panel accepts it.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.TLcyPopupMenu;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Creates the table view panels ({@link CustomizerPanel}): a table of the elements of a model
 * context's model that its layer shows (a column for each property), with the cell editors and
 * renderers by type, copying of the selected rows, a popup menu to copy them and to center or fit
 * the map on them, and a tool bar to lock the panel on its layer, to center the map on the
 * selection automatically, to add a filter condition to the layer's model query configuration and
 * to show that rows are loading. The layer's model query configuration shows above the table.
 */
public class TableViewGUIFactory extends ALcyGUIFactory<ILcyCustomizerPanel> {

  private static final TLcyGroupDescriptor COPY_GROUP = new TLcyGroupDescriptor("Copy");
  private static final TLcyGroupDescriptor MAP_GROUP = new TLcyGroupDescriptor("Map");
  private static final TLcyGroupDescriptor FILTER_GROUP = new TLcyGroupDescriptor("Filter");

  private final String propertiesPrefix;
  private final TableViewLogic tableViewLogic;

  public TableViewGUIFactory(String aPropertiesPrefix, TableViewLogic aTableViewLogic, ILcyLucyEnv aLucyEnv) {
    // Empty ID arrays, in line with the create hooks below that all return null.
    super(aLucyEnv, new int[0], new int[0], new int[0], new int[0]);
    propertiesPrefix = aPropertiesPrefix;
    tableViewLogic = aTableViewLogic;
  }

  @Override
  protected ILcyCustomizerPanel createGUIContent(ALcyProperties aProperties) {
    TLcyModelContext context = (TLcyModelContext) aProperties.get(propertiesPrefix + "modelContext", null);
    ILcdLayer layer = context.getLayer();
    // The panel title is the layer's label, or the model's display name for a context without a
    // layer.
    CustomizerPanel panel = new CustomizerPanel(new TableViewFilter(tableViewLogic),
                                                layer != null ? layer.getLabel() : context.getModel().getModelDescriptor().getDisplayName(),
                                                getLucyEnv(), tableViewLogic, context);
    JTable table = panel.getTable();
    // The composites let more providers be added later; here each gets a single provider.
    EditorProviderComposite editorProvider = new EditorProviderComposite();
    editorProvider.add(new TableCellEditorProvider(getLucyEnv()));
    panel.setEditorProvider(editorProvider);
    RendererProviderComposite rendererProvider = new RendererProviderComposite();
    // The renderer provider reads column types from the panel's own table model.
    rendererProvider.add(new TableCellRendererProvider(panel.getTableModel(), getLucyEnv()));
    panel.setRendererProvider(rendererProvider);
    // With this handler, the table's copy key binding produces the tab-separated text of the
    // selected rows.
    table.setTransferHandler(new TableTransferHandler(table));

    TLcyPopupMenu popupMenu = new TLcyPopupMenu();
    popupMenu.insertAction(new CopyAction(table), COPY_GROUP);
    popupMenu.insertAction(new CenterMapAction(panel), MAP_GROUP);
    popupMenu.insertAction(new FitAndSelectAction(panel), MAP_GROUP);
    table.addMouseListener(new TablePopupListener(table, popupMenu));

    // Created before the tool bar because its customizer panel, if any, is also shown above the
    // table.
    FilterAction filterAction = new FilterAction(layer, context.getView(), tableViewLogic, getLucyEnv());
    TLcyToolBar toolBar = new TLcyToolBar();
    toolBar.insertActiveSettable(new LockAction(panel), MAP_GROUP);
    toolBar.insertActiveSettable(new AutoCenterAction(panel), MAP_GROUP);
    toolBar.insertAction(filterAction, FILTER_GROUP);
    toolBar.insertAction(new BusyIndicatorAction(panel.getTableModel()), FILTER_GROUP);
    // Only a context with a layer gets the listener that keeps the panel in step with the layer's
    // properties.
    if (layer != null) {
      layer.addPropertyChangeListener(new CustomizerPanelListener(panel));
    }

    JPanel north = new JPanel(new BorderLayout());
    north.add(toolBar.getComponent(), BorderLayout.NORTH);
    if (filterAction.getCustomizerPanel() != null) {
      north.add(new FilterPanelWrapper(filterAction.getCustomizerPanel()), BorderLayout.CENTER);
    }
    panel.setLayout(new BorderLayout());
    panel.add(north, BorderLayout.NORTH);
    panel.add(new JScrollPane(table), BorderLayout.CENTER);
    // The context is set last, once layout and listeners are in place, and only when the panel
    // accepts it.
    if (panel.canSetObject(context)) {
      panel.setObject(context);
    }
    return panel;
  }

  @Override
  protected ILcdAction createAction(int aActionID, ALcyProperties aProperties) {
    return null;
  }

  @Override
  protected ILcyActiveSettable createActiveSettable(int aActiveSettableID, ALcyProperties aProperties) {
    return null;
  }

  @Override
  protected Component createComponent(int aComponentID, ALcyProperties aProperties) {
    return null;
  }

  @Override
  protected Component createPanel(int aPanelID, ALcyProperties aProperties) {
    return null;
  }
}
