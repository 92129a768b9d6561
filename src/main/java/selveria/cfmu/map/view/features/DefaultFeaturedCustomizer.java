/*
 * Builds the Swing detail panel for a selected map object and the right-click menus inside it.
 * setObject unwraps the bean, reads its type and calls one create...Customizer method. Each
 * builder assembles tables and trees, mostly through createGlobalPanel and createCustomizer, and
 * stores the result in customizerUI, which getCustomizerUI returns. All panels share one mouse
 * listener, one table selection listener, one tree selection listener and one cell renderer.
 * Selections in tables and trees fill selectedDependencies, which the popup listener turns into
 * extra menu entries after the current object's own entry, and a preference listener rebuilds the
 * newest route tree when ShowCDRU changes.
 */
package selveria.cfmu.map.view.features;

import com.luciad.gui.TLcdShapeIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.util.SwingUtils;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.map.controller.popup.menubuilder.PopupBuilder;
import selveria.cfmu.map.model.Featured;
import selveria.cfmu.map.model.FlightPointType;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.IWrapper;
import selveria.cfmu.map.model.aerodrome.AerodromeFeaturedWrapper;
import selveria.cfmu.map.model.airblock.AirblockFeaturedWrapper;
import selveria.cfmu.map.model.airspace.AirSpaceFeaturedWrapper;
import selveria.cfmu.map.model.airspace.Configuration;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.IAirSpaceBlock;
import selveria.cfmu.map.model.airspace.IConfigurableAirSpace;
import selveria.cfmu.map.model.airspace.ISpaceBlock;
import selveria.cfmu.map.model.airspace.TAirSpaceBlock;
import selveria.cfmu.map.model.az.SetOfAerodromeFeaturedWrapper;
import selveria.cfmu.map.model.geopoint.GeoPointFeaturedWrapper;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.profile.BasicTrajectoryFeaturedWrapper;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.profile.FlightTrajectoryFeaturedWrapper;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.restriction.RestrictionFeaturedWrapper;
import selveria.cfmu.map.model.route.EnRouteRoute;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.OtsRoute;
import selveria.cfmu.map.model.route.RouteFeaturedWrapper;
import selveria.cfmu.map.model.sigpoint.SigPointFeaturedWrapper;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.settings.AbstractPreferenceListener;
import selveria.cfmu.map.util.LonLatParser;
import selveria.cfmu.map.util.TimeFormat;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.view.MapInformation;
import selveria.cfmu.swingsupport.renderer.DateTimeRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Basic Customizer of featured Objects.
 */
public class DefaultFeaturedCustomizer implements FeaturedCustomizer {

  ///// Instance variables.
  // Current featured object and object
  private Object currentObject;

  /**
   * Type read from the bean when it is ITyped, else null. It picks the panel in setObject, the
   * period date renderer in createGlobalPanel, and whether populate builds any object menu.
   */
  private Enum currentType;

  /**
   * The bean itself, still wrapped, from which the panels read features, point lists and points;
   * currentObject holds the unwrapped value. A bean that is not Featured leaves this field and
   * currentType at their previous values.
   */
  private Featured featured = null;

  /**
   * Layer kind passed to the popup builder and to the layer lookups in populate. The two-argument
   * setObject sets it after the panel is built.
   */
  private int layeredType;

  //  Observer to get selection changes from shown objects.
  private DefaultTreeCellRenderer treeCellRenderer;
  /**
   * Shared by every table and tree built here; it opens the popup only on a right click.
   */
  private MyMouseListener popupMouseListener;
  private MapInformation mapInformation;
  private PopupBuilder popupBuilder;
  /**
   * One instance serves every coordinates table; setTable points it at the table built last.
   */
  private TableSelectionListener tableSelectionListener;
  private MyTreeSelectionListener treeSelectionListener;
  /**
   * Day-only renderer for the period values of most objects. flightDateRenderer is used instead
   * for basic trajectory types.
   */
  private DateTimeRenderer dateRenderer;
  private DateTimeRenderer flightDateRenderer;

  /**
   * Objects picked in a table or tree of the current panel. populate adds one menu per IUnique
   * entry after the current object's menu. The list is cleared on every new object and on every
   * selection change.
   */
  private List<Object> selectedDependencies = new ArrayList<Object>();

  /**
   * Created with the first route panel and then reused, so this customizer registers only one
   * ShowCDRU listener.
   */
  private MyPreferenceListener routePreferenceListener;

  /**
   * Panel built by the last setObject call, or null when that bean was not Featured.
   */
  private JComponent customizerUI;
  /**
   * Date and time pattern for the CDR update leaves and the OTS table dates.
   */
  private MapDateTimeFormat dateFormat;

  /**
   * Creates a new DefaultFeaturedCustomizer from an {@link MapInformation}.
   *
   * @param mapInformation The MapInformation used by this Customizer.
   * @param popupBuilder   The PopupBuilder used by this Customizer to
   *                       show contextual popup menu on user action.
   */
  public DefaultFeaturedCustomizer(MapInformation mapInformation,
                                   PopupBuilder popupBuilder) {
    this.mapInformation = mapInformation;
    this.popupBuilder = popupBuilder;

    // The listeners and the renderer are created once here and attached to every table and tree
    // the builders make, so they react to whichever panel is showing.
    tableSelectionListener = new TableSelectionListener();
    treeSelectionListener = new MyTreeSelectionListener();
    treeCellRenderer = new MyDefaultTreeCellRenderer();
    treeCellRenderer.setClosedIcon(new TLcdSWIcon(new TLcdShapeIcon((short) 3)));
    treeCellRenderer.setOpenIcon(new TLcdSWIcon(new TLcdShapeIcon((short) 17)));
    popupMouseListener = new MyMouseListener();

    // Period dates of environment objects show only the day, while trajectory periods use the
    // second pattern, which includes the time.
    dateRenderer = new DateTimeRenderer(new MapDateTimeFormat(
        "dd/MM/yyyy"));

    flightDateRenderer = new DateTimeRenderer(new MapDateTimeFormat(
        "HHmm   yyMMdd"));
    dateFormat = new MapDateTimeFormat("yyyy/MM/dd HH:mm");
  }

  /**
   * Returns what setObject last built; nothing is rebuilt here.
   */
  public JComponent getCustomizerUI() {
    return customizerUI;
  }

  /**
   * Set the object to indicate to this customizer which object to
   * customize.
   *
   * @param aBean The new object to customize
   * @param layeredType The layered type of this shape.
   */
  public void setObject(Object aBean, int layeredType) {
    // The object is set first. layeredType is read only later by the popup menus, so building the
    // panel does not depend on it.
    setObject(aBean);
    setIsReferenceLayer(layeredType);
  }

