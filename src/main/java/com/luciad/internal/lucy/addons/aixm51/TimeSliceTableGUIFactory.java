/*
 * Builds the table view content for one model context. createGUIContent makes a panel, reads the
 * context stored under the properties prefix, and hands it to the panel only when the panel's
 * filter accepts it. The panel listens to its model only while it is in the component tree. On
 * every model change it reloads on the event dispatch thread: under a read lock it gathers the
 * AIXM 5.1 features that pass the layer's table filter, replaces the table rows with them and
 * updates the time range panel. The table, the time range panel and the time slice renderer are
 * shared between these steps.
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMFeature;
import com.luciad.internal.format.aixm5.common.ALinAIXM5xFacade;
import com.luciad.internal.format.aixm5.common.ELinAIXM5xClass;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.internal.lucy.addons.aixm51.realtime.ActionFactory;
import com.luciad.internal.samples.lucy.tableview.TableViewGUIFactory;
import com.luciad.internal.samples.lucy.tableview.TableViewLogic;
import com.luciad.internal.samples.lucy.tableview.TableViewLogicFilter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.ILcdFilter;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * Creates the time slice tables of AIXM 5 messages: a row for each feature of the message (that
 * passes the layer's filter), with its designator or name, its time slices drawn along the time
 * range of the message, and the feature itself. Its popup menu holds the time action of the
 * {@link ActionFactory} service (setting the previewer's time to the time clicked), when one is
 * registered.
 */
public class TimeSliceTableGUIFactory extends TableViewGUIFactory {

  /**
   * The prefix is kept so createGUIContent can find the model context entry in the given
   * properties.
   */
  private final String fPropertiesPrefix;
  private final TableViewLogic fTableViewLogic;
  private final ALinAIXM5xFacade fFacade;

  public TimeSliceTableGUIFactory(String aPropertiesPrefix, TableViewLogic aTableViewLogic, ILcyLucyEnv aLucyEnv, ALinAIXM5xFacade aFacade) {
    super(aPropertiesPrefix, aTableViewLogic, aLucyEnv);
    fPropertiesPrefix = aPropertiesPrefix;
    fTableViewLogic = aTableViewLogic;
    fFacade = aFacade;
  }

  @Override
  protected ILcyCustomizerPanel createGUIContent(ALcyProperties aProperties) {
    TimeSlicePanel panel = new TimeSlicePanel();
    Object context = aProperties.get(fPropertiesPrefix + "modelContext", null);
    // Without an accepted context the panel is returned empty. No model listener is added, and
    // addNotify does not reload because fModel stays null.
    if (panel.canSetObject(context)) {
      panel.setObject(context);
    }
    return panel;
  }

  /**
   * Panel for one message model context. fModel is the model the listener is registered on; it is
   * kept so the listener can be moved when the object changes, or dropped when the panel leaves
   * the component tree.
   */
  private class TimeSlicePanel extends ALcyCustomizerPanel {

    private final FeatureTableModel fTableModel = new FeatureTableModel();
    private final JXTable fTable = new JXTable(fTableModel);
    private final TableCustomizerPanel fTimeRange = new TableCustomizerPanel();
    /**
     * The listener never touches the table directly: it posts reload to the event dispatch thread,
     * where the Swing table model may be changed.
     */
    private final ILcdModelListener fModelListener = aEvent -> EventQueue.invokeLater(this::reload);
    private ILcdModel fModel;

    TimeSlicePanel() {
      // This panel accepts only contexts that both the table view logic and the message class test
      // accept.
      super(messageContextFilter(), TLcyLang.getString("Time slices"));
      fTable.setSearchable(new AIXM51TimeSliceSearchable(fTable));
      fTimeRange.setTable(fTable);
      TimeSliceTableCellRenderer renderer = new TimeSliceTableCellRenderer();
      fTable.getColumn(TableCustomizerPanel.timeSliceHeader).setCellRenderer(renderer);
      fTimeRange.setCellRenderer(renderer);
      // Without a registered ActionFactory service the table gets no popup menu at all.
      ActionFactory actionFactory = getLucyEnv().getService(ActionFactory.class);
      if (actionFactory != null) {
        JPopupMenu popup = new JPopupMenu();
        popup.add(actionFactory.createAction(TLcyLang.getString("Set previewer time"), fTimeRange, getLucyEnv()));
        fTable.setComponentPopupMenu(popup);
      }
      setLayout(new BorderLayout());
      add(new JScrollPane(fTable), BorderLayout.CENTER);
    }

    @Override
    protected boolean applyChangesImpl() {
      // The table only shows the features; there is nothing to apply.
      return true;
    }

