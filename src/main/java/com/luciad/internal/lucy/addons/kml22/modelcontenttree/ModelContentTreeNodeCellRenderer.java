/*
 * Renders each node of a KML model-content tree as a transparent panel that pairs a visibility
 * check-box with a label whose text and icon come from the node's KML feature. Each render unwraps
 * the node, records its feature and dynamic model in weak per-render fields, then builds text,
 * check-box state and icon from them. Icons depend on resources loaded asynchronously, and the
 * resource, status and selection listeners trigger tree repaints so later renders pick up loaded
 * styles, network-link status and animation frames. Ticking a check-box or selecting a node writes
 * visibility back into the KML features and notifies their models of the change.
 */
package com.luciad.internal.lucy.addons.kml22.modelcontenttree;

import com.luciad.format.kml22.model.TLcdKML22DynamicModel;
import com.luciad.format.kml22.model.TLcdKML22Kml;
import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.format.kml22.model.feature.TLcdKML22AbstractContainer;
import com.luciad.format.kml22.model.feature.TLcdKML22AbstractFeature;
import com.luciad.format.kml22.model.feature.TLcdKML22Document;
import com.luciad.format.kml22.model.feature.TLcdKML22Folder;
import com.luciad.format.kml22.model.feature.TLcdKML22GroundOverlay;
import com.luciad.format.kml22.model.feature.TLcdKML22NetworkLink;
import com.luciad.format.kml22.model.feature.TLcdKML22PaintableGroundOverlay;
import com.luciad.format.kml22.model.feature.TLcdKML22PhotoOverlay;
import com.luciad.format.kml22.model.feature.TLcdKML22ScreenOverlay;
import com.luciad.format.kml22.model.style.ELcdKML22StyleState;
import com.luciad.format.kml22.model.style.TLcdKML22IconStyle;
import com.luciad.format.kml22.model.style.TLcdKML22LineStyle;
import com.luciad.format.kml22.model.style.TLcdKML22PolyStyle;
import com.luciad.format.kml22.model.style.TLcdKML22Style;
import com.luciad.format.kml22.util.ELcdKML22ResourceStatus;
import com.luciad.format.kml22.util.ILcdKML22ResourceListener;
import com.luciad.format.kml22.util.TLcdKML22ResourceDescriptor;
import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.samples.common.gui.FillerIcon;
import com.luciad.lucy.addons.kml22.TLcyKML22TreeModelObject;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.util.ALcdWeakStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A single instance serves one JTree: the first render call stores that tree, and every repaint
 * path uses it afterwards.
 */
