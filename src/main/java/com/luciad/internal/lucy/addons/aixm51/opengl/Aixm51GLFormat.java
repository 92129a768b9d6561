/*
 * Connects AIXM 5.1 models to an OpenGL view. The format accepts a model when its descriptor is an
 * AIXM 5.1 descriptor, or when its data model depends on the AIXM 5.1 data model, and one layer
 * factory builds a styled layer for each such model. The factory picks the painter, draping and
 * transparency setup from the model's reference and element types, and the nested filters make the
 * per-object decisions. A layer whose model reference is not geodetic gets a painter that draws
 * nothing and a transformation that refuses every conversion. Each AIXM layer invalidates its
 * AIXM51StylePainter when the model, a layer property or the selection changes, and it passes view
 * render events to that painter through a weakly held listener.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.format.aixm51.model.TLcdAIXM51ModelDescriptor;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.StyleCustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.layer.ObjectsAndLabelsLayerCustomizerProvider;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.internal.lucy.map.sld.DelegatingSLDLayerStyle;
import com.luciad.internal.lucy.opengl.sld.symbolizer.LabelPainterProvider;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.opengl.DefaultLayerPainterRetriever;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.opengl.layer.GLLayerStyleCodec;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.height.TLcyViewHeightProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.height.TLcdMissingPropertyException;
import com.luciad.util.height.TLcdUnsupportedPropertyException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ALcdGLTransparencyCapableViewAdapter;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLTransparencyCapableViewListener;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLGeodeticPathFactory;
import com.luciad.view.opengl.TLcdGLViewEvent;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLLayerPaintListener;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Format class for the AIXM format.
 *
 */
public class Aixm51GLFormat extends ALcyGLFormatWithStyle {

  /**
   * Used to warn when a model's reference rules out visualization.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(Aixm51GLFormat.class);

  /**
   * Created once in the constructor and returned by createGLLayerFactory, so every layer of this
   * format comes from this one factory instance.
   */
  private Aixm51LayerFactory layerFactory3;
  /**
   * Shared by the AIXM51StylePainter of every geo-referenced layer that the factory creates.
   */
  private LabelPainterProvider symbolizer = new LabelPainterProvider();

  public Aixm51GLFormat(ILcyLucyEnv aLucyEnv,
                        String aShortPrefix,
                        String aLongPrefix,
                        ALcyProperties aProperties) {

    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);

