/*
 * Builds the Swing layer control panel for a Lightspeed view: a layer tree with drag and drop, a
 * busy-aware renderer that also shows per-row actions, and an action bar of push and toggle
 * buttons. createLayerControlPanel calls the other static helpers in a fixed order. Every button
 * gets the panel's tree layered and its selected-layer list, so each action works on the layers
 * currently selected. The fit-layer action returned by addDefaultActions is handed to a mouse
 * listener on the tree as its default action. The public helpers can also be called alone to
 * assemble a different panel.
 */
package com.luciad.internal.samples.lightspeed.common.layercontrols;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.samples.common.SamplePaintExceptionHandler;
import com.luciad.internal.samples.common.layerControls.ActionCellRenderer;
import com.luciad.internal.samples.common.layerControls.actions.LayerFlagToggleAction;
import com.luciad.internal.samples.common.layerControls.actions.LayerStateToggleAction;
import com.luciad.internal.samples.common.layerControls.actions.PaintExceptionHandlerAction;
import com.luciad.internal.samples.common.layerControls.swing.LayerControlPanel;
import com.luciad.internal.samples.common.layerControls.swing.LayerControlsSupport;
import com.luciad.internal.samples.common.layerControls.swing.datatransfer.LayerTransferHandler;
import com.luciad.util.collections.ILcdList;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.swing.TLspBusyLayerCellRenderer;
import com.luciad.view.lightspeed.swing.TLspLayerTreeNodeCellRenderer;

public class LayerControls {
  public static LayerControlPanel createLayerControlPanel(ILspView aView, ILcdList<ILcdLayer> aSelectedLayers) {
    final LayerControlPanel layerControlPanel = new LayerControlPanel(aView, "Layers", aSelectedLayers);

    // Clicks never expand or collapse a node
    layerControlPanel.getLayerTree().setToggleClickCount(0);

    // Enable DnD of layers
    layerControlPanel.getLayerTree().setDragEnabled(true);
    layerControlPanel.getLayerTree().setTransferHandler(new LayerTransferHandler());

    // Wire the busy support into the renderer
    TLspBusyLayerCellRenderer renderer = new TLspBusyLayerCellRenderer(aView, new TLspLayerTreeNodeCellRenderer(aView));
    // The renderers are chained: the tree node renderer draws each row, the busy renderer wraps
    // it, and the action renderer wraps both. The outermost one is installed, and addAction calls
    // on it later, as in addExceptionHandlerAction, add to what each row shows.
    ActionCellRenderer rendererWithActions = new ActionCellRenderer(renderer, aView);
    layerControlPanel.getLayerTree().setCellRenderer(rendererWithActions);

    // Install the panel actions
    installPanelActions(layerControlPanel);

    // Add other common actions
    ILcdAction defaultAction = addDefaultActions(layerControlPanel, aView);

    // Add an opacity control
    addOpacityControl(layerControlPanel);

    // Add add and remove buttons
    addAddRemoveButtons(layerControlPanel);

    // Runs after the opacity control and the add and remove buttons exist but before the terrain
    // toggle is added, so moving this call changes which controls are present when it runs.
    LayerControlsSupport.customizePanel(layerControlPanel);

    // Add a terrain elevation control
    addTerrainControl(layerControlPanel, aView);

    // Add a mouse listener that uses the default action
    layerControlPanel.getLayerTree().addMouseListener(new LayerControlsSupport.DefaultActionMouseListener(defaultAction));

    // Add an exception handler action to the renderer
    addExceptionHandlerAction(layerControlPanel, aView, rendererWithActions);

    return layerControlPanel;
  }

  /**
   * The instanceof check guards the cast: with any other handler, or none, since instanceof is
   * false on null, no row action is added.
   */
  private static void addExceptionHandlerAction(LayerControlPanel aLayerControlPanel, ILspView aView, ActionCellRenderer aRendererWithActions) {
    // Only when the view uses the samples' own paint exception handler
    if (aView.getPaintExceptionHandler() instanceof SamplePaintExceptionHandler) {
      SamplePaintExceptionHandler handler = (SamplePaintExceptionHandler) aView.getPaintExceptionHandler();
      // Add the action to the renderer
      aRendererWithActions.addAction(new PaintExceptionHandlerAction(aView, aLayerControlPanel, handler));
    }
  }

  /**
   * The opacity support starts from the current selection and keeps following the same selection
   * list; the panel then receives the slider with an icon label.
   */
  public static void addOpacityControl(LayerControlPanel aLayerControlPanel) {
    OpacitySupport opacitySupport = new OpacitySupport(aLayerControlPanel.getTreeLayered(), aLayerControlPanel.getSelectedLayers());
    opacitySupport.addToPanel(aLayerControlPanel);
  }

  /**
   * Both are plain push buttons. The remove action enables itself only while its layer list is
   * non-empty.
   */
  public static void addAddRemoveButtons(LayerControlPanel aLayerControlPanel) {
    // Add layer button
    aLayerControlPanel.getActionBar().add(
        LayerControlsSupport.createButton(
            new AddLayerAction(aLayerControlPanel.getTreeLayered()),
            false,
            aLayerControlPanel.getSelectedLayers()));

    // Remove layer button
    aLayerControlPanel.getActionBar().add(
        LayerControlsSupport.createButton(
            new RemoveLayersAction(aLayerControlPanel.getTreeLayered()),
            false,
            aLayerControlPanel.getSelectedLayers()));
  }

  /**
   * A toggle button whose state comes from the view's terrain support, not from the selected
   * layers.
   */
  public static void addTerrainControl(LayerControlPanel aLayerControlPanel, ILspView aView) {
    aLayerControlPanel.getActionBar().add(
        LayerControlsSupport.createToggleButton(
            new TerrainElevationAction(aLayerControlPanel.getTreeLayered(), aView),
            false,
            aLayerControlPanel.getSelectedLayers()));
  }

  /**
   * Adds four buttons in this order: layer state toggle, layer flag toggle, label visibility
   * toggle and fit layer. The fit-layer action is returned so the caller can reuse it as the
   * default action.
   */
  public static ILcdAction addDefaultActions(LayerControlPanel aLayerControlPanel, ILspView aView) {
    aLayerControlPanel.getActionBar().add(
        LayerControlsSupport.createToggleButton(
            new LayerStateToggleAction(aLayerControlPanel.getTreeLayered()),
            false,
            aLayerControlPanel.getSelectedLayers()));

    aLayerControlPanel.getActionBar().add(
        LayerControlsSupport.createToggleButton(
            new LayerFlagToggleAction(aLayerControlPanel.getTreeLayered()),
            false,
            aLayerControlPanel.getSelectedLayers()));

    // Add a label visibility control
    aLayerControlPanel.getActionBar().add(
        LayerControlsSupport.createToggleButton(
            new LabelVisibilityAction(aLayerControlPanel.getTreeLayered()),
            false,
            aLayerControlPanel.getSelectedLayers()));

    // Add a fit layer button
    FitLayerAction fitLayerAction =
        new FitLayerAction(aLayerControlPanel.getTreeLayered(), aView);
    aLayerControlPanel.getActionBar().add(
        LayerControlsSupport.createButton(
            fitLayerAction,
            false,
            aLayerControlPanel.getSelectedLayers()));
    return fitLayerAction;
  }

  public static void installPanelActions(LayerControlPanel aLayerControlPanel) {
    LayerControlsSupport.installPanelActions(aLayerControlPanel);
  }
}
