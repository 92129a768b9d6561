/*
 * Presents a fixed list of Lightspeed formats as one format by merging what each of them supplies.
 * Every create method walks the sub-formats in constructor order and either concatenates their
 * arrays or adds their non-null factories to a composite factory, returning null when none
 * contributes. Model handling is answered by asking the sub-formats in turn, while the environment
 * and the prefixes are not available on the composite and throw. The sub-formats are set up in
 * createAll before the inherited setup runs.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.CompositeFormatBarFactory;
import com.luciad.lucy.gui.formatbar.FormatBarFactory;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.util.measure.TLcyCompositeLayerMeasureProviderFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Composite Format class, which will call all methods from the underlying {@link LcyLspFormat} collection
 *
 */
public class CompositeFormat extends ALcyLspFormat {

  /**
   * Filled once by the constructor and never changed afterwards; its order decides the order of
   * every merged array and every composite factory below.
   */
  private final List<ALcyLspFormat> formats = new ArrayList<>();

  /**
   * Creates a {@link LcyLspFormat} which is based on several underlying formats
   *
   * @param lcyLspFormats One or more underlying formats
   */
  public CompositeFormat(ALcyLspFormat... lcyLspFormats) {
    // Zero formats are accepted; the composite then handles no model, and every create method
    // yields an empty array or null.
    Collections.addAll(formats, lcyLspFormats);
  }

