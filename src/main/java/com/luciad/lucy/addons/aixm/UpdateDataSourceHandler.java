/*
 * Updates AIXM models that are already loaded from a dropped update source. handleDataSource
 * checks that the target is a map with a layered view and that the decoder can update from the
 * source. It then gathers the view's AIXM layers and, through UpdateDialogTask on the AWT thread,
 * asks the user which layer to update for each feature type. The arrays selectedTypes,
 * typeCheckBoxes and layerChoosers share one index with aixmDecodableTypes and with AixmHandlers'
 * handler and descriptor-name arrays. The selection panel and its listener fill those arrays,
 * prepareDecoder turns the selected types into decoder handlers, and the chosen models are
 * write-locked while the decoder updates them. All selection state is reset after each run.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.decoder.ILcdAIXMHandler;
import com.luciad.format.aixm.decoder.TLcdAIXMModelDecoder;
import com.luciad.format.aixm.model.aerodrome.TLcdAIXMAerodromeModelDescriptor;
import com.luciad.format.aixm.model.aerodrome.TLcdAIXMRunwayModelDescriptor;
import com.luciad.format.aixm.model.airspace.TLcdAIXMAirspaceModelDescriptor;
import com.luciad.format.aixm.model.geoborder.TLcdAIXMGeoborderModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMDMEModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMDesignatedPointModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMILSModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMMarkerModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMNDBModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMTACANModelDescriptor;
import com.luciad.format.aixm.model.navaid.TLcdAIXMVORModelDescriptor;
import com.luciad.format.aixm.model.obstacle.TLcdAIXMObstacleModelDescriptor;
import com.luciad.format.aixm.model.procedure.TLcdAIXMProcedureTrajectoryModelDescriptor;
import com.luciad.format.aixm.model.route.TLcdAIXMRouteModelDescriptor;
import com.luciad.internal.lucy.addons.aixm.AixmHandlers;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.model.TLcdModelList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.view.ILcdLayerTreeNode;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Handles AIXM update sources dropped on a map: asks which loaded AIXM layers to update, then
 * decodes the source into their models.
 */
class UpdateDataSourceHandler extends ALcyDataSourceHandler {

  /**
   * Logs decoding failures before they are rethrown.
   */
  private static final com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(UpdateDataSourceHandler.class.getName());

  private com.luciad.lucy.ILcyLucyEnv lucyEnv;

  Frame frame;
  /**
   * Receives the update source name for each model chosen for update.
   */
  private ModelRegistry sourceRegistry;

  // List of known supported model descriptors
  private Class[] aixmDecodableTypes = new Class[] {
    TLcdAIXMAerodromeModelDescriptor.class,
    TLcdAIXMDMEModelDescriptor.class,
    TLcdAIXMVORModelDescriptor.class,
    TLcdAIXMNDBModelDescriptor.class,
    TLcdAIXMTACANModelDescriptor.class,
    TLcdAIXMILSModelDescriptor.class,
    TLcdAIXMMarkerModelDescriptor.class,
    TLcdAIXMDesignatedPointModelDescriptor.class,
    TLcdAIXMObstacleModelDescriptor.class,
    TLcdAIXMRunwayModelDescriptor.class,
    TLcdAIXMRouteModelDescriptor.class,
    TLcdAIXMAirspaceModelDescriptor.class,
    TLcdAIXMGeoborderModelDescriptor.class,
    TLcdAIXMProcedureTrajectoryModelDescriptor.class};

  /**
   * One decoder is reused across updates; prepareDecoder resets its handlers and bounds on each
   * run.
   */
  private TLcdAIXMModelDecoder modelDecoder;

  /**
   * Index i is true when type i is ticked; the same index selects the handler in
   * AixmHandlers.getHandlers() and the combo box in layerChoosers.
   */
  boolean[] selectedTypes;

  /**
   * Checkboxes of the current dialog; the entry is null for a type with no matching layer.
   */
  private JCheckBox[] typeCheckBoxes;
  /**
   * Combo boxes of the current dialog, indexed like selectedTypes; each one offers the layers
   * whose descriptor class is that type's.
   */
  JComboBox[] layerChoosers;

  /**
   * One renderer shared by all combo boxes.
   */
  private LayerCellRenderer layerRenderer;

