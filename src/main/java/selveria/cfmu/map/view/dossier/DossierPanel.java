/*
 * Shows a main dossier and any number of sub-dossiers as a Swing tree of typed identifiers, and
 * rebuilds the whole tree whenever any dossier it listens to reports a change. Mouse presses on
 * the tree select the matching map objects through the map information's select action. A
 * right-click builds a context menu whose entries (remove, detail, features, vertical view, set
 * master flight, copy, customizer) are enabled according to the single selected node. The menu
 * actions map the selected identifier back to model objects by scanning the dossier's models,
 * using the static model of dynamic ones. Deletion runs through the default task executor, and
 * customizers open in one reused dialog placed near the last right-click.
 */
package selveria.cfmu.map.view.dossier;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.util.SwingUtils;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.controller.action.MultiVerticalViewAction;
import selveria.cfmu.map.controller.action.SetMasterFlightAction;
import selveria.cfmu.map.controller.action.ShowDetailAction;
import selveria.cfmu.map.controller.action.ShowFeaturesAction;
import selveria.cfmu.map.controller.layercontrol.customizers.LayerCustomizerFactory;
import selveria.cfmu.map.controller.popup.actions.TCopyToClipboardAction;
import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.IDynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.dossier.Dossier;
import selveria.cfmu.map.model.dossier.DossierListener;
import selveria.cfmu.map.model.dossier.ModelContainerDossier;
import selveria.cfmu.map.model.id.IExtendedUnique;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.profile.TrajectoryDynamicModel;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.MessageUtil;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.MapInformation;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * GUI component for easy showing and editing a dossier.
 */
public class DossierPanel extends JPanel implements DossierListener {

    private static final long serialVersionUID = 6940511459906941380L;

    private static final Logger LOG = new Logger(DossierPanel.class);

    /**
     * Tree whose root is always rootNode; revalidateLayout refills that node instead of replacing
     * it.
     */
    private JTree dossierViewTree;
    /**
     * Null when no map information was given, in which case the menu has no detail entry.
     */
    private SwShowDetail swShowDetail;
    /**
     * Menu from the latest buildPopupMenu call; a new one is built on each right-click.
     */
    private JPopupMenu popupMenu;
    /**
     * Created once and added to every menu, so closing any of them clears the map selection.
     */
    private DossierViewPopupMenuListener popupMenuListener;
    /**
     * Tree-relative point of the last right-press; showCustomizerDialog converts it to screen
     * coordinates, so it must have been set by a right-click before a customizer is shown.
     */
    private Point lastMousePosition;
    /**
     * Created on the first customizer request and reused for every later one.
     */
    private JDialog dialog = null;
    /**
     * Main dossier; its elements are placed directly under the root rather than under a node of
     * their own.
     */
    private Dossier dossier;
    /**
     * Each sub-dossier gets its own node under the root, in insertion order; the list does not
     * reject a dossier that is already present.
     */
    private List<Dossier> subDossiers = new ArrayList<Dossier>();

    private ILcdGXYView view;
    /**
     * Only created when a view exists, so with no view the menu never offers a customizer.
     */
    private LayerCustomizerFactory layerCustomizerFactory;

    private DefaultMutableTreeNode rootNode;

    /**
     * When false, mouse presses neither select map objects nor open the menu.
     */
    private boolean editable = true;
    
    /**
     * Cached menu actions keyed by trajectory description, with "NONE" as the key for the entry
     * used outside flight submenus; keeping one instance per key lets showPopup enable or disable
     * every cached entry before menu items are built from them.
     */
    private HashMap<String,SwShowFeatures> swShowFeaturesMap = new HashMap<String, DossierPanel.SwShowFeatures> ();
    private HashMap<String,SwVertical> swVerticalMap = new HashMap<String, DossierPanel.SwVertical> ();
    private HashMap<String,SwSetMasterFlight> swSetMasterFlightMap = new HashMap<String, DossierPanel.SwSetMasterFlight> ();
    /**
     * Source of the actions, models, select action and dossier manager; the no-arg constructor
     * leaves it null, and then the mouse listener returns at once.
     */
    private	MapInformation mapInformation;
    
    /**
     * Builds a display-only panel: with no map information the renderer shows raw internal ids and
     * mouse presses do nothing.
     */
    public DossierPanel() {
        this(null, null);
    }

    /**
     * @param aMapInformation mapInformation
     * @param aGXYView the GXY view
     */
    public DossierPanel(MapInformation aMapInformation, ILcdGXYView aGXYView) {
        this.view = aGXYView;
        this.mapInformation = aMapInformation;
        
        // The detail action is only wired when map information supplies one.
        if (mapInformation != null)
            this.swShowDetail = new SwShowDetail(mapInformation.getShowDetailAction());
        
        // The customizer factory is only needed when there is a view to look layers up in.
        if (view != null)
            this.layerCustomizerFactory = new LayerCustomizerFactory();
        initUI();
    }

    /**
     * Owns the dialog by the window that contains the component so it stays tied to that window;
     * when the component is inside neither a Dialog nor a Frame (for example not yet shown), the
     * dialog gets no owner.
     */
    private static JDialog createDialog(Component aComponent, String aTitle) {
        Window window = SwingUtilities.getWindowAncestor(aComponent);
        if (window instanceof Dialog) {
            return new JDialog((Dialog) window, aTitle);
        } else if (window instanceof Frame) {
            return new JDialog((Frame) window, aTitle);
        } else {
            //assume root frame
            return new JDialog((Frame) null, aTitle);
        }
    }

    /**
     * @param aEditable true for edit
     */
    public void setEditable(boolean aEditable) {
        // Only changes mouse handling; the tree is still rebuilt on every dossier change.
        this.editable = aEditable;
    }

