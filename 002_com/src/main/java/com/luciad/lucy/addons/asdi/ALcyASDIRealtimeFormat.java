/*
 * Forms the base of realtime ASDI formats shown on 2D layers. Subclasses supply the model for an
 * element and the accept test. The constructor stores the codec suffix, builds one
 * RealtimeLayerCodec, and computes the panels once. Layer creation always goes through that codec,
 * which returns null for models the format does not claim. The names of the workspace codecs for
 * layers, domain objects, track models and simulator models are each built as FULL_PREFIX +
 * codecSuffix + a fixed kind name, so each suffix yields its own set of codec names.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.internal.lucy.filter.ModelMatchFilter;
import com.luciad.internal.lucy.format.PanelProvider;
import com.luciad.internal.lucy.format.WorkspaceCodecMorpher;
import com.luciad.internal.lucy.format.common.AbstractLayerFormat;
import com.luciad.internal.lucy.format.style.StyledGXYLayerCodec;
import com.luciad.internal.lucy.gui.customizer.panel.CustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.panel.general.GeneralCustomizer;
import com.luciad.internal.lucy.gui.customizer.panel.label.LabelPainterCustomizer;
import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.internal.lucy.persistence.DomainObjectCodec;
import com.luciad.internal.lucy.styling.provider.BaseStyleProvider;
import com.luciad.internal.lucy.styling.provider.StylePainterSet;
import com.luciad.internal.lucy.styling.provider.StylePainterSetBuilder;
import com.luciad.internal.lucy.provider.style.ExpressionsLabelStyleHandler;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.k.e;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.FormatPanel;
import com.luciad.lucy.gui.Toolbar;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.labeling.LabelPlacementHint;
import com.luciad.lucy.map.labeling.LabelPlacementSource;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * <p>Base class for realtime ASDI formats. The subclass should implement two methods:
 * one to create an ILcdModel for an element, the other to decide whether an element
 * is accepted.</p>
 */
abstract class ALcyASDIRealtimeFormat extends AbstractLayerFormat implements PanelProvider {

  /**
   * Derived from PREFIX, this evaluates to "TLcyASDIDecoderAddOn.ASDIRealtimeFormat." and is
   * passed as the last argument to the super constructor.
   */
  private static final String REALTIME_PREFIX = TLcyASDIDecoderAddOn.PREFIX + "ASDIRealtimeFormat.";

  /**
   * Inserted between FULL_PREFIX and the codec kind; for example, a suffix of "Track" gives
   * "com.luciad.lucy.addons.asdi.TLcyASDIDecoderAddOn.TrackGXYLayerCodec".
   */
  private String codecSuffix;
  private RealtimeLayerCodec realtimeLayerCodec;
  /**
   * Filled once in the constructor; getPanels hands out this same array on every call.
   */
  private FormatPanel[] panels;
  private String displayName;
  private String sourceName;
  private ILcdFilter modelFilter;

