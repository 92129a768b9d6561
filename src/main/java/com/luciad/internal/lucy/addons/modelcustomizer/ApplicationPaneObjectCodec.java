package com.luciad.internal.lucy.addons.modelcustomizer;

import com.luciad.internal.lucy.workspace.ContentPaneCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.util.List;

/**
 * Application pane object codec that encodes the model, layer and view selected for showing
 * the content pane that includes a model customizer panel.
 */
public class ApplicationPaneObjectCodec extends ContentPaneCodec {

  private final ModelPropertiesAction panelAction;
  private final ModelCustomizerCodecDelegate codecDelegate;
  private final String propertiesPrefix;
  private final ALcyProperties properties;

  /**
   * Constructs the codec
   *
   * @param aUID      A unique identifier for the application pane
   * @param aPrefix   A prefix for the properties
   * @param aLucyEnv  Lucy environment
   * @param aDefaultApplicationPaneLocation
   *                  Default location where application pane will be placed
   * @param aModelCustomizerPanelAction
   *                  Action for creating a model customizer panel
   * @param aCodecDelegate
   *                  Delegate for encoding/decoding
   * @param aPropertiesPrefix
   *                  A prefix for the properties keys
   */
  public ApplicationPaneObjectCodec(String aUID,
                                    String aPrefix,
                                    ILcyLucyEnv aLucyEnv,
                                    int aDefaultApplicationPaneLocation,
                                    ModelPropertiesAction aModelCustomizerPanelAction,
                                    ModelCustomizerCodecDelegate aCodecDelegate,
                                    String aPropertiesPrefix,
                                    ALcyProperties aProperties) {
    super(aUID, aPrefix, aLucyEnv, aDefaultApplicationPaneLocation);
    panelAction = aModelCustomizerPanelAction;
    codecDelegate = aCodecDelegate;
    propertiesPrefix = aPropertiesPrefix;
    properties = aProperties;
  }

  @Override
  protected boolean canEncodeContent(ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec) {
    // Content the superclass can encode is preferred. The model-context checks below apply only
    // otherwise.
    if (super.canEncodeContent(aApplicationPane, aWSCodec)) {
      return true;
    }
    ApplicationPaneOwner owner = findOwner(aApplicationPane);
    if (owner == null) {
      return false;
    }
    TLcyModelContext[] modelContexts = owner.getModelContexts();
    // With no contexts there is nothing to rebuild the customizer from, so the pane is not
    // encoded.
    if (modelContexts == null || modelContexts.length == 0) {
      return false;
    }
    // These checks mirror those in encodeState. Answering true here while encodeState throws an
    // IOException would break the workspace save.
    for (TLcyModelContext modelContext : modelContexts) {
      if (!aWSCodec.canEncodeReference(modelContext.getModel())) {
        return false;
      }
      if (modelContext.getLayer() == null || !aWSCodec.canEncodeReference(modelContext.getLayer())) {
        return false;
      }
      if (modelContext.getView() == null || !aWSCodec.canEncodeReference(modelContext.getView())) {
        return false;
      }
    }
    return true;
  }

  //Finds the owner of an application pane.
  private ApplicationPaneOwner findOwner(ILcyApplicationPane aApplicationPane) {
    List<ApplicationPaneOwner> owners = codecDelegate.getOwners();
    ApplicationPaneOwner owner = null;
    // Panes are matched by identity. The loop stops at the first owner holding this exact pane.
    for (int i = 0; i < owners.size() && owner == null; i++) {
      ApplicationPaneOwner currentOwner = owners.get(i);
      if (currentOwner.getApplicationPane() == aApplicationPane) {
        owner = currentOwner;
      }
    }
    return owner;
  }

  private static final String MODELS = "models";
  private static final String LAYERS = "layers";
  private static final String VIEWS = "views";

