/*
 * Builds GXY layers that show extreme points. Each point is drawn with a triangle or a dot icon
 * chosen by its Type feature and is labelled with its Altitude feature. createLayer puts a
 * fastest-quality pen, the icon painter provider, an altitude label painter and a layer label
 * painter on a new ExtremePointLayer. It also registers a listener on the Lucy environment. That
 * listener swaps the label format when the default altitude format or unit changes, and it
 * invalidates the layer on every property change it receives.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointIcons;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.tea.TLcdExtremePointFinder;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayerLabelPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.beans.PropertyChangeEvent;
import java.text.Format;

class TLcyExtremePointLayerFactory implements ILcdGXYLayerFactory {

  /**
   * Environment that supplies the default altitude format and sends the property change events.
   */
  private ILcyLucyEnv fLucyEnv;
  /**
   * The short prefix and the properties are handed unchanged to each icon painter provider.
   */
  private ALcyProperties properties;
  private String shortPrefix;

  private final TLcyExtremePointAddOn addOn;

  public TLcyExtremePointLayerFactory(ILcyLucyEnv aLucyEnv, String aShortPrefix,
                                      ALcyProperties aProperties,
                                      TLcyExtremePointAddOn aExtremePointAddOn) {
    fLucyEnv = aLucyEnv;
    shortPrefix = aShortPrefix;
    properties = aProperties;
    addOn = aExtremePointAddOn;
  }

  /**
   * Every call registers one more listener on the environment, one for each layer created.
   * createGXYLayer delegates here.
   */
  public GXYLayerBase createLayer(ILcdModel aModel) {
    ExtremePointLayer layer = new ExtremePointLayer(addOn, aModel);
    layer.setIcon(ExtremePointIcons.getCompositeIcon());
    layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(),
                                            ALcdGXYPen.Quality.FASTEST));
    ExtremePointPainterProvider painter_provider =
        new ExtremePointPainterProvider(aModel.getModelDescriptor(),
                                        shortPrefix,
                                        properties);
    layer.setGXYPainterProvider(painter_provider);

    AltitudeLabelPainterProvider label_painter_provider =
        new AltitudeLabelPainterProvider(aModel.getModelDescriptor(), fLucyEnv);
    label_painter_provider.setHaloEnabled(true);
    layer.setGXYLabelPainterProvider(label_painter_provider);
    layer.setGXYLayerLabelPainter(new TLcdGXYLayerLabelPainter());

    // The format of the label painter needs to be updated when the default altitude format or unit changes.
    // We listen for "defaultAltitudeFormat" and "defaultUserAltitudeUnit" event.
    fLucyEnv.addPropertyChangeListener(new LayerPropertyListener(fLucyEnv, layer));

    return layer;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel model) {
    return createLayer(model);
  }

  /**
   * Property change listener that updates the format of the extreme point layer's label
   * painter whenever the default altitude format or user altitude unit changes.
   */
  private static class LayerPropertyListener extends WeakPropertyChangeListener {
    public LayerPropertyListener( ILcyLucyEnv aLucyEnv, TLcdGXYLayer aLayer) {
      super(aLucyEnv, aLayer);
    }

    /**
     * Casts the label painter provider back to AltitudeLabelPainterProvider, so the layer must
     * still carry the one that createLayer installed. Property names are compared ignoring case.
     * Any other property leaves the format alone, but the layer is still invalidated for every
     * event received.
     */
    public void updateFormatOnPropertyChange(TLcdGXYLayer aToModify, PropertyChangeEvent aEvent) {
      AltitudeLabelPainterProvider textField = (AltitudeLabelPainterProvider)aToModify
          .getGXYLabelPainterProvider();

      if ("defaultAltitudeFormat".equalsIgnoreCase(aEvent.getPropertyName()) ||
          "defaultUserAltitudeUnit".equalsIgnoreCase(aEvent.getPropertyName())) {
        textField.setFormat(getLucyEnv().getDefaultAltitudeFormat());
      }

      // Invalidate the layer so the labels are repainted.
      aToModify.invalidate();
    }

    @Override
    public void propertyChangeImpl(Object aToModify, PropertyChangeEvent aEvent) {
      updateFormatOnPropertyChange((TLcdGXYLayer)aToModify, aEvent);
    }
  }

  /**
   * GXYPainterProvider to display the extreme point type, which can either be a triangle or dot.
   */
  private static class ExtremePointPainterProvider implements ILcdGXYPainterProvider {

    private final ILcdFeaturedDescriptor featuredDescriptor;

    private final TLcdGXYIconPainter lowestPointsPainter;
    private final TLcdGXYIconPainter highestPointsPainter;

    public ExtremePointPainterProvider(ILcdModelDescriptor aModelDescriptor,
                                       String aShortPrefix,
                                       ALcyProperties aProperties) {
      // A model descriptor that is not an ILcdFeaturedDescriptor leaves this field null.
      featuredDescriptor = aModelDescriptor instanceof ILcdFeaturedDescriptor ? (ILcdFeaturedDescriptor)aModelDescriptor : null;

      // The lowest and highest points painters paint triangles and dots, respectively.
      lowestPointsPainter = new TLcdGXYIconPainter();
      highestPointsPainter = new TLcdGXYIconPainter();
      lowestPointsPainter.setIcon(ExtremePointIcons.getTriangleIcon());
      highestPointsPainter.setIcon(ExtremePointIcons.getPointIcon());
      lowestPointsPainter.setSelectionIcon(ExtremePointIcons.getSelectionIcon());
      highestPointsPainter.setSelectionIcon(ExtremePointIcons.getSelectionIcon());
    }

    @Override
    public ILcdGXYPainter getGXYPainter(Object aObject) {
      // Looks up the Type feature index by name on every call. A non-featured object, or a missing
      // Type feature (index -1), yields null.
      if (aObject instanceof ILcdFeatured) {
        int index = featuredDescriptor.getFeatureIndex("Type");
        if (index != -1) {
          return getPainterForType((TLcdExtremePointFinder.Type)((ILcdFeatured)aObject).getFeature(index), aObject);
        }
      }

      return null;
    }

    private ILcdGXYPainter getPainterForType(TLcdExtremePointFinder.Type aType, Object aObject) {
      if (aType == TLcdExtremePointFinder.Type.LOWEST_POINTS) {
        // The two painters are shared across all objects, and setObject points one of them at the
        // current object. A returned painter is therefore valid only until the next getGXYPainter
        // call. Types other than lowest and highest points yield null.
        lowestPointsPainter.setObject(aObject);
        return lowestPointsPainter;
      } else if (aType == TLcdExtremePointFinder.Type.HIGHEST_POINTS) {
        highestPointsPainter.setObject(aObject);
        return highestPointsPainter;
      }

      return null;
    }

    @Override
    public Object clone() {
      try {
        // Object.clone copies fields shallowly, so the clone shares both icon painters and the
        // descriptor with the original.
        return super.clone();
      } catch (CloneNotSupportedException e) {
        // May never happen!
        throw new RuntimeException("Extreme point painter could not be cloned.");
      }
    }
  }

  /**
   * Painter provider that creates a label from the altitude feature on the ExtremePoint object.
   */
  private static class AltitudeLabelPainterProvider extends TLcdGXYLabelPainter {

    private final ILcdFeaturedDescriptor featuredDescriptor;

    private Format format;
    /**
     * A single reused array: each call overwrites slot 0, so a returned array changes on the next
     * call.
     */
    private String[] labels = new String[1];

    public AltitudeLabelPainterProvider(ILcdModelDescriptor aModelDescriptor, ILcyLucyEnv aLucyEnv) {
      featuredDescriptor = aModelDescriptor instanceof ILcdFeaturedDescriptor ? (ILcdFeaturedDescriptor)aModelDescriptor : null;
      setFormat(aLucyEnv.getDefaultAltitudeFormat());
    }

    @Override
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
      Object object = getObject();
      if (object instanceof ILcdFeatured) {
        ILcdFeatured point = (ILcdFeatured)object;
        // Falls back to the superclass labels when the object is not featured, has no Altitude
        // feature, or has a null altitude; otherwise it formats the altitude with the current
        // format.
        int index = featuredDescriptor.getFeatureIndex("Altitude");
        if (index != -1) {
          Object altitude = point.getFeature(index);
          if (altitude != null) {
            labels[0] = format.format(altitude);
            return labels;
          }
        }
      }

      return super.retrieveLabels(aMode, aGXYContext);
    }

    /**
     * Sets the format.
     *
     * @param aFormat The new format
     */
    private void setFormat(Format aFormat) {
      // Reached from the constructor and from LayerPropertyListener when the altitude format or
      // unit changes. The image cache is cleared right after the format is replaced.
      format = aFormat;
      clearImageCache();
    }
  }
}
