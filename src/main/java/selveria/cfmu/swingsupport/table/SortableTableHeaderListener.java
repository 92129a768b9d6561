/*
 * A mouse listener on a table header that changes the sorting of the model behind the table when a
 * column header is left-clicked, as long as that model is a SortableTableModel. A plain click
 * resets the model to its original order and then sets one column's sorting order, while a
 * shift-click changes only the clicked column's order. For a ChmiTable that is currently sorted, a
 * popup trigger shows a menu whose item restores the original order. Any active cell editing is
 * ended before the order changes, and the header and table are repainted afterwards.
 */
package selveria.cfmu.swingsupport.table;

import selveria.cfmu.chmi.util.SwingUtils;
import selveria.cfmu.swingsupport.ChmiTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SortableTableHeaderListener extends MouseAdapter {
    
    private JTable table;
    private final JPopupMenu menu = new JPopupMenu();
    private final JMenuItem clearSortingItem = new JMenuItem("Clear sorting");
	 
    public SortableTableHeaderListener(JTable table) {
        if (table == null) {
            throw new IllegalArgumentException("Unexpected null table argument");
        }
        this.table = table;
        
        // The menu item is only wired up for a ChmiTable, because its action casts the table to
        // ChmiTable; the popup is shown under the same condition.
        if (table instanceof ChmiTable) {
            clearSortingItem.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            clearSorting_actionPerformed(e);
                        }
                    }
        );
            menu.add(clearSortingItem);
        }
    }
    
    private void stopCellEditing() {
        // check that we are editing
        if (table.getEditingRow() != -1 || table.getEditingColumn() != -1) {
            final CellEditor editor = table.getCellEditor(table.getEditingRow(), table.getEditingColumn());
            if (editor != null) {
                editor.stopCellEditing();
            }
        }
    }
    
    void clearSorting_actionPerformed(ActionEvent e) {
        ((ChmiTable) table).restoreOriginalOrder();
        stopCellEditing();
        table.getTableHeader().resizeAndRepaint();
    }
    
    /**
     * The popup check is repeated in mouseReleased, because some platforms report the popup
     * trigger on press and others on release.
     */
    public void mousePressed(MouseEvent evt) {
        if(evt.isPopupTrigger() && table instanceof ChmiTable && ((ChmiTable) table).isSorted()) {
         
            SwingUtils.clearTooltips(menu);       
            menu.show(evt.getComponent(), evt.getX(), evt.getY());

            evt.consume(); 
        } 
    }
    
    public void mouseReleased(MouseEvent evt) {
        if(evt.isPopupTrigger() && table instanceof ChmiTable && ((ChmiTable) table).isSorted()) {
            
            SwingUtils.clearTooltips(menu);     
            menu.show(evt.getComponent(), evt.getX(), evt.getY());

            evt.consume(); 
        } 
    }
    
    public void mouseClicked(MouseEvent mouseEvent) {
       
        ChmiTable chmiTable = null;
        
        if (!SwingUtilities.isLeftMouseButton(mouseEvent)){
            return;
        }
        TableModel tModel;
        
        if(table instanceof ChmiTable) {
        	chmiTable = (ChmiTable) table;
            tModel = chmiTable.getChmiTableModel();
        }else {
        	tModel = table.getModel();
        }
        
        // Editing is ended before any reordering, so the editor is not left on a cell whose row is
        // about to move.
        if(chmiTable != null && chmiTable.isEditing()) {
        	chmiTable.editingStopped(null);
        }
        
        if (!(tModel instanceof SortableTableModel)) {
            // We can't sort the table
            return;
        }
       
        TableColumnModel columnModel = table.getColumnModel(); 
        
        // getColumnIndexAtX gives -1 when the click is past the last column, and
        // convertColumnIndexToModel keeps that -1, so such clicks are ignored below.
        int viewColumn = columnModel.getColumnIndexAtX(mouseEvent.getX());
        int column = table.convertColumnIndexToModel(viewColumn);
    	
        if (column != -1) {
            
            SortableTableModel sortedModel = (SortableTableModel) tModel;
            
            if(mouseEvent.isShiftDown()) {
                
                handleMouseClickWithShift(column, sortedModel);
                
            } else {
                
                // The order is read before restoreOriginalOrder because that call may reset it.
                // With one sorted column, an order of 1 becomes 2 and any other order becomes 1.
                // With more than one sorted column, the clicked column keeps its previous order,
                // and an order of 0 becomes 1.
                int myColumnSortingOrder = sortedModel.getSortingOrder(column);
                boolean isNewSingleColumnSorting = sortedModel.getTotalSortedColumn() > 1;
                
                sortedModel.restoreOriginalOrder();
                
                if(sortedModel.getSortingOrder(column) > -1 && !isNewSingleColumnSorting) {
                    if(myColumnSortingOrder == 1) {
                        sortedModel.setSortingOrder(column, 2);
                    } else {
                        sortedModel.setSortingOrder(column, 1);
                    }
                } else {
                    if(myColumnSortingOrder == 0) {
                        sortedModel.setSortingOrder(column, 1);
                    } else {
                        sortedModel.setSortingOrder(column, myColumnSortingOrder);
                    }
                }
            }

            table.getTableHeader().resizeAndRepaint();
            table.revalidate();
            table.repaint();
        }
    }

    /**
     * Toggles only the clicked column: an order of 1 becomes 2, any other positive order becomes
     * 1, and an order of 0 or below becomes 1.
     */
    private static void handleMouseClickWithShift(int column, SortableTableModel sortedModel) {
        if (sortedModel.getSortingOrder(column) > 0) {

            if(sortedModel.getSortingOrder(column) == 1) {
                sortedModel.setSortingOrder(column, 2);
            } else {
                sortedModel.setSortingOrder(column, 1);
            }
        } else {
            sortedModel.setSortingOrder(column, 1);
        }
    }
}
