/*
 * A JTable whose setModel routes each model through a GeneralTableModel wrapper that adds sorting,
 * filtering and row index mapping, and most table operations here just delegate to that wrapper.
 * JTable's constructors call the overridden setModel during super(), and because
 * chmiGeneralTableModel has no initializer, the wrapper built there survives construction.
 * setModel either adopts a GeneralTableModel or wraps a plain one, carrying sort and filter state,
 * flags and non-table listeners over from the previous wrapper. After each model, flag or header
 * change, applyTableHeaderDecoration swaps the header renderers and the sort mouse listener to
 * match the flags. Optional per-column header tooltips and a mode that ignores toggle clicks in
 * the selection are also provided.
 */
package selveria.cfmu.swingsupport;

import selveria.cfmu.swingsupport.renderer.SortableTableHeaderRenderer;
import selveria.cfmu.swingsupport.table.ChmiFilterTableHeaderRenderer;
import selveria.cfmu.swingsupport.table.DefaultFilterTableModel;
import selveria.cfmu.swingsupport.table.DefaultSortableTableModel;
import selveria.cfmu.swingsupport.table.GeneralTableModel;
import selveria.cfmu.swingsupport.table.SortableTableHeaderListener;
import selveria.cfmu.swingsupport.table.SortableTableModel;
import selveria.cfmu.swingsupport.table.TableFilterDialog;
import selveria.cfmu.util.table.FilterTableListener;
import selveria.cfmu.util.table.TableFilter;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class ChmiTable extends JTable{

	private static final long serialVersionUID = -6709360122989686481L;

private static final Logger LOG = Logger.getLogger(ChmiTable.class);

public static final int NOT_SORTED = 0;
public static final int ASCENDING  = 1;
public static final int DESCENDING = 2;

/**
 * The wrapper that getModel returns. Most delegating methods dereference it without a null check,
 * so they need setModel to have run first.
 */
private GeneralTableModel      chmiGeneralTableModel;
private ChmiFilterTableHeaderRenderer filterTableHeaderRenderer;
private SortableTableHeaderRenderer   sortableTableHeaderRenderer;
private SortableTableHeaderListener   sortableTableHeaderListener;

/**
 * When true, changeSelection drops any call with toggle set, so a ctrl-click can neither deselect
 * a row nor add one.
 */
private boolean                preventDeselection = false;

public ChmiTable() {
  super();
}

public ChmiTable(TableModel dm){
   super(dm);
}

public ChmiTable(TableModel dm, TableColumnModel cm){
  super(dm, cm);
}

public ChmiTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
  super(dm, cm, sm);
}

public ChmiTable(int numRows, int numColumns) {
  super(numRows, numColumns);
}

public ChmiTable(Vector rowData, Vector columnNames) {
  super( rowData, columnNames);
}

public ChmiTable(Object[][] rowData, Object[] columnNames) {
  super( rowData, columnNames);
}

public GeneralTableModel getChmiTableModel() {
  return chmiGeneralTableModel;
}

/**
 * With active filters this gives visible and total counts, e.g. "12 / 40". A filterable table with
 * no filters gives the total alone. A table that is not filterable gives the wrapper's row count.
 */
public String getCounterAsString(){
  StringBuffer counterString = new StringBuffer();

  int filterCount = 0;
  if(isFilterable() && chmiGeneralTableModel.getFilterTableModel() != null){
    filterCount = chmiGeneralTableModel.getFilterTableModel().getFilterCount();

    if(filterCount>0){
      counterString.append(chmiGeneralTableModel.getRowCount());
      counterString.append(" / ");
      counterString.append(chmiGeneralTableModel.getTotalRowCount());
    }else{
      counterString.append(chmiGeneralTableModel.getTotalRowCount());
    }
  }else{
    counterString.append(chmiGeneralTableModel.getRowCount());
  }
  return counterString.toString();

}

/**
 * The plural 's' is dropped based on the total row count, not the visible one. For example, legend
 * "row" with 3 of 3 rows gives "3 rows", while 0 of 1 visible under a filter gives "0 / 1 row".
 */