  @Override
  protected void encodeState(ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration) throws IOException {
    // This uses the same test as canEncodeContent, so the superclass encodes exactly the panes it
    // accepted there.
    if (super.canEncodeContent(aApplicationPane, aWSCodec)) {
      //If the super class can encode the content, we're done.
      super.encodeState(aApplicationPane, aWSCodec, aConfiguration);
    } else {
      //At this point, we know the content is some model customizer panel that we cannot encode as the super class.
      //We need to store all necessary information to recreate the model customizer panel in the decode state step.

      ApplicationPaneOwner owner = findOwner(aApplicationPane);
      if (owner == null) {
        throw new IOException("Cannot encode object[" + aApplicationPane + "] since could not retrieve the owner");
      }
      TLcyModelContext[] modelContexts = owner.getModelContexts();

      // The three arrays are parallel. Index i of each describes the same model context, and
      // decodeState relies on equal lengths.
      String[] modelReferences = new String[modelContexts.length];
      String[] layerReferences = new String[modelContexts.length];
      String[] viewReferences = new String[modelContexts.length];
      for (int i = 0; i < modelContexts.length; i++) {
        TLcyModelContext modelContext = modelContexts[i];
        ILcdModel model = modelContext.getModel();
        if (!aWSCodec.canEncodeReference(model)) {
          throw new IOException("Cannot encode object[" + aApplicationPane + "] since could not encode the model[" + model + "]");
        }
        modelReferences[i] = aWSCodec.encodeReference(model);

        ILcdLayer layer = modelContext.getLayer();
        if (layer == null || !aWSCodec.canEncodeReference(layer)) {
          throw new IOException("Cannot encode object[" + aApplicationPane + "] since could not encode the layer[" + (layer != null ? layer.toString() : "null")+ "]");
        }
        layerReferences[i] = aWSCodec.encodeReference(layer);

        ILcdView view = modelContext.getView();
        if (view == null || !aWSCodec.canEncodeReference(view)) {
          throw new IOException("Cannot encode object[" + aApplicationPane + "] since could not encode the view[" + (view != null ? view.toString() : "null")+ "]");
        }
        viewReferences[i] = aWSCodec.encodeReference(view);
      }

      //At this point the model, layer and views of the model customizer panel are ready to be encoded into the workspace.

      aConfiguration.putStringArray(getPrefix() + MODELS, modelReferences);
      aConfiguration.putStringArray(getPrefix() + LAYERS, layerReferences);
      aConfiguration.putStringArray(getPrefix() + VIEWS, viewReferences);
    }
  }

  @Override
  protected Object createContent(ILcyApplicationPane aPane) {
    // Only panes whose owner is registered with the delegate expose content. The first child of
    // the content pane is the customizer panel, and null is returned when the pane is empty or
    // unowned.
    if (findOwner(aPane) != null) {
      //In this case, the content pane has been attached to the owner.
      //So, the application pane initially had the content pane of a model customizer panel.
      //Hence, return the content pane of the customizer panel to allow the super class to encode the content.
      if (aPane.getAppContentPane().getComponentCount() > 0) {
        return aPane.getAppContentPane().getComponent(0);
      }
    }

    return null;
  }

  @Override
  protected void decodeState(ALcyProperties aConfiguration, ALcyWorkspaceCodec aWSCodec, ILcyApplicationPane aApplicationPane, ILcyApplicationPaneOwner aOwner) throws IOException {
    // The presence of all three keys marks a pane stored through the model-context path. Anything
    // else is handed to the superclass.
    if (aConfiguration.containsKey(getPrefix() + MODELS) && aConfiguration.containsKey(getPrefix() + LAYERS) && aConfiguration.containsKey(getPrefix() + VIEWS)) {
      //The models, layers and views needed to recreate the model customizer panel are stored.
      CustomizerPanelSupport modelCustomizerPanelActionSupport = ((ApplicationPaneOwner) aOwner).getCustomizerPanelSupport();
      String[] modelRefs = aConfiguration.getStringArray(getPrefix() + MODELS, null);
      String[] layerRefs = aConfiguration.getStringArray(getPrefix() + LAYERS, null);
      String[] viewRefs = aConfiguration.getStringArray(getPrefix() + VIEWS, null);
      // When the arrays are missing or their lengths differ, the contexts cannot be paired. The
      // pane is left without content and only a warning is logged.
      if (modelRefs == null || layerRefs == null || viewRefs == null || modelRefs.length != layerRefs.length || layerRefs.length != viewRefs.length) {
        aWSCodec.getLogListener().warn(this, "Can not restore application pane because cannot decode content");
      } else {
        TLcyModelContext[] contexts = new TLcyModelContext[modelRefs.length];
        for (int i = 0; i < modelRefs.length; i++) {
          ILcdModel model = (ILcdModel) aWSCodec.decodeReference(modelRefs[i]);
          ILcdLayer layer = (ILcdLayer) aWSCodec.decodeReference(layerRefs[i]);
          ILcdView view = (ILcdView) aWSCodec.decodeReference(viewRefs[i]);
          // All three references must resolve for every index. A single failure abandons the whole
          // restore, so no customizer is ever built from a partial context array.
          if (view != null && model != null && layer != null) {
            contexts[i] = new TLcyModelContext(model, layer, view);
          } else {
            aWSCodec.getLogListener().warn(this, "Can not restore application pane because cannot decode the stored model, layer and/or view");
            return;
          }
        }

        if (modelCustomizerPanelActionSupport.canCustomizeAll(contexts, false)) {
          List<CustomizerPanelSupport.PanelEntry> customizerPanels = modelCustomizerPanelActionSupport.createCustomizerPanels(contexts, false);
          // Exactly one panel is required for the contexts. Zero or several panels count as a
          // failure.
          if (customizerPanels != null && customizerPanels.size() == 1) {
            Component customizer = customizerPanels.get(0).getCustomizer();
            restoreContent(aApplicationPane, aOwner, customizer);
          } else {
            aWSCodec.getLogListener().warn(this, "Can not restore application pane because cannot create customizer for model contexts");
          }
        } else {
          aWSCodec.getLogListener().warn(this, "Can not restore application pane because cannot create customizer for model contexts");
        }
      }
    } else {
      super.decodeState(aConfiguration, aWSCodec, aApplicationPane, aOwner);
    }
  }