  /**
   * Listeners are accepted and dropped; nothing in this class fires property changes.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
  }

  /**
   * Set the object to indicate to this customizer which object to
   * customize.
   *
   * @param aBean The new object to customize
   */
  public void setObject(Object aBean) {

    // Without this, dependencies picked in the previous panel would show up as menu entries for
    // the new object.
    selectedDependencies.clear();

    // Popup menus act on the unwrapped domain object, while the panel builders keep reading
    // features from the wrapper stored in featured.
    if (aBean instanceof IWrapper) {
      currentObject = ((IWrapper) aBean).getWrappedObject();
    }
    else {
      currentObject = aBean;
    }

    if (aBean instanceof Featured) {
      featured = (Featured) aBean;

      ///// determines the object type
      if (aBean instanceof ITyped) {
        currentType = ((ITyped) aBean).getType();
      }
      else {
        currentType = null;
      }

      // Each branch casts featured to the wrapper class it expects, so the type reported through
      // ITyped must match that class. Flight types are tested before trajectory types, so a type
      // that passes both TypeUtil checks gets the flight panel.
      if (currentType == EnvObjectType.AIRSPACE) {
        customizerUI = createAirspaceCustomizer(
            ((AirSpaceFeaturedWrapper) featured).getAirspace());
      }
      else if (currentType == EnvObjectType.ROUTE) {
        customizerUI = createRouteCustomizer((RouteFeaturedWrapper) featured);
      }
      else if (currentType == EnvObjectType.RESTRICTION) {
        customizerUI = createRestrictionCustomizer(
            (RestrictionFeaturedWrapper) featured);
      }
      else if (currentType == EnvObjectType.POINT) {
        customizerUI = createPointCustomizer();
      }
      else if (currentType == EnvObjectType.AERODROME) {
        customizerUI = createAerodromeCustomizer();
      }
      else if (currentType == EnvObjectType.LATLONPOINT) {
        customizerUI = createLatLonPointCustomizer();
      }
      else if (currentType == EnvObjectType.AIRBLOCK) {
        customizerUI = createAirblockCustomizer();
      }
      else if (TypeUtil.isFlightObjectType(currentType)) {
        customizerUI = createFlightCustomizer(
            (FlightTrajectoryFeaturedWrapper) featured);
      }
      else if (TypeUtil.isTrajectoryObjectType(currentType)) {
        customizerUI = createTrajectoryCustomizer(
            (BasicTrajectoryFeaturedWrapper) featured);
      }
      else if (currentType == EnvObjectType.SETOFAERODROME) {
        customizerUI = createSetOfAerodromeCustomizer(
            (SetOfAerodromeFeaturedWrapper) featured);
      }
      else {
        // A Featured bean of any other type, or with no type, gets the generic panel listing all
        // general features.
        customizerUI = createUnknownCustomizer();
      }
    }

    // the object does not implement the Featured interface so there
    // is nothing to show
    else {
      customizerUI = null;
    }
  }

  /**
   * Creates a properly configured JTable
   *
   * @param aTableModel
   * @return The created JTable
   */
  private JTable createCoordinatesTable(TableModel aTableModel) {
    // Every coordinates table gets the popup listener. Cell selection instead of row selection
    // lets a single value be picked and dragged.
    JTable coordinatesTable = new JTable(aTableModel);
    coordinatesTable.addMouseListener(popupMouseListener);
    coordinatesTable.setRowSelectionAllowed(false);
    coordinatesTable.setCellSelectionEnabled(true);
    coordinatesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    coordinatesTable.setDragEnabled(true);
    return coordinatesTable;
  }

  /**
   * Creates a properly configured JTable for OTS
   *
   * @param aTableModel
   * @return The created JTable
   */
  private static JTable createOtsTable(TableModel aTableModel) {
    // Same setup as createCoordinatesTable but without the popup listener, so right clicks on OTS
    // rows open no menu. It is static because it reads no instance state.
    JTable otsTable = new JTable(aTableModel);
    otsTable.setRowSelectionAllowed(false);
    otsTable.setCellSelectionEnabled(true);
    otsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    otsTable.setDragEnabled(true);
    return otsTable;
  }

  /**
   * Creates the panel for global information
   *
   * @param aFeatured
   * @param aPeriodFeatures     An array of indexes indicating which rows
   *                            from a table model must be displayed in the
   *                            period info fields. If null, all features
   *                            are displayed.
   * @param aGlobalInfoFeatures An array of indexes indicating which rows
   *                            from a table model must be displayed in the
   *                            global info fields. If null, all features
   *                            are displayed.
   * @return the newly created panel
   */
  private JPanel createGlobalPanel(Featured aFeatured,
                                   int[] aPeriodFeatures,
                                   int[] aGlobalInfoFeatures) {
    // create the period table
    GeneralInfoTableModel periodTableModel = new GeneralInfoTableModel();
    // Null shows every feature in index order, while an empty array shows none. The trajectory,
    // lat/lon point and unknown panels pass an empty array to hide the period rows.
    if (aPeriodFeatures == null) {
      periodTableModel.setFeatured(aFeatured);
    }
    else {
      periodTableModel.setFeatured(aFeatured, aPeriodFeatures);
    }

    JTable periodTable = new JTable();
    periodTable.addMouseListener(popupMouseListener);
    periodTable.setRowSelectionAllowed(false);
    periodTable.setCellSelectionEnabled(true);
    periodTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    periodTable.setModel(periodTableModel);
    periodTable.sizeColumnsToFit(JTable.AUTO_RESIZE_ALL_COLUMNS);
    periodTable.setDragEnabled(true);

    // Column 1 holds the feature values. Its renderer depends on currentType, so this panel must
    // be built after setObject has set the type.
    if (TypeUtil.isBasicTrajectoryObjectType(currentType)) {
      periodTable.getColumnModel().getColumn(1).setCellRenderer(flightDateRenderer);
    } else {
      periodTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
    }

    // Now create the general info table
    GeneralInfoTableModel generalInfoTableModel = new GeneralInfoTableModel();
    // The same null rule applies here. Indexes are shown in the given order, so {2, 3, 4, 6, 5}
    // lists feature 6 before feature 5.
    if (aGlobalInfoFeatures == null) {
      generalInfoTableModel.setFeatured(aFeatured);
    }
    else {
      generalInfoTableModel.setFeatured(aFeatured, aGlobalInfoFeatures);
    }

    JTable generalInfoTable = new JTable();
    generalInfoTable.addMouseListener(popupMouseListener);
    generalInfoTable.setRowSelectionAllowed(false);
    generalInfoTable.setCellSelectionEnabled(true);
    generalInfoTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    generalInfoTable.setModel(generalInfoTableModel);
    generalInfoTable.sizeColumnsToFit(-1);
    generalInfoTable.setDragEnabled(true);

    // Create the global panel
    JPanel globalPanel = new JPanel();
    // Period rows sit above the general info rows.
    globalPanel.setLayout(new BorderLayout());
    globalPanel.add(periodTable, BorderLayout.NORTH);
    globalPanel.add(generalInfoTable, BorderLayout.SOUTH);

    return globalPanel;
  }

  /**
   * Create a customizer panel for a very generic airspace.
   *
   * @return an JPanel
   */
  private JComponent createAirspaceCustomizer(IAirSpace aAirspace) {
    // The root is a plain label node. The airspace itself becomes its only child through
    // createAirspaceTree.
    DefaultMutableTreeNode airspaceRootNode =
        new DefaultMutableTreeNode("Airspace");
    createAirspaceTree(airspaceRootNode, aAirspace);

    JTree airspaceTree = new JTree(airspaceRootNode);
    airspaceTree.addTreeSelectionListener(treeSelectionListener);
    airspaceTree.setCellRenderer(treeCellRenderer);
    airspaceTree.addMouseListener(popupMouseListener);

    JPanel panel = new JPanel(new BorderLayout());
    panel.removeAll();
    // Features 0 and 1 go to the period table and features 2 to 5 to the general table.
    panel.add(createGlobalPanel(featured, new int[]{0, 1},
        new int[]{2, 3, 4, 5}), BorderLayout.NORTH);
    panel.add(airspaceTree, BorderLayout.CENTER);
    return panel;
  }