public String getCounterAsString(String legend){
  StringBuffer toReturn = new StringBuffer(getCounterAsString());
  toReturn.append(' ');
  toReturn.append(legend);
  toReturn.append('s');

  if(chmiGeneralTableModel.getTotalRowCount() == 1){
    toReturn.deleteCharAt(toReturn.length() -1);// remove the 's'
  }

  return toReturn.toString();
}

/**
 * The filter model is read only after the isFilterable guard, so a table without a filter model
 * returns an empty string.
 */
public String getFilterListAsString(){
  String   filterList[] = new String[0];
  StringBuffer output = new StringBuffer("[");
  String  filter;
  final String   filterSeparator = " AND ";

  if(isFilterable() && chmiGeneralTableModel.getFilterTableModel() != null){
    filterList = chmiGeneralTableModel.getFilterTableModel().getFilterString();

    for(int i = 0 ; i < filterList.length ; i++){
      filter = filterList[i];
      // Blank or null entries are skipped. For example, {"a", "", "b"} builds "[a AND b AND ", and
      // the block below trims it to "[a AND b]".
      if(filter != null && filter.trim().length()>0){
        output.append(filterList[i]);
        output.append(filterSeparator);
      }
    }
  }

  // If nothing was appended, the buffer is still just "[" (length 1), so the result becomes an
  // empty string.
  if(output.length() > 1 && filterList.length > 0){
    // remove the trailing separator
    output.delete(output.length()-filterSeparator.length(),output.length());
    output.append("]");
  }else{
    output = new StringBuffer();
  }

  return output.toString();
}

/**
 * Returns false before any wrapper exists, which lets the counter and filter-string methods run
 * before a model is set.
 */
public boolean isFilterable(){
  return chmiGeneralTableModel != null ? chmiGeneralTableModel.isFilterable() : false;
}

public boolean isSortable(){
  return chmiGeneralTableModel != null ? chmiGeneralTableModel.isSortable() : false;
}

public boolean isSorted(){
  return isSortable() && chmiGeneralTableModel.isSorted();
}

/**
 * Needs a wrapper. The header decoration is reapplied right away so the renderers match the new
 * flag.
 */
public void setFilterable(boolean isFilterable){
  chmiGeneralTableModel.setFilterable(isFilterable);
  applyTableHeaderDecoration();
}

public void setSortable(boolean isSortable){
     chmiGeneralTableModel.setSortable(isSortable);
    applyTableHeaderDecoration();
}

/**
 * Looks up tooltips by model column, so a tooltip stays with its column after the user drags
 * columns. It falls back to the header's normal tooltip when the array is unset, the index is out
 * of range, or the entry is null or empty.
 */
class ToolTipHeader extends JTableHeader {

	private static final long serialVersionUID = 4417855823991263795L;

    public ToolTipHeader(TableColumnModel model) {
        super(model);
    }

    String[] toolTips;

    @Override
    public String getToolTipText(MouseEvent e) {
        java.awt.Point p = e.getPoint();
        // Outside any column, columnAtPoint gives -1 and the conversion passes -1 through. The
        // array access then throws, and the catch below turns that into the fallback.
        int col = columnAtPoint(p);
        int modelCol = getTable().convertColumnIndexToModel(col);
        String retStr;
        try {
            retStr = toolTips[modelCol];
        } catch (NullPointerException ex) {
            retStr = "";
        } catch (ArrayIndexOutOfBoundsException ex) {
            retStr = "";
        }

        if (retStr == null || retStr.length() < 1) {
            retStr = super.getToolTipText(e);
        }

        return retStr;
    }

    public void setToolTipStrings(String[] toolTips) { this.toolTips = toolTips; }
}