    private boolean isEditable() {
        return this.editable;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.dossier.DossierListener#dossierChanged()
     */
    @Override
    public void dossierChanged() {
        // Any change in the main dossier or in any sub-dossier rebuilds the entire tree.
        revalidateLayout();
    }

    /**
     * @param aDossier aDossier
     */
    public void setDossier(Dossier aDossier) {
        // Detaches from the previous dossier first so its later changes stop rebuilding this tree.
        if (dossier != null)
            dossier.removeDossierListener(this);
        dossier = aDossier;
        if (dossier != null)
            dossier.addDossierListener(this);
        revalidateLayout();
    }

    /**
     * @param aSubDossier aSubDossier
     */
    public void addSubDossier(Dossier aSubDossier) {
        // Removing before adding leaves this panel registered once even when it was already
        // listening to that dossier.
        if (aSubDossier != null)
            aSubDossier.removeDossierListener(this);
        subDossiers.add(aSubDossier);
        if (aSubDossier != null)
            aSubDossier.addDossierListener(this);
        revalidateLayout();
    }

    /**
     * @param aSubDossier aSubDossier
     */
    public void removeSubDossier(Dossier aSubDossier) {
        // A null argument removes nothing, but the tree is still rebuilt.
        if (aSubDossier != null) {
            aSubDossier.removeDossierListener(this);
            subDossiers.remove(aSubDossier);
        }
        revalidateLayout();
    }

    public void removeAllSubDossiers() {
        // Stops listening to each sub-dossier before dropping the list, so none of them keeps
        // calling back.
        for (Dossier subDossier : subDossiers)
            subDossier.removeDossierListener(this);
        subDossiers.clear();
        revalidateLayout();
    }

    /**
     * @param aName dossier's name
     * @return the sub dossier with this name, or null if there is none
     */
    public Dossier getSubDossier(String aName) {
        // Returns the first name match in insertion order.
        for (Dossier subDossier : subDossiers)
            if (subDossier.getName().equals(aName))
                return subDossier;
        return null;
    }

    /**
     * @return the sub dossiers
     */
    public Collection<Dossier> getSubDossiers() {
        // Read-only view backed by the live list, so later additions and removals show through it.
        return Collections.unmodifiableCollection(subDossiers);
    }

    /**
     * The root carries a plain String, which the renderer prints as is and for which showPopup
     * offers no menu.
     */
    private void initUI() {
        rootNode = new DefaultMutableTreeNode("Dossier Elements", true);
        dossierViewTree = new JTree(rootNode);
        dossierViewTree.setCellRenderer(new MyDefaultTreeCellRenderer());
        dossierViewTree.addMouseListener(new RightButtonClickListener());
        JScrollPane pane = new JScrollPane();
        pane.setViewportView(dossierViewTree);
        setLayout(new BorderLayout());
        add(pane, BorderLayout.CENTER);
    }

    /**
     * For each type of the dossier that has at least one id, sorts the ids by their text, drops
     * any whose internal id already appeared for that type, and hangs them under a per-type node.
     * Flight ids skip the type node and go straight under the parent. Example: ids with texts "B",
     * "A" and "A2", where "A2" has the same internal id as "A", become the nodes "A" and "B",
     * because after sorting "A" is met first.
     */
    private static void createNode(Dossier aDossier, DefaultMutableTreeNode aParentNode) {
        Enumeration types = aDossier.getTypes();
        while (types.hasMoreElements()) {
            Enum type = (Enum) types.nextElement();
            IUniqueIdentifier[] ids = aDossier.getIds(type);
            if (ids != null && ids.length > 0) {
                // Ordering by the identifiers' text makes the tree order alphabetical regardless
                // of the order in which the dossier returns them.
                Arrays.sort(ids, new Comparator<Object>() {
                    public int compare(Object o1, Object o2) {
                        return (String.valueOf(o1).compareTo(String.valueOf(o2)));
                    }
                });
                // For flights, typeNode stays the parent itself, so flight ids are listed flat.
                DefaultMutableTreeNode typeNode = aParentNode;
                if (type != EnvObjectType.FLIGHT)
                    typeNode = new DefaultMutableTreeNode(type);
                // Processing security to avoid containing twice an id in the list
                List<IUniqueIdentifier> typeUidsInTree = new ArrayList<IUniqueIdentifier>();
                for (int idIndex = 0; idIndex < ids.length; idIndex++) {
                    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(ids[idIndex]);

                    boolean alreadyInTree = false;
                    // Scans every id already added for this type; any equal internal id marks the
                    // current one as a duplicate.
                    for (int index = 0; index < typeUidsInTree.size(); index++) {
                        IUniqueIdentifier id = typeUidsInTree.get(index);
                        if (id.getInternalId().equals(ids[idIndex].getInternalId())) {
                            alreadyInTree = true;
                        }
                    }

                    if (!alreadyInTree) {
                        typeNode.add(newNode);
                        typeUidsInTree.add(ids[idIndex]);
                    }
                }
                // The type node is attached only after it has been filled; for flights nothing is
                // added because the ids already sit under the parent.
                if (type != EnvObjectType.FLIGHT)
                    aParentNode.add(typeNode);

            }
        }
    }

    /**
     * Rebuilds from scratch: clears the root, adds the main dossier's types, then one node per
     * sub-dossier carrying the Dossier itself, which getDossier later uses to find which dossier a
     * leaf belongs to.
     */
    private void revalidateLayout() {
        rootNode.removeAllChildren();

        createNode(dossier, rootNode);
        for (Dossier subDossier : subDossiers) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(subDossier);
            createNode(subDossier, node);
            rootNode.add(node);
        }
        ((DefaultTreeModel) dossierViewTree.getModel()).setRoot(rootNode);

        validate();
        repaint();
    }

