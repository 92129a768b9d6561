package com.luciad.internal.lucy.addons.g4j;

import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.format.raster.opengl.TLcdGLGXYViewMultiLevelTextureTerrainLayerFactory;
import com.luciad.format.raster.opengl.TLcdGLGXYViewTerrainLayerFactory;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.ActionBinder;
import com.luciad.internal.lucy.luciadx.model.LayerViewModel;
import com.luciad.internal.lucy.luciadx.model.SelectionModel;
import com.luciad.internal.lucy.map.opengl.LucyGLLayerFactory;
import com.luciad.internal.lucy.addons.g4j.gui.CheckBoxLabelPanel;
import com.luciad.internal.samples.common.gui.FillerIcon;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdAssocList;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Action that opens a dialog to choose which 2D layers are shown in the 3D view.
 */
class PimElement
    extends AbstractAction {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PimElement.class.getName());

  /**
   * 3D world bounds of the 3D map.
   */
  private ILcdBounds fWorldBounds;
  /**
   * the 2D Map as ILcyMapComponent.
   */
  private ILcyMapComponent mapComponent;
  /**
   * Reference to the map component that was previously used to select layers.
   */
  private ILcyMapComponent lastMapComponent;
  /**
   * the 3D Map as TLcdGLView.
   */
  private ILcdGLView glView;
  /**
   * mapping (SourceLayer,FCTLayer)
   * used for selection synchronization
   * and detection of necessary actions
   * when committing changes in the dialog
   */
  private Map layerMapping = new HashMap();
  /**
   * Dialog box containing the layer choice
   */
  private JDialog dialog = new JDialog((Frame) null, true);
  /**
   * The panel containing the configuration
   * items for the layers
   */
  private JPanel layerPanel = new JPanel();
  /**
   * Constraint used to add items in the panel
   */
  private GridBagConstraints layerConstraints = new GridBagConstraints();
  /**
   * Layout manager used in the layer configuration
   * panel
   */
  private GridBagLayout layerLayout = new GridBagLayout();
  /**
   * Layer factory used to create 3D layers
   * from 2D layers
   */
  private LucyGLLayerFactory layerFactory;
  /**
   * Layer factory used to create a terrain layer.
   */
  private GXYTerrainLayerFactory terrainFactory;

  /**
   * This map contains the initial state of the 3D layers.
   */
  private Map initialLayerStateMap;

  /**
   * This field represents a virtual terrain layer to
   * be added to the state dialog
   */
  private ILcdGXYLayer terrainLayer = new TLcdGXYLayer("Terrain");

  /**
   * This field is used to preserve the terrain layer.
   */
  private ILcdGLLayer terrainGLLayer;

  /**
   * Action invoked when clicking OK
   */
  private DialogConfirmAction okAction = new DialogConfirmAction(true);

  /**
   * Action invoked when clicking Apply
   */
  private DialogConfirmAction applyAction = new DialogConfirmAction(false);

  /**
   * Action invoked when clicking Cancel
   */
  private DialogCancelAction cancelAction = new DialogCancelAction();

  /**
   * Layered state listener, notifying the element that a
   * SFCT layer has been removed from the map presentation
   */
  private LayeredChangeListener layeredListener = new LayeredChangeListener();

  /**
   * The add-on model, providing the layer factory and the terrain settings.
   */
  private AddOnModel addOnModel;

  private static final String ALL_OBJECTS_TOOLTIP = TLcyLang.getString("All objects");
  private static final String SELECTED_OBJECTS_TOOLTIP = TLcyLang.getString("Selected objects");
  private static final String VISIBLE_OBJECTS_TOOLTIP = TLcyLang.getString("Object visible in the gxy view");

  /**
   * The {0} placeholder receives the layer label.
   */
  private static final MessageFormat allObjectsFormat = new MessageFormat(TLcyLang.getString("All objects of layer {0}"));
  private static final MessageFormat selectedObjectsFormat = new MessageFormat(TLcyLang.getString("Selected objects of layer {0}"));
  private static final MessageFormat visibleObjectsFormat = new MessageFormat(TLcyLang.getString("Objects of layer {0} that are visible in the gxy view"));

  /**
   * Creates the action and the "Add/remove 3D layers" dialog.
   */
  public PimElement(AddOnModel aAddOnModel, ILcdStatusListener aStatusListener) {
    super();

    // Update name and tool tip text.
    String updateLayersString = TLcyLang.getString("Update layers");
    putValue(AbstractAction.SHORT_DESCRIPTION, updateLayersString);
    putValue(AbstractAction.NAME, updateLayersString);

    // Set the icon of the virtual terrain layer.
    terrainLayer.setIcon(TLcdIconFactory.create("terrain_layer"));

    addOnModel = aAddOnModel;
    layerFactory = addOnModel.getLayerFactory();

    // Initialize the layer panel and all parts of the dialog.
    layerPanel.setLayout(layerLayout);
    JPanel okApplyCancelButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    JButton ok_button = new JButton();
    new ActionBinder(ok_button, okAction);
    okApplyCancelButtonPanel.add(ok_button);

    JButton apply_button = new JButton();
    new ActionBinder(apply_button, applyAction);
    okApplyCancelButtonPanel.add(apply_button);

    JButton cancel_button = new JButton();
    new ActionBinder(cancel_button, cancelAction);
    okApplyCancelButtonPanel.add(cancel_button);

    dialog = new JDialog((Frame) null, TLcyLang.getString("Add/remove 3D layers"), true);

    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(layerPanel, BorderLayout.CENTER);
    dialog.getContentPane().add(okApplyCancelButtonPanel, BorderLayout.SOUTH);

    // The dialog must exist first because it is the parent of the terrain factory's own dialogs,
    // and the factory rejects a null parent.
    terrainFactory = new GXYTerrainLayerFactory(dialog);

    if (aStatusListener != null) {
      // Optional; without it the factory's status is not reported here.
      terrainFactory.addStatusListener(aStatusListener);
    }

  }

  /**
   * This is the factory that commits use to build the terrain.
   */
  public TLcdGLGXYViewTerrainLayerFactory getTerrainLayerFactory() {
    return terrainFactory;
  }

  public ILcdBounds getWorldBounds() {
    return fWorldBounds;
  }

  public void setWorldBounds(ILcdBounds aWorldBounds) {
    fWorldBounds = aWorldBounds;
  }

  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  public void setMapComponent(ILcyMapComponent aSourceMapComponent) {
    // The same component needs no change, and this keeps the listener from being registered twice.
    if (mapComponent == aSourceMapComponent) {
      return;
    }

    // The layered listener moves with the map component, so only the current 2D view can remove 3D
    // layers.
    if (mapComponent != null) {
      ILcdGXYView gxyView = mapComponent.getMainGXYView();
      gxyView.removeLayeredListener(layeredListener);
    }

    mapComponent = aSourceMapComponent;

    if (mapComponent != null) {
      ILcdGXYView gxyView = mapComponent.getMainGXYView();
      gxyView.addLayeredListener(layeredListener);
    }
  }

  public ILcdGLView getGLView() {
    return glView;
  }

  public void setGLView(ILcdGLView aG4JView) {
    this.glView = aG4JView;
  }

  public Map getInitialLayerStateMap() {
    return initialLayerStateMap;
  }

  /**
   * Layers mapped to AddOnModel.LayerScope values, merged over the detected states each time the
   * dialog opens.
   */
  public void setInitialLayerStateMap(Map aInitialLayerStateMap) {
    this.initialLayerStateMap = aInitialLayerStateMap;
  }

  public Map getInitialTerrainLayerStateMap() {
    return terrainFactory.getInitialTerrainLayerStateMap();
  }

  /**
   * Layers mapped to Boolean visibility, read each time the terrain factory builds its layer
   * filter.
   */
  public void setInitialTerrainLayerStateMap(Map aInitialTerrainLayerStateMap) {
    terrainFactory.setInitialTerrainLayerStateMap(aInitialTerrainLayerStateMap);
  }

  public ILcdGXYLayer getTerrainLayer() {
    return terrainLayer;
  }

  /**
   * Opens the "Add/remove 3D layers" dialog.
   *
   * @param e the action event.
   */
  public void actionPerformed(ActionEvent e) {

    // If there is no source view defined, return.
    if (mapComponent == null) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Source gxy view is null");
      }
      return;
    }

    // If there is no target view defined, return.
    if (glView == null) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Target g4j view is null");
      }
      return;
    }

    // get a list with all layers in the gxy view.
    List usableLayers = getUsableLayers();

    // Fresh lists per opening. currentState is edited live by the row listeners, and this local
    // layerMapping, which hides the field of that name, pairs 2D layers with their matching 3D
    // layers.
    TLcdAssocList currentState = new TLcdAssocList();
    TLcdAssocList layerMapping = new TLcdAssocList();

    // get a AssocList linking all layers to their scope.
    collectLayerStates(usableLayers, currentState, layerMapping);

    // Merge the initial layer state map into the current state, if there is one.
    if (initialLayerStateMap != null) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Merging initial layer state map");
      }
      // Initial states override what was detected from the GL view, but only for layers already in
      // the state list.
      mergeInitialState(initialLayerStateMap, currentState);
    } else {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Initial layer state map is null");
      }
    }

    // Construct the dialog
    buildLayerPanel(usableLayers, currentState);
    // OK and Apply receive the same two list objects. Edits made between two Apply clicks
    // therefore accumulate, and layers created by one Apply are found by the next.
    okAction.setCurrentState(currentState);
    okAction.setLayerMapping(layerMapping);
    applyAction.setCurrentState(currentState);
    applyAction.setLayerMapping(layerMapping);

    // Show dialog
    dialog.setResizable(true);
    // Packed while resizable and fixed afterwards, so the dialog takes the size of the rows just
    // built but cannot be resized by the user.
    dialog.pack();
    dialog.setResizable(false);
    dialog.setLocationRelativeTo(dialog.getParent());
    // The dialog is modal, so this call blocks until OK or Cancel hides it.
    dialog.setVisible(true);
  }

  /**
   * Copies scopes from aInitialStateMap into aStateSFCT for keys already present there; keys of
   * the initial map that are not usable layers are ignored. A value that is not an
   * AddOnModel.LayerScope is logged and skipped, so the detected state stays.
   */
  private void mergeInitialState(Map aInitialStateMap, TLcdAssocList aStateSFCT) {
    Enumeration keys = aStateSFCT.keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      if (aInitialStateMap.containsKey(key)) {
        try {
          AddOnModel.LayerScope value = (AddOnModel.LayerScope) aInitialStateMap.get(key);
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Set state for layer: " + ((!key.equals(terrainLayer)) || (value != AddOnModel.LayerScope.SELECTION && value != AddOnModel.LayerScope.ALL)));

          }
          // The terrain layer does not support the ALL and SELECTION states,
          // so such initial states are ignored for it
          if ((key.equals(terrainLayer) && (value == AddOnModel.LayerScope.SELECTION || value == AddOnModel.LayerScope.ALL))) {
            continue;
          }
          aStateSFCT.put(key, value);
        } catch (ClassCastException e) {
          sLogger.warn("Initial layer state map contained invalid value for layer " + key);
          sLogger.warn("Exception", e);
        }
      }
    }
  }

  /**
   * Lists the 2D layers whose model the layer factory accepts for the GL view, in the view's
   * enumeration order.
   */
  private List getUsableLayers() {
    Vector usable_layers = new Vector();
    Enumeration layers = mapComponent.getMainGXYView().layers();
    while (layers.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      if (layerFactory.isValidModel(layer.getModel(), glView)) {
        usable_layers.add(layer);
      }
    }
    // The terrain pseudo-layer is always appended last, so the dialog always has a terrain row.
    // Everywhere else it is recognised by identity with terrainLayer.
    usable_layers.add(terrainLayer);

    return usable_layers;
  }

  /**
   * Gives every source layer a scope in aStateSFCT and puts each GL layer found for it into
   * a2Dto3DLayerMappingSFCT. Returns aStateSFCT.
   */
  private TLcdAssocList collectLayerStates(List aSourceLayers,
                                           TLcdAssocList aStateSFCT,
                                           TLcdAssocList a2Dto3DLayerMappingSFCT) {

    // we should not try to look for a matching glView-layer if a new gxyView has been chosen
    if (lastMapComponent != this.mapComponent) {
      for (int i = 0; i < aSourceLayers.size(); i++) {
        aStateSFCT.put(aSourceLayers.get(i), AddOnModel.LayerScope.NONE);
      }
      // The terrain is already among aSourceLayers, so this put only repeats the NONE it got in
      // the loop.
      aStateSFCT.put(terrainLayer, AddOnModel.LayerScope.NONE);
    } else {
      for (int i = 0; i < aSourceLayers.size(); i++) {
        ILcdGXYLayer sourceLayer = (ILcdGXYLayer) aSourceLayers.get(i);
        // A GL layer matches by model identity. The same model means ALL, a SelectionModel over
        // this layer means SELECTION, and a LayerViewModel over it means VIEW. The search stops at
        // the first match.
        Enumeration targetLayers = glView.layers();
        ILcdGLLayer targetLayer = null;
        AddOnModel.LayerScope state = null;
        while (state == null && targetLayers.hasMoreElements()) {
          targetLayer = (ILcdGLLayer) targetLayers.nextElement();
          ILcdModel model = targetLayer.getModel();
          if (model == sourceLayer.getModel()) {
            state = AddOnModel.LayerScope.ALL;
          } else if (model instanceof SelectionModel && ((SelectionModel) model).getSelection() == sourceLayer) {
            state = AddOnModel.LayerScope.SELECTION;
          } else if (model instanceof LayerViewModel && ((LayerViewModel) model).getGXYLayer() == sourceLayer) {
            state = AddOnModel.LayerScope.VIEW;
          }
        }

        if (state != null) {
          aStateSFCT.put(sourceLayer, state);
          // Only matched layers enter the mapping; the GL layer found here is later reused for
          // this 2D layer.
          a2Dto3DLayerMappingSFCT.put(sourceLayer, targetLayer);
        } else {
          aStateSFCT.put(sourceLayer, AddOnModel.LayerScope.NONE);
        }
      }
      // The terrain reads VIEW only while the terrain GL layer kept from the last commit is still
      // in the GL view. This overwrites the NONE the loop above gave it.
      if (terrainGLLayer != null && glView.containsLayer(terrainGLLayer)) {
        aStateSFCT.put(terrainLayer, AddOnModel.LayerScope.VIEW);
      } else {
        aStateSFCT.put(terrainLayer, AddOnModel.LayerScope.NONE);
      }
    }

    return aStateSFCT;
  }

  /**
   * Rebuilds the rows from scratch: the header at row 0, one row per usable layer at rows 1 to n,
   * and vertical glue at row n + 2. With 3 layers the glue goes to row 5.
   */
  private void buildLayerPanel(List aUsableLayers, TLcdAssocList aCurrentState) {
    layerPanel.removeAll();

    // The constraints object is shared, and the glue step leaves weights of 1 and a width of 5, so
    // it is reset before each build.
    layerConstraints.gridx = 0;
    layerConstraints.gridy = 0;
    layerConstraints.gridwidth = 1;
    layerConstraints.gridheight = 1;
    layerConstraints.weightx = 0.0;
    layerConstraints.weighty = 0.0;

    int nb_layers = aUsableLayers.size();

    if (nb_layers > 0) {
      JLabel all = new JLabel(new TLcdSWIcon(TLcdIconFactory.create("globe")));
      all.setToolTipText(ALL_OBJECTS_TOOLTIP);
      all.setHorizontalAlignment(SwingConstants.LEFT);
      JLabel selected = new JLabel(new TLcdSWIcon(TLcdIconFactory.create("selectable")));
      selected.setToolTipText(SELECTED_OBJECTS_TOOLTIP);
      JLabel visible = new JLabel(new TLcdSWIcon(TLcdIconFactory.create("overview")));
      visible.setToolTipText(VISIBLE_OBJECTS_TOOLTIP);

      JLabel noDisplay = new JLabel();
      addRow(noDisplay, all, selected, visible, TLcyLang.getString("2D layer name"), null);

      int layer_nb = 0;
      // compute fill icon width:
      int fillerWidth = 0;
      // Labels line up because iconless rows are padded with a filler as wide as the widest layer
      // icon; icons 16 and 24 pixels wide give 24.
      for (int i = 0; i < aUsableLayers.size(); i++) {
        ILcdGXYLayer layer = (ILcdGXYLayer) aUsableLayers.get(i);
        ILcdIcon layerIcon = layer.getIcon();
        if (layerIcon != null) {
          fillerWidth = Math.max(fillerWidth, layerIcon.getIconWidth());
        }
      }
      for (int i = 0; i < aUsableLayers.size(); i++) {
        ILcdGXYLayer layer = (ILcdGXYLayer) aUsableLayers.get(i);
        // Row 0 is the header, so the first layer lands on row 1.
        layerConstraints.gridy = ++layer_nb;

        if (layer == terrainLayer) {
          addTerrainRow(aCurrentState, fillerWidth);
        } else {
          addLayerRow(layer, aCurrentState, fillerWidth);
        }
      }

      // Add a filler component to fill the bottom space (if there is one)
      layerConstraints.gridx = 0;
      layerConstraints.gridy = layer_nb + 2;
      layerConstraints.weighty = 1;
      layerConstraints.weightx = 1;
      layerConstraints.gridheight = 1;
      // The glue spans all five columns: checkbox, three scopes and label.
      layerConstraints.gridwidth = 5;
      layerConstraints.anchor = GridBagConstraints.CENTER;
      Component fill_vert = Box.createVerticalGlue();
      layerPanel.add(fill_vert, layerConstraints);
    } else {
      layerPanel.add(new JLabel(TLcyLang.getString("No usable 2D layers available")));
    }

    // Needed because rows are replaced inside an already built dialog.
    ALinGUIUtil.revalidate(dialog);
  }

  /**
   * Adds the checkbox, the ALL, SELECTION and VIEW radio buttons and the label for one layer.
   * aCurrentState must hold a scope for aLayer, because a null value fails on equals.
   */
  private void addLayerRow(ILcdGXYLayer aLayer, TLcdAssocList aCurrentState, int aFillerIconWidth) {
    // Checkbox to set the layer enabled and disabled.
    JCheckBox enabled = new JCheckBox();

    // RadioButtons to select: All, Selected or Visible scope.
    JRadioButton all;
    JRadioButton view;
    JRadioButton sel;
    ButtonGroup buttonGroup = new ButtonGroup();
    all = new JRadioButton();
    Object[] layerLabel = new Object[]{
        aLayer.getLabel()
    };
    all.setToolTipText(allObjectsFormat.format(layerLabel, new StringBuffer(), null).toString());
    all.setHorizontalAlignment(SwingConstants.CENTER);
    view = new JRadioButton();
    view.setToolTipText(visibleObjectsFormat.format(layerLabel, new StringBuffer(), null).toString());
    view.setHorizontalAlignment(SwingConstants.CENTER);
    sel = new JRadioButton();
    sel.setToolTipText(selectedObjectsFormat.format(layerLabel, new StringBuffer(), null).toString());
    sel.setHorizontalAlignment(SwingConstants.CENTER);
    // The column order all, sel, view matches the header icons, and the group lets only one scope
    // be chosen.
    buttonGroup.add(all);
    buttonGroup.add(sel);
    buttonGroup.add(view);

    // Get the scope of the layer from the currently used scope set aCurrentState and use that to set
    // the RadioButtons and Checkbox of the layer.
    AddOnModel.LayerScope current = (AddOnModel.LayerScope) aCurrentState.getValue(aLayer);
    // All selected
    if (current.equals(AddOnModel.LayerScope.ALL)) {
      enabled.setSelected(true);
      all.setSelected(true);
    }
    // Selected objects selected
    else if (current.equals(AddOnModel.LayerScope.SELECTION)) {
      enabled.setSelected(true);
      sel.setSelected(true);
    }
    // Visible objects selected
    else if (current.equals(AddOnModel.LayerScope.VIEW)) {
      enabled.setSelected(true);
      view.setSelected(true);
    } else { // None selected
      // With NONE no radio button is selected, and all three stay disabled until the checkbox is
      // ticked.
      enabled.setSelected(false);
      all.setEnabled(false);
      sel.setEnabled(false);
      view.setEnabled(false);
    }

    // Each radio button writes its scope into aCurrentState when chosen, so the list follows the
    // visible choice.
    all.addActionListener(new LayerStateListener(aLayer, AddOnModel.LayerScope.ALL, aCurrentState));
    sel.addActionListener(new LayerStateListener(aLayer, AddOnModel.LayerScope.SELECTION, aCurrentState));
    view.addActionListener(new LayerStateListener(aLayer, AddOnModel.LayerScope.VIEW, aCurrentState));
    // Ticking the checkbox always selects ALL, whatever scope the layer had before it was
    // unticked.
    enabled.addActionListener(new EnabledCheckListener(aLayer, new JRadioButton[]{
        all, sel, view
    }, all, aCurrentState));

    ILcdIcon layerIcon = aLayer.getIcon();
    Icon icon = layerIcon == null ? null : new TLcdSWIcon(layerIcon);
    addRowWithFiller(enabled, all, sel, view, aLayer.getLabel(),
                     icon, aFillerIconWidth);
  }

  /**
   * The terrain supports only VIEW and NONE. Its row keeps the column layout by using two disabled
   * dummy radio buttons.
   */
  private void addTerrainRow(TLcdAssocList aCurrentState, int aFillerIconWidth) {
    // The current items to interact with the terrain layer.
    JCheckBox enabled = new JCheckBox();
    // Only the visible radiobutton is accessible
    JRadioButton view = new JRadioButton();
    view.setHorizontalAlignment(SwingConstants.CENTER);
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(view);

    // Set the terrain scope: either None or Visible objects selected.
    if (aCurrentState.getValue(terrainLayer) == AddOnModel.LayerScope.VIEW) {
      enabled.setSelected(true);
      view.setSelected(true);
      // Normalises the state to VIEW or NONE, so the commit never sees another scope for the
      // terrain.
      aCurrentState.put(terrainLayer, AddOnModel.LayerScope.VIEW);
    } else {
      enabled.setSelected(false);
      view.setEnabled(false);
      aCurrentState.put(terrainLayer, AddOnModel.LayerScope.NONE);
    }
    view.addActionListener(new LayerStateListener(terrainLayer, AddOnModel.LayerScope.VIEW, aCurrentState));
    // All and Selected mode for a terrain is not possible.
    JRadioButton fct_all = new JRadioButton();
    fct_all.setEnabled(false);
    fct_all.setHorizontalAlignment(SwingConstants.CENTER);
    JRadioButton fct_sel = new JRadioButton();
    fct_sel.setEnabled(false);
    fct_sel.setHorizontalAlignment(SwingConstants.CENTER);
    String label = terrainLayer.getLabel();
    ILcdIcon layerIcon = terrainLayer.getIcon();
    Icon icon = layerIcon == null ? null : new TLcdSWIcon(layerIcon);
    // Ticking the terrain checkbox selects VIEW.
    enabled.addActionListener(new EnabledCheckListener(terrainLayer, new JRadioButton[]{
        view
    }, view, aCurrentState));
    addRowWithFiller(enabled, fct_all, fct_sel, view, label,
                     icon, aFillerIconWidth);
  }

  private void addRow(JComponent aC1,
                      JComponent aC2,
                      JComponent aC3,
                      JComponent aC4,
                      String aLabel,
                      Icon aIcon) {
    addRowWithOptionalFiller(aC1, aC2, aC3, aC4, aLabel, aIcon, false, 0);
  }

  private void addRowWithFiller(JComponent aC1,
                                JComponent aC2,
                                JComponent aC3,
                                JComponent aC4,
                                String aLabel,
                                Icon aIcon,
                                int aFillerIconWidth) {
    addRowWithOptionalFiller(aC1, aC2, aC3, aC4, aLabel, aIcon, true,
                             aFillerIconWidth);
  }

  /**
   * Puts the four components in columns 0 to 3 and the label in column 4 on the current gridy.
   * Only the label column gets horizontal weight, and it is anchored west.
   */
  private void addRowWithOptionalFiller(JComponent aC1,
                                        JComponent aC2,
                                        JComponent aC3,
                                        JComponent aC4,
                                        String aLabel,
                                        Icon aIcon,
                                        boolean aAddFillerIcon,
                                        int aFillerIconWidth) {
    layerConstraints.gridx = 0;
    layerConstraints.weightx = 0;
    layerConstraints.anchor = GridBagConstraints.CENTER;
    layerPanel.add(aC1, layerConstraints);

    layerConstraints.gridx = 1;
    layerPanel.add(aC2, layerConstraints);

    layerConstraints.gridx = 2;
    layerPanel.add(aC3, layerConstraints);

    layerConstraints.gridx = 3;
    layerPanel.add(aC4, layerConstraints);

    layerConstraints.gridx = 4;
    layerConstraints.weightx = 1;
    layerConstraints.anchor = GridBagConstraints.WEST;

    Icon icon = null;
    // A filler icon is used only when the row has no icon of its own and a filler was requested.
    // The header row passes false and gets a plain label.
    if (aIcon == null && aAddFillerIcon) {
      icon = new FillerIcon(aFillerIconWidth, 0);
    } else {
      icon = aIcon;
    }

    if (icon == null) {
      layerPanel.add(new JLabel(aLabel, SwingConstants.LEFT), layerConstraints);
    } else {
      layerPanel.add(new JLabel(aLabel, icon, SwingConstants.LEFT), layerConstraints);
    }
  }

