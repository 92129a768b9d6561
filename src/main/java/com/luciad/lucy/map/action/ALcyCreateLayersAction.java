package com.luciad.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.undo.LayerAddUndoable;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;
import com.luciad.lucy.model.TLcyCompositeModelFactory;
import com.luciad.lucy.util.context.TLcyModelMetaDataContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayerList;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>An action that lets the user select a model and builds layers from it.</p>
 *
 * <p>The user can select a model based on a model <em>descriptor</em>, which
 * contains the information to create the model. The user can modify this descriptor via
 * a customizer panel to change the model's properties.</p>
 *
 * <p>This action contains all the logic for selecting a model descriptor, allowing the user to modify
 * the model and adding it to the map component. However, there are different types of layers
 * associated to the different types of map components. For this reason, the concrete layer types
 * are determined by the subclasses.</p>
 *
 * <p>To implement a concrete subclass, the developer should create a collection of layers,
 * given the <em>model</em> and the <em>parent
 * component</em>. The parent component is needed to determine the parent component for potential
 * dialogs that will be drawn to the user.</p>
 *
 * <p>By default, this action looks for all instances of <code>ALcyDefaultModelDescriptorFactory</code>
 * and asks the user which one, if more than one factory is available. If there is some other
 * strategy that must be implemented, the developer of the subclass should set the
 * <code>DefaultModelDescriptorFactory</code> property.</p>
 *
 * <p>To modify how the layers are created for a model, override the method
 * <code>createLayersForModel</code>.</p>
 *
 * @param <S> the type of the view for this action.
 * @param <T> the type of the layers for this action.
 */
public abstract class ALcyCreateLayersAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends ALcdAction implements ILcdUndoableSource {
  /**
   * Undoables created by this action are reported through this support, with this action as the
   * source of the events.
   */
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  private final ILcyLucyEnv fLucyEnv;
  private final ILcyGenericMapComponent<S, T> mapComponent;
  private final LayerDialogs ui;
  private ALcyDefaultModelDescriptorFactory defaultModelDescriptorFactory = null;

  protected ALcyCreateLayersAction(ILcyLucyEnv aLucyEnv,
                                   ILcyGenericMapComponent<S, T> aMapComponent) {
    // Public entry point; it uses the default dialog helper built from the Lucy back-end.
    this(aLucyEnv, aMapComponent, new LayerDialogs(aLucyEnv));
  }

  /**
   * Package-private so that a different dialog helper can be passed in. The env and map component
   * are checked for null, but the helper is not.
   */
  ALcyCreateLayersAction(ILcyLucyEnv aLucyEnv,
                         ILcyGenericMapComponent<S, T> aMapComponent,
                         LayerDialogs aCreateLayersActionUI) {
    TLinCheck.checkNotNull(aLucyEnv, "The Lucy back-end must not be null");
    TLinCheck.checkNotNull(aMapComponent, "The map component to which the layers will be added must not be null");

    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    ui = aCreateLayersActionUI;
    setName(TLcyLang.getString("Create new layer"));
    setIcon(TLcdIconFactory.create("add_empty_layer"));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    createAndInsertLayers(TLcdAWTUtil.findParentWindow(e));
  }

  /**
   * Creates a layer from a selected model and inserts it in the associated map component.
   * This method shows the necessary dialogs to the user.
   *
   * @param aParentComponent the parent component for showing dialogs to the user.
   *
   * @return the layers that could be created, or {@code null}if something went wrong during
   *         the process.
   * @throws IllegalArgumentException when no default model descriptor factories were found.
   */
  public List<T> createAndInsertLayers(Component aParentComponent) throws IllegalArgumentException {
    // A null model means no descriptor was chosen or the user cancelled the customizer. Nothing
    // has been added to the view at that point, so returning null leaves the map untouched.
    ILcdModel model = createModel(aParentComponent);
    if (model == null) {
      return null;
    }

    // Subclasses may return null to abort. In that case no layer is added and no undoable is
    // fired.
    List<T> layersForModel = createLayersForModel(model, aParentComponent);
    if (layersForModel == null) {
      return null;
    }

    // Layers are added only after both the model and the layers exist, so a cancelled flow never
    // leaves a partial insertion behind.
    addLayersWithUndo(layersForModel);
    return layersForModel;
  }

