/*
 * Renders each KML tree row as a panel that holds a reused check box and a label whose text and
 * icon are derived from the row's object. getTreeCellRendererComponent unwraps the value and
 * records row, featureRef and containerRef; CheckBoxActionListener later reads these fields, so
 * they describe only the row rendered last. Icons depend on the feature type, on the resource
 * status of network containers and on style lookups. Pending lookups start either the
 * RepaintScheduler animation or a ResourceRepaintListener callback, which ends in requestRepaint.
 * requestRepaint coalesces repaints through a one-shot 20 ms Swing timer. The tree is captured on
 * the first render, and a TreeSelectionHandler is attached to its selection model at that time.
 */
package com.luciad.internal.lucy.addons.kml22.tree;

import com.luciad.format.kml22.a.h;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.aa;
import com.luciad.gui.au;
import com.luciad.gui.TLcdSymbol;
import com.luciad.gui.swing.af;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.N;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * A tree cell renderer for a KML Lucy layer.
 *
 */
 public class KmlTreeCellRenderer implements TreeCellRenderer {

  private static final com.luciad.util.logging.ILcdLogger LOG = com.luciad.util.logging.TLcdLoggerFactory.getLogger(KmlTreeCellRenderer.class.getName());

  /**
   * Fallback for point features whose style yields no icon.
   */
  private static final com.luciad.gui.ILcdIcon pushpinIcon = new aa("kml/pushpin/ylw-pushpin.png");
  private static final com.luciad.gui.ILcdIcon globeIcon = TLcdIconFactory.create("globe");
  private static final com.luciad.gui.ILcdIcon folderExpandedIcon = TLcdIconFactory.create("folder_expanded");
  private static final com.luciad.gui.ILcdIcon folderCollapsedIcon = TLcdIconFactory.create("folder_collapsed");
  private static final com.luciad.gui.ILcdIcon networkFolderExpandedIcon = TLcdIconFactory.create("folder_network_expanded");
  private static final com.luciad.gui.ILcdIcon networkFolderCollapsedIcon = TLcdIconFactory.create("folder_network_collapsed");
  private static final com.luciad.gui.ILcdIcon networkErrorExpandedIcon = TLcdIconFactory.create("folder_network_error_expanded");
  private static final com.luciad.gui.ILcdIcon networkErrorCollapsedIcon = TLcdIconFactory.create("folder_network_error_closed");
  private static final com.luciad.gui.ILcdIcon fetchingExpandedFrames0 = TLcdIconFactory.create("folder_network_fetching_expanded_0");
  private static final com.luciad.gui.ILcdIcon fetchingExpandedFrames1 = TLcdIconFactory.create("folder_network_fetching_expanded_1");
  private static final com.luciad.gui.ILcdIcon fetchingExpandedFrames2 = TLcdIconFactory.create("folder_network_fetching_expanded_2");
  private static final com.luciad.gui.ILcdIcon fetchingCollapsedFrames0 = TLcdIconFactory.create("folder_network_fetching_collapsed_0");
  private static final com.luciad.gui.ILcdIcon fetchingCollapsedFrames1 = TLcdIconFactory.create("folder_network_fetching_collapsed_1");
  private static final com.luciad.gui.ILcdIcon fetchingCollapsedFrames2 = TLcdIconFactory.create("folder_network_fetching_collapsed_2");
  /**
   * Static, so every fetching folder in every tree shows the same frame; RepaintTimerListener
   * advances both animations on each tick.
   */
  static final CyclingIcon expandingAnimation = new CyclingIcon(new com.luciad.gui.ILcdIcon[]{fetchingExpandedFrames0, fetchingExpandedFrames1, fetchingExpandedFrames2});
  static final CyclingIcon collapsingAnimation = new CyclingIcon(new com.luciad.gui.ILcdIcon[]{fetchingCollapsedFrames0, fetchingCollapsedFrames1, fetchingCollapsedFrames2});
  private static final com.luciad.gui.ILcdIcon terrainLayerIcon = TLcdIconFactory.create("terrain_layer");
  private static final com.luciad.gui.ILcdIcon fixedImageLayerIcon = TLcdIconFactory.create("fixed_image_layer");
  private static final com.luciad.gui.ILcdIcon imageLayerIcon = TLcdIconFactory.create("image_layer");
  /**
   * Returned when there is no feature, when a style or icon is still pending, and for every case
   * without a more specific icon.
   */
  private static final com.luciad.gui.ILcdIcon blankIcon = new com.luciad.internal.samples.common.gui.p(16, 16);

  /**
   * Display text used when none of the name sources yields a name.
   */
  private static final String NO_NAME = "no_name";

  private final com.luciad.format.kml22.util.t dataSource;

  //The width of the icon in pixels.
  private final int iconWidth;
  //The height of the icon in pixels.
  private final int iconHeight;
  // The delay before the next update is issued.
  private static final int SCHEDULE_DELAY = 200;
  // A timer to refresh the availability status of the resource icons.
  private final RepaintScheduler scheduler = new RepaintScheduler(this, SCHEDULE_DELAY);

  /**
   * One shared callback that is registered with the style and icon lookups whenever a resource is
   * pending.
   */
  private final ResourceRepaintListener resourceListener = new ResourceRepaintListener(this);

  /**
   * One label shared by all rows, so getLabel reflects whichever row was rendered last.
   */
  private final DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();

  // The feature represented by the latest call to getTreeCellRendererComponent.
  WeakReference<com.luciad.format.kml22.a.c.j> featureRef;
  // or the container represented by the latest call to getTreeCellRendererComponent.
  WeakReference<h> containerRef;
  // The row associated with the current call to getTreeCellRendererComponent.
  int row;

  /**
   * Created lazily on the first requestRepaint and restarted on every later request.
   */
  private Timer repaintTimer;

  private final int timerDelay = 20;

  /**
   * Null until the first render; requestRepaint and the scheduler do nothing before then.
   */
  JTree tree;

  /**
   * Weakly keyed so containers can be collected; the key test ensures each container receives at
   * most one StatusListener.
   */
  private final WeakHashMap<h, StatusListener> statusListeners = new WeakHashMap<h, StatusListener>();
  private final TreeSelectionHandler selectionListener;
  /**
   * One check box per tree object, weakly keyed; each box gets its single CheckBoxActionListener
   * when it is created.
   */
  private final WeakHashMap<Object, JCheckBox> checkBoxes = new WeakHashMap<Object, JCheckBox>();

  /**
   * iconWidth and iconHeight size every icon set on the label.
   */
  public KmlTreeCellRenderer(com.luciad.format.kml22.util.t dataSource, int iconWidth, int iconHeight) {
    this.dataSource = dataSource;
    this.iconWidth = iconWidth;
    this.iconHeight = iconHeight;
    defaultRenderer.setEnabled(true);
    selectionListener = new TreeSelectionHandler(this);
  }

  public JLabel getLabel(){
    return defaultRenderer;
  }

  @Override
  public Component getTreeCellRendererComponent(final JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

    // Only the first call captures the tree, so the selection listener is added once and later
    // calls with another tree are not tracked.
    if (this.tree == null) {
      //Save the tree reference
      this.tree = tree;
      // Listen to selection changes in the tree.
      this.tree.getSelectionModel().addTreeSelectionListener(selectionListener);
    }

    // Rows may hold a wrapper, and everything below works on the wrapped object.
    if (value instanceof com.luciad.lucy.addons.kml22.j) {
      value = ((com.luciad.lucy.addons.kml22.j) value).getTreeModelObject();
    }

    // Only containers whose asj() is non-null get a status listener.
    if (value instanceof h && ((h) value).asj() != null && !statusListeners.containsKey(value)) {
      StatusListener l = new StatusListener(this);
      ((h) value).addStatusListener(l);
      statusListeners.put((h) value, l);
    }

    // Remember the row, the check box listener looks it up later.
    this.row = row;
    // featureRef is reset here, so a value that sets no feature has no feature.
    this.featureRef = null;
    this.containerRef = null;
    // getDisplayName also sets featureRef and containerRef, which is why it runs after the reset
    // above and before updateCheckBox, getIcon and LabelUpdater read featureRef.
    String displayName = getDisplayName(value);
    // The default renderer receives the name string, so the label text is that name.
    Component label = defaultRenderer.getTreeCellRendererComponent(tree, displayName, isSelected, expanded, leaf, row, hasFocus);

    // A new panel on every call, while the check box inside it is reused.
    final CheckBoxPanel panel = new CheckBoxPanel();
    panel.add(label, BorderLayout.CENTER);
    panel.setOpaque(false);
    panel.setFocusable(false);
    
    //reuse one check box per tree object
    JCheckBox cb;
    // Reusing the box keeps its listener attached across renders.
    if (this.checkBoxes.containsKey(value)){
      cb = checkBoxes.get(value);
    }else{
      cb = new JCheckBox("");
      cb.setOpaque(false);
      cb.setBorderPaintedFlat(true);
      cb.setMargin(new Insets(1,0,1,2));
      cb.setFocusable(false);
      cb.addActionListener(new CheckBoxActionListener(this, cb));
      checkBoxes.put(value, cb);
    }
    
    panel.addCheckBox(cb);
    // A row without a feature gets an unchecked, disabled and hidden box.
    updateCheckBox(cb, featureRef == null ? null : featureRef.get(), hasFocus);

    //make the background transparent 
    defaultRenderer.setBackgroundNonSelectionColor(new Color(0, 0, 0, 0));

    // Compute the icon. A new iconWidth x iconHeight icon is then set on
    // the default renderer.
    com.luciad.gui.ILcdIcon icon = getIcon(featureRef == null ? null : featureRef.get(), expanded, value);
    // The icon is wrapped in au with the configured size, then in af so the Swing label can use
    // it.
    af swIcon = new af(new au(icon, iconWidth, iconHeight));
    defaultRenderer.setIcon(swIcon);
    defaultRenderer.setDisabledIcon(swIcon);

    //update the label for the current feature
    LabelUpdater.update(getLabel(), featureRef == null ? null : featureRef.get());

    return panel;
  }

  /**
   * Makes the features of the given tree path nodes visible.
   *
   * @param selectedNodes the nodes of a tree path
   */
   final void expandSelected(Object[] selectedNodes) {
    // Each node wrapping an h contributes asj(), or asi() when asj() is null; if that object is an
    // a.c.j it gets c(true). Other nodes are skipped.
    for (Object treeModelObject : selectedNodes) {
      if (treeModelObject instanceof com.luciad.lucy.addons.kml22.j) {
        Object o = ((com.luciad.lucy.addons.kml22.j) treeModelObject).getTreeModelObject();
        if (o instanceof h) {
          Object o_s = ((h) o).asj() == null ? ((h) o).asi() : ((h) o).asj();
          if (o_s instanceof com.luciad.format.kml22.a.c.j){ 
            ((com.luciad.format.kml22.a.c.j) o_s).c(true);
            // Only for containers with a non-null asj() whose asi() has at least one model, the
            // first being an i, does that model also get c(true).
            if (((h) o).asj() != null && ((h) o).asi().modelCount() > 0 &&
                    ((h) o).asi().getModel(0) instanceof com.luciad.format.kml22.a.c.i) {
              // also make the first model of the container visible
              ((com.luciad.format.kml22.a.c.i) ((h) o).asi().getModel(0)).c(true);
            }
          }
        }
      }
    }
  }

  /**
   * Updates a checkbox.
   * In case there is no linked feature, the checkbox will be deactivated.
   */
  private void updateCheckBox(JCheckBox button, com.luciad.format.kml22.a.c.j theFeature, boolean hasFocus) {
    // The checked state is read from asX() on each render, so the box mirrors the feature rather
    // than keeping its own state.
    if (theFeature != null) {
      button.setSelected(theFeature.asX());
      button.setEnabled(true);
      button.setVisible(true);
    } else {
      button.setSelected(false);
      button.setEnabled(false);
      button.setVisible(false);
    }
  }

  private String getDisplayName(Object treeModelObject) {
    String displayName = null;

    if (treeModelObject instanceof h) {
      h container = (h) treeModelObject;
      containerRef = new WeakReference<h>(container);

      // asj() is preferred and asi() is the fallback, matching expandSelected.
      Object ourFeature = container.asj() == null ? container.asi() : container.asj();

      if (ourFeature instanceof com.luciad.format.kml22.a.c.j) {
        featureRef = new WeakReference<com.luciad.format.kml22.a.c.j>((com.luciad.format.kml22.a.c.j) ourFeature);
      }

      displayName = container.getName();

      // For an unnamed container whose feature is an o, the name is taken from the asi() of the
      // first kZ entry when that is an l.
      if (displayName == null &&
              ourFeature instanceof com.luciad.format.kml22.a.c.o &&
              container.modelCount() > 0 &&
              container.kZ(0).asi() instanceof com.luciad.format.kml22.a.c.l) {
        com.luciad.format.kml22.a.c.l retrievedDoc = (com.luciad.format.kml22.a.c.l) container.kZ(0).asi();
        displayName = retrievedDoc.getName();
      }
    } else if (treeModelObject instanceof com.luciad.format.kml22.a.c.j) {
      com.luciad.format.kml22.a.c.j feature = (com.luciad.format.kml22.a.c.j) treeModelObject;
      featureRef = new WeakReference<com.luciad.format.kml22.a.c.j>(feature);
      displayName = feature.getName();
    } else if (treeModelObject instanceof com.luciad.format.kml22.a.c.p) {
      // For a p, the row represents its atL() feature, which is also what the check box acts on.
      com.luciad.format.kml22.a.c.n linkedFeature = ((com.luciad.format.kml22.a.c.p) treeModelObject).atL();
      featureRef = new WeakReference<com.luciad.format.kml22.a.c.j>(linkedFeature);
      displayName = linkedFeature.getName();
    }

    if (displayName == null) {
      displayName = NO_NAME;
    }

    return displayName;
  }

  /**
   * Checks run in a fixed order: null gives blank, l gives the globe, m gives a folder, an o
   * inside a container is chosen by status, n, t and q give layer icons, and a shape list with
   * exactly one shape is drawn from its geometry and style. Anything else is blank.
   */
  public com.luciad.gui.ILcdIcon getIcon(com.luciad.format.kml22.a.c.j feature, boolean expanded, Object treeModelObject) {

    // The tree model object can exist without a linked feature object and vice versa.
    // When it doesn't exist, the linked feature var is null.
    if (feature == null) {
      return blankIcon;
    }

      if (feature instanceof com.luciad.format.kml22.a.c.l) {
        return globeIcon;
      } else if (feature instanceof com.luciad.format.kml22.a.c.m) {
        return expanded ? folderExpandedIcon : folderCollapsedIcon;
      }
      if (feature instanceof com.luciad.format.kml22.a.c.o && treeModelObject instanceof h) {
        h container = (h) treeModelObject;
        com.luciad.format.kml22.util.a resourceStatus = container.asm();
        com.luciad.gui.ILcdIcon icon = null;
        // jgY and jgZ give the same network folder icon; jha starts the scheduler and returns the
        // shared animation; any other status leaves icon null so the type checks below still
        // apply.
        switch (resourceStatus) {
          case jgY:
            icon = expanded ? networkFolderExpandedIcon : networkFolderCollapsedIcon;
            break;
          case jgZ:
            icon = expanded ? networkFolderExpandedIcon : networkFolderCollapsedIcon;
            break;
          case jha:
            scheduler.startIfTreeShown();
            //icons will be updated via a repaint-Timer
            icon = expanded ? expandingAnimation : collapsingAnimation;
            break;
          case jhb:
            icon = expanded ? networkErrorExpandedIcon : networkErrorCollapsedIcon;
            break;
          default:
            break;
        }
        if (icon != null) return icon;
      }
      if (feature instanceof com.luciad.format.kml22.a.c.n) {
        return terrainLayerIcon;
      } else if (feature instanceof com.luciad.format.kml22.a.c.t) {
        return fixedImageLayerIcon;
      } else if (feature instanceof com.luciad.format.kml22.a.c.q) {
        return imageLayerIcon;
      } else if (feature instanceof ILcdShapeList) {
        ILcdShapeList mg = (ILcdShapeList) feature;
        if (mg.getShapeCount() == 1) {
          ILcdShape geom = mg.getShape(0);
          // Style status: jgY loads the style; jgZ registers resourceListener and returns blank
          // until the callback; jha returns blank; any other status keeps style null so every
          // default below is used.
          com.luciad.format.kml22.util.a SHARED = dataSource.awg().b(feature, com.luciad.format.kml22.a.e.m.jeC);
          com.luciad.format.kml22.a.e.A style = null;
          switch (SHARED) {
            case jgY:
              style = dataSource.awg().a(feature, com.luciad.format.kml22.a.e.m.jeC);
              break;
            case jgZ:
              dataSource.awg().a(feature, com.luciad.format.kml22.a.e.m.jeC, resourceListener);
              return blankIcon;

            case jha:
              return blankIcon;
          }

          if (geom instanceof ILcdPoint) {
            return getPictureIcon(style);
          } else if (geom instanceof ILcdPolypoint) {
            Color polyColor = getFallbackColor(style, Color.white);
            // Polypoints get a symbol coloured from avb(), or white when unset.
            return new TLcdSymbol(10, 15, polyColor);
          } else if (geom instanceof N || geom instanceof com.luciad.shape.ILcdComplexPolygon || geom instanceof ILcdShapeList) {
            // Both flags default to true when the style has no avc() setter. For example, with a
            // null style both are true and fillOutlineFlag becomes 14.
            boolean fill = getOutlineFlagOr(style, true);
            boolean outline = getFillFlagOr(style, true);
            int fillOutlineFlag;
            if (fill && outline) {
              fillOutlineFlag = 14;
            } else if (fill) {
              fillOutlineFlag = 12;
            } else {
              fillOutlineFlag = 11;
            }
            //get the colors from the style if they are set
            Color polyColor = getFallbackColor(style, Color.white);
            // The outline colour comes from avc() and falls back to dark gray, while the fill
            // colour comes from avb() and falls back to white.
            Color outlineColor = getColorOr(style, Color.darkGray);

            return new TLcdSymbol(fillOutlineFlag, 15, polyColor, outlineColor);
          }
        }
      }
      // For all other cases the default icon is used, which is currently always a blank icon.
      return blankIcon;
    }

  /**
   * These helpers each return the given default when the style is null or lacks the relevant
   * setter.
   */
  private Color getColorOr(com.luciad.format.kml22.a.e.A style, Color defaultColor) {
    com.luciad.format.kml22.a.e.x colorStyleSetter = style == null ? null : style.avc();
    if (colorStyleSetter != null) return colorStyleSetter.getColor();
    return defaultColor;
  }

  private boolean getFillFlagOr(com.luciad.format.kml22.a.e.A style, boolean defaultFillFlag) {
    com.luciad.format.kml22.a.e.x colorStyleSetter = style == null ? null : style.avc();
    if (colorStyleSetter != null) return colorStyleSetter.auM();
    return defaultFillFlag;
  }

  private boolean getOutlineFlagOr(com.luciad.format.kml22.a.e.A style, boolean defaultOutlineFlag) {
    com.luciad.format.kml22.a.e.x colorStyleSetter = style == null ? null : style.avc();
    if (colorStyleSetter != null) return colorStyleSetter.auL();
    return defaultOutlineFlag;
  }

  private Color getFallbackColor(com.luciad.format.kml22.a.e.A style, Color defaultFillColor) {
    com.luciad.format.kml22.a.e.u styleSetter = style == null ? null : style.avb();
    if (styleSetter != null) return styleSetter.getColor();
    return defaultFillColor;
  }

  /**
   * Status of the style's icon resource: jgY loads it, and a null result still falls back to the
   * pushpin; jgZ registers resourceListener and returns blank; jha returns blank; without an auZ()
   * setter the pushpin is used.
   */
  private com.luciad.gui.ILcdIcon getPictureIcon(com.luciad.format.kml22.a.e.A style) {
    com.luciad.format.kml22.a.e.r styleSetter = style == null ? null : style.auZ();
    //check if icon is specified
    com.luciad.gui.ILcdIcon icon = null;
    if (styleSetter != null) {
      com.luciad.format.kml22.util.a resourceStatus;
      resourceStatus = dataSource.awh().c(styleSetter);
      switch (resourceStatus) {
        case jgY:
          icon = dataSource.awh().b(styleSetter);
          break;
        case jgZ:
          dataSource.awh().a(styleSetter, resourceListener);
          return blankIcon;
        case jha:
          return blankIcon;
      }
    }
    if (icon == null) {
      icon = pushpinIcon;
    }
    return icon;
  }

  /**
   * Builds the one-shot timer only once; later requests just restart it.
   */
  private void startRepaintTimer() {
    if (repaintTimer == null) {
      repaintTimer = new Timer(timerDelay, new TreeRepaintListener(this));
      repaintTimer.setRepeats(false);
      repaintTimer.start();
    }
  }

  /**
   * Restarting resets the 20 ms delay, so a burst of calls closer together than that produces a
   * single repaint 20 ms after the last one.
   */
  final void requestRepaint() {
    if (tree != null) {
      if (repaintTimer == null) {
        startRepaintTimer();
      }
      repaintTimer.restart();
    }
  }
}
