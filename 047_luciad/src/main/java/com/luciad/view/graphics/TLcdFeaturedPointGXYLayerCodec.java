/*
 * Reads and writes GXY layers that draw point features together with shape lists, storing their
 * settings as properties under a "layer." prefix. Most of the persistence work is handed to a
 * GxyStyleCodec delegate: stream factories, model filter, properties, and reading and writing
 * layer, painter and label settings. createLayer wires an icon painter and a multi-shape painter
 * into one CompositePainterProvider, then adds optional editors and labels. readLayer and
 * createGXYLayer both end in createLayer. canEncodeLayer only accepts layers whose provider has
 * that same two-painter shape, and storeLayerProperties relies on that check having passed.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.internal.util.logging.LoggerTraceSupport;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.editor.IconPainterImpl;
import com.luciad.view.gxy.editor.MultiShapePainterImpl;

import java.io.IOException;
import java.util.Properties;

/**
 * Codec for GXY layers that render point features.
 */
public class TLcdFeaturedPointGXYLayerCodec implements InputStreamFactoryAware, OutputStreamFactoryAware, GXYLayerCodec, LayerCodecExtension, ILcdGXYLayerFactory {

  /**
   * Static, so every instance shares one logger. setTraceOn on any instance changes tracing for
   * all instances, and isTraceOn reports that shared state.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcdFeaturedPointGXYLayerCodec.class.getName());

  private static final String DEFAULT_DISPLAY_NAME = "Featured Point Layer Codec";
  /**
   * This id is handed to the delegate when it is created.
   */
  private static final String CODEC_ID = "com.luciad.view.gxy.TLcdFeaturedPointGXYLayerCodec v1.0";

  /**
   * Created once in the constructor and never replaced. Every getter and setter for streams,
   * filter, properties and priority reads or writes its state.
   */
  private GxyStyleCodec delegate;
  private String displayName;

  public TLcdFeaturedPointGXYLayerCodec() {
    this.delegate = new GxyStyleCodec(CODEC_ID);
    this.displayName = DEFAULT_DISPLAY_NAME;
  }

  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = LoggerTraceSupport.configure(sLogger, aTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = LoggerTraceSupport.configure(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String aDisplayName) {
    displayName = aDisplayName;
  }

  public String getFileExtension() {
    return "sty";
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return delegate.getInputStreamFactory();
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    delegate.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return delegate.getOutputStreamFactory();
  }

  @Override
  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    delegate.setOutputStreamFactory(aOutputStreamFactory);
  }

  public ILcdFilter getModelFilter() {
    return delegate.getModelFilter();
  }

  public void setModelFilter(ILcdFilter aModelFilter) {
    delegate.setModelFilter(aModelFilter);
  }

  /**
   * Priority is stored as the delegate's default scale. setPriority(5) followed by getPriority()
   * returns 5 through that field.
   */
  public int getPriority() {
    return delegate.getDefaultScale();
  }

  public void setPriority(int aPriority) {
    delegate.setDefaultScale(aPriority);
  }

  public Properties getProperties() {
    return delegate.getProperties();
  }

  public void setProperties(Properties aProperties) {
    delegate.setProperties(aProperties);
  }

  @Override
  public boolean canDecodeLayer(ILcdModel aModel, String aDestination) {
    // Decoding is decided by the delegate alone. This codec adds no painter or layer-type checks
    // here.
    return delegate.canDecodeLayer(this, isTraceOn(), aModel, aDestination);
  }

  @Override
  public boolean canEncodeLayer(ILcdGXYLayer aGXYLayer, String aDestination) {
    // Three tests must all pass: the delegate accepts the layer and destination, the layer is a
    // ModelGXYLayer, and its painter provider matches the layout that createLayer builds. When a
    // test fails and tracing is on, the reason is logged, and the method returns false.
    if (delegate.canEncodeLayer(this, sLogger.isTraceEnabled(), aGXYLayer, aDestination)) {
      if (aGXYLayer instanceof ModelGXYLayer) {
        ILcdGXYPainterProvider provider = ((ModelGXYLayer) aGXYLayer).getGXYPainterProvider();
        if (isEncodablePainter(provider)) {
          return true;
        } else if (sLogger.isTraceEnabled()) {
          sLogger.trace("canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination["+ aDestination + "] because layer does not have valid painter provider");
        }
      } else if (sLogger.isTraceEnabled()) {
        sLogger.trace("canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination["+ aDestination + "] because layer no TLcdGXYLayer");
      }
    }
    return false;
  }

  /**
   * Accepts only a CompositePainterProvider with exactly two painters, one IconPainterImpl and one
   * MultiShapePainterImpl. For example, [icon, shape] returns true, while [icon, icon] or [icon,
   * shape, icon] return false. A null or non-composite provider gives false.
   */
  private boolean isEncodablePainter(ILcdGXYPainterProvider painterProvider) {
    boolean hasPoints = false;
    boolean hasShapes = false;
    if (painterProvider instanceof CompositePainterProvider) {
      CompositePainterProvider cpp = (CompositePainterProvider) painterProvider;
      ILcdGXYPainter[] painters = cpp.getPainters();
      if (painters != null && painters.length == 2) {
        for (int i = 0; i < painters.length; i++) {
          ILcdGXYPainter painter = painters[i];
          if (painter instanceof IconPainterImpl) {
            hasPoints = true;
          } else if (painter instanceof MultiShapePainterImpl) {
            hasShapes = true;
          }
        }
      }
    }
    return hasShapes && hasPoints;
  }

