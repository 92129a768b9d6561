/*
 * Builds a model from a descriptor, lets the subclass turn it into layers, then adds those layers
 * to the map component and publishes one undoable for them. A call runs actionPerformed, then
 * createLayers, then createModel2, which finds a descriptor, builds the model and passes it
 * through an optional customizer. After that it runs createLayerList and finally addLayers. A null
 * from any step ends the chain, and createLayers returns null without adding anything. A preset
 * default factory skips the factory choice; otherwise the factories registered in the Lucy
 * environment are used, and the user is asked only when there are several.
 */
package com.luciad.lucy.map.actions;

import com.luciad.gui.BaseAction;
import com.luciad.gui.CompoundUndoable;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.undo.LayerAddCommand;
import com.luciad.internal.lucy.util.Checks;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.CustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.DefaultModelDescriptorFactory;
import com.luciad.lucy.model.ModelFactory;
import com.luciad.lucy.util.context.ModelMetaDataContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayeredView;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.TransientLayer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCreateLayerAction<S extends ILcdView & LayeredView, T extends ILcdLayer> extends BaseAction implements UndoableSource {

  /**
   * Fires undoable events with this action as the source, to the listeners added through
   * addUndoableListener.
   */
  private final TLcdUndoSupport undoableSupport = new TLcdUndoSupport(this);

  private final ILcyLucyEnv lucyEnv;
  private final ILcyGenericMapComponent<S, T> mapComponent;
  /**
   * Used in two places: to pick a factory when several are registered, and to show a customizer
   * panel and ask for confirmation.
   */
  private final LayerTypeChooser factoryChooser;

  /**
   * When non-null, findModelDescriptor uses it directly and never asks the chooser; null means a
   * factory is taken from the environment's instances.
   */
  private DefaultModelDescriptorFactory defaultFactory = null;

  protected AbstractCreateLayerAction(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<S, T> aMapComponent) {
    this(aLucyEnv, aMapComponent, new LayerTypeChooser(aLucyEnv));
  }

  /**
   * Package-level constructor so the chooser can be swapped; unlike the environment and map
   * component, the chooser is not null-checked.
   */
  AbstractCreateLayerAction(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<S, T> aMapComponent, LayerTypeChooser aFactoryChooser) {
    Checks.checkNotNull(aLucyEnv, "The Lucy back-end must not be null");
    Checks.checkNotNull(aMapComponent, "The map component to which the layers will be added must not be null");
    lucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    factoryChooser = aFactoryChooser;

    setName(Language.getString("Create new layer"));
    setIcon(TLcdIconFactory.create("add_empty_layer"));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The frame that owns the event source becomes the parent for any chooser or customizer
    // dialog.
    createLayers(TLcdAWTUtil.findParentFrame(e));
  }

  /**
   * Throws IllegalArgumentException when no default factory is set and the environment has none
   * registered; returns null when no model or no layer list results.
   */
  public List<T> createLayers(Component anActivator) throws IllegalArgumentException {
    ILcdModel model = createModel2(anActivator);
    if (model == null) {
      return null;
    }

    List<T> layers = createLayerList(model, anActivator);
    if (layers == null) {
      return null;
    }

    // Layers are added only after both the model and the layer list exist, so a declined dialog
    // leaves the map unchanged.
    addLayers(layers);

    return layers;
  }

  private void addLayers(List<T> aLayers) {
    // One compound undoable collects every layer of the batch, so a single undo takes them all
    // back.
    CompoundUndoable undoable = new CompoundUndoable(Language.getString("Create layer"));
    boolean isUndoable = false;
    for (ILcdLayer layer : aLayers) {
      // The loop variable is an ILcdLayer, so it is cast back to T; subclasses may override
      // addLayer to add the layer somewhere other than the selection manager.
      addLayer((T) layer);
      // Transient layers are added and shown but kept out of undo; if every layer is transient,
      // isUndoable stays false and nothing is fired.
      if (!(layer instanceof TransientLayer)) {
        undoable.addUndoable(new LayerAddCommand(Language.getString("Create layer"), layer, ((LayeredView) mapComponent.getMainView()).getSelectionManager()));
        isUndoable = true;
      }
    }

    mapComponent.showLayers(aLayers);

    if (isUndoable) {
      // The compound is finished before it is fired, so listeners receive it complete.
      undoable.finish();
      fireUndoableHappened(undoable);
    }
  }

  /**
   * Returns null when no descriptor is chosen or the customizer is declined; exceptions from
   * ModelFactory reach the caller.
   */
  protected ILcdModel createModel2(Component anActivator) throws IllegalArgumentException {
    ILcdModelDescriptor modelDescriptor = findModelDescriptor(anActivator);
    if (modelDescriptor == null) {
      return null;
    }
    ILcdModel model = createModelFromDescriptor(modelDescriptor);
    return filterByCustomizer(model, anActivator);
  }

  private ILcdModelDescriptor findModelDescriptor(Component anActivator) throws IllegalArgumentException {
    // Checked first so that an environment without factories yields a clear exception instead of
    // an empty choice.
    checkFactoriesAvailable();
    if (defaultFactory != null) {
      return defaultFactory.createDefaultModelDescriptor();
    } else {
      //ask user to choose a factory
      return chooseModelDescriptor(anActivator, findDefaultFactories());
    }
  }

  private List<DefaultModelDescriptorFactory> findDefaultFactories() {
    // Copied into a new list so the caller holds its own list, separate from the environment's.
    return new ArrayList<>(lucyEnv.getInstances(DefaultModelDescriptorFactory.class));
  }

  private ILcdModelDescriptor chooseModelDescriptor(Component aActivator, List<DefaultModelDescriptorFactory> aFactories) {
    // A single registered factory is used without asking; two or more go to the chooser, which may
    // return null.
    if (aFactories.size() == 1) {
      return aFactories.get(0).createDefaultModelDescriptor();
    } else {
      DefaultModelDescriptorFactory factory = chooseFactory(aActivator, aFactories);
      if (factory == null) {
        return null;
      }
      return factory.createDefaultModelDescriptor();
    }
  }

  private DefaultModelDescriptorFactory chooseFactory(Component aActivator, List<DefaultModelDescriptorFactory> aFactories) {
    return factoryChooser.chooseLayerType(aFactories, aActivator);
  }

  private ILcdModel createModelFromDescriptor(ILcdModelDescriptor aModelDescriptor) throws IllegalArgumentException {
    return new ModelFactory(lucyEnv).createModel(aModelDescriptor, null);
  }

  /**
   * Gives back the model when no customizer applies or when the user confirms the panel, and null
   * when the user declines it.
   */
  private ILcdModel filterByCustomizer(ILcdModel aModel, Component aActivator) {
    //check if model requires a customizer before it can be created
    final ILcyCustomizerPanel panel = createCustomizer(aModel);
    if (panel != null) {
      //show the customizer, and proceed only if the user didn't want to cancel
      if (factoryChooser.confirmAction(panel, aActivator)) {
        return aModel;
      }
    } else {
      return aModel;
    }
    return null;
  }

  private ILcyCustomizerPanel createCustomizer(ILcdModel aModel) {
    ILcyCustomizerPanel panel = null;
    ModelMetaDataContext dataContext = new ModelMetaDataContext(aModel);
    CustomizerFactory customizerFactory = new CustomizerFactory(lucyEnv);
    // A panel is built only for a context the factory reports it can handle, and it is given that
    // same context as its object.
    if (customizerFactory.canCreateCustomizerPanel(dataContext)) {
      panel = customizerFactory.createCustomizerPanel(dataContext);
      panel.setObject(dataContext);
    }
    return panel;
  }

  /**
   * Subclasses return null to abort; the returned list is what addLayers registers, shows and
   * makes undoable.
   */
  protected abstract List<T> createLayerList(ILcdModel aModel, Component aActivator);

  /**
   * Registers a new layer with the selection manager of the map view.
   */
  void addLayer(T aLayer) {
    ((LayeredView) mapComponent.getMainView()).getSelectionManager().registerLayer(aLayer);
  }

  /**
   * Only throws when no default factory is set and the environment lists none; with a default set,
   * the environment is not consulted.
   */
  private void checkFactoriesAvailable() throws IllegalArgumentException {
    if (defaultFactory == null) {
      if (findDefaultFactories().isEmpty()) {
        throw new IllegalArgumentException("No ALcyDefaultModelDescriptorFactory instances were found in the Lucy back-end, and none was set on the action");
      }
    }
  }

  protected ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  protected ILcyGenericMapComponent<S, T> getMapComponent() {
    return mapComponent;
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoableSupport.addUndoableListener(aListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoableSupport.removeUndoableListener(aListener);
  }

  /**
   * Protected so subclasses can publish their own undoables through the same listeners.
   */
  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoableSupport.fireUndoableHappened(aUndoable);
  }

  public DefaultModelDescriptorFactory getDefaultFactory() {
    return defaultFactory;
  }

  /**
   * Sets the factory responsible for creating model descriptors. If a default factory is set,
   * it is used at all times, instead of letting the user choose one.
   * @param aDefaultFactory the factory to use for creating model descriptors, or {@code null}
   * if it should be chosen from the factories found in the Lucy back-end.
   */
  public void setDefaultFactory(DefaultModelDescriptorFactory aDefaultFactory) {
    // Takes effect on the next createLayers call; passing null restores the choice from the
    // environment.
    defaultFactory = aDefaultFactory;
  }
}