    @Override
    protected void updateCustomizerPanelFromObject() {
      TLcyModelContext context = (TLcyModelContext) getObject();
      // Moving the listener off the previous model stops a panel that was given a new context from
      // reloading on changes to the old one.
      if (fModel != null) {
        fModel.removeModelListener(fModelListener);
      }
      fModel = context.getModel();
      fModel.addModelListener(fModelListener);
      setName(fModel.getModelDescriptor().getDisplayName());
      fTimeRange.setModelContext(context);
      reload();
    }

    @Override
    public void addNotify() {
      super.addNotify();
      // The reload picks up changes made while the panel was off screen, because removeNotify had
      // stopped the listening.
      if (fModel != null) {
        fModel.removeModelListener(fModelListener);
        fModel.addModelListener(fModelListener);
        reload();
      }
    }

    @Override
    public void removeNotify() {
      if (fModel != null) {
        fModel.removeModelListener(fModelListener);
      }
      super.removeNotify();
    }

    /**
     * The filter is built again on every reload from the context's current layer. When the context
     * has no layer, every AIXM 5.1 feature of the model is shown.
     */
    private void reload() {
      TLcyModelContext context = (TLcyModelContext) getObject();
      ILcdFilter<Object> filter = context.getLayer() == null ? null : fTableViewLogic.createFilter(context.getLayer());
      List<TLcdAIXM51AbstractAIXMFeature> features = new ArrayList<>();
      // The read lock covers only the enumeration. The table model and the time range panel are
      // updated after the lock is released.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(fModel)) {
        Enumeration<?> elements = fModel.elements();
        while (elements.hasMoreElements()) {
          Object element = elements.nextElement();
          // Elements that are not AIXM 5.1 features are skipped whatever the filter says.
          if (element instanceof TLcdAIXM51AbstractAIXMFeature && (filter == null || filter.accept(element))) {
            features.add((TLcdAIXM51AbstractAIXMFeature) element);
          }
        }
      }
      // A new list is handed over on each reload, so the rows never come from a list that is still
      // being filled.
      fTableModel.setFeatures(features);
      fTimeRange.update();
    }
  }

  /**
   * The logic filter runs first and && short-circuits, so the cast to TLcyModelContext only
   * happens for objects that filter accepted. The model must then be an instance of the facade's
   * abstract message class.
   */
  private ILcdFilter<Object> messageContextFilter() {
    ILcdFilter<Object> logicFilter = new TableViewLogicFilter(fTableViewLogic);
    return aObject -> logicFilter.accept(aObject) &&
                      fFacade.getClass(ELinAIXM5xClass.AbstractMessage).isInstance(((TLcyModelContext) aObject).getModel());
  }

  /**
   * The rows: the features. Column 0 is the designator or name of the feature, column 1 its time
   * slices, column 2 the feature itself (the column the searchable searches).
   */
  private static class FeatureTableModel extends AbstractTableModel {

    private List<TLcdAIXM51AbstractAIXMFeature> fFeatures = new ArrayList<>();

    /**
     * The list is stored as given, not copied. The full data change event makes the table rebuild
     * every row.
     */
    void setFeatures(List<TLcdAIXM51AbstractAIXMFeature> aFeatures) {
      fFeatures = aFeatures;
      fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
      return fFeatures.size();
    }

    @Override
    public int getColumnCount() {
      return 3;
    }

    @Override
    public String getColumnName(int aColumn) {
      switch (aColumn) {
      case 0:
        return TLcyLang.getString("Name");
      case 1:
        return TableCustomizerPanel.timeSliceHeader;
      default:
        return TLcyLang.getString("Feature");
      }
    }

    @Override
    public Object getValueAt(int aRow, int aColumn) {
      TLcdAIXM51AbstractAIXMFeature feature = fFeatures.get(aRow);
      if (aColumn != 0) {
        return feature;
      }
      // The label is taken from the active time slice: its designator if its type declares that
      // property and it has a value, else its name under the same condition, else the feature's
      // identifier. For example, a time slice whose designator is null but whose name is X shows
      // X.
      Object state = TLinAIXM51Util.getActiveTimeSlice(feature);
      if (state instanceof ILcdDataObject) {
        ILcdDataObject dataObject = (ILcdDataObject) state;
        for (String property : new String[]{"designator", "name"}) {
          if (dataObject.getDataType().getProperty(property) != null && dataObject.getValue(property) != null) {
            return dataObject.getValue(property).toString();
          }
        }
      }
      return feature.getIdentifier();
    }
  }
}