  /**
   * Adds one node for airSpace under node and fills it recursively. A composite airspace recurses
   * into each element, which must be an IAirSpaceBlock, and into the elements of each
   * configuration. An elementary airspace ends the recursion and lists its elements as plain
   * leaves. For example, a composite with two elementary elements and one activation gives the
   * composite node with two element subtrees and an Activations node holding one leaf.
   */
  private void createAirspaceTree(DefaultMutableTreeNode node,
                                  IAirSpace airSpace) {
    if (!airSpace.isElementaryAirSpace()) {
      IAirSpace as = airSpace;
      DefaultMutableTreeNode airspaceNode = new DefaultMutableTreeNode(as);
      node.add(airspaceNode);

      for (int index = 0; index < as.getAirSpaceElementCount(); index++) {

        createAirspaceTree(airspaceNode,
            (IAirSpaceBlock) as.getAirSpaceElement(index));
      }

      // Configurable airspaces get a Configurations branch with one node per configuration,
      // labelled with its id and weekly applicability. Each such node holds the subtrees of that
      // configuration's elements.
      if (airSpace instanceof IConfigurableAirSpace) {
        IConfigurableAirSpace confAs = (IConfigurableAirSpace) airSpace;
        DefaultMutableTreeNode configurationNode =
            new DefaultMutableTreeNode("Configurations");
        airspaceNode.add(configurationNode);

        for (int i = 0; i < confAs.getConfigurationCount(); i++) {
          Configuration conf = (Configuration) (confAs.getConfigurationAt(i));
          DefaultMutableTreeNode configurationInformationNode =
              new DefaultMutableTreeNode(
                  "[" + conf.getConfigurationId() + "][" + conf.getWeeklyApplicability() + "]");
          configurationNode.add(configurationInformationNode);

          for (int index = 0; index < conf.getAirSpaceElementCount();
               index++) {

            createAirspaceTree(configurationInformationNode,
                (IAirSpaceBlock) conf.getAirSpaceElement(index));
          }
        }
      }

      // The Activations branch is added only when there is at least one weekly applicability, so
      // airspaces without any show no empty node.
      if (airSpace.getWeeklyApplicabilityCount() > 0) {
        DefaultMutableTreeNode activationNode =
            new DefaultMutableTreeNode("Activations");
        airspaceNode.add(activationNode);

        for (int i = 0; i < airSpace.getWeeklyApplicabilityCount(); i++) {
          WeeklyApplicability weeklyApplicability =
              airSpace.getWeeklyApplicability(i);
          DefaultMutableTreeNode activationInformationNode =
              new DefaultMutableTreeNode("[" + weeklyApplicability + "]");
          activationNode.add(activationInformationNode);
        }
      }
    }
    else {
      // Elementary case: elements are added as leaves without recursion, and the renderer formats
      // each leaf by its own type.
      DefaultMutableTreeNode airspaceNode =
          new DefaultMutableTreeNode(airSpace);
      node.add(airspaceNode);

      int elementCount = airSpace.getAirSpaceElementCount();
      for (int i = 0; i < elementCount; i++) {
        airspaceNode.add(
            new DefaultMutableTreeNode(airSpace.getAirSpaceElement(i)));
      }

      if (airSpace.getWeeklyApplicabilityCount() > 0) {
        DefaultMutableTreeNode activationNode =
            new DefaultMutableTreeNode("Activations");
        airspaceNode.add(activationNode);

        for (int i = 0; i < airSpace.getWeeklyApplicabilityCount(); i++) {
          WeeklyApplicability weeklyApplicability =
              airSpace.getWeeklyApplicability(i);
          DefaultMutableTreeNode activationInformationNode =
              new DefaultMutableTreeNode("[" + weeklyApplicability + "]");
          activationNode.add(activationInformationNode);
        }
      }
    }

  }

  /**
   * Create a customizer panel for any kind of restriction.
   *
   * @return a JPanel
   */
  private JComponent createRestrictionCustomizer(
      RestrictionFeaturedWrapper aRestriction) {
    // The four trees come from RestrictionFeatureFormatter. Each gets the shared selection
    // listener, renderer and popup listener, so a pick in any of them becomes a popup dependency.
    IRestriction restriction = (IRestriction) aRestriction.getWrappedObject();

    DefaultMutableTreeNode flowConditionsNode =
        RestrictionFeatureFormatter.getFlowConditionsNode(restriction);
    DefaultMutableTreeNode flowRoutingsOrSSRNode =
        RestrictionFeatureFormatter.getFlowRoutingsNode(restriction);
    DefaultMutableTreeNode associatedRestrictionsNode =
        RestrictionFeatureFormatter.getAssociatedRestrictionsNode(restriction);
    DefaultMutableTreeNode overallApplicabilitiesNode = RestrictionFeatureFormatter.getOverallApplicabilitiesNode(
        restriction);

    JTree flowConditionTree = new JTree(flowConditionsNode);
    flowConditionTree.addTreeSelectionListener(treeSelectionListener);
    flowConditionTree.setCellRenderer(treeCellRenderer);
    flowConditionTree.addMouseListener(popupMouseListener);

    JTree flowRoutingTree = new JTree(flowRoutingsOrSSRNode);
    flowRoutingTree.addTreeSelectionListener(treeSelectionListener);
    flowRoutingTree.setCellRenderer(treeCellRenderer);
    flowRoutingTree.addMouseListener(popupMouseListener);

    JTree associatedRestrictionsTree = new JTree(associatedRestrictionsNode);
    associatedRestrictionsTree.addTreeSelectionListener(treeSelectionListener);
    associatedRestrictionsTree.setCellRenderer(treeCellRenderer);
    associatedRestrictionsTree.addMouseListener(popupMouseListener);

    JTree overallApplicabilitiesTree = new JTree(overallApplicabilitiesNode);
    overallApplicabilitiesTree.addTreeSelectionListener(treeSelectionListener);
    overallApplicabilitiesTree.setCellRenderer(treeCellRenderer);
    overallApplicabilitiesTree.addMouseListener(popupMouseListener);

    // A single GridBag column stacks the global panel and the four trees in rows 0 to 4. The
    // constraints object is reused, so the weightx of 1 set here stays in force for every row.
    JPanel treePanel = new JPanel(new GridBagLayout());
    GridBagConstraints treePanelConstraints = new GridBagConstraints();

    treePanelConstraints.anchor = GridBagConstraints.NORTHWEST;
    treePanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    treePanelConstraints.gridx = 0;
    treePanelConstraints.gridy = 0;
    treePanelConstraints.weightx = 1;
    treePanel.add(createGlobalPanel(featured, new int[]{0, 1},
        new int[]{2, 3, 4, 6, 5}), treePanelConstraints);

    treePanelConstraints.anchor = GridBagConstraints.NORTHWEST;
    treePanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    treePanelConstraints.gridx = 0;
    treePanelConstraints.gridy = 1;
    treePanel.add(flowConditionTree, treePanelConstraints);

    treePanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    treePanelConstraints.gridx = 0;
    treePanelConstraints.gridy = 2;
    treePanelConstraints.anchor = GridBagConstraints.NORTHWEST;
    treePanel.add(flowRoutingTree, treePanelConstraints);

    treePanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    treePanelConstraints.gridx = 0;
    treePanelConstraints.gridy = 3;
    treePanelConstraints.anchor = GridBagConstraints.NORTHWEST;
    treePanel.add(associatedRestrictionsTree, treePanelConstraints);

    treePanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    treePanelConstraints.gridx = 0;
    treePanelConstraints.gridy = 4;
    treePanelConstraints.anchor = GridBagConstraints.NORTHWEST;
    // Only the last row gets vertical weight, so spare height goes to the final tree's cell and
    // the rows above stay packed at the top.
    treePanelConstraints.weighty = 1;
    treePanel.add(overallApplicabilitiesTree, treePanelConstraints);

    return treePanel;
  }