public void setToolTipStrings (String[] toolTipStrings){
  // The header is replaced only once. A later call while a ToolTipHeader is already installed does
  // not update the strings.
  if(toolTipStrings != null && !(this.getTableHeader() instanceof ToolTipHeader)){

    ToolTipHeader header = new ToolTipHeader(this.getColumnModel());
    header.setToolTipStrings(toolTipStrings);
    // The default renderer is read from the old header before the swap, so any sort or filter
    // renderer already installed carries over to the new header.
    TableCellRenderer tableCellRenderer = this.getTableHeader().getDefaultRenderer();
    // The super call avoids the overridden setTableHeader, so the decoration is not reapplied
    // here.
    super.setTableHeader(header);
    header.setDefaultRenderer(tableCellRenderer);
  }
}

/**
 * usefull method to get back to the right row's index when
 * some rows have been deleted.
 * @param index rowidex (view)
 * @return original row index (model)
 */
public int getOriginalIndex(int index){
  return chmiGeneralTableModel.getOriginalIndex(index);
}

public int getRowIndexFromModel(int modelRow) {
  return chmiGeneralTableModel.getRowIndexFromModel(modelRow);
}

/**
 * The sortable renderer is installed first. If the filter renderer is then created for the first
 * time, it wraps that sortable renderer as the header's current default.
 */
private void applyTableHeaderDecoration(){
  if(getTableHeader()!=null){
    if(isSortable()){

      if(sortableTableHeaderRenderer == null){
        sortableTableHeaderRenderer = new SortableTableHeaderRenderer();
      }
      // Removing before adding keeps repeated calls from stacking duplicate listeners. On the
      // first pass the listener is still null, and removing null is a no-op in AWT.
      this.getTableHeader().removeMouseListener(sortableTableHeaderListener);
      if(sortableTableHeaderListener == null){
        sortableTableHeaderListener = new SortableTableHeaderListener(this);
      }

      this.getTableHeader().setDefaultRenderer(this.sortableTableHeaderRenderer);
      this.getTableHeader().addMouseListener(sortableTableHeaderListener);
    }else if(this.sortableTableHeaderListener != null){
      this.getTableHeader().removeMouseListener(sortableTableHeaderListener);
    }

    if(isFilterable()){
      if(filterTableHeaderRenderer == null){
        filterTableHeaderRenderer = new ChmiFilterTableHeaderRenderer(this.getTableHeader().getDefaultRenderer());
      }

      this.getTableHeader().setDefaultRenderer(filterTableHeaderRenderer);

      // Per-column header renderers would override the header's default renderer, so they are
      // cleared here, but only when the model is a SortableTableModel.
      if(this.getModel() instanceof SortableTableModel){
        // clear per-column header renderers so the default header renderer is used

        for(Enumeration columns = getColumnModel().getColumns() ; columns.hasMoreElements() ; ){
          TableColumn tableColumn = (TableColumn)columns.nextElement();
          if(tableColumn != null){
            tableColumn.setHeaderRenderer(null);
          }
        }
      }
    }else if(filterTableHeaderRenderer != null){
      // Puts back the renderer that the filter renderer wrapped when it was created.
      this.getTableHeader().setDefaultRenderer(filterTableHeaderRenderer.getOriginalTableCellRenderer());
    }
  }
}

public void showFilterDialog(final Frame frame) {
	
	// Does nothing for a table that is not filterable.
	if (!this.isFilterable()) {
		return;
	}
	TableFilterDialog dialog = new TableFilterDialog(null, chmiGeneralTableModel);
  dialog.setVisible(true);

  // After the dialog closes, the first row is selected and the view scrolls to the top, but only
  // when rows remain and the dialog was applied or not cancelled.
  if(this.getRowCount()>0) {
    if(!dialog.isCancel() || dialog.isApplyPressed()) {
      this.setRowSelectionInterval(0, 0);
      this.scrollRectToVisible(new Rectangle(0,5));
    }
  }
  dialog.dispose();
}

public void sort(){
  chmiGeneralTableModel.sort();
}

public void setSortingOrder(int column, int sortingOrder){
  chmiGeneralTableModel.setSortingOrder(column, sortingOrder);
}

public int getSortingOrder(int column){
  return chmiGeneralTableModel.getSortingOrder(column);
}

