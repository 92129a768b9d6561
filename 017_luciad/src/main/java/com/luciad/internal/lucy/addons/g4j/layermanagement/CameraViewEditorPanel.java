/*
 * Implements an action that opens a modal dialog for choosing, per 2D map, which GXY layers the
 * layer manager should add and in which LayerMode: all objects, selected objects or objects
 * visible in the view. The action first checks that the map manager has at least one map, then
 * builds the dialog from a map combo box, a scrollable grid of layer rows and OK/Apply/Cancel
 * buttons. Per-map lists of LayerInfo objects are cached in infosByMap, and Swing listeners write
 * each chosen mode straight into those objects. OK and Apply hand every cached list to the layer
 * manager; once the modal dialog closes, the cache and the content pane are cleared.
 */
package com.luciad.internal.lucy.addons.g4j.layermanagement;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdIconSW;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.ActionBinder;
import com.luciad.internal.lucy.util.LayerModelQueries;
import com.luciad.internal.samples.common.gui.FillerIcon;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Being an AbstractAction, the panel is itself what a menu item or button triggers, and
 * actionPerformed drives the whole dialog lifecycle.
 */
public class CameraViewEditorPanel extends AbstractAction {

  /**
   * Map whose layers are listed; may be null until actionPerformed falls back to the first map,
   * and is replaced whenever the combo box selection changes.
   */
  ILcyMapComponent mapComponent;
  LayerManager layerManager;
  /**
   * Maps each visited map component to its ArrayList of LayerInfo, so edits survive switching maps
   * within one dialog session; cleanUp empties it after the dialog closes.
   */
  private HashMap infosByMap = new HashMap();
  /**
   * List of the map currently shown, the same instance that is stored in infosByMap.
   */
  private ArrayList layerInfos;
  /**
   * Created lazily on first use and then reused for every later opening.
   */
  private JDialog dialog;
  private JPanel buttonPanel;
  /**
   * OK and Apply share one class; only the OK instance hides the dialog before applying.
   */
  private OkApplyAction okAction = new OkApplyAction(true);
  private OkApplyAction applyAction = new OkApplyAction(false);
  private CancelAction cancelAction = new CancelAction();
  /**
   * A single panel reused across rebuilds; createLayerScrollPane empties it before adding new
   * rows.
   */
  private JPanel layerPanel = new JPanel(new GridBagLayout());

  private static final String allObjectsLabel = TLcyLang.getString("All objects");
  private static final String selectedObjectsLabel = TLcyLang.getString("Selected objects");
  private static final String visibleObjectsLabel = TLcyLang.getString("Object visible in the gxy view");

  /**
   * Each {0} is filled with the layer's path label, or with its plain label, to build per-button
   * tooltips.
   */
  private static final MessageFormat allObjectsFormat = new MessageFormat(TLcyLang.getString("All objects of layer {0}"));
  private static final MessageFormat selectedObjectsFormat = new MessageFormat(TLcyLang.getString("Selected objects of layer {0}"));
  private static final MessageFormat visibleObjectsFormat = new MessageFormat(TLcyLang.getString("Objects of layer {0} that are visible in the gxy view"));

  private JComponent layerScrollPane;
  private AddOnModel addOnModel;

  // Use vectors as lists that grow on demand
  private Vector enabledBoxes = new Vector();
  /**
   * Parallel lists: index i of each vector holds the component of the i-th layer row, which lets
   * the select-all and select-none handlers address a whole row.
   */
  private Vector allRadios = new Vector();
  private Vector selectedRadios = new Vector();
  private Vector visibleRadios = new Vector();

  /**
   * Only the layer manager and the add-on model are captured; the map is picked later, when the
   * action runs.
   */
  public CameraViewEditorPanel(AddOnModel aAddOnModel) {
    LayerManager aLayerManager = aAddOnModel.getLayerManager();
    this.layerManager = aLayerManager;
    addOnModel = aAddOnModel;
  }

  /**
   * Preselects a map; if this map is no longer in the map manager when the dialog opens,
   * createMapChoicePanel selects the first map instead.
   */
  public void setMapComponent(ILcyMapComponent aMapComponent) {
    this.mapComponent = aMapComponent;
  }

