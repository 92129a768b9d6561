/*
 * Guards each extension point of a wrapped GL format so that its parts only see models and layers
 * that this wrapper reports as belonging to the format. Each create method asks the superclass for
 * the wrapped object or array, then wraps it in a private inner class that checks isModelOfFormat
 * or isLayerOfFormat before delegating. The inner classes are non-static and call the outer
 * format's checks, so a subclass that overrides those checks changes the guards with them. A null
 * layer factory, style provider or height provider factory stays null instead of being wrapped.
 */
package com.luciad.lucy.format.opengl;

import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerFactory;
import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.height.TLcdMissingPropertyException;
import com.luciad.util.height.TLcdUnsupportedPropertyException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerEncoder;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.swing.ALcdBalloonDescriptor;
import com.luciad.view.swing.ILcdBalloonContentProvider;
import com.luciad.view.swing.TLcdModelElementBalloonDescriptor;

import java.io.IOException;
import java.util.Map;

import javax.swing.JComponent;

/**
 * This wrapper adds "safe guard" functionality to an <code>ALcyGLFormat</code>.
 * It avoids that classes of a certain <code>ALcyGLFormat</code> are called with objects of a different format.
 * It is applied to the layer factory, style provider, encoders, codecs, customizer panel factories,
 * balloon content providers and height provider factory, which then only handle models and layers of this format.
 */
public class TLcySafeGuardGLFormatWrapper extends ALcyGLFormatWrapper {

  /**
   * Adds no state of its own; every guard relies on the checks inherited from the wrapped format.
   */
  public TLcySafeGuardGLFormatWrapper(ALcyGLFormat aGLFormat) {
    super(aGLFormat);
  }