public void restoreOriginalOrder(){
  chmiGeneralTableModel.restoreOriginalOrder();

  // The header is resized and repainted so its renderer redraws for the restored order.
  getTableHeader().resizeAndRepaint();
}

public void setComparator(int column, Comparator<? extends Object> comparator){
  chmiGeneralTableModel.setComparator(column, comparator);
}

/**
 * Goes straight to the filter model with no isFilterable check, so that model must exist.
 */
public void addPrivateFilter(int column, TableFilter filter){
  chmiGeneralTableModel.getFilterTableModel().addPrivateFilter(column, filter);
}

public void addPrivateFilter(int column, int index, TableFilter filter){
  chmiGeneralTableModel.getFilterTableModel().addPrivateFilter(column, index, filter);
}

public void addFilterListener(FilterTableListener listener){
  chmiGeneralTableModel.addFilterListener(listener);
}

public void removeAllPrivateFilter(){
  chmiGeneralTableModel.removeAllPrivateFilter();
}

public void removeFilterListener(FilterTableListener listener){
  chmiGeneralTableModel.removeFilterListener(listener);
}

public void filter(){
        if(isFilterable() && chmiGeneralTableModel != null) {
            chmiGeneralTableModel.filter();
        }
}

/**
 * @see javax.swing.JTable#setModel(TableModel)
 */
@Override
public void setModel(TableModel newDataModel) {
  // The sortable and filterable flags are read before the wrapper is replaced, so they carry over
  // to the new model; a first GeneralTableModel keeps its own.
  TableModel previousDataModel = null;
  // first is true only for the first GeneralTableModel set, and then the flags come from that
  // model. Otherwise they come from the current wrapper, so a plain model set first gets false for
  // both.
  boolean  first       = chmiGeneralTableModel == null && newDataModel instanceof GeneralTableModel;
  boolean  sortable    = first ? ((GeneralTableModel) newDataModel).isSortable() : this.isSortable();
  boolean  filterable  = first ? ((GeneralTableModel) newDataModel).isFilterable() : this.isFilterable();

  if (newDataModel instanceof GeneralTableModel) {
    // On the first model set there is no previous wrapper, so no sorter, filter or listener is carried over.
    DefaultSortableTableModel sortableTableModel = chmiGeneralTableModel != null ? chmiGeneralTableModel.getSortableTableModel() : null;
    DefaultFilterTableModel   filterTableModel   = chmiGeneralTableModel != null ? chmiGeneralTableModel.getFilterTableModel() : null;

    // move the listeners (except tables) to the new model
    TableModelListener[] l = chmiGeneralTableModel != null ? chmiGeneralTableModel.getTableModelListeners() : new TableModelListener[0];
    for(int i = 0 ; i < l.length ; i++){
      if(!(l[i] instanceof javax.swing.JTable)){
        newDataModel.addTableModelListener(l[i]);
      }
      chmiGeneralTableModel.removeTableModelListener(l[i]);
    }

        // The previous sorter and filter models are recycled before they may be reused below.
        if(sortableTableModel != null) {
              sortableTableModel.recycle();
        }
        if(filterTableModel != null) {
              filterTableModel.recycle();
        }

    chmiGeneralTableModel = (GeneralTableModel)newDataModel;

    if(filterTableModel != null) {
          filterTableModel.setParentTableUI(this);
    }

    chmiGeneralTableModel.setParentTableUI(this);

    // The old sorter is kept only if it had sorted columns, so an existing sort survives the model
    // change. Setting the same instance again is skipped.
    if(sortableTableModel!= null && sortableTableModel.getTotalSortedColumn()>0){
      // to avoid resorting the table if the same object is already used.
      if(sortableTableModel != chmiGeneralTableModel.getSortableTableModel()){
        chmiGeneralTableModel.setSortableTableModel(sortableTableModel);
      }
    }

    chmiGeneralTableModel.setSortable(sortable);

    if(filterTableModel != null && filterTableModel != chmiGeneralTableModel.getFilterTableModel()) {
          chmiGeneralTableModel.setFilterTableModel(filterTableModel);
    }

    // The flags are set after the sorter and filter models are attached, so they act on the
    // carried-over state.
    chmiGeneralTableModel.setFilterable(filterable);

    super.setModel(chmiGeneralTableModel);
  }
  else {
    // if we set with an other table model, we want to have all the abilities of a GeneralTable
    if(chmiGeneralTableModel == null) {
      chmiGeneralTableModel = new GeneralTableModel(newDataModel, this);
      chmiGeneralTableModel.setSortable(sortable);
      chmiGeneralTableModel.setFilterable(filterable);
      super.setModel(chmiGeneralTableModel);
    }
    else{
      // Only the wrapped model is swapped, so the wrapper, its listeners and its flags stay. The
      // HEADER_ROW event makes JTable treat the structure as changed and rebuild its columns if
      // auto-creation is on.
      previousDataModel = chmiGeneralTableModel.getOriginalTableModel();
      chmiGeneralTableModel.setOriginalTableModel(newDataModel);
  	  this.tableChanged(new TableModelEvent(newDataModel, TableModelEvent.HEADER_ROW));
  	  // The old value is the previous inner model and the new value is the wrapper, which is what
  	  // getModel returns.
  	  firePropertyChange("model", previousDataModel, chmiGeneralTableModel);
    }
  }
  // Runs on every path, so the header reflects the flags that were just applied.
  applyTableHeaderDecoration();
}