  /**
   * Creates a customizer panel for any kind of route.
   *
   * @return a JPanel
   */
  private JComponent createRouteCustomizer(RouteFeaturedWrapper aRoute) {

    // The route tree is built before the table so the preference listener can be pointed at it.
    IRoute route = (IRoute) aRoute.getWrappedObject();

    JTree routeTree = new JTree(
        new DefaultTreeModel(createRouteNode(route), false));
    routeTree.addTreeSelectionListener(treeSelectionListener);
    routeTree.setCellRenderer(treeCellRenderer);
    routeTree.addMouseListener(popupMouseListener);
    // A single registered listener rebuilds the newest route tree when ShowCDRU changes,
    // because segment nodes read that preference only when they are built.
    if (routePreferenceListener == null) {
      routePreferenceListener = new MyPreferenceListener(this, routeTree, route);
      PreferenceService.addPreferenceListener(MapPreferences.ShowCDRU,
          routePreferenceListener);
    }
    else {
      // Later route panels repoint the single listener, so a ShowCDRU change rebuilds only the
      // tree of the newest route panel.
      routePreferenceListener.routeTree = routeTree;
      routePreferenceListener.route = route;
    }

    // create the coordinates table
    PointListTableModel pointListTableModel = new PointListTableModel();
    pointListTableModel.setPointList(
        ((RouteFeaturedWrapper) featured).getPointList());

    JTable coordinatesTable = createCoordinatesTable(pointListTableModel);
    // Column 0 is the row-number column, so it is kept narrow.
    coordinatesTable.getColumnModel().getColumn(0).setMaxWidth(20);

    // From here on the shared selection listener reads its selection from this table.
    tableSelectionListener.setTable(coordinatesTable);
    coordinatesTable.getSelectionModel().addListSelectionListener(
        tableSelectionListener);

    JPanel coordinatesPanel = new JPanel(new BorderLayout());
    coordinatesPanel.add(coordinatesTable, BorderLayout.NORTH);
    coordinatesPanel.add(routeTree, BorderLayout.CENTER);

    // create the global panel
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(createGlobalPanel(featured, new int[]{0, 1},
        new int[]{2, 3, 4, 5}), BorderLayout.NORTH);
    // OTS routes get an extra five-row table of direction and dates, stacked above the coordinates
    // table and tree.
    if (route instanceof OtsRoute) {
      // add the OTS track information above the coordinates
      OtsRoute otsrt = (OtsRoute) route;
      OtsTableModel otsTableModel = new OtsTableModel(otsrt);
      JTable otsTable = createOtsTable(otsTableModel);
      JPanel otspanel = new JPanel(new BorderLayout());
      otspanel.add(otsTable, BorderLayout.NORTH);
      otspanel.add(coordinatesPanel, BorderLayout.CENTER);
      panel.add(otspanel, BorderLayout.CENTER);
    }
    else {
      panel.add(coordinatesPanel, BorderLayout.CENTER);
    }
    return panel;
  }

  /**
   * Builds the Route tree: a Down branch lists the segments from first point to last, an Up branch
   * lists the same segments in reverse, and en-route routes also get a CDR Update branch. With
   * three points there are two segments: Down shows [P0] to [P1], then [P1] to [P2], and Up shows
   * [P2] to [P1], then [P1] to [P0]. A route with fewer than two points gets empty Down and Up
   * branches.
   */
  private DefaultMutableTreeNode createRouteNode(IRoute route) {
    DefaultMutableTreeNode routeNode = new DefaultMutableTreeNode("Route");
    DefaultMutableTreeNode downNode = new DefaultMutableTreeNode("Down");
    for (int segment = 0; segment < route.getPointCount() - 1; segment++) {
      downNode.add(createRouteSegmentNode(route, segment, true));
    }
    routeNode.add(downNode);

    DefaultMutableTreeNode upNode = new DefaultMutableTreeNode("Up");
    // Counting down from the last segment index gives the reverse order. createRouteSegmentNode
    // swaps the end points when aDownStream is false.
    for (int segment = route.getPointCount() - 2; segment >= 0; segment--) {
      upNode.add(createRouteSegmentNode(route, segment, false));
    }
    routeNode.add(upNode);

    // CDR updates are grouped. Consecutive updates with the same start and end points share one
    // portion node. Within a portion, consecutive updates with the same lower and upper share one
    // altitude node, which holds one dated leaf per update. Only neighbours merge, so a portion
    // that comes back after a different one gets a new node.
    if (route instanceof EnRouteRoute) {
      EnRouteRoute enroute = (EnRouteRoute) route;
      DefaultMutableTreeNode cdrUpdateNode =
          new DefaultMutableTreeNode("CDR Update");
      routeNode.add(cdrUpdateNode);
      DefaultMutableTreeNode previousRoutePortionNode = null;
      DefaultMutableTreeNode previousAltitudeRangeNode = null;
      IPoint previousstartpoint = null;
      IPoint previousendpoint = null;
      int previouslower = -1;
      int previousupper = -1;
      for (int i = 0; i < enroute.getCdrUpdateCount(); i++) {
        IPoint startpoint = enroute.getIPoint(enroute.getCdrUpdateStartPointIndex(i));
        IPoint endpoint = enroute.getIPoint(enroute.getCdrUpdateEndPointIndex(i));
        DefaultMutableTreeNode routePortionNode;
        // equals, not identity, decides whether the portion matches. The null check on the
        // previous node handles the first update.
        if (previousRoutePortionNode != null && startpoint.equals(
            previousstartpoint) &&
            endpoint.equals(previousendpoint)) {
          routePortionNode = previousRoutePortionNode;
        }
        else {
          // A new portion must not reuse the previous portion's altitude node, so altitude
          // tracking starts over. The -1 values are never compared while the node is null.
          // Example: updates A-B 100-200, A-B 100-200, A-B 200-300 and C-D 100-200 give A-B with
          // two altitude nodes, the first holding two leaves, then C-D with one altitude node.
          previousAltitudeRangeNode = null;
          previouslower = -1;
          previousupper = -1;
          routePortionNode = new DefaultMutableTreeNode(
              "[" + startpoint.getBusinessId() + "] to [" + endpoint.getBusinessId() + "]");
          cdrUpdateNode.add(routePortionNode);
          previousstartpoint = startpoint;
          previousendpoint = endpoint;
          previousRoutePortionNode = routePortionNode;
        }
        int lower = enroute.getLower(i);
        int upper = enroute.getUpper(i);
        DefaultMutableTreeNode altitudeRangeNode;
        if (previousAltitudeRangeNode != null && lower == previouslower &&
            upper == previousupper) {
          altitudeRangeNode = previousAltitudeRangeNode;
        }
        else {
          altitudeRangeNode = new DefaultMutableTreeNode("[" +
              AltitudeFormatter.getInstance().format((lower)) + "][" +
              AltitudeFormatter.getInstance().format((upper)) +
              "]");
          routePortionNode.add(altitudeRangeNode);
          previouslower = lower;
          previousupper = upper;
          previousAltitudeRangeNode = altitudeRangeNode;
        }
        // Each update becomes one leaf with its from date, its to date and its open or closed
        // state.
        String open = enroute.isOpen(i) ? "OPEN" : "CLOSE";
        altitudeRangeNode.add(new DefaultMutableTreeNode("[" +
            dateFormat.format(enroute.getFromDate(i)) + "][" +
            dateFormat.format(enroute.getToDate(i)) + "][" + open + "]"));

      }

    }
    return routeNode;
  }

