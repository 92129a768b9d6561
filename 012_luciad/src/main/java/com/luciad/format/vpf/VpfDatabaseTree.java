package com.luciad.format.vpf;

import com.luciad.gui.FileChooserSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.transformation.TLcdGeocentric2Grid;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.TLcdGeoid2Grid;
import com.luciad.transformation.TLcdGrid2Grid;
import com.luciad.transformation.TLcdTopocentric2Grid;
import com.luciad.util.ContextProvider;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusEventSupport;
import com.luciad.util.logging.Logger;
import com.luciad.view.gxy.GenericTransformedLayer;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.painter.TextPainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree-like Graphical User Interface to control the loading and styling of a VPF data product.
 */
public class VpfDatabaseTree extends JTree {
  static Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(VpfDatabaseTree.class.getName());

  /**
   * VPF Data Base Path
   */
  private File directory;
  VpfDatabase database;

  /**
   * Where the data from the VPF dataset is to be displayed
   */
  com.luciad.view.gxy.ILcdGXYView gxyView;

  /**
   * Bounds to use for the models.
   */
  private com.luciad.shape.ILcdBounds fBounds;

  /**
   * The first bounds that were set, used in follow mode.
   */
  private com.luciad.shape.ILcdBounds modelBounds;

  /**
   * When on, layers are loaded with the original model bounds
   * instead of the current ones.
   */
  boolean follow = false;

  /**
   * When on, models are decoded in memory saving mode.
   */
  boolean saveMemory = false;

  /**
   * VPF Geo data decoder
   */
  TLcdVPFModelDecoder modelDecoder;

  /**
   * Object that creates the layer and configures its painter(s)
   */
  private GXYLayerFactory gxyLayerFactory;

  /**
   * Styler that controls how layers will, or are, styled.
   */
  private Styler styler;

  /**
   * Root of the tree of the VPF data product.
   */
  ObjectTreeNode libraryRoot;

  /**
   * Parent frame for the path chooser dialog.
   */
  private Frame frame;

  /**
   * When on, table nodes are deselected after their layers are updated.
   * By default false.
   */
  private boolean layersHidden = false;

  /**
   * Expand complete tree at initialization time.
   * By default false.
   */
  boolean expandAll = false;

  private PathChooserListener pathListener = new PathChooserListener(this);
  private UpdateActionListener updateListener = new UpdateActionListener(this);
  private SaveMemoryListener saveMemoryListener = new SaveMemoryListener(this);
  private FollowListener followListener = new FollowListener(this);
  private LowMemoryListener lowMemoryListener = new LowMemoryListener(this);

  private String chosenPath = null;
  private Vector statusLabels;

  /**
   * Painter providers for different geometry types.
   */
  private TLcdGXYShapePainter lineProvider;
  private TLcdGXYShapePainter areaProvider;
  private com.luciad.view.gxy.painter.IconPainter pointProvider;

  /**
   * VpfDatabaseTree additional status event support.
   */
  private StatusEventSupport fStatusEventSupport = new StatusEventSupport();
  private StatusEvent startEvent = new StatusEvent(this, 1, "Start loading", 0.0);
  private StatusEvent endEvent = new StatusEvent(this, 2, "End loading", 0.0);

  /**
   * Feature class that need to be selected in the tree and displayed in the GXYView
   */
  private VPFTable[] selectedFeatureClasses = null;

  /**
   * If on, logs all the operations performed by this class.
   */
  public static void setClassTraceOn(boolean ok) {
    sLogger = com.luciad.internal.util.logging.TraceSupport.updateTrace(sLogger, ok);
  }

  /**
   * Constructs an uninitialized tree.
   * Call <code>loadDatabase</code> in order to assign the visual tree with a VPF database reference.
   */
  public VpfDatabaseTree() {
    initialize((Frame) null);
    styler = new DefaultStyler();
  }

  /**
   * Constructs a VpfDatabaseTree for the database in the given directory.
   *
   * @param inPathname The pathname to the directory, containing the database coverages
   */
  public VpfDatabaseTree(String inPathname) throws IOException {
    this(inPathname, (Frame) null);
  }

  /**
   * Constructs a VpfDatabaseTree for the database in the given directory.
   *
   * @param inPathname The database pathname
   * @param theFrame   the parent frame from which this component is used
   */
  public VpfDatabaseTree(String inPathname, Frame theFrame) throws IOException {
    initialize(theFrame);
    loadDatabase(inPathname);
  }