  public void actionPerformed(ActionEvent e) {

    if (!hasMapComponents()) {

      // Without any map there is nothing to list, so an error box is shown and no dialog is built.
      JOptionPane error_pane = new JOptionPane(TLcyLang.getString("Cannot update layers.\nNo 2D maps available."),
                                               JOptionPane.ERROR_MESSAGE);
      // The error box is parented to the frame of the first top-level component, if one exists;
      // otherwise it has no owner.
      Frame parentFrame = null;
      if (addOnModel.getLucyEnv().getTopLevelComponentCount() > 0) {
        parentFrame = TLcdAWTUtil.findParentFrame(addOnModel.getLucyEnv().getTopLevelComponent(0));
      }
      error_pane.createDialog(parentFrame, TLcyLang.getString("Layer update error")).setVisible(true);
      return;
    }

    // hasMapComponents guarantees that index 0 exists here.
    if (mapComponent == null) {
      // Choose the first map.
      mapComponent = addOnModel.getLucyEnv().getMapManager().getMapComponent(0);
    }

    // The dialog is modal, so setVisible blocks until OK or Cancel hides it, and only then does
    // cleanUp discard the session's state.
    JDialog dialog = createDialog();
    dialog.pack();
    dialog.setVisible(true);
    cleanUp();
  }

  /**
   * Drops all content, including the map panel and the button panel, so createDialog must add them
   * again next time; clearing infosByMap discards any edits that were not applied.
   */
  private void cleanUp() {
    dialog.getContentPane().removeAll();
    layerScrollPane = null;
    infosByMap.clear();
  }

  private boolean hasMapComponents() {
    ILcyMapManager map_manager = addOnModel.getLucyEnv().getMapManager();
    return map_manager.getMapComponentCount() > 0;
  }

  private JDialog createDialog() {

    boolean must_center_dialog = false;

    // Only the first call creates the dialog and sets its layout; the centering flag is raised
    // only for this first creation.
    if (dialog == null) {
      Frame parentFrame = null;
      if (addOnModel.getLucyEnv().getTopLevelComponentCount() > 0) {
        parentFrame = TLcdAWTUtil.findParentFrame(addOnModel.getLucyEnv().getTopLevelComponent(0));
      }
      dialog = new JDialog(parentFrame, true);
      dialog.setTitle(TLcyLang.getString("Add/remove 3D layers"));
      Container pane = dialog.getContentPane();
      pane.setLayout(new BorderLayout(0, 10));

      must_center_dialog = true;
    }

    Container pane = dialog.getContentPane();
    // The map panel is built anew on every opening, because cleanUp removed the previous one.
    pane.add(createMapChoicePanel(), BorderLayout.NORTH);

    // Must run after mapComponent is settled by createMapChoicePanel, since the layer list is
    // built for that map.
    refreshLayerList();

    // The buttons are created once and kept; they are re-added each time because cleanUp removed
    // them from the pane.
    if (buttonPanel == null) {
      buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

      JButton ok_button = new JButton();
      new ActionBinder(ok_button, okAction);
      buttonPanel.add(ok_button);

      JButton apply_button = new JButton();
      new ActionBinder(apply_button, applyAction);
      buttonPanel.add(apply_button);

      JButton cancel_button = new JButton();
      new ActionBinder(cancel_button, cancelAction);
      buttonPanel.add(cancel_button);
    }
    pane.add(buttonPanel, BorderLayout.SOUTH);

    // Centering needs the packed size; the dialog is centered on its owner only when that owner is
    // showing, otherwise on the screen.
    if (must_center_dialog) {
      dialog.pack();
      if (dialog.getOwner() != null && dialog.getOwner().isShowing()) {
        TLcdAWTUtil.centerWindow(dialog);
      }
      else {
        TLcdAWTUtil.centerWindowOnScreen(dialog);
      }
    }

    return dialog;
  }