  /**
   * Labels a segment with the business ids of its end points in travel order: downstream runs from
   * point aSegmentIndex to the next point, upstream from the next point back. Each CDR definition
   * for that direction becomes an applicability node. That node has one child giving lower and
   * upper levels, category and flight level series.
   */
  private static DefaultMutableTreeNode createRouteSegmentNode(IRoute aRoute, int aSegmentIndex, boolean aDownStream) {
    DefaultMutableTreeNode segmentNode
        = new DefaultMutableTreeNode("[" + aRoute.getIPoint(aDownStream ? aSegmentIndex : aSegmentIndex + 1).getBusinessId() + "] to ["
        + aRoute.getIPoint(aDownStream ? aSegmentIndex + 1 : aSegmentIndex).getBusinessId() + "]");

    for (int cdr = 0; cdr < aRoute.getCdrDefinitionCount(aSegmentIndex, aDownStream); cdr++) {
      CdrCategory category = aRoute.getCdrCategory(aSegmentIndex, aDownStream, cdr);
      // UNDEFINED definitions appear only while ShowCDRU is set. The preference is read when the
      // node is built, so a change of the preference needs the tree rebuilt.
      if (category != CdrCategory.UNDEFINED
          || PreferenceService.getValue(MapPreferences.ShowCDRU)) {
        int lower = aRoute.getLowerFL(aSegmentIndex, aDownStream, cdr);
        int upper = aRoute.getUpperFL(aSegmentIndex, aDownStream, cdr);
        FlightLevelSeries flseries = aRoute.getFLSeries(aSegmentIndex, aDownStream, cdr);
        WeeklyApplicability app = aRoute.getApplicability(aSegmentIndex, aDownStream, cdr);
        DefaultMutableTreeNode applicabilityNode
            = new DefaultMutableTreeNode(app);
        applicabilityNode.add(new DefaultMutableTreeNode(
            "[" + AltitudeFormatter.getInstance().format(lower)
                + "][" + AltitudeFormatter.getInstance().format(upper)
                + "][" + category + "][" + flseries + "]"));
        segmentNode.add(applicabilityNode);
      }
    }
    return segmentNode;
  }

  /**
   * Creates a panel for unknown type.
   *
   * @return a JPanel
   */
  private JPanel createUnknownCustomizer() {
    // A null point list gives the coordinates table zero rows, but the listeners are still
    // attached.
    PointListTableModel pointListTableModel = new PointListTableModel();
    pointListTableModel.setPointList(null);

    JTable coordinatesTable = createCoordinatesTable(pointListTableModel);

    tableSelectionListener.setTable(coordinatesTable);
    coordinatesTable.getSelectionModel().addListSelectionListener(
        tableSelectionListener);

    // The empty array hides the period rows, while null shows every general feature.
    int[] periodTableFeatures = new int[]{};
    int[] generalInfoTableFeatures = null;

    return createCustomizer(featured, periodTableFeatures,
        generalInfoTableFeatures, coordinatesTable);

  }

  /**
   * Create a customizer panel for a SetOfAerodrome.
   *
   * @return a JPanel
   */
  private JPanel createSetOfAerodromeCustomizer(
      SetOfAerodromeFeaturedWrapper aSetOfAerodromeFeaturedWrapper) {
    PointListTableModel pointListTableModel = new PointListTableModel();
    pointListTableModel.setPointList(
        aSetOfAerodromeFeaturedWrapper.getPointList());

    JTable coordinatesTable = createCoordinatesTable(pointListTableModel);

    tableSelectionListener.setTable(coordinatesTable);
    coordinatesTable.getSelectionModel().addListSelectionListener(
        tableSelectionListener);

    // Features 0 and 1 are the period rows and features 2 and 3 the general ones, the same split
    // as for airblocks.
    int[] periodTableFeatures = new int[]{0, 1};
    int[] generalInfoTableFeatures = new int[]{2, 3};

    return createCustomizer(featured, periodTableFeatures,
        generalInfoTableFeatures, coordinatesTable);
  }

  /**
   * Creates a panel for all flight type.
   *
   * @return a JPanel
   */
  private JPanel createFlightCustomizer(
      FlightTrajectoryFeaturedWrapper aFlightFeaturedWrapper) {

    // The cast to FlightTrajectory makes Java pick the FlightPointListTableModel overload of
    // setPointList, which also stores the trajectory for the level and time columns. An argument
    // typed as ILcdPointList would call the base method and leave the trajectory unset.
    FlightPointListTableModel flightPointListTableModel =
        new FlightPointListTableModel();
    flightPointListTableModel.setPointList(
        (FlightTrajectory) aFlightFeaturedWrapper.getWrappedObject());

    JTable coordinatesTable = createCoordinatesTable(flightPointListTableModel);
    // Columns 0 and 3 hold the row number and the flight level, so they are kept narrow.
    coordinatesTable.getColumnModel().getColumn(0).setMaxWidth(20);
    coordinatesTable.getColumnModel().getColumn(3).setMaxWidth(40);

    tableSelectionListener.setTable(coordinatesTable);
    coordinatesTable.getSelectionModel().addListSelectionListener(
        tableSelectionListener);

    // This panel does not use createCustomizer but repeats its layout: global panel on top, table
    // at the top of the centre area.
    JPanel coordinatesPanel = new JPanel(new BorderLayout());
    coordinatesPanel.add(coordinatesTable, BorderLayout.NORTH);

    int[] periodTableFeatures = new int[]{0, 1};
    int[] generalInfoTableFeatures = new int[]{2, 3, 4};

    JPanel globalPanel = createGlobalPanel(featured, periodTableFeatures,
        generalInfoTableFeatures);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(globalPanel, BorderLayout.NORTH);
    panel.add(coordinatesPanel, BorderLayout.CENTER);
    return panel;
  }

  /**
   * Creates a panel for trajectory type.
   *
   * @return a JPanel
   */
  private JPanel createTrajectoryCustomizer(
      BasicTrajectoryFeaturedWrapper aFlightFeaturedWrapper) {
    // The BasicTrajectory cast selects the subclass overload of setPointList, which only forwards
    // to the base method.
    TrajectoryPointListTableModel trajectoryPointListTableModel =
        new TrajectoryPointListTableModel();
    trajectoryPointListTableModel.setPointList(
        (BasicTrajectory) aFlightFeaturedWrapper.getWrappedObject());

    JTable coordinatesTable = createCoordinatesTable(
        trajectoryPointListTableModel);
    coordinatesTable.getColumnModel().getColumn(0).setMaxWidth(20);

    tableSelectionListener.setTable(coordinatesTable);
    coordinatesTable.getSelectionModel().addListSelectionListener(
        tableSelectionListener);

    JPanel coordinatesPanel = new JPanel(new BorderLayout());
    coordinatesPanel.add(coordinatesTable, BorderLayout.NORTH);

    // No period rows; features 0 to 2 fill the general table.
    int[] periodTableFeatures = new int[]{};
    int[] generalInfoTableFeatures = new int[]{0, 1, 2};

    JPanel globalPanel = createGlobalPanel(featured, periodTableFeatures,
        generalInfoTableFeatures);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(globalPanel, BorderLayout.NORTH);
    panel.add(coordinatesPanel, BorderLayout.CENTER);
    return panel;
  }

  /**
   * Create a customizer panel for any airblock.
   *
   * @return a JPanel
   */
  private JPanel createAirblockCustomizer() {

    // creates the coordinates table
    PointListTableModel pointListTableModel = new PointListTableModel();
    // Each point of the airblock's point list becomes a row. IPoint entries show business id and
    // type; other points show latitude and longitude.
    pointListTableModel.setPointList(
        ((AirblockFeaturedWrapper) featured).getPointList());

    JTable coordinatesTable = createCoordinatesTable(pointListTableModel);
    coordinatesTable.getColumnModel().getColumn(0).setMaxWidth(20);

    tableSelectionListener.setTable(coordinatesTable);
    coordinatesTable.getSelectionModel().addListSelectionListener(
        tableSelectionListener);

    int[] periodTableFeatures = new int[]{0, 1};
    int[] generalInfoTableFeatures = new int[]{2, 3};

    return createCustomizer(featured, periodTableFeatures,
        generalInfoTableFeatures, coordinatesTable);
  }

