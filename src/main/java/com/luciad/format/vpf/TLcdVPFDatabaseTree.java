package com.luciad.format.vpf;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.gui.swing.TLcdIconSW;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.TLcdGeocentric2Grid;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.TLcdGeoid2Grid;
import com.luciad.transformation.TLcdGrid2Grid;
import com.luciad.transformation.TLcdTopocentric2Grid;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYPen;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdGridPen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * <p>This VPFDatabaseTree JComponent displays a hierarchical tree of a VPF database.
 * This component displays a VPF database's Library, Coverages and Feature Class hierarchies.
 * <p/>
 * <p>The user can select the database directory from a file dialog and choose to
 * expand/collapse the tree to view the database's hierarchy. Selected feature classes
 * can be added as layers to an attached ILcdGXYView.
 */
public class TLcdVPFDatabaseTree
  extends javax.swing.JTree {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVPFDatabaseTree.class.getName());

  private java.io.File databaseDirectory;
  private TLcdVPFDatabase database;

  private ILcdGXYView gxyView;

  private ILcdBounds modelBounds;
  private ILcdBounds followBounds;
  private boolean followBoundsMode = false;
  private boolean forceAllModelEmpty = false;

  private TLcdVPFModelDecoder modelDecoder;
  private TLcdVPFLayerFactory layerFactory;
  private ILcdVPFDatabasePanelModel panelModel;
  private VPFObjectNode rootNode;
  private java.awt.Frame parentFrame;
  private boolean disableSelection = false;
  private boolean preloadTree = false;

  private ChangePathListener changePathListener = new ChangePathListener();
  private UpdateViewListener updateViewListener = new UpdateViewListener();
  private ForceEmptyListener forceEmptyListener = new ForceEmptyListener();
  private FollowBoundsListener followBoundsListener = new FollowBoundsListener();
  private MemoryUsageListener memoryUsageListener = new MemoryUsageListener();
  private String defaultDataDirectory = null;
  private java.util.Vector databasePathLabels;

  private com.luciad.view.gxy.painter.TLcdGXYPointListPainter linePainter;
  private com.luciad.view.gxy.painter.TLcdGXYPointListPainter areaPainter;
  private com.luciad.view.gxy.painter.TLcdGXYIconPainter iconPainter;

  private com.luciad.util.TLcdStatusEventSupport fStatusEventSupport = new com.luciad.util.TLcdStatusEventSupport();
  private com.luciad.util.TLcdStatusEvent startLoadingEvent = new com.luciad.util.TLcdStatusEvent(this, 1, "Start loading", 0.0);
  private com.luciad.util.TLcdStatusEvent endLoadingEvent = new com.luciad.util.TLcdStatusEvent(this, 2, "End loading", 0.0);
  private TLcdVPFFeatureClass[] preselectedFeatureClasses = null;

  /**
   * Sets the trace state for all instances of this class.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = com.luciad.internal.util.logging.TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public TLcdVPFDatabaseTree() {
    // The panel model is assigned after initialize, so nothing in initialize may depend on it.
    initialize(null);
    panelModel = new TLcdVPFDatabasePanelModel();
  }

  /**
   * Creates and initializes this VPF database tree model with the specified VPF database
   * pathname.
   *
   * @param aDatabasePath pathname name of the VPF database to be accessed.
   */
  public TLcdVPFDatabaseTree(String aDatabasePath) throws IOException {
    this(aDatabasePath, null);
  }

  /**
   * Creates and initializes this VPF database tree with the specified VPF database
   * pathname. This database tree is parented to the specified parentFrame.
   *
   * @param aDatabasePath pathname name of the VPF database to be accessed.
   * @param aFrame        the parent frame of this tree, used as parent of the file dialog.
   */
  public TLcdVPFDatabaseTree(String aDatabasePath, java.awt.Frame aFrame) throws IOException {
    initialize(aFrame);
    setDatabasePath(aDatabasePath);
  }

  /**
   * Creates and initializes this VPF database tree with the specified VPF database
   * and a feature classes selection.
   *
   * @param aDatabase the VPF database to be accessed.
   */
  public TLcdVPFDatabaseTree(TLcdVPFDatabase aDatabase, TLcdVPFFeatureClass[] aFeatureClassSelection) throws IOException {
    this(aDatabase, aFeatureClassSelection, null);
  }

  /**
   * Creates and initializes this VPF database tree with the specified VPF database
   * and a feature classes selection. This database tree is parented to the specified
   * parentFrame.
   *
   * @param aDatabase                  the VPF database to be accessed.
   * @param aFeatureClassSelection     the feature classes that should be initially selected upon initialization of the panel.
   * @param aFrame                     the parent frame of this tree, used as parent of the file dialog.
   */
  public TLcdVPFDatabaseTree(TLcdVPFDatabase aDatabase,
                             TLcdVPFFeatureClass[] aFeatureClassSelection,
                             java.awt.Frame aFrame) throws IOException {
    initialize(aFrame);
    loadDatabase(aDatabase);
    setSelection(aFeatureClassSelection);
  }

  /**
   * Sets the trace state for this VPFDatabaseTree.
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = com.luciad.internal.util.logging.TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns <code>true</code> if this class traces, otherwise <code>false</code>.
   *
   * @return <code>true</code> if this class traces.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * <p>Sets the VPFDatabasePanelModel.</p>
   * <p/>
   * <p>The default implementation is the {@link TLcdVPFDatabasePanelModel}.
   * A pending feature class selection is applied once a model is set.
   *
   * @param aVPFDatabasePanelModel an instance of an VPFDatabasePanelModel used by this component.
   * @see ILcdVPFDatabasePanelModel
   * @see TLcdVPFDatabasePanelModel
   * @see TLcdVPFGeoSym
   */
  public void setVPFDatabasePanelModel(ILcdVPFDatabasePanelModel aVPFDatabasePanelModel) {
    panelModel = aVPFDatabasePanelModel;
    // The pending selection is replayed here, so it is applied to whatever database is loaded at
    // that moment; it throws if one of the classes is not part of that database.
    if (panelModel != null && preselectedFeatureClasses != null) {
      setSelection(preselectedFeatureClasses);
    }
  }

  /**
   * Returns the VPFDatabasePanelModel used by this tree.  The default
   * implementation is the {@link TLcdVPFDatabasePanelModel}.
   *
   * @return the instance of the ILcdVPFDatabasePanelModel used by this component.
   * @see ILcdVPFDatabasePanelModel
   * @see TLcdVPFDatabasePanelModel
   * @see TLcdVPFGeoSym
   */
  public ILcdVPFDatabasePanelModel getVPFDatabasePanelModel() {
    return panelModel;
  }

  /**
   * Sets the VPFLayerFactory.
   * The default implementation is the {@link TLcdVPFLayerFactory}.
   *
   * @param aVPFLayerFactory an instance of TLcdVPFLayerFactory.
   */
  public void setVPFLayerFactory(TLcdVPFLayerFactory aVPFLayerFactory) {
    layerFactory = aVPFLayerFactory;
  }

  /**
   * Returns the VPFLayerFactory. The default implementation is the {@link TLcdVPFLayerFactory}.
   *
   * @return the instance of TLcdVPFLayerFactory factory.
   */
  public TLcdVPFLayerFactory getVPFLayerFactory() {
    return layerFactory;
  }

  /**
   * Returns true if this VPF database is set in Follow Bounds mode.
   *
   * @return true if this VPF database is set in Follow Bounds mode.
   */
  public boolean isFollowBoundsMode() {
    return followBoundsMode;
  }

  /**
   * Sets whether layer models are decoded as on-the-fly models instead of in-memory models.
   *
   * @param aForceAllModelEmpty a boolean to force all <code>ILcdModel</code> empty.
   */
  public void setForceAllModelEmpty(boolean aForceAllModelEmpty) {
    forceAllModelEmpty = aForceAllModelEmpty;
  }

  /**
   * Returns true if the force all ILcdModel empty flag is set.
   *
   * @return returns true if the force all ILcdModel empty flag is set.
   */
  public boolean isForceAllModelEmpty() {
    return forceAllModelEmpty;
  }

  /**
   * Set this VPF database to Follow Bounds mode.
   *
   * @param aFollowBoundsMode boolean to turn on Follow Bounds mode.
   */
  public void setFollowBoundsMode(boolean aFollowBoundsMode) {
    followBoundsMode = aFollowBoundsMode;
  }

  /**
   * Resets the follow bounds bounds of this VPFDatabaseTree.
   */
  public void resetFollowBounds() {
    followBounds = null;
  }

  /**
   * Returns the follow bounds of this VPFDatabaseTree.
   *
   * @return the follow bounds of this VPFDatabaseTree.
   */
  public ILcdBounds getFollowBounds() {
    return followBounds;
  }

  /**
   * Sets the desired bounds of this {@link TLcdVPFDatabaseTree}. When no follow bounds
   * are set yet, the given bounds also become the follow bounds.
   *
   * @param aBounds the <code>ILcdBounds</code> of the models
   */
  public void setModelBounds(ILcdBounds aBounds) {
    if (followBounds == null) {
      followBounds = aBounds;
    }
    // followBounds keeps the first bounds it receives until resetFollowBounds clears it, while
    // modelBounds always takes the latest bounds. A null aBounds fails here only after
    // followBounds may already have been set to null.
    modelBounds = aBounds.cloneAs2DEditableBounds();
  }

  /**
   * Returns the bounds of this VPFDatabase tree.
   *
   * @return the bounds of this VPFDatabase tree.
   */
  public ILcdBounds getModelBounds() {
    return modelBounds;
  }

  /**
   * Return the follow bounds if aUseFollowBounds is true, otherwise
   * the model's bounds.
   *
   * @return the follow bounds or the model bounds.
   */
  private ILcdBounds selectBounds(boolean aUseFollowBounds) {
    if (aUseFollowBounds) {
      return followBounds;
    } else {
      return modelBounds;
    }
  }

  /**
   * Sets the view for this VPF database tree to update when database model bounds change.
   *
   * @param aGXYView view to be updated by the Follow Bounds mechanism.
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  /**
   * Returns the GXYView for this VPF database tree model.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Returns the VPF database of this view.
   */
  public TLcdVPFDatabase getVPFDatabase() {
    return database;
  }

  /**
   * Sets the feature classes to display.
   *
   * @param aFeatureClasses an array with the feature classes that should be selected.
   */
  public void setSelection(TLcdVPFFeatureClass[] aFeatureClasses) {
    if ( 
        panelModel == null) {
      // Without a panel model no FeatureClassNode can be built, so the selection is copied and
      // kept until setVPFDatabasePanelModel supplies a model. The array is copied, so later
      // changes by the caller do not affect it.
      preselectedFeatureClasses = new TLcdVPFFeatureClass[aFeatureClasses.length];
      System.arraycopy(aFeatureClasses, 0, preselectedFeatureClasses, 0, aFeatureClasses.length);
    } else {
      Vector nodes = getLeafNodes();
      Vector feature_class_selection = new Vector();

      // copy feature class selection
      for (int i = 0; i < aFeatureClasses.length; i++) {
        feature_class_selection.addElement(aFeatureClasses[i]);
      }

      // select selected feature classes in tree
      for (Enumeration nodes_enum = nodes.elements(); nodes_enum.hasMoreElements();) {
        FeatureClassNode node = (FeatureClassNode) nodes_enum.nextElement();

        // search for node in selection
        boolean selected = false;
        for (int i = 0; i < feature_class_selection.size(); i++) {
          TLcdVPFFeatureClass selected_feature_class = (TLcdVPFFeatureClass) feature_class_selection.get(i);
          // Matching is by name, library name and database path rather than identity, so feature
          // classes from a separately opened instance of the same database still match.
          if (isSameFeatureClass(selected_feature_class, node.getVPFFeatureClass())) {
            selected = true;
            // Each matched entry is removed so that whatever remains afterwards is exactly the set
            // of classes not found in this database. Duplicates in the input match only one node,
            // and the extra copy is left over, which triggers the exception below.
            feature_class_selection.removeElement(selected_feature_class);
            break;
          }
        }

        node.setSelected(selected);
      }

      // remaining entries are not part of the database
      if (feature_class_selection.size() > 0)
        throw new IllegalArgumentException("One or more of the feature classes to select is not part of the active database.");

      // A successful apply clears the pending selection, so a later setVPFDatabasePanelModel does
      // not reapply it.
      preselectedFeatureClasses = null;
    }
  }

  /**
   * Returns the feature classes of the current selection in the database tree.
   *
   * @return the array of feature classes that are selected.
   */
  public TLcdVPFFeatureClass[] getSelection() {
    Vector nodes = getLeafNodes();
    Vector selected_feature_classes = new Vector();

    // collect selected feature classes in tree
    for (Enumeration nodes_enum = nodes.elements(); nodes_enum.hasMoreElements();) {
      FeatureClassNode node = (FeatureClassNode) nodes_enum.nextElement();

      if (node.isSelected()) {
        selected_feature_classes.addElement(node.getVPFFeatureClass());
      }
    }

    // copy feature class selection in an array
    TLcdVPFFeatureClass[] selected_feature_classes_array = new TLcdVPFFeatureClass[selected_feature_classes.size()];
    selected_feature_classes.copyInto(selected_feature_classes_array);

    return selected_feature_classes_array;
  }

  /**
   * Set the preloaded tree mode.
   * The preload tree mode expands the whole tree when a database is loaded.
   * This can be costly for large VPF databases.
   */
  public void setPreloadDatabaseTree(boolean aPreloadTree) {
    preloadTree = aPreloadTree;
  }

  /**
   * Initializes this tree without a database.
   * The tree model is set to <code>null</code>.
   */
  private void initialize(java.awt.Frame aFrame) {
    parentFrame = aFrame;
    setEditable(true);

    addTreeExpansionListener(new TreeExpansionHandler());
    NodeRenderer node_renderer = new NodeRenderer();
    setCellRenderer(node_renderer);
    setCellEditor(new NodeCellEditor());
    addMouseListener(new NodeMouseAdapter());

    // set default databaseDirectory location
    databaseDirectory = new File("");

    // Until a database is loaded there is no model, and getLeafNodes returns empty because
    // rootNode is null.
    setModel(null);

    // The model decoder and the layer factory share one buffer. gxyView is still null at this
    // point, so the factory is built without a view.
    com.luciad.util.ILcdBuffer buffer = com.luciad.util.TLcdSharedBuffer.getBufferInstance();
    modelDecoder = new TLcdVPFModelDecoder(buffer);
    layerFactory = new TLcdVPFLayerFactory(gxyView, buffer);
  }

  private com.luciad.view.gxy.painter.TLcdGXYPointListPainter getLinePainter() {
    return linePainter;
  }

  private com.luciad.view.gxy.painter.TLcdGXYPointListPainter getAreaPainter() {
    return areaPainter;
  }

  private com.luciad.view.gxy.painter.TLcdGXYIconPainter getIconPainter() {
    return iconPainter;
  }


  /**
   * Sets the pathname of a VPF database model given its directory location.
   *
   * @param aDatabasePath pathname of the VPF databaseDirectory.
   */
  public void setDatabasePath(String aDatabasePath)
    throws IOException {
    databaseDirectory = new File(aDatabasePath);
    // The path must be an existing directory; otherwise an IOException is thrown before any state
    // other than databaseDirectory changes.
    if (!databaseDirectory.isDirectory()) {
      sLogger.error("Path does not exit or is not a directory[" + aDatabasePath + "]");
      throw new IOException("Path does not exit or is not a directory[" + aDatabasePath + "]");
    } else {
      try {    // open VPF database at aDatabasePath
        loadDatabase(new TLcdVPFDatabase(aDatabasePath));
      } catch (TLcdCodecException ex) {
        sLogger.error("Not a valid directory[" + aDatabasePath + "]: " + ex);
        throw new IOException("Not a valid directory[" + aDatabasePath + "]: " + ex);
      }
    }
  }

  /**
   * Loads the specified database.
   * Set the value of this database view model.
   */
  private void loadDatabase(TLcdVPFDatabase aVPFDatabase)
    throws IOException {
    database = aVPFDatabase;
    // The old root is kept so its layers can be removed from the view after the new tree has been
    // built. Nodes from the previous database are dropped, so their layers would otherwise stay in
    // the view.
    VPFObjectNode old_root = rootNode;
    rootNode = new VPFObjectNode(database, false);
    // make sure to show the Libraries of this database,
    if (!rootNode.isDecoded()) {
      try {
        database.decodeLAT(true);
        TLcdVPFLibrary[] libs = database.retrieveLibraries();
        for (int i = 0; i < libs.length; i++) {
          rootNode.add(new VPFObjectNode(libs[i], false));
        }
        rootNode.setDecoded(true);
      } catch (TLcdCodecException ex) {
        // Decode failures surface as IOException, matching the contract of setDatabasePath.
        throw new IOException("Can not decode Libraries[" + database.getPathName() + "]: " + ex);
      }
    }
    removeLayers(getGXYView(), old_root);
    setModel(new DefaultTreeModel(rootNode));
    if (preloadTree) {
      expandAll(rootNode);
    }
    if (databasePathLabels != null) {
      java.util.Enumeration e = databasePathLabels.elements();
      while (e.hasMoreElements()) {
        ((JLabel) e.nextElement()).setText(formatDatabasePath(databaseDirectory.getName()));
      }
    }
  }

  /**
   * This DatabaseTreeModel is used in a JTree to retrieve VPF objects from a VPF database.
   *
   * @see JTree
   */
  class DatabaseTreeModel
    implements TreeModel {
    /**
     * Retrieves the root node of the database hierarchical tree.
     */
    public Object getRoot() {
      return database;
    }

    /**
     * Retrieves the index child in the parent node.
     */
    public Object getChild(Object parent, int index) {
      // This model works directly on VPF objects rather than tree nodes. Coverages are leaves
      // here, so feature classes are never shown by it.
      if (parent == database) {
        TLcdVPFLibrary[] libs = database.retrieveLibraries();
        return libs[index];
      } else if (parent instanceof TLcdVPFLibrary) {
        TLcdVPFLibrary lib = (TLcdVPFLibrary) parent;
        String[] coverage_names = lib.getCoverageNames();
        return lib.getCoverage(coverage_names[index]);
      } else {
        return null;
      }
    }

    /**
     * Retrieves the number of children in the parent node
     */
    public int getChildCount(Object parent) {
      if (parent == null)
        return 0;

      else if (parent == database) {   // given root
        TLcdVPFLibrary[] libs = database.retrieveLibraries();
        if (libs != null)
          return libs.length;
      } else if (parent instanceof TLcdVPFLibrary) {
        TLcdVPFLibrary lib = (TLcdVPFLibrary) parent;
        String[] coverage_names = lib.getCoverageNames();
        if (coverage_names != null)
          return coverage_names.length;
      }
      return 0;
    }

    /**
     * Given a node pass as parameter, signal whether this node is a leaf.
     */
    public boolean isLeaf(Object node) {
      return (node instanceof TLcdVPFCoverage);
    }

    /**
     * For the current model, it does nothing.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /**
     * Returns the index of child in parent.
     */
    public int getIndexOfChild(Object parent, Object child) {
      if (parent == database) {
        TLcdVPFLibrary[] libs = database.retrieveLibraries();
        for (int index = 0; index < libs.length; index++) {
          if (libs[index] == child)
            return index;
        }
      } else if (parent instanceof TLcdVPFLibrary) {
        TLcdVPFLibrary lib = (TLcdVPFLibrary) parent;
        String[] coverage_names = lib.getCoverageNames();
        for (int index = 0; index < coverage_names.length; index++) {
          if (lib.getCoverage(coverage_names[index]) == child)
            return index;
        }
      }
      // When the child is not found, this returns 0 rather than -1.
      return 0;
    }

    /**
     * Currently it does nothing.
     */
    public void addTreeModelListener(TreeModelListener listener) {
    }

    /**
     * Currently it does nothing.
     */
    public void removeTreeModelListener(TreeModelListener listener) {
    }
  }

  public void setDisableSelection(boolean aDisableSelection) {
    disableSelection = aDisableSelection;
  }

  public boolean isDisableSelection() {
    return disableSelection;
  }

  /**
   * Creates the TLcdVPFLayerFactory properties describing the given feature class.
   */
  private Properties createLayerProperties(TLcdVPFFeatureClass aVPFFeatureClass, ILcdBounds aDecodingBounds) {
    String prefix = "lcd.vpf";
    String display_name_key = prefix + ".displayName";
    String source_name_key = prefix + ".sourceName";
    String db_path_key = prefix + ".dbpath";
    String library_name_key = prefix + ".library";
    String coverage_name_key = prefix + ".coverage";

    // The feature class entry is keyed by the feature class type.
    Properties properties = new Properties();
    // The type codes 0 to 4 map to the point, line, area, text and complex property keys. Any
    // other code adds no feature class key.
    switch (aVPFFeatureClass.getFeatureClassType()) {
      case 0:
        properties.put(prefix + ".point", aVPFFeatureClass.getName() + ";");
        break;
      case 1:
        properties.put(prefix + ".line", aVPFFeatureClass.getName() + ";");
        break;
      case 2:
        properties.put(prefix + ".area", aVPFFeatureClass.getName() + ";");
        break;
      case 3:
        properties.put(prefix + ".text", aVPFFeatureClass.getName() + ";");
        break;
      case 4:
        properties.put(prefix + ".complex", aVPFFeatureClass.getName() + ";");
        break;
    }

    TLcdVPFCoverage coverage = aVPFFeatureClass.getVPFCoverage();
    properties.put(display_name_key, coverage.getName() + "-" + aVPFFeatureClass.getName());
    properties.put(source_name_key, coverage.getName());
    // A trailing separator is appended to the database path. For example, a database at /data/vmap
    // becomes /data/vmap/ followed by the platform separator.
    properties.put(db_path_key, database.getPathName() + java.io.File.separator);
    properties.put(library_name_key, coverage.getLibrary().getName());
    properties.put(coverage_name_key, coverage.getName());

    // When no decoding bounds are given, no bounds keys are written at all. createGXYLayer always
    // passes null here, so the decoding bounds are applied later by decodeLayerModel.
    if (aDecodingBounds != null) {
      properties.put(prefix + ".lowerleftX", "" + aDecodingBounds.getLocation().getX());
      properties.put(prefix + ".lowerleftY", "" + aDecodingBounds.getLocation().getY());
      properties.put(prefix + ".width", "" + aDecodingBounds.getWidth());
      properties.put(prefix + ".height", "" + aDecodingBounds.getHeight());
    }

    return properties;
  }

  /**
   * Updating the style of the provided layer.
   * When not providing an <code>ILcdVPFDatabasePanelModel</code> implementation, this method is a no-op.
   */
  private void updateLayerStyle(java.util.EventObject aEventObject, FeatureClassNode aNode) {
    ILcdGXYPainterProvider gxy_painter_provider = aNode.getGXYPainterProvider();
    if (getVPFDatabasePanelModel() != null) {
      TLcdVPFFeatureClass feature_class = aNode.getVPFFeatureClass();
      getVPFDatabasePanelModel().changeStyle(aEventObject, feature_class);
      // The painter classes match createDefaultGXYPainter: icon painter for type 0, point list
      // painter for types 1 and 2, text painter for type 3. Complex features (type 4) only get the
      // node icon changed.
      switch (feature_class.getFeatureClassType()) {
        case 0:
          if (gxy_painter_provider instanceof TLcdGXYIconPainter) {
            TLcdGXYIconPainter icon_painter = (TLcdGXYIconPainter) gxy_painter_provider;
            icon_painter.setIcon(getVPFDatabasePanelModel().getPointIcon(feature_class));
          }
          break;
        case 1:
         
          if (gxy_painter_provider instanceof TLcdGXYPointListPainter) {
            TLcdGXYPointListPainter point_list_painter = (TLcdGXYPointListPainter) gxy_painter_provider;
            point_list_painter.setLineStyle(getVPFDatabasePanelModel().getLineStyle(feature_class));
          }
          break;
        case 2:
          if (gxy_painter_provider instanceof TLcdGXYPointListPainter) {
            TLcdGXYPointListPainter point_list_painter = (TLcdGXYPointListPainter) gxy_painter_provider;
            point_list_painter.setFillStyle(getVPFDatabasePanelModel().getFillStyle(feature_class));
            point_list_painter.setLineStyle(getVPFDatabasePanelModel().getLineStyle(feature_class));
          }
          break;
        case 3:
          if (gxy_painter_provider instanceof TLcdGXYTextPainter) {
            TLcdGXYTextPainter text_painter = (TLcdGXYTextPainter) gxy_painter_provider;
            Color color = getVPFDatabasePanelModel().getTextForeground(feature_class);
            Font font = getVPFDatabasePanelModel().getTextFont(feature_class);
            text_painter.setFontStyle(new FontColorStyle(color, color, font, feature_class));
          }
          break;
      }
      aNode.setIcon(getVPFDatabasePanelModel().getGXYLayerIcon(feature_class));
    }
  }

  /**
   * Creates the ILcdGXYLayer for the given feature class using the layer factory,
   * and stores the layer's painter provider in the given node.
   *
   * @param aMyVPFFeatureClassNode the node of the feature class.
   * @return the instantiated ILcdGXYLayer.
   * @see ILcdGXYLayer
   * @see FeatureClassNode
   */
  protected ILcdGXYLayer createGXYLayer(TLcdVPFFeatureClass aVPFFeatureClass, FeatureClassNode aMyVPFFeatureClassNode) {
    // Create the layer. Default type, further to be changed with style.
    TLcdVPFLayer gxy_layer = (TLcdVPFLayer) layerFactory.createDefaultGXYLayer(createLayerProperties(aVPFFeatureClass, null));
    // The painter provider is stored on the node so that updateLayerStyle can restyle it later
    // without going back to the layer.
    aMyVPFFeatureClassNode.setGXYPainterProvider(gxy_layer.getGXYPainterProvider());
    return gxy_layer;
  }

  /**
   * Decodes the model of the given VPF layer for the given bounds, either in memory or
   * on the fly, and sets the maximum painting bounds of the layer accordingly.
   */
  private void decodeLayerModel(ILcdGXYLayer aGXYLayer, ILcdBounds aBounds,
                                TLcdVPFFeatureClass aVPFFeatureClass, boolean aForceAllModelEmpty) {
    if (aGXYLayer.getModel().getModelDescriptor() instanceof TLcdVPFModelDescriptor &&
        aGXYLayer instanceof TLcdVPFLayer) {
      TLcdVPFLayer vpf_layer = (TLcdVPFLayer) aGXYLayer;
      // Any selection in the layer is cleared before its model is replaced.
      vpf_layer.clearSelection(0);

      // In-memory models paint their full extent, so the painting limit is cleared. On-the-fly
      // models are limited to the decoding bounds. If decoding fails, the layer keeps its old
      // model but is clipped to the new bounds.
      if (!aForceAllModelEmpty) {
        try {
          modelDecoder.setModelType(TLcdVPFModelDecoder.ModelType.IN_MEMORY_MODEL);
          ILcdModel vpf_model = modelDecoder.decode(aVPFFeatureClass, aBounds);
          vpf_layer.setModel(vpf_model);
          // The asterisk is removed from the label once a model has been decoded for the layer.
          vpf_layer.setLabel(vpf_layer.getLabel().replace('*', ' ').trim());
          vpf_layer.setMaxPaintingBounds(null);
        } catch (Exception ex) {
          sLogger.error("changeGXYLayerBoundsSFCT: VPFModelDecoder.decode: " + ex);
          vpf_layer.setMaxPaintingBounds(aBounds);
        }
      } else {
        try {
          modelDecoder.setModelType(TLcdVPFModelDecoder.ModelType.ON_THE_FLY_MODEL);
          ILcdModel vpf_model = modelDecoder.decode(aVPFFeatureClass, aBounds);
          vpf_layer.setModel(vpf_model);
          vpf_layer.setLabel(vpf_layer.getLabel().replace('*', ' ').trim());
          vpf_layer.setMaxPaintingBounds(aBounds);
        } catch (Exception ex) {
          sLogger.error("changeGXYLayerBoundsSFCT: VPFModelDecoder.decode: " + ex);
          vpf_layer.setMaxPaintingBounds(aBounds);
        }
      }
    }
  }

  /**
   * Remove any feature class layers in this ILcdGXYView.
   */
  private void removeLayers(ILcdGXYView aGXYView, VPFObjectNode aRoot) {
    if (aRoot == null || aGXYView == null)
      return;
    java.util.Enumeration df = aRoot.depthFirstEnumeration();
    if (df == null)
      return;

    // The same batching pattern as in updateGXYView: the previous auto update state is restored in
    // finally.
    boolean auto_update_to_restore = aGXYView.isAutoUpdate();
    try {
      aGXYView.setAutoUpdate(false);

      // update feature class
      while (df.hasMoreElements()) {
        Object node = df.nextElement();
        if (node instanceof FeatureClassNode) {
          FeatureClassNode feature_class_node = (FeatureClassNode) node;

          ILcdGXYLayer gxy_layer = feature_class_node.getGXYLayer();
          if (gxy_layer != null) {   // remove the ILcdGXYLayer from view
            aGXYView.removeLayer(gxy_layer);          
          }
        }
      }
      aGXYView.invalidate(true, this, "Remove VPF ILcdGXYLayers");
    } finally {
      aGXYView.setAutoUpdate(auto_update_to_restore);
    }
  }

  /**
   * Updates the selected feature class nodes by instantiating their ILcdGXYLayer.
   * Decodes the models only when the bounds of the attached model are modified.
   */
  private void updateGXYView(ILcdGXYView aGXYView) {
    // The start event is always fired, but the end event is skipped if an exception escapes the
    // loop. Listeners should not rely on receiving a matching end event.
    fStatusEventSupport.fireStatusEvent(startLoadingEvent);

    java.util.Enumeration df = rootNode.depthFirstEnumeration();

    boolean auto_update_to_restore = aGXYView.isAutoUpdate();
    try {
      // Auto update is switched off so each add and remove does not repaint separately; the view
      // is invalidated once at the end, and the finally block restores the caller's setting even
      // on failure.
      aGXYView.setAutoUpdate(false);

      // update feature class
      while (df.hasMoreElements()) {
        Object node = df.nextElement();
        if (node instanceof FeatureClassNode) {
          FeatureClassNode feature_class_node = (FeatureClassNode) node;
          ILcdGXYLayer gxy_layer = feature_class_node.getGXYLayer();

          ILcdBounds gxy_layer_bounds = feature_class_node.getGXYLayerBounds();
          if (feature_class_node.isSelected()) {  // the node is selected

            if (gxy_layer == null) {  // the ILcdGXYLayer object needs to be created
              if (sLogger.isTraceEnabled())
                sLogger.trace("  creating [" + feature_class_node + "] ILcdGXYLayer ...");

              gxy_layer = createGXYLayer(feature_class_node.getVPFFeatureClass(), feature_class_node);

              if (sLogger.isTraceEnabled()) {
                sLogger.trace("created: " + gxy_layer.getLabel() + " " + gxy_layer.hashCode());
              }
              feature_class_node.setGXYLayer(gxy_layer);
            } else if (sLogger.isTraceEnabled()) {
              sLogger.trace("updated: " + gxy_layer.getLabel() + " " + gxy_layer.hashCode());
            }

            // The model is decoded again only when the layer's recorded bounds differ from the
            // active bounds, which covers both null-to-set and changed bounds. When both are null
            // the layer keeps the default model it was created with.
            if ((gxy_layer_bounds == null && selectBounds(isFollowBoundsMode()) != null) ||
                (gxy_layer_bounds != null && !gxy_layer_bounds.equals(selectBounds(isFollowBoundsMode())))) {
              if (sLogger.isTraceEnabled())
                sLogger.trace("  changing [" + feature_class_node + "] ILcdModel's bounds ...");
              // needs a update of the ILcdGXYLayer's ILcdModel bounds
              decodeLayerModel(gxy_layer, selectBounds(isFollowBoundsMode()),
                               feature_class_node.getVPFFeatureClass(), isForceAllModelEmpty());
              // update the bounds
              feature_class_node.setGXYLayerBounds(selectBounds(isFollowBoundsMode()));
            }

            if (!aGXYView.containsLayer(gxy_layer)) {
              if (sLogger.isTraceEnabled())
                sLogger.debug("  adding [" + feature_class_node + "] in ILcdGXYView ...");
              aGXYView.addGXYLayer(gxy_layer);
            } else if (!gxy_layer.isVisible()) {
              if (sLogger.isTraceEnabled())
                sLogger.trace("  setting [" + feature_class_node + "]'s ILcdGXYLayer visible ...");
              gxy_layer.setVisible(true);
            }

            // When selection is disabled, the check box is cleared after the layer is added. The
            // next update then sees the node as unselected and removes the layer from the view.
            feature_class_node.setSelected(!isDisableSelection());
          } else if (gxy_layer != null && aGXYView.containsLayer(gxy_layer)) {
            // remove from ILcdGXYView ...
            if (sLogger.isTraceEnabled())
              sLogger.trace("  setting [" + feature_class_node + "]'s ILcdGXYLayer NOT visible ...");
            // Deselected nodes keep their layer object, and only the view drops it, so reselecting
            // them reuses the layer and its decoded model.
            aGXYView.removeLayer(gxy_layer);
          }
        }
      }

      fStatusEventSupport.fireStatusEvent(endLoadingEvent);
      aGXYView.invalidate(true, this, "Update VPF ILcdGXYLayers");
    } finally {
      aGXYView.setAutoUpdate(auto_update_to_restore);
    }
  }

  /**
   * Returns <code>true</code> if the two TLcdVPFFeatureClass are pointing to the same, i.e. their
   * names, their libraries' names and their database paths are the same.
   *
   * @param aFirstClass  the first TLcdVPFFeatureClass to compare.
   * @param aSecondClass the second TLcdVPFFeatureClass to compare.
   * @return <code>true</code> if two TLcdVPFFeatureClass are pointing to the same.
   */
  private boolean isSameFeatureClass(TLcdVPFFeatureClass aFirstClass, TLcdVPFFeatureClass aSecondClass) {
    TLcdVPFCoverage aFirstCoverage = aFirstClass.getVPFCoverage();
    TLcdVPFCoverage aSecondCoverage = aSecondClass.getVPFCoverage();
    TLcdVPFLibrary aFirstLibrary = aFirstCoverage.getLibrary();
    TLcdVPFLibrary aSecondLibrary = aSecondCoverage.getLibrary();
    TLcdVPFDatabase aFirstDatabase = aFirstLibrary.getDatabase();
    TLcdVPFDatabase aSecondDatabase = aSecondLibrary.getDatabase();
    File file1 = new java.io.File(aFirstDatabase.getPathName());
    File file2 = new java.io.File(aSecondDatabase.getPathName());
    return (aFirstClass.getName().equals(aSecondClass.getName()) &&
            aFirstLibrary.getName().equals(aSecondLibrary.getName()) &&
            file1.getPath().equals(file2.getPath()));
  }

  public Class getModelXYWorldTransfoClass(ILcdModelReference aModelReference) {
    // Each model reference type maps to its matching to-grid transformation class; unknown types
    // give null.
    if (aModelReference instanceof ILcdGeodeticReference) {
      return TLcdGeodetic2Grid.class;
    } else if (aModelReference instanceof ILcdGridReference) {
      return TLcdGrid2Grid.class;
    } else if (aModelReference instanceof ILcdGeoidReference) {
      return TLcdGeoid2Grid.class;
    } else if (aModelReference instanceof ILcdTopocentricReference) {
      return TLcdTopocentric2Grid.class;
    } else if (aModelReference instanceof ILcdGeocentricReference) {
      return TLcdGeocentric2Grid.class;
    }
    return null;
  }

  public ILcdGXYPen getPen(ILcdModelReference aModelReference) {
    if (aModelReference instanceof ILcdGeodeticReference) {
      // Geoid references share the geodetic pen. Topocentric, geocentric and unknown references
      // get a plain pen.
      return new TLcdGeodeticPen();
    } else if (aModelReference instanceof ILcdGridReference) {
      return new TLcdGridPen();
    } else if (aModelReference instanceof ILcdGeoidReference) {
      return new TLcdGeodeticPen();
    } else if (aModelReference instanceof ILcdTopocentricReference) {
      return new TLcdGXYPen();
    } else if (aModelReference instanceof ILcdGeocentricReference) {
      return new TLcdGXYPen();
    }
    return new TLcdGXYPen();
  }

  /**
   * Retrieves the database path from a file dialog.
   *
   * @return the directory of the chosen file, or <code>null</code>.
   */
  private String chooseDatabasePath() {
    java.io.File file;

    if (parentFrame == null)
      parentFrame = TLcdAWTUtil.findParentFrame(this);

    if (defaultDataDirectory != null)
      file = TLcdUserDialog.chooseFile(defaultDataDirectory, 0, this, parentFrame);
    else
      file = TLcdUserDialog.chooseFile(databaseDirectory.toString(), 0, this, parentFrame);
    // If the dialog is cancelled or the file does not exist, null is returned and
    // ChangePathListener does nothing.
    if (file != null && file.exists()) {
      try {
        String path = file.getCanonicalPath();
        // strip the file name from the canonical path
        int index = path.lastIndexOf(java.io.File.separator);
        path = path.substring(0, index + 1);
        if (sLogger.isTraceEnabled())
          sLogger.trace("VMAP DBPath:[" + path + "]");
        return path;
      } catch (Exception ex) {
        sLogger.error("choosePathFromDialog: " + ex);
      }
    }
    return null;
  }

  /**
   * Creates a button to choose a new VPF database path.
   */
  public JButton createChangeDatabasePathButton() {
    JButton button = new JButton();
    button.setIcon(new com.luciad.gui.swing.TLcdSWIcon(new TLcdGUIIcon((short) 17)));
    button.addActionListener(changePathListener);
    return button;
  }

  /**
   * Creates a button to update the GXYView.
   */
  public JButton createUpdateGXYViewButton() {
    JButton button = new JButton("Update");
    button.addActionListener(updateViewListener);
    return button;
  }

  /**
   * Creates a checkbox to force on the fly the ILcdModel.
   */
  public JCheckBox createForceAllModelEmptyCheckBox() {
    JCheckBox chk = new JCheckBox("SaveMemory", forceAllModelEmpty);
    chk.addItemListener(forceEmptyListener);
    return chk;
  }

  /**
   * Creates a checkbox to Follow the Bounds of the ILcdGXYView.
   */
  public JCheckBox createFollowBoundsCheckBox() {
    JCheckBox chk = new JCheckBox("Follow ", followBoundsMode);
    chk.addItemListener(followBoundsListener);
    return chk;
  }

  /**
   * Creates a checkbox to toggle the low memory usage of the VPF model decoder.
   */
  public JCheckBox createMemUsageCheckBox() {
    TLcdVPFModelDecoder decoder = modelDecoder;
    // The check box starts checked when the decoder's memory usage is 0, matching the value that
    // MemoryUsageListener sets when the box is selected.
    JCheckBox chk = new JCheckBox("Low Memory", TLcdVPFModelDecoder.getMemoryUsage() == 0);
    chk.addItemListener(memoryUsageListener);
    return chk;
  }

  /**
   * Creates a label composed of the name of this VPF database.
   */
  public JLabel createDatabasePathLabel() {
    JLabel label = new JLabel();
    if (databaseDirectory != null) {
      label.setText(databaseDirectory.getName());
    } else {
      // The directory is set in initialize, so this branch is not reached from the constructors.
      label.setText("Select a <Dht> file ...");
    }

    // add this label in the list of label to update on database change
    if (databasePathLabels == null) {
      databasePathLabels = new java.util.Vector();
    }
    databasePathLabels.addElement(label);
    return label;
  }

  /**
   * Format the display of the database path in the database label.
   *
   * @param aDatabasePath the pathname representing the current opened database.
   * @return the formatted pathname for display purpose.
   */
  protected String formatDatabasePath(String aDatabasePath) {
    return aDatabasePath;
  }

  /**
   * Sets the default data directory of databases to open.
   */
  public void setDefaultDataDirectory(String aDefaultDataDirectory) {
    defaultDataDirectory = aDefaultDataDirectory;
  }

  public static ILcdGXYPainter createDefaultGXYPainter(int aFeatureClassType) {
    switch (aFeatureClassType) {
      case 0:
        return new com.luciad.view.gxy.painter.TLcdGXYIconPainter();
      case 1:
        // The type codes match createLayerProperties: 0 point, 1 line, 2 area, 3 text; every other
        // type, including complex, gets a point list painter with mode 3.
        return new com.luciad.view.gxy.painter.TLcdGXYPointListPainter(4);
      case 2:
        return new com.luciad.view.gxy.painter.TLcdGXYPointListPainter(0);
      case 3:
        return new com.luciad.view.gxy.painter.TLcdGXYTextPainter();
      default:
        return new com.luciad.view.gxy.painter.TLcdGXYPointListPainter(3);
    }
  }

  class ChangePathListener
    implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      String path = chooseDatabasePath();
      if (path != null) {
        if (gxyView != null) {
          gxyView.repaint();
        }
        //invoke later the information retrieval      
        final String final_path = path;
        // Loading is deferred so that the dialog closes and the view repaints before the database
        // is decoded. Load errors are swallowed here after setDatabasePath has logged them.
        TLcdAWTUtil.invokeLater(new Runnable() {
          public void run() {
            try {
              setDatabasePath(final_path);
            } catch (IOException e1) {
              // Do nothing
            }
          }
        }
        );
      }
    }
  }

  class UpdateViewListener
    implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (gxyView != null && rootNode != null) {
        updateGXYView(gxyView);
      }
    }
  }

  class ForceEmptyListener
    implements ItemListener {
    public void itemStateChanged(java.awt.event.ItemEvent event) {
      if (event.getSource() instanceof JCheckBox) {
        // The change takes effect only for layers decoded later; already decoded layers keep their
        // model type until their bounds change.
        forceAllModelEmpty = ((JCheckBox) event.getSource()).isSelected();
      }
    }
  }

  class FollowBoundsListener
    implements ItemListener {
    public void itemStateChanged(java.awt.event.ItemEvent event) {
      if (event.getSource() instanceof JCheckBox) {
        // Unlike the force-empty flag, changing follow mode updates the view immediately, because
        // it changes which bounds are active.
        followBoundsMode = ((JCheckBox) event.getSource()).isSelected();
        if (gxyView != null && rootNode != null) {
          updateGXYView(gxyView);
        }
      }
    }
  }

  class MemoryUsageListener
    implements ItemListener {
    public void itemStateChanged(java.awt.event.ItemEvent event) {
      if (event.getSource() instanceof JCheckBox) {
        if (((JCheckBox) event.getSource()).isSelected()) {
          TLcdVPFModelDecoder decoder = modelDecoder;
          // Memory usage is a static setting of the decoder, so it affects every decoder instance
          // and not only this tree's.
          TLcdVPFModelDecoder.setMemoryUsage(0);
        } else {
          TLcdVPFModelDecoder decoder = modelDecoder;
          TLcdVPFModelDecoder.setMemoryUsage(2);
        }
      }
    }
  }

  /**
   * This Node is used in the database tree to display a FeatureClass
   * leaf node with a check box and a label.
   *
   * @see TLcdVPFDatabaseTree
   */
  class FeatureClassNode extends DefaultMutableTreeNode {
    private TLcdVPFFeatureClass featureClass;
    /**
     * The check box holds the selection state, so the node's selection lives only in its renderer
     * component.
     */
    private CheckBoxLabelPanel checkBoxLabel = new CheckBoxLabelPanel(false);
    private ILcdGXYLayer gxyLayer;
    private ILcdGXYPainterProvider gxyPainterProvider;
    private com.luciad.shape.ILcdBounds gxyLayerBounds;

    public FeatureClassNode(TLcdVPFFeatureClass aVPFFeatureClass) {
      featureClass = aVPFFeatureClass;

      // The node reads its icon from the panel model while it is being constructed, so expanding a
      // coverage without a panel model fails here.
      if (getVPFDatabasePanelModel() == null) {
        throw new NullPointerException("An ILcdVPFDatabasePanelModel must be set before performing any operations on the database tree");
      }
      checkBoxLabel.setIcon(getVPFDatabasePanelModel().getGXYLayerIcon(aVPFFeatureClass));
      // This takes the background of the enclosing tree, not the node's own.
      checkBoxLabel.setBackground(getBackground());
    }

    /**
     * Returns the component that renders this node.
     */
    public Component getRendererComponent() {
      checkBoxLabel.setText(featureClass.getDescription());
      return checkBoxLabel;
    }

    /**
     * Returns true if this node is a leaf node.
     */
    public boolean isLeaf() {
      return true;
    }

    /**
     * Sets the icon of this renderer component.
     */
    public void setIcon(com.luciad.gui.ILcdIcon aIcon) {
      checkBoxLabel.setIcon(aIcon);
    }

    /**
     * Returns the ILcdGXYLayer representative of this Node.
     *
     * @return the ILcdGXYLayer.
     */
    public ILcdGXYLayer getGXYLayer() {
      return gxyLayer;
    }

    /**
     * Sets the ILcdGXYLayer representative of this Node.
     */
    public void setGXYLayer(ILcdGXYLayer aGXYLayer) {
      gxyLayer = aGXYLayer;
    }

    /**
     * Returns the ILcdGXYLayer bounds of this Node.
     *
     * @return the ILcdGXYLayer bounds.
     */
    public com.luciad.shape.ILcdBounds getGXYLayerBounds() {
      return gxyLayerBounds;
    }

    /**
     * Sets the ILcdGXYLayer bounds of this Node.
     */
    public void setGXYLayerBounds(com.luciad.shape.ILcdBounds aGXYLayerBounds) {
      gxyLayerBounds = aGXYLayerBounds;
    }

    /**
     * Sets the selected of this node.
     */
    public void setSelected(boolean aSelected) {
      // Also notifies the tree model so the row repaints; this casts the JTree's model to
      // DefaultTreeModel, so it must be called only after loadDatabase has installed one, and
      // never before a model is set.
      checkBoxLabel.setSelected(aSelected);
      ((DefaultTreeModel) treeModel).nodeChanged(this);
    }

    /**
     * Returns true of this node's box is checked.
     */
    public boolean isSelected() {
      return checkBoxLabel.isSelected();
    }

    /**
     * Returns the text representation of this FeatureClass node.
     */
    public String toString() {
      return featureClass.getDescription();
    }

    /**
     * Returns the VPFFeatureClass object of this node.
     */
    public TLcdVPFFeatureClass getVPFFeatureClass() {
      return featureClass;
    }

    public ILcdGXYPainterProvider getGXYPainterProvider() {
      return gxyPainterProvider;
    }

    public void setGXYPainterProvider(ILcdGXYPainterProvider aGXYPainterProvider) {
      gxyPainterProvider = aGXYPainterProvider;
    }
  }


  /**
   * This Node is used in the database tree to display any type of VPF
   * composite and leaf nodes. The child nodes are created when the node is expanded.
   *
   * @see TLcdVPFDatabaseTree
   */
  static class VPFObjectNode extends DefaultMutableTreeNode {
    boolean decoded = false;
    boolean leaf = false;

    public VPFObjectNode(Object aVPFObject, boolean aIsLeaf) {
      setUserObject(aVPFObject);
      leaf = aIsLeaf;
    }

    public boolean isLeaf() {
      return leaf;
    }

    public void setDecoded(boolean aDecoded) {
      decoded = aDecoded;
    }

    public boolean isDecoded() {
      return decoded;
    }

    public String toString() {
      // Database names are shown without their parent path; a name with no separator is shown
      // unchanged.
      if (!isLeaf()) {
        if (getUserObject() instanceof TLcdVPFCoverage) {
          TLcdVPFCoverage cov = (TLcdVPFCoverage) getUserObject();
          return cov.getDescription();
        } else if (getUserObject() instanceof TLcdVPFLibrary) {
          return ((TLcdVPFLibrary) getUserObject()).getName();
        } else if (getUserObject() instanceof TLcdVPFDatabase) {
          String db_name = ((TLcdVPFDatabase) getUserObject()).getName();
          // Only the last path segment is kept. For example, /data/vmap becomes vmap.
          int index = db_name.lastIndexOf(File.separator);
          return (index != -1 ? db_name.substring(index + 1) : db_name);
        }
      } else {
        if (getUserObject() instanceof TLcdVPFFeatureClass) {
          TLcdVPFFeatureClass feature = (TLcdVPFFeatureClass) getUserObject();
          return feature.getDescription();
        }
      }
      return super.toString();
    }
  } // class VPFObjectNode


  /**
   * The TreeExpansionHandler is used to expand and display children nodes.
   * It adds the nodes of its depending database as children.
   */
  class TreeExpansionHandler
    implements javax.swing.event.TreeExpansionListener {
    // Called after the tree expansion occurs
    public void treeExpanded(TreeExpansionEvent aEvent) {
      // Retrieve the node.
      javax.swing.tree.TreePath path = aEvent.getPath();
      VPFObjectNode last_node =
          (VPFObjectNode) path.getLastPathComponent();

      // In preload mode the nodes were already decoded by expandAll in loadDatabase, so expansion
      // events do no work.
      if (!preloadTree) {
        expandNode(last_node);
      }
    }

    // Not currently used
    public void treeCollapsed(TreeExpansionEvent aEvent) {
    }
  } // class TreeExpansionHandler


  /**
   * Returns the leaf nodes in this tree model.
   *
   * @return the leaf nodes (featureclass nodes).
   */
  private java.util.Vector getLeafNodes() {
    Vector leaf_nodes = new Vector();

    if (rootNode != null) {

      // expand all nodes first
      expandAll(rootNode);

      // collect all feature class nodes
      for (Enumeration nodes = rootNode.depthFirstEnumeration(); nodes.hasMoreElements();) {
        Object node = nodes.nextElement();
        if (node instanceof FeatureClassNode) {
          leaf_nodes.addElement(node);
        }
      }
    }
    return leaf_nodes;
  }

  /**
   * Expand every node in an easy to access way that
   * avoids using {@link #expandRow} or {@link #collapseRow}.
   *
   * @param aNode the root node to expand.
   */
  private void expandAll(VPFObjectNode aNode) {
    expandNode(aNode);
    for (int i = 0; i < aNode.getChildCount(); i++) {
      if (aNode.getChildAt(i) instanceof VPFObjectNode) {
        expandAll((VPFObjectNode) aNode.getChildAt(i));
      }
    }
  }

  /**
   * Expand a VPF node.
   *
   * @param last_node the node to expand.
   */
  private void expandNode(VPFObjectNode last_node) {
    // Ensure all the child nodes
    // have been loaded
    if (last_node.equals(rootNode)) {
      // This path only runs if the root was not decoded when it was loaded. The
      // nodeStructureChanged call tells the tree about the children added after the model was
      // installed.
      if (!rootNode.isDecoded()) {
        try {
          database.decodeLAT(true);
          TLcdVPFLibrary[] libs = database.retrieveLibraries();
          for (int i = 0; i < libs.length; i++) {
            rootNode.add(new VPFObjectNode(libs[i], false));
          }
          ((DefaultTreeModel) getModel()).nodeStructureChanged(rootNode);
          rootNode.setDecoded(true);
        } catch (Exception ex) {
          sLogger.error("treeExpanded: " + ex);
          return;
        }
      }
    } else if (!last_node.isLeaf()) {
      // given node has not expanded yet?
      if (!last_node.isDecoded()) {
        // Obtain all child objects for the given node
        if (last_node.getUserObject() instanceof TLcdVPFLibrary) {
          TLcdVPFLibrary lib = (TLcdVPFLibrary) last_node.getUserObject();
          String[] coverages = lib.getCoverageNames();
          // Each coverage is wrapped only once per node: the decoded flag prevents duplicate
          // children on re-expansion.
          for (int i = 0; i < coverages.length; i++) {
            last_node.add(new VPFObjectNode(lib.getCoverage(coverages[i]), false));
          }
          ((DefaultTreeModel) getModel()).nodeStructureChanged(last_node);
          last_node.setDecoded(true);
        } else if (last_node.getUserObject() instanceof TLcdVPFCoverage) {
          TLcdVPFCoverage coverage = (TLcdVPFCoverage) last_node.getUserObject();
          TLcdVPFFeatureClass[] feature_classes = coverage.getFeatureClasses();
          for (int i = 0; i < feature_classes.length; i++) {
            if (feature_classes[i] != null) {
              last_node.add(new FeatureClassNode(feature_classes[i]));
            }
          }
          ((DefaultTreeModel) getModel()).nodeStructureChanged(last_node);
          last_node.setDecoded(true);
        }
      }
    }
  }

  public void setBackground(java.awt.Color aColor) {
    super.setBackground(aColor);
  }

  public void addStatusListener(com.luciad.util.ILcdStatusListener aStatusListener) {
    fStatusEventSupport.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(com.luciad.util.ILcdStatusListener aStatusListener) {
    fStatusEventSupport.removeStatusListener(aStatusListener);
  }

  static class CheckBoxLabelPanel
    extends JComponent {
    JCheckBox checkBox = new JCheckBox();
    JLabel label = new JLabel();

    public CheckBoxLabelPanel(boolean aSelected) {
      checkBox.setPreferredSize(new Dimension(17, 17));
      setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
      checkBox.setOpaque(false);
      add(checkBox);
      add(label);
      setSelected(aSelected);
    }

    public void setIcon(Icon aIcon) {
      label.setIcon(aIcon);
    }

    /**
     * Set the {@link ILcdIcon} of this panel. The icon in the label will be
     * a {@link TLcdIconSW}.
     *
     * @param aILcdIcon the icon to set.
     */
    public void setIcon(com.luciad.gui.ILcdIcon aILcdIcon) {
      if (aILcdIcon != null) {
        setIcon(new com.luciad.gui.swing.TLcdIconSW(aILcdIcon));
      } else {
        setIcon((Icon) null);
      }
    }

    /**
     * Set the background of this panel.
     *
     * @param aColor the background to set.
     */
    public void setBackground(java.awt.Color aColor) {
      super.setBackground(aColor);
      checkBox.setBackground(aColor);
      label.setBackground(aColor);
    }

    public void setText(String aText) {
      label.setText(aText);
    }

    public String getText() {
      return label.getText();
    }

    public void setSelected(boolean aSelected) {
      checkBox.setSelected(aSelected);
    }

    public boolean isSelected() {
      return checkBox.isSelected();
    }
  } // class CheckBoxLabelPanel


  static class NodeRenderer
    implements TreeCellRenderer {
    DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();

    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean selected, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
      if (value instanceof FeatureClassNode) {
        FeatureClassNode node = (FeatureClassNode) value;
        return node.getRendererComponent();
      }
      return defaultRenderer.getTreeCellRendererComponent(
          tree, value, selected, expanded, leaf, row, hasFocus);
    }
  } // class NodeRenderer


  class NodeMouseAdapter extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      int x = e.getX();
      int y = e.getY();

      // The returned row is not used.
      getRowForLocation(x, y);
      TreePath selPath = getPathForLocation(x, y);

      if (selPath != null) {

        Object[] path = selPath.getPath();

        if ((path != null) && (path.length > 0)) {
          if (sLogger.isTraceEnabled()) {
            for (int index = 0; index < path.length; index++) {
              sLogger.trace("mouseClicked: path[" + index + "]: ["+ path[index] + "]");
            }
          }

          Object value = path[path.length - 1];
          if (value instanceof FeatureClassNode) {

            FeatureClassNode node = (FeatureClassNode) value;          
            if (sLogger.isTraceEnabled())
              sLogger.trace("mouseClicked: LeafNode[" + node.isSelected() + "]");
            
            node.setSelected(!node.isSelected());
            
            // A double click restyles the layer only when GeoSym symbology is not active. Both
            // clicks of a double click also toggle the check box, so the selection ends where it
            // started.
            if (!TLcdVPFGeoSym.isActive() && e.getClickCount() == 2) {
              updateLayerStyle(e, node);
            }
            repaint();
          }
        }
      }
    }
  } // class NodeMouseAdapter


  static class NodeCellEditor
    implements TreeCellEditor {
    DefaultMutableTreeNode editingNode;
    javax.swing.event.EventListenerList listenerList = new javax.swing.event.EventListenerList();
    ChangeEvent fChangeEvent = null;

    public NodeCellEditor() {
    }

    public Component getTreeCellEditorComponent(JTree aTree, Object aValue,
                                                boolean aIsSelected, boolean aIsExpanded, boolean aIsLeaf, int aRow) {
      // The editor component is a placeholder, since isCellEditable never allows editing to start.
      editingNode = (DefaultMutableTreeNode) aValue;
      return new JLabel("Not Editable.");
    }

    public Object getCellEditorValue() {
      return editingNode.getUserObject();
    }

    /**
     * This always returns false: rows are never edited, and check box toggling is handled by
     * NodeMouseAdapter instead.
     */
    public boolean isCellEditable(EventObject aEvent) {
      if (aEvent instanceof MouseEvent) {
        if (((MouseEvent) aEvent).getClickCount() > 2)
          return false;
      }
      return false;
    }

    /**
     * Notify all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is lazily created.
     *
     */
    public void fireEditingStopped() {
      Object[] listeners = listenerList.getListenerList();
      // Process the listeners last to first, notifying
      // those that are interested in this event
      for (int i = listeners.length - 2; i >= 0; i -= 2) {
        if (listeners[i] == CellEditorListener.class) {
          if (fChangeEvent == null)
            fChangeEvent = new ChangeEvent(this);          
          ((CellEditorListener) listeners[i + 1]).editingStopped(fChangeEvent);
        }
      }
    }

    public void fireEditingCanceled() {
      Object[] listeners = listenerList.getListenerList();
      // Process the listeners last to first, notifying
      // those that are interested in this event
      for (int i = listeners.length - 2; i >= 0; i -= 2) {
        if (listeners[i] == CellEditorListener.class) {
          if (fChangeEvent == null)
            fChangeEvent = new ChangeEvent(this);          
          ((CellEditorListener) listeners[i + 1]).editingCanceled(fChangeEvent);
        }
      }
    }

    public boolean stopCellEditing() {
      fireEditingStopped();
      return true;
    }

    public void cancelCellEditing() {
      fireEditingCanceled();
    }

    public void addCellEditorListener(CellEditorListener listener) {
      listenerList.add(CellEditorListener.class, listener);
    }

    public void removeCellEditorListener(CellEditorListener listener) {
      listenerList.remove(CellEditorListener.class, listener);
    }

    public boolean shouldSelectCell(EventObject anEvent) {
      return true;
    }

  } // class NodeCellEditor
}