  private JPanel createMapChoicePanel() {
    JPanel mapChoicePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JComboBox mapComboBox = new JComboBox();
    ILcyMapManager mapManager = addOnModel.getLucyEnv().getMapManager();
    int selectedIndex = 0;
    // The selected index stays 0 unless the stored map is found, for example when it was removed
    // from the manager.
    for (int mapIndex = 0; mapIndex < mapManager.getMapComponentCount(); mapIndex++) {
      ILcyMapComponent mapComponent = mapManager.getMapComponent(mapIndex);
      mapComboBox.addItem(mapComponent);
      if (mapComponent == this.mapComponent) {
        selectedIndex = mapIndex;
      }
    }
    mapComboBox.setSelectedIndex(selectedIndex);
    // Re-reading the chosen item keeps mapComponent consistent with the combo box even when the
    // fallback to index 0 was taken.
    this.mapComponent = (ILcyMapComponent) mapComboBox.getItemAt(selectedIndex);
    // Swing fires one event for the deselected item and one for the selected item; the deselected
    // item equals mapComponent, so only the new selection rebuilds the list and repacks the
    // dialog.
    mapComboBox.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        ILcyMapComponent map = (ILcyMapComponent) e.getItem();
        if (map != mapComponent) {
          mapComponent = map;
          refreshLayerList();
          ALinGUIUtil.revalidate(layerScrollPane);
          dialog.pack();
        }
      }
    });
    mapChoicePanel.add(new JLabel(TLcyLang.getString("Choose a 2D Map: ")));
    mapChoicePanel.add(mapComboBox);

    return mapChoicePanel;
  }

  /**
   * Replaces the center of the dialog with a grid for mapComponent, removing the previous scroll
   * pane first so that two grids never share BorderLayout.CENTER.
   */
  private void refreshLayerList() {
    if (layerScrollPane != null) {
      dialog.getContentPane().remove(layerScrollPane);
    }
    // Holds the modes already known to the layer manager, used to seed the state of each new row.
    Map current_gxy_layers = layerManager.getGXYLayerToInfoMap();
    layerInfos = createLayerInfos(current_gxy_layers);
    layerScrollPane = createLayerScrollPane(layerInfos);
    Container pane = dialog.getContentPane();
    layerScrollPane.setBorder(new TitledBorder(TLcyLang.getString("Add/remove 3D layers")));
    pane.add(layerScrollPane, BorderLayout.CENTER);
  }

  /**
   * Returns the cached list for mapComponent if one exists, so returning to a map shows the user's
   * unsaved edits rather than the manager's stored state.
   */
  private ArrayList createLayerInfos(Map aCurrentGXYLayerMap) {
    ArrayList infos = (ArrayList) infosByMap.get(mapComponent);
    if (infos == null) {
      infos = new ArrayList();
      infosByMap.put(mapComponent, infos);
      ILcdGXYView gxy_view = mapComponent.getMainGXYView();
      // Rows follow the order of layersBackwards on the main GXY view.
      Enumeration enumeration = gxy_view.layersBackwards();
      while (enumeration.hasMoreElements()) {
        ILcdGXYLayer layer = (ILcdGXYLayer) enumeration.nextElement();
        // Filter out unusable layers.
        if (this.layerManager.acceptsLayer(layer, mapComponent)) {
          LayerInfo info = new LayerInfo();
          info.setGXYLayer(layer);
          // Layers the manager does not know yet start as UNKNOWN_MODEL, which leaves their rows
          // unchecked.
          LayerInfo current_info = (LayerInfo) aCurrentGXYLayerMap.get(layer);
          if (current_info != null) {
            info.setState(current_info.getState());
          }
          else {
            info.setState(LayerMode.UNKNOWN_MODEL);
          }
          infos.add(info);
        }
      }
    }
    return infos;
  }

  /**
   * Rebuilds the grid: header row, one row per layer, then, with two or more layers, the
   * select-all row and a Select none button, followed by vertical glue.
   */
  private JComponent createLayerScrollPane(Collection aLayerInfos) {
    layerPanel.removeAll();
    // The rows are rebuilt, so forget the components of the previous rows.
    enabledBoxes.clear();
    allRadios.clear();
    selectedRadios.clear();
    visibleRadios.clear();
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;
    Collection aUsableLayers = aLayerInfos;
    int nb_layers = aUsableLayers.size();
    if (nb_layers > 0) {
      // create headers
      addColumnHeaders();
      int layer_nb = addLayerRows(aUsableLayers);
      // The header takes row 0, layers take rows 1 to n and the select-all row takes n+1, so n+3
      // lies below all of them; with 4 layers the Select none button lands on row 7.
      c.gridy = layer_nb + 3;
      c.weighty = 1;
      c.weightx = 1;
      // With a single layer, the select-all and select-none controls would add nothing, so they
      // are skipped.
      if (nb_layers > 1) {
        addSelectButtons();
        c.gridx = 4;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        JButton select_none = new JButton(TLcyLang.getString("Select none"));
        layerPanel.add(select_none, c);
        select_none.addActionListener(new SelectNoneListener());
        ++c.gridy;
      }
      c.gridx = 0;
      c.gridheight = 1;
      // The glue spans all five columns and carries weighty 1, which pushes the rows to the top
      // when the pane is taller than they are.
      c.gridwidth = 5;
      c.anchor = GridBagConstraints.CENTER;
      Component fill_vert = Box.createVerticalGlue();
      layerPanel.add(fill_vert, c);
    }
    else {
      layerPanel.add(new JLabel(TLcyLang.getString("No usable 2D layers available")));
    }

    // Caps the preferred height at 500 pixels so long layer lists scroll instead of growing the
    // dialog.
    JScrollPane scroll_pane = new JScrollPane(layerPanel) {
      public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        if (pref.height > 500) {
          pref.height = 500;
        }
        return pref;
      }
    };

    scroll_pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scroll_pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    return scroll_pane;
  }

  /**
   * Adds the column headers: modes 1 to 3, and name of the layer.
   */
  private void addColumnHeaders() {

    JLabel all = new JLabel(new TLcdSWIcon(TLcdIconFactory.create("globe")));
    all.setToolTipText(allObjectsLabel);
    all.setHorizontalAlignment(SwingConstants.LEFT);

    JLabel selected = new JLabel(new TLcdSWIcon(TLcdIconFactory.create("selectable")));
    selected.setToolTipText(selectedObjectsLabel);

    JLabel visible = new JLabel(new TLcdSWIcon(TLcdIconFactory.create("overview")));
    visible.setToolTipText(visibleObjectsLabel);

    JLabel noDisplay = new JLabel();

    // Header icons follow the order of the radio columns in each layer row: all, selected,
    // visible.
    addRow(noDisplay, all, selected, visible, TLcyLang.getString("2D layer name"), null);
  }

  /**
   * Adds the layers rows.
   */
  private int addLayerRows(Collection aAUsableLayers) {
    // Two passes: the first finds the widest layer icon, the second adds the rows, so every label
    // can be padded to that width.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;
    Iterator iter;
    int layer_nb = 0;
    int fillerWidth = 0;

    iter = aAUsableLayers.iterator();
    while (iter.hasNext()) {
      LayerInfo info = (LayerInfo) iter.next();
      ILcdGXYLayer layer = info.getGXYLayer();
      ILcdIcon layerIcon = layer.getIcon();
      if (layerIcon != null) {
        fillerWidth = Math.max(fillerWidth, layerIcon.getIconWidth());
      }
    }

    // Row numbers start at 1 because row 0 holds the headers; the returned count is what
    // createLayerScrollPane uses to place later rows.
    iter = aAUsableLayers.iterator();
    while (iter.hasNext()) {
      LayerInfo info = (LayerInfo) iter.next();
      ++layer_nb;
      c.gridy = layer_nb;
      addLayerRow(info, fillerWidth);
    }
    return layer_nb;
  }


  /**
   * Adds the select buttons.
   */
  private void addSelectButtons() {

    // Each arrow button applies its mode to every row through SelectModeListener, in the same
    // column order as the headers.
    JLabel noDisplay = new JLabel();
    AbstractButton all = this.createArrowButton();
    all.addActionListener(new SelectModeListener(LayerMode.SAME_MODEL));
    all.setSelected(true);

    AbstractButton selected = this.createArrowButton();
    selected.addActionListener(new SelectModeListener(LayerMode.WRAPPED_MODEL));
    selected.setSelected(true);

    AbstractButton visible = this.createArrowButton();
    visible.addActionListener(new SelectModeListener(LayerMode.VIEW_MODEL));

    visible.setSelected(true);

    addRow(noDisplay, all, selected, visible, "Select all", null);
  }

  /**
   * Creates an arrow button that is used in the select row.
   * @return An abstract button.
   */
  private AbstractButton createArrowButton() {
    AbstractButton arrowButton = new BasicArrowButton(SwingConstants.NORTH);
    return arrowButton;
  }

  /**
   * Adds a row for a certain layer.
   */
  private void addLayerRow(LayerInfo aInfo, int aFillerIconWidth) {
    // Builds one row: an enable check box, three radio buttons bound to the row's LayerInfo, and
    // the layer label with its icon.
    ILcdGXYLayer gxy_layer = aInfo.getGXYLayer();

    // Setup the components.
    JCheckBox enabled = new JCheckBox();
    final ButtonGroup buttonGroup = new ButtonGroup();

    // Mode1
    final JRadioButton all = new JRadioButton();
    // The path label from the main view's root node is preferred; the layer's own label is used
    // when there is no map or no path.
    String label = null;
    if (mapComponent != null) {
      label = LayerModelQueries.getLayerPathLabel(mapComponent.getMainGXYView().getRootNode(), gxy_layer);
    }
    if (label == null) {
      label = gxy_layer.getLabel();
    }
    Object[] layerLabel = new Object[]{label};
    all.setToolTipText(allObjectsFormat.format(layerLabel, new StringBuffer(), null).toString());
    all.setHorizontalAlignment(SwingConstants.CENTER);
    // Mode2
    final JRadioButton view = new JRadioButton();
    view.setToolTipText(visibleObjectsFormat.format(layerLabel, new StringBuffer(), null).toString());
    view.setHorizontalAlignment(SwingConstants.CENTER);
    // Mode3
    final JRadioButton sel = new JRadioButton();
    sel.setToolTipText(selectedObjectsFormat.format(layerLabel, new StringBuffer(), null).toString());
    sel.setHorizontalAlignment(SwingConstants.CENTER);
    // Put in group selection modes.
    buttonGroup.add(all);
    // The group keeps at most one mode selected per row.
    buttonGroup.add(sel);
    buttonGroup.add(view);

    // Fill with correct state.
    LayerMode mode = aInfo.getState();
    // The initial state is applied before any listener is registered below, so setting it writes
    // nothing back to the LayerInfo.
    if (mode.equals(LayerMode.SAME_MODEL)) {
      enabled.setSelected(true);
      all.setSelected(true);
    }
    else if (mode.equals(LayerMode.WRAPPED_MODEL)) {
      enabled.setSelected(true);
      sel.setSelected(true);
    }
    else if (mode.equals(LayerMode.VIEW_MODEL)) {
      enabled.setSelected(true);
      view.setSelected(true);
    }
    else {
      // Any other mode, including UNKNOWN_MODEL, shows the row as unchecked with all radios
      // disabled.
      enabled.setSelected(false);

      // Disable radio buttons.
      all.setEnabled(false);
      sel.setEnabled(false);
      view.setEnabled(false);
    }
    // Add listener per radio button.
    all.addChangeListener(new RadioModeListener(aInfo, LayerMode.SAME_MODEL));
    sel.addChangeListener(new RadioModeListener(aInfo, LayerMode.WRAPPED_MODEL));
    view.addChangeListener(new RadioModeListener(aInfo, LayerMode.VIEW_MODEL));
    // Add listener attached to the checkbox.
    // The listener enable and disables the radio buttons.
    JRadioButton[] otherButtons = new JRadioButton[3];
    // Order matters: CheckBoxListener falls back to index 0, the all button, which maps to
    // SAME_MODEL.
    otherButtons[0] = all;
    otherButtons[1] = sel;
    otherButtons[2] = view;
    enabled.addChangeListener(new CheckBoxListener(aInfo, otherButtons));

    // Registered at the same index in all four vectors so that row i can be handled as a unit.
    enabledBoxes.add(enabled);
    allRadios.add(all);
    selectedRadios.add(sel);
    visibleRadios.add(view);

    // Get the icon from the layer.
    ILcdIcon layerIcon = gxy_layer.getIcon();
    // Rows whose layer has no icon get a filler icon later, so their labels stay aligned.
    final Icon icon = layerIcon == null ? null : new TLcdIconSW(layerIcon);

    addRowWithIconWidth(enabled, all, sel, view, label, icon, aFillerIconWidth);
  }

  /**
   * Changes the state of the layer info to the specified mode when the button
   * is selected.
   */
  private static class RadioModeListener implements ChangeListener {

    /**
     * The row's LayerInfo and the mode this radio button stands for.
     */
    LayerInfo layerInfo;
    LayerMode mode;

    public RadioModeListener(LayerInfo aInfo, LayerMode aMode) {
      layerInfo = aInfo;
      mode = aMode;
    }

    public void actionPerformed(ActionEvent e) {
      layerInfo.setState(mode);
    }

    /**
     * ChangeListener also fires for rollover, press and arm changes, so the mode is written only
     * while the button is selected.
     */
    public void stateChanged(ChangeEvent e) {
      if (((JRadioButton) e.getSource()).isSelected()) {
        layerInfo.setState(mode);
      }
    }
  }

  /**
   * Enables and disables the radio buttons. When the checkbox is selected,
   * reselects the radio button that was selected (or the first one); when it
   * is deselected, sets the layer's mode to UNKNOWN_MODEL.
   */
  private static class CheckBoxListener implements ChangeListener {

    /**
     * The three radios of the row, in the order all, selected, visible.
     */
    private JRadioButton[] otherButtons;
    private LayerInfo layerInfo;

    public CheckBoxListener(LayerInfo aInfo, JRadioButton[] aOtherButtons) {
      otherButtons = aOtherButtons;
      layerInfo = aInfo;
    }

    /**
     * Runs on every change event of the box, including rollovers, so each step gives the same
     * result when repeated.
     */
    public void stateChanged(ChangeEvent e) {
      JCheckBox checkBox = (JCheckBox) e.getSource();
      boolean selected = checkBox.isSelected();
      int radioButtonSelected = -1;
      for (int i = 0; i < otherButtons.length; ++i) {
        otherButtons[i].setEnabled(selected);
        if (otherButtons[i].isSelected()) {
          radioButtonSelected = i;
        }
      }
      // Re-selecting the remembered radio makes its RadioModeListener write that mode back;
      // without one, the all button is selected and the row becomes SAME_MODEL.
      if (selected) {
        if (radioButtonSelected != -1) {
          otherButtons[radioButtonSelected].setSelected(true);
        }
        else {
          otherButtons[0].setSelected(true);
        }
      }
      else {
        // Unchecking records UNKNOWN_MODEL directly, since the radios keep their selection but are
        // disabled.
        layerInfo.setState(LayerMode.UNKNOWN_MODEL);
      }
    }
  }

  /**
   * Adds a row.
   */
  private void addRow(JComponent aC1, JComponent aC2, JComponent aC3, JComponent aC4, String aLabel, Icon aIcon) {
    // Used for the header and select-all rows, which get no filler icon and so no padding.
    this.addRowWithFiller(aC1, aC2, aC3, aC4, aLabel, aIcon, false, 0);
  }

  /**
   * Adds a row with the given icon width. If the row has no icon, a filler
   * icon of the given width is used to make the labels align vertically.
   */
  private void addRowWithIconWidth(JComponent aC1, JComponent aC2, JComponent aC3, JComponent aC4, String aLabel, Icon aIcon, int aFillerIconWidth) {
    // Used for layer rows so that labels without an icon are indented like those with one.
    this.addRowWithFiller(aC1, aC2, aC3, aC4, aLabel, aIcon, true, aFillerIconWidth);
  }

  /**
   * Used internally to add the rows.
   */
  private void addRowWithFiller(JComponent aC1, JComponent aC2, JComponent aC3, JComponent aC4, String aLabel, Icon aIcon,
                                boolean aAddFillerIcon, int aFillerIconWidth) {
    // gridy keeps its default RELATIVE value, so with gridx set explicitly each call places its
    // five components on a new row below the previous ones.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.weightx = 0;
    c.anchor = GridBagConstraints.CENTER;
    layerPanel.add(aC1, c);
    c.gridx = 1;
    layerPanel.add(aC2, c);
    c.gridx = 2;
    layerPanel.add(aC3, c);
    c.gridx = 3;
    layerPanel.add(aC4, c);
    c.gridx = 4;
    // Only the label column takes extra width, so the four control columns stay narrow.
    c.weightx = 1;
    c.anchor = GridBagConstraints.WEST;

    Icon icon = null;
    // With icons 16 pixels wide on some layers, a layer without an icon gets a 16 by 0 filler,
    // which pushes its text to the same x as the others.
    if (aIcon == null && aAddFillerIcon) {
      icon = new FillerIcon(aFillerIconWidth, 0);
    }
    else {
      icon = aIcon;
    }
    if (icon == null) {
      layerPanel.add(new JLabel(aLabel, JLabel.LEFT), c);
    }
    else {
      layerPanel.add(new JLabel(aLabel, icon, JLabel.LEFT), c);
    }
  }

  /**
   * Action that deselects all layers.
   */
  private class SelectNoneListener implements ActionListener {

    public SelectNoneListener() {
    }

    public void actionPerformed(ActionEvent e) {
      // Unchecking each row's box triggers CheckBoxListener, which disables that row's radios and
      // sets the row to UNKNOWN_MODEL.
      for (int i = 0; i < enabledBoxes.size(); i++) {

        JCheckBox c = (JCheckBox) enabledBoxes.get(i);
        AbstractButton button = (AbstractButton) allRadios.get(i);
        button.setSelected(false);

        button = (AbstractButton) selectedRadios.get(i);
        button.setSelected(false);

        button = (AbstractButton) visibleRadios.get(i);
        button.setSelected(false);

        c.setSelected(false);
      }
    }
  }

  /**
   * Action that sets the mode for selecting the layers.
   */
  private class SelectModeListener implements ActionListener {

    private LayerMode mode;

    public SelectModeListener(LayerMode aVisibleMode) {
      mode = aVisibleMode;
    }

    /**
     * Checking the box first lets CheckBoxListener restore the row's remembered radio; selecting
     * the mode's radio next then overrides it. A row left on WRAPPED_MODEL, for example, briefly
     * keeps that mode and ends as SAME_MODEL when the all arrow is pressed.
     */
    public void actionPerformed(ActionEvent e1) {
      for (int i = 0; i < enabledBoxes.size(); i++) {
        JCheckBox c = (JCheckBox) enabledBoxes.get(i);
        AbstractButton button;
        if (mode == LayerMode.SAME_MODEL) {
          button = (AbstractButton) allRadios.get(i);
        }
        else if (mode == LayerMode.WRAPPED_MODEL) {
          button = (AbstractButton) selectedRadios.get(i);
        }
        else {
          button = (AbstractButton) visibleRadios.get(i);
        }
        c.setSelected(true);
        button.setSelected(true);
      }
      // Keeps the pressed arrow button in its selected state.
      AbstractButton select = (AbstractButton) e1.getSource();
      select.setSelected(true);
    }
  }

  /**
   * Class that implements the cancel action.
   */
  private class CancelAction extends AbstractAction {
    /**
     * Hiding the modal dialog lets actionPerformed return from setVisible and run cleanUp, which
     * discards the cached edits without applying them.
     */
    public void actionPerformed(ActionEvent e) {
      dialog.setVisible(false);
    }

    public CancelAction() {
      super(TLcyLang.getString("Cancel"));
    }
  }

  /**
   * This action applies the changes to the new layers.
   */
  private class OkApplyAction extends AbstractAction {
    /**
     * True for OK, which closes the dialog before applying; false for Apply, which keeps it open.
     */
    private boolean hideDialog;

    public OkApplyAction(boolean aHideDialog) {
      hideDialog = aHideDialog;
      if (hideDialog) {
        this.putValue(NAME, TLcyLang.getString("OK"));
      }
      else {
        this.putValue(NAME, TLcyLang.getString("Apply"));
      }
    }

    public void actionPerformed(ActionEvent e) {
      // The layers below are still applied: cleanUp clears infosByMap only after the modal
      // setVisible call returns, and that happens after this handler finishes.
      if (hideDialog) {
        dialog.setVisible(false);
      }

      // Disable all actions while the layers are updated.
      applyAction.setEnabled(false);
      // All three buttons and this action are disabled, so no second apply or cancel can start
      // while the layer manager is updating.
      okAction.setEnabled(false);
      cancelAction.setEnabled(false);
      this.setEnabled(false);

      // Every map visited during this session is applied, not only the one currently shown,
      // including maps the user only looked at.
      Iterator keys = infosByMap.keySet().iterator();
      while (keys.hasNext()) {
        ILcyMapComponent map = (ILcyMapComponent) keys.next();
        ArrayList infos = (ArrayList) infosByMap.get(map);
        layerManager.addGXYLayers(map, infos);
      }

      // Enable all actions again.
      applyAction.setEnabled(true);
      // All buttons are enabled again once every map has been handed to the layer manager.
      okAction.setEnabled(true);
      cancelAction.setEnabled(true);
      this.setEnabled(true);
    }
  }
}