  /**
   * Adds the given collection of layers to the view
   *
   * @param aLayersForModel the layers to be added to the view
   */
  private void addLayersWithUndo(List<T> aLayersForModel) {
    // All layers from one model go into a single composite undoable, so one undo removes them all.
    TLcdCompositeUndoable undoable = new TLcdCompositeUndoable( TLcyLang.getString("Create layer") );
    boolean fireUndoable = false;
    for (T layerToAdd : aLayersForModel) {
      // Every layer is added to the view, but only layers that are not ILcdGXYLayerList get an
      // undo entry. Layer lists are added without undo support.
      addLayerToMainView(layerToAdd);
      if (!(layerToAdd instanceof ILcdGXYLayerList)) {
        // The undo entry records the root node of the main view as the parent the layer was added
        // to.
        undoable.addUndoable(new LayerAddUndoable( TLcyLang.getString("Create layer"), layerToAdd, ((ILcdTreeLayered) mapComponent.getMainView()).getRootNode()));
        fireUndoable = true;
      }
    }
    // Selection moves to the new layers even when none of them was undoable.
    mapComponent.setSelectedLayersAsList(aLayersForModel);
    // An undoable is fired only if it has at least one child. If every layer was a layer list, or
    // the list was empty, listeners get no event.
    if (fireUndoable) {
      // finish() is called before firing, so listeners receive a completed composite.
      undoable.finish();
      fireUndoableHappened(undoable);
    }
  }

  /**
   * Creates the model for the layer(s) to be added to the map view
   *
   * @param aParentComponent the parent component that can be used to place show dialogs.
   *
   * @return the model that will be used as the base for adding the layers to the map.
   */
  protected ILcdModel createModel(Component aParentComponent) throws IllegalArgumentException {
    // May throw IllegalArgumentException when no factory exists; the exception propagates out of
    // createAndInsertLayers.
    ILcdModelDescriptor modelDescriptor = findModelDescriptor(aParentComponent);
    if (modelDescriptor == null) {
      return null;
    }

    // The model is built before the customizer is shown, because the customizer edits this model's
    // metadata. If the user cancels, this model is simply dropped.
    ILcdModel model = createModelFromDescriptor(modelDescriptor);
    model = confirmModel(model, aParentComponent);

    return model;
  }

  /**
   * Finds a model descriptor based on the set of default model descriptor factories available in the Lucy back-end.
   *
   * @param aParentComponent the parent component that can be used to place show dialogs.
   *
   * @return the model descriptor as chosen through the factories.
   * @throws IllegalArgumentException when no default model descriptor factories were found.
   */
  private ILcdModelDescriptor findModelDescriptor(Component aParentComponent) throws IllegalArgumentException {
    // Checked first so that an empty factory set fails loudly instead of showing an empty choice
    // dialog.
    checkFactoriesAvailable();

    // An explicitly set factory takes precedence and skips both the service lookup and the choice
    // dialog.
    if (defaultModelDescriptorFactory != null) {
      return defaultModelDescriptorFactory.createDefaultModelDescriptor();
    }

    // We may have more than one factory, each with extra properties that indicate the type
    // of descriptor they provide. We need to create the model based on the proper factory.
    // We will let the user choose one, if more than one factory is available.

    List<ALcyDefaultModelDescriptorFactory> defaultModelDescriptorFactories = getDefaultModelDescriptorFactories();

    return chooseModelDescriptor(aParentComponent, defaultModelDescriptorFactories);
  }

  private List<ALcyDefaultModelDescriptorFactory> getDefaultModelDescriptorFactories() {
    // The services are copied into a new list, so the dialog works on a snapshot of the registered
    // factories.
    return new ArrayList<ALcyDefaultModelDescriptorFactory>(fLucyEnv.getServices(ALcyDefaultModelDescriptorFactory.class));
  }

  private ILcdModelDescriptor chooseModelDescriptor(Component aParentComponent,
                                                    List<ALcyDefaultModelDescriptorFactory> aDefaultModelDescriptorFactories) {

    // With exactly one factory no dialog is shown. An empty list cannot reach this point because
    // checkFactoriesAvailable has already rejected it.
    if (aDefaultModelDescriptorFactories.size() == 1) {
      return aDefaultModelDescriptorFactories.get(0).createDefaultModelDescriptor();
    }

    ALcyDefaultModelDescriptorFactory chosenModelDescriptorFactory = chooseFactory(aParentComponent, aDefaultModelDescriptorFactories);
    // Null means the user closed the choice dialog without picking a factory.
    if (chosenModelDescriptorFactory == null) {
      return null;
    }

    return chosenModelDescriptorFactory.createDefaultModelDescriptor();
  }

  private ALcyDefaultModelDescriptorFactory chooseFactory(Component aParentComponent, List<ALcyDefaultModelDescriptorFactory> aDefaultModelDescriptorFactories) {
    return ui.chooseModelDescriptorFactory(aDefaultModelDescriptorFactories, aParentComponent);
  }

