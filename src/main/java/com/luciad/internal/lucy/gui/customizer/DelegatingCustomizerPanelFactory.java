/*
 * Builds customizers for holder layers that wrap another GXY layer by handing the wrapped layer to
 * a delegate factory. Both the capability check and panel creation unwrap the holder into a new
 * layer context that keeps the original view. The resulting panel passes the unwrapped layer to
 * the delegate panel. After applying changes, it asks an optional provider which settings of the
 * holder are unsupported and shows a warning dialog listing them.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.earth.terrain.GXYLayerHolder;
import com.luciad.internal.lucy.util.StyledLayerFilters;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * The DelegatingCustomizerPanelFactory wraps an <code>ILcyCustomizerPanelFactory</code> to create a
 * customizer for an <code>ILcdLayer</code> that wraps another <code>ILcdLayer</code> to create
 * the right controls.
 */
public class DelegatingCustomizerPanelFactory extends ALcyCustomizerPanelFactory {

  private final ILcyCustomizerPanelFactory delegateFactory;
  private final CustomizerLayerNameProvider propertyReverter;

  public DelegatingCustomizerPanelFactory(ILcyCustomizerPanelFactory aDelegatePanelFactory) {
    this(aDelegatePanelFactory, null);
  }

  public DelegatingCustomizerPanelFactory(
      ILcyCustomizerPanelFactory aDelegatePanelFactory,
      CustomizerLayerNameProvider aPropertyReverter) {
    super(StyledLayerFilters.ACCEPT_ALL);
    delegateFactory = aDelegatePanelFactory;
    propertyReverter = aPropertyReverter;
  }

  public boolean canCreateCustomizerPanel(Object aObject) {
    // True only for a layer context whose layer is a GXYLayerHolder with a non-null inner layer;
    // any other object, including null, gives false without asking the delegate.
    if (aObject instanceof TLcyLayerContext) {
      if (((TLcyLayerContext) aObject).getLayer() instanceof GXYLayerHolder)  {
        if (((GXYLayerHolder)((TLcyLayerContext) aObject).getLayer()).getLayer() != null) {
          TLcyLayerContext oldContext = (TLcyLayerContext) aObject;

          GXYLayerHolder layer = (GXYLayerHolder) oldContext.getLayer();
          TLcyLayerContext newContext = new TLcyLayerContext(layer.getLayer(), oldContext.getView());

          return delegateFactory.canCreateCustomizerPanel(newContext);
        }
      }
    }

    return false;
  }

  protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    // Relies on the checks in canCreateCustomizerPanel: the object must be a layer context holding
    // a GXYLayerHolder, otherwise the casts fail.
    TLcyLayerContext oldContext = (TLcyLayerContext) aObject;

    GXYLayerHolder layer = (GXYLayerHolder) oldContext.getLayer();
    TLcyLayerContext newContext = new TLcyLayerContext(layer.getLayer(), oldContext.getView());

    return new TerrainCustomizerPanel(delegateFactory.createCustomizerPanel(newContext), propertyReverter);
  }

  private static class TerrainCustomizerPanel extends MorphingCustomizerPanel {

    private TLcyLayerContext layerContext;

    // Used to check for unsupported settings when changes are applied; a warning is shown if necessary.
    private final CustomizerLayerNameProvider propertyReverter;

    public TerrainCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel, CustomizerLayerNameProvider aPropertyReverter) {
      // The delegate panel is the only argument given to the morphing base; propertyReverter may
      // be null, which disables the unsupported-settings check.
      super(null, aCustomizerPanel, null);
      propertyReverter = aPropertyReverter;
    }

    @Override
    public boolean applyChanges() {
      boolean value = super.applyChanges();

      // layerContext is assigned only in morph, so this relies on morph having run for the current
      // object. The delegate's result is returned whether or not a warning is shown.
      GXYLayerHolder wrapper = (GXYLayerHolder) layerContext.getLayer();
      List<String> unsupported = propertyReverter != null ? propertyReverter.getUnsupportedSettings(wrapper) : new ArrayList<String>();
      if (!unsupported.isEmpty()) {

        String pattern = TLcyLang.getString("The settings {0} are not supported and will not be applied");
        MessageFormat formatter = new MessageFormat(pattern);
        final String message = formatter.format(new Object[]{unsupported.toString()});

        // The dialog is queued with invokeLater rather than shown inline, so applyChanges returns
        // before the user dismisses the warning.
        TLcdAWTUtil.invokeLater(new Runnable() {
          public void run() {
            JOptionPane.showMessageDialog(
                TLcdAWTUtil.findParentFrame(TerrainCustomizerPanel.this),
                new JLabel(message),
                TLcyLang.getString("Warning"),
                JOptionPane.WARNING_MESSAGE);
          }
        });
      }

      return value;
    }

    protected Object morph(Object aObject) {
      // Keeps the outer context for applyChanges, and gives the delegate panel the inner layer
      // with a null view rather than the original view.
      layerContext = (TLcyLayerContext) aObject;
      GXYLayerHolder layer = (GXYLayerHolder) layerContext.getLayer();
      return new TLcyLayerContext(layer.getLayer(), null);
    }
  }

  // Reports the settings of a layer that are not supported.
  public interface CustomizerLayerNameProvider {
    public List<String> getUnsupportedSettings(ILcdLayer layer);
  }
}
