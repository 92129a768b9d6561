/*
 * Shows dossiers in a single-selection table with a name column and a description column, and
 * offers Refresh, New, Clean, Copy, Rename, Delete, Show Detail and Plot actions on it. Each
 * action wraps the business service found under its key in the services resource. Most perform
 * methods first post a START status through statusChanged, then run the blocking service call on a
 * new thread through TTaskExecutor, and several then call the refresh action to reload the list. A
 * popup filter enables the row actions only while a row is selected, and enables plotting only
 * while the map dossier service exists and is available. A search field jumps to the first row
 * whose name starts with the typed text, and toggling the All Dossier box reruns the refresh with
 * the box's state.
 */
package selveria.cfmu.map.view.dossier;

import com.luciad.gui.TLcdGUIIcon;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.FrameAdapter;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.frame.controller.BusinessAction;
import selveria.cfmu.frame.controller.BusinessActionException;
import selveria.cfmu.frame.controller.IServicesResource;
import selveria.cfmu.frame.model.ADataIndexedModel;
import selveria.cfmu.frame.model.IDataModel;
import selveria.cfmu.frame.model.ModelDataEvent;
import selveria.cfmu.frame.view.ABasicTableUI;
import selveria.cfmu.frame.view.ABusinessActionWrapper;
import selveria.cfmu.frame.view.CHMIWorkspaceComponentFactory;
import selveria.cfmu.frame.view.IActionHolder;
import selveria.cfmu.frame.view.IResourceManager;
import selveria.cfmu.frame.view.ITableModelFactory;
import selveria.cfmu.frame.view.PopupCapable;
import selveria.cfmu.frame.view.PopupSupport;
import selveria.cfmu.frame.view.ViewControllerSupport;
import selveria.cfmu.map.controller.action.DossierExplorerController;
import selveria.cfmu.map.model.dossier.DefaultMapDossier;
import selveria.cfmu.map.model.dossier.DossierInfo;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.model.dossier.MapDossierFactory;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.MessageUtil;
import selveria.cfmu.map.util.task.ASwingWorkerTask;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.swingsupport.table.GeneralTableModel;
import selveria.cfmu.swingsupport.table.IGeneralTableModel;
import selveria.cfmu.swingsupport.table.SortableTableModel;
import selveria.cfmu.util.IFilter;
import selveria.cfmu.util.StatusEvent;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

/**
 * the Dossier Explorer dialog.
 * @view component 1..*
 */