public class ModelContentTreeNodeCellRenderer implements TreeCellRenderer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ModelContentTreeNodeCellRenderer.class.getName());

  /**
   * Fallback for point placemarks whose icon style yields no icon.
   */
  private static final ILcdIcon pushpinIcon = new TLcdImageIcon("kml/pushpin/ylw-pushpin.png");
  private static final ILcdIcon globeIcon = TLcdIconFactory.create("globe");
  private static final ILcdIcon folderExpandedIcon = TLcdIconFactory.create("folder_expanded");
  private static final ILcdIcon folderCollapsedIcon = TLcdIconFactory.create("folder_collapsed");
  private static final ILcdIcon networkFolderExpandedIcon = TLcdIconFactory.create("folder_network_expanded");
  private static final ILcdIcon networkFolderCollapsedIcon = TLcdIconFactory.create("folder_network_collapsed");
  private static final ILcdIcon networkErrorExpandedIcon = TLcdIconFactory.create("folder_network_error_expanded");
  private static final ILcdIcon networkErrorCollapsedIcon = TLcdIconFactory.create("folder_network_error_closed");
  private static final ILcdIcon fetchingExpandedIcon0 = TLcdIconFactory.create("folder_network_fetching_expanded_0");
  private static final ILcdIcon fetchingExpandedIcon1 = TLcdIconFactory.create("folder_network_fetching_expanded_1");
  private static final ILcdIcon fetchingExpandedIcon2 = TLcdIconFactory.create("folder_network_fetching_expanded_2");
  private static final ILcdIcon fetchingCollapsedIcon0 = TLcdIconFactory.create("folder_network_fetching_collapsed_0");
  private static final ILcdIcon fetchingCollapsedIcon1 = TLcdIconFactory.create("folder_network_fetching_collapsed_1");
  private static final ILcdIcon fetchingCollapsedIcon2 = TLcdIconFactory.create("folder_network_fetching_collapsed_2");
  /**
   * Static, so all renderer instances share these frames and advance them together through the
   * repaint scheduler.
   */
  private static final AnimatedIcon fetchingExpandedAnimation = new AnimatedIcon(new ILcdIcon[]{fetchingExpandedIcon0, fetchingExpandedIcon1, fetchingExpandedIcon2});
  private static final AnimatedIcon fetchingCollapsedAnimation = new AnimatedIcon(new ILcdIcon[]{fetchingCollapsedIcon0, fetchingCollapsedIcon1, fetchingCollapsedIcon2});
  private static final ILcdIcon terrainLayerIcon = TLcdIconFactory.create("terrain_layer");
  private static final ILcdIcon fixedImageLayerIcon = TLcdIconFactory.create("fixed_image_layer");
  private static final ILcdIcon imageLayerIcon = TLcdIconFactory.create("image_layer");

  /**
   * Placeholder returned whenever no feature is known or its style or icon is still being fetched.
   */
  private static final ILcdIcon emptyIcon = new FillerIcon(16, 16);
  /**
   * Shown when neither the node nor, for a network link, its linked document provides a name.
   */
  private static final String NO_NAME = "no_name";

  private final TLcdKML22ResourceProvider resourceProvider;
  /**
   * Every icon is scaled to iconWidth by iconHeight before it is handed to the label.
   */
  private final int iconWidth;
  private final int iconHeight;

  /**
   * Interval in milliseconds between loading-animation frames while a network link is fetching.
   */
  private static final int DELAY = 200;
  private final RepaintScheduler repaintScheduler = new RepaintScheduler(DELAY);
  /**
   * Passed to asynchronous style and icon requests so the tree is repainted once they complete or
   * fail.
   */
  private final ResourceRepaintListener resourceListener = new ResourceRepaintListener(this);
  private final DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();
  /**
   * Per-render state: reset and then set by getDisplayText on each render, and later read by the
   * check-box listener, so it always reflects the last row rendered. Weak references keep the
   * renderer from holding on to removed nodes.
   */
  private WeakReference<TLcdKML22AbstractFeature> featureRef;
  private WeakReference<TLcdKML22DynamicModel> modelRef;
  /**
   * Row index of the last rendered cell, used by the check-box listener to find the tree path it
   * acts on.
   */
  private int row;
  private Timer repaintTimer;
  /**
   * Short delay used by scheduleRepaint to merge bursts of resource callbacks into one repaint.
   */
  private final int repaintDelay = 20; //ms
  private JTree tree;
  /**
   * Weak keys let an entry disappear with its model; the map also guarantees one status listener
   * per model across repeated renders.
   */
  private final WeakHashMap<TLcdKML22DynamicModel, WeakRepaintStatusListener> dynamicModelListeners = new WeakHashMap<TLcdKML22DynamicModel, WeakRepaintStatusListener>();
  private final SelectionRepaintListener selectionListener;
  /**
   * Keyed by the unwrapped node value so a node keeps the same check-box, and its action listener,
   * across renders.
   */
  private final WeakHashMap<Object, JCheckBox> checkBoxes = new WeakHashMap<Object, JCheckBox>();

  /**
   * The resource provider supplies both the style and the icon providers used while choosing
   * icons.
   */
  public ModelContentTreeNodeCellRenderer(TLcdKML22ResourceProvider aResourceProvider, int aIconWidth, int aIconHeight) {
    resourceProvider = aResourceProvider;
    iconWidth = aIconWidth;
    iconHeight = aIconHeight;
    defaultRenderer.setEnabled(true);
    selectionListener = new SelectionRepaintListener();
  }

  /**
   * The default renderer is itself the JLabel that carries text and icon; callers can restyle it
   * through this accessor.
   */
  public JLabel getLabel() {
    return defaultRenderer;
  }

  @Override
  public Component getTreeCellRendererComponent(JTree aTree, Object aValue, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow, boolean aHasFocus) {
    // The tree is captured lazily because the renderer is created before it is installed; the
    // selection listener is therefore added only once.
    if (tree == null) {
      tree = aTree;
      tree.getSelectionModel().addTreeSelectionListener(selectionListener);
    }
    //get content of value
    if (aValue instanceof TLcyKML22TreeModelObject) {
      // Lucy wraps model objects; all checks below work on the wrapped KML object.
      aValue = ((TLcyKML22TreeModelObject) aValue).getTreeModelObject();
    }

    //Repaint the tree when the status of a network link model changes
    if (aValue instanceof TLcdKML22DynamicModel && ((TLcdKML22DynamicModel) aValue).getKMLNetworkLink() != null && !dynamicModelListeners.containsKey(aValue)) {
      // Only network-link models get a listener, so their folder icon follows status changes such
      // as LOADING to CACHED without user interaction.
      WeakRepaintStatusListener listener = new WeakRepaintStatusListener(this);
      ((TLcdKML22DynamicModel) aValue).addStatusListener(listener);
      dynamicModelListeners.put((TLcdKML22DynamicModel) aValue, listener);
    }

    // These must be cleared before getDisplayText, otherwise a row with no feature would inherit
    // the feature of the previously rendered row.
    row = aRow;
    modelRef = null;
    featureRef = null;

    // Besides computing text, this call fills modelRef and featureRef, which every step below
    // depends on.
    final String displayText = getDisplayText(aValue);
    // The default renderer supplies selection colours and focus border; its component is embedded
    // in a fresh panel each time.
    final Component component = defaultRenderer.getTreeCellRendererComponent(aTree, displayText, aSelected, aExpanded, aLeaf, aRow, aHasFocus);

    //get checkbox
    final CheckBoxPanel panel = new CheckBoxPanel();
    panel.add(component, BorderLayout.CENTER);
    panel.setOpaque(false);
    panel.setFocusable(false);

    final JCheckBox checkBox;
    // Reusing the cached check-box keeps a single CheckBoxActionListener per node instead of
    // adding one on every render.
    if (checkBoxes.containsKey(aValue)) {
      checkBox = checkBoxes.get(aValue);
    } else {
      checkBox = new JCheckBox("");
      checkBox.setOpaque(false);
      checkBox.setBorderPaintedFlat(true);
      checkBox.setMargin(new Insets(1, 0, 1, 2));
      checkBox.setFocusable(false);
      checkBox.addActionListener(new CheckBoxActionListener(checkBox));
      checkBoxes.put(aValue, checkBox);
    }

    // Only nodes with a feature end up with a visible, enabled check-box; others keep the slot but
    // hide it.
    panel.setCheckBox(checkBox);

    updateCheckBox(checkBox, featureRef == null ? null : featureRef.get(), aHasFocus);

    // A fully transparent non-selection background lets the non-opaque panel show the tree's own
    // background behind unselected rows.
    defaultRenderer.setBackgroundNonSelectionColor(new Color(0, 0, 0, 0));
    // aValue is passed too because network-link icons depend on the dynamic model's load status,
    // not on the feature.
    final ILcdIcon icon = getIcon(featureRef == null ? null : featureRef.get(), aExpanded, aValue);
    // The same wrapped icon is used when the label is disabled so disabled rows don't lose their
    // icon.
    final TLcdSWIcon swingIcon = new TLcdSWIcon(new TLcdResizeableIcon(icon, iconWidth, iconHeight));
    defaultRenderer.setIcon(swingIcon);
    defaultRenderer.setDisabledIcon(swingIcon);

    // Receives the label after text and icon are set, together with the current feature or null.
    FeatureLabelUpdater.update(getLabel(), featureRef == null ? null : featureRef.get());

    return panel;
  }

  /**
   * Marks the KML features of the elements of this path visible
   * @param aPathElements the path elements to set the visibility of.
   */
  private void markPathVisible(Object[] aPathElements) {
    // Elements that are not Lucy wrappers around dynamic models are skipped, so only model nodes
    // along the path are touched.
    for (Object pathElement : aPathElements) {
      if (pathElement instanceof TLcyKML22TreeModelObject) {
        pathElement = ((TLcyKML22TreeModelObject) pathElement).getTreeModelObject();
        if (pathElement instanceof TLcdKML22DynamicModel) {
          // A network link node takes its visibility from the link itself; a plain model node from
          // its KML model.
          final Object featureObject = ((TLcdKML22DynamicModel) pathElement).getKMLNetworkLink() == null ? ((TLcdKML22DynamicModel) pathElement).getKMLModel() : ((TLcdKML22DynamicModel) pathElement).getKMLNetworkLink();
          if (featureObject instanceof TLcdKML22AbstractFeature) {
            ((TLcdKML22AbstractFeature) featureObject).setVisibility(true);
            if (((TLcdKML22DynamicModel) pathElement).getKMLNetworkLink() != null) {
              // For a network link, the first child of its KML model is also made visible when it
              // is a container, so the fetched document is shown along with the link.
              if (((TLcdKML22DynamicModel) pathElement).getKMLModel().modelCount() > 0 && ((TLcdKML22DynamicModel) pathElement).getKMLModel().getModel(0) instanceof TLcdKML22AbstractContainer) {
                ((TLcdKML22AbstractContainer) ((TLcdKML22DynamicModel) pathElement).getKMLModel().getModel(0)).setVisibility(true);
              }
            }
          }
        }
      }

    }
  }

  /**
   * With no feature the check-box is cleared, disabled and hidden; aHasFocus is not used.
   */
  private void updateCheckBox(final JCheckBox aCheckBox, final TLcdKML22AbstractFeature aCurrentAbstractFeature, boolean aHasFocus) {
    if (aCurrentAbstractFeature != null) {
      aCheckBox.setSelected(aCurrentAbstractFeature.getVisibility());
      aCheckBox.setEnabled(true);
      aCheckBox.setVisible(true);
    } else {
      aCheckBox.setSelected(false);
      aCheckBox.setEnabled(false);
      aCheckBox.setVisible(false);
    }
  }

  /**
   * Checks run in this order: dynamic model, then plain feature, then paintable ground overlay,
   * whose wrapped GroundOverlay supplies both feature and name. Other values get NO_NAME and leave
   * both references null.
   */
  private String getDisplayText(Object aValue) {
    String displayText = null;
    if (aValue instanceof TLcdKML22DynamicModel) {
      final TLcdKML22DynamicModel currentModelTreeNode = (TLcdKML22DynamicModel) aValue;
      modelRef = new WeakReference<TLcdKML22DynamicModel>(currentModelTreeNode);
      // The feature of a network-link model is the link itself; otherwise it is the model's KML
      // content, which is used only if it is a feature.
      Object featureObject = currentModelTreeNode.getKMLNetworkLink() == null ? currentModelTreeNode.getKMLModel() : currentModelTreeNode.getKMLNetworkLink();
      if (featureObject instanceof TLcdKML22AbstractFeature) {
        featureRef = new WeakReference<TLcdKML22AbstractFeature>((TLcdKML22AbstractFeature) featureObject);
      }

      // modelRef is set for every dynamic model, and the check-box listener then changes
      // hierarchical visibility through the model rather than the feature.
      displayText = currentModelTreeNode.getName();
      //for an unnamed network link, fall back to the name of the linked document.

      if (displayText == null && featureObject instanceof TLcdKML22NetworkLink && currentModelTreeNode.modelCount() > 0 && currentModelTreeNode.getModel(0).getKMLModel() instanceof TLcdKML22Document) {
        // Example: an unnamed network link whose first child model holds a Document named "Roads"
        // is shown as "Roads".
        displayText = ((TLcdKML22Document) currentModelTreeNode.getModel(0).getKMLModel()).getName();
      }

    } else if (aValue instanceof TLcdKML22AbstractFeature) {
      final TLcdKML22AbstractFeature currentAbstractFeature = (TLcdKML22AbstractFeature) aValue;
      featureRef = new WeakReference<TLcdKML22AbstractFeature>(currentAbstractFeature);
      displayText = currentAbstractFeature.getName();
    } else if (aValue instanceof TLcdKML22PaintableGroundOverlay) {
      final TLcdKML22PaintableGroundOverlay paintableGroundOverlay = (TLcdKML22PaintableGroundOverlay) aValue;
      final TLcdKML22GroundOverlay currentAbstractFeature = paintableGroundOverlay.getGroundOverlay();
      featureRef = new WeakReference<TLcdKML22AbstractFeature>(currentAbstractFeature);
      displayText = currentAbstractFeature.getName();
    }
    // A null name, from either branch or from an unmatched value type, becomes NO_NAME so the
    // label never gets null text.
    if (displayText == null) {
      displayText = NO_NAME;
    }
    return displayText;
  }

  /**
   * Checks run from specific container types to styled placemarks; Document is tested before
   * Folder, and a network link only gets a status icon when the row value is its dynamic model.
   */
  public ILcdIcon getIcon(TLcdKML22AbstractFeature aAbstractFeature, boolean aExpanded, Object aValue) {
    //no feature, empty icon
    if (aAbstractFeature == null) {
      return emptyIcon;
    } else if (aAbstractFeature instanceof TLcdKML22Document) {
      return globeIcon;
    } else if (aAbstractFeature instanceof TLcdKML22Folder) {
      if (aExpanded) {
        return folderExpandedIcon;
      }
      return folderCollapsedIcon;
    } else if (aAbstractFeature instanceof TLcdKML22NetworkLink && aValue instanceof TLcdKML22DynamicModel) {
      // A network link whose value is not a dynamic model doesn't reach this branch and falls
      // through the remaining checks.
      final TLcdKML22DynamicModel dynamicModel = (TLcdKML22DynamicModel) aValue;
      final ELcdKML22ResourceStatus networklinkStatus = dynamicModel.getStatus();

      // Statuses not listed here fall through to the final emptyIcon.
      switch (networklinkStatus) {
        case CACHED:
          return aExpanded ? networkFolderExpandedIcon : networkFolderCollapsedIcon;
        case NOT_CACHED:
          return aExpanded ? networkFolderExpandedIcon : networkFolderCollapsedIcon;
        case LOADING:
          // Each render while LOADING requests another tick; the tick advances the frames and
          // repaints, which re-renders and requests again, so the animation runs only while the
          // status stays LOADING.
          repaintScheduler.requestRepaint();
          return aExpanded ? fetchingExpandedAnimation : fetchingCollapsedAnimation;
        case FAULTY:
          return aExpanded ? networkErrorExpandedIcon : networkErrorCollapsedIcon;
      }
    } else if (aAbstractFeature instanceof TLcdKML22GroundOverlay) {
      return terrainLayerIcon;
    } else if (aAbstractFeature instanceof TLcdKML22ScreenOverlay) {
      return fixedImageLayerIcon;
    } else if (aAbstractFeature instanceof TLcdKML22PhotoOverlay) {
      return imageLayerIcon;
    } else if (aAbstractFeature instanceof ILcdShapeList && ((ILcdShapeList) aAbstractFeature).getShapeCount() == 1) {
      // Only placemarks with exactly one shape get a shape-based symbol; multi-geometry features
      // end with emptyIcon.
      ILcdShape shape = ((ILcdShapeList) aAbstractFeature).getShape(0);
      // The NORMAL style state is the one checked here, and it decides the symbol colours.
      final ELcdKML22ResourceStatus resourceStatus = resourceProvider.getStyleProvider().getStyleStatus(aAbstractFeature, ELcdKML22StyleState.NORMAL);
      TLcdKML22Style style = null;
      // Any other status, such as a faulty style, leaves style null, and the helpers below then
      // use their defaults.
      switch (resourceStatus) {
        case CACHED:
          style = resourceProvider.getStyleProvider().retrieveStyle(aAbstractFeature, ELcdKML22StyleState.NORMAL);
          break;
        case NOT_CACHED:
          // Starts an asynchronous load whose completion triggers a repaint; until then the row
          // shows the empty placeholder.
          resourceProvider.getStyleProvider().retrieveStyle(aAbstractFeature, ELcdKML22StyleState.NORMAL, resourceListener);
          return emptyIcon;
        case LOADING:
          return emptyIcon;
      }
      if (shape instanceof ILcdPoint) {
        return getPointIcon(style);
      } else if (shape instanceof ILcdPolyline) {
        // Without a line style the symbol is drawn in white.
        final Color line_color = getLineColor(style, Color.white);
        return (new TLcdSymbol(10, 15, line_color));

      } else if (shape instanceof ILcdSurface || shape instanceof ILcdComplexPolygon || shape instanceof ILcdShapeList) {
        // Example: no style at all gives filled and outlined both true, so symbol 14 with a white
        // line and dark gray fill; a PolyStyle with fill on and outline off gives 12; fill off
        // gives 11.
        final boolean filled = isPolyFilled(style, true);
        final boolean outlined = isPolyOutlined(style, true);
        int symbol = filled && outlined ? 14 : filled ? 12 : 11;
        final Color line_color = getLineColor(style, Color.white);
        final Color fill_color = getPolyFillColor(style, Color.darkGray);
        return (new TLcdSymbol(symbol, 15, line_color, fill_color));
      }
    }
    //if everything fails, empty icon
    return emptyIcon;
  }

  /**
   * Returns the default only when the style or its PolyStyle is missing; otherwise the PolyStyle's
   * colour is returned as is.
   */
  private Color getPolyFillColor(TLcdKML22Style aStyle, Color aDefaultValue) {
    final TLcdKML22PolyStyle polyStyle = aStyle == null ? null : aStyle.getPolyStyle();
    if (polyStyle != null) {
      return polyStyle.getColor();
    } else {
      return aDefaultValue;
    }
  }

  private boolean isPolyOutlined(TLcdKML22Style aStyle, boolean aDefaultValue) {
    final TLcdKML22PolyStyle polyStyle = aStyle == null ? null : aStyle.getPolyStyle();
    if (polyStyle != null) {
      return polyStyle.getOutline();
    } else {
      return aDefaultValue;
    }
  }

  private boolean isPolyFilled(TLcdKML22Style aStyle, boolean aDefaultValue) {
    final TLcdKML22PolyStyle polyStyle = aStyle == null ? null : aStyle.getPolyStyle();
    if (polyStyle != null) {
      return polyStyle.getFill();
    } else {
      return aDefaultValue;
    }
  }

  /**
   * Shared by polylines and polygon outlines; the default applies when the style or its LineStyle
   * is missing.
   */
  private Color getLineColor(TLcdKML22Style aStyle, Color aDefaultColor) {
    final TLcdKML22LineStyle lineStyle = aStyle == null ? null : aStyle.getLineStyle();
    if (lineStyle != null) {
      return lineStyle.getColor();
    } else {
      return aDefaultColor;
    }
  }

  /**
   * Loads the icon referenced by the IconStyle through the same cached, request and wait pattern
   * as styles, falling back to the pushpin.
   */
  private ILcdIcon getPointIcon(TLcdKML22Style aStyle) {
    final TLcdKML22IconStyle iconStyle = aStyle == null ? null : aStyle.getIconStyle();
    ILcdIcon icon = null;

    if (iconStyle != null) {
      final ELcdKML22ResourceStatus resourceStatus = resourceProvider.getIconProvider().getIconStatus(iconStyle);
      switch (resourceStatus) {
        case CACHED:
          icon = resourceProvider.getIconProvider().retrieveIcon(iconStyle);
          break;
        case NOT_CACHED:
          resourceProvider.getIconProvider().retrieveIcon(iconStyle, resourceListener);
          return emptyIcon;
        case LOADING:
          return emptyIcon;
      }
    }

    // Reached when there is no icon style, when its status is neither CACHED, NOT_CACHED nor
    // LOADING, or when retrieval gives null.
    if (icon == null) {
      icon = pushpinIcon;
    }
    return icon;
  }

  /**
   * Creates the repaint timer.
   */
  private void createRepaintTimer() {
    // The timer is one-shot and is created at most once; later repaints reuse it through restart.
    if (repaintTimer == null) {
      repaintTimer = new Timer(repaintDelay, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          tree.repaint();
        }
      });
      // One-shot: each request produces a single repaint instead of a periodic one.
      repaintTimer.setRepeats(false);
      repaintTimer.start();
    }

  }

  /**
   * Schedules the repaint of the tree component this renderer is created for.
   */
  private void scheduleRepaint() {
    // Before the first render no tree is known, so repaint requests are dropped.
    if (tree != null) {
      if (repaintTimer == null) {
        createRepaintTimer();
      }
      // Restarting pushes the repaint back by repaintDelay, so a burst of resource callbacks gives
      // one repaint 20 ms after the last.
      repaintTimer.restart();
    }
  }

  /**
   * Applies the state of a check-box to the visibility of the feature of the last rendered row.
   */
  private class CheckBoxActionListener implements ActionListener {

    /**
     * Weak so that a check-box dropped from the checkBoxes map is not kept alive by its own
     * listener.
     */
    private final WeakReference<JCheckBox> checkBoxRef;

    public CheckBoxActionListener(JCheckBox aCheckBox) {
      checkBoxRef = new WeakReference<JCheckBox>(aCheckBox);
    }

    public void actionPerformed(ActionEvent e) {
      // If the check-box is already collected, the else branch detaches this listener from the
      // event source instead.
      final JCheckBox checkBox = checkBoxRef.get();
      if (checkBox != null) {
        // Detached while the feature and model changes are applied and re-attached at the end, so
        // actions fired on this check-box in the meantime are not handled by this listener.
        checkBox.removeActionListener(this);
        // Uses the last rendered row and the modelRef or featureRef captured for it, not a row
        // derived from the event.
        final TreePath path = tree.getPathForRow(row);
        // The parent node determines the layer and the model that owns the toggled feature.
        final Object modelTreeNode = path.getParentPath().getLastPathComponent();
        ILcdLayer layer = null;
        Object root = modelTreeNode;
        // A wrapper parent supplies both the layer and the unwrapped root; an unwrapped parent
        // gives a null layer.
        if (root instanceof TLcyKML22TreeModelObject) {
          layer = ((TLcyKML22TreeModelObject) root).getLayer();
          root = ((TLcyKML22TreeModelObject) root).getTreeModelObject();
        }

        // Unchecking clears the layer's selection, passing 0, before the feature is hidden.
        if (layer != null && !checkBox.isSelected()) {
          layer.clearSelection(0);
        }

        // Checking a node also makes every model node on its path visible, so a child can't be
        // switched on under a hidden parent.
        if (checkBox.isSelected()) {
          markPathVisible(path.getPath());
        }

        // Model rows switch visibility for their whole hierarchy; feature rows change only that
        // feature.
        if (modelRef != null) {
          final TLcdKML22DynamicModel currentModelTreeNode = modelRef.get();
          if (currentModelTreeNode != null) {
            currentModelTreeNode.setHierarchicalVisibility(checkBox.isSelected());
          }
        } else if (featureRef != null) {
          final TLcdKML22AbstractFeature currentAbstractFeature = featureRef.get();
          if (currentAbstractFeature != null) {
            currentAbstractFeature.setVisibility(checkBox.isSelected());
          }

          // Features that are themselves model tree nodes skip the notification below; leaf
          // features need their owning model told about the change.
          if (!(currentAbstractFeature instanceof ILcdModelTreeNode)) {
            if (root instanceof TLcdKML22DynamicModel) {
              // With a dynamic-model parent, the change is reported to its static KML model as a
              // collected event.
              ILcdModelTreeNode staticModel = ((TLcdKML22DynamicModel) root).getKMLModel();
              // FIRE_LATER only queues the event; the fireCollectedModelChanges calls below
              // deliver it for container and Kml models.
              staticModel.elementChanged(currentAbstractFeature, ILcdModel.FIRE_LATER);

              // Checking a child of a hidden container also turns that container on.
              if (staticModel instanceof TLcdKML22AbstractContainer) {
                //make the parent visible when a child gets checked
                if (checkBox.isSelected() && !((TLcdKML22AbstractContainer) staticModel).getVisibility()) {
                  ((TLcdKML22AbstractContainer) staticModel).setVisibility(true);
                }
                ((TLcdKML22AbstractContainer) staticModel).fireCollectedModelChanges(false);
              } else if (staticModel instanceof TLcdKML22Kml) {
                ((TLcdKML22Kml) staticModel).fireCollectedModelChanges(false);
              }
            } else if (root == null) {
              //retrieve the model that contains this feature.
              final Object lastPathComponent = path.getLastPathComponent();
              // Without a wrapped parent, the owning model is looked up from the row's own wrapper
              // and notified immediately.
              if (lastPathComponent instanceof TLcyKML22TreeModelObject) {
                final ILcdModel model = ((TLcyKML22TreeModelObject) lastPathComponent).getModel();
                if (model instanceof TLcdKML22RenderableModel) {
                  ((TLcdKML22RenderableModel) model).getDelegateModel().getKMLModel().elementChanged(((TLcyKML22TreeModelObject) lastPathComponent).getTreeModelObject(), ILcdModel.FIRE_NOW);
                }
              }
            }
          }
        }

        //Repaint the tree after a short delay
        scheduleRepaint();
        // Re-attached after all updates and after the repaint is scheduled.
        checkBox.addActionListener(this);
      } else if (e.getSource() instanceof JCheckBox) {
        ((JCheckBox) e.getSource()).removeActionListener(this);
      }
    }
  }

  /**
   * The base class is given the renderer and passes it back to statusChangedImpl on each status
   * event from a network-link model.
   */
  private static class WeakRepaintStatusListener extends ALcdWeakStatusListener<ModelContentTreeNodeCellRenderer, TLcdKML22DynamicModel> {

    public WeakRepaintStatusListener(ModelContentTreeNodeCellRenderer aModelContentTreeNodeCellRenderer) {
      super(aModelContentTreeNodeCellRenderer);
    }

    @Override
    protected void statusChangedImpl(ModelContentTreeNodeCellRenderer aToModify, TLcdStatusEvent<TLcdKML22DynamicModel> aStatusEvent) {
      // A full tree repaint makes the network-link row re-render with the icon for its new status.
      aToModify.tree.repaint();
    }
  }

  /**
   * Drives the LOADING animation with its own timer, separate from the short coalescing timer used
   * by scheduleRepaint.
   */
  private class RepaintScheduler {

    /**
     * One-shot with the DELAY interval, so each tick needs a new request, which getIcon makes
     * while a link is loading.
     */
    private final Timer timer;

    public RepaintScheduler(int aDelay) {
      this.timer = new Timer(aDelay, new TimerRepaintAction());
      this.timer.setRepeats(false);
    }

    /**
     * Requests the repaint of the tree.
     */
    public void requestRepaint() {
      if (tree != null) {
        // Unlike scheduleRepaint, a running timer is not restarted; continuous renders therefore
        // can't postpone the next frame indefinitely.
        if (!timer.isRunning()) {
          timer.start();
        }
      }
    }

    private class TimerRepaintAction implements ActionListener {

      @Override
      public void actionPerformed(ActionEvent aEvent) {
        // Both sets advance together so expanded and collapsed rows show the same frame.
        fetchingExpandedAnimation.advance();
        fetchingCollapsedAnimation.advance();
        tree.repaint();
      }
    }
  }

  /**
   * Holds the renderer weakly so a pending resource request doesn't keep it alive.
   */
  private static class ResourceRepaintListener implements ILcdKML22ResourceListener {

    private final WeakReference<ModelContentTreeNodeCellRenderer> rendererRef;

    public ResourceRepaintListener(ModelContentTreeNodeCellRenderer aModelContentTreeNodeCellRenderer) {
      rendererRef = new WeakReference<ModelContentTreeNodeCellRenderer>(aModelContentTreeNodeCellRenderer);
    }

    @Override
    public void resourceAvailable(TLcdKML22ResourceDescriptor aResourceDescriptor, Object aNewResource) {
      // Both outcomes repaint: the row re-renders and reads the new resource status instead of the
      // empty placeholder.
      repaintRenderer();
    }

    @Override
    public void resourceNotAvailable(TLcdKML22ResourceDescriptor aResourceDescriptor, String aReason, Exception aException) {
      repaintRenderer();
    }

    /**
     * Does nothing once the renderer is collected.
     */
    private void repaintRenderer() {
      ModelContentTreeNodeCellRenderer nodeCellRenderer = rendererRef.get();
      if (nodeCellRenderer != null) {
        nodeCellRenderer.scheduleRepaint();
      }
    }
  }

  /**
   * Selecting a feature node makes it and the model nodes above it visible.
   */
  private class SelectionRepaintListener implements TreeSelectionListener {

    @Override
    public void valueChanged(final TreeSelectionEvent e) {
      // Acts only on a new lead path ending in a wrapper around a feature or a paintable ground
      // overlay.
      if (e.getNewLeadSelectionPath() != null && e.getNewLeadSelectionPath().getLastPathComponent() != null) {
        if (e.getNewLeadSelectionPath().getLastPathComponent() instanceof TLcyKML22TreeModelObject) {
          final Object value = e.getNewLeadSelectionPath().getLastPathComponent();
          if (((TLcyKML22TreeModelObject) value).getTreeModelObject() instanceof TLcdKML22AbstractFeature) {
            // The visibility change and model notification are posted with invokeLater rather than
            // run inside the selection callback; the event object is captured for use there.
            TLcdAWTUtil.invokeLater(new Runnable() {
              @Override
              public void run() {
                ((TLcdKML22AbstractFeature) ((TLcyKML22TreeModelObject) value).getTreeModelObject()).setVisibility(true);
                onSelectionChanged(e);
              }
            });
          } else if (((TLcyKML22TreeModelObject) value).getTreeModelObject() instanceof TLcdKML22PaintableGroundOverlay) {
            TLcdAWTUtil.invokeLater(new Runnable() {
              @Override
              public void run() {
                ((TLcdKML22PaintableGroundOverlay) ((TLcyKML22TreeModelObject) value).getTreeModelObject()).getGroundOverlay().setVisibility(true);
                onSelectionChanged(e);
              }
            });
          }
        }
      }
    }

    private void onSelectionChanged(TreeSelectionEvent e) {
      // Marks the model nodes along the selected path visible, matching what ticking the check-box
      // does.
      markPathVisible(e.getNewLeadSelectionPath().getPath());
      // When the parent is a wrapped dynamic model, its static KML model is told at once that the
      // selected object changed.
      if (e.getNewLeadSelectionPath().getParentPath().getLastPathComponent() instanceof TLcyKML22TreeModelObject
                          && ((TLcyKML22TreeModelObject) e.getNewLeadSelectionPath().getParentPath().getLastPathComponent()).getTreeModelObject() instanceof TLcdKML22DynamicModel) {
        ((TLcdKML22DynamicModel) ((TLcyKML22TreeModelObject) e.getNewLeadSelectionPath().getParentPath().getLastPathComponent()).getTreeModelObject()).getKMLModel().elementChanged(((TLcyKML22TreeModelObject) e.getNewLeadSelectionPath().getLastPathComponent()).getTreeModelObject(), ILcdModel.FIRE_NOW);
      }
      // Repainting updates the check-boxes, which read visibility from the features on the next
      // render.
      tree.repaint();
    }
  }

  /**
   * A panel that shows a check-box to the left of the rendered cell.
   */
  private static class CheckBoxPanel extends JPanel {

    /**
     * Holds the last check-box passed to setCheckBox.
     */
    public JCheckBox checkBox;

    public CheckBoxPanel() {
      super(new BorderLayout());
    }

    /**
     * Each panel is new per render, so adding moves the shared check-box from its previous panel
     * into the WEST slot here.
     */
    public void setCheckBox(JCheckBox aCheckBox) {
      add(aCheckBox, BorderLayout.WEST);
      checkBox = aCheckBox;
    }

    public JCheckBox getCheckBox() {
      return checkBox;
    }
  }
}