  /**
   * Constructs a VpfDatabaseTree for the given database and with the specified
   * feature classes selected.
   *
   * @param inCoverage      the database
   * @param inSelectedTable the feature classes to select.
   */
  public VpfDatabaseTree(VpfDatabase inCoverage, VPFTable[] inSelectedTable) throws IOException {
    this(inCoverage, inSelectedTable, null);
  }

  /**
   * Constructs a VpfDatabaseTree for the given database and with the specified
   * feature classes selected.
   *
   * @param inCoverage      the database
   * @param inSelectedTable the feature classes to select.
   * @param theFrame        the parent frame from which this component is used
   */
  public VpfDatabaseTree(VpfDatabase inCoverage, VPFTable[] inSelectedTable, Frame theFrame) throws IOException {
    initialize(theFrame);
    setDatabase(inCoverage);
    selectFeatureClasses(inSelectedTable);
  }

  public void setTraceOn(boolean inOk) {
    sLogger = com.luciad.internal.util.logging.TraceSupport.updateTrace(sLogger, this, inOk);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setStyler(Styler inStyler) {
    styler = inStyler;
    if (styler != null) {
      if (selectedFeatureClasses != null) {
        selectFeatureClasses(selectedFeatureClasses);
      }
    }
  }

  /**
   * Returns the styler in use.
   */
  public Styler getStyler() {
    return styler;
  }

  public void setGxyLayerFactory(GXYLayerFactory inGxyLayerFactory) {
    this.gxyLayerFactory = inGxyLayerFactory;
  }

  public GXYLayerFactory getGxyLayerFactory() {
    return gxyLayerFactory;
  }

  /**
   * Returns true if layers are loaded with the original model bounds
   * instead of the current ones.
   */
  public boolean isFollow() {
    return follow;
  }

  public void setSaveMemory(boolean inSaveMemory) {
    saveMemory = inSaveMemory;
  }

  /**
   * Returns true if models are decoded in memory saving mode.
   */
  public boolean isSaveMemory() {
    return saveMemory;
  }

  /**
   * Enables/Disables loading layers with the original model bounds
   * instead of the current ones.
   */
  public void setFollow(boolean inFollow) {
    follow = inFollow;
  }

  /**
   * Clears the original model bounds; the next call to
   * <code>setModelBounds</code> sets them again.
   */
  public void clearModelBounds() {
    modelBounds = null;
  }

  public com.luciad.shape.ILcdBounds getOriginalModelBounds() {
    return modelBounds;
  }

  /**
   * Sets the bounds to use for the selected model
   */
  public void setModelBounds(com.luciad.shape.ILcdBounds inModelBounds) {
    // Only the first bounds are kept as the original ones used in follow mode, until
    // clearModelBounds resets them; a null argument throws on the clone below.
    if (modelBounds == null) {
      modelBounds = inModelBounds;
    }
    fBounds = inModelBounds.cloneAs2DEditableBounds();
  }

  /**
   * Returns the bounds to use for the selected model
   */
  public com.luciad.shape.ILcdBounds getModelBounds() {
    return fBounds;
  }

  /**
   * Follow mode reads the first bounds ever set; otherwise the latest copy is used.
   */
  private com.luciad.shape.ILcdBounds selectBounds(boolean inOriginal) {
    if (inOriginal) {
      return modelBounds;
    }
    return fBounds;
  }

  /**
   * Sets the GXYView that displays the data.
   */
  public void setGXYView(com.luciad.view.gxy.ILcdGXYView inGXYView) {
    gxyView = inGXYView;
  }

  /**
   * Returns the GXYView that displays the data.
   */
  public com.luciad.view.gxy.ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Returns the database used by this tree.
   */
  public VpfDatabase getDatabase() {
    return database;
  }

  /**
   * Mark the specified feature classes as active so that the associated layers will be
   * created and displayed.
   *
   * @param inFeatureClasses The feature classes to select for display. These
   *                         classes have to be part of the active database.
   */
  public void selectFeatureClasses(VPFTable[] inFeatureClasses) {
    // With a null styler the array is only copied and applied later by setStyler; with a styler
    // set every table node is matched now, and a null array throws here either way.
    if (styler == null) {
      selectedFeatureClasses = new VPFTable[inFeatureClasses.length];
      System.arraycopy(inFeatureClasses, 0, selectedFeatureClasses, 0, inFeatureClasses.length);
    } else {
      // Collecting the nodes expands the whole tree, so every library and coverage is decoded
      // before matching.
      Vector layerNodes = this.collectLayerNodes();
      Vector featureClasses = new Vector();
      for (int i = 0; i < inFeatureClasses.length; i++) {
        featureClasses.addElement(inFeatureClasses[i]);
      }
      VPFTable featureClass;
      for (Enumeration e = layerNodes.elements(); e.hasMoreElements();) {
        TableTreeNode layerNode = (TableTreeNode) e.nextElement();
        boolean isSelected = false;
        for (int i = 0; i < featureClasses.size(); i++) {
          featureClass = (VPFTable) featureClasses.get(i);
          if (isSameFeatureClass(featureClass, layerNode.getTable())) {
            isSelected = true;
            // Each requested class is removed once matched, so a duplicate in the input, or one
            // matching no node, stays in the list and triggers the exception below.
            featureClasses.removeElement(featureClass);
            break;
          }
        }
        layerNode.setSelected(isSelected);
      }
      // The exception comes after every node has been updated, so selection states are already
      // changed when it is thrown.
      if (featureClasses.size() > 0) {
        throw new IllegalArgumentException("One or more of the feature classes to select is not part of the active database.");
      }
      // The deferred selection is cleared only once it has been applied against a styler.
      selectedFeatureClasses = null;
    }
  }

  /**
   * Returns the current array with the selected tables
   */
  public VPFTable[] getSelectedFeatureClasses() {
    Vector layerNodes = this.collectLayerNodes();
    Vector selected = new Vector();
    for (Enumeration e = layerNodes.elements(); e.hasMoreElements(); ) {
      TableTreeNode node = (TableTreeNode) e.nextElement();
      if (node.isSelected()) {
        selected.addElement(node.getTable());
      }
    }
    VPFTable[] temp = new VPFTable[selected.size()];
    selected.copyInto(temp);
    return temp;
  }

  public void setExpandAll(boolean inExpandAll) {
    this.expandAll = inExpandAll;
  }

  /**
   * Initializes the visibility tree.
   * Called by the constructor(s).
   */
  private void initialize(Frame theFrame) {
    frame = theFrame;
    this.setEditable(true);
    this.addTreeExpansionListener(new TreeExpansionHandler(this));
    this.setCellRenderer(new TreeCellRenderer());
    this.setCellEditor(new NonEditableCellEditor());
    this.addMouseListener(new TreeMouseHandler(this));

    // An empty path gives the status label and the file chooser a start value before any database
    // is loaded.
    directory = new File("");
    // A null model keeps the tree empty until setDatabase installs a model.
    this.setModel(null);
    com.luciad.util.Context context = ContextProvider.getContext();
    modelDecoder = new TLcdVPFModelDecoder(context);
    // gxyView is still null at this point, so the factory never sees a view set later with
    // setGXYView.
    gxyLayerFactory = new GXYLayerFactory(gxyView, context);
  }


  /**
   * Returns the painter provider for lines.
   */
  private TLcdGXYShapePainter getLineProvider() {
    return lineProvider;
  }

  /**
   * Returns the painter provider for areas.
   */
  private TLcdGXYShapePainter getAreaProvider() {
    return areaProvider;
  }

  /**
   * Returns the painter provider for points.
   */
  private com.luciad.view.gxy.painter.IconPainter getPointProvider() {
    return pointProvider;
  }

  /**
   * Load a database into memory
   *
   * @param inDatabase Path to the directory that contains the database
   *                   tables
   */
  public void loadDatabase(String inDatabase) throws IOException {
    // The directory is stored before validation, so a failed load still changes the name shown by
    // later status labels and the chooser start path.
    directory = new File(inDatabase);
    if (!directory.isDirectory()) {
      sLogger.error("Path does not exit or is not a directory[" + inDatabase + "]");
      throw new IOException("Path does not exit or is not a directory[" + inDatabase + "]");
    } else {
      try {
        setDatabase(new VpfDatabase(inDatabase));
      } catch (com.luciad.util.DecodeException fe) {
        sLogger.error("Not a valid directory[" + inDatabase + "]: " + fe);
        throw new IOException("Not a valid directory[" + inDatabase + "]: " + fe);
      }
    }
  }

  /**
   * A new root node is built every time, so earlier node selections and layers are not carried
   * over to the new database.
   */
  private void setDatabase(VpfDatabase inDatabase) throws IOException {
    this.database = inDatabase;
    ObjectTreeNode prevLibraryRoot = this.libraryRoot;
    this.libraryRoot = new ObjectTreeNode(database, false);
    // A freshly built root is never selected, so libraries are always loaded here; the same steps
    // in expandNode cover a root that was not filled yet.
    if (!libraryRoot.isSelected()) {
      try {
        database.setLoadLibraries(true);
        Library[] libraries = database.getLibraries();
        for (int il = 0; il < libraries.length; il++) {
          libraryRoot.add(new ObjectTreeNode(libraries[il], false));
        }
        libraryRoot.setSelected(true);
      } catch (com.luciad.util.DecodeException fe) {
        throw new IOException("Can not decode Libraries[" + database.getPathName() + "]: " + fe);
      }
    }

    //we want to remove layers from gxyView associated to old tree!
    removeLayers(getGXYView(), prevLibraryRoot);

    this.setModel(new DefaultTreeModel(libraryRoot));

    if (expandAll) {
      expandTree(libraryRoot);
    }

    //adjust status names
    if (statusLabels != null) {
      for (Enumeration e = statusLabels.elements(); e.hasMoreElements();) {
        JLabel lbl = (JLabel) e.nextElement();
        lbl.setText(toDisplayName(directory.getName()));
      }
    }
  }

  /**
   * Sets whether table nodes are deselected after their layers are updated.
   */
  public void setLayersHidden(boolean inHidden) {
    layersHidden = inHidden;
  }

  public boolean isLayersHidden() {
    return layersHidden;
  }

  private Properties createProperties(VPFTable table, com.luciad.shape.ILcdBounds b) {
    String prefix = "lcd.vpf";

    String displayName = prefix + ".displayName";
    String sourceName = prefix + ".sourceName";
    String dbpath = prefix + ".dbpath";
    String library = prefix + ".library";
    String coverage = prefix + ".coverage";

    Properties properties = new Properties();
    // The feature type codes 0 to 4 map to point, line, area, text and complex, matching the cases
    // in applyStyle and createPainter; any other code adds no type property.
    switch (table.getFeatureType()) {
      case 0:
        // The trailing semicolon ends the table name within the property value.
        properties.put(prefix + ".point", table.getName() + ";");
        break;
      case 1:
        properties.put(prefix + ".line", table.getName() + ";");
        break;
      case 2:
        properties.put(prefix + ".area", table.getName() + ";");
        break;
      case 3:
        properties.put(prefix + ".text", table.getName() + ";");
        break;
      case 4:
        properties.put(prefix + ".complex", table.getName() + ";");
        break;
    }

    Coverage c = table.getDatabase();
    properties.put(displayName, c.getName() + "-" + table.getName());
    properties.put(sourceName, c.getName());
    // The separator is appended so the path always ends with one, for example "data" becomes
    // "data/" on Unix.
    properties.put(dbpath, database.getPathName() + File.separator);
    properties.put(library, c.getLibrary().getName());
    properties.put(coverage, c.getName());

    // With null bounds no extent properties are written; createGXYLayer always passes null.
    if (b != null) { //Bounds of map
      properties.put(prefix + ".lowerleftX", "" + b.getLocation().getX());
      properties.put(prefix + ".lowerleftY", "" + b.getLocation().getY());
      properties.put(prefix + ".width", "" + b.getWidth());
      properties.put(prefix + ".height", "" + b.getHeight());
    }

    return properties;
  }

  private void applyStyle(EventObject e, TableTreeNode cNode) {
    com.luciad.view.gxy.ILcdGXYPainterProvider painterProvider = cNode.getGXYPainterProvider();
    if (getStyler() != null) {
      VPFTable featureClass = cNode.getTable();
      getStyler().updateStyle(e, featureClass);
      // Each case only styles painters of the expected class, so a mismatched painter is left
      // unchanged without error.
      switch (featureClass.getFeatureType()) {
        case 0:
          if (painterProvider instanceof com.luciad.view.gxy.painter.IconPainter) {
            ((com.luciad.view.gxy.painter.IconPainter) painterProvider).setIcon(getStyler().getPointIcon(featureClass));
          }
          break;

        case 1:
          if (painterProvider instanceof TLcdGXYShapePainter) {
            ((TLcdGXYShapePainter) painterProvider).setLineStyle(getStyler().getLineStyle(featureClass));
          }
          break;

        case 2:
          if (painterProvider instanceof TLcdGXYShapePainter) {
            ((TLcdGXYShapePainter) painterProvider).setFillStyle(getStyler().getFillStyle(featureClass));
            ((TLcdGXYShapePainter) painterProvider).setLineStyle(getStyler().getLineStyle(featureClass));
          }
          break;

        case 3:
          if (painterProvider instanceof TextPainter) {
            Color msgColor = getStyler().getTextColor(featureClass);
            Font msgFont = getStyler().getTextFont(featureClass);
            ((TextPainter) painterProvider).setFontStyle(new FontStyle(msgColor, msgColor, msgFont, featureClass));
          }
          break;

        case 4:
          break;
      }
      cNode.setIcon(getStyler().getNodeIcon(featureClass));
    }
  }

  /**
   * Creates a layer for the given table and stores its painter provider in the node.
   */
  protected com.luciad.view.gxy.ILcdGXYLayer createGXYLayer(VPFTable table, TableTreeNode parent) {
    // The factory result is cast, so a factory returning any other layer class fails here with a
    // ClassCastException.
    LayerPainterProvider layer = (LayerPainterProvider) gxyLayerFactory.createLayer(createProperties(table, null));
    parent.setGXYPainterProvider(layer.getGXYPainterProvider());
    return layer;
  }

  /**
   * Decodes the given layer's model again within the new bounds.
   */
  private void updateLayerModel(com.luciad.view.gxy.ILcdGXYLayer layer, com.luciad.shape.ILcdBounds newBounds, VPFTable table, boolean saveMemory) {
    // Only layers whose model came from the VPF decoder are decoded again; other layers are left
    // as they are.
    if (layer.getModel().getModelDescriptor() instanceof VPFModelDescriptor && layer instanceof LayerPainterProvider) {
      LayerPainterProvider lNode = (LayerPainterProvider) layer;
      // The selection is cleared first because the old objects are replaced by the newly decoded
      // model.
      lNode.clearSelection(0);
      if (!saveMemory) {
        try {
          modelDecoder.setMemoryMode(MemoryMode.NORMAL);
          lNode.setModel(modelDecoder.decode(table, newBounds));
          // An asterisk in the label is replaced and trimmed away once the decode succeeds, for
          // example "roads*" becomes "roads".
          lNode.setLabel(lNode.getLabel().replace('*', ' ').trim());
          // In normal mode successful loads record null loaded bounds, while memory saving mode
          // keeps the bounds; a failed decode records them in both modes.
          lNode.setLoadedBounds(null);
        } catch (Exception otb) {
          sLogger.error("changeGXYLayerBoundsSFCT: VPFModelDecoder.decode: " + otb);
          lNode.setLoadedBounds(newBounds);
        }
      } else {
        try {
          modelDecoder.setMemoryMode(MemoryMode.SAVE_MEMORY);
          lNode.setModel(modelDecoder.decode(table, newBounds));
          lNode.setLabel(lNode.getLabel().replace('*', ' ').trim());
          lNode.setLoadedBounds(newBounds);
        } catch (Exception otb) {
          sLogger.error("changeGXYLayerBoundsSFCT: VPFModelDecoder.decode: " + otb);
          lNode.setLoadedBounds(newBounds);
        }
      }
    }
  }

  /**
   * Removes the layers of all table nodes under the given node from the view.
   */
  private void removeLayers(com.luciad.view.gxy.ILcdGXYView gxyView, ObjectTreeNode selectedNode) {
    com.luciad.view.gxy.ILcdGXYLayer gxyLayer;
    // A null node means there was no previous tree, as on the first database load.
    if (selectedNode == null || gxyView == null) return;
    Enumeration nodes = selectedNode.depthFirstEnumeration();
    if (nodes == null) return;

    // Painting stays off while many layers are removed and is restored in finally even if a
    // removal throws.
    boolean repaint = gxyView.isPaintingEnabled();
    try {
      gxyView.setPaintingEnabled(false);

      // Remove all layers from the view
      while (nodes.hasMoreElements()) {
        Object o = nodes.nextElement();
        if (o instanceof TableTreeNode) {
          TableTreeNode cNode = (TableTreeNode) o;
          gxyLayer = cNode.getGXYLayer();
          if (gxyLayer != null) {
            gxyView.removeLayer(gxyLayer);
          }
        }
      }
      gxyView.invalidate(true, this, "Remove VPF ILcdGXYLayers");
    } finally {
      gxyView.setPaintingEnabled(repaint);
    }
  }

  /**
   * Updates the layers of the given view to match the selected table nodes.
   *
   * @param inView the view to update
   */
  final void updateLayers(com.luciad.view.gxy.ILcdGXYView inView) {
    com.luciad.shape.ILcdBounds b;
    com.luciad.view.gxy.ILcdGXYLayer ilcdl;

    // The start event fires before the loop, but the end event is skipped when an exception
    // escapes.
    fStatusEventSupport.fireStatusEvent(startEvent);

    Enumeration nodes = libraryRoot.depthFirstEnumeration();

    boolean repaint = inView.isPaintingEnabled();
    try {
      inView.setPaintingEnabled(false);

      while (nodes.hasMoreElements()) {
        Object o = nodes.nextElement();
        if (o instanceof TableTreeNode) {
          TableTreeNode cNode = (TableTreeNode) o;
          ilcdl = cNode.getGXYLayer();
          b = cNode.getShape();

          if (cNode.isSelected()) {
            if (ilcdl == null) {
              if (sLogger.isTraceEnabled()) {
                sLogger.trace("  creating [" + cNode + "] ILcdGXYLayer ...");
              }
              ilcdl = createGXYLayer(cNode.getTable(), cNode);
              if (sLogger.isTraceEnabled()) {
                sLogger.trace("created: " + ilcdl.getLabel() + " " + ilcdl.hashCode());
              }
              cNode.setGXYLayer(ilcdl);
            } else {
              if (sLogger.isTraceEnabled()) {
                sLogger.trace("updated: " + ilcdl.getLabel() + " " + ilcdl.hashCode());
              }
            }


            // The model is decoded again when the node's stored bounds differ from the target,
            // including when only one of them is null.
            if ((b == null) && ((selectBounds(isFollow()) != null)) || (b != null && (!b.equals(selectBounds(isFollow()))))) {
              if (sLogger.isTraceEnabled()) {
                sLogger.trace("  changing [" + cNode + "] ILcdModel's bounds ...");
              }
              updateLayerModel(ilcdl, selectBounds(isFollow()), cNode.getTable(), isSaveMemory());
              // The node stores its previous bounds b, not the new target, so the bounds test
              // above still finds a difference on the next update.
              cNode.setShape(b);
            }   // end if CHANGING BOUNDS

            if (!inView.containsLayer(ilcdl)) {
              if (sLogger.isTraceEnabled()) {
                sLogger.debug("  adding [" + cNode + "] in ILcdGXYView ...");
              }
              inView.addLayer(ilcdl);            //add layer
            } else {
              if (!ilcdl.isVisible()) {
                if (sLogger.isTraceEnabled()) {
                  sLogger.trace("  setting [" + cNode + "]'s ILcdGXYLayer visible ...");
                }
                ilcdl.setVisible(true);
              }
            }
            // With layersHidden on, nodes are deselected after their layers are shown, so the next
            // update removes those layers.
            cNode.setSelected(!this.isLayersHidden());

          } else if (ilcdl != null && inView.containsLayer(ilcdl)) {  //REMOVAL OF LAYERS
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("  setting [" + cNode + "]'s ILcdGXYLayer NOT visible ...");
            }
            inView.removeLayer(ilcdl);  //remove layer from the view
          }
        }
      }

      fStatusEventSupport.fireStatusEvent(endEvent);
      inView.invalidate(true, this, "Update VPF ILcdGXYLayers");
    } finally {
      inView.setPaintingEnabled(repaint);
    }
  }