  @Override
  protected void restoreContent(ILcyApplicationPane aPane, ILcyApplicationPaneOwner aOwner, Object aContent) {

    // The panel is added to the pane before the owner is touched, so the pane shows its content
    // even when the owner is not an ApplicationPaneOwner.
    aPane.getAppContentPane().setLayout(new BorderLayout());
    aPane.getAppContentPane().add((Component) aContent, BorderLayout.CENTER);

    if (aOwner instanceof ApplicationPaneOwner) {
      // Model contexts and the icon are set only on first attachment. An owner that already has a
      // pane keeps its previous state.
      if (((ApplicationPaneOwner) aOwner).getApplicationPane() == null) {
        ((ApplicationPaneOwner) aOwner).attachApplicationPane(aPane);
        if (aContent instanceof ILcyCustomizerPanel) {
          TLcyModelContext[] modelContexts = toModelContexts((ILcyCustomizerPanel) aContent);
          // When no contexts can be derived from the panel, the owner keeps whatever contexts it
          // already had.
          if (modelContexts != null) {
            ((ApplicationPaneOwner) aOwner).setModelContexts(modelContexts);
          }
          ApplicationPaneOwner.updateAppIcon((ILcyCustomizerPanel) aContent, aPane, propertiesPrefix, properties);
        }
      }
    }
  }

  /**
   * Returns null for a null panel, a null object, an object that is neither a TLcyModelContext nor
   * an array, an array with any other element type, or an empty array. For example, an array of
   * two contexts yields a length-2 result.
   */
  private TLcyModelContext[] toModelContexts(ILcyCustomizerPanel aCustomizerPanel) {
    Object object;
    if (aCustomizerPanel != null && (object = aCustomizerPanel.getObject()) != null) {
      if (object instanceof TLcyModelContext) {
        // A customizer may have a TLcyModelContext as object in certain scenarios.
        return new TLcyModelContext[]{(TLcyModelContext) object};
      } else if (object.getClass().isArray()) {
        // It could also be an array of TLcyModelContext, depending on how the customizer was created.
        Object[] objects = (Object[]) object;
        TLcyModelContext[] modelContexts = new TLcyModelContext[objects.length];
        for (int i = 0; i < objects.length; i++) {
          Object o = objects[i];
          if (!(o instanceof TLcyModelContext)) {
            return null;
          }
          modelContexts[i] = (TLcyModelContext) o;
        }
        // An empty array is reported as null, so callers never receive zero contexts.
        return modelContexts.length > 0 ? modelContexts : null;
      }
    }
    return null;
  }

  @Override
  protected ILcyApplicationPaneOwner createOwner() {
    // Each owner gets a fresh support instance from the action, unlike the legacy codec, whose
    // owners share one.
    return new ApplicationPaneOwner(panelAction.createCustomizerPanelSupport(), getLucyEnv(), codecDelegate, propertiesPrefix, properties);
  }

}
