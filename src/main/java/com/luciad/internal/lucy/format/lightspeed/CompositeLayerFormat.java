/*
 * Combines a fixed, ordered list of Lightspeed formats into one format. A model is handled when
 * any child format handles it. The composite's create methods read the parts each child exposes
 * through its getters, so createAll creates every child before running the composite's own
 * creation. Array-valued parts are concatenated in list order, while single factories from the
 * children are wrapped in one composite factory, or replaced by null when no child has one. The
 * environment and prefix getters are not supported and throw.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.gui.formatbar.TLcyCompositeFormatBarFactory;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.measure.TLcyCompositeLayerMeasureProviderFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class that makes it possible to combine multiple {@link com.luciad.lucy.format.lightspeed.ALcyLspFormat}s into a new composite format.
 */
public class CompositeLayerFormat extends ALcyLspFormat {
  /**
   * List order sets the order of every merged array and composite factory; duplicate formats are
   * kept and contribute twice.
   */
  private final List<ALcyLspFormat> formats = new ArrayList<>();

  /**
   * Constructs a new composite layer format.
   *
   * @param aFormats The formats to include in this composite format.
   */
  public CompositeLayerFormat(ALcyLspFormat... aFormats) {
    // A null varargs array makes Collections.addAll throw NullPointerException. No arguments gives
    // an empty composite that handles no model and returns empty arrays and null factories.
    Collections.addAll(formats, aFormats);
  }

  /**
   * Throws on every call, so callers must query the child formats for their environment and
   * prefixes instead.
   */
  @Override
  public ILcyLucyEnv getLucyEnv() {
    throw new UnsupportedOperationException("This method should not be called on the composite format");
  }

  @Override
  public String getLongPrefix() {
    throw new UnsupportedOperationException("This method should not be called on the composite format");
  }

  @Override
  public String getShortPrefix() {
    throw new UnsupportedOperationException("This method should not be called on the composite format");
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // Returns on the first child that accepts the model, so later children are not consulted. An
    // empty list falls through to false.
    for (ALcyLspFormat format : formats) {
      if (format.canHandleModel(aModel)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void createAll() {
    // Children are created first so their getters return their parts when super.createAll builds
    // the composite's parts from them.
    for (ALcyLspFormat format : formats) {
      format.createAll();
    }
    super.createAll();
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    TLcyLspCompositeLayerFactory result = new TLcyLspCompositeLayerFactory();
    // Tracks whether any child contributed. For children A with a factory and B with null, the
    // result wraps only A's factory; if both are null, null is returned instead of an empty
    // composite.
    boolean shouldReturnNull = true;
    for (ALcyLspFormat format : formats) {
      ILspLayerFactory layerFactory = format.getLayerFactory();
      if (layerFactory != null) {
        result.add(layerFactory);
        shouldReturnNull = false;
      }
    }
    return shouldReturnNull ? null : result;
  }

  @Override
  protected ILcyLayerStyleProvider[] createLayerStyleProviders() {
    List<ILcyLayerStyleProvider> layerStyleProviders = new ArrayList<>();
    for (ALcyLspFormat format : formats) {
      // Each child's getter must return a non-null array; a null array makes Collections.addAll
      // throw NullPointerException. Empty arrays add nothing.
      Collections.addAll(layerStyleProviders, format.getLayerStyleProviders());
    }
    // The result holds every child's providers in list order. For example, children with 2 and 1
    // providers give an array of length 3.
    return layerStyleProviders.toArray(new ILcyLayerStyleProvider[layerStyleProviders.size()]);
  }

  @Override
  protected ILcyLayerStyleCodec[] createLayerStyleCodecs() {
    List<ILcyLayerStyleCodec> codecs = new ArrayList<>();
    for (ALcyLspFormat format : formats) {
      Collections.addAll(codecs, format.getLayerStyleCodecs());
    }
    // Merged with the same rule as the style providers: child order is kept, and each child must
    // return a non-null array.
    return codecs.toArray(new ILcyLayerStyleCodec[codecs.size()]);
  }

  @Override
  protected ALcyFileTypeDescriptor[] createLayerStyleCodecFileTypeDescriptors() {
    List<ALcyFileTypeDescriptor> descriptors = new ArrayList<>();
    for (ALcyLspFormat format : formats) {
      Collections.addAll(descriptors, format.getLayerStyleCodecFileTypeDescriptors());
    }
    return descriptors.toArray(new ALcyFileTypeDescriptor[descriptors.size()]);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    List<ALcyWorkspaceObjectCodec> codecs = new ArrayList<>();
    for (ALcyLspFormat format : formats) {
      Collections.addAll(codecs, format.getLayerWorkspaceCodecs());
    }
    return codecs.toArray(new ALcyWorkspaceObjectCodec[codecs.size()]);
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    List<ILcyCustomizerPanelFactory> factories = new ArrayList<>();
    for (ALcyLspFormat format : formats) {
      Collections.addAll(factories, format.getLayerCustomizerPanelFactories());
    }
    return factories.toArray(new ILcyCustomizerPanelFactory[factories.size()]);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerCustomizerPanelWorkspaceCodecs() {
    List<ALcyWorkspaceObjectCodec> codecs = new ArrayList<>();
    for (ALcyLspFormat format : formats) {
      Collections.addAll(codecs, format.getLayerCustomizerPanelWorkspaceCodecs());
    }
    return codecs.toArray(new ALcyWorkspaceObjectCodec[codecs.size()]);
  }

  @Override
  protected ALcyLayerSelectionTransferHandler[] createLayerSelectionTransferHandlers() {
    List<ALcyLayerSelectionTransferHandler> transferHandlers = new ArrayList<>();
    for (ALcyLspFormat format : formats) {
      Collections.addAll(transferHandlers, format.getLayerSelectionTransferHandlers());
    }
    return transferHandlers.toArray(new ALcyLayerSelectionTransferHandler[transferHandlers.size()]);
  }

  @Override
  protected ALcyFormatBarFactory createFormatBarFactory() {
    TLcyCompositeFormatBarFactory compositeFormatBarFactory = new TLcyCompositeFormatBarFactory();
    // Same null-if-none rule as the layer factory, so a composite bar factory with no children is
    // never returned.
    boolean shouldReturnNull = true;
    for (ALcyLspFormat format : formats) {
      ALcyFormatBarFactory formatBarFactory = format.getFormatBarFactory();
      if (formatBarFactory != null) {
        compositeFormatBarFactory.addFormatBarFactory(formatBarFactory);
        shouldReturnNull = false;
      }
    }
    return shouldReturnNull ? null : compositeFormatBarFactory;
  }

  @Override
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    List<ILcdBalloonContentProvider> balloonContentProviders = new ArrayList<>();
    for (ALcyLspFormat format : formats) {
      Collections.addAll(balloonContentProviders, format.getBalloonContentProviders());
    }
    // The result can be empty when no child offers balloon content; it is never null.
    return balloonContentProviders.toArray(new ILcdBalloonContentProvider[balloonContentProviders.size()]);
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    TLcyCompositeLayerMeasureProviderFactory composite = new TLcyCompositeLayerMeasureProviderFactory();
    // Children without a measure provider factory are skipped; null is returned only when every
    // child lacks one.
    boolean shouldReturnNull = true;
    for (ALcyLspFormat format : formats) {
      ILcdLayerMeasureProviderFactory factory = format.getLayerMeasureProviderFactory();
      if (factory != null) {
        composite.addLayerMeasureProviderFactory(factory);
        shouldReturnNull = false;
      }
    }
    return shouldReturnNull ? null : composite;
  }
}