  public UpdateDataSourceHandler(Frame aFrame, com.luciad.lucy.ILcyLucyEnv aLucyEnv, ModelRegistry aSourceRegistry) {
    modelDecoder = new TLcdAIXMModelDecoder();
    // All per-type arrays are sized by dmb().length, so aixmDecodableTypes must have at least that
    // many entries or buildSelectionPanel overruns it.
    selectedTypes = new boolean[AixmHandlers.getDescriptorNames().length];

    typeCheckBoxes = new JCheckBox[AixmHandlers.getDescriptorNames().length];
    layerChoosers = new JComboBox[AixmHandlers.getDescriptorNames().length];

    layerRenderer = new LayerCellRenderer();

    setLucyEnv(aLucyEnv);
    frame = aFrame;
    sourceRegistry = aSourceRegistry;
  }

  public com.luciad.lucy.ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public void setLucyEnv(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  @Override
  public String getDisplayName() {
    return "AIXM 3/4 Update";
  }

  @Override
  public boolean canHandleDataSource(String aSourceName, Object aDataSource) {
    // All three must hold: the data source is a map component, its main view holds layers, and the
    // decoder accepts the source name for updating.
    return
        (aDataSource instanceof ILcyGenericMapComponent &&
            ((ILcyGenericMapComponent<?, ?>) aDataSource).getMainView() instanceof com.luciad.view.ILcdLayered &&
            canDecodeSource(aSourceName)
        );
  }

  @Override
  public void handleDataSource(String aSourceName, Object aDataSource) throws IOException {
    // Sources this handler cannot take are silently ignored rather than rejected with an
    // exception.
    if (canHandleDataSource(aSourceName, aDataSource)) {
      try {
        // The cast follows from the check above.
        updateFromView(aSourceName, (ILcyGenericMapComponent<?, ?>) aDataSource);
      } catch (InterruptedIOException ex) {
        // user cancelled opening of file, so do nothing.
      }
    }
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aStreamFactory) {
    // Lets the decoder open sources through the given stream factory.
    modelDecoder.setInputStreamFactory(aStreamFactory);
  }

  /**
   * Checks if a given source can be read with the AIXM model decoder
   *
   * @param aFileNameSource The fileName
   * @return true if can read false otherwise
   */
  private boolean canDecodeSource(String aFileNameSource) {
    // Asks about updating, not plain decoding, so only sources the decoder can apply to existing
    // models are accepted.
    return modelDecoder.canUpdateFromSource(aFileNameSource);
  }

  /**
   * Collects every layer whose model type name is "AIXM", flattening layer tree nodes into their child
   * layers, then runs the update.
   */
  private void updateFromView(String aSourceName, ILcyGenericMapComponent<?, ?> aMapComponent) throws IOException {
    ArrayList list = new ArrayList();
    Enumeration layers = ((com.luciad.view.ILcdLayered) aMapComponent.getMainView()).layers();
    while (layers.hasMoreElements()) {
      com.luciad.view.ILcdLayer layer = (com.luciad.view.ILcdLayer) layers.nextElement();
      // Only direct children of a layer tree node are added; nested nodes inside it are not descended
      // further.
      if (layer.getModel().getModelDescriptor().getTypeName().equals("AIXM")) {
        if (layer instanceof ILcdLayerTreeNode node) {
          for (int i = 0; i < node.layerCount(); i++) {
            list.add(node.getLayer(i));
          }
        }

        else {
          list.add(layer);
        }
      }
    }
    // An empty array here leads to the error thrown in prepareDecoder.
    com.luciad.view.ILcdLayer[] layers1 = (com.luciad.view.ILcdLayer[]) list.toArray(new com.luciad.view.ILcdLayer[list.size()]);
    try {
      decodeSelectedLayers(aSourceName, layers1);
    } finally {
      // Selections and combo boxes are reset after each update so the next source starts with
      // nothing selected.
      clearSelections();
      // allow gc.
      for (int i = 0; i < layerChoosers.length; i++) {
        layerChoosers[i] = null;
      }
    }
  }

  /**
   * Decode the update source into the models of the layers the user selected
   *
   * @param aSourceName the update source
   * @param aLayers the layers to choose from
   * @return the group of updated models, or null if no type was selected
   * @throws IOException
   */
  private com.luciad.model.ILcdModel decodeSelectedLayers(String aSourceName, com.luciad.view.ILcdLayer[] aLayers) throws IOException {
    // Throws if aLayers is empty and InterruptedIOException if the dialog is cancelled, so nothing
    // below runs in those cases.
    prepareDecoder(aLayers);
    TLcdModelList group = null;

    // With no type selected, no model is touched and null is returned.
    if (countSelectedTypes() > 0) {
      group = new TLcdModelList();
      // Loops over the length of the handler array, which must match selectedTypes and
      // layerChoosers for the indexes to line up.
      for (int i = 0; i < AixmHandlers.getHandlers().length; i++) {
        if (selectedTypes[i]) {
          // The combo box for a selected type always exists, because its checkbox is only created
          // alongside it.
          com.luciad.model.ILcdModel model = ((com.luciad.view.ILcdLayer) layerChoosers[i].getSelectedItem()).getModel();
          group.addModel(model);
          // The source is recorded for each model before decoding, so it stays registered even if
          // decoding fails.
          sourceRegistry.addSourceName(aSourceName, model);
        }
      }

      // All chosen models are locked before the decoder touches any of them.
      for (int i = 0; i < group.getModelCount(); i++) {
        // Every writeLock call here is matched by a writeUnlock call in the finally block, even when decoding
        // throws.
        com.luciad.util.concurrent.TLcdLockUtil.writeLock(group.getModel(i));
      }

      try {
        try {
          // Updates every model of the group in one call, applying only the handlers added in
          // prepareDecoder.
          modelDecoder.updateSFCT(aSourceName, group);
        } catch (IOException ex) {
          // Logged here and rethrown so the caller still sees the failure.
          sLogger.error("IOException while reading AIXM Data = " + ex.getMessage(), ex);
          throw ex;
        }
      } finally {
        for (int i = 0; i < group.getModelCount(); i++) {
          com.luciad.util.concurrent.TLcdLockUtil.writeUnlock(group.getModel(i));
        }
      }
    }
    return group;
  }

  /**
   * Prepare the decoder
   *
   * @param layers the selected layers
   * @throws IOException
   */
  private void prepareDecoder(com.luciad.view.ILcdLayer layers[]) throws IOException {
    if (layers.length == 0) {
      throw new IOException(com.luciad.lucy.util.language.TLcyLang.getString("No AIXM layers found. Please load AIXM snapshot data before loading any update data."));
    }
    // Handlers left from a previous update are removed so only this run's selected types get
    // decoded.
    modelDecoder.removeAllHandlersForTypeToBeDecoded();
    // Blocks until the dialog closes. A cancelled dialog throws InterruptedIOException out of this
    // method and leaves the decoder with no handlers.
    runOpenDialog(layers);
    for (int i = 0; i < AixmHandlers.getHandlers().length; i++) {
      if (selectedTypes[i]) {
        ILcdAIXMHandler decoderType = AixmHandlers.getHandlers()[i];
        modelDecoder.addHandlerForTypeToBeDecoded(decoderType);
      }
    }
    // filter on the whole world
    TLcdLonLatBounds bounds = new TLcdLonLatBounds(-180.0, -90.0, 360, 180);
    modelDecoder.setBoundsToFilterOn(bounds);
  }

  /**
   * Also drops checkbox references so the old dialog can be collected; layerChoosers is cleared
   * separately after the update.
   */
  final void clearSelections() {
    // Resets every type, not only the types shown in the last dialog.
    for (int i = 0; i < selectedTypes.length; i++) {
      selectedTypes[i] = false;
      if (typeCheckBoxes[i] != null) {
        typeCheckBoxes[i] = null;
      }
    }
  }

  /**
   * Adds one checkbox and combo box row only for types that have at least one matching layer;
   * other rows stay null.
   */
  final Component buildSelectionPanel(com.luciad.view.ILcdLayer[] aLayers) {

    JPanel panel = new JPanel(new GridBagLayout());

    // Column 0 holds the type checkboxes and column 1 the layer combo boxes. gbc is reused, with
    // its fields rewritten for each cell, and gridy advances one row per type shown.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0f, 1.0f, java.awt.GridBagConstraints.WEST,
                                                    java.awt.GridBagConstraints.BOTH,
                                                    new Insets(0, 0, 0, 10), 0, 0);

    // One listener instance, bound to this handler, is shared by all checkboxes.
    LayerSelectionListener itemListener = new LayerSelectionListener(this);

    panel.add(new JLabel("Type"), gbc);
    gbc.gridx = 1;
    panel.add(new JLabel("Layer"), gbc);

    // Loops over the descriptor names; aixmDecodableTypes[i] gives the descriptor class of type i.
    for (int i = 0; i < AixmHandlers.getDescriptorNames().length; i++) {

      Vector<com.luciad.view.ILcdLayer> layers = layersOfType(aLayers, aixmDecodableTypes[i]);

      // A type with no loaded layer gets no row, so its entries in typeCheckBoxes and
      // layerChoosers stay null.
      if (!layers.isEmpty()) {

        String label = AixmHandlers.getDescriptorNames()[i];
        // The checkbox carries its type index, which LayerSelectionListener uses to update
        // selectedTypes and layerChoosers.
        AixmHandlers.IndexedCheckBox checkBox = new AixmHandlers.IndexedCheckBox(com.luciad.lucy.util.language.TLcyLang.getString(label), selectedTypes[i], i);
        // The box starts in the state of selectedTypes[i], which is false after clearSelections.
        typeCheckBoxes[i] = checkBox;
        checkBox.addItemListener(itemListener);

        gbc.gridx = 0;
        gbc.gridy++;
        // The checkbox column does not stretch; the combo box column takes all extra width with
        // weightx 1.0 and horizontal fill.
        gbc.weightx = 0.0;
        gbc.fill = java.awt.GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 10);
        panel.add(checkBox, gbc);

        JComboBox comboBox = new JComboBox(layers);
        // Shows up to 20 layers before the list scrolls.
        comboBox.setMaximumRowCount(20);
        comboBox.setRenderer(layerRenderer);
        // Disabled until its type's checkbox is ticked.
        comboBox.setEnabled(false);
        layerChoosers[i] = comboBox;
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(comboBox, gbc);
      }
    }

