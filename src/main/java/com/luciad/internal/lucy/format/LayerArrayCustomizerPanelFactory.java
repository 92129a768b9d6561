/*
 * Builds customizer panels for an array of layer contexts. The delegate factory, wrapped in an
 * asynchronous layer customizer factory when requested, creates a panel for the first context, and
 * a morphing panel hands that panel the first element of the array. On apply, the first layer's
 * style is cloned and applied through the style provider to each remaining layer that accepts it.
 * One composite undoable holds the per-layer resets. For asynchronous wrappers the copying runs
 * through invokeLaterOnGXYLayerInEDT, and each target's change trackers are exchanged under a lock
 * on its GXY layer.
 */
package com.luciad.internal.lucy.format;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.internal.lucy.undo.LayerUndoable;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

import java.text.MessageFormat;

/**
 * A {@link ILcyCustomizerPanelFactory} that delegates to another factory for the first of the selected layers,
 * and applies the resulting style to the other selected layers where the style provider can apply it.
 */
public class LayerArrayCustomizerPanelFactory implements ILcyCustomizerPanelFactory {
  private ILcyCustomizerPanelFactory delegateFactory;
  private ILcyLayerStyleProvider styleProvider;

  public LayerArrayCustomizerPanelFactory(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanelFactory aDelegate, ILcyLayerStyleProvider aStyleProvider,
                                          boolean aAsynchronous) {
    styleProvider = aStyleProvider;
    // In asynchronous mode the delegate is wrapped, so the same choice covers both the panel check
    // and the panel creation.
    if (aAsynchronous) {
      delegateFactory = new TLcyGXYAsynchronousLayerCustomizerPanelFactory(aLucyEnv, aDelegate);
    } else {
      delegateFactory = aDelegate;
    }
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    // Every context must be accepted by the delegate, and an empty array is refused by the length
    // check below.
    if (aObject instanceof TLcyLayerContext[]) {
      TLcyLayerContext[] contexts = (TLcyLayerContext[]) aObject;
      for (TLcyLayerContext context : contexts) {
        if (!delegateFactory.canCreateCustomizerPanel(context)) {
          return false;
        }
      }
      return contexts.length > 0;
    } else {
      return false;
    }
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    if (aObject instanceof TLcyLayerContext[]) {
      TLcyLayerContext[] layers = (TLcyLayerContext[]) aObject;
      // Only the first context reaches the delegate. canCreateCustomizerPanel refuses an empty
      // array, which would fail on this index.
      ILcyCustomizerPanel customizerPanel = delegateFactory.createCustomizerPanel(layers[0]);
      if (customizerPanel != null) {
        return new LayerContextCustomizerPanel(customizerPanel, layers);
      } else {
        return null;
      }
    } else {
      // Anything but a TLcyLayerContext array is rejected with an exception, while the check
      // method just answers false.
      throw new IllegalArgumentException("Can't create customizer panel for passed object.");
    }
  }

  private class LayerContextCustomizerPanel extends MorphingCustomizerPanel {
    private TLcyLayerContext[] layers;

    public LayerContextCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel, TLcyLayerContext[] aLayers) {
      // The morpher reduces the array to its first context, so the wrapped panel only ever sees a
      // single layer context.
      super(null, aCustomizerPanel, new LayerContextMorpher());
      layers = aLayers;
    }

    @Override
    public boolean applyChanges() {
      // The first layer is the one the delegate panel edits, and its style is the source for all
      // the others.
      final ILcdLayer layer = layers[0].getLayer();
      final boolean applied = super.applyChanges();
      if (applied) {
        if (layer instanceof ILcdGXYAsynchronousLayerWrapper) {
          // A local copy of the field is captured, so the deferred runnable uses the contexts
          // current at apply time even if setObject replaces the field before it runs.
          final TLcyLayerContext[] layers = this.layers;
          final ILcdGXYAsynchronousLayerWrapper aWrapper = (ILcdGXYAsynchronousLayerWrapper) layer;
          // The style copy runs later on the wrapped GXY layer. The returned flag therefore only
          // reflects the first layer's apply.
          aWrapper.invokeLaterOnGXYLayerInEDT(
              new ILcdGXYAsynchronousLayerRunnable() {
                @Override
                public void run(ILcdGXYLayer aILcdGXYLayer) {
                  applyStyleToLayers(aILcdGXYLayer, layers);
                }
              }
          );
        } else {
          applyStyleToLayers(layer, layers);
        }
      }
      return applied;
    }