  /**
   * Create a customizer panel for a LatLon point.
   */
  private JPanel createLatLonPointCustomizer() {
    // A single point gives a one-row table of latitude and longitude. This table gets no selection
    // listener, so nothing in it becomes a popup dependency.
    PointCoordinateTableModel pointCoordinateTableModel =
        new PointCoordinateTableModel();
    pointCoordinateTableModel.setFeatured(
        ((GeoPointFeaturedWrapper) featured).getPoint());
    JTable coordinatesTable = createCoordinatesTable(pointCoordinateTableModel);

    int[] periodTableFeatures = new int[]{};
    // Only feature 1 is shown, with no period rows.
    int[] generalInfoTableFeatures = new int[]{1};

    return createCustomizer(featured, periodTableFeatures,
        generalInfoTableFeatures, coordinatesTable);
  }

  ///// Construction tools.

  /**
   * Create a customizer panel for an aerodrome.
   */
  private JPanel createAerodromeCustomizer() {
    // Same one-row coordinates table as for lat/lon points, with period features 0 and 1 and
    // general features 2 to 4.
    PointCoordinateTableModel pointCoordinateTableModel =
        new PointCoordinateTableModel();
    pointCoordinateTableModel.setFeatured(
        ((AerodromeFeaturedWrapper) featured).getPoint());
    JTable coordinatesTable = createCoordinatesTable(pointCoordinateTableModel);

    int[] periodTableFeatures = new int[]{0, 1};
    int[] generalInfoTableFeatures = new int[]{2, 3, 4};

    return createCustomizer(featured, periodTableFeatures,
        generalInfoTableFeatures, coordinatesTable);
  }

  /**
   * Create a customizer panel for a significant point.
   */
  private JPanel createPointCustomizer() {

    PointCoordinateTableModel pointCoordinateTableModel =
        new PointCoordinateTableModel();
    pointCoordinateTableModel.setFeatured(
        ((SigPointFeaturedWrapper) featured).getPoint());
    JTable coordinatesTable = createCoordinatesTable(pointCoordinateTableModel);

    int[] periodTableFeatures = new int[]{0, 1};
    // Significant points show general features 2 to 6 and 9; features 7 and 8 are not listed.
    int[] generalInfoTableFeatures = new int[]{2, 3, 4, 5, 6, 9};

    return createCustomizer(featured, periodTableFeatures,
        generalInfoTableFeatures, coordinatesTable);
  }

  /**
   * Create a customizer panel for the popup view related to a MapObject.
   *
   * @param aFeatured                a MapObject to inspect.
   * @param aPeriodTableFeatures
   * @param aGeneralInfoTableFeatures
   * @param aCoordinatesTable
   * @return a JPanel
   */
  private JPanel createCustomizer(Featured aFeatured,
                                  int[] aPeriodTableFeatures,
                                  int[] aGeneralInfoTableFeatures,
                                  JTable aCoordinatesTable) {

    // Shared layout for the simpler panels: global panel at the top, coordinates table at the top
    // of the centre area. BorderLayout gives a NORTH component its preferred height, so the table
    // does not stretch.
    JPanel globalPanel = createGlobalPanel(aFeatured, aPeriodTableFeatures,
        aGeneralInfoTableFeatures);

    JPanel coordinatesPanel = new JPanel(new BorderLayout());
    coordinatesPanel.add(aCoordinatesTable, BorderLayout.NORTH);

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(globalPanel, BorderLayout.NORTH);
    panel.add(coordinatesPanel, BorderLayout.CENTER);

    return panel;
  }

  /**
   * Stores the layer kind that populate later uses for menus and layer lookups.
   */
  private void setIsReferenceLayer(int aLayeredType) {
    layeredType = aLayeredType;
  }

  /**
   * Two-column table of feature names and values for a chosen list of feature indexes; row r shows
   * feature features[r]. With features {2, 3}, row 0 shows the name and value of feature 2. Column
   * headers are empty strings.
   */
  private static class GeneralInfoTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -2275279582899784713L;
    private Featured featuredObject;
    private int[] features;

    public GeneralInfoTableModel() {
    }

    public int getColumnCount() {
      return 2;
    }

    public int getRowCount() {
      // With no index array set yet, the table is empty.
      return features != null ? features.length : 0;
    }

    public Object getValueAt(int aRow, int aColumn) {
      if (aColumn == 0) {
        // Names get a trailing colon and space. Without a featured object, the row number is shown
        // instead of a name.
        return (featuredObject != null ? featuredObject.getFeatureName(
            features[aRow]) : Integer.toString(aRow)) + ": ";
      }
      else if (aColumn == 1) {
        return featuredObject.getFeature(features[aRow]);
      }
      return "?";
    }

    @Override
    public String getColumnName(int columnIndex) {
      return "";
    }

    public void setFeatured(Featured aFeaturedObject) {
      featuredObject = aFeaturedObject;
      // Builds the identity index list, so an object with four features shows rows for features 0,
      // 1, 2 and 3.
      int[] newFeatures = new int[featuredObject.getFeatureCount()];
      for (int i = 0; i < newFeatures.length; i++) {
        newFeatures[i] = i;
      }
      features = newFeatures;
    }

