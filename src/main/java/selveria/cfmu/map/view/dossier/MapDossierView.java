/*
 * Builds the dossier inspection panel. A name/description/permanent header sits above six tabs for
 * basic features, zoom-visible types, scale intervals, displayed coordinates, dossier elements and
 * vertical views, and a "Plot to Map" action is registered. setMapDossier moves the property
 * listener from the old dossier to the new one, then pushes the dossier into the header, feature
 * adapter, type chooser, vertical view table and elements panel. The header and several table
 * models read the dossier back through getMapDossier. Name changes on the dossier are re-published
 * as a "displayName" delegate event, and the plot action hands the dossier to the
 * MapDossierService when one is present.
 */
package selveria.cfmu.map.view.dossier;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.frame.controller.IServicesResource;
import selveria.cfmu.frame.view.ABasicPanelUI;
import selveria.cfmu.frame.view.ACfmuAction;
import selveria.cfmu.frame.view.IActionHolder;
import selveria.cfmu.frame.view.IDynamicDelegate;
import selveria.cfmu.frame.view.PopupCapable;
import selveria.cfmu.frame.view.PopupSupport;
import selveria.cfmu.frame.view.ViewControllerSupport;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.model.dossier.MapDossierFeatured;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.view.configuration.TypeChooser;
import selveria.cfmu.map.view.configuration.TypePropertyUpdater;
import selveria.cfmu.util.IFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * This classes represents the right ui to display a MapDossier object.
 */

public class MapDossierView extends ABasicPanelUI implements IDynamicDelegate {
	
	private static final long serialVersionUID = -8250574005797105172L;
	
	private DossierPanel dossierView;
	private MapDossier mapDossier;
	
	private JPanel mainPanel;
	private JTabbedPane tabbedPane;
	
	private DossierMainInfoPanel infoPanel;

    private FeaturedTableModel featuredTableModel;
    
    /**
     * Feature adapter behind the Basic Info table; it is created once and repointed at each new
     * dossier by revalidateLayout.
     */
    private MapDossierFeatured basicFeatured;
    
    protected JTable basicTable;
	protected JTable intervalTable;
	protected JTable displayedCoordinatesTable;
    
	// gui references and models for vertical view list
	protected VerticalViewTableModel vvTableModel;
	protected JTable vvTable;
	
	private TypeChooser typeChooser;
	
	/**
	 * Only recorded here and forwarded to the header panel; the tables and the type chooser ignore
	 * it.
	 */
	private boolean editable;
	
	private MapDossierService mapDossierService;
	
	private PropertyChangeListener dossierPropertyChangeListener; 
	
	private Properties properties;
	
	private SendToMapAction sendToMapAction;
	
	/**
	 * Created by the first addDelegatePropertyChangeListener call; until then
	 * fireDelegatePropertyChange drops events.
	 */
	protected PropertyChangeSupport delegatePropertyChangeSupport;
	

	public MapDossierView(MapDossierService aMapDossierService, Properties aProps) {
		super(null, null, null);
		setPreferredSize(new Dimension(550, 350));
		properties = aProps;
		mapDossierService = aMapDossierService;
		// The service is assigned before this call so that PopupFilter, which reads
		// mapDossierService, sees it if the filter runs here.
		getViewControllerSupport().applyFilterOnActions();
	}
	
	public boolean canDispose() {
		return true;
	}
	
	public void dispose() {
		// nothing to do
	}
	
    protected void initUI() {
       super.initUI();
       // Only creates the listener; setMapDossier attaches it to each dossier in turn.
       dossierPropertyChangeListener = new MapDossierPropertyListener();
    }

    public String getDisplayName() {
        return "Dossier " + (mapDossier != null ? mapDossier.getName() : "");
    }

    protected ViewControllerSupport initViewControllerSupport(IServicesResource aServicesResource) {
        // sendToMapAction is the only registered action, and PopupFilter rejects every other
        // object.
        final ViewControllerSupport manager=new ViewControllerSupport(getComponent(), new PopupFilter());
        sendToMapAction = new SendToMapAction("Plot to Map");
        manager.registerAction(sendToMapAction);
        return manager;
   }
	
	protected PopupSupport initPopupSupport(PopupCapable aPopupEnabledView, IActionHolder aActionHolder){
     final PopupSupport popupSupport = new PopupSupport(aPopupEnabledView.getComponent(), aActionHolder);
     return popupSupport;
	}
	
	protected JComponent buildUI() {
		
    	dossierView = new DossierPanel();
		dossierView.setEditable(false);
		
        basicFeatured = new MapDossierFeatured();
        featuredTableModel = new FeaturedTableModel();
        // The table stays bound to this one adapter; switching dossiers only repoints
        // basicFeatured.
        featuredTableModel.setFeatured(basicFeatured);
		
		basicTable = new JTable(featuredTableModel);
		JScrollPane scrollPane = new JScrollPane(basicTable);
				
		intervalTable = new JTable(new ScaleIntervalTableModel(this));
		JScrollPane intScrollPane = new JScrollPane(intervalTable);
		
		displayedCoordinatesTable = new JTable(new DisplayedCoordinatesTableModel(this));
		JScrollPane displayedCoordinatesPane = new JScrollPane(displayedCoordinatesTable);
		
		typeChooser = new TypeChooser("When Zoom", TypeUtil.getAllExtendedEnvTypes(),
				new EnvObjectType[] { EnvObjectType.AIRSPACE }, new WhenZoomFunction());
		// Together with WhenZoomFunction reporting no type as editable and ignoring stores,
		// disabling makes the Zoom tab display-only.
		typeChooser.setEnabled(false);
		
		JScrollPane typesScrollPane = new JScrollPane(typeChooser);
		
        vvTableModel = new VerticalViewTableModel();
        vvTable = new JTable(vvTableModel);
        JScrollPane vvScrollPane = new JScrollPane(vvTable);
			
		infoPanel = new DossierMainInfoPanel(properties, this);
		tabbedPane = new JTabbedPane();
		tabbedPane.add("Basic Info", scrollPane);
		tabbedPane.add("Zoom ", typesScrollPane);
		tabbedPane.add("Scale Range", intScrollPane);
		tabbedPane.add("Displayed coordinates", displayedCoordinatesPane);
		tabbedPane.add("Dossier Elements", dossierView);
		tabbedPane.add("Vertical Views", vvScrollPane);
		
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		
		mainPanel.add(infoPanel, BorderLayout.NORTH);
		mainPanel.add(tabbedPane, BorderLayout.CENTER);
		
        // Must follow the creation of infoPanel, because setEditable forwards to it.
        setEditable(false);
		
		return mainPanel;
	}
	
