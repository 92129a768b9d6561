package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ModelListener;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.CustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.Customizer;
import java.util.NoSuchElementException;

/**
 * <p>Provides customizers for objects of a model in a 2D view, using a customizer panel factory.</p>
 * <p/>
 * <p>You can instantiate this class yourself, or use the utility
 * methods {@link #registerCustomizerFactory(ILcyLucyEnv, CustomizerPanelFactory, String, LayerFilter)}
 * and {@link #unregisterCustomizerFactory(ILcyLucyEnv, CustomizerPanelFactory)} to manage things for you.</p>
 * <p/>
 * The {@link ModelCustomizerProvider2} needs a {@link LayerFilter} object, which is used in order to find the
 * {@link Layer} that contains the object chosen by the user.
 */
public class ModelCustomizerProvider2 implements ModelListener {

  private final CustomizerPanelFactory factory;
  private final ILcyLucyEnv viewer;
  private final String label;
  private final ILcdFilter layerLocator;

  /**
   * Adds the factory as a default to a composite factory for the environment, then adds a menu
   * model that uses it.
   */
  public static void registerCustomizerFactory(ILcyLucyEnv viewer, CustomizerPanelFactory factory, String menuLabel, ILcdFilter layerLocator){
    CompositeCustomizerPanelFactory compositeFactory = new CompositeCustomizerPanelFactory(viewer);
    compositeFactory.addDefault(factory);
    viewer.addObjectCustomizerFactory(new ModelCustomizerProvider2(viewer, factory, menuLabel, layerLocator));
  }

  /**
   * Removes every menu model of this class built on this exact factory instance; matching is by
   * identity, not equals.
   */
  public static void unregisterCustomizerFactory(ILcyLucyEnv viewer, CustomizerPanelFactory factory) {
    CompositeCustomizerPanelFactory compositeFactory = new CompositeCustomizerPanelFactory(viewer);
    compositeFactory.removeFactory(factory);
    // The index advances only when nothing was removed, so the model that moves into slot i after
    // a removal is still checked.
    for (int i = 0; i < viewer.getObjectCustomizerFactoryCount();) {
      ModelListener menuModel = viewer.getObjectCustomizerFactory(i);
      if ((menuModel instanceof ModelCustomizerProvider2) && factory == ((ModelCustomizerProvider2) menuModel).getFactory()) {
        viewer.removeObjectCustomizerFactory(menuModel);
      } else {
        i++;
      }
    }
  }

  public ModelCustomizerProvider2(ILcyLucyEnv viewer, CustomizerPanelFactory factory, String label, ILcdFilter layerLocator) {
    this.viewer = viewer;
    this.factory = factory;
    this.label = label;
    this.layerLocator = layerLocator;
  }

  public CustomizerPanelFactory getFactory() {
    return factory;
  }

  @Override
  public boolean canCreateCustomizer(Object object, ILcdModel model, ILcdGXYView GxyView) {
    if (!layerLocator.accept(model)) {
      return false;
    }
    // Builds the same kind of entry that createCustomizer passes, so the factory answers for the
    // input it will actually get.
    TLcyDomainObjectContext created = createEntry(GxyView, model, object);
    return factory.canCreateCustomizerPanel(created);
  }

  /**
   * When the view has no layer for the model, the entry carries a null layer and a null model; the
   * given model is not used in their place.
   */
  private static TLcyDomainObjectContext createEntry(ILcdGXYView GxyView, ILcdModel model, Object object) {
    ILcdLayer layer;
    try {
      layer = GxyView.layerOf(model);
    } catch (NoSuchElementException e) {
      // The view has no layer for the given model.
      layer = null;
    }
    ILcdModel layerModel = layer == null ? null : layer.getModel();
    return new TLcyDomainObjectContext(object, layerModel, layer, GxyView);
  }

  @Override
  public String getDisplayName(Object object, ILcdModel model, ILcdGXYView GxyView) {
    // The same label is shown for every object.
    return label;
  }

  @Override
  public Customizer createCustomizer(Object object, ILcdModel model, ILcdGXYView GxyView) {
    ILcyCustomizerPanel factoryPanel = factory.createCustomizerPanel(createEntry(GxyView, model, object));
    // Edits made in the panel are reported to the environment's undo manager.
    factoryPanel.addUndoableListener(viewer.getUndoManager());
    // The layer is located again through layerLocator each time an object is set on the
    // customizer.
    return new ViewLayerCustomizer(factoryPanel, layerLocator, GxyView);
  }

}