  /**
   * Creates the selected model
   *
   * @param aModelDescriptor the descriptor of the model.
   *
   * @return the model
   * @throws IllegalArgumentException when the model cannot be created for some reason.
   */
  private ILcdModel createModelFromDescriptor(ILcdModelDescriptor aModelDescriptor) throws IllegalArgumentException {
    TLcyCompositeModelFactory compositeModelFactory = new TLcyCompositeModelFactory(fLucyEnv);
    // A new composite factory is built on each call, so it reflects the model factories registered
    // at that moment.
    return compositeModelFactory.createModel(aModelDescriptor, null);

  }

  /**
   * Creates a popup to let the user confirm the chosen model. If this is not needed, the
   * method returns the model literally.
   *
   * @param aModel           the model
   * @param aParentComponent the parent component of the resulting dialog
   *
   * @return the model if the user confirmed (or if no confirmation was necessary) or {@code null}
   *         when the user cancelled the creation of the layer.
   */
  private ILcdModel confirmModel(ILcdModel aModel, Component aParentComponent) {
    // A null panel means no customizer applies, and the model is accepted without asking the user.
    ILcyCustomizerPanel customizerPanel = createCustomizerPanel(aModel);
    if (customizerPanel != null) {
      boolean accepted = ui.showCustomizerPanel(customizerPanel, aParentComponent);

      if (!accepted) {
        return null;
      }
    }

    return aModel;
  }

  private ILcyCustomizerPanel createCustomizerPanel(ILcdModel aModel) {
    ILcyCustomizerPanel customizerPanel = null;
    TLcyModelMetaDataContext modelMetaDataContext = new TLcyModelMetaDataContext(aModel);
    TLcyCompositeCustomizerPanelFactory customizerPanelFactory =
        new TLcyCompositeCustomizerPanelFactory(fLucyEnv);
    // The panel is created and bound to the context only when the factory reports it can handle
    // the context.
    if (customizerPanelFactory.canCreateCustomizerPanel(modelMetaDataContext)) {
      customizerPanel = customizerPanelFactory.createCustomizerPanel(modelMetaDataContext);
      customizerPanel.setObject(modelMetaDataContext);
    }
    return customizerPanel;
  }

  /**
   * Creates a list of layers, given some input model without adding them to the view.
   *
   * @param aModel           the model to create the layer(s) from.
   * @param aParentComponent the parent component which could receive dialogs from this
   *                         method.
   *
   * @return A list of created layers, or {@code null} if no layers could be created.
   */
  protected abstract List<T> createLayersForModel(ILcdModel aModel, Component aParentComponent);

  /**
   * Adds the layer to the view.
   *
   * @param aLayerToAdd the layer to add
   */
  void addLayerToMainView(T aLayerToAdd) {
    // The view is cast to ILcdTreeLayered, which the type bound on S already guarantees. The layer
    // goes directly under the root node, and subclasses may override this placement.
    S mainView = mapComponent.getMainView();
    ((ILcdTreeLayered) mainView).getRootNode().addLayer(aLayerToAdd);
  }

  private void checkFactoriesAvailable() throws IllegalArgumentException {
    // The service lookup only matters when no factory was set explicitly.
    if (defaultModelDescriptorFactory == null) {
      if (getDefaultModelDescriptorFactories().isEmpty()) {
        throw new IllegalArgumentException("No ALcyDefaultModelDescriptorFactory instances were found in the Lucy back-end, and none was set on the action");
      }
    }
  }

  /**
   * Returns the Lucy back-end associated with this action.
   *
   * @return the Lucy back-end associated with this action.
   */
  protected ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Returns the map component to which layers will be added.
   *
   * @return the map component to which layers will be added.
   */
  protected ILcyGenericMapComponent<S, T> getMapComponent() {
    return mapComponent;
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }

  /**
   * Returns the creator used to lazy-create a model descriptor
   * (and use it to create a model) for the layer(s) that will be added to the map component.
   *
   * @return the used model descriptor factory
   */
  public ALcyDefaultModelDescriptorFactory getDefaultModelDescriptorFactory() {
    return defaultModelDescriptorFactory;
  }

  /**
   * Sets the creator used to lazy-create a model descriptor (and use it to create a model) for the layer(s) that
   * will be added to the map component. If no creator is set, a default one will be looked up from the {@link ILcyLucyEnv}.
   *
   * @param aDefaultModelDescriptorFactory
   *         the model descriptor creator
   */
  public void setDefaultModelDescriptorFactory(ALcyDefaultModelDescriptorFactory aDefaultModelDescriptorFactory) {
    // Passing null restores the default behaviour: services are looked up and the user chooses
    // between them.
    defaultModelDescriptorFactory = aDefaultModelDescriptorFactory;
  }
}
