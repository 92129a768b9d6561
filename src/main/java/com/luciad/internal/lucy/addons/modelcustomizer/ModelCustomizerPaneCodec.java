/*
 * Restores a model customizer application pane from a workspace and never encodes one. Decoding
 * reads a stored layer reference; if the layer resolves, it waits for the next workspace status
 * change. It then finds, on the AWT event thread, the map view holding that layer, builds the
 * customizer panel through the owner's CustomizerPanelSupport and places it in the pane. If no
 * view holds the layer, the pane is disposed. If exactly one panel cannot be built, an error label
 * is shown instead. Owners are ApplicationPaneOwner instances that carry the constructor's
 * support, delegate and properties.
 */
package com.luciad.internal.lucy.addons.modelcustomizer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.action.LayerUtils;
import com.luciad.internal.lucy.workspace.ApplicationPaneCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.List;

import javax.swing.JLabel;

/**
 * Decodes the state of a single model customizer panel; encoding is not supported.
 */
public class ModelCustomizerPaneCodec extends ApplicationPaneCodec {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ModelCustomizerPaneCodec.class.getName());

  private CustomizerPanelSupport customizerSupport;
  private ModelCustomizerCodecDelegate codecDelegate;
  private String propertiesPrefix;
  private ALcyProperties properties;

  /**
   * Key suffix, appended to the codec prefix, under which the layer's workspace reference is read.
   */
  private static final String LAYER = "layer";

  /**
   * Create a ModelCustomizerPaneCodec
   *
   * @param aLucyEnv a Lucy env
   * @param aDefaultApplicationPaneLocation default location for the created application pane
   * @param aModelCustomizerPanelActionSupport model customizer panel action support
   * @param aCodecDelegate a codec delegate for the model customizers
   * @param aPropertiesPrefix properties prefix for the model customizers
   * @param aProperties properties for the model customizers
   */
  public ModelCustomizerPaneCodec(ILcyLucyEnv aLucyEnv,
                                  int aDefaultApplicationPaneLocation,
                                  CustomizerPanelSupport aModelCustomizerPanelActionSupport,
                                  ModelCustomizerCodecDelegate aCodecDelegate,
                                  String aPropertiesPrefix,
                                  ALcyProperties aProperties) {
    super("com.luciad.lucy.gui.TLcyTabbedPaneLucyEnvFactory.modelCustomizerCodec",
          "",
          aLucyEnv,
          aDefaultApplicationPaneLocation);

    this.customizerSupport = aModelCustomizerPanelActionSupport;
    this.codecDelegate = aCodecDelegate;
    this.propertiesPrefix = aPropertiesPrefix;
    this.properties = aProperties;
  }

  @Override
  protected boolean canEncodeContent(ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec) {
    // Content is never encoded, and encodeState throws if it is called, so these panes can only be
    // read from a workspace.
    return false;
  }

  @Override
  protected void encodeState(ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration) throws IOException, TLcyWorkspaceAbortedException {
    throw new UnsupportedOperationException("Encoding is not supported by this codec.");
  }

  @Override
  protected void decodeState(ALcyProperties aConfiguration, final ALcyWorkspaceCodec aWSCodec, final ILcyApplicationPane aApplicationPane, final ILcyApplicationPaneOwner aOwner) throws IOException, TLcyWorkspaceAbortedException {
    String layer_ref = aConfiguration.getString(getPrefix() + LAYER, null);
    final ILcdLayer layer = (ILcdLayer) aWSCodec.decodeReference(layer_ref);
    // If the layer does not resolve, decoding stops here and the pane gets neither a panel nor an
    // error label.
    if (layer == null) {
      return;
    }

    // Restore the panel on the next workspace status change.
    getLucyEnv().getWorkspaceManager().addWorkspaceManagerListener(new ILcyWorkspaceManagerListener() {
      public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
        // The listener removes itself first, so the restore runs once, on the first status change
        // after decoding.
        aEvent.getWorkspaceManager().removeWorkspaceManagerListener(this);


        Runnable runnable = new Runnable() {
          public void run() {
            // Find the view that contains this layer
            ILcdView view = findViewForLayer(getLucyEnv(), layer);
            if (view == null) {
              sLogger.error("Could not find view for layer [" + layer.getLabel() + "]");
              // Nothing can be shown, so dispose the app pane.
              aApplicationPane.disposeApp();
            } else {
              boolean restored = false;
              // Store the found view in the context
              CustomizerPanelSupport support = ((ApplicationPaneOwner) aOwner).getCustomizerPanelSupport();
              TLcyModelContext[] context = new TLcyModelContext[]{new TLcyModelContext(layer.getModel(), layer, view)};
              // The panel is shown only when the support accepts the one-layer context and returns
              // exactly one panel. A null list or any other count falls through to the error
              // label.
              if (support.canCustomizeAll(context, false)) {
                List<CustomizerPanelSupport.PanelEntry> customizerPanels = support.createCustomizerPanels(context, false);
                if (customizerPanels != null && customizerPanels.size() == 1) {
                  Component customizerPanel = customizerPanels.get(0).getCustomizer();
                  showCustomizerPanel(customizerPanel, aOwner, aApplicationPane);
                  restored = true;
                }
              }

              if (!restored) {
                // Reports the failure to the workspace log and fills the pane with a localized
                // message, so the pane is not left empty.
                aWSCodec.getLogListener().fail("Could not restore model customizer for stored layer");
                Container content_pane = aApplicationPane.getAppContentPane();
                content_pane.setLayout(new BorderLayout());
                JLabel error_label = new JLabel(TLcyLang.getString("The model customizer could not be restored from the workspace"));
                content_pane.add(error_label);
              }
            }
          }
        };

        // Runs the restore on the AWT event thread and waits for it to finish before the listener
        // returns.
        TLcdAWTUtil.invokeAndWait(runnable);
      }
    });
  }

  /**
   * Attaches the pane to the owner only if the owner has no pane yet. It then puts the panel in
   * the centre of a new BorderLayout.
   */
  private void showCustomizerPanel(Component aCustomizerPanel, ILcyApplicationPaneOwner aOwner, ILcyApplicationPane aApplicationPane) {
    if (aOwner instanceof ApplicationPaneOwner) {
      if (((ApplicationPaneOwner) aOwner).getApplicationPane() == null) {
        ((ApplicationPaneOwner) aOwner).attachApplicationPane(aApplicationPane);
      }
    }

    aApplicationPane.getAppContentPane().setLayout(new BorderLayout());
    aApplicationPane.getAppContentPane().add(aCustomizerPanel, BorderLayout.CENTER);
  }

  @Override
  protected ILcyApplicationPaneOwner createOwner() {
    return new ApplicationPaneOwner(customizerSupport, getLucyEnv(), codecDelegate, propertiesPrefix, properties);
  }

  /**
   * Checks the main view of every map component and returns the last one that contains the layer,
   * or null if none does. When several views hold the layer, a warning is logged and the later one
   * in the manager's list wins. For example, with the layer in the views of the first and third
   * components, nr_views ends at 2 and the third view is returned.
   */
  private static ILcdView findViewForLayer(ILcyLucyEnv aLucyEnv, ILcdLayer aLayer) {
    ILcdView last_view = null;
    int nr_views = 0;

    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents = aLucyEnv.getCombinedMapManager().getMapComponents();

    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent : mapComponents) {
      ILcdView view = mapComponent.getMainView();
      if (LayerUtils.containsLayer2(aLayer, view)) {
        last_view = view;
        nr_views++;
      }

    }

    if (nr_views > 1) {
      sLogger.warn("The layer was found in multiple views!");
    }

    return last_view;
  }

}