////////////////////////////////////////////////////////////////////////////////////////////////////////////////// 

  private static class LayerStateListener
      implements ActionListener {
    private AddOnModel.LayerScope newState;
    private ILcdGXYLayer sourceLayer;
    private TLcdAssocList state;

    public LayerStateListener(ILcdGXYLayer aLayer,
                              AddOnModel.LayerScope aNewState,
                              TLcdAssocList aState) {
      newState = aNewState;
      sourceLayer = aLayer;
      state = aState;
    }

    public void actionPerformed(ActionEvent e) {
      // Stores this button's scope for the layer in the state list shared with the dialog actions.
      state.put(sourceLayer, newState);
    }
  }

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  private static class EnabledCheckListener
      implements ActionListener {
    private ILcdGXYLayer sourceLayer;
    private TLcdAssocList state;
    private JRadioButton targetRadioButton;
    private JRadioButton[] otherRadioButtons;

    public EnabledCheckListener(ILcdGXYLayer aLayer,
                                JRadioButton[] aOtherButtons,
                                JRadioButton aTargetRadioButton,
                                TLcdAssocList aState) {
      otherRadioButtons = aOtherButtons;
      targetRadioButton = aTargetRadioButton;
      sourceLayer = aLayer;
      state = aState;
    }

    public void actionPerformed(ActionEvent e) {
      JCheckBox checkBox = (JCheckBox) (e.getSource());
      boolean selected = checkBox.isSelected();
      // The radio buttons follow the checkbox's enabled state.
      for (int i = 0; i < otherRadioButtons.length; i++) {
        otherRadioButtons[i].setEnabled(selected);
      }
      if (selected) {
        // doClick selects the target button and fires its LayerStateListener, which records the
        // scope.
        targetRadioButton.doClick();
      } else {
        // Unticking records NONE directly, without going through a radio button.
        state.put(sourceLayer, AddOnModel.LayerScope.NONE);
        for (int i = 0; i < otherRadioButtons.length; i++) {
          otherRadioButtons[i].setSelected(false);
        }
      }
    }
  }