/**
 * @see javax.swing.JTable#getModel()
 * @return GeneralTableModel
 */
@Override
public TableModel getModel() {
	return chmiGeneralTableModel;
}

@Override
public Object getValueAt(int row, int column){
	// The row goes to the wrapper unchanged, since the wrapper already applies sorting and
	// filtering to rows. Only the column is converted, because column reordering happens in the
	// table.
	return chmiGeneralTableModel.getValueAt(row, convertColumnIndexToModel(column));
}

@Override
public int getRowCount(){
	// The wrapper's row count, which getCounterAsString sets against getTotalRowCount when filters
	// are active.
	return chmiGeneralTableModel.getRowCount();
}

@Override
public void setValueAt(Object aValue,int row, int column){
	chmiGeneralTableModel.setValueAt(aValue, row, convertColumnIndexToModel(column));
}

@Override
public void setTableHeader(JTableHeader tableHeader){
  super.setTableHeader(tableHeader);
  // A null header is accepted, but there is nothing to decorate.
  if(tableHeader != null){
    applyTableHeaderDecoration();
  }
}

@Override
public void setRowSelectionInterval(int index0, int index1) {
    int rc = getRowCount();
    // Out-of-range requests are silently ignored instead of raising JTable's
    // IllegalArgumentException. For example, with 3 rows, (0, 3) leaves the selection unchanged.
    if( rc > 0 && index0 > -1 && index1 > -1 && index0 < rc && index1 < rc ) {
        try {
            selectionModel.setSelectionInterval(index0, index1);
        } catch( IndexOutOfBoundsException e ) {
            LOG.debug(e, e.fillInStackTrace());
        }
    }
}

@Override
public void addRowSelectionInterval(int index0, int index1) {
  int rc = getRowCount();
  if( rc > 0 && index0 > -1 && index1 > -1 && index0 < rc && index1 < rc ) {
	  try {
		  selectionModel.addSelectionInterval(index0, index1);
	  } catch( IndexOutOfBoundsException e ) {
		  LOG.debug(e, e.fillInStackTrace());
	  }
  }
}

@Override
public void removeRowSelectionInterval(int index0, int index1) {
	getRowCount();
	// TODO: implement !
}

public void setPreventDeselecton(boolean disableDeselection) {
	this.preventDeselection = disableDeselection;
}

@Override
public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
	// With prevention on, a toggle call is dropped entirely, so clicks without toggle still move
	// the selection normally.
	if(this.preventDeselection) {
		if(!toggle) {
			super.changeSelection(rowIndex, columnIndex, toggle, extend);
		}
	}
	else {
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
	}
}
}
