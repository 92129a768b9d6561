package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

/**
 * Factory class for {@link TLcyGXYAsynchronousLayerCustomizerPanel}. The customizer panels provided by the given
 * delegate customizer panel factory are wrapped into an asynchronous customizer panel.
 * <p>
 * The delegate factory gets a different context object, the <em>delegate context object</em>. Its structure is
 * determined by the {@link TLcyGXYAsynchronousLayerCustomizerPanel.UnwrapMode} of this factory, which is
 * <code>LAYER_ONLY</code> by default.
 * </p>
 *
 * @see TLcyGXYAsynchronousLayerCustomizerPanel
 */
public class TLcyGXYAsynchronousLayerCustomizerPanelFactory implements ILcyCustomizerPanelFactory {
  private final ILcyCustomizerPanelFactory delegateFactory;
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Both factory methods read this mode, and createCustomizerPanel copies it onto every panel it
   * builds, so the factory and its panels derive the same delegate context.
   */
  private TLcyGXYAsynchronousLayerCustomizerPanel.UnwrapMode unwrapMode = TLcyGXYAsynchronousLayerCustomizerPanel.UnwrapMode.LAYER_ONLY;

  /**
   * Creates a new TLcyGXYAsynchronousLayerCustomizerPanelFactory. This factory will wrap up
   * customizer panels created by the given <code>aCustomizerPanelFactory</code> into an
   * {@link TLcyGXYAsynchronousLayerCustomizerPanel}.
   *
   * @param aLucyEnv                The {@link com.luciad.lucy.ILcyLucyEnv}.
   * @param aCustomizerPanelFactory A customizer panel factory for {@link ILcdGXYLayer}.
   */
  public TLcyGXYAsynchronousLayerCustomizerPanelFactory(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanelFactory aCustomizerPanelFactory) {
    fLucyEnv = aLucyEnv;
    delegateFactory = aCustomizerPanelFactory;
  }

  // Docs inherited from com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory.
  @Override
  public boolean canCreateCustomizerPanel(final Object aObject) {
    // A one-element array lets the anonymous runnable hand its answer back, since a local captured
    // by an inner class must be effectively final. If the runnable never runs, false is returned.
    final boolean[] result = new boolean[]{false};
    ILcdGXYLayer layer = TLcyGXYAsynchronousLayerCustomizerPanel.getGXYLayer(aObject);

    final ILcdGXYAsynchronousLayerRunnable runnable = new ILcdGXYAsynchronousLayerRunnable() {
      @Override
      public void run(ILcdGXYLayer aSafeLayer) {
        //Get the delegate context based on the given context and the assigned UnwrapMode
        Object delegateContext = TLcyGXYAsynchronousLayerCustomizerPanel.unwrapContext(aObject, aSafeLayer, unwrapMode);
        //Can the delegate customizer panel factory create a customizer panel for the delegate context?
        result[0] = delegateFactory.canCreateCustomizerPanel(delegateContext);
      }
    };

    // Only when the mode calls for unwrapping is the delegate consulted through the paint facade,
    // on the layer the facade supplies. Otherwise the runnable runs on this thread with the layer
    // taken from the context.
    if (TLcyGXYAsynchronousLayerCustomizerPanel.shouldUnwrap(aObject, unwrapMode)) {
      //Invoke the runnable using the asynchronous layer.
      fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer(layer, runnable);
    } else {
      //Invoke the runnable now.
      runnable.run(layer);
    }
    return result[0];
  }

  // Docs inherited from com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory.
  @Override
  public ILcyCustomizerPanel createCustomizerPanel(final Object aObject) {
    // Same write-back array as above. It stays null if the runnable never runs, and that null is
    // then handed to the wrapping panel as its delegate.
    final ILcyCustomizerPanel[] otherCustomizerPanel = new ILcyCustomizerPanel[]{null};
    ILcdGXYLayer layer = TLcyGXYAsynchronousLayerCustomizerPanel.getGXYLayer(aObject);

    final ILcdGXYAsynchronousLayerRunnable runnable = new ILcdGXYAsynchronousLayerRunnable() {
      @Override
      public void run(ILcdGXYLayer aSafeLayer) {
        //Get the delegate context based on the given context and the assigned unwrap mode
        Object delegateContext = TLcyGXYAsynchronousLayerCustomizerPanel.unwrapContext(aObject, aSafeLayer, unwrapMode);
        //Create a customizer panel for the delegate context
        otherCustomizerPanel[0] = delegateFactory.createCustomizerPanel(delegateContext);
      }
    };

    if (TLcyGXYAsynchronousLayerCustomizerPanel.shouldUnwrap(aObject, unwrapMode)) {
      //Invoke the runnable using the asynchronous layer
      fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer(layer, runnable);
    } else {
      //Invoke the runnable now.
      runnable.run(layer);
    }

    // The delegate panel must exist before the wrapping panel, which receives it at construction.
    // The unwrap mode is then set to match this factory's mode.
    TLcyGXYAsynchronousLayerCustomizerPanel panel = new TLcyGXYAsynchronousLayerCustomizerPanel(fLucyEnv, otherCustomizerPanel[0]);
    panel.setUnwrapMode(unwrapMode);
    return panel;
  }

  /**
   * Returns the mode that will be used to construct the context object that will be used by the
   * delegate customizer panel factory.
   *
   * @return The mode to use when unwrapping the asynchronous layer.
   */
  private TLcyGXYAsynchronousLayerCustomizerPanel.UnwrapMode getUnwrapMode() {
    return unwrapMode;
  }

  /**
   * @param aUnwrap {@link com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerCustomizerPanel.UnwrapMode} to use for the
   *                asynchronous layer.
   * @see TLcyGXYAsynchronousLayerCustomizerPanel.UnwrapMode
   */
  private void setUnwrapMode(TLcyGXYAsynchronousLayerCustomizerPanel.UnwrapMode aUnwrap) {
    unwrapMode = aUnwrap;
  }
}