  /**
   * This getter and the two prefix getters below throw UnsupportedOperationException on every
   * call, so code that needs an environment or a prefix has to ask a sub-format instead.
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
  public String toString() {
    // Produces, for example, Composite[A,B] for two sub-formats whose toString gives A and B, and
    // Composite[] when the list is empty.
    String result = "Composite[";
    result += formats.stream().map(Object::toString).collect(Collectors.joining(","));
    result += "]";
    return result;
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // Returns true at the first sub-format that accepts the model, so later ones are not asked;
    // false only when none accepts it, including when there are no sub-formats.
    for (ALcyLspFormat format : this.formats) {
      if (format.canHandleModel(aModel)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void createAll() {
    // Each sub-format is set up before the inherited createAll runs, so the getters that the
    // create methods below read from the sub-formats reflect formats that have already been set
    // up.
    for (ALcyLspFormat format : formats) {
      format.createAll();
    }
    super.createAll();
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    TLcyLspCompositeLayerFactory aFactory = new TLcyLspCompositeLayerFactory();
    // Stays true until some sub-format returns a factory; with formats A (has a factory) and B
    // (returns null) the composite holds only A's factory, and when no sub-format has one, null is
    // returned instead of an empty composite.
    boolean bFactoryAbsent = true;
    for (ALcyLspFormat format : this.formats) {
      ILspLayerFactory layerFactory = format.getLayerFactory();
      if (layerFactory != null) {
        bFactoryAbsent = false;
        aFactory.add(layerFactory);
      }
    }
    return bFactoryAbsent ? null : aFactory;
  }

  @Override
  protected ILcyLayerStyleProvider[] createLayerStyleProviders() {
    // Arrays are concatenated in sub-format order without removing duplicates, so a provider
    // offered by two sub-formats appears twice; the other array-building methods below follow the
    // same pattern.
    List<ILcyLayerStyleProvider> styleProviders = new ArrayList<>();
    for (ALcyLspFormat format : this.formats) {
      Collections.addAll(styleProviders, format.getLayerStyleProviders());
    }
    return styleProviders.toArray(new ILcyLayerStyleProvider[styleProviders.size()]);
  }

  @Override
  protected ILcyLayerStyleCodec[] createLayerStyleCodecs() {
    List<ILcyLayerStyleCodec> styleCodecs = new ArrayList<>();
    for (ALcyLspFormat format : this.formats) {
      Collections.addAll(styleCodecs, format.getLayerStyleCodecs());
    }
    return styleCodecs.toArray(new ILcyLayerStyleCodec[styleCodecs.size()]);
  }

  @Override
  protected SourceDescriptor[] createLayerStyleCodecFileTypeDescriptors() {
    List<SourceDescriptor> sourceDescriptors = new ArrayList<>();
    for (ALcyLspFormat format : this.formats) {
      Collections.addAll(sourceDescriptors, format.getLayerStyleCodecFileTypeDescriptors());
    }
    return sourceDescriptors.toArray(new SourceDescriptor[sourceDescriptors.size()]);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    List<ALcyWorkspaceObjectCodec> workspaceObjectCodecs = new ArrayList<>();
    for (ALcyLspFormat format : this.formats) {
      Collections.addAll(workspaceObjectCodecs, format.getLayerWorkspaceCodecs());
    }
    return workspaceObjectCodecs.toArray(new ALcyWorkspaceObjectCodec[workspaceObjectCodecs.size()]);
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    List<ILcyCustomizerPanelFactory> layerCustomizerPanelFactories = new ArrayList<>();
    for (ALcyLspFormat format : this.formats) {
      Collections.addAll(layerCustomizerPanelFactories, format.getLayerCustomizerPanelFactories());
    }
    return layerCustomizerPanelFactories.toArray(new ILcyCustomizerPanelFactory[layerCustomizerPanelFactories.size()]);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerCustomizerPanelWorkspaceCodecs() {
    List<ALcyWorkspaceObjectCodec> layerCustomizerPanelWorkspaceCodecs = new ArrayList<>();
    for (ALcyLspFormat format : this.formats) {
      Collections.addAll(layerCustomizerPanelWorkspaceCodecs, format.getLayerCustomizerPanelWorkspaceCodecs());
    }
    return layerCustomizerPanelWorkspaceCodecs.toArray(new ALcyWorkspaceObjectCodec[layerCustomizerPanelWorkspaceCodecs.size()]);
  }

  @Override
  protected UndoableTransferHandler[] createLayerSelectionTransferHandlers() {
    List<UndoableTransferHandler> transferHandlers = new ArrayList<>();
    for (ALcyLspFormat format : this.formats) {
      Collections.addAll(transferHandlers, format.getLayerSelectionTransferHandlers());
    }
    return transferHandlers.toArray(new UndoableTransferHandler[transferHandlers.size()]);
  }

  @Override
  protected FormatBarFactory createFormatBarFactory() {
    // Follows the same rule as the layer factory: null unless at least one sub-format supplies a
    // format bar factory, otherwise a composite of those in sub-format order.
    CompositeFormatBarFactory aFactory = new CompositeFormatBarFactory();
    boolean bFactoryAbsent = true;
    for (ALcyLspFormat format : this.formats) {
      FormatBarFactory formatBarFactory = format.getFormatBarFactory();
      if (formatBarFactory != null) {
        bFactoryAbsent = false;
        aFactory.add(formatBarFactory);
      }
    }
    return bFactoryAbsent ? null : aFactory;
  }

  @Override
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    List<ILcdBalloonContentProvider> balloonContentProviders = new ArrayList<>();
    for (ALcyLspFormat format : this.formats) {
      Collections.addAll(balloonContentProviders, format.getBalloonContentProviders());
    }
    return balloonContentProviders.toArray(new ILcdBalloonContentProvider[balloonContentProviders.size()]);

  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    // Measure provider factories are combined the same way, giving null when no sub-format offers
    // one.
    TLcyCompositeLayerMeasureProviderFactory aFactory = new TLcyCompositeLayerMeasureProviderFactory();
    boolean bFactoryAbsent = true;
    for (ALcyLspFormat format : this.formats) {
      ILcdLayerMeasureProviderFactory layerMeasureProviderFactory = format.getLayerMeasureProviderFactory();
      if (layerMeasureProviderFactory != null) {
        bFactoryAbsent = false;
        aFactory.add(layerMeasureProviderFactory);
      }
    }
    return bFactoryAbsent ? null : aFactory;
  }
}