    /**
     * Makes sure the "NONE" actions exist, disables the detail, features and vertical actions, and
     * then for a single selection works out either a layer (dossier or type node) or an identifier
     * (leaf) and enables entries by object type. With several rows selected the menu is still
     * shown, with no id, no layer and those entries left disabled. The caller has already checked
     * that map information is set.
     */
    private void showPopup(MouseEvent event) {
    	
    	if (swShowFeaturesMap.get("NONE") == null)
    		swShowFeaturesMap.put("NONE",new SwShowFeatures(this.mapInformation.getShowFeaturesAction()));
    	
    	if (swVerticalMap.get("NONE") == null)
    		swVerticalMap.put("NONE",new SwVertical(this.mapInformation.getMultiVerticalViewAction(),"NONE"));
    	
    	if (swSetMasterFlightMap.get("NONE") == null)
    		swSetMasterFlightMap.put("NONE", new SwSetMasterFlight(this.mapInformation.getSetMasterFlightAction()));
    	
        //nothing selected ?
        if (dossierViewTree.getSelectionCount() == 0)
            return;
        List<Object> matchingObjects = new ArrayList<Object>();
        IUniqueIdentifier id = null;
        ILcdGXYLayer layer = null;
        // Stays true for dossier, type and identifier nodes and for multiple selections.
        boolean show_popup = true;   // no popup for other kinds of tree nodes
        if (swShowDetail != null)
            swShowDetail.setEnabled(false);

        for (SwShowFeatures swShowFeatures : swShowFeaturesMap.values()) {
            swShowFeatures.setEnabled(false);
        }
        
        for (SwVertical swVertical : swVerticalMap.values()) {
            swVertical.setEnabled(false);
		}
        
        if (dossierViewTree.getSelectionCount() == 1) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) dossierViewTree.getSelectionPath().getLastPathComponent();
            Object userObject = treeNode.getUserObject();
            Dossier userDossier = getDossier(treeNode);
            // For a dossier node, each of its types is expanded to all types of its group and the
            // layer of the last model found among those group types is kept; the outer loop stops
            // at the first type that gave a layer. Example: if a group has types X and Y and both
            // have models, the layer of Y is used.
            if (userObject instanceof Dossier) {
                if (view != null) {
                    // any other layers of this group type available ?
                    Enumeration types = userDossier.getTypes();
                    while (types.hasMoreElements() && layer == null) {
                        Enum[] typesOfGroup = TypeUtil.getTypesOfGroup((Enum) types.nextElement());
                        for (int i = 0; i < typesOfGroup.length; i++) {
                            IEnvironmentModel model = getModel(userDossier, typesOfGroup[i]);
                            if (model != null)
                                layer = (ILcdGXYLayer) view.layerOf(model);
                        }
                    }
                }
            } else if (userObject instanceof EnvObjectType) {
                if (view != null) {
                    IEnvironmentModel model = getModel(userDossier, (Enum) userObject);
                    if (model != null)
                        layer = (ILcdGXYLayer) view.layerOf(model);
                }
            } else if (userObject instanceof IUniqueIdentifier) {
                // Besides returning the id, this selects the matching objects on the map and fills
                // matchingObjects, which buildPopupMenu uses for flight submenus and for the copy
                // entry.
                id = findIdForObjectAndSelectObject(userObject, matchingObjects, userDossier);
                if (id != null) {
                	// Detail is offered for all but flights, the vertical view for flights and
                	// routes, master flight for flights only, and features whenever the features
                	// action accepts the type.
                	boolean isFlight = id.getObjectType().equals(EnvObjectType.FLIGHT);
                	boolean isFlightOrRoute = isFlight || id.getObjectType().equals(EnvObjectType.ROUTE);
                	boolean canShowFeatures = this.mapInformation.getShowFeaturesAction().accept(id.getObjectType());
                	
                	if(swShowDetail != null)
                		swShowDetail.setEnabled(!isFlight);

                    for (SwShowFeatures swShowFeatures : swShowFeaturesMap.values())
                        swShowFeatures.setEnabled(canShowFeatures);
                    
                    for (SwVertical swVertical : swVerticalMap.values()) {
                    	swVertical.setEnabled(isFlightOrRoute);
                	}
                    
                    // Set-master-flight entries are only updated here, not in the disabling pass
                    // above.
                    for (SwSetMasterFlight swSetMasterFlight : swSetMasterFlightMap.values())
                        swSetMasterFlight.setEnabled(isFlight);
                                        
                }
            } else
                show_popup=false;
        }
        
        if (show_popup){
        	// The menu opens 25 pixels to the right of the pointer.
        	JPopupMenu popupMenu = buildPopupMenu(id, matchingObjects, layer);
        	SwingUtils.clearTooltips(popupMenu);
        	popupMenu.show((Component) event.getSource(), event.getX() + 25, event.getY());       	
        }
    }

    /**
     * Always starts with the remove entry. For a flight id it adds one submenu per matching
     * object, each cast to BasicTrajectory, holding features, vertical view and master flight
     * entries; otherwise it adds detail, the "NONE" features and vertical entries, a copy of the
     * first matching object and, when possible, a customizer for the layer.
     */
    private JPopupMenu buildPopupMenu(IUniqueIdentifier id, List matchingObjects, ILcdGXYLayer layer) {
        popupMenu = new JPopupMenu();
        // One shared listener, so every menu clears the map selection when it closes.
        if (popupMenuListener == null)
            popupMenuListener = new DossierViewPopupMenuListener();
        popupMenu.addPopupMenuListener(popupMenuListener);
        
        JMenuItem item = new JMenuItem(new DeleteAction("Remove from dossier"));
        
        popupMenu.add(item);
                
        if (id != null && id.getObjectType()==EnvObjectType.FLIGHT) {
            // one sub menu per matching trajectory
            String description;
            for (int i = 0; i < matchingObjects.size(); i++) {
                    description = ((BasicTrajectory) matchingObjects.get(i)).getDescription();
                    
                    Enum subType = ((BasicTrajectory) matchingObjects.get(i)).getSystemId().getSubtype();
                    
                    // The submenu is labelled with the trajectory's description, which is also the
                    // cache key, so two trajectories with the same description share the same
                    // three actions and keep the subtype of the first one cached.
                    JMenuItem fligthItem = new JMenu(description);
                    
                    // Actions first created here were not reached by showPopup's disabling pass,
                    // so they start enabled, as AbstractAction does by default.
                    if (swShowFeaturesMap.get(description) == null)
                    	swShowFeaturesMap.put(description, new SwShowFeatures(this.mapInformation.getShowFeaturesAction(),subType));
                    
                    item = new JMenuItem(swShowFeaturesMap.get(description));
                    fligthItem.add(item);
                    
                    if (swVerticalMap.get(description) == null)
                    	swVerticalMap.put(description,new SwVertical(this.mapInformation.getMultiVerticalViewAction(),description));
                    item = new JMenuItem(swVerticalMap.get(description));
                    fligthItem.add(item);
                    
                    if (swSetMasterFlightMap.get(description) == null)
                    	swSetMasterFlightMap.put(description, new SwSetMasterFlight(this.mapInformation.getSetMasterFlightAction(),subType));
                    
                    item = new JMenuItem(swSetMasterFlightMap.get(description));
                    fligthItem.add(item);
                    
                    popupMenu.add(fligthItem);
            }
        } else {
            if (swShowDetail != null) {
                item = new JMenuItem(swShowDetail);
                popupMenu.add(item);
            }
            
            if (swShowFeaturesMap.get("NONE") == null)
            	swShowFeaturesMap.put("NONE",new SwShowFeatures(this.mapInformation.getShowFeaturesAction()));
            
            item = new JMenuItem(swShowFeaturesMap.get("NONE"));
            popupMenu.add(item);
            
            if (swVerticalMap.get("NONE") == null)
            	swVerticalMap.put("NONE",new SwVertical(this.mapInformation.getMultiVerticalViewAction(),"NONE"));
            
            item = new JMenuItem(swVerticalMap.get("NONE"));
            popupMenu.add(item);
            
            // Only the first matching object is offered for copying.
            if (matchingObjects.size() > 0) {
                Object object = matchingObjects.get(0);

                TCopyToClipboardAction copyAction = new TCopyToClipboardAction();
                copyAction.setSelection(1, null, object, null);
                item = new JMenuItem(copyAction);
                popupMenu.add(item);

            }

            // A customizer entry needs both a layer found by showPopup and a factory, which exists
            // only when there is a view.
            if (layer != null && layerCustomizerFactory != null) {
                Enum groupType = null;
                boolean groupCustomizer = false;
                // Only environment models have a group type; when the factory can customize the
                // whole group, the layer is cast to EnvironmentObjectLayer to get its Layered for
                // the group customizer.
                if (layer.getModel() instanceof IEnvironmentModel) {
                    groupType = TypeUtil.getGroupType(((IEnvironmentModel) layer.getModel()).getType());
                    groupCustomizer = layerCustomizerFactory.canCreateLayerGroupCustomizer(view, groupType);
                }
                if (groupCustomizer) {
                    item = new JMenuItem(new LayerGroupCustomizerAction("Show customizer", groupType, ((EnvironmentObjectLayer) layer).getLayered()));
                    popupMenu.add(item);
                    item.setEnabled(layerCustomizerFactory.canCreateLayerGroupCustomizer(view, groupType));
                } else {
                    item = new JMenuItem(new LayerCustomizerAction("Show customizer", layer));
                    popupMenu.add(item);
                    item.setEnabled(layerCustomizerFactory.canCreateLayerCustomizer(view, layer));
                }
            }
        }
        return popupMenu;
    }

    /**
     * Collects, across the models of every type in the id's group within the given dossier, each
     * object whose system id has the same internal id; the delete path uses the result.
     */
    private List<IUnique> findMatchingObjects(IUniqueIdentifier aUserObject, Dossier aDossier) {
        List<IUnique> matchingObjectsSFTC = new ArrayList<IUnique>();

        Enum objectType = aUserObject.getObjectType();
        Enum[] layerTypes = TypeUtil.getTypesOfGroup(TypeUtil.getGroupType(objectType));
        for (int typeIndex = 0; typeIndex < layerTypes.length; typeIndex++) {
            IEnvironmentModel model = getModel(aDossier, layerTypes[typeIndex]);
            List<IUnique> matchingObjectsModel = getMatchingObjects(aUserObject, model);
            matchingObjectsSFTC.addAll(matchingObjectsModel);
        }

        return matchingObjectsSFTC;
    }
    
    /**
     * A null model gives an empty list, a dynamic model is replaced by its static model through
     * recursion, and a null enumeration also gives an empty list.
     */
    private static List<IUnique> getMatchingObjects(IUniqueIdentifier aUserObject, IEnvironmentModel aModel) {
        List<IUnique> matchingObjectsModel = new ArrayList<IUnique>();

        if (aModel == null) {
            return matchingObjectsModel;
        }
        
        if (aModel instanceof IDynamicModel)
            return getMatchingObjects(aUserObject, ((IDynamicModel)aModel).getStaticModel());
        
        Enumeration<?> e = aModel.elements();
        if (e != null)
            while (e.hasMoreElements()) {
                Object object = e.nextElement();
                if (object instanceof IUnique) {
                    IUnique iunique = (IUnique) object;
                    if (aUserObject.getInternalId().equals(iunique.getSystemId().getInternalId())) {
                        matchingObjectsModel.add(iunique);
                    }
                }
            }
        return matchingObjectsModel;
    }

    /**
     * Looks in the model of every type in the id's group, using static models, and adds each
     * object with the same internal id to the given list. Matches that are not date-constrained,
     * or are valid for the map timeline, are also selected on the map; date-constrained matches
     * outside the timeline are listed but not selected. It returns null only when the user object
     * is not an identifier.
     */
    private IUniqueIdentifier findIdForObjectAndSelectObject(Object aUserObject, List<Object> aMatchingObjectsSFTC, Dossier aDossier) {
        if (!(aUserObject instanceof IUniqueIdentifier)) {
            return null;
        }
        IUniqueIdentifier id = (IUniqueIdentifier) aUserObject;

        Enum objectType = id.getObjectType();
        Enum[] layerTypes = TypeUtil.getTypesOfGroup(TypeUtil.getGroupType(objectType));
        for (int typeIndex = 0; typeIndex < layerTypes.length; typeIndex++) {
            IEnvironmentModel model = getModel(aDossier, layerTypes[typeIndex]);
            //check for element
            if (model != null) {
                IEnvironmentModel model2;
                if (model instanceof IDynamicModel)
                    model2 = ((IDynamicModel)model).getStaticModel();
                else
                    model2 = model;
                Object object = null; 
                Enumeration enumeration = model2.elements();
                while (enumeration.hasMoreElements()) {
                    object = enumeration.nextElement();
                    if (object instanceof IUnique && id.getInternalId().equals(((IUnique) object).getSystemId().getInternalId())) {
                        aMatchingObjectsSFTC.add(object);
                        if (object instanceof IDateConstrained) {
                            // An object outside the timeline stays in the list, and the search
                            // goes on in case the same id exists for another period.
                            if (((IDateConstrained)object).isValidForDate(mapInformation.getMapContext().getTimeLine()))
                                this.mapInformation.getSelectAction().select(object, model);
                            else
                                continue; // keep searching in case there is similar objects at different period (proposal)
                        } else
                            this.mapInformation.getSelectAction().select(object, model);
                    }
                }
            }
        }
        return id;
    }

    /**
     * Returns the node's own dossier, or that of its nearest ancestor, falling back to the main
     * dossier. Example: an id under a type node directly under the root belongs to the main
     * dossier.
     */
    private Dossier getDossier(DefaultMutableTreeNode aTreeNode) {
        DefaultMutableTreeNode parent = aTreeNode;
        if (parent.getUserObject() instanceof Dossier) {
            return (Dossier) parent.getUserObject();
        }
        //look for parent dossier
        while ((parent = (DefaultMutableTreeNode) parent.getParent()) != null) {
            if (parent.getUserObject() instanceof Dossier) {
                return (Dossier) parent.getUserObject();
            }
        }
        return dossier;
    }

    /**
     * A dossier that holds a model container supplies its own models; any other dossier uses the
     * map's model for the type.
     */
    private IEnvironmentModel getModel(Dossier aDossier, Enum aType) {
        if (aDossier instanceof ModelContainerDossier) {
            return ((ModelContainerDossier) aDossier).getModelContainer().getModel(aType);
        } else {
            return this.mapInformation.getModel(aType, 1);
        }
    }

    /**
     * Reuses the single dialog, hiding it and clearing its content before the new customizer is
     * added, then places it horizontally centred on the last right-click and 10 pixels below it.
     * Example: right-click at tree point (100, 50), tree at screen (200, 300), dialog width 400:
     * absolute point (300, 350), location (100, 360).
     */
    private void showCustomizerDialog(JComponent aComponent, String aDisplayName) {
        if (dialog == null)
            dialog = createDialog(dossierViewTree, "Customizer");
        else {
            dialog.setVisible(false);
            dialog.getContentPane().removeAll();
        }

        JButton closeButton = new JButton("Close");
        // Close hides, empties and disposes the dialog but keeps the reference, so the next
        // request packs and shows the same dialog again.
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                dialog.setVisible(false);
                dialog.getContentPane().removeAll();
                dialog.dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(closeButton);

        dialog.setTitle("Customizer for " + aDisplayName);
        // Closing with the window frame also disposes, but does not clear the content; the next
        // call clears it before adding.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(BorderLayout.CENTER, aComponent);
        dialog.getContentPane().add(BorderLayout.SOUTH, buttonPanel);
        dialog.pack();
        Point absoluteMousePosition = new Point(lastMousePosition.x + dossierViewTree.getLocationOnScreen().x, lastMousePosition.y + dossierViewTree.getLocationOnScreen().y);
        Point location = new Point(absoluteMousePosition.x - dialog.getWidth() / 2, absoluteMousePosition.y + 10);
        dialog.setLocation(location);
        dialog.invalidate();
        dialog.setVisible(true);
    }

    /**
     * Handles every selected path. A repository dossier is removed or cleared through the dossier
     * manager according to its layered type. Any other dossier node has all its ids removed and is
     * then dropped from the sub-dossiers. A type node has all its child ids removed. An identifier
     * node first removes its matching objects through the dossier manager and then the id from its
     * dossier.
     */
    private void deleteActionPerformed() {
        TreePath[] path = dossierViewTree.getSelectionPaths();
        if (path != null) {
            for (int i = 0; i < path.length; i++) {
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path[i].getLastPathComponent();
                Object userObject = treeNode.getUserObject();

                Dossier userDossier = getDossier(treeNode);
                if (isSelectedFlightListRepository(userObject)) {
                    this.mapInformation.getDossierManager().removeSubRepository(userDossier.getName());
                } else if (isFlightRepository(userObject)) {
                    this.mapInformation.getDossierManager().clearSubRepository(userDossier.getName());
                } else if (userObject instanceof Dossier) {
                    // All ids are gathered per type before any removal, so the dossier's types are
                    // not changed while they are being enumerated.
                    HashMap<Enum, IUniqueIdentifier[]> removeIdsMap = new HashMap<Enum, IUniqueIdentifier[]>();
                    Enumeration types = userDossier.getTypes();
                    while (types.hasMoreElements()) {
                        Enum type = (Enum) types.nextElement();
                        removeIdsMap.put(type, userDossier.getIds(type));
                    }
                    for (Enum type : removeIdsMap.keySet()) {
                        userDossier.removeObjects(removeIdsMap.get(type), type);
                    }
                    // Dossier nodes are always sub-dossier nodes, because the main dossier's
                    // elements hang directly off the root.
                    removeSubDossier(userDossier);
                } else if (userObject instanceof EnvObjectType) {
                    // The children of a type node are the identifier nodes built by createNode;
                    // flights have no type node, so this branch never handles them.
                    IUniqueIdentifier[] removeIds = new IUniqueIdentifier[treeNode.getChildCount()];
                    for (int j = 0; j < treeNode.getChildCount(); j++) {
                        removeIds[j] = (IUniqueIdentifier) ((DefaultMutableTreeNode) treeNode.getChildAt(j)).getUserObject();
                    }
                    userDossier.removeObjects(removeIds, (EnvObjectType) userObject);
                } else if (userObject instanceof IUniqueIdentifier) {
                    IUniqueIdentifier id = (IUniqueIdentifier) userObject;
                    List<IUnique> matching = findMatchingObjects(id, userDossier);
                    for (IUnique match : matching) {
                        this.mapInformation.getDossierManager().removeObject(match, match.getSystemId().getObjectType());
                    }
                    userDossier.removeObject(id, id.getObjectType());
                }
            }
        }
    }

    /**
     * Tells repository dossiers apart only by the layered type their repository reports.
     */
    private static boolean isFlightRepository(Object userObject) {
        return userObject instanceof ModelContainerDossier &&
               ((ModelContainerDossier) userObject).getModelContainer() instanceof Repository &&
               ((Repository) ((ModelContainerDossier) userObject).getModelContainer()).getLayeredType() == 15;
    }
    
    private static boolean isSelectedFlightListRepository(Object userObject) {
        return userObject instanceof ModelContainerDossier &&
               ((ModelContainerDossier) userObject).getModelContainer() instanceof Repository &&
               ((Repository) ((ModelContainerDossier) userObject).getModelContainer()).getLayeredType() == 14;
    }

    /**
     * Action to show detail on dossier view context mode
     */
    private class SwShowDetail extends AbstractAction {
        /**
         * Reads the tree selection when it fires instead of storing an id, so it acts on whatever
         * single row is selected at that moment.
         */
        private static final long serialVersionUID = -8666118618425111091L;

        private ShowDetailAction showDetailAction;

        /**
         * @param aShowDetailAction aShowDetailAction
         */
        SwShowDetail(ShowDetailAction aShowDetailAction) {
            // Takes its menu label from the wrapped action.
            super(aShowDetailAction.getName());
            showDetailAction = aShowDetailAction;
        }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent actionEvent) {
            if (dossierViewTree.getSelectionCount() == 1) {
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) dossierViewTree.getSelectionPath().getLastPathComponent();
                Object userObject = treeNode.getUserObject();
                if (userObject instanceof IUniqueIdentifier) {
                    showDetailAction.perform(new IUniqueIdentifier[]{(IUniqueIdentifier) userObject});
                }
            }
        }
    }

    /**
     * Action to set the master flight on dossier view context mode
     * 2D only action
     * 
     */
    private class SwSetMasterFlight extends AbstractAction {
        /**
         * Like the features action, it resolves the selected flight id to an object from the
         * trajectory model of its subtype; the "NONE" instance has no subtype.
         */
        private static final long serialVersionUID = 3393220352318211583L;

        private SetMasterFlightAction 	setMasterFlightAction;
        private Enum	subType = null;  // subtype of the flight model to search
        
        /**
         * @param setMasterFlightAction setMasterFlightAction
         */
        SwSetMasterFlight(SetMasterFlightAction setMasterFlightAction) {
            super(setMasterFlightAction.getName());
            this.setMasterFlightAction=setMasterFlightAction;
       }
        
        /**
         * @param setMasterFlightAction setMasterFlightAction
         * @param aSubType aSubType 
         */
        SwSetMasterFlight(SetMasterFlightAction setMasterFlightAction, Enum aSubType) {
            super(setMasterFlightAction.getName());
            this.subType = aSubType;
            this.setMasterFlightAction=setMasterFlightAction;
       }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent actionEvent) {
            // Only flight ids are searched; for any other id nothing is found and the warning is
            // shown.
            if (dossierViewTree.getSelectionCount() == 1) {
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) dossierViewTree.getSelectionPath().getLastPathComponent();
                Object userObject = treeNode.getUserObject();
                Dossier userDossier = getDossier(treeNode);
                if (userObject != null && userObject instanceof IUniqueIdentifier) {
                    IUniqueIdentifier id = (IUniqueIdentifier) userObject;
                    Object object=null;	
                    boolean found = false;
                    if (id.getObjectType()==EnvObjectType.FLIGHT) {
                        IEnvironmentModel model = getModel(userDossier, subType);
                        // The subtype's model is cast to TrajectoryDynamicModel and its static
                        // model searched for the first object with the same internal id.
                        IEnvironmentModel model2 = ((TrajectoryDynamicModel)model).getStaticModel();
                        Enumeration enumeration = model2.elements();
                        search: while (enumeration.hasMoreElements()) {
                            object = enumeration.nextElement();
                            if (object instanceof IUnique && id.getInternalId().equals(((IUnique) object).getSystemId().getInternalId())) {
                                found = true;
                                break search;
                            }
                        }
                    }  // else  -- only possible with flights for the moment
                    
                    if (found)
                        setMasterFlightAction.perform(new Object[]{object});
                    else {
                        MessageUtil.showMessageTask(DossierPanel.this, "Can not set master " + id,
                                                    "The date of the map is probably out of the period of the object.", "Warning : set master",
                                                    JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        }
    }
   
    /**
     * Action to show features on dossier view context mode
     * 2D only action
     * 
     */
    private class SwShowFeatures extends AbstractAction {
        /**
         * Resolves the selected id to one model object and passes it to the features action;
         * flights are looked up in the model of the stored subtype.
         */
        private static final long serialVersionUID = 1735040190094141142L;

        private ShowFeaturesAction 	showFeaturesAction;
        private Enum	subType = null;  // subtype of the flight model to search
        
        /**
         * @param showFeaturesAction showFeaturesAction
         */
        SwShowFeatures(ShowFeaturesAction showFeaturesAction) {
            super(showFeaturesAction.getName());
            this.showFeaturesAction=showFeaturesAction;
       }
        
        /**
         * @param showFeaturesAction showFeaturesAction
         * @param aSubType aSubType
         */
        SwShowFeatures(ShowFeaturesAction showFeaturesAction, Enum aSubType) {
            super(showFeaturesAction.getName());
            this.showFeaturesAction=showFeaturesAction;
            this.subType = aSubType;
       }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent actionEvent) {
            // Fires only for a single selection, reading the node at click time.
            if (dossierViewTree.getSelectionCount() == 1) {
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) dossierViewTree.getSelectionPath().getLastPathComponent();
                Object userObject = treeNode.getUserObject();
                Dossier userDossier = getDossier(treeNode);
                if (userObject instanceof IUniqueIdentifier) {
                    IUniqueIdentifier id = (IUniqueIdentifier) userObject;
                    IEnvironmentModel model = getModel(userDossier, id.getObjectType());
                    Object object=null;	
                    boolean found = false;
                    // For flights the model of the stored subtype replaces the model of the id's
                    // own type.
                    if (id.getObjectType()==EnvObjectType.FLIGHT) {
                        model = getModel(userDossier, subType);
                        IEnvironmentModel model2 = ((TrajectoryDynamicModel)model).getStaticModel();
                        Enumeration enumeration = model2.elements();
                        search: while (enumeration.hasMoreElements()) {
                                object = enumeration.nextElement();
                                if (object instanceof IUnique && id.getInternalId().equals(((IUnique) object).getSystemId().getInternalId())) {
                                    found = true;
                                    break search;
                                }
                        }
                    } else {
                        // For other types the first match that is not date-constrained, or is
                        // valid for the map timeline, is used.
                        if (model instanceof IDynamicModel)
                            model = ((IDynamicModel)model).getStaticModel();
                        
                        Enumeration enumeration = model.elements();
                        search: while (enumeration.hasMoreElements()) {
                            object = enumeration.nextElement();
                            if (object instanceof IUnique && id.getInternalId().equals(((IUnique) object).getSystemId().getInternalId())) {
                                if (!(object instanceof IDateConstrained)) {
                                    found = true;
                                    break search;
                                } else if (((IDateConstrained)object).isValidForDate(mapInformation.getMapContext().getTimeLine())) { // else keep searching in case there is similar objects at different period (proposal)
                                    found = true;
                                    break search;
                                }
                            }
                        }
                    }
                    
                    // When nothing is found, a warning message task reports it instead.
                    if (found)
                        showFeaturesAction.perform(new Object[]{object});
                    else {
                        MessageUtil.showMessageTask(DossierPanel.this, "Can not show the features for " + id,
                                                    "The date of the map is probably out of the period of the object.", "Warning : show features",
                                                    JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        }
    }

    /**
     * Action to show the associated Profile or the floor on dossier view context mode
     * 2D only action
     * 
     */
    private class SwVertical extends AbstractAction {
        /**
         * Resolves the selected route or flight id to the object or objects the vertical view
         * needs; the description picks one trajectory among several for the same flight.
         */
        private static final long serialVersionUID = 1677874509638609714L;

        private MultiVerticalViewAction multiVerticalViewAction;
        private String description;

        /**
         * @param multiVerticalViewAction aMultiVerticalViewAction
         * @param aDescription aDescription  
         */
        SwVertical(MultiVerticalViewAction multiVerticalViewAction, String aDescription) {
            super(multiVerticalViewAction.getName());
            
            this.description= aDescription;
            this.multiVerticalViewAction = multiVerticalViewAction;
        }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent actionEvent) {
            if (dossierViewTree.getSelectionCount() == 1) {
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) dossierViewTree.getSelectionPath().getLastPathComponent();
                Object userObject = treeNode.getUserObject();
                Dossier userDossier = getDossier(treeNode);
                
                if (userObject instanceof IUniqueIdentifier) {
                    Object object=null;	
                    IUniqueIdentifier id = (IUniqueIdentifier) userObject;
                    // For a route, every route with the same internal id is collected and passed
                    // together as one array.
                    if (id.getObjectType().equals(EnvObjectType.ROUTE)) {
                        IEnvironmentModel model = getModel(userDossier, id.getObjectType());
                        
                        // use the static model
                        model = ((IDynamicModel)model).getStaticModel();
                                
                        List<IRoute> routes = new ArrayList<IRoute> (); 
                        Enumeration enumeration = model.elements();
                        while (enumeration.hasMoreElements()) {
                            Object routeobject = enumeration.nextElement();
                            if (routeobject instanceof IRoute && id.getInternalId().equals(((IRoute) routeobject).getSystemId().getInternalId())) 
                                routes.add((IRoute) routeobject);
                        }
                        if (routes.size()!=0)
                            object = routes.toArray(new IRoute[routes.size()]);
                        
                    } else if (id.getObjectType().equals(EnvObjectType.FLIGHT)) {
                        // For a flight, each model of the flight group is scanned for a trajectory
                        // with the same internal id and this action's description; the break only
                        // leaves the inner loop, so a match in a later model replaces an earlier
                        // one.
                        Enum[] layerTypes = TypeUtil.getTypesOfGroup(EnvObjectType.FLIGHT);
                        for (int typeIndex = 0; typeIndex < layerTypes.length; typeIndex++) {
                            IEnvironmentModel model = getModel(userDossier, layerTypes[typeIndex]);
    
                            if (model != null) {
                                // use the static model
                                model = ((IDynamicModel)model).getStaticModel();
                                        
                                Enumeration enumeration = model.elements();
                                while (enumeration.hasMoreElements()) {
                                    Object flightobject = enumeration.nextElement();
                                    if (flightobject instanceof BasicTrajectory) 
                                        if (id.getInternalId().equals(((BasicTrajectory)flightobject).getSystemId().getInternalId()) 
                                                && description.equals(((BasicTrajectory)flightobject).getDescription())) {
                                            object = flightobject;
                                            break;
                                    }
                                }
                            }
                        }   
                    }
                    
                    // For other types object stays null and the warning is shown.
                    if (object != null)
                        multiVerticalViewAction.perform(new Object[]{object});
                    else {
                        MessageUtil.showMessageTask(DossierPanel.this, "Can not show the vertical view for " + id,
                                                    "", "Warning : vertical view",
                                                    JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        }
    }

   
    /**
     * Action to remove object from dossier
     */
    private class DeleteAction extends AbstractAction {
        /**
         * Deletion is handed to the default task executor as a task described as "delete action".
         */
        private static final long serialVersionUID = -168328265218331771L;

        /**
         * @param aName aName
         */
        DeleteAction(String aName) {
            super(aName);
        }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent actionEvent) {
            TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
                public void execute() {
                    deleteActionPerformed();
                }

                public String getDescription() {
                    return "delete action";
                }
            });
        }
    }

    /**
     * Opens the layer's customizer from the factory; when the factory returns no component, only a
     * debug message is logged.
     */
    private class LayerCustomizerAction extends AbstractAction {
        private static final long serialVersionUID = -4959072551992927736L;

        private ILcdGXYLayer layer;

        LayerCustomizerAction(String aName, ILcdGXYLayer aLayer) {
            super(aName);
            layer = aLayer;
        }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent actionEvent) {
            JComponent component = layerCustomizerFactory.createLayerCustomizer(view, layer);
            if (component != null) {
                // The dialog title uses the display name of the layer's model descriptor.
                String displayName = layer.getModel().getModelDescriptor().getDisplayName();
                showCustomizerDialog(component, displayName);
            } else {
                if (LOG.isEnabledFor(LoggerLevel.DEBUG))
                    LOG.debug("No component returned by customizer for layer [" + layer.getLabel() + "]");
            }
        }
    }

    /**
     * Opens a customizer for a whole group of layers, titled with the group type's text.
     */
    private class LayerGroupCustomizerAction extends AbstractAction {
        private static final long serialVersionUID = 7391654906793143623L;

        private Enum groupType;
        private Layered layered;
        
        LayerGroupCustomizerAction(String aName, Enum aGroupType, Layered aLayered) {
            super(aName);
            this.groupType = aGroupType;
            this.layered = aLayered;
        }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent actionEvent) {
            JComponent component = layerCustomizerFactory.createLayerGroupCustomizer(view, groupType, this.layered);
            if (component != null) {
                String displayName = groupType.toString();
                showCustomizerDialog(component, displayName);
            } else {
                if (LOG.isEnabledFor(LoggerLevel.DEBUG))
                    LOG.debug("No component returned by customizer for group [" + groupType + "]");
            }
        }
    }

    /**
     * Every press first clears the map selection. A right press remembers the point, moves a
     * single or empty selection to the nearest row while keeping a multiple selection, and shows
     * the menu. A left press on a single selection selects the matching map objects.
     */
    private class RightButtonClickListener extends MouseAdapter {
        /* (non-Javadoc)
         * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
         */
        public void mousePressed(MouseEvent event) {
            super.mousePressed(event);


            if (DossierPanel.this.mapInformation == null)
                return;
            
            DossierPanel.this.mapInformation.getSelectAction().deSelectAll();

            if (isEditable() && (event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
                lastMousePosition = new Point(event.getPoint().x, event.getPoint().y);
                // With several rows selected, a right-click keeps them all so that the menu and
                // delete act on the whole selection.
                if (dossierViewTree.getSelectionCount() <= 1) {
                    int row = dossierViewTree.getClosestRowForLocation(lastMousePosition.x, lastMousePosition.y);
                    // The closest row is -1 only when the tree shows no rows.
                    if (row != -1)
                        dossierViewTree.setSelectionRow(row);

                }
                //select object based on selected model
                showPopup(event);
            } else if (isEditable() && (event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                // The objects are selected on the map and the matches collected here are not used
                // afterwards.
                if (dossierViewTree.getSelectionCount() == 1) {
                    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) dossierViewTree.getSelectionPath().getLastPathComponent();
                    Object userObject = treeNode.getUserObject();
                    Dossier userDossier = getDossier(treeNode);

                    List<Object> matchingObjects = new ArrayList<Object>();
                    findIdForObjectAndSelectObject(userObject, matchingObjects, userDossier);
                }
            }
        }

        /**
         * Releasing the left button clears the map selection again, so a left press highlights
         * objects only while the button is held.
         */
        public void mouseReleased(MouseEvent event) {
            if (mapInformation != null && isEditable() && (event.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
                mapInformation.getSelectAction().deSelectAll();
        }
    }

    /**
     * Shows dossier nodes by their upper-cased name, extended identifiers by business id plus
     * extra information in parentheses, plain identifiers by the business id found in the models,
     * and anything else (root, type nodes) by the node itself.
     */
    private class MyDefaultTreeCellRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = 1069879110444415000L;

        public MyDefaultTreeCellRenderer() {
            super();
        }

        /* (non-Javadoc)
         * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
         */
        public Component getTreeCellRendererComponent(JTree aTree, Object aValue, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow,
                                                      boolean aHasFocus) {
            //change to display businessId when possible
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) aValue;
            Object userObject = treeNode.getUserObject();
            // For a dossier node this returns the node's own dossier, so its name is the one
            // shown.
            Dossier userDossier = getDossier(treeNode);
            Object value = null;
            if (userObject instanceof Dossier) {
                value = userDossier.getName().toUpperCase();
            } else if (userObject instanceof IExtendedUnique) {
                IExtendedUnique xtended = (IExtendedUnique) userObject;
                // Starts from the internal id and replaces it with the looked-up business id when
                // the object is also an identifier.
                String bid = xtended.getSystemId().getInternalId().toString();
                if (userObject instanceof IUniqueIdentifier)
                    bid = findBidForUid((IUniqueIdentifier) userObject, userDossier);
                String extraInfo = xtended.getExtraInfo();
                if (extraInfo != null && extraInfo.length() != 0) {
                    value = bid + " (" + extraInfo + ")";
                } else
                    value = bid;
            } else if (userObject instanceof IUniqueIdentifier)
                value = findBidForUid((IUniqueIdentifier) userObject, userDossier);

            else
                value = aValue;
            // The computed text is passed to the default renderer in place of the node.
            return super.getTreeCellRendererComponent(aTree, value, aSelected, aExpanded, aLeaf, aRow, aHasFocus);
        }

        /**
         * Scans the models of every type in the id's group, using static models, for the first
         * object with the same internal id. Without map information it returns the internal id,
         * and with no match the id's own text. Because the renderer calls it for each painted
         * identifier cell, these scans run on every repaint.
         */
        private String findBidForUid(IUniqueIdentifier aUniqueIdentifier, Dossier aDossier) {
            if (aUniqueIdentifier == null)
                throw new NullPointerException("ID null.");

            if (DossierPanel.this.mapInformation == null)
                return aUniqueIdentifier.getInternalId().toString();
            
            Enum objectType = aUniqueIdentifier.getObjectType();
            Enum[] layerTypes = TypeUtil.getTypesOfGroup(TypeUtil.getGroupType(objectType));
            for (int typeIndex = 0; typeIndex < layerTypes.length; typeIndex++) {
                IEnvironmentModel model = getModel(aDossier, layerTypes[typeIndex]);
                if (model instanceof IDynamicModel)
                    model = ((IDynamicModel)model).getStaticModel();
                //check for element
                if (model != null) {
                    Enumeration enumeration = model.elements();
                    while (enumeration.hasMoreElements()) {
                        Object object = enumeration.nextElement();
                        if (object instanceof IUnique && aUniqueIdentifier.getInternalId().equals(((IUnique) object).getSystemId().getInternalId())) {
                            if (objectType.equals(EnvObjectType.POINT)) {
                                String bid = ((IEnvironmentObject) object).getBusinessId();
                                String oldDBEPointId = ((ISignificantPoint)object).getOldDBEPointId();
                                // Points show the business id followed by the old point id in
                                // parentheses when the two differ. Example: "ABC" and "ABC" give
                                // "ABC", "ABC" and "XYZ" give "ABC(XYZ)", and "ABC" with a null or
                                // blank old id gives "ABC(ABC)".
                                return bid.equals(oldDBEPointId) ? bid : bid + "(" + (oldDBEPointId!=null && !oldDBEPointId.trim().isEmpty()?oldDBEPointId:bid) + ")";
                            } else if (object instanceof FlightTrajectory) {
                                // Flight trajectories use their own alternative text form instead
                                // of a business id.
                                return ((FlightTrajectory) object).toString2();
                            }
                            return ((IEnvironmentObject) object).getBusinessId();
                        }
                    }
                }
            }
            return aUniqueIdentifier.toString();
        }
    }

    /**
     * Clears the map selection made while building the menu once the menu goes away.
     */
    private class DossierViewPopupMenuListener implements PopupMenuListener {

        public void popupMenuCanceled(PopupMenuEvent event) {
            //do nothing
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
            DossierPanel.this.mapInformation.getSelectAction().deSelectAll();
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
            //do nothing
        }
    }
}