  /**
   * Returns <code>true</code> if and only if <code>f1</code> and
   * <code>f2</code> have the same name, library name and database path.
   */
  private boolean isSameFeatureClass(VPFTable f1, VPFTable f2) {
    Coverage c1 = f1.getDatabase();
    Coverage c2 = f2.getDatabase();
    Library l1 = c1.getLibrary();
    Library l2 = c2.getLibrary();
    VpfDatabase ls1 = l1.getDatabase();
    VpfDatabase ls2 = l2.getDatabase();

    // Paths go through File so equivalent spellings normalise the same way before comparing; the
    // coverage name itself is not compared.
    File d1 = new File(ls1.getPathName());
    File d2 = new File(ls2.getPathName());

    return
            f1.getName().equals(f2.getName())
                    && l1.getName().equals(l2.getName())
                    && d1.getPath().equals(d2.getPath());
  }

  /**
   * This method implements a "Factory Method" that returns the correct
   * transformer <code>Class</code> depending on the <code>ILcdModelReference</code> it is passed.
   *
   * @param inReference the <code>ILcdModelReference</code>
   */
  public Class getTransformerClass(ILcdModelReference inReference) {
    if (inReference instanceof com.luciad.reference.ILcdGeodeticReference) {
      return TLcdGeodetic2Grid.class;
    } else if (inReference instanceof com.luciad.reference.ILcdGridReference) {
      return TLcdGrid2Grid.class;
    } else if (inReference instanceof com.luciad.reference.GeoidReference) {
      return TLcdGeoid2Grid.class;
    } else if (inReference instanceof com.luciad.reference.TopocentricReference) {
      return TLcdTopocentric2Grid.class;
    } else if (inReference instanceof com.luciad.reference.ILcdGeocentricReference) {
      return TLcdGeocentric2Grid.class;
    } else {
      return null;
    }
  }

