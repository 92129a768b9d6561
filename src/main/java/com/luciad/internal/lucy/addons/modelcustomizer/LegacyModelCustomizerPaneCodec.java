/*
 * Restores a model customizer application pane from workspace entries kept under the tote add-on
 * UID and key prefix, and refuses to encode. decodeState resolves the stored layer and view
 * references, then either reuses a decoded customizer panel or builds one panel for a single model
 * context made of the layer's model, the layer and the view, using the owner's customizer support.
 * All Swing changes run through TLcdAWTUtil.invokeAndWait, so decoding waits until the pane is
 * filled, shows a fallback label, or is disposed. attachCustomizerPanel links the pane to an
 * ApplicationPaneOwner only when that owner has no pane yet.
 */
package com.luciad.internal.lucy.addons.modelcustomizer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.workspace.ApplicationPaneCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.List;

import javax.swing.JLabel;

/**
 * Codec for customizer panels that were stored in a workspace by the tote add-on application pane codec.
 * It only supports decoding.
 */
public class LegacyModelCustomizerPaneCodec extends ApplicationPaneCodec {

  /**
   * Passed to each owner built by createOwner. decodeState instead uses the support it takes from
   * the owner it receives.
   */
  private CustomizerPanelSupport actionSupport;
  private ModelCustomizerCodecDelegate codecDelegate;
  private String propertiesPrefix;
  private ALcyProperties properties;

  /**
   * The UID and prefix are fixed, so getPrefix() yields "TLcyToteAddOn." and the keys read in
   * decodeState become, for example, "TLcyToteAddOn.layer".
   */
  public LegacyModelCustomizerPaneCodec(ILcyLucyEnv aLucyEnv,
                                        int aDefaultApplicationPaneLocation,
                                        CustomizerPanelSupport aModelCustomizerPanelActionSupport,
                                        ModelCustomizerCodecDelegate aCodecDelegate,
                                        String aPropertiesPrefix,
                                        ALcyProperties aProperties) {
    // Uses the UID and the "TLcyToteAddOn." prefix of the tote add-on application pane codec
    super("com.luciad.lucy.addons.tote.TLcyToteAddOn.ApplicationPaneCodec", "TLcyToteAddOn.", aLucyEnv, aDefaultApplicationPaneLocation);
    actionSupport = aModelCustomizerPanelActionSupport;
    codecDelegate = aCodecDelegate;
    propertiesPrefix = aPropertiesPrefix;
    properties = aProperties;
  }

  @Override
  protected boolean canEncodeContent(ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec) {
    // Returning false means no pane is judged encodable by this codec, which keeps the throwing
    // encodeState from being reached through that check.
    return false;
  }

  @Override
  protected void encodeState(ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration) throws IOException, TLcyWorkspaceAbortedException {
    throw new UnsupportedOperationException("Encoding is not supported by this codec.");
  }

  private static final String LAYER = "layer";
  private static final String VIEW = "view";
  private static final String CUSTOMIZER_PANEL = "customizerPanel";

  @Override
  protected void decodeState(ALcyProperties aConfiguration, ALcyWorkspaceCodec aWSCodec, final ILcyApplicationPane aApplicationPane, final ILcyApplicationPaneOwner aOwner) throws IOException, TLcyWorkspaceAbortedException {
    String layer_ref = aConfiguration.getString(getPrefix() + LAYER, null);
    String view_ref = aConfiguration.getString(getPrefix() + VIEW, null);

    // Both references must resolve to objects. If either is null, the else branch disposes the
    // pane instead of showing a placeholder.
    final ILcdLayer layer = (ILcdLayer) aWSCodec.decodeReference(layer_ref);
    final ILcdView view = (ILcdView) aWSCodec.decodeReference(view_ref);
    if (layer != null && view != null) {
      //At first, we attempt to retrieve an encoded customizer panel.
      String customizer_ref = aConfiguration.getString(getPrefix() + CUSTOMIZER_PANEL, null);
      // The customizer reference is optional, and a null result falls through to building a new
      // panel. The later cast to Component means a decoded panel must also be an AWT component.
      final ILcyCustomizerPanel customizer = (ILcyCustomizerPanel) aWSCodec.decodeReference(customizer_ref);
      if (customizer != null) {
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            attachCustomizerPanel((Component) customizer, aOwner, aApplicationPane);
          }
        });
      } else {
        // If a customizer panel can't be found, we try to create a customizer panel.
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            boolean restored = false;
            CustomizerPanelSupport support = ((ApplicationPaneOwner) aOwner).getCustomizerPanelSupport();
            // The model is taken from the layer, because only layer and view references are read
            // from the configuration.
            TLcyModelContext[] context = new TLcyModelContext[]{new TLcyModelContext(layer.getModel(), layer, view)};
            if (support.canCustomizeAll(context, false)) {
              List<CustomizerPanelSupport.PanelEntry> customizerPanels = support.createCustomizerPanels(context, false);
              // Exactly one panel is accepted. A null list, no panels or several panels all count
              // as failure and lead to the fallback label.
              if (customizerPanels != null && customizerPanels.size() == 1) {
                Component customizerPanel = customizerPanels.get(0).getCustomizer();
                attachCustomizerPanel(customizerPanel, aOwner, aApplicationPane);
                restored = true;
              }
            }
            // On failure the pane stays open with an explanatory label, unlike the missing layer
            // or view case, which disposes it.
            if (!restored) {
              aWSCodec.getLogListener().fail("Could not restore model customizer for stored layer");
              Container content_pane = aApplicationPane.getAppContentPane();
              content_pane.setLayout(new BorderLayout());
              content_pane.add(new JLabel(TLcyLang.getString("The model customizer could not be restored from the workspace")));
            }
          }
        });
      }
    } else {
      //The stored layer or view could not be restored, so the pane is disposed.
      if (layer == null) {
        // Only one message is logged. When both layer and view are null, only the layer message
        // appears.
        aWSCodec.getLogListener().warn(this, "Not restoring the table view because the ILcdLayer could not be restored from the workspace.");
      } else {
        aWSCodec.getLogListener().warn(this, "Not restoring the table view because the ILcdView could not be restored from the workspace.");
      }
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          // Disposal also runs on the event thread, like every other pane change in this method.
          aApplicationPane.disposeApp();
        }
      });
    }
  }

  private void attachCustomizerPanel(Component aCustomizerPanel, ILcyApplicationPaneOwner aOwner, ILcyApplicationPane aApplicationPane) {
    if (aOwner instanceof ApplicationPaneOwner) {
      // An owner that already holds a pane keeps it, but the panel is still added to this pane's
      // content below.
      if (((ApplicationPaneOwner) aOwner).getApplicationPane() == null) {
        ((ApplicationPaneOwner) aOwner).attachApplicationPane(aApplicationPane);
      }
    }
    // BorderLayout with CENTER lets the customizer panel fill the whole content pane.
    aApplicationPane.getAppContentPane().setLayout(new BorderLayout());
    aApplicationPane.getAppContentPane().add(aCustomizerPanel, BorderLayout.CENTER);
  }

  @Override
  protected ILcyApplicationPaneOwner createOwner() {
    // Each new owner receives the same support, delegate, prefix and properties that were given to
    // the constructor.
    return new ApplicationPaneOwner(actionSupport, getLucyEnv(), codecDelegate, propertiesPrefix, properties);
  }
}