public class DossierExplorer extends ABasicTableUI 
  implements ITableModelFactory, IStatusListener, ItemListener {
  
  private static final long serialVersionUID = 2644434998357435173L;

  /**
   * Column headers in model order: index 0 is the dossier name and index 1 its description,
   * matching the switch in RowModel.getValueAt; every table model built by createTableModel shares
   * this one array.
   */
  private static String[] columnNames = 
	{ "Name",
    "Description" };
  
  private static Logger log = 
	Logger.getLogger(DossierExplorer.class);
  
  /**
   * Handed to every MapDossierView opened here and used by the plot action; when it is null the
   * popup filter keeps Plot disabled.
   */
  private MapDossierService mapDossierService;
  
  /**
   * Builds the default dossier for New and the copy for Copy, and supplies the properties that
   * each MapDossierView is created with.
   */
  private MapDossierFactory mapDossierFactory;

  private GetMapDossierAction getMapDossierAction;

  private RefreshAction refreshAction;

  private PlotAction plotAction;

  private NewDossierAction newDossierAction;

  private CopyDossierAction copyDossierAction;
  
  private RenameDossierAction renameDossierAction;  
  
  private DeleteDossierAction deleteDossierAction;
  
  private CleanDossierAction cleanDossierAction;
  
  /**
   * Created in initUI; its checked state is read by the refresh task and sent as the only argument
   * of the refresh service.
   */
  private JCheckBox all;
  
  /**
	 * ctor where the servicesResource is the business controller
	 * and the dataModel is the UI model.
	 */
      
  public DossierExplorer(
    IDataModel aDataModel,
    IServicesResource aServicesResource,
    MapDossierService aMapDossierService,
    MapDossierFactory aMapDossierFactory) {
    // The resource manager passed up is an empty placeholder with no members.
    super(
      aDataModel,
      new DummyResourceManagerImpl(),
      aServicesResource);
    // These fields are assigned only after the superclass constructor returns, so anything that
    // constructor runs sees them as null.
    this.mapDossierService=aMapDossierService;
    this.mapDossierFactory=aMapDossierFactory;
    
		((SortableTableModel)this.getTableModel()).setSortingOrder(0, 1);
  
  }

  /**
   * Always allows closing; dispose holds nothing to release.
   */
  public boolean canDispose() {
  	
  	// for the moment always accept the dispose
  	
  	return true;

  }

  public void dispose() {
  	// no-op
  }

  /**
   * Adds a north panel with the search label, the search field and the All Dossier box to the
   * superclass layout; single selection matters because every row action reads just the one row
   * that getSelectedDossierInfo returns.
   */
  protected void initUI() {
    super.initUI();
    
    getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Add Narrow Search Panel
    JPanel narrowSearchPanel= new JPanel();
    
    narrowSearchPanel.setLayout(new BorderLayout());
    
    narrowSearchPanel.add(new JLabel("Narrow Search ID: "), BorderLayout.WEST);
    
    StdTextField narrowSearchField = new StdTextField(Integer.MAX_VALUE, 2);
    narrowSearchField.addKeyListener(new NarrowSearchListener());
   
    narrowSearchPanel.add(narrowSearchField, BorderLayout.CENTER);  
    
    all = new JCheckBox("All Dossier", false);
    // The explorer itself listens, so each toggle of the box reaches itemStateChanged and reloads
    // the list.
    all.addItemListener(this); 
    narrowSearchPanel.add(all,BorderLayout.EAST);
    add(narrowSearchPanel, BorderLayout.NORTH);
  }  

  /**
   * After the superclass applies the change, the first row is selected so the row actions have a
   * target at once; an empty table gets no selection, and the popup filter then keeps those
   * actions disabled.
   */
  public void modelDataChange(ModelDataEvent evt) {
    super.modelDataChange(evt);
    if (getTable().getRowCount() > 0) {
      getTable().changeSelection(0, 0, false, false);
    }
  }
  
	public String getDisplayName() {
		
		return "Dossier Explorer";
  
	}

  /**
   * Builds each action around the business service found under its key and registers it with a
   * ViewControllerSupport whose PopupFilter decides enablement. Show Detail, Copy, Rename and Plot
   * all use the getDossierAction service, which loads a full dossier from an id; they differ only
   * in what they do with the result.
   */
  protected ViewControllerSupport initViewControllerSupport(
    IServicesResource aServicesResource) {
    
    ViewControllerSupport manager =
      new ViewControllerSupport(getComponent(), new PopupFilter());

		// create the actions with the associated
    // business services
    getMapDossierAction = 
      new GetMapDossierAction(
        "Show Detail",
        aServicesResource.getService(
          "DossierExplorerController.getDossierAction"));

    newDossierAction = 
      new NewDossierAction(
        "New",
        aServicesResource.getService(
          "DossierExplorerController.addDossierAction"));

		copyDossierAction = 
      new CopyDossierAction(
        "Copy",
        aServicesResource.getService(
          "DossierExplorerController.getDossierAction"));
    
    renameDossierAction= 
    	new RenameDossierAction(
    			"Rename",
    			aServicesResource.getService(
    					"DossierExplorerController.getDossierAction"));    
    
    deleteDossierAction = 
    	new DeleteDossierAction(
				"Delete",
				aServicesResource.getService(
					"DossierExplorerController.deleteDossierAction"));
    
    cleanDossierAction = 
      new CleanDossierAction(
        "Clean",
        aServicesResource.getService(
          "DossierExplorerController.cleanDossierAction"));
 
    refreshAction = 
      new RefreshAction(
        "Refresh",
        aServicesResource.getService(
          "DossierExplorerController.getAvailableDossierAction"));

    plotAction = 
      new PlotAction(
        "Plot to Map",
        aServicesResource.getService(
          "DossierExplorerController.getDossierAction"));

      manager.registerAction(refreshAction);

      manager.registerAction(newDossierAction);
      
      manager.registerAction(cleanDossierAction);
      
      manager.registerAction(copyDossierAction);
      
      manager.registerAction(renameDossierAction);

      manager.registerAction(deleteDossierAction);

      manager.registerAction(getMapDossierAction);

      manager.registerAction(plotAction);

    return manager;

  }

  protected PopupSupport initPopupSupport(
    PopupCapable aPopupEnabledView,
    IActionHolder aActionHolder) {
  	
    PopupSupport popupSupport =
      new PopupSupport(aPopupEnabledView.getComponent(), aActionHolder);
        
    return popupSupport;
  
  }

  /**
   * The filter is reapplied just before the menu is built, so enablement matches the selection and
   * the service availability at the moment the popup opens.
   */
  public boolean contributeToPopupMenu(JPopupMenu aPopup) {
    getViewControllerSupport().applyFilterOnActions();
    return super.contributeToPopupMenu(aPopup);
  }
  
  // START carries a progress message, END ends a task, ERROR marks an error
  public void statusChanged(Object aSource,int aType, String aMessage, double aProgress) {
    // The START bit is tested first, so a progress message is shown even when the ERROR bit is
    // also set; no dialog appears for it.
    if((aType & StatusEvent.START) != 0) {
      toMessage(aMessage);
    } else if((aType & StatusEvent.END) != 0) {
      if((aType & StatusEvent.ERROR) == 0) {
        // END with the ERROR bit set leaves the status line untouched, so an error text posted
        // earlier stays visible.
        toMessage("Ready");
      }
    } else {
      // Any other type is a final result: ERROR clear means success, ERROR set shows a modal error
      // dialog and also leaves the message in the status line. For example ERROR gives the
      // dialog, while START and END never do.
      if((aType & StatusEvent.ERROR) == 0) {
        toMessage("Ready" );
      } else {
        MessageUtil.showMessageTask(this, aMessage, "", "Dossier Explorer", JOptionPane.ERROR_MESSAGE);
        toMessage(aMessage);
      }
    }
  }
  
  /**
   * Messages sent here are only logged at info level and never displayed.
   */
  public void showMessage(short aType,String aMessage) {
    log.info("Cannot show message ["+aMessage+"] of type ["+aType+"]");
  }
  
  /**
   * Only the All Dossier box is handled; an item event fires on both checking and unchecking, so
   * every toggle triggers a refresh.
   */
  public void itemStateChanged(ItemEvent e) {
    Object source = e.getItemSelectable();
   
   if (source == all) {
     this.refreshAction.perform();
   } 
  }
    
  /**
   * Method from the ITableModelFactory interface
   */

  public javax.swing.table.TableModel createTableModel(
    IDataModel aDataModel) {

    // An indexed model's array becomes the rows, one DossierInfo per row as RowModel expects; any
    // other model type or a null array gives an empty table with the same two columns.
    if(aDataModel instanceof ADataIndexedModel) {
      Object[] data = ((ADataIndexedModel)aDataModel).getData();
      if(data != null) {
        return
          new GeneralTableModel(
            data,
            getColumnNames(),
            new RowModel());
      }
    }

    return
      new GeneralTableModel(
          0,
          getColumnNames(),
          new RowModel());

  }
             
  private static String[] getColumnNames() {

  	return columnNames; 
  	
  }
  
  /**
   * Return the selected DossierInfo within the table model
   * or null if none can be found.
   */

  private DossierInfo getSelectedDossierInfo() {

    DossierInfo selection = null;

    int selectedRow = getTable().getSelectedRow();
    // A row index of -1 (no selection) or one past the current row count yields null, so callers
    // need only a null check.
    if((selectedRow >= 0) && (selectedRow < getTable().getRowCount())) {
    	selection =
        (DossierInfo)((IGeneralTableModel)
        			  getTableModel()).get(selectedRow);
    }

    return selection;

  }

  /**
   * Selection of row started with an inputed String.
   * holding on the first digits. This is a very
   * simple implementation. 
   */

  private void selectRow(String aSearchValue) {
  	
  	// Scans rows in display order and selects the first one whose column 0 text starts with the
  	// search value, then stops. The match is case-sensitive: "AB" selects "ABC1" but not "abc1".
  	// An empty value matches the first row, and when nothing matches the selection is left as it
  	// was.
  	JTable table = getTable();
  	
    for (int i=0; i<table.getRowCount(); i++) {
      String value = (String)table.getValueAt(i, 0);
      if (value.startsWith(aSearchValue)) {
        table.changeSelection(i, 0, false, false);
        return;
      }
    }
  }
  
  private class NarrowSearchListener extends KeyAdapter {
  	
    /**
     * keyTyped is delivered before the field inserts the character, so the text read here is the
     * previous content and the new character is appended by hand in upper case. For example, with
     * "ab" in the field and 'c' typed, the search is for "abC". Characters that are neither
     * letters nor digits, such as backspace, are not appended, so the search uses the trimmed text
     * as it stood before that key.
     */
    public void keyTyped(KeyEvent aKeyEvent) {

      String temp = ((StdTextField)aKeyEvent.getSource()).getText();
      temp = temp.trim();
      String searchValue = (temp == null) ? "" : temp; 
        char lastchar = aKeyEvent.getKeyChar();
        if (Character.isLetterOrDigit(aKeyEvent.getKeyChar())) {
          lastchar = Character.toUpperCase(aKeyEvent.getKeyChar());
          searchValue = searchValue+lastchar;
        }
        selectRow(searchValue);
    }
  
  }
  
  private class PopupFilter implements IFilter {

    /**
     * Show Detail, Copy, Rename and Delete need a selected row in a non-empty table. Plot needs
     * that and also a present, available map dossier service. Refresh, Clean and New are always
     * enabled, and any other object is rejected.
     */
    public boolean accept(Object object) {
    
      if (object == getMapDossierAction ||
          object == copyDossierAction ||
          object == renameDossierAction ||
          object == deleteDossierAction) {
        return (fTable.getSelectedRowCount() > 0) && (fTable.getRowCount() > 0);
      }
      if (object == plotAction) {
        return
          (fTable.getSelectedRowCount() > 0) &&
          (fTable.getRowCount() > 0) &&
          ( mapDossierService != null && mapDossierService.isAvailable());
      }
      if (object == refreshAction ||
          object == cleanDossierAction ||
          object == newDossierAction) {
        return true;
      }
      return false;

    }

  }

  // the fake resource manager

  private static class DummyResourceManagerImpl implements IResourceManager {

    public DummyResourceManagerImpl() {
    }

  }

  private class RowModel
    implements GeneralTableModel.TableModelToRowObjectAdapter {

    // note that as soon as the getters are non-primitive
		// getters should implement the IComparable interface

    public Object getValueAt(Object aRowObject, int aColumnIndex) {
    
    	// Each row object is a DossierInfo; column 0 gives its name, column 1 its description, and
    	// any other index gives "?".
    	DossierInfo mapDossierInfo = ((DossierInfo)aRowObject);
			switch(aColumnIndex) {
        case 0 : return mapDossierInfo.getName();
        case 1 : return mapDossierInfo.getDescription();
      }

      return "?";

    }
  
    /**
     * No column is tied to a property name.
     */
    public String retrievePropertyName(int aColumnIndex) {
  	  return "?";
  	}
  	
  	/**
  	 * Edits through the table are ignored, so the cells stay read-only.
  	 */
  	public void setValueAt(Object aValue, Object aRowObject, int aColumnIndex) {
  	  // N/A
  	}

  }

  /**
   * The business action which opens a MapDossierView
   * with the user selected dossier
   */

  private class GetMapDossierAction extends ABusinessActionWrapper {

	  private static final long serialVersionUID = -6409616574529473850L;

		/**
		 * Reused argument array for the service; slot 0 is set to the selected dossier id before
		 * the task starts.
		 */
		private Object[] objects = new Object[1];

    public GetMapDossierAction(
      String aLabel,
      BusinessAction aBusinessAction) {

      super(aLabel, aBusinessAction, DossierExplorer.this);

      putValue(Action.SMALL_ICON,ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_show_detail_16.gif"));
      putValue(Action.SHORT_DESCRIPTION, "Show Detail (Ctrl+Alt+ Q)");
      putValue(Action.ACCELERATOR_KEY,
        KeyStroke.getKeyStroke('Q', InputEvent.CTRL_MASK | InputEvent.ALT_MASK, false));
      putValue(Action.MNEMONIC_KEY, new Integer('S'));
      putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);

    }
    
    /**
     * Loads the full dossier off the AWT thread, then opens it in a new MapDossierView added to
     * the workspace. A business failure is only logged and leaves the dossier null, in which case
     * no view is opened.
     */
    protected void perform() {

      // START only updates the status line while the dossier is fetched.
      statusChanged(this, StatusEvent.START, "Getting Map Dossier...",0);
      
	  	DossierInfo dossierInfo = getSelectedDossierInfo();
	  	if (dossierInfo!=null) {
	  		objects[0] = dossierInfo.getId();
	  		
    		// The blocking service call goes in executeInThread and the Swing work in
    		// executeAfterInAWTThread; the dossier field carries the result from the first to the
    		// second.
    		ASwingWorkerTask getMapDossier = new ASwingWorkerTask() {

    			MapDossier dossier; 
    			
			    public void executeInThread() throws InterruptedException {
            try {
              dossier = (MapDossier)getBusinessAction().perform(objects);
            } catch (BusinessActionException ex) {
              log.error(ex);
            }
			    }
			    
			    public void executeAfterInAWTThread() {
            if(dossier != null) {
              MapDossierView dossierView = new MapDossierView(mapDossierService,mapDossierFactory.getProperties());
            	dossierView.setMapDossier(dossier);

              FrameAdapter frame =
                CHMIWorkspaceComponentFactory.addToWorkspace(dossierView);
              
              frame.setIcon(new ImageIcon(TLcdGUIIcon.getImage((short) 69)));
              frame.setVisible( true );
            }
			    }
			    
		      public String getDescription() {
		        return "get_map_dossier";
		      }

				};
			    
			    	TTaskExecutor.executeTaskInNewThread(getMapDossier);

	  	}	

    }

  }
  
  /**
   * The business action which create a New Map Dossier Info 
   */
  
  private class NewDossierAction extends ABusinessActionWrapper {
		
	  private static final long serialVersionUID = -8491456806009355659L;
	  
	  /**
	   * Slot 0 holds the newly created dossier object itself rather than an id, and that dossier
	   * is what the add service receives.
	   */
	  private Object[] objects = new Object[1];    
	  
    public NewDossierAction(
      String aLabel,
      BusinessAction aBusinessAction) {
      
      super(aLabel, aBusinessAction, DossierExplorer.this);

      putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_new_16.gif"));
      putValue(Action.SHORT_DESCRIPTION, "New (Ctrl+N)");
      putValue(Action.ACCELERATOR_KEY,
        KeyStroke.getKeyStroke('N', InputEvent.CTRL_MASK, false));
      putValue(Action.MNEMONIC_KEY, new Integer('N'));
      putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);       

    }

    protected void actionCompleted(boolean success, Object diagnostic) {
    }
    
    /**
     * Creates a default dossier locally and lets the user edit it in a modal dialog on the calling
     * thread. On OK, the add service and then a refresh run on a worker thread. On any other
     * answer, the service is called with null instead of the argument array.
     */
    protected void perform() {

    	statusChanged(this, StatusEvent.START, "Creating New Dossier...",0);
    	
    	MapDossier dossier = mapDossierFactory.createDefaultMapDossier();
    	objects[0]=dossier;
        
    	MapDossierView dossierView = new MapDossierView(mapDossierService,mapDossierFactory.getProperties());

    	dossierView.setMapDossier(dossier);
    	dossierView.setEditable( true );

      int option = CHMIOptionPane.showOptionDialog(DossierExplorer.this,dossierView,
    	    					  "New Dossier",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE,
    	    					  null,null,null);
        
    	// Index 0 is the OK button of the OK/Cancel dialog; Cancel or closing the dialog gives
    	// another value.
    	if( option == 0) {
    		// Called before the task is built, so the view's edits are applied before the dossier
    		// in slot 0 is sent.
    		dossierView.updateModel();
            
    		statusChanged(this, StatusEvent.START, "Saving new Dossier...",0);
           	      
    		ITask newDossier = new ITask() {

          public void execute() {

            try {

              // The save and the refresh that follows run on a worker thread; a failure is
              // reported with type ERROR, which raises the error dialog.
              getBusinessAction().perform(objects);
              // The refresh starts its own reload task, so the list is reloaded only after the
              // save call has returned without error.
              refreshAction.perform();

            } catch(BusinessActionException e) {
              statusChanged(this, StatusEvent.ERROR, e.getMessage(), 0);
            }

          }

          public String getDescription() {
            return "new_dossier";
          }

        };

      	TTaskExecutor.executeTaskInNewThread(newDossier);

    	} else {
          
    		try {

          // A failure of this call is posted as ERROR, which brings up the error dialog.
          getBusinessAction().perform(null);

        } catch (BusinessActionException e1) {

          statusChanged(this, StatusEvent.ERROR, e1.getMessage(), 0);
          
        }
        
    		statusChanged(this, StatusEvent.END, "", 0);
         
    	}
      
    	statusChanged(this, StatusEvent.END, "", 0);
      
    }

  }

  /**
   * The business action which is similar
   * to the GetDossierAction but creates
   * and shows a new MapDossierView with the copied dossier
   */

  private class CopyDossierAction extends ABusinessActionWrapper {

	  private static final long serialVersionUID = -770571154306879958L;
	  private Object[] objects = new Object[1];

    public CopyDossierAction(
      String aLabel, BusinessAction aBusinessAction) {

      super(aLabel, aBusinessAction, DossierExplorer.this);

      putValue(Action.NAME, "Copy");
      putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_copy_16.gif"));
      putValue(Action.SHORT_DESCRIPTION, "Copy (Ctrl+E)");
      putValue(Action.ACCELERATOR_KEY,
        KeyStroke.getKeyStroke('C', InputEvent.CTRL_MASK, false));
      putValue(Action.MNEMONIC_KEY, new Integer('E'));
      putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);

    }

    protected void actionCompleted(boolean success, Object diagnostic) {
    }

    /**
     * Loads the selected dossier, copies it with the factory, and shows the copy in an editable
     * dialog. On OK, it saves through the services resource cast to DossierExplorerController
     * instead of through the wrapped business action, then refreshes. The whole sequence, dialog
     * included, runs inside the task on the new thread.
     */
    protected void perform() {
    	
      statusChanged(this, StatusEvent.START, "Copying Dossier...",0);
      
	  	DossierInfo dossierInfo = getSelectedDossierInfo();
	  	if (dossierInfo!=null) {
	  		objects[0] = dossierInfo.getId();

    			ITask copyDossier = new ITask() {
		    			
            public void execute() {
    				
    				MapDossier dossierToCopy = null;
    				
    				try {
    				  
				    	dossierToCopy = (MapDossier)getBusinessAction().perform(objects);

		          } catch (BusinessActionException ex) {
		            statusChanged(this, StatusEvent.ERROR, ex.getMessage(), 0);
		          }
		          
		          // The cast requires the service to return a DefaultMapDossier.
		          MapDossier newDossier = mapDossierFactory.copyMapDossier((DefaultMapDossier)dossierToCopy);
		          // Slot 0 now holds the new dossier instead of the source id, and saveDossier
		          // receives that dossier.
		          objects[0]=newDossier;
		          
		        	MapDossierView dossierView = new MapDossierView(mapDossierService,mapDossierFactory.getProperties());

		        	dossierView.setMapDossier(newDossier);
		        	dossierView.setEditable( true );
		
		          int option = CHMIOptionPane.showOptionDialog(DossierExplorer.this,dossierView,
		        	  "Copy Dossier",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE,
		    	      null,null,null);
		        
		        	if( option == 0) {
		        		dossierView.updateModel();
		            
		        		statusChanged(this, StatusEvent.START, "Saving Dossier...",0);
		           	      
		        		((DossierExplorerController)getServicesResource()).saveDossier(objects);
		        		
                refreshAction.perform();
                
		        	} else {
		            
		        		statusChanged(this, StatusEvent.END, "", 0);
		          	
		        	}
		          
		        	statusChanged(this, StatusEvent.END, "", 0);
			      
			    }

          public String getDescription() {
            return "copy_dossier";
          }

  		};

      	TTaskExecutor.executeTaskInNewThread(copyDossier);
      	
	  	}	
    }

  }

  /**
   * The business action which is similar
   * to the GetDossierAction but creates
   * and shows a new MapDossierView with the dossier to rename
   */

  private class RenameDossierAction extends ABusinessActionWrapper {

	  private static final long serialVersionUID = -4794169556406521866L;
		/**
		 * Slot 0 holds the selected id until the fetch returns, and is then replaced by the
		 * fetched dossier for saving.
		 */
		private Object[] fObjects = new Object[1];

    public RenameDossierAction(
      String aLabel, BusinessAction aBusinessAction) {

      super(aLabel, aBusinessAction, DossierExplorer.this);

      putValue(Action.NAME, "Rename");
      putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_edit_16.gif"));
      putValue(Action.SHORT_DESCRIPTION, "Rename (Ctrl+E)");
      putValue(Action.ACCELERATOR_KEY,
        KeyStroke.getKeyStroke('E', InputEvent.CTRL_MASK, false));
      putValue(Action.MNEMONIC_KEY, new Integer('E'));
      putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);

    }

    protected void actionCompleted(boolean success, Object diagnostic) {
    }

    /**
     * Follows the same flow as Copy but edits the fetched dossier itself rather than a copy.
     * Because the dialog and the save sit inside the try, a failed fetch skips both and is only
     * logged.
     */
    protected void perform() {
    	
      statusChanged(this, StatusEvent.START, "Opening Dossier for renaming...",0);

	  	DossierInfo dossierInfo = getSelectedDossierInfo();
	  	if (dossierInfo!=null) {
	  		fObjects[0] = dossierInfo.getId();
	  		
    			ITask renameDossier = new ITask() {
		    			
            public void execute() {
    				
    				MapDossier dossier = null;
    				
			    	try {
              dossier = (MapDossier) getBusinessAction().perform(fObjects);

              fObjects[0]=dossier;
		        	MapDossierView dossierView = new MapDossierView(mapDossierService,mapDossierFactory.getProperties());

		        	dossierView.setMapDossier(dossier);
		        	dossierView.setEditable( true );
		
		          int option = CHMIOptionPane.showOptionDialog(DossierExplorer.this,dossierView,
		        	  "Rename Dossier",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE,
				    					  null,null,null);
		        
		        	if( option == 0) {
		        		dossierView.updateModel();
		            
		        		statusChanged(this, StatusEvent.START, "Saving Dossier...",0);

		        		((DossierExplorerController)getServicesResource()).saveDossier(fObjects);

	                	refreshAction.perform();

	                	
		        	} else {
		            
		        		statusChanged(this, StatusEvent.END, "", 0);
		          	
		        	}
		          
		        	statusChanged(this, StatusEvent.END, "", 0);
				    					  
			    	} catch (BusinessActionException ex) {
			      	log.error(ex);
    			}
    			}

                public String getDescription() {
                    return "rename_dossier";
                }

  		};

    			TTaskExecutor.executeTaskInNewThread(renameDossier);	
    			
	  	}	
    }

  }
  
  /**
   * The business action which cleans all non-permanent dossiers
   */

  private class CleanDossierAction extends ABusinessActionWrapper {

	  /**
	   * Never filled in this class, so the clean service always receives a one-element array
	   * holding null.
	   */
	  private static final long serialVersionUID = -8301425481205241785L;
		private Object[] objects = new Object[1];

    public CleanDossierAction(
      String aLabel, BusinessAction aBusinessAction) {

      super(aLabel, aBusinessAction, DossierExplorer.this);

      putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/clean16.gif"));
      putValue(Action.SHORT_DESCRIPTION, "Clean Dossier (Ctrl+R)");
      putValue(Action.ACCELERATOR_KEY,
        KeyStroke.getKeyStroke('R', InputEvent.CTRL_MASK, false));
      putValue(Action.MNEMONIC_KEY, new Integer('R'));
      putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);

    }

    protected void actionCompleted(boolean success, Object diagnostic) {
    }

    /**
     * Asks for confirmation on the calling thread before anything else. Any answer other than Yes
     * (index 0), including closing the dialog, returns before a status is posted. A Yes runs the
     * clean service and then a refresh on a worker thread, and failures are only logged.
     */
    protected void perform() {

      int result = CHMIOptionPane.showConfirmDialog( DossierExplorer.this,
																						 "Are you sure you want to Clean all not permanent dossier?",
																						 "",
																						 "Confirm Dossier Cleaning",
																						 JOptionPane.YES_NO_OPTION,
																						 JOptionPane.QUESTION_MESSAGE);

      if (result!=0)
        return;
      
      statusChanged(this, StatusEvent.START, "Cleaning...",0);
      
      ITask cleanDossier = new ITask() {
        
          public void execute() {
            try {
                
              getBusinessAction().perform(objects);
              refreshAction.perform();
      
            } catch (BusinessActionException e) {

              log.error(e);

            }
          }

          public String getDescription() {
              return "clean_dossier";
          }

      };

      TTaskExecutor.executeTaskInNewThread(cleanDossier);

      
    }    
  }
  
  /**
   * The business action which deletes the selected
   * Dossier
   */
  
  private class DeleteDossierAction extends ABusinessActionWrapper {

	  private static final long serialVersionUID = 3816359265089883659L;
		private Object[] objects = new Object[1];

    public DeleteDossierAction(
      String aLabel,
      BusinessAction aBusinessAction) {

      super(aLabel, aBusinessAction, DossierExplorer.this);

      putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_delete_trans_16.gif"));
      putValue(Action.SHORT_DESCRIPTION, "Delete (Ctrl+D)");
      putValue(Action.ACCELERATOR_KEY,
        KeyStroke.getKeyStroke('D', InputEvent.CTRL_MASK, false));
      putValue(Action.MNEMONIC_KEY, new Integer('D'));
      putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);

    }

    protected void actionCompleted(boolean success, Object diagnostic) {
    }

    /**
     * START is posted before the selection is checked, and with no selection the method returns at
     * once. Otherwise the id is stored and the user confirms: No or closing the dialog posts END
     * and stops, while Yes deletes and then refreshes on a worker thread.
     */
    protected void perform() {

      statusChanged(this, StatusEvent.START, "Deleting Dossier...",0);

      final DossierInfo dossierInfo = getSelectedDossierInfo();
      if (dossierInfo==null)
        return;

      objects[0]=dossierInfo.getId();

      int result =
          CHMIOptionPane.showConfirmDialog(
      	        DossierExplorer.this,
      				"Are you sure you want to delete dossier "+dossierInfo.getName()+"?",
				        "",
				        "Confirm Dossier Delete",
				        JOptionPane.YES_NO_OPTION,
				        JOptionPane.QUESTION_MESSAGE);
				        
      if (result!=0) {
        statusChanged(this, StatusEvent.END, "", 0);
        return;
      }
      
      ITask deleteDossier = new ITask() {

          public void execute() {

            try {

              getBusinessAction().perform(objects);
              refreshAction.perform();

            } catch (BusinessActionException e) {

              // A failed delete is only logged, and the refresh after it is skipped.
              log.error(e);
              
            }

          }

          public String getDescription() {
              return "delete_dossier";
          }

      };

      TTaskExecutor.executeTaskInNewThread(deleteDossier);
      
    }

  }

  /**
   * Reloads the dossier list. It is invoked by its own menu entry, by the All Dossier box and by
   * the tasks of New, Copy, Rename, Clean and Delete after they succeed.
   */
  private class RefreshAction extends ABusinessActionWrapper {

  private static final long serialVersionUID = 7549141024676047147L;

    private Object[] objects = new Object[1];
    
    public RefreshAction(
      String aLabel,
      BusinessAction aBusinessAction) {

        super(aLabel, aBusinessAction, DossierExplorer.this);

        putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_refresh_16.gif"));
        putValue(Action.SHORT_DESCRIPTION, "Refresh (F5)");
        putValue(Action.ACCELERATOR_KEY,
          KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
        putValue(Action.MNEMONIC_KEY, new Integer('R'));
        putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);

    }

    
    protected void actionCompleted(boolean success, Object diagnostic) {
    }

    /**
     * Each call starts a separate task, so refreshes from different actions can run at the same
     * time.
     */
    protected void perform() {

        statusChanged(this, StatusEvent.START, "Refreshing...",0);

        ITask refreshDossier = new ITask() {

            public void execute() {
              try {
                // The box is read inside the task, on the worker thread, and its boolean is boxed
                // into slot 0 as the only argument; the service's return value is not used here.
                objects[0] = all.isSelected();
                getBusinessAction().perform(objects);
                
              } catch (BusinessActionException ex) {

                  log.error(ex);

              }
            }

            public String getDescription() {
                return "refresh_dossier";
            }

        };
        
        TTaskExecutor.executeTaskInNewThread(refreshDossier);
    }
  }

  /**
   * The business action which sends the selected dossier
   * to the map view
   */

  private class PlotAction extends ABusinessActionWrapper {

	  private static final long serialVersionUID = 6120626065710127338L;

		private Object[] objects = new Object[1];

    public PlotAction(
      String aLabel,
      BusinessAction businessAction) {

      super(aLabel, businessAction, DossierExplorer.this);

      putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_env_plot_16.gif"));
      putValue(Action.SHORT_DESCRIPTION, "Plot (Ctrl+L)");
      putValue(Action.ACCELERATOR_KEY,
        KeyStroke.getKeyStroke('L', InputEvent.CTRL_MASK, false));
      putValue(Action.MNEMONIC_KEY, new Integer('l'));
      putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);

    }

    protected void actionCompleted(boolean success, Object diagnostic) {
    }

    /**
     * Unlike the other row actions, this one loads the dossier and sends it on the calling thread,
     * between START and END. END is posted even when no row is selected or the load fails; a
     * failure is only logged and nothing is sent.
     */
    protected void perform() {

      statusChanged(this, StatusEvent.START, "Sending Dossier to map...",0);
      
      DossierInfo dossierInfo = getSelectedDossierInfo();
      
      if (dossierInfo!=null) {
        objects[0]=dossierInfo.getId();

        try {

          MapDossier dossier = (MapDossier)getBusinessAction().perform(objects);

          // send the description and its content to the map view...

          mapDossierService.sendToMapView(dossier);

        } catch (BusinessActionException ex) {

          log.error(ex);

        }

      }

      statusChanged(this, StatusEvent.END, "", 0);

    }

  }
  
}