  /**
   * This method implements a "Factory Method" that creates an instance of the correct
   * transformed layer class depending on the <code>ILcdModelReference</code> it is passed.
   *
   * @param inReference the <code>ILcdModelReference</code>
   */
  public com.luciad.view.gxy.TransformedLayer createTransformedLayer(ILcdModelReference inReference) {
    if (inReference instanceof com.luciad.reference.ILcdGeodeticReference) {
      return new com.luciad.view.map.GeodeticTransformedLayer();
    } else if (inReference instanceof com.luciad.reference.ILcdGridReference) {
      return new com.luciad.view.map.GridTransformedLayer();
    } else if (inReference instanceof com.luciad.reference.GeoidReference) {
      // Geoid references reuse the geodetic layer; topocentric, geocentric and unknown references
      // all get the generic layer.
      return new com.luciad.view.map.GeodeticTransformedLayer();
    } else if (inReference instanceof com.luciad.reference.TopocentricReference) {
      return new GenericTransformedLayer();
    } else if (inReference instanceof com.luciad.reference.ILcdGeocentricReference) {
      return new GenericTransformedLayer();
    } else {
      return new GenericTransformedLayer();
    }
  }


  /**
   * Opens a file chooser dialog and returns the directory of the chosen file,
   * or null if none was chosen.
   */
  final String chooseDatabasePath() {
    File file;
    String currentPath = null;

    if (frame == null) {
      frame = com.luciad.gui.SwingSupport.getParentFrame(this);
    }

    // A path set by setChosenPath takes priority over the current database directory as the start
    // location.
    if (chosenPath != null) {
      file = FileChooserSupport.chooseFile(chosenPath, 0, this, frame);
    } else {
      file = FileChooserSupport.chooseFile(directory.toString(), 0, this, frame);
    }

    if (file != null && file.exists()) {
      try {
        String canonicalPath = file.getCanonicalPath();
        //remove filename from canonical path.
        currentPath = canonicalPath.substring(0, canonicalPath.lastIndexOf(File.separator) + 1);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("VMAP DBPath:[" + currentPath + "]");
        }
      } catch (Exception ge) {
        sLogger.error("choosePathFromDialog: " + ge);
        return null;
      }
      return currentPath;
    }