    // The grid is returned wrapped in a titled panel from the shared widget factory.
    return TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(com.luciad.lucy.util.language.TLcyLang.getString("Choose AIXM layers to update"), panel);
  }

  /**
   * Returns a new Vector, the type the JComboBox constructor takes, so it can feed a combo box
   * directly.
   */
  private Vector<com.luciad.view.ILcdLayer> layersOfType(com.luciad.view.ILcdLayer[] aLayers, Class aType) {
    Vector<com.luciad.view.ILcdLayer> layersOfType = new Vector<com.luciad.view.ILcdLayer>();
    for (int i = 0; i < aLayers.length; i++) {
      // Matches the exact descriptor class, so subclasses of a listed type are not offered.
      if (aLayers[i].getModel().getModelDescriptor().getClass().equals(aType)) {
        layersOfType.add(aLayers[i]);
      }
    }
    return layersOfType;
  }

  /**
   * Counts the ticked types; decodeSelectedLayers skips decoding when the count is zero.
   */
  final int countSelectedTypes() {
    int result = 0;
    for (int i = 0; i < selectedTypes.length; i++) {
      if (selectedTypes[i]) result++;
    }
    return result;
  }

  /**
   * Requests the user which layers should be updated.
   *
   * @param aLayers the layers to select from
   */
  private void runOpenDialog(com.luciad.view.ILcdLayer[] aLayers) throws IOException {
    try {
      int[] seq = new int[] {0};
      Runnable task = new UpdateDialogTask(this, aLayers, seq);
      // The dialog task writes its result into seq[0]; the array lets the Runnable hand a value
      // back.
      com.luciad.gui.TLcdAWTUtil.invokeAndWaitWithExc(task);

      // 2 means the dialog was cancelled
      if (seq[0] == 2) {
        // Cancelling becomes an InterruptedIOException, which handleDataSource catches, so a
        // cancelled dialog ends the update quietly.
        throw new InterruptedIOException("User cancelled the opening of the AIXM update file.");
      }
    } catch (InterruptedException e) {
      // Restore interrupted state...
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      // Unchecked failures from the dialog are rethrown as they are; checked ones are wrapped in
      // RuntimeException.
      if (e.getTargetException() instanceof Error) {
        throw (Error) e.getTargetException();
      } else if (e.getTargetException() instanceof RuntimeException) {
        throw (RuntimeException) e.getTargetException();
      } else {
        throw new RuntimeException(e.getTargetException());
      }
    }
  }
}