////////////////////////////////////////////////////////////////////////////////////////////////////////////////// 

  private class DialogConfirmAction
      extends AbstractAction {

    /**
     * Flag to hide the dialog.
     */
    private boolean hideDialog;
    /**
     * The selection listener that will be added
     * to the selectable object and, matching
     * selection information in the 2D layer
     * into the 3D layer.
     */
    private Hashtable selectionListeners = new Hashtable();
    /**
     * A list with all the layers in the 2D map and their current mapping
     * to the 3D map.
     */
    private TLcdAssocList currentState;
    /**
     * A list that is used to map the selected layer in the 2D map to
     * the equivalent layer in the 3D map.
     */
    private TLcdAssocList layerMappingState;

    /**
     * Creates the OK or the Apply action.
     *
     * @param aHideDialog Flag to hide the dialog.
     */
    public DialogConfirmAction(boolean aHideDialog) {

      hideDialog = aHideDialog;
      if (hideDialog) {
        putValue(AbstractAction.NAME, TLcyLang.getString("OK"));
      } else {
        putValue(AbstractAction.NAME, TLcyLang.getString("Apply"));
      }
    }

    public TLcdAssocList getCurrentState() {
      return currentState;
    }

    public void setCurrentState(TLcdAssocList aCurrentState) {
      currentState = aCurrentState;
    }

    public TLcdAssocList getLayerMapping() {
      return layerMappingState;
    }

    public void setLayerMapping(TLcdAssocList aLayerMapping) {
      layerMappingState = aLayerMapping;
    }

    public void actionPerformed(ActionEvent e) {
      // If the dialog set to close after executing this Action,
      // close it.
      if (hideDialog) {
        // For OK the modal dialog closes first, which lets its setVisible call return. Apply
        // leaves it open with the same state lists.
        dialog.setVisible(false);
      }

      // Disable all the buttons
      applyAction.setEnabled(false);
      // All three dialog actions stay disabled while the worker runs, so no second commit or
      // cancel can overlap it. The finally block re-enables them whatever happens.
      okAction.setEnabled(false);
      cancelAction.setEnabled(false);
      setEnabled(false);

      // Create a new Thread and execute it with a 1000ms delay.
      final Thread thread = new Thread(
          new Runnable() {
            public void run() {
              // Auto update is off for the whole batch of removals, model changes and additions.
              // The previous value is restored in the finally block even if the update fails.
              boolean oldAutoUpdateValue = glView.isAutoUpdate();
              try {
                glView.setAutoUpdate(false);

                // Remove the old layers from the 3D view, only when the map component changes,
                // because we do not have any possibility to reuse them for a new map
                // component.
                if (lastMapComponent != mapComponent) {
                  // Only when the map component has changed are the previously mapped 3D layers
                  // and the terrain dropped. With the same map component they stay, and the loop
                  // below updates them in place through the mapping that collectLayerStates
                  // supplied.
                  Iterator layers = layerMapping.values().iterator();
                  while (layers.hasNext()) {
                    ILcdGLLayer layer = (ILcdGLLayer) (layers.next());
                    glView.removeLayer(layer);
                  }
                  if (terrainGLLayer != null) {
                    if (glView.containsLayer(terrainGLLayer)) {
                      glView.removeLayer(terrainGLLayer);
                      terrainGLLayer = null;
                    }
                  }
                }

                // The field mapping is rebuilt from scratch on every commit and afterwards holds
                // only the pairs created or updated here. LayeredChangeListener relies on it to
                // find the 3D layers to remove.
                layerMapping.clear();

                ILcdGXYView gxyView = mapComponent.getMainGXYView();
                // Set before the loop so that the next opening of the dialog treats this map
                // component as known and reads the states back from the GL view.
                lastMapComponent = mapComponent;

                // A list with all the layers that will be added.
                final ArrayList layersToAdd = new ArrayList();

                // Hand over required data to GXYTerrainLayerFactory.
                terrainFactory.setMapComponent(mapComponent);
                terrainFactory.setWorldBounds(fWorldBounds);
                terrainFactory.setTextureResolutionExponent(addOnModel.getTextureResolutionExponent());
                terrainFactory.setElevationMapResolutionExponent(addOnModel.getElevationMapResolutionExponent());

                // Loop over all layers in the current state.
                Enumeration sourceLayers = currentState.keys();
                while (sourceLayers.hasMoreElements()) {
                  ILcdGXYLayer sourceLayer = (ILcdGXYLayer) sourceLayers.nextElement();
                  // Null when the 2D layer has no 3D counterpart yet, either because no GL layer
                  // matched its model or because the map component changed.
                  ILcdGLLayer targetLayer = (ILcdGLLayer) layerMappingState.getValue(sourceLayer);
                  // Never null here, because collectLayerStates gives every usable layer a scope
                  // and the dialog only ever replaces it with another scope.
                  AddOnModel.LayerScope state = (AddOnModel.LayerScope) currentState.getValue(sourceLayer);
                  // If the layer is the terrain, it is handled different.
                  if (sourceLayer == terrainLayer) {
                    // Construct a terrain layer if necessary
                    ILcdGLLayer newTerrainLayer = null;
                    // Every commit with the terrain in VIEW scope asks the factory for a new
                    // terrain layer, even when one is already shown. The factory returns null when
                    // its questions are cancelled.
                    if (state.equals(AddOnModel.LayerScope.VIEW)) {
                      newTerrainLayer = terrainFactory.createLayer(glView);
                    }
                    // Remove the old terrain layer when it exists and
                    // either a new terrain layer is constructed or
                    // the user wants to remove it
                    if (newTerrainLayer != null
                        || state.equals(AddOnModel.LayerScope.NONE)) {
                      // The old terrain is removed only when a replacement was built or the scope
                      // is NONE, so cancelling the factory's dialogs keeps the terrain already
                      // shown. terrainGLLayer is cleared only when it was actually in the view.
                      if (terrainGLLayer != null) {
                        // Only remove the layer if it is contained in the 3D view
                        // It could be that the old layer has not been added because
                        // the user cancelled out of the terrain layer factory
                        if (glView.containsLayer(terrainGLLayer)) {
                          glView.removeLayer(terrainGLLayer);
                          terrainGLLayer = null;
                        }
                      }
                    }
                    // Remember the new terrain layer and schedule it to be added
                    if (newTerrainLayer != null
                        && state.equals(AddOnModel.LayerScope.VIEW)) {
                      // Remembered before it is added, so the add step below can recognise it by
                      // identity and derive the icon scale from it.
                      terrainGLLayer = newTerrainLayer;
                      if (terrainGLLayer != null) {
                        layersToAdd.add(terrainGLLayer);
                      }
                    }
                  } else {
                    // Use either the source layer's model directly,
                    // or construct a synthethic sub-scope model
                    ILcdModel model = null;
                    // ALL shares the 2D layer's own model, while SELECTION and VIEW wrap the layer
                    // in a new model on every commit. NONE leaves model null.
                    if (state.equals(AddOnModel.LayerScope.ALL)) {
                      model = sourceLayer.getModel();
                    } else if (state.equals(AddOnModel.LayerScope.SELECTION)) {
                      model = new SelectionModel(sourceLayer.getModel(), sourceLayer);
                    } else if (state.equals(AddOnModel.LayerScope.VIEW)) {
                      model = new LayerViewModel(sourceLayer, gxyView);
                    }

                    // Disconnect selection sync following
                    // selection in sourceLayer
                    detachSelectionSync(sourceLayer, targetLayer);
                    // If the user clicked none at all
                    // use this flag to delete an existing
                    // layer and continue with next
                    if (model == null) {
                      // Selection sync was detached just above whatever the new scope is, so a
                      // layer removed here leaves no listener on its 2D source. Its entry in
                      // layerMappingState goes too, so a later Apply creates a new layer.
                      if (targetLayer != null) {
                        glView.removeLayer(targetLayer);
                        layerMappingState.remove(sourceLayer);
                      }
                    } else {
                      // If the targetLayer is null, create new target layer
                      if (targetLayer == null) {
                        // The layer factory may return null for a model it cannot display; such a
                        // layer is neither added nor mapped.
                        targetLayer = layerFactory.createLayer(model, glView);
                        if (targetLayer != null) {
                          layersToAdd.add(targetLayer);
                          // Writing into layerMappingState matters because OK and Apply share this
                          // list for the whole dialog session. A second Apply then finds this
                          // layer and calls setModel instead of creating a duplicate.
                          layerMappingState.put(sourceLayer, targetLayer);
                        }
                      } else {
                        // else, only update the model.
                        targetLayer.setModel(model);
                      }
                      // Only ALL and VIEW get a sync listener. In SELECTION scope the target keeps
                      // the selection that detachSelectionSync cleared.
                      if (targetLayer != null) {
                        // Record the mapping
                        layerMapping.put(sourceLayer, targetLayer);
                        // Set up the selection syncer mechanism
                        if (!state.equals(AddOnModel.LayerScope.SELECTION)) {
                          // Reset target selection to match source selection
                          attachSelectionSync(sourceLayer, targetLayer);
                        }
                      }
                    }
                  }
                }

                Runnable runnable = new Runnable() {
                  public void run() {
                    for (int i = 0; i < layersToAdd.size(); i++) {
                      ILcdGLLayer layer = (ILcdGLLayer) (layersToAdd.get(i));
                      glView.addLayer(layer);
                      // The global icon scale follows the larger side of the terrain's bounds in
                      // the GL view; bounds of 400 by 250 give a scale of 400.
                      if (layer == terrainGLLayer) {
                        ILcdBounds bounds = terrainGLLayer.getBounds(glView);
                        // Set the icon scale comparable to the scale of the textured terrainlayer.
                        addOnModel.setGlobalIconScale((float) Math.max(bounds.getWidth(), bounds.getHeight()));
                      }
                    }
                  }
                };
                // The collected layers are added on the AWT event thread and this worker waits
                // until that is done, so the finally block re-enables the buttons only after every
                // new layer is in place. Removals and model changes above run on the worker thread
                // itself.
                TLcdAWTUtil.invokeAndWait(runnable);

              }
              finally {
                glView.setAutoUpdate(oldAutoUpdateValue);
                applyAction.setEnabled(true);
                okAction.setEnabled(true);
                cancelAction.setEnabled(true);
                DialogConfirmAction.this.setEnabled(true);
                glView.repaint();
              }
            }
          }, "UpdateLayersFromViewThread"
      );

      // Create and set up the timer.
      Timer timer = new Timer(1000,
                              new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                  thread.setPriority(Thread.MIN_PRIORITY);
                                  thread.start();
                                }
                              });
      // One-shot timer: the worker starts once, 1000 ms after the click, at minimum thread
      // priority.
      timer.setRepeats(false);
      timer.start();
    }

    private ILcdGLLayer createTerrainLayer() {
      MultiLevelTerrainLayerFactory ml_factory = new MultiLevelTerrainLayerFactory(dialog);
      ml_factory.setMapComponent(mapComponent);
      ml_factory.setWorldBounds(fWorldBounds);
      ml_factory.setTextureResolutionExponent(addOnModel.getTextureResolutionExponent());
      ml_factory.setElevationMapResolutionExponent(addOnModel.getElevationMapResolutionExponent());
      return ml_factory.createLayer(glView);
    }

    private ILcdSelectionListener attachSelectionSync(ILcdGXYLayer aSourceLayer,
                                                      ILcdGLLayer aTargetLayer) {
      // There is at most one listener per target layer; a second attach for the same target reuses
      // it.
      ILcdSelectionListener listener = (ILcdSelectionListener) selectionListeners.get(aTargetLayer);
      if (listener == null) {
        listener = new SelectionSyncListener(aTargetLayer, aSourceLayer);
        aSourceLayer.addSelectionListener(listener);
        selectionListeners.put(aTargetLayer, listener);
      }
      // Replays the source's current selection as one synthetic event with nothing deselected, so
      // the target starts from the source's selection.
      Enumeration selected_objects = aSourceLayer.selectedObjects();
      Vector selected_elements = new Vector();
      while (selected_objects.hasMoreElements()) {
        selected_elements.add(selected_objects.nextElement());
      }
      Vector deselected_elements = new Vector();
      TLcdSelectionChangedEvent event = new TLcdSelectionChangedEvent(aSourceLayer,
                                                                      selected_elements,
                                                                      deselected_elements);
      listener.selectionChanged(event);
      return listener;
    }

    private ILcdSelectionListener detachSelectionSync(ILcdGXYLayer aSourceLayer,
                                                      ILcdGLLayer aTargetLayer) {
      // A layer without a 3D counterpart has nothing to detach.
      if (aTargetLayer == null) {
        return null;
      }

      ILcdSelectionListener listener = (ILcdSelectionListener) selectionListeners.remove(aTargetLayer);
      if (listener != null) {
        aSourceLayer.removeSelectionListener(listener);
      }
      // The target's selection is cleared even when no listener was registered.
      aTargetLayer.clearSelection(2);
      return listener;
    }

    private class SelectionSyncListener
        implements ILcdSelectionListener {
      private ILcdGLLayer targetLayer;
      private ILcdGXYLayer sourceLayer;

      public SelectionSyncListener(ILcdGLLayer aTargetLayer, ILcdGXYLayer aSourceLayer) {
        targetLayer = aTargetLayer;
        sourceLayer = aSourceLayer;
      }

      /**
       * Mirrors selections and deselections into the target by object, then repaints the GL view.
       */
      public void selectionChanged(TLcdSelectionChangedEvent event) {
        Enumeration selected_elements = event.selectedElements();
        while (selected_elements.hasMoreElements()) {
          Object o = selected_elements.nextElement();
          targetLayer.selectObject(o, true, 2);
        }
        Enumeration deselected_elements = event.deselectedElements();
        while (deselected_elements.hasMoreElements()) {
          Object o = deselected_elements.nextElement();
          targetLayer.selectObject(o, false, 2);
        }
        glView.repaint();
      }

      public ILcdGLLayer getTargetLayer() {
        return targetLayer;
      }

      public void setTargetLayer(ILcdGLLayer aTargetLayer) {
        targetLayer = aTargetLayer;
      }

      public ILcdGXYLayer getSourceLayer() {
        return sourceLayer;
      }

      public void setSourceLayer(ILcdGXYLayer aSourceLayer) {
        sourceLayer = aSourceLayer;
      }
    }
  }