    return null;
  }

  public JButton createBrowseButton() {
    JButton btnBrowse = new JButton();
    btnBrowse.setIcon(new com.luciad.gui.swing.TLcdSWIcon(new com.luciad.gui.TLcdImageIcon((short) 17)));
    btnBrowse.addActionListener(pathListener);

    return btnBrowse;
  }

  public JButton createUpdateButton() {
    JButton btnUpdate = new JButton("Update");
    btnUpdate.addActionListener(updateListener);

    return btnUpdate;
  }

  public JCheckBox createSaveMemoryCheckBox() {
    JCheckBox chxSaveMemory = new JCheckBox("SaveMemory", saveMemory);
    chxSaveMemory.addItemListener(saveMemoryListener);

    return chxSaveMemory;
  }

  public JCheckBox createFollowCheckBox() {
    JCheckBox chxFollow = new JCheckBox("Follow ", follow);
    chxFollow.addItemListener(followListener);

    return chxFollow;
  }

  /**
   * returns a check box that controls the low memory state of
   * the model decoder.
   */
  public JCheckBox createLowMemoryCheckBox() {
    // The box starts checked only when the decoder's memory policy is 0.
    JCheckBox chxLowMemory = new JCheckBox("Low Memory", modelDecoder.getMemoryPolicy() == 0);
    chxLowMemory.addItemListener(lowMemoryListener);

    return chxLowMemory;
  }

  public JLabel createStatusLabel() {
    JLabel status = new JLabel();
    // directory is set in initialize and never null, so the placeholder text is not reached.
    if (directory != null) {
      status.setText(directory.getName());
    } else {
      status.setText("Select a <Dht> file ...");
    }
    if (statusLabels == null) {
      statusLabels = new Vector();
    }
    statusLabels.addElement(status);
    return status;
  }

  protected String toDisplayName(String inName) {
    return inName;
  }


  public void setChosenPath(String inChosenPath) {
    this.chosenPath = inChosenPath;
  }


  /**
   * Returns the requested default painter.
   */
  public static com.luciad.view.gxy.ILcdGXYPainter createPainter(int displayType) {
    // Types 0 to 3 get their own painter and 4 or any unknown type falls back to the complex
    // painter.
    switch (displayType) {
      case 0:
        return new com.luciad.view.gxy.painter.IconPainter();
      case 1:
        return new TLcdGXYShapePainter(4);
      case 2:
        return new TLcdGXYShapePainter(0);
      case 3:
        return new TextPainter();
      case 4:
      default:
        return new TLcdGXYShapePainter(3);
    }
  }

  /**
   * Expands the whole tree and returns a <code>Vector</code> with all its table nodes.
   */
  private Vector collectLayerNodes() {
    // Without a database there are no nodes, so an empty Vector is returned.
    if (libraryRoot != null) {
      Vector selected = new Vector();
      expandTree(libraryRoot);
      Enumeration nodes = libraryRoot.depthFirstEnumeration();
      while (nodes.hasMoreElements()) {
        Object o = nodes.nextElement();
        if (o instanceof TableTreeNode) {
          selected.addElement(o);
        }
      }
      return selected;
    } else {
      return new Vector();
    }
  }

  private void expandTree(ObjectTreeNode node) {
    expandNode(node);
    for (int i = 0; i < node.getChildCount(); i++) {
      if (node.getChildAt(i) instanceof ObjectTreeNode) {
        expandTree((ObjectTreeNode) node.getChildAt(i));
      }
    }
  }

  private void expandNode(ObjectTreeNode node) {
    // The root lists its libraries, a library lists its coverages, and a coverage lists its
    // tables; the selected flag marks a node whose children are already loaded, so each node is
    // filled only once.
    if (node.equals(libraryRoot)) {
      if (!libraryRoot.isSelected()) {
        try {
          database.setLoadLibraries(true);
          Library[] libraries = database.getLibraries();
          for (int il = 0; il < libraries.length; il++) {
            libraryRoot.add(new ObjectTreeNode(libraries[il], false));
          }
          ((DefaultTreeModel) this.getModel()).nodeStructureChanged(libraryRoot);
          libraryRoot.setSelected(true);
        } catch (Exception ex) {
          sLogger.error("treeExpanded: " + ex);
          return;
        }
      }
    } else if (!node.isLeaf() && !node.isSelected()) {
      if (node.getUserObject() instanceof Library) {
        Library library = (Library) node.getUserObject();
        String cNames[] = library.getCoverageNames();
        for (int ic = 0; ic < cNames.length; ic++) {
          node.add(new ObjectTreeNode(library.getCoverage(cNames[ic]), false));
        }
        ((DefaultTreeModel) this.getModel()).nodeStructureChanged(node);
        node.setSelected(true);
      } else if (node.getUserObject() instanceof Coverage) {
        Coverage cv = (Coverage) node.getUserObject();
        VPFTable[] tables = cv.getTables();
        for (int i = 0; i < tables.length; i++) {
          node.add(new TableTreeNode(this, tables[i]));
        }
        ((DefaultTreeModel) this.getModel()).nodeStructureChanged(node);
        node.setSelected(true);
      }
    }
  }

  @Override
  public void setBackground(Color inColor) {
    super.setBackground(inColor);
  }

  public void addStatusListener(com.luciad.util.StatusListener l) {
    fStatusEventSupport.addStatusListener(l);
  }

  public void removeStatusListener(com.luciad.util.StatusListener l) {
    fStatusEventSupport.removeStatusListener(l);
  }
}