    layerFactory3 = new Aixm51LayerFactory();
    // The default style file comes from the property named by the short prefix followed by
    // defaultStyle; if that property is absent, null is passed.
    setDefaultStyleFile(getProperties().getString(aShortPrefix + "defaultStyle", null));
  }

  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    return layerFactory3;
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGLLayer> createLayerPropertiesCodec() {
    // Painter parts are found by the default retriever. Layer-level style properties use no key
    // prefix and painter style properties live under painter., which are the same two prefixes the
    // customizer setup below uses.
    GLLayerStyleCodecRegistry builder = new GLLayerStyleCodecRegistry();
    builder.addLayerPainterRetriever(new DefaultLayerPainterRetriever());
    builder.addLayerStyleCodec(new GLLayerStyleCodec(""));
    builder.addPainterStyleCodec(new AirspacePainterStyleCodec("painter."));
    return builder.createLayerStyleCodec();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    StyleCustomizerRegistry builder = new StyleCustomizerRegistry(getLayerStylePropertyPrefix());
    builder.addLayerStylePartsRetriever(new DefaultLayerPainterRetriever());
    builder.addLayerCustomizerFactory(new ObjectsAndLabelsLayerCustomizerProvider("", true, true, getLucyEnv()));
    builder.addPainterCustomizerFactory(new AirspacePainterCustomizer("painter.", getLucyEnv()));
    // A single panel factory is returned, combining the layer customizer and the painter
    // customizer registered above.
    return new ILcyCustomizerPanelFactory[]{builder.getCustomizerPanelFactory()};
  }

  /**
   * This implementation recognizes both AIXM 5.1 models (TLcdAIXM51ModelDescriptor subclasses) and
   * {@link ILcdDataModelDescriptor ILcdDataModelDescriptors} having the AIXM 5.1. {@link ILcdDataModelDescriptor#getDataModel() data model} as dependency.
   *
   * @return {@code true} if the given model refers to an AIXM 5.1. or dependent data model.
   */
  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Because && binds tighter than ||, the data-model branch is only tried when the descriptor is
    // not an AIXM 5.1 descriptor. That branch looks for the AIXM 5.1 data model among the set
    // returned by getDependencies.
    return aModel.getModelDescriptor() instanceof TLcdAIXM51ModelDescriptor ||
           aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor &&
           ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getDataModel() != null &&
           ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getDataModel().getDependencies().contains(TLcdAIXM51DataTypes.getDataModel());
  }

  /**
   * Decides per object whether it is draped. Non-data objects and no-draping types are refused,
   * and an airport/heliport is refused when its active time slice is one point. A vertical
   * structure with a time slice is accepted only if one of its extruded shapes has a non-point
   * base and is less than 1 unit tall. Every other data object is accepted.
   */
  private static final class DrapableObjectFilter implements ILcdFilter {
    @Override
    @SuppressWarnings({"RedundantIfStatement"})
    public boolean accept(Object aObject) {
      if (aObject instanceof ILcdDataObject) {
        TLcdDataType type = ((ILcdDataObject) aObject).getDataType();
        if (TLinAIXM51Util.getNoDrapingTypes().contains(type)) {
          return false;
        }

        if (TLcdAIXM51DataTypes.AirportHeliportType.equals(type)) {
          ILcdShapeList timeSlice = (ILcdShapeList) TLinAIXM51Util.getActiveTimeSlice(aObject);
          if (timeSlice != null && timeSlice.getShapeCount() == 1 && timeSlice.getShape(0) instanceof ILcdPoint) {
            return false;
          }
        } else if (TLcdAIXM51DataTypes.VerticalStructureType.equals(type)) {
          ILcdShapeList timeSlice = (ILcdShapeList) TLinAIXM51Util.getActiveTimeSlice(aObject);
          if (timeSlice != null) {
            for (int i = 0; i < timeSlice.getShapeCount(); i++) {
              // Each shape in a vertical structure's time slice is cast to ILcdExtrudedShape, so
              // the slice is expected to hold only extruded shapes.
              ILcdExtrudedShape extrudedShape = (ILcdExtrudedShape) timeSlice.getShape(i);
              // For example, a polygon extruded from 10 to 10.5 spans 0.5 and makes the structure
              // drapable, while one extruded from 0 to 30 does not.
              if (!(extrudedShape.getBaseShape() instanceof ILcdPoint) && extrudedShape.getMaximumZ() - extrudedShape.getMinimumZ() < 1) {
                return true;
              }
            }

            // Reached when no shape qualifies, including an empty time slice. A vertical structure
            // without an active time slice falls through to the final accept instead.
            return false;
          }
        }
        return true;
      }
      return false;
    }
  }

  /**
   * Refuses only data objects of the airspace type; every other object, including non-data
   * objects, is accepted.
   */
  private static final class AirspaceTransparencyFilter implements ILcdFilter {

    @Override
    @SuppressWarnings({"RedundantIfStatement"})
    public boolean accept(Object aObject) {
      if (aObject instanceof ILcdDataObject) {
        if (TLcdAIXM51DataTypes.AirspaceType.equals(((ILcdDataObject) aObject).getDataType())) {
          return false;
        }
      }

      return true;
    }
  }

  /**
   * Chosen when a layer holds a mix of element types, so every object is offered for draping.
   */
  private static final class AcceptAllFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      return true;
    }
  }

  /**
   * Refuses objects whose active time slice holds exactly one point shape and accepts all others,
   * including objects without an active time slice.
   */
  private static final class AirportPointFilter implements ILcdFilter {
    @Override
    @SuppressWarnings({"RedundantIfStatement"})
    public boolean accept(Object aObject) {
      ILcdShapeList timeSlice = (ILcdShapeList) TLinAIXM51Util.getActiveTimeSlice(aObject);
      if (timeSlice != null && timeSlice.getShapeCount() == 1 && timeSlice.getShape(0) instanceof ILcdPoint) {
        return false;
      }

      return true;
    }
  }

  /**
   * Painter for models without a geodetic reference. It draws nothing, keeps no listeners, and
   * reports bounds and anchor points as missing by throwing, with the context's model reference in
   * the message.
   */
  private static final class NullGLPainter implements ILcdGLPainter {
    @Override
    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    }

    @Override
    public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    }

    @Override
    public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
      throw new TLcdNoBoundsException("No valid geo reference: " + aContext.getModelXYZWorldTransformation().getModelReference());
    }

    @Override
    public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
      throw new TLcdNoBoundsException("No valid geo reference: " + aContext.getModelXYZWorldTransformation().getModelReference());
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    }
  }

  /**
   * Validity is delegated to isModelOfFormat, so the factory accepts exactly the models that the
   * format claims.
   */
  private class Aixm51LayerFactory implements ILcdGLLayerFactory {
    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aG4JView) {
      return Aixm51GLFormat.this.isModelOfFormat(aModel);
    }

    @Override
    @SuppressWarnings({"RedundantCast"})
    public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aView) {
      // Models the format doesn't claim yield null instead of a layer.
      if (!isValidModel(aModel, aView)) {
        return null;
      }

      StyledModelLayer layer = new Aixm51GLLayer(aModel, getShortPrefix());
      layer.setSelectable(true);
      // A non-geodetic reference yields a layer that stays selectable but paints nothing, shows no
      // labels and cannot convert coordinates. The method returns before the path factory, draping
      // and transparency are configured.
      if (!(aModel.getModelReference() instanceof ILcdGeoReference)) {
        layer.setPainter(new NullGLPainter());
        layer.setLabeledSupported(false);
        layer.setModelXYZWorldTransformation(new InvalidModelTransformation());
        // The warning gives the model's source name, with URI-escaped characters replaced,
        // together with the model reference.
        sLogger.warn("The file: " + TLinStringUtil.replaceURIEscapedCharactersInSourceName(aModel.getModelDescriptor().getSourceName()) + " contains an unknown spatial reference system: " + aModel.getModelReference() + ".\n Visualization will not be possible.");
        return layer;
      } else {
        layer.setDrapingEnabled(true);
      }
      layer.setPathFactory(new TLcdGLGeodeticPathFactory());
      // One painter serves as both object painter and label painter. Its height provider factory
      // casts the view to ILcdGLView to build a TLcyViewHeightProvider.
      AIXM51StylePainter featurePainter = new AIXM51StylePainter(symbolizer, new ILcdLayerHeightProviderFactory() {
        @Override
        public ILcdHeightProvider createHeightProvider(ILcdLayer aLayer, ILcdView aView, Map<String, Object> aRequiredPropertiesSFCT, Map<String, Object> aOptionalProperties) throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
          return new TLcyViewHeightProvider<>((ILcdGLView) aView, aRequiredPropertiesSFCT, aOptionalProperties, getLucyEnv());
        }
      });
      layer.setPainter(featurePainter);
      layer.setLabelPainter(featurePainter);
      layer.setLabeledSupported(true);

      // The descriptor is cast to ILcdDataModelDescriptor here. Its element types select one of
      // the draping setups below, and a null set falls back to per-object decisions by
      // DrapableObjectFilter.
      Set<TLcdDataType> elementTypes = ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes();
      if (elementTypes != null) {

        Set<TLcdDataType> nonDrapingTypes = TLinAIXM51Util.getNoDrapingTypes();
        // Stays true when every element type is a no-draping type, which an empty set also
        // satisfies.
        boolean nonDrapingOnly = true;
        for (TLcdDataType elementType : elementTypes) {
          if (!nonDrapingTypes.contains(elementType)) {
            nonDrapingOnly = false;
            break;
          }
        }

        // Draping, enabled above, is switched off again, and no drapable filter is kept.
        if (nonDrapingOnly) {
          layer.setDrapingEnabled(false);
          layer.setDrapableObjectFilter(null);
        } else if (elementTypes.size() == 1 && elementTypes.iterator().next().equals(TLcdAIXM51DataTypes.AirportHeliportType)) {
          layer.setDrapingEnabled(false);
        } else {
          // DrapableObjectFilter is chosen only when every element type is in this set. For a mix
          // such as airspaces plus navaids, the loop finds a type outside the set and the layer
          // drapes every object through AcceptAllFilter.
          Set<TLcdDataType> notAlwaysDrapingTypes = new HashSet<>();
          notAlwaysDrapingTypes.add(TLcdAIXM51DataTypes.AirportHeliportType);

          boolean notAlwaysDrapingOnly = true;
          for (TLcdDataType elementType : elementTypes) {
            if (!notAlwaysDrapingTypes.contains(elementType)) {
              notAlwaysDrapingOnly = false;
              break;
            }
          }

          if (notAlwaysDrapingOnly) {
            layer.setDrapableObjectFilter(new DrapableObjectFilter());
          } else {
            layer.setDrapableObjectFilter(new AcceptAllFilter());
          }
        }
      } else {
        layer.setDrapableObjectFilter(new DrapableObjectFilter());
      }

      // Transparency is enabled in both branches and only the filter differs. With airspaces
      // present, every object except airspaces passes the filter; otherwise, including when the
      // type set is null, no object passes.
      if (elementTypes != null && elementTypes.contains(TLcdAIXM51DataTypes.AirspaceType)) {
        layer.setTransparencyEnabled(true);
        layer.setTransparentObjectFilter(new AirspaceTransparencyFilter());
      } else {
        layer.setTransparencyEnabled(true);
        layer.setTransparentObjectFilter(new ILcdFilter() {
          @Override
          public boolean accept(Object aObject) {
            return false;
          }
        });
      }
      return layer;
    }
  }

  //Wraps the layer style in an SLD layer style
  private static class StyledGLLayer extends StyledModelLayer {

    /**
     * Filled on the first getStyle call from the style super.getStyle returns at that moment, then
     * returned unchanged by every later call.
     */
    private PropertiesLayerStyle styleCache;

    public StyledGLLayer(ILcdModel aModel, String aID) {
      super(aModel, aID);
    }

    @Override
    public PropertiesLayerStyle getStyle() {
      if (styleCache == null) {
        styleCache = new DelegatingSLDLayerStyle(super.getStyle());
      }

      return styleCache;
    }
  }

  /**
   * Transformation set on layers whose model has no geodetic reference. It only stores its model
   * and world references, and every point or bounds conversion throws with the model reference in
   * the message.
   */
  private static class InvalidModelTransformation implements ILcdModelXYZWorldTransformation {

    private ILcdModelReference fModelReference;
    private ILcdXYZWorldReference worldReference;


    @SuppressWarnings({"CloneDoesntDeclareCloneNotSupportedException"})
    @Override
    public Object clone() {
      // The clone receives clones of whichever references are set, and a
      // CloneNotSupportedException is rethrown as an unchecked exception.
      try {
        InvalidModelTransformation clone = (InvalidModelTransformation) super.clone();
        if (fModelReference != null) {
          clone.setModelReference((ILcdModelReference) fModelReference.clone());
        }
        if (worldReference != null) {
          clone.setXYZWorldReference((ILcdXYZWorldReference) worldReference.clone());
        }
        return clone;

      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }

    public ILcdModelReference getModelReference() {
      return fModelReference;
    }

    public void setModelReference(ILcdModelReference aModelReference) {
      fModelReference = aModelReference;
    }

    public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
      throw new TLcdOutOfBoundsException("No valid geo reference: " + fModelReference);
    }

    public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
      throw new TLcdOutOfBoundsException("No valid geo reference: " + fModelReference);
    }

    public ILcdXYZWorldReference getXYZWorldReference() {
      return worldReference;
    }

    public void setXYZWorldReference(ILcdXYZWorldReference aWorldXYZReference) {
      worldReference = aWorldXYZReference;
    }

    public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
      throw new TLcdOutOfBoundsException("No valid geo reference: " + fModelReference);
    }

    public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
      throw new TLcdNoBoundsException("No valid geo reference: " + fModelReference);
    }
  }

  private static class Aixm51GLLayer extends StyledGLLayer {

    /**
     * Created and registered during the first preLayerPaint, so only the view seen in that first
     * paint receives it.
     */
    private ILcdGLTransparencyCapableViewListener viewListener;

    /**
     * Holds the layer through a WeakReference, so the view's listener list does not keep the layer
     * reachable. Once the layer has been collected, the next render event removes this listener
     * from its view.
     */
    private static final class TransparencyViewListener extends ALcdGLTransparencyCapableViewAdapter {

      private WeakReference<ILcdGLLayer> layerRef;

      public TransparencyViewListener(ILcdGLLayer aGLLayer) {
        layerRef = new WeakReference<>(aGLLayer);
      }

      @Override
      public void preTransparentObjectRender(TLcdGLViewEvent aViewEvent) {
        ILcdGLLayer layer = layerRef.get();
        if (layer != null) {
          // Events are forwarded only while the layer's painter is an AIXM51StylePainter, so
          // layers using NullGLPainter ignore them.
          if (layer.getPainter() instanceof AIXM51StylePainter) {
            ((AIXM51StylePainter) layer.getPainter()).preTransparentObjectRender(aViewEvent);
          }
        } else {
          aViewEvent.getView().removeViewListener(this);
        }
      }

      @Override
      public void postObjectRender(TLcdGLViewEvent aViewEvent) {
        ILcdGLLayer layer = layerRef.get();
        if (layer != null) {
          if (layer.getPainter() instanceof AIXM51StylePainter) {
            ((AIXM51StylePainter) layer.getPainter()).postObjectRender(aViewEvent);
          }
        } else {
          aViewEvent.getView().removeViewListener(this);
        }
      }
    }

    /**
     * Receives each model change together with its layer and invalidates that layer's painter.
     */
    private static class WeakLayerModelListener extends ALcdWeakModelListener<Aixm51GLLayer> {
      public WeakLayerModelListener(Aixm51GLLayer aParentLayer) {
        super(aParentLayer);
      }

      @Override
      protected void modelChangedImpl(Aixm51GLLayer aToModify, TLcdModelChangedEvent aModelChangedEvent) {
        aToModify.refreshLayer();
      }
    }

    public Aixm51GLLayer(ILcdModel aModel, String aID) {
      super(aModel, aID);

      // Model edits, layer property changes and selection changes all lead to refreshLayer, so the
      // painter is invalidated after any of them.
      aModel.addModelListener(new WeakLayerModelListener(this));

      addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent aEvt) {
          refreshLayer();
        }
      });
      addSelectionListener(new ILcdSelectionListener() {
        @Override
        public void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
          Aixm51GLLayer.this.refreshLayer();
        }
      });
    }

    @Override
    public void preLayerPaint(ILcdGLDrawable aGLDrawable, ILcdGLLayer aLayer, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
      //The view listener is registered once, on the first paint
      if (viewListener == null) {
        viewListener = new TransparencyViewListener(this);
        aContext.getView().addViewListener(viewListener);
      }

      // The painter gets the layer paint callback before the superclass does; postLayerPaint keeps
      // the same order.
      ILcdGLPainter painter = getPainter();
      if (painter instanceof ILcdGLLayerPaintListener) {
        ((ILcdGLLayerPaintListener) painter).preLayerPaint(aGLDrawable, aLayer, aMode, aContext);
      }
      super.preLayerPaint(aGLDrawable, aLayer, aMode, aContext);
    }

    @Override
    public void postLayerPaint(ILcdGLDrawable aGLDrawable, ILcdGLLayer aLayer, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
      ILcdGLPainter painter = getPainter();
      if (painter instanceof ILcdGLLayerPaintListener) {
        ((ILcdGLLayerPaintListener) painter).postLayerPaint(aGLDrawable, aLayer, aMode, aContext);
      }
      super.postLayerPaint(aGLDrawable, aLayer, aMode, aContext);
    }

    /**
     * Does nothing when the painter isn't an AIXM51StylePainter, as with the NullGLPainter used
     * for models without a geodetic reference.
     */
    private void refreshLayer() {
      if (getPainter() instanceof AIXM51StylePainter) {
        ((AIXM51StylePainter) getPainter()).invalidate();
      }

    }
  }
}