    private void applyStyleToLayers(ILcdLayer aFirstLayer, TLcyLayerContext[] aLayers) {
      TLcdCompositeUndoable undoable = new TLcdCompositeUndoable(TLcyLang.getString("Layers style"));
      // One clone is taken, so every target gets the same snapshot. The loop starts at index 1 to
      // skip the source layer.
      final ILcyLayerStyle aNewStyle = (ILcyLayerStyle) styleProvider.getStyle(aFirstLayer).clone();
      for (int i = 1; i < aLayers.length; i++) {
        ILcdLayer layer = aLayers[i].getLayer();
        ILcyLayerStyle style = styleProvider.getStyle(layer);
        // The old style is cloned before applying. The second clone of the same style object,
        // taken after applyStyle, feeds redo.
        ILcyLayerStyle oldStyle = (ILcyLayerStyle) style.clone();
        if (styleProvider.canApplyStyle(aNewStyle, layer)) {
          // The label is saved here and set back after applying, so each target keeps its own
          // label whatever applyStyle does to it.
          final String label = layer.getLabel();
          styleProvider.applyStyle(aNewStyle, layer);
          undoable.addUndoable(
              new LayerStyleResetUndoable(
                  layer,
                  oldStyle,
                  (ILcyLayerStyle) style.clone()
              )
          );
          if (layer instanceof ILcdGXYAsynchronousLayerWrapper) {
            final ILcdGXYAsynchronousLayerWrapper aWrapper = (ILcdGXYAsynchronousLayerWrapper) layer;
            // The changes of each tracker are applied to the other while the wrapped GXY layer is
            // locked.
            synchronized (aWrapper.getGXYLayer()) {
              aWrapper.getAsynchronousGXYLayerChangeTracker().applyChanges(
                  aWrapper.getSynchronousGXYLayerChangeTracker().getChanges()
              );
              aWrapper.getSynchronousGXYLayerChangeTracker().applyChanges(
                  aWrapper.getAsynchronousGXYLayerChangeTracker().getChanges()
              );
            }
          }
          layer.setLabel(label);
        }
      }
      // The undoable is finished and fired even when no target accepted the style, giving one undo
      // entry for the whole selection.
      undoable.finish();
      fireUndoableHappened(undoable);
    }

    @Override
    public void setObject(Object aObject) {
      super.setObject(aObject);
      // Keeps the layer array in step with the panel's object, and assumes the new object is a
      // TLcyLayerContext array.
      layers = (TLcyLayerContext[]) aObject;
    }
  }

  private class LayerContextMorpher implements ILcdMorphingFunction {
    @Override
    public Object morph(Object aObject) {
      // Any other input morphs to null.
      if (aObject instanceof TLcyLayerContext[]) {
        TLcyLayerContext[] contexts = (TLcyLayerContext[]) aObject;
        return contexts[0];
      } else {
        return null;
      }
    }
  }

  private class LayerStyleResetUndoable extends LayerUndoable {
    private ILcyLayerStyle oldStyle;
    private ILcyLayerStyle newStyle;

    public LayerStyleResetUndoable(ILcdLayer aLayer, ILcyLayerStyle aOldStyle, ILcyLayerStyle aNewStyle) {
      super(aLayer, MessageFormat.format(TLcyLang.getString("Reset layer style for {0}"), aLayer.getLabel()));
      oldStyle = aOldStyle;
      newStyle = aNewStyle;
    }

    @Override
    protected boolean canRedoImpl() {
      return super.canRedoImpl();
    }

    @Override
    protected boolean canUndoImpl() {
      return super.canUndoImpl();
    }

    /**
     * Undo reapplies the snapshot taken before the change, and redo reapplies the one taken after
     * it.
     */
    @Override
    protected void undoOnLayer(ILcdLayer aLayer) {
      styleProvider.applyStyle(oldStyle, aLayer);
    }

    @Override
    protected void redoOnLayer(ILcdLayer aLayer) {
      styleProvider.applyStyle(newStyle, aLayer);
    }
  }
}