  @Override
  public ILcdGXYLayer readLayer(ILcdModel aModel, String aSource) throws IOException {
    // Settings from aSource are loaded by the delegate and read under the "layer." prefix, the
    // same prefix that writeLayer uses.
    return createLayer(aModel, "layer.", delegate.loadProperties(aSource));
  }

  @Override
  public void writeLayer(ILcdGXYLayer aGXYLayer, String aDestination) throws IOException {
    // Properties are collected in an OrderedProperties before the delegate writes them to
    // aDestination.
    OrderedProperties po = new OrderedProperties();
    storeLayerProperties(aGXYLayer, "layer.", po);
    delegate.storeProperties(po, aDestination);
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // Unlike the composite factory convention of returning null, a model rejected by the filter
    // causes an IllegalArgumentException here.
    if (!delegate.acceptsModel(aModel)) {
      throw new IllegalArgumentException("Can't create layer for model[" + aModel + "] because model filter does not accept model");
    }
    return createLayer(aModel, "layer.", delegate.getModelProperties(aModel));
  }

  /**
   * Overridable hook: subclasses can supply their own layer, point painter or label painter, and
   * createLayer then uses it.
   */
  protected ModelGXYLayer createGXYLayer() {
    return new ModelGXYLayer();
  }

  protected IconPainterImpl createPointPainter() {
    return new IconPainterImpl();
  }

  protected FeatureIndexLabelPainter createLabelPainterProvider() {
    return new FeatureIndexLabelPainter();
  }

  /**
   * Builds the layer in a fixed order: set the model, wire the painters, set the pen from the
   * model's reference, add optional editors and labels, then apply the stored layer state and
   * point-painter properties. Editor and label support are read with defaults of false and true.
   */
  protected ILcdGXYLayer createLayer(ILcdModel aModel, String aPrefix, Properties aProperties) {
    PropertySet ps = new PropertySet(aProperties);
    ModelGXYLayer layer = createGXYLayer();
    layer.setModel(aModel);

    IconPainterImpl gxyPainter = createPointPainter();

    MultiShapePainterImpl shapePainter = new MultiShapePainterImpl();

    CompositePainterProvider cpp = new CompositePainterProvider();
    // Shape lists are routed to the multi-shape painter and points to the icon painter. The shape
    // painter gets the same provider back so it can hand the points inside a list to the icon
    // painter.
    cpp.register(ILcdShapeList.class, shapePainter);
    cpp.register(ILcdPoint.class, gxyPainter);
    shapePainter.setPainterProvider(cpp);

    layer.setGXYPainterProvider(cpp);
    // Needs a non-null model with a model reference, because the pen is derived from that
    // reference.
    layer.setGXYPen(GXYPens.forModelReference(layer.getModel().getModelReference()));

    // Editing is off unless the properties enable it (default false). When enabled, the registry
    // mirrors the painter mapping, using ILcd2DEditablePoint for points.
    if (delegate.readEditableSupported(ps, aPrefix, false)) {
      // Then construct the editor registry
      GXYEditorRegistry gxyRegistry = new GXYEditorRegistry();
      gxyRegistry.register(ILcdShapeList.class, shapePainter);
      gxyRegistry.register(ILcd2DEditablePoint.class, gxyPainter);
      shapePainter.setEditorRegistry(gxyRegistry);
      layer.setGXYEditorProvider(gxyRegistry);
    }

    // Labels are on unless the properties disable them (default true). Label editing is likewise
    // on by default, but only checked when labels are on.
    if (delegate.readLabeledSupported(ps, aPrefix, true)) {
      FeatureIndexLabelPainter labelPainter = createLabelPainterProvider();
      delegate.readFeatureLabelPainter(ps, aPrefix, labelPainter);
      layer.setGXYLabelPainterProvider(labelPainter);

      if (delegate.readLabelsEditableSupported(ps, aPrefix, true)) {
        layer.setGXYLabelEditorProvider(labelPainter);
      }
    }

    // Layer state and painter properties are applied last, after the providers and editors are in
    // place.
    delegate.readLayerState(ps, aPrefix, layer);
    delegate.readPainterProperties(ps, aPrefix, aModel, gxyPainter);
    return layer;
  }

  protected void storeLayerProperties(ILcdGXYLayer aLayer, String aPrefix, Properties aProperties) {
    PropertySet ps = new PropertySet(aProperties);
    // Casts without checking, so a layer that is not a ModelGXYLayer throws ClassCastException.
    // Callers are expected to have passed canEncodeLayer first.
    ModelGXYLayer layer = (ModelGXYLayer) aLayer;

    delegate.writeLayerState(layer, aPrefix, ps);

    ILcdGXYPainterProvider pp = layer.getGXYPainterProvider();
    if (pp instanceof CompositePainterProvider) {
      CompositePainterProvider cpp = (CompositePainterProvider) pp;
      ILcdGXYPainter[] painters = cpp.getPainters();
      // Only the icon painter's properties are written. The multi-shape painter has nothing
      // stored, and createLayer rebuilds it from scratch on read.
      if (painters != null && painters.length == 2) {
        for (int i = 0; i < painters.length; i++) {
          ILcdGXYPainter painter = painters[i];
          if (painter instanceof IconPainterImpl) {
            delegate.writePainterProperties(painter, aPrefix, ps);
          } 
        }
      }
    }

    GXYLabelPainterProvider lpp = layer.getGXYLabelPainterProvider();
    // Label properties are written only when the layer supports labels and its label provider is a
    // GXYLabelPainter. Otherwise no label keys are stored.
    if (aLayer.isLabeledSupported() && lpp instanceof GXYLabelPainter) {
      delegate.writeLabelPainterProperties((GXYLabelPainter) lpp, aPrefix, ps);
    }
  }
}
