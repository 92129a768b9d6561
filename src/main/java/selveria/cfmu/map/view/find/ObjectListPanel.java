/*
 * Shows found objects in a multi-selection list with Details, Plot and Features buttons whose
 * enabled state follows the selection. Whenever the attached list model changes, the selection is
 * reset on the AWT executor to the first row, or to every row when select all is set. Plot groups
 * the selected objects by object type and hands them to the session's plot action on the default
 * task executor, while Details and Features pass the selection straight on under a wait cursor.
 * ENTER and ESCAPE in the focused window run the Plot and Cancel actions. A custom renderer shows
 * each object's business id with a short hint beside its type.
 */
package selveria.cfmu.map.view.find;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IIdentified;
import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.util.EnvObjectTypeFormat;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.MapInformation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ObjectListPanel extends JPanel {

    private static final long serialVersionUID = 3273522244908135149L;

    private static final Logger LOG = new Logger(ObjectListPanel.class);
    
    /**
     * Selections are read as IUnique, and the renderer also casts each element to IIdentified and
     * ITyped, so the model must hold objects implementing all three.
     */
    private JList<IUnique> objectList = new JList<IUnique>();
    
    /**
     * Supplies the plot, details and features actions that the buttons delegate to.
     */
    private MapInformation sessionManager;
    
    private ListModel listModel;
    
    /**
     * Moved from model to model by setListModel; every data change it hears resets the selection.
     */
    private MyListDataListener listDataListener = new MyListDataListener();
    
    /**
     * Kept in a field so CancelAction can reach the listeners registered on it; it is not added to
     * the button panel, so inside this panel it is reached through ESCAPE.
     */
    private JButton cancelButton;
    
    /**
     * Whether all elements get selected when the list model changes
     */
    private boolean selectAll;
    
    /**
     * buildUI runs before the session manager is stored; the actions read that field only when
     * invoked.
     */
    public ObjectListPanel(final MapInformation sessionManager) {
        super();
        
        buildUI();
        
        setSessionManager(sessionManager);
    }

    /**
     * @return the flag indicating select all
     */
    public boolean isSelectAll() {
        return selectAll;
    }
    
    public void setSelectAll(boolean aSelectAll) {
        this.selectAll = aSelectAll;
    }
    private void setSessionManager(final MapInformation aSessionManager) {
        sessionManager = aSessionManager;
    }

    /**
     * Detaches the selection-reset listener from the previous model before the list switches to
     * the new model and the listener is attached there.
     */
    public void setListModel(final ListModel newListModel) {
        if (listModel != null) {
            listModel.removeListDataListener(listDataListener);
        }
        objectList.setModel(newListModel);
        listModel = newListModel;
        listModel.addListDataListener(listDataListener);
    }
    
    private void buildUI() {
        setMaximumSize(new Dimension(100,1080));
        objectList.setMaximumSize(new Dimension(100,1080));
        this.setLayout(new BorderLayout());
        
        objectList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.add(new JScrollPane(objectList), BorderLayout.CENTER);   
        
        // create the button panel
        final JButton showDetailButton = new JButton(new ShowDetailAction());
        // All three buttons start disabled, and only the selection listener below enables them.
        showDetailButton.setEnabled(false);
        showDetailButton.setMnemonic(KeyEvent.VK_H);

        final JButton plotButton = new JButton(new PlotAction());
        plotButton.setMnemonic(KeyEvent.VK_O);
		
        // ENTER anywhere in the window holding this panel runs the same PlotAction instance as the
        // Plot button.
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            KeyStroke.getKeyStroke("ENTER"),
            "plot"
        );
        this.getActionMap().put(
            "plot",
            plotButton.getAction()
        );
        
        plotButton.setEnabled(false);
        
        final JButton showFeaturesButton = new JButton(new ShowFeaturesAction());
        showFeaturesButton.setEnabled(false);
        
        cancelButton = new JButton(new CancelAction());
        
        // ESCAPE is bound the same way to the Cancel action, which is the only route to it since
        // its button is not shown.
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("ESCAPE"),
				"close"
		);
		this.getActionMap().put(
				"close",
				cancelButton.getAction()
		);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(showDetailButton);
        buttonPanel.add(plotButton);
        buttonPanel.add(showFeaturesButton);
        this.add(buttonPanel, BorderLayout.SOUTH);                  

        // set the listener on the objectList so that the buttons are enabled if an element is selected
        objectList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent aListSelectionEvent) {
                if (aListSelectionEvent.getValueIsAdjusting()) {
                    // ignore this event.. only act on the events once the adjusting is done
                    return;
                }
                try {
                    if (!objectList.isSelectionEmpty()) {
                        // selected...

                        final List<IUnique> selection = objectList.getSelectedValuesList();
                        // One selected object enables all three buttons; several enable Plot
                        // alone; an empty result disables all three.
                        if (selection != null && selection.size() != 0) {
                            if (selection.size() == 1) {
                                showDetailButton.setEnabled(true);
                                plotButton.setEnabled(true);
                                showFeaturesButton.setEnabled(true);
                            } else {
                                showDetailButton.setEnabled(false);
                                plotButton.setEnabled(true);
                                showFeaturesButton.setEnabled(false);
                            }
                        } else {
                            showDetailButton.setEnabled(false);
                            plotButton.setEnabled(false);
                            showFeaturesButton.setEnabled(false);
                        }
                    } else {
                        showDetailButton.setEnabled(false);
                        plotButton.setEnabled(false);
                        showFeaturesButton.setEnabled(false);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // the selection could not be read: log it and disable the buttons
                    LOG.error(e);
					showDetailButton.setEnabled(false);
					plotButton.setEnabled(false);
					showFeaturesButton.setEnabled(false);
                }
            }
        });

        // set the renderer..
        objectList.setCellRenderer(
        	new MyListCellRenderer());
    }


	private class PlotAction extends AbstractAction
	{
		private static final long serialVersionUID = 990126622975812884L;

		public PlotAction()
		{
			super("Plot");
		}

		public void actionPerformed(final ActionEvent aActionEvent)
		{
			// The selection is read inside the task, so it reflects the list when the task runs
			// rather than when the button was pressed.
			TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
				public void execute() {
					final List<IUnique> selection = objectList.getSelectedValuesList();
					if (selection != null) {
						final Object[] tmp = convertSelection(selection);
						final Object[][] aObjectArray = (Object[][])tmp[0];
						final Enum<?> [] aTypeArray = (Enum[])tmp[1];
						// One type uses the single-array overload, e.g. three points give types
						// [POINT] and objects [[p1,p2,p3]]; a point and a route give two entries
						// in each array, and an empty selection gives two empty arrays and takes
						// the multi-type call.
						if (aTypeArray.length == 1) {
							sessionManager.getPlotAction().plotObjects(aObjectArray[0], aTypeArray[0]);
						} else {
							sessionManager.getPlotAction().plotObjects(aObjectArray, aTypeArray);
						}
					} else if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
						LOG.debug("Nothing selected.");
					}
				}
				public String getDescription() {
					return "Plot object from find panel";
				}
			});
		}
		
        /**
         * Returns a two-slot array: slot 0 holds an Object[][] with one array of objects per type,
         * slot 1 the Enum[] of those types, matched by index.
         */
        private Object[] convertSelection(final List<IUnique> aSelection) {
            final Map<Enum<?>,List<IUnique>> table = new HashMap<Enum<?>,List<IUnique>>();
            
            // first fill the table
            fillTable(aSelection, table);
            
            final Object[][] aObjectArray = new Object[table.size()][];
            final Enum<?>[] aTypeArray = new Enum[table.size()];
            int index = 0;
            // Types come out in HashMap iteration order rather than selection order, while objects
            // inside each type keep their selection order.
            final Iterator<Enum<?>> keys = table.keySet().iterator();
            while (keys.hasNext()) {
                aTypeArray[index] = keys.next();
                aObjectArray[index] = table.get(aTypeArray[index]).toArray();
                index++;
            }
            
            final Object[] result = new Object[2];
            result[0] = aObjectArray;
            result[1] = aTypeArray;
            return result;
        }
        
        /**
         * Groups the selection by getSystemId().getObjectType(), creating a type's list the first
         * time that type is met.
         */
        private void fillTable(final List<IUnique>aSelection, final Map<Enum<?>,List<IUnique>> aTable) {
            Iterator<IUnique> selectionIterator = aSelection.iterator();
            while(selectionIterator.hasNext()) {
                final IUnique element = selectionIterator.next();
                final Enum<?> type = element.getSystemId().getObjectType();
                List<IUnique> arrayList = aTable.get(type);
                if (arrayList == null) {
                    arrayList = new ArrayList<IUnique>();
                    aTable.put(type, arrayList);
                }
                arrayList.add(element);
            }
        }
	}

	private class ShowDetailAction extends AbstractAction
	{
		private static final long serialVersionUID = 4010883515326979560L;

		public ShowDetailAction()
		{
			super("Details");
		}

		public void actionPerformed(final ActionEvent aActionEvent)
		{
			// The old cursor is restored in finally, so the wait cursor is cleared even when the
			// details action throws; the whole selection is passed as one array.
			final Cursor cursor = getCursor();
			try {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				sessionManager.getShowDetailAction().perform(objectList.getSelectedValuesList().toArray());
            } finally {
				setCursor(cursor);
            }
		}
	}
    
	private class ShowFeaturesAction extends AbstractAction
	{
		private static final long serialVersionUID = 6225654354723696827L;

		public ShowFeaturesAction()
		{
			super("Features");
		}

		public void actionPerformed(final ActionEvent aActionEvent)
		{
			// Same cursor handling as Details, passing the whole selection to the features action.
			final Cursor cursor = getCursor();
			try {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				sessionManager.getShowFeaturesAction().perform(objectList.getSelectedValuesList().toArray());
            } finally {
				setCursor(cursor);
            }
		}
	}

    /**
     * Draws each row as a two-column panel: on the left the business id with a hint in
     * parentheses, on the right the formatted object type, followed by " - " and the subtype when
     * the two texts differ ignoring case.
     */
    private class MyListCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = -3829777349012410897L;
		private JPanel panel;
        private DefaultListCellRenderer listCellRenderer = new DefaultListCellRenderer();
        private EnvObjectTypeFormat envObjectTypeFormat = new EnvObjectTypeFormat(0);
        public MyListCellRenderer() {}
        
        public Component getListCellRendererComponent(
            final JList list, 
            final Object aObject, 
            final int index, 
            final boolean isSelected, 
            final boolean cellHasFocus) {
            // The panel is built on the first call only; each delegate renderer returns itself, so
            // later calls just reset the text and colours of the same two children already in the
            // panel.
            if (panel == null) {
                panel = new JPanel();
                panel.setLayout(new GridLayout(1,2));
                
                // get the IIdentified to get business id
				String businessId = ((IIdentified)aObject).getBusinessId();
				StringBuffer bufferBid = new StringBuffer();
				bufferBid.append(businessId);

				Enum type = ((IUnique)aObject).getSystemId().getObjectType();
				// A point shows its old database point id in parentheses after the business id, so
				// business id X becomes "X (id)".
				if (type.equals(EnvObjectType.POINT)) {
				    bufferBid.append(" (");
				    bufferBid.append(((ISignificantPoint)aObject).getOldDBEPointId());
				    bufferBid.append(")");
				} else if (type.equals(EnvObjectType.ROUTE)) {
				    IRoute rte = ((IRoute)aObject);
				    bufferBid.append(" (");
				    // A STAR route shows the business id of its last point, any other route that
				    // of its first point, and a route without points shows "()".
				    if (rte.getPointCount() > 0 ) {
				        if (rte.getType()==RouteType.STAR) {
				            bufferBid.append(((IRoute)aObject).getIPoint(rte.getPointCount()-1).getBusinessId());
				        } else {
                            bufferBid.append(((IRoute)aObject).getIPoint(0).getBusinessId());				            
				        }
				    }
				    bufferBid.append(")");
				}
				StringBuffer typeBuffer = new StringBuffer();
				String stype = envObjectTypeFormat.format(type);
				String subType = (((ITyped)aObject).getType()).toString();
				typeBuffer.append(stype);
				// With formatted type "Route", subtype "ROUTE" adds nothing, while subtype "STAR"
				// gives "Route - STAR".
				if (!stype.equalsIgnoreCase(subType)) {
                    typeBuffer.append(" - ");
    				typeBuffer.append(subType);				    
				}
				// The first child is this renderer itself and the second the separate
				// DefaultListCellRenderer, filling the two cells of the 1x2 grid.
				panel.add(super.getListCellRendererComponent(list, bufferBid.toString(), index, isSelected, cellHasFocus));
				panel.add(listCellRenderer.getListCellRendererComponent(list, typeBuffer.toString(), index, isSelected, cellHasFocus));
            } else {
                
                // get the IIdentified to get business id
				String businessId = ((IIdentified)aObject).getBusinessId();
				StringBuffer typeBuffer = new StringBuffer();
				StringBuffer bufferBid = new StringBuffer();
				bufferBid.append(businessId);

				Enum type = ((IUnique)aObject).getSystemId().getObjectType();
				if (type.equals(EnvObjectType.POINT)) {
				    bufferBid.append(" (");
				    bufferBid.append(((ISignificantPoint)aObject).getOldDBEPointId());
				    bufferBid.append(")");
				} else if (type.equals(EnvObjectType.ROUTE)) {
				    IRoute rte = ((IRoute)aObject);
				    bufferBid.append(" (");
				    if (rte.getPointCount() > 0 ) {
				        if (rte.getType()==RouteType.STAR) {
				            bufferBid.append(((IRoute)aObject).getIPoint(rte.getPointCount()-1).getBusinessId());
				        } else {
                            bufferBid.append(((IRoute)aObject).getIPoint(0).getBusinessId());				            
				        }
				    }
				    bufferBid.append(")");
				}
				String stype = envObjectTypeFormat.format(type);
				String subType = (((ITyped)aObject).getType()).toString();
				typeBuffer.append(stype);
				if (!stype.equalsIgnoreCase(subType)) {
                    typeBuffer.append(" - ");
    				typeBuffer.append(subType);
				}
				// Return values are ignored because these are the same two components already
				// inside the panel.
				super.getListCellRendererComponent(list, bufferBid.toString(), index, isSelected, cellHasFocus);
				listCellRenderer.getListCellRendererComponent(list, typeBuffer.toString(), index, isSelected, cellHasFocus);
            }
			return panel;
        }
    }
    
    /**
	 * Clears the selection and selects the first element, or all elements when select all is set,
	 * as soon as the model changes.
     */
    private class MyListDataListener implements ListDataListener {
        
        public void contentsChanged(final ListDataEvent e) {
            updateSelection();
        }
        
        public void intervalAdded(final ListDataEvent e) {
            updateSelection();
        }
        
        public void intervalRemoved(final ListDataEvent e) {
            updateSelection();
        }
        
        /**
         * All three data events share this reset, so any add, removal or content change resets the
         * selection.
         */
        private void updateSelection() {
            // now, clear the selection and select the first element (or all elements) if any
			TTaskExecutor.getAWTTaskExecutor().executeTaskLater(new ITask() {
	            public void execute() throws InterruptedException {
	                // Marking the changes as adjusting makes the panel's selection listener skip
	                // the intermediate events and update the buttons once, when adjusting is
	                // turned off.
	                objectList.getSelectionModel().setValueIsAdjusting(true);
	                objectList.getSelectionModel().clearSelection();
	                if (objectList.getModel().getSize() > 0) {
	                    if(isSelectAll()) {
	                        // With select all and 5 rows, rows 0 to 4 are selected, otherwise only
	                        // row 0; an empty model stays unselected, which disables every button.
	                        objectList.setSelectionInterval(0, objectList.getModel().getSize()-1);
	                    }else {
	                        objectList.getSelectionModel().setSelectionInterval(0,0);
	                    }
	                }
	                objectList.getSelectionModel().setValueIsAdjusting(false);
	                objectList.ensureIndexIsVisible(0);
	            }
	        	
	        	public String getDescription() {
	        		return "Updating selection";
	        	}
            });
        }
    }
    
    private class CancelAction extends AbstractAction {
		private static final long serialVersionUID = -2471891650997239696L;
		public CancelAction() {
			super ("Cancel");
		}

		/**
		 * Forwards the event to every other ActionListener on the cancel button and skips itself,
		 * since building the button from this action registers the action as one of those
		 * listeners.
		 */
		public void actionPerformed(final ActionEvent actionEvent) {
			final EventListener[] listeners = cancelButton.getListeners(ActionListener.class);
			for (int i = 0; i < listeners.length; i++) {
				if( listeners[i] != this) {
					((ActionListener)(listeners[i])).actionPerformed(actionEvent);
				}
			}
		}
	}

}