    public void setFeatured(Featured aFeaturedObject,
                            int[] aFeatures) {
      featuredObject = aFeaturedObject;
      // The array is stored as given, so the caller's order decides the row order.
      features = aFeatures;
    }

  }

  /**
   * Opens the action popup on right clicks in any table or tree of the panel.
   */
  private class MyMouseListener extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent e) {
      // The modifiers must equal the button 3 mask exactly, so a right click with a modifier key
      // held opens nothing. No menu opens before a Featured bean has been set.
      if (featured != null && e.getModifiers() == InputEvent.BUTTON3_MASK) {
        showPopup(e);
      }
    }

    private void showPopup(MouseEvent aMouseEvent) {

      JPopupMenu popupMenu = new JPopupMenu("Actions:");
      populate(popupMenu);
      SwingUtils.clearTooltips(popupMenu);
      // The menu appears 3 pixels to the right of the click, on the component that received the
      // click.
      popupMenu.show((JComponent) aMouseEvent.getSource(),
          aMouseEvent.getX() + 3, aMouseEvent.getY());
      popupMenu.requestFocusInWindow();
    }

    private void populate(JPopupMenu aPopupMenu) {
      // When currentType is not an EnvObjectType, the menu gets no object entries beyond what
      // prePopulate adds.
      popupBuilder.prePopulate(aPopupMenu);
      popupBuilder.setGeoContext(null);

      // The first entry is always the current object's own menu. Dependencies follow in selection
      // order, and only IUnique ones get an entry.
      if (currentType instanceof EnvObjectType) {
        JMenuItem objectMenu = popupBuilder.createObjectMenu(
            currentObject, currentType, layeredType, false);
        aPopupMenu.add(objectMenu);
        if (selectedDependencies.size() > 0) {

          for (int i = 0; i < selectedDependencies.size(); i++) {

            Object object = selectedDependencies.get(i);
            if (object instanceof IUnique) {

              // The dependency's type comes from its system id and decides which layer its menu is
              // tied to.
              EnvObjectType layerType =
                  ((IUnique) object).getSystemId().getObjectType();

              boolean layerThere = mapInformation.getGXYLayer(layerType,
                  layeredType) != null;

              // When the map has a layer for that type at this layered type, the normal menu is
              // built. Otherwise the current object's layer is passed as the context.
              if (layerThere) {
                objectMenu = popupBuilder.createObjectMenu(object, layerType,
                    layeredType, false);
              }
              else {
                ILcdGXYLayer layer =
                    mapInformation.getGXYLayer(currentType, layeredType);

                // Lat/lon points get the non-environment menu, with the type taken through ITyped,
                // so such a dependency must also be ITyped.
                if (layerType == EnvObjectType.LATLONPOINT) {
                  objectMenu = popupBuilder.createNonEnvObjectMenu(object,
                      ((ITyped) object).getType(), layer);
                }
                else {
                  objectMenu =
                      popupBuilder.createObjectMenu(object, layer, layerType,
                          layerType, layeredType, false);
                }
              }

              aPopupMenu.add(objectMenu);
            }
          }
        }
      }
    }
  }

  /**
   * One-row table of a single point, or empty when no point is set. Column 0 is latitude from Y
   * and column 1 is longitude from X.
   */
  private class PointCoordinateTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 2081351843605515530L;
    ILcdPoint featuredObject;

    public PointCoordinateTableModel() {
    }

    public int getColumnCount() {
      return 2;
    }

    public int getRowCount() {
      return featuredObject != null ? 1 : 0;
    }

    public Object getValueAt(int aRow, int aColumn) {
      if (aColumn == 0) {
        return LonLatParser.formatLat(featuredObject.getY());
      }
      else if (aColumn == 1) {
        return LonLatParser.formatLon(featuredObject.getX());
      }
      return "";
    }

    @Override
    public String getColumnName(int columnIndex) {
      return "";
    }

    public void setFeatured(ILcdPoint aFeaturedObject) {
      featuredObject = aFeaturedObject;
    }

  }

  /**
   * Turns the rows selected in the current coordinates table into popup dependencies.
   */
  private class TableSelectionListener implements ListSelectionListener {

    JTable table;

    public TableSelectionListener() {
    }

    public void setTable(JTable aTable) {
      table = aTable;
    }

    public void valueChanged(ListSelectionEvent aEvent) {

      // The list is cleared on every event, so a deselection leaves no stale dependencies.
      selectedDependencies.clear();

      // Adjusting events are skipped until the selection settles. Only point list tables feed
      // dependencies, and rows holding plain points instead of IPoint are left out.
      if (!aEvent.getValueIsAdjusting() &&
          table.getModel() instanceof PointListTableModel &&
          table.getSelectedRowCount() > 0) {
        int[] indices = table.getSelectedRows();
        PointListTableModel model = (PointListTableModel) table.getModel();
        for (int i = 0; i < indices.length; i++) {
          if (model.isIPoint(indices[i])) {
            IPoint point = model.getIPoint(indices[i]);
            selectedDependencies.add(point);
          }
        }
      }
    }
  }

  /**
   * Turns the nodes selected in any of the panel's trees into popup dependencies.
   */
  private class MyTreeSelectionListener implements TreeSelectionListener {

    public void valueChanged(TreeSelectionEvent aEvent) {

      selectedDependencies.clear();

      JTree tree = (JTree) aEvent.getSource();
      if (tree != null) {
        TreePath[] path = tree.getSelectionPaths();
        if (path != null) {
          for (int i = 0; i < path.length; i++) {

            Object userObject =
                ((DefaultMutableTreeNode) path[i].getLastPathComponent()).getUserObject();

            // A node whose user object is the current object itself is skipped, because populate
            // already adds that object's menu first. Wrappers are then unwrapped, and only IUnique
            // objects are kept, because populate reads their system id.
            if (userObject != currentObject) {
              if (userObject instanceof IWrapper) {
                userObject = ((IWrapper) userObject).getWrappedObject();
              }

              if (userObject instanceof IUnique) {
                selectedDependencies.add(userObject);
              }
            }
          }
        }
      }
    }

  }

  /**
   * Five fixed rows describing an OTS route: direction, the signal bounds dates and the activation
   * dates of its current track.
   */
  private class OtsTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 8942253073125909677L;

    private OtsRoute otsRt;

    private DateTime activationMinDateRt;
    private DateTime activationMaxDateRt;
    private DateTime minDateRt;
    private DateTime maxDateRt;

    public OtsTableModel(OtsRoute aOtsRt) {
      this.otsRt = aOtsRt;
      // Dates are read once here from the current track; without a current track they stay null.
      if (otsRt.getCurrentRouteTrack() != null) {
        this.activationMinDateRt =
            otsRt.getCurrentRouteTrack().getActivationMinDate();
        this.activationMaxDateRt =
            otsRt.getCurrentRouteTrack().getActivationMaxDate();
        this.minDateRt = otsRt.getCurrentRouteTrack().getBoundsMinDate();
        this.maxDateRt = otsRt.getCurrentRouteTrack().getBoundsMaxDate();

      }

    }

    public int getColumnCount() {
      return 2;
    }

    public int getRowCount() {
      return 5;
    }

    public Object getValueAt(int aRow, int aColumn) {

      // Column 0 holds the labels and column 1 the matching values; rows 1 to 4 are formatted with
      // dateFormat.
      if (aColumn == 0) {
        if (aRow == 0) {
          return "Direction:";
        }
        else if (aRow == 1) {
          return "NAT signal Start Date:";
        }
        else if (aRow == 2) {
          return "NAT signal End Date:";
        }
        else if (aRow == 3) {
          return "Activation Start Date:";
        }
        else if (aRow == 4) {
          return "Activation End Date:";
        }
      }
      else if (aColumn == 1) {
        if (aRow == 0) {
          return otsRt.getDirection();
        }
        else if (aRow == 1) {
          return dateFormat.format(minDateRt);
        }
        else if (aRow == 2) {
          return dateFormat.format(maxDateRt);
        }
        else if (aRow == 3) {
          return dateFormat.format(activationMinDateRt);
        }
        else if (aRow == 4) {
          return dateFormat.format(activationMaxDateRt);
        }
      }
      return "";
    }

  }

  /**
   * Table of the points in a point list. Column 0 is the 1-based row number. Columns 1 and 2 hold
   * business id and type for IPoint entries, or latitude and longitude for plain points. Row 0 of
   * a list starting with an IPoint shows "1", its id and its type.
   */
  private class PointListTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -3665186078536828583L;

    private ILcdPointList pointList = null;

    public PointListTableModel() {
    }

    public void setPointList(ILcdPointList aPointList) {
      pointList = aPointList;
    }

    public int getColumnCount() {
      return 3;
    }

    public int getRowCount() {
      // A null list, as set for unknown objects, gives zero rows.
      return pointList != null ? pointList.getPointCount() : 0;
    }

    public Object getValueAt(int aRow, int aColumn) {

      if (aColumn == 0) {
        return Integer.toString(aRow + 1) + "";
      }
      else if (getPoint(aRow) instanceof IPoint) {
        IPoint point = (IPoint) getPoint(aRow);
        if (aColumn == 1) {
          return point.getBusinessId();
        }
        else if (aColumn == 2) {
          return point.getType();
        }
      }
      else {
        if (aColumn == 1) {
          return LonLatParser.formatLat(getPoint(aRow).getY());
        }
        else if (aColumn == 2) {
          return LonLatParser.formatLon(getPoint(aRow).getX());
        }
      }
      return "";
    }

    @Override
    public String getColumnName(int columnIndex) {
      return "";
    }

    /**
     * Callers check isIPoint first, because the cast fails for plain points.
     */
    public IPoint getIPoint(int aRow) {
      return (IPoint) getPoint(aRow);
    }

    ILcdPoint getPoint(int aRow) {
      return pointList.getPoint(aRow);
    }

    public boolean isIPoint(int aRow) {
      return getPoint(aRow) instanceof IPoint;
    }

  }

  /**
   * Adds flight level and time columns to the point table. Points whose type is a FlightPointType
   * show coordinates instead of id and type, even though they are IPoint.
   */
  private class FlightPointListTableModel extends PointListTableModel {

    private static final long serialVersionUID = -6508403628260960683L;

    private FlightTrajectory flight = null;

    public FlightPointListTableModel() {
    }

    @Override
    public int getColumnCount() {
      return 5;
    }

    @Override
    public Object getValueAt(int aRow, int aColumn) {
      if (aColumn == 0) {
        return Integer.toString(aRow + 1) + "";
      }
      else if (aColumn < 3) {
        if (getPoint(aRow) instanceof IPoint) {
          IPoint point = (IPoint) getPoint(aRow);

          // Named points return id and type here. Flight points and plain points fall through to
          // the coordinate lines below.
          if (!(point.getType() instanceof FlightPointType)) {
            if (aColumn == 1) {
              return point.getBusinessId();
            }
            else if (aColumn == 2) {
              return point.getType();
            }
          }
        }
        if (aColumn == 1) {
          return LonLatParser.formatLat(getPoint(aRow).getY());
        }
        else if (aColumn == 2) {
          return LonLatParser.formatLon(getPoint(aRow).getX());
        }
      }
      else if (aColumn == 3) {
        // Level and time are read from the stored trajectory by row index, so table rows and
        // trajectory entries line up one to one.
        return AltitudeFormatter.getInstance().format(
            (flight.getFLOver(aRow)));
      }
      else if (aColumn == 4) {
        return TimeFormat.formatTime(flight.getDateOver(aRow), 1);
      }

      return "";
    }

    /**
     * Overloads rather than overrides the base setter. It stores the trajectory for columns 3 and
     * 4, then passes it on as the point list.
     */
    public void setPointList(FlightTrajectory aPointList) {
      flight = aPointList;
      super.setPointList(aPointList);
    }

  }

  /**
   * Same rules as the flight table for columns 0 to 2, without the level and time columns.
   */
  private class TrajectoryPointListTableModel extends PointListTableModel {

    private static final long serialVersionUID = -889185227779426777L;

    public TrajectoryPointListTableModel() {
    }

    @Override
    public int getColumnCount() {
      return 3;
    }

    @Override
    public Object getValueAt(int aRow, int aColumn) {
      if (aColumn == 0) {
        return Integer.toString(aRow + 1) + "";
      }
      else if (aColumn < 3) {
        if (getPoint(aRow) instanceof IPoint) {
          IPoint point = (IPoint) getPoint(aRow);

          if (!(point.getType() instanceof FlightPointType)) {
            if (aColumn == 1) {
              return point.getBusinessId();
            }
            else if (aColumn == 2) {
              return point.getType();
            }
          }
        }
        if (aColumn == 1) {
          return LonLatParser.formatLat(getPoint(aRow).getY());
        }
        else if (aColumn == 2) {
          return LonLatParser.formatLon(getPoint(aRow).getX());
        }
      }
      return "";
    }

    /**
     * Overload picked by the BasicTrajectory cast in createTrajectoryCustomizer; it only forwards
     * to the base setter.
     */
    public void setPointList(BasicTrajectory aPointList) {
      super.setPointList(aPointList);
    }

  }

  /**
   * Replaces the default text of airspace-related nodes with id, type and altitude range. Other
   * nodes keep the default text, and the open and closed icons set in the constructor apply to
   * every node.
   */
  private class MyDefaultTreeCellRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 2843316833594769751L;
    private MessageFormat airSpaceFormat = new MessageFormat(
        "{0} [{1}] FL[{2} - {3}]");
    private MessageFormat airSpaceBlockSliceFormat = new MessageFormat(
        "{0} [{1}] SLICE[{2} - {3}]");
    private MessageFormat airSpaceBlockNoSliceFormat = new MessageFormat(
        "{0} [{1}] FL[{2} - {3}]");
    /**
     * The slice and no-slice block patterns differ only in the SLICE or FL prefix. This pattern
     * has no type field and a fixed AB tag instead.
     */
    private MessageFormat airSpaceBlockFormat = new MessageFormat(
        " {0} [AB] FL[{1} - {2}]");

    public MyDefaultTreeCellRenderer() {
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object aValue,
                                                  boolean sel,
                                                  boolean expanded, boolean leaf,
                                                  int row, boolean hasFocus) {
      // The superclass configures and returns this renderer, so setting text on it after the call
      // replaces the default label.
      DefaultTreeCellRenderer label = (DefaultTreeCellRenderer) super.getTreeCellRendererComponent(
          tree, aValue, sel, expanded, leaf, row, hasFocus);

      // Branches are tested in order and the first match wins, so a TAirSpaceBlock always gets one
      // of the block patterns. Example: a non-slice block with id X, type T and formatted
      // altitudes a and b shows X [T] FL[a - b].
      Object userObject = ((DefaultMutableTreeNode) aValue).getUserObject();
      if (userObject instanceof TAirSpaceBlock) {
        TAirSpaceBlock asb = (TAirSpaceBlock) userObject;
        MessageFormat messageFormat;
        if (asb.isSlice()) {
          messageFormat = airSpaceBlockSliceFormat;
        } else {
          messageFormat = airSpaceBlockNoSliceFormat;
        }

        label.setText(messageFormat.format(new Object[]{
            asb.getBusinessId(), asb.getType(),
            AltitudeFormatter.getInstance().format(asb.getMinAltitude()),
            AltitudeFormatter.getInstance().format(asb.getMaxAltitude())}));
      }
      else if (userObject instanceof IAirSpace) {
        IAirSpace as = (IAirSpace) userObject;
        label.setText(airSpaceFormat.format(new Object[]{
            as.getBusinessId(), as.getType(),
            AltitudeFormatter.getInstance().format(as.getMinAltitude()),
            AltitudeFormatter.getInstance().format(as.getMaxAltitude())}));
      }
      else if (userObject instanceof ISpaceBlock) {
        ISpaceBlock sb = (ISpaceBlock) userObject;
        label.setText(airSpaceBlockFormat.format(new Object[]{
            sb.toString(),
            AltitudeFormatter.getInstance().format(sb.getMinAltitude()),
            AltitudeFormatter.getInstance().format(sb.getMaxAltitude())}));
      }
      return label;
    }

  }

  /**
   * Holds the tree and the route to rebuild. Being static, it reaches the customizer through the
   * object passed to preferenceChanged.
   */
  private static class MyPreferenceListener extends AbstractPreferenceListener<DefaultFeaturedCustomizer> {
    private JTree routeTree;
    private IRoute route;

    public MyPreferenceListener(DefaultFeaturedCustomizer aObject, JTree aRouteTree, IRoute aRoute) {
      super(aObject);
      routeTree = aRouteTree;
      route = aRoute;
    }

    @Override
    public <T> void preferenceChanged(DefaultFeaturedCustomizer aObject, PreferenceKey<T> aKey, T aOldValue, T aNewValue) {
      // A new model replaces the old one, so the tree's expansion and selection start over, and
      // createRouteNode reads ShowCDRU again.
      routeTree.setModel(new DefaultTreeModel(aObject.createRouteNode(route), false));
      routeTree.invalidate();
    }
  }
}