  /**
   * Constructs a new ALcyASDIRealtimeFormat instance.
   * @param aCodecSuffix the suffix for ASDI realtime codec names
   * @param aProperties the default properties
   */
  public ALcyASDIRealtimeFormat(FormatContext aFormatContext, String aCodecSuffix,
                                String aFormatName, String aSourceName, ILcdFilter aModelFilter,
                                ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aFormatContext, aLucyEnv, TLcyASDIDecoderAddOn.FULL_PREFIX, TLcyASDIDecoderAddOn.PROPERTY_PREFIX, aProperties, REALTIME_PREFIX);
    codecSuffix = aCodecSuffix;
    displayName = aFormatName;
    // RealtimeLayerCodec is an inner class whose constructor calls getShortPrefix() of this
    // format, so it is built here inside the constructor, after super has run.
    realtimeLayerCodec = new RealtimeLayerCodec();
    sourceName = aSourceName;
    modelFilter = aModelFilter;
    // createDefaultPanels is called from the constructor, so a subclass override runs before that
    // subclass's own field initializers.
    panels = createDefaultPanels();
    // Reads the key getPropertyPrefix() + "defaultTrackStyle"; if it is missing, null is passed
    // on.
    setDefaultStyleFile(aProperties.getString(getPropertyPrefix() + "defaultTrackStyle", null));
  }

  // Abstract methods for subclasses

  /**
   * Creates a new ILcdModel instance based on a given element.
   */
  protected abstract ILcdModel createModel(e aASDIElement);

  /**
   * Determines whether the subclass should accept or ignore a given element.
   */
  protected abstract boolean acceptsElement(e aASDIElement);

  // Implementation of super classes

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    // Returns the single codec built in the constructor, so every call shares one factory.
    return realtimeLayerCodec;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Restricts the codec to layers of this format through createGXYLayerOfFormatFilter().
    ALcyWorkspaceObjectCodec codec = new StyledGXYLayerCodec(this, TLcyASDIDecoderAddOn.FULL_PREFIX + codecSuffix + "GXYLayerCodec", createGXYLayerOfFormatFilter());
    return new ALcyWorkspaceObjectCodec[] {codec};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    DomainObjectCodec codec = new DomainObjectCodec(TLcyASDIDecoderAddOn.FULL_PREFIX + codecSuffix + "ModelObjectCodec", createModelOfFormatFilter(), TLcyASDIDecoderAddOn.PREFIX);
    return new ALcyWorkspaceObjectCodec[] {codec};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec codec = new TrackModelCodec(this, TLcyASDIDecoderAddOn.FULL_PREFIX + codecSuffix + "TrackModelCodec", TLcyASDIDecoderAddOn.PREFIX);
    return new ALcyWorkspaceObjectCodec[] {codec};
  }

  @Override
  protected ALcyWorkspaceObjectCodec createSimulatorModelWorkspaceCodec(ILcyLucyEnv aLucyEnv) {
    ALcyWorkspaceObjectCodec codec = new SimulatorModelCodec(this, TLcyASDIDecoderAddOn.FULL_PREFIX + codecSuffix + "SimulatorModelCodec", TLcyASDIDecoderAddOn.PREFIX);
    return codec;
  }

  @Override
  protected CustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // The builder is keyed by the layer prefix, and the three providers below appear in the order
    // they are added.
    CustomizerPanelBuilder builder = new CustomizerPanelBuilder(getLayerPrefix());

    builder.add(new BaseStyleProvider());
    builder.add(new GeneralCustomizer("", true, true, getLucyEnv()));
    builder.add(new LabelPainterCustomizer("labelPainter.", getLucyEnv()));

    return new CustomizerPanelFactory[]{builder.build()};
  }

  @Override
  protected LabelPlacementSource createLabelPlacementHintProvider() {
    // The label key is read once, when the provider is created, and is captured by each hint the
    // lambda returns.
    String labelKey = WorkspaceCodecMorpher.getLabelKey(getProperties(), getPropertyPrefix());
    // The hint filter matches only the very model object of the given layer (identity, not
    // equals); the intersection cast makes the lambda Serializable as well as an ILcdFilter.
    return layer -> new LabelPlacementHint(new ModelMatchFilter((ILcdFilter & Serializable) model -> model == layer.getModel()),
                                           labelKey);
  }


  @Override
  protected StylePainterSet<ILcdGXYLayer> createStylePainterSet() {
    StylePainterSetBuilder builder = new StylePainterSetBuilder();
    builder.add(new BaseStyleProvider());
    builder.add(new LayerStyleCodec("", getLucyEnv()));
    // Uses the same "labelPainter." sub-prefix as the label customizer panel built above.
    builder.add(new ExpressionsLabelStyleHandler("labelPainter."));
    return builder.build();
  }

  protected FormatPanel[] createDefaultPanels() {
    // Returns an empty array rather than null; subclasses may override this to supply panels.
    return new FormatPanel[0]; // No default panels
  }

  @Override
  public Toolbar[] getToolbars() {
    return new Toolbar[0]; // No default toolbars
  }

  @Override
  public FormatPanel[] getPanels() {
    return panels;
  }

  // Other useful methods for subclasses

  /**
   * Tests whether the given model has points.
   * @param aModel an ILcdModel to test
   * @return true if the given model has points, otherwise false
   */
  protected boolean hasPoints(ILcdModel aModel) {
    // Walks the elements in enumeration order and returns at the first one with more than zero
    // points; an empty model gives false. Each element is cast to E, so every element must be of
    // that type.
    for (Enumeration elements = aModel.elements(); elements.hasMoreElements();) {
      E shape = (E) elements.nextElement();
      if (shape.getPointCount() > 0) {
        return true;
      }
    }
    return false;
  }

  class RealtimeLayerCodec extends SimulatorGXYLayerFactory {
    RealtimeLayerCodec() {
      super(getShortPrefix());
    }

    public GXYLayer createRealtimeLayer(ILcdModel aModel) {
      // Checks the outer format's isModelOfFormat, so a model of another format gets null instead
      // of a layer.
      if (!ALcyASDIRealtimeFormat.this.isModelOfFormat(aModel)) {
        return null;
      }
      return (GXYLayer) super.createGXYLayer(aModel);
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      // Routes the public factory method through the format check, so no caller can bypass it.
      return createRealtimeLayer(aModel);
    }
  }
}