	public void setMapDossier(MapDossier aMapDossier) {
		// Detaching from the previous dossier first stops it from firing displayName events into
		// this view after it has been replaced.
		if(mapDossier!=null){
			mapDossier.removePropertyChangeListener(dossierPropertyChangeListener);
		}
		// The field is assigned before revalidateLayout, so the header's check box events and
		// WhenZoomFunction see the new dossier.
		mapDossier=aMapDossier;
		if(mapDossier!=null){
			mapDossier.addPropertyChangeListener(dossierPropertyChangeListener);
		}    
		// revalidateLayout reads the dossier's vertical view descriptions, so this path expects a
		// non-null dossier.
		revalidateLayout(aMapDossier);
		dossierView.setDossier(aMapDossier);
	}
	
	public MapDossier getMapDossier() {
		return mapDossier;
	}
	
	public void setEditable(boolean aEditable) {
		editable = aEditable;
		infoPanel.setEditable(aEditable);
	}
	
	public boolean isEditable() {
		return editable;

	}
    
    private class MapDossierPropertyListener implements PropertyChangeListener{
        public void propertyChange(PropertyChangeEvent aEvent) {
            // The test uses == rather than equals, so it matches only when the event carries the
            // same String instance as this literal.
            if(aEvent.getPropertyName()=="namePN"){
                // An old value of "" ensures the event fires: PropertyChangeSupport skips only
                // equal non-null values, and the display name always begins with "Dossier ".
                fireDelegatePropertyChange("displayName", "", getDisplayName());
            }
        }
    };

    protected void fireDelegatePropertyChange(final String propertyName, Object oldValue, Object newValue) {
        if (delegatePropertyChangeSupport == null) {
            return;
        }
        delegatePropertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
    
    public void addDelegatePropertyChangeListener(final PropertyChangeListener aListener){
        if (delegatePropertyChangeSupport == null) {
            delegatePropertyChangeSupport = new PropertyChangeSupport(this);
        }
        delegatePropertyChangeSupport.addPropertyChangeListener(aListener);
    }

    public void removeDelegatePropertyChangeListener(PropertyChangeListener aListener){
        if (delegatePropertyChangeSupport == null) {
            return;
        }
        delegatePropertyChangeSupport.removePropertyChangeListener(aListener);
    }

	private class WhenZoomFunction implements TypePropertyUpdater {

        public boolean retrieve(Enum type) {
            // A box is checked only when a dossier is set and marks that type visible; with no
            // dossier, every type reads false.
            return mapDossier != null && mapDossier.isVisible(type);
        }

        public boolean retrieveEditable(Enum type) {
           return false;
        }

        public void store(Enum aType, boolean aValue, Map aMap) {
            // nothing to do
        }
	}
	
	private void revalidateLayout(MapDossier aMapDossier){
		infoPanel.setMapDossier(aMapDossier);
		basicFeatured.setMapDossier(aMapDossier);
		basicTable.revalidate();
		// The chooser pulls its values again through WhenZoomFunction.retrieve.
		typeChooser.updateWidgets();
		vvTableModel.initFrom(aMapDossier.getVerticalViewDescriptions());
	}

    private class SendToMapAction extends ACfmuAction{
        private static final long serialVersionUID = 6159160581637343376L;
        SendToMapAction(final String aLabel){
            super(aLabel);
            putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_env_plot_16.gif"));
            putValue(Action.SHORT_DESCRIPTION, "Plot (Ctrl+L)");
            // Ctrl+L, triggered on key press, since the third argument false means not on release.
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK, false));
            putValue(Action.MNEMONIC_KEY, new Integer(108));
            putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
        }
        
        protected void perform(){
            // Does nothing without a service. updateModel is not applied first, so unsaved header
            // edits are not part of what is sent.
            if(mapDossierService!=null){
                mapDossierService.sendToMapView(mapDossier);
            }
        }
	}
	
	
	/**
	 * Copies the header's edited name and description into the current dossier; a dossier must be
	 * set first.
	 */
	public void updateModel() {
		mapDossier.setName(infoPanel.getNameValue());
		mapDossier.setDescription(infoPanel.getDescriptionValue());
	}

    private class PopupFilter implements IFilter{
        public boolean accept(final Object aObject){
            if(aObject==sendToMapAction){
                // The plot action is offered only when a service exists and reports itself
                // available.
                return mapDossierService!=null && mapDossierService.isAvailable();
            }
            return false;
        }
    }
	
}