////////////////////////////////////////////////////////////////////////////////////////////////////////////////// 

  private class DialogCancelAction
      extends AbstractAction {
    /* Closes the dialog.*/
    public void actionPerformed(ActionEvent e) {
      dialog.setVisible(false);
    }

    public DialogCancelAction() {
      super(TLcyLang.getString("Cancel"));
    }
  }

////////////////////////////////////////////////////////////////////////////////////////////////////////////////// 

  /**
   * Layer changes listener, that removes 3D layers deleted in the 2D view.
   */
  private class LayeredChangeListener
      implements ILcdLayeredListener {
    public void layeredStateChanged(TLcdLayeredEvent event) {
      // Only these two event IDs cause changes. The first removes the 3D layer mapped to the
      // event's layer, and the second removes every mapped 3D layer. Only pairs from the last
      // commit are affected.
      if (event.getID() == 5) {
        ILcdLayer sourceLayer = event.getLayer();
        // A layer with no mapped 3D layer is ignored.
        ILcdGLLayer targetLayer = (ILcdGLLayer) layerMapping.get(sourceLayer);
        if (targetLayer != null) {
          layerMapping.remove(sourceLayer);
          glView.removeLayer(targetLayer);
        }
      } else if (event.getID() == 17) {
        Iterator layers = layerMapping.values().iterator();
        while (layers.hasNext()) {
          ILcdGLLayer layer = (ILcdGLLayer) layers.next();
          glView.removeLayer(layer);
        }
        layerMapping.clear();
      }
    }
  }

  /**
   * Terrain factory that asks the user which 2D layers to warp over the terrain before building
   * it.
   */
  private static class GXYTerrainLayerFactory
      extends TLcdGLGXYViewTerrainLayerFactory {

    /**
     * Weak references keep the factory from holding the map component, the parent dialog or the
     * previous map component alive.
     */
    private WeakReference mapComponentRef;
    private Map initialTerrainLayerStateMap;
    private WeakReference parentRef;
    private LayerVisibilityFilter previousFilter;
    private WeakReference previousMapComponentRef;

    /**
     * The parent must be non-null; it owns the layer choice dialog.
     */
    public GXYTerrainLayerFactory(Component aParentComponent) {
      if (aParentComponent == null) {
        throw new IllegalArgumentException("Parent component must not be null");
      }
      parentRef = new WeakReference(aParentComponent);
    }

    public void setMapComponent(ILcyMapComponent aMapComponent) {
      mapComponentRef = new WeakReference(aMapComponent);
    }

    public Map getInitialTerrainLayerStateMap() {
      return initialTerrainLayerStateMap;
    }

    public void setInitialTerrainLayerStateMap(Map aInitialTerrainLayerStateMap) {
      this.initialTerrainLayerStateMap = aInitialTerrainLayerStateMap;
    }

    @Override
    public ILcdGLLayer createLayer(ILcdGLView aView) {
      // setMapComponent must be called before createLayer. A missing or collected map component,
      // or one without a main view, raises NullPointerException.
      ILcyMapComponent mapComponent = (ILcyMapComponent) mapComponentRef.get();
      if (mapComponent == null) {
        throw new NullPointerException("Target map component is no longer available");
      }
      ILcdGXYView gxyView = mapComponent.getMainGXYView();
      if (gxyView == null) {
        throw new NullPointerException("Target map component does not have a valid ILcdGXYView");
      }

      // Check whether the current map area overlap the current 2D view bounds.

      // In most cases the 2D view bounds will intersect with the area of interest,
      // so that nothing needs to be asked. However if this is not the case,
      // a dialog will appear asking which area to use for generating the 3D terrain,
      // the current 2D view bounds, or the area of interest layer.
      if (!overlapsView(mapComponent)) {
        int selectedOption = JOptionPane.showOptionDialog(null,
                                                          "The current area of interest does not overlap the 2D view.\n" +
                                                              "The generated 3D will contain data that is not currently\n" +
                                                              "displayed on screen. Which bounds should be used to generate\n" +
                                                              "the 3D terrain?",
                                                          "Warning: 3D terrain generation",
                                                          JOptionPane.DEFAULT_OPTION,
                                                          JOptionPane.WARNING_MESSAGE,
                                                          null,
                                                          new Object[]{
                                                              "Use current 2D view bounds",
                                                              "Use area of interest bounds"
                                                          },
                                                          "Use current view bounds"
        );
        // Option 0 replaces the world bounds by those of the whole 2D view rectangle, from (0,0)
        // to (800,600) for an 800 by 600 view. Option 1 keeps the bounds set by the caller.
        // Closing the dialog gives -1 and aborts with null.
        if (selectedOption == 0) {
          TLcdGXYViewXYWorldTransformation trans = new TLcdGXYViewXYWorldTransformation(gxyView);
          Rectangle viewBounds = new Rectangle(0, 0, gxyView.getWidth(), gxyView.getHeight());
          TLcdXYBounds worldBounds = new TLcdXYBounds();
          trans.viewAWTBounds2worldSFCT(viewBounds,
                                        worldBounds);
          setWorldBounds(worldBounds);
        } else if (selectedOption != 1) {
          return null;
        }
      }

      // The previous layer choice is reused only for the map component it was made for.
      ILcyMapComponent previousMapComponent = (previousMapComponentRef == null) ? null : (ILcyMapComponent) previousMapComponentRef.get();
      // Allow the user to choose the visible layers
      LayerVisibilityFilter visibleLayersFilter = chooseVisibleLayers(gxyView,
                                                                      (previousMapComponent == mapComponent) ? previousFilter : null);
      if (visibleLayersFilter != null) {
        setVisibleLayersFilter(visibleLayersFilter);
        // Hand over map to superclass
        setGXYView(gxyView);
        // Construct the layer
        ILcdGLLayer layer = super.createLayer(aView);
        // Release map again
        setGXYView(null);
        // Hold on to layer filter key upon construction
        if (layer != null) {
          // The choice is remembered only when a layer was actually built.
          previousMapComponentRef = new WeakReference(mapComponent);
          previousFilter = visibleLayersFilter;
        }
        return layer;
      }
      // Null when the user cancelled the layer choice.
      return null;
    }

    /**
     * Checks whether the current map area overlap the current 2D view bounds.
     *
     * @param mapComponent ILcyMapComponent
     * @return whether the current map components area overlaps the current 2D view bounds.
     */
    private boolean overlapsView(ILcyMapComponent mapComponent) {
      try {
        // The whole view rectangle is turned into world bounds and then, through a new
        // transformation of the area of interest layer, into model bounds. These are tested in 2D
        // against the area of interest's lon/lat bounds.
        ILcdGXYView view = mapComponent.getMainGXYView();
        TLcyAreaOfInterestLayer areaOfInterestLayer = mapComponent.getAreaOfInterestLayer();

        // map world bounds to model coords and transform back from model coord, to world coords and view coords
        ILcdModelXYWorldTransformation mwt = (ILcdModelXYWorldTransformation) areaOfInterestLayer.getModelXYWorldTransfoClass().newInstance();
        mwt.setModelReference(areaOfInterestLayer.getModel().getModelReference());
        mwt.setXYWorldReference(view.getXYWorldReference());
        TLcdGXYViewXYWorldTransformation wvt = new TLcdGXYViewXYWorldTransformation(view);
        Rectangle viewBounds = new Rectangle(0, 0, view.getWidth(), view.getHeight());

        TLcdXYBounds worldBounds = new TLcdXYBounds();
        TLcdXYZBounds modelBounds = new TLcdXYZBounds();
        wvt.viewAWTBounds2worldSFCT(viewBounds, worldBounds);
        mwt.worldBounds2modelSFCT(worldBounds, modelBounds);

        TLcdLonLatBounds lonLatBounds = areaOfInterestLayer.getLonLatBounds();
        return lonLatBounds.interacts2D(modelBounds);
      } catch (InstantiationException e1) {
      } catch (IllegalAccessException e1) {
      } catch (TLcdOutOfBoundsException e1) {
      }
      // In case of an exception, just return that the areas overlap.
      return true;
    }

    /**
     * Shows the layer choice dialog until the user picks OK or cancels. Returns the edited filter
     * on OK and null otherwise.
     */
    private LayerVisibilityFilter chooseVisibleLayers(ILcdGXYView aView,
                                                     LayerVisibilityFilter aPreviousState) {
      // First, create filter based on initial terrain layer state map
      LayerVisibilityFilter filter = createFilter(aPreviousState,
                                                  initialTerrainLayerStateMap);
      // Second, only show the raster layers by default, but
      // allow the user to show all layers using the "More layers" button
      ILcdFilter layersToShowFilter = new RasterLayerFilter();
      // What is the state of the view
      int nbOfLayersToShow = 0;
      int nbOfEnabledLayersToHide = 0;
      // Counts the raster layers, and the non-raster layers that the filter already enables.
      for (Enumeration viewLayers = aView.layers(); viewLayers.hasMoreElements(); ) {
        ILcdGXYLayer layer = (ILcdGXYLayer) viewLayers.nextElement();
        if (layersToShowFilter.accept(layer)) {
          nbOfLayersToShow++;
        } else if (filter.accept(layer)) {
          nbOfEnabledLayersToHide++;
        }
      }
      // The More/Less button appears only when the view has at least one raster layer.
      boolean useMoreLessButton = nbOfLayersToShow > 0;
      // Set state of the more/less button depending on state of the view
      boolean enabledLayersAreHidden = nbOfEnabledLayersToHide > 0;
      // The raster-only list is shown first unless a non-raster layer is already enabled, so such
      // a layer is not hidden from the user on opening.
      boolean useFilter = useMoreLessButton && !enabledLayersAreHidden;
      boolean firstIteration = true;
      while (true) {
        // Create a selection panel
        LayerSelectionPanel selectionPanel = new LayerSelectionPanel(aView, filter,
                                                                     layersToShowFilter,
                                                                     useFilter,
                                                                     firstIteration);
        // Only the first panel auto-selects a raster layer; later rounds keep what the user
        // checked.
        firstIteration = false;
        // Open a JOptionPane with OK and Cancel
        JOptionPane optionPane = new JOptionPane(new Object[]{
            "Select the 2D layers to warp over the 3D terrain:",
            selectionPanel
        }, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null,
                                                 useMoreLessButton ? new Object[]{
                                                     (useFilter ? "More layers" : "Less layers"), "OK", "Cancel"
                                                 } : new Object[]{"OK", "Cancel"}, "OK"
        );

        JDialog dialog = optionPane.createDialog((Component) parentRef.get(),
                                                 "Select 2D layers to warp");
        // The option pane's dialog is modal, so the value is read only after it closes.
        dialog.setVisible(true);
        // Check results
        Object selectedValue = optionPane.getValue();
        // If the user canceled, return immediately
        if (selectedValue == null ||
            selectedValue == JOptionPane.UNINITIALIZED_VALUE) {
          return null;
        }
        // The user accepted. If only the raster layers were shown,
        // hide all other layers
        if (selectedValue.equals("OK")) {
          // Accepting the raster-only list turns off every non-raster layer in the filter, so
          // layers the user could not see are not warped.
          if (useFilter) {
            filter.setLayersVisible(new ILcdFilter() {
              public boolean accept(Object aObject) {
                return !layersToShowFilter.accept(aObject);
              }
            }, false);
          }
          return filter;
        } else if (selectedValue.equals("More layers")) {
          // More and Less only switch the list and show the dialog again; the filter keeps the
          // earlier checks.
          useFilter = false;
        } else if (selectedValue.equals("Less layers")) {
          useFilter = true;
        } else {
          // Cancel leaves the loop and returns null.
          break;
        }
      }
      return null;
    }

    private static LayerVisibilityFilter createFilter(LayerVisibilityFilter aPreviousState,
                                                      Map aInitialTerrainLayerStateMap) {
      // The previous filter is cloned, so a cancelled choice leaves the stored one unchanged.
      LayerVisibilityFilter filter = (aPreviousState != null) ?
                                     (LayerVisibilityFilter) aPreviousState.clone() : new LayerVisibilityFilter();
      // Entries of the initial terrain layer state map override the previous choice. Keys must be
      // ILcdGXYLayer and values Boolean, or the casts fail.
      if (aInitialTerrainLayerStateMap != null) {
        for (Iterator layers = aInitialTerrainLayerStateMap.keySet().iterator(); layers.hasNext(); ) {
          ILcdGXYLayer layer = (ILcdGXYLayer) layers.next();
          boolean visible = ((Boolean) aInitialTerrainLayerStateMap.get(layer)).booleanValue();
          filter.setLayerVisible(layer, visible);
        }
      }
      return filter;
    }
  }

  /**
   * Same layer choice as GXYTerrainLayerFactory, for the multi-level texture terrain, with world
   * bounds taken from a constant lon/lat rectangle.
   */
  private static class MultiLevelTerrainLayerFactory
      extends TLcdGLGXYViewMultiLevelTextureTerrainLayerFactory {

    private WeakReference mapComponentRef;
    private Map initialTerrainLayerStateMap;
    private WeakReference parentRef;
    private LayerVisibilityFilter previousFilter;
    private WeakReference previousMapComponentRef;

    public MultiLevelTerrainLayerFactory(Component aParentComponent) {
      if (aParentComponent == null) {
        throw new IllegalArgumentException("Parent component must not be null");
      }
      parentRef = new WeakReference(aParentComponent);
    }

    public void setMapComponent(ILcyMapComponent aMapComponent) {
      mapComponentRef = new WeakReference(aMapComponent);
    }

    public Map getInitialTerrainLayerStateMap() {
      return initialTerrainLayerStateMap;
    }

    public void setInitialTerrainLayerStateMap(Map aInitialTerrainLayerStateMap) {
      this.initialTerrainLayerStateMap = aInitialTerrainLayerStateMap;
    }

    @Override
    public ILcdGLLayer createLayer(ILcdGLView aView) {
      ILcyMapComponent mapComponent = (ILcyMapComponent) mapComponentRef.get();
      if (mapComponent == null) {
        throw new NullPointerException("Target map component is no longer available");
      }
      ILcdGXYView gxyView = mapComponent.getMainGXYView();
      if (gxyView == null) {
        throw new NullPointerException("Target map component does not have a valid ILcdGXYView");
      }

      TLcyAreaOfInterestLayer areaOfInterestLayer = mapComponent.getAreaOfInterestLayer();
      final TLcdLonLatBounds lonLatBounds = new TLcdLonLatBounds(-3.5, 41.5, 12.0, 12.0);
      // Set the world bounds of the factory.
      try {
        // The rectangle is converted into world bounds of the 2D view with the area of interest
        // layer's transformation.
        TLcdXYBounds bounds = new TLcdXYBounds();

        ILcdModelXYWorldTransformation transformation =
            (ILcdModelXYWorldTransformation) areaOfInterestLayer.getModelXYWorldTransfoClass().newInstance();
        transformation.setModelReference(areaOfInterestLayer.getModel().getModelReference());
        transformation.setXYWorldReference(mapComponent.getMainGXYView().getXYWorldReference());
        transformation.modelBounds2worldSFCT(lonLatBounds,
                                             bounds);
        setWorldBounds(bounds);
      } catch (InstantiationException ex) {
        // On a failed conversion the exception is logged at debug level, and the world bounds stay
        // as they were.
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Exception", ex);
        }
      } catch (IllegalAccessException ex) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Exception", ex);
        }
      } catch (TLcdNoBoundsException ex) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Exception", ex);
        }
      }

      //Custom texture quadtree refinement string.
      String refinement_string =
          "T SW { SE { T NE { SW { T NW { NE { T SE { T } } } NE { NW { T SW { T } } } } } } }";
      setTextureQuadTreeRefinementString(refinement_string);

      ILcyMapComponent previousMapComponent = (previousMapComponentRef == null) ? null : (ILcyMapComponent) previousMapComponentRef.get();
      // Allow the user to choose the visible layers
      LayerVisibilityFilter visibleLayersFilter = chooseVisibleLayers(gxyView,
                                                                      (previousMapComponent == mapComponent) ?
                                                                      previousFilter : null);
      if (visibleLayersFilter != null) {
        setVisibleLayersFilter(visibleLayersFilter);
        // Hand over map to superclass
        setGXYView(gxyView);
        // Construct the layer
        ILcdGLLayer layer = super.createLayer(aView);
        // Release map again
        setGXYView(null);
        // Hold on to layer filter key upon construction
        if (layer != null) {
          previousMapComponentRef = new WeakReference(mapComponent);
          previousFilter = visibleLayersFilter;
        }
        return layer;
      }
      return null;
    }

    private LayerVisibilityFilter chooseVisibleLayers(ILcdGXYView aView, LayerVisibilityFilter aPreviousState) {
      // First, create filter based on initial terrain layer state map
      LayerVisibilityFilter filter = createFilter(aPreviousState,
                                                  initialTerrainLayerStateMap);
      // Second, only show the raster layers by default, but
      // allow the user to show all layers using the "More layers" button
      ILcdFilter layersToShowFilter = new RasterLayerFilter();
      boolean firstIteration = true;
      while (true) {
        // What is the state of the view
        int nbOfLayersToShow = 0;
        // Unlike GXYTerrainLayerFactory, the counts are recomputed from the current filter at the
        // start of every round.
        int nbOfEnabledLayersToHide = 0;
        for (Enumeration viewLayers = aView.layers(); viewLayers.hasMoreElements(); ) {
          ILcdGXYLayer layer = (ILcdGXYLayer) viewLayers.nextElement();
          if (layersToShowFilter.accept(layer)) {
            nbOfLayersToShow++;
          } else if (filter.accept(layer)) {
            nbOfEnabledLayersToHide++;
          }
        }
        boolean useMoreLessButton = nbOfLayersToShow > 0;
        // Set state of the more/less button depending on state of the view
        boolean enabledLayersAreHidden = nbOfEnabledLayersToHide > 0;
        boolean useFilter = useMoreLessButton && !enabledLayersAreHidden;
        // Create a selection panel
        LayerSelectionPanel selectionPanel = new LayerSelectionPanel(aView, filter,
                                                                     layersToShowFilter,
                                                                     useFilter,
                                                                     firstIteration);
        firstIteration = false;
        // Open a JOptionPane with OK and Cancel
        JOptionPane optionPane = new JOptionPane(new Object[]{
            "Select the 2D layers to warp over the 3D terrain:",
            selectionPanel
        }, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null,
                                                 useMoreLessButton ? new Object[]{
                                                     (useFilter ? "More layers" : "Less layers"), "OK", "Cancel"
                                                 } : new Object[]{"OK", "Cancel"}, "OK"
        );

        JDialog dialog = optionPane.createDialog((Component) parentRef.get(),
                                                 "Select 2D layers to warp");
        dialog.setVisible(true);
        // Check results
        Object selectedValue = optionPane.getValue();
        // If the user canceled, return immediately
        if (selectedValue == null ||
            selectedValue == JOptionPane.UNINITIALIZED_VALUE) {
          return null;
        }
        // The user accepted. If only the raster layers were shown,
        // hide all other layers
        if (selectedValue.equals("OK")) {
          if (useFilter) {
            filter.setLayersVisible(new ILcdFilter() {
              public boolean accept(Object aObject) {
                return !layersToShowFilter.accept(aObject);
              }
            }, false);
          }
          return filter;
        } else if (selectedValue.equals("More layers")) {
          useFilter = false;
        } else if (selectedValue.equals("Less layers")) {
          useFilter = true;
        } else {
          break;
        }
      }
      return null;
    }

    private static LayerVisibilityFilter createFilter(LayerVisibilityFilter aPreviousState,
                                                      Map aInitialTerrainLayerStateMap) {
      LayerVisibilityFilter filter = (aPreviousState != null) ?
                                     (LayerVisibilityFilter) aPreviousState.clone() : new LayerVisibilityFilter();
      if (aInitialTerrainLayerStateMap != null) {
        for (Iterator layers = aInitialTerrainLayerStateMap.keySet().iterator(); layers.hasNext(); ) {
          ILcdGXYLayer layer = (ILcdGXYLayer) layers.next();
          boolean visible = ((Boolean) aInitialTerrainLayerStateMap.get(layer)).booleanValue();
          filter.setLayerVisible(layer, visible);
        }
      }
      return filter;
    }
  }

  /**
   * True only for a layer whose model descriptor is a TLcdRasterModelDescriptor or
   * TLcdMultilevelRasterModelDescriptor. A null model or descriptor gives false.
   */
  private static boolean isRasterLayer(ILcdGXYLayer aLayer) {
    boolean isRaster = false;
    ILcdModel model = aLayer.getModel();
    if (model != null) {
      ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
      if (modelDescriptor != null) {
        isRaster = modelDescriptor instanceof TLcdRasterModelDescriptor ||
                   modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor;
      }
    }
    return isRaster;
  }

  private static class RasterLayerFilter
      implements ILcdFilter {
    public boolean accept(Object aObject) {
      if (!(aObject instanceof ILcdGXYLayer)) {
        return false;
      }
      return isRasterLayer((ILcdGXYLayer) aObject);
    }
  }

  private static class LayerVisibilityFilter
      implements ILcdFilter, Cloneable {
    /**
     * Weak keys let layers that are no longer referenced drop out of the filter.
     */
    private WeakHashMap layerVisibility = new WeakHashMap();

    public void setLayerVisible(ILcdGXYLayer aLayer, boolean aVisible) {
      layerVisibility.put(aLayer, aVisible ? Boolean.TRUE : Boolean.FALSE);
    }

    public void setLayersVisible(ILcdFilter aLayerFilter, boolean aVisible) {
      // Only layers already in the map are changed. Unknown layers stay unknown, and accept
      // rejects them.
      for (Iterator layers = layerVisibility.keySet().iterator(); layers.hasNext(); ) {
        ILcdGXYLayer layer = (ILcdGXYLayer) layers.next();
        if (aLayerFilter.accept(layer)) {
          layerVisibility.put(layer, aVisible ? Boolean.TRUE : Boolean.FALSE);
        }
      }
    }

    public boolean accept(Object aObject) {
      // Objects which were included when constructing
      // the filter will be filtered in/out according to the boolean
      return layerVisibility.containsKey(aObject) && ((Boolean) layerVisibility.get(aObject)).booleanValue();
    }

    protected Object clone() {
      try {
        LayerVisibilityFilter clone = (LayerVisibilityFilter) super.clone();
        // The map is copied so that changes to the clone leave the original's entries alone; the
        // layer keys themselves are shared.
        clone.layerVisibility = new WeakHashMap(layerVisibility.size());
        clone.layerVisibility.putAll(layerVisibility);
        return clone;
      }
      catch (CloneNotSupportedException e) {
        throw new InternalError();
      }
    }

    public String toString() {
      StringBuffer string = new StringBuffer(super.toString());
      for (Iterator keys = layerVisibility.keySet().iterator(); keys.hasNext(); ) {
        Object key = keys.next();
        string.append('\n');
        string.append(key + " -> " + layerVisibility.get(key));
      }
      return string.toString();
    }
  }

  private static class LayerSelectionPanel
      extends JPanel {
    /**
     * One checkbox per layer of the 2D view, in layersBackwards order. The checked state comes
     * from aTargetFilter, and changes go straight back into it.
     */
    public LayerSelectionPanel(ILcdGXYView aSourceView,
                               LayerVisibilityFilter aTargetFilter,
                               ILcdFilter aLayersToShowFilter,
                               boolean aUseLayersToShowFilter,
                               boolean aAutoSelectLayers) {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      // compute fill icon width:
      int fillerWidth = 0;
      for (Enumeration layers = aSourceView.layersBackwards(); layers.hasMoreElements(); ) {
        ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
        ILcdIcon layerIcon = layer.getIcon();
        if (layerIcon != null) {
          fillerWidth = Math.max(fillerWidth, layerIcon.getIconWidth());
        }
      }

      boolean isFirstAcceptedLayer = true;
      for (Enumeration layers = aSourceView.layersBackwards(); layers.hasMoreElements(); ) {
        ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();
        ILcdIcon layerIcon = layer.getIcon();
        Icon icon = layerIcon == null ? new FillerIcon(fillerWidth, 0) :
                    new TLcdSWIcon(layerIcon);
        CheckBoxLabelPanel checkbox = new CheckBoxLabelPanel(layer.getLabel(),
                                                             icon,
                                                             false);
        boolean enabled = aTargetFilter.accept(layer);
        checkbox.setSelected(enabled);
        checkbox.addActionListener(new LayerCheckListener(aTargetFilter, layer));
        // Only visible or raster layers can be toggled.
        checkbox.setEnabled(layer.isVisible() || isRasterLayer(layer));
        checkbox.setAlignmentX(0);
        // Default filter accepts all layers. aLayersToShowFilter is used to restrict
        // the set of shown layers, e.g. by filtering out all non-rasters
        boolean accepted = !aUseLayersToShowFilter ||
                           aLayersToShowFilter == null ||
                           aLayersToShowFilter.accept(layer);
        // On the first round the first raster layer in this order is checked and enabled in the
        // filter, even if the filter had it off.
        if (aAutoSelectLayers &&
            aLayersToShowFilter != null &&
            aLayersToShowFilter.accept(layer) &&
            isFirstAcceptedLayer) {
          checkbox.setSelected(true);
          aTargetFilter.setLayerVisible(layer, true);
          isFirstAcceptedLayer = false;
        }
        // Layers that are not accepted get no row, but their entries in the filter keep their
        // value.
        if (accepted) {
          add(checkbox);
        }
      }
      add(Box.createVerticalGlue());
    }

    private static class LayerCheckListener
        implements ActionListener {
      private LayerVisibilityFilter targetFilter;
      private ILcdGXYLayer layer;

      public LayerCheckListener(LayerVisibilityFilter aTargetFilter,
                                ILcdGXYLayer aLayer) {
        targetFilter = aTargetFilter;
        layer = aLayer;
      }

      public void actionPerformed(ActionEvent aEvent) {
        // Writes immediately, so the choice survives More/Less rounds that build a new panel on
        // the same filter.
        targetFilter.setLayerVisible(layer, ((JCheckBox) aEvent.getSource()).isSelected());
      }
    }
  }


}
