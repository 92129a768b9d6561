/*
 * Builds model customizers by finding a layer that shows the model in a map of the main map
 * manager, then asking a delegate panel factory for a panel on a model context made of that
 * layer's model, the layer and its view. The panel is registered with the environment's undo
 * manager and hosted in a bean customizer. The host looks the layer up again whenever a new model
 * is set.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.map.action.LayerUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyModelCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.Customizer;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class ModelCustomizerFactory implements ILcyModelCustomizerFactory  {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ModelCustomizerFactory.class.getName());

  private final ILcyCustomizerPanelFactory delegateFactory;
  private final ILcyLucyEnv fLucyEnv;

  public ModelCustomizerFactory(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanelFactory aDelegateFactory) {
    fLucyEnv = aLucyEnv;
    delegateFactory = aDelegateFactory;
  }

  public Customizer createModelCustomizer(ILcdModel aModel) {
    ModelLayerInfo layer_info = findLayerInfo(fLucyEnv, aModel);
    if (layer_info != null) {
      TLcyModelContext context = new TLcyModelContext(layer_info.layer.getModel(), layer_info.layer, layer_info.view);
      if (delegateFactory.canCreateCustomizerPanel(context)) {
        ILcyCustomizerPanel customizerPanel = delegateFactory.createCustomizerPanel(context);
        // Registers the environment's undo manager, so edits made through this panel show up in
        // the application's undo history.
        customizerPanel.addUndoableListener(fLucyEnv.getUndoManager());
        return new ModelCustomizerPanel(customizerPanel, fLucyEnv);
      }
    }
    // Null when no map shows the model or the delegate cannot handle the resulting context.
    return null;
  }

  private static ModelLayerInfo findLayerInfo(ILcyLucyEnv aLucyEnv, ILcdModel aModel) {
    List<ModelLayerInfo> infos = new ArrayList<ModelLayerInfo>();
    collectLayerInfos(aLucyEnv.getMapManager(), aModel, infos);

    if (infos.size()>1) {
      sLogger.warn("The model is contained in multiple views");
    }

    // collectLayerInfos adds the active map's match first, so the active map wins when several
    // views show the model; the rest only trigger the warning.
    return !infos.isEmpty() ? infos.get(0) : null;
  }

  private static void collectLayerInfos(ILcyMapManager aManager, ILcdModel aModel, List<ModelLayerInfo> aInfos) {
    ILcyMapComponent active_map = aManager.getActiveMapComponent();

    // The active map is searched first. The loop then skips it by identity, so its layer is never
    // counted twice.
    if (active_map != null) {
      ILcdLayer layer = LayerUtils.findLayerByModel(aModel, active_map.getMainView());
      if (layer != null) {
        aInfos.add(new ModelLayerInfo(active_map.getMainView(), layer));
      }
    }

    for (int i = 0; i < aManager.getMapComponentCount(); i++) {
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> current_map = aManager.getMapComponent(i);
      ILcdView view = current_map.getMainView();
      if (active_map != current_map) {
        try {
          // Within the loop, a NoSuchElementException from the lookup counts as the model being
          // absent from that view.
          ILcdLayer layer = LayerUtils.findLayerByModel(aModel, view);
          if (layer != null) {
            aInfos.add(new ModelLayerInfo(view, layer));
          }
        } catch (NoSuchElementException e) {
          // model not present
        }
      }
    }
  }


  private static class ModelLayerInfo {
    private ILcdLayer layer;
    private ILcdView view;

    public ModelLayerInfo(ILcdView aView, ILcdLayer aLayer) {
      view = aView;
      layer = aLayer;
    }
  }

  private static class ModelCustomizerPanel extends CustomizerPanelHost {
    private ILcyLucyEnv fLucyEnv;

    public ModelCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel, ILcyLucyEnv aLucyEnv) {
      super(aCustomizerPanel);
      fLucyEnv = aLucyEnv;
    }

    @Override
    public void setObject(Object bean) {
      if (!(bean instanceof ILcdModel)) {
        throw new IllegalArgumentException();
      }

      // The layer is looked up again for the model being set. A non-model object, a model shown in
      // no map, or a context the panel refuses all raise IllegalArgumentException.
      ModelLayerInfo layer_info = findLayerInfo(fLucyEnv, (ILcdModel)bean);
      if (layer_info == null) {
        throw new IllegalArgumentException();
      }

      TLcyModelContext context = new TLcyModelContext(layer_info.layer.getModel(), layer_info.layer, layer_info.view);
      if (customizerPanel.canSetObject(context)) {
        customizerPanel.setObject(context);
      } else {
        throw new IllegalArgumentException();
      }
    }
  }

}