  //___________________________________________________________________
  //
  //           Methods that deal with models or elements in models
  //___________________________________________________________________

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // The null test runs first so a null model is rejected here and never reaches the wrapped
    // format; the layer factory and balloon guards depend on this when they are handed no model.
    return aModel != null && super.isModelOfFormat(aModel);
  }

  //_________________________________________________
  //
  //              Methods that deal with layers
  //_________________________________________________

  //.. layers


  @Override
  protected ILcdGLLayerFactory createLayerFactory() {
    ILcdGLLayerFactory lf = super.createLayerFactory();
    // Only a non-null factory is wrapped, so a format without a layer factory still returns null
    // and callers can tell it has none.
    if (lf != null) {
      lf = new LayerFactoryWrapper(lf);
    }
    return lf;
  }

  //.. other

  @Override
  protected ILcyLayerStyleProvider createLayerStyleProvider() {
    ILcyLayerStyleProvider provider = super.createLayerStyleProvider();
    // Same rule as the layer factory: a missing style provider is passed on as null, not wrapped.
    if (provider != null) {
      provider = new StyleProviderWrapper(provider);
    }
    return provider;
  }

  @Override
  protected ILcdGLLayerEncoder[] createLayerEncoders() {
    // The morphing function wraps each encoder of the wrapped format in an EncoderWrapper that
    // refuses layers of other formats.
    return (ILcdGLLayerEncoder[]) FormatFilters.morphArray(super.createLayerEncoders(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        return new EncoderWrapper((ILcdGLLayerEncoder) o);
      }
    });
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    // Each layer workspace codec is wrapped so that it only offers to encode GL layers of this
    // format; see WorkspaceCodecWrapper.
    return (ALcyWorkspaceObjectCodec[]) FormatFilters.morphArray(super.createLayerWorkspaceCodecs(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        return new WorkspaceCodecWrapper((ALcyWorkspaceObjectCodec) o);
      }
    });
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    return (ILcyCustomizerPanelFactory[]) FormatFilters.morphArray(super.createLayerCustomizerPanelFactories(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        // A new layer-context filter is built for each wrapped factory, so every customizer panel
        // factory is limited to the layer contexts that filter accepts.
        return new FilteredCustomizerFactory((ILcyCustomizerPanelFactory) o, createLayerContextOfFormatFilter(true));
      }
    });
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) FormatFilters.morphArray(super.createLayerCustomizerPanelWorkspaceCodecs(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        // Customizer panel codecs are wrapped so that only panels for layers of this format are
        // saved.
        return new CustomizerPanelCodecWrapper((ALcyWorkspaceObjectCodec) o);
      }
    });
  }

  @Override
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    return (ILcdBalloonContentProvider[]) FormatFilters.morphArray(super.createBalloonContentProviders(), new ILcdMorphingFunction() {
      public Object morph(Object aObject) {
        // Balloon providers are wrapped so that model element balloons only come from models and
        // layers of this format.
        return new BalloonContentProviderWrapper((ILcdBalloonContentProvider) aObject);
      }
    });
  }

  @Override
  protected ILcdLayerHeightProviderFactory createLayerHeightProviderFactory() {
    ILcdLayerHeightProviderFactory factory = super.createLayerHeightProviderFactory();
    if (factory != null) {
      // Height provider factories are wrapped so that they only produce heights for GL layers of
      // this format.
      return new HeightProviderFactoryWrapper(factory);
    }
    return null;
  }

  //___________________________________________________________________
  //
  //                       Inner classes that will guard the formats
  //___________________________________________________________________

  // layer

  private class LayerFactoryWrapper implements ILcdGLLayerFactory {

    private final ILcdGLLayerFactory factoryDelegate;

    private LayerFactoryWrapper(ILcdGLLayerFactory aLayerFactory) {
      factoryDelegate = aLayerFactory;
    }

    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      // isModelOfFormat here is the outer wrapper's override, so a null model yields false before
      // the delegate is asked.
      return isModelOfFormat(aModel) && factoryDelegate.isValidModel(aModel, aGLView);
    }

    public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
      // The check is repeated because a caller may call createLayer without asking isValidModel;
      // an unsupported model gives null instead of reaching the delegate.
      if (!isValidModel(aModel, aGLView)) {
        return null;
      }
      return factoryDelegate.createLayer(aModel, aGLView);
    }
  }

  private class StyleProviderWrapper implements ILcyLayerStyleProvider {

    private final ILcyLayerStyleProvider providerDelegate;

    public StyleProviderWrapper(ILcyLayerStyleProvider aProvider) {
      providerDelegate = aProvider;
    }

    /**
     * Returns null for any layer the guard rejects, such as a non-GL layer, instead of forwarding
     * it.
     */
    public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
      if (canGetStyle(aLayer)) {
        return providerDelegate.getStyle(aLayer);
      }
      return null;
    }

    public boolean canGetStyle(ILcdLayer aLayer) {
      // The instanceof test comes before the cast, and the delegate is asked last, only for GL
      // layers of this format.
      return providerDelegate != null && aLayer instanceof ILcdGLLayer && isLayerOfFormat((ILcdGLLayer) aLayer) && providerDelegate.canGetStyle(aLayer);
    }

    public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
      // A style aimed at a layer outside this format is dropped silently; nothing signals that it
      // was not applied.
      if (canApplyStyle(aLayerStyle, aLayer)) {
        providerDelegate.applyStyle(aLayerStyle, aLayer);
      }
    }

    public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
      return providerDelegate != null && aLayer instanceof ILcdGLLayer && isLayerOfFormat((ILcdGLLayer) aLayer) && providerDelegate.canApplyStyle(aLayerStyle, aLayer);
    }
  }

  //encoders

  private class EncoderWrapper implements ILcdGLLayerEncoder {
    private final ILcdGLLayerEncoder encoderDelegate;

    public EncoderWrapper(ILcdGLLayerEncoder aLayerEncoder) {
      encoderDelegate = aLayerEncoder;
    }

    public String getDisplayName() {
      return encoderDelegate.getDisplayName();
    }

    public boolean canEncodeGLLayer(ILcdGLLayer aGLLayer, String aDestinationName) {
      // Only canEncodeGLLayer applies the format check; encodeGLLayer forwards directly, so
      // callers are expected to ask canEncodeGLLayer first.
      return isLayerOfFormat(aGLLayer) && encoderDelegate.canEncodeGLLayer(aGLLayer, aDestinationName);
    }

    public void encodeGLLayer(ILcdGLLayer aGLLayer, String aDestinationName) throws IOException {
      encoderDelegate.encodeGLLayer(aGLLayer, aDestinationName);
    }
  }

  private class WorkspaceCodecWrapper extends DelegatingObjectCodec {
    public WorkspaceCodecWrapper(ALcyWorkspaceObjectCodec aDelegate) {
      super(aDelegate);
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {

      // Only the encoding test is narrowed: a non-GL object or a GL layer of another format is
      // refused before the delegate is asked, while the other codec methods come from
      // DelegatingObjectCodec.
      return aObject instanceof ILcdGLLayer &&
             isLayerOfFormat((ILcdGLLayer) aObject) &&
             super.canEncodeObject(aWSCodec, aObject, aParent);
    }
  }

  //customizer panel
  private class CustomizerPanelCodecWrapper extends DelegatingObjectCodec {
    public CustomizerPanelCodecWrapper(ALcyWorkspaceObjectCodec aALcyWorkspaceObjectCodec) {
      super(aALcyWorkspaceObjectCodec);
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // Only a customizer panel whose object is a TLcyLayerContext can pass, and its layer must be
      // a GL layer of this format before the delegate is asked; any other object falls through to
      // false.
      if (aObject instanceof ILcyCustomizerPanel) {
        ILcyCustomizerPanel panel = (ILcyCustomizerPanel) aObject;
        Object object = panel.getObject();
        if (object instanceof TLcyLayerContext) {
          TLcyLayerContext layerContext = (TLcyLayerContext) object;
          return layerContext.getLayer() instanceof ILcdGLLayer &&
                 isLayerOfFormat((ILcdGLLayer) layerContext.getLayer()) &&
                 super.canEncodeObject(aWSCodec, aObject, aParent);
        }
      }
      return false;
    }

  }

  private class BalloonContentProviderWrapper implements ILcdBalloonContentProvider {
    private final ILcdBalloonContentProvider balloonDelegate;

    private BalloonContentProviderWrapper(ILcdBalloonContentProvider aDelegate) {
      balloonDelegate = aDelegate;
    }

    public boolean canGetContent(ALcdBalloonDescriptor aBalloonDescriptor) {
      // Model element descriptors must match on both model and layer; for example, a descriptor
      // with a null model fails isModelOfFormat and returns false even when its layer belongs to
      // this format. Other descriptor types go straight to the delegate without a check.
      if (aBalloonDescriptor instanceof TLcdModelElementBalloonDescriptor) {
        TLcdModelElementBalloonDescriptor descriptor = (TLcdModelElementBalloonDescriptor) aBalloonDescriptor;
        ILcdModel model = descriptor.getModel();
        ILcdLayer layer = descriptor.getLayer();
        return isModelOfFormat(model) && layer instanceof ILcdGLLayer && isLayerOfFormat((ILcdGLLayer) layer) && balloonDelegate.canGetContent(aBalloonDescriptor);
      }
      return balloonDelegate.canGetContent(aBalloonDescriptor);
    }

    public JComponent getContent(ALcdBalloonDescriptor aBalloonDescriptor) {
      if (aBalloonDescriptor instanceof TLcdModelElementBalloonDescriptor) {
        TLcdModelElementBalloonDescriptor descriptor = (TLcdModelElementBalloonDescriptor) aBalloonDescriptor;
        ILcdModel model = descriptor.getModel();
        ILcdLayer layer = descriptor.getLayer();
        // Mirrors canGetContent, but gives null instead of false when the model or layer belongs
        // elsewhere.
        if (isModelOfFormat(model) && layer instanceof ILcdGLLayer && isLayerOfFormat((ILcdGLLayer) layer)) {
          return balloonDelegate.getContent(aBalloonDescriptor);
        }
        return null;
      }
      return balloonDelegate.getContent(aBalloonDescriptor);
    }


  }

  private class HeightProviderFactoryWrapper implements ILcdLayerHeightProviderFactory {
    private final ILcdLayerHeightProviderFactory heightFactoryDelegate;

    private HeightProviderFactoryWrapper(ILcdLayerHeightProviderFactory aFactory) {
      heightFactoryDelegate = aFactory;
    }

    public ILcdHeightProvider createHeightProvider(ILcdLayer aLayer, ILcdView aView, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties) throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
      // A layer of another format gets null here, so neither declared exception is thrown for it;
      // only the delegate can throw them.
      if (aLayer instanceof ILcdGLLayer && isLayerOfFormat((ILcdGLLayer) aLayer)) {
        return heightFactoryDelegate.createHeightProvider(aLayer, aView, aRequiredProperties, aOptionalProperties);
      }
      return null;
    }
  }
}
