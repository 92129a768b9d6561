/*
 * Paints AIXM 5.1 features in an OpenGL view by picking, for each object, an SLD-based painter
 * cached per data type, and by painting through that object's active time slice. Painters come
 * from per-type SLDGeometryPainter configurations, which start from the default style
 * configuration and can be replaced by setSLDFeatureTypeStyle or setAirspaceAlpha; either change
 * evicts the affected cached painters. During normal object painting, the first paint call
 * initialises the SldPainterContainer painters and registers a one-shot view listener. After that
 * render, the listener collects their scale-range children into a deferred list, which
 * postLayerPaint then draws. The transparentPass flag is set by preTransparentObjectRender and
 * cleared by postObjectRender, and is handed to every deferred paintable.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.internal.format.aixm51.view.gxy.style.TLinAIXM51StyleConfigurationFactory;
import com.luciad.internal.format.aixm51.view.gxy.style.TLinAIXM5xSLDAirspaceSymbolizer;
import com.luciad.internal.format.aixm51.view.gxy.style.TLinAIXM5xSLDGeometryPaintConfig;
import com.luciad.internal.lucy.opengl.sld.SldPainterContainer;
import com.luciad.internal.lucy.opengl.sld.SldScaleRangePainter;
import com.luciad.internal.lucy.opengl.sld.symbolizer.LabelPainterProvider;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.view.opengl.ALcdGLViewAdapter;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLFillStyleCapable;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.TLcdGLViewEvent;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLLayerPaintListener;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLShapeListPainter;
import com.luciad.view.opengl.style.ILcdGLStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Styled painter for AIXM 5.1 data.
 */
public class AIXM51StylePainter extends TLcdGLShapeListPainter implements ILcdGLLabelPainter, ILcdGLLayerPaintListener {

  /**
   * Keyed by the object's own data type; a time slice type may map to the same painter instance as
   * its feature type, and a value may be null when no style exists for the type.
   */
  private Map<TLcdDataType, ILcdGLPainter> painterCache = new HashMap<TLcdDataType, ILcdGLPainter>();
  /**
   * Holds only configurations that were customised; types without an entry fall back to a freshly
   * built default in getConfiguration.
   */
  private Map<TLcdDataType, SLDGeometryPainter> configurations = new HashMap<TLcdDataType, SLDGeometryPainter>();

  private final LabelPainterProvider labelPainterProvider;
  private final ILcdLayerHeightProviderFactory heightProviderFactory;

  /**
   * Stays null until the first post-render rebuild; once it is non-null and needsRebuild is false,
   * paint stops drawing objects itself and postLayerPaint draws this list instead.
   */
  private List<SldScaleRangePainter> deferredPaintables = null;
  private boolean needsRebuild = true;
  /**
   * Guards against registering more than one post-render listener while a rebuild is already
   * scheduled.
   */
  private boolean viewListenerPending = false;
  private boolean transparentPass = false;

  public AIXM51StylePainter(LabelPainterProvider aLabelPainterProvider, ILcdLayerHeightProviderFactory aHeightProviderFactory) {
    super();
    labelPainterProvider = aLabelPainterProvider;
    heightProviderFactory = aHeightProviderFactory;
  }

  public void invalidate() {
    needsRebuild = true;
  }

  public void preTransparentObjectRender(TLcdGLViewEvent aViewEvent) {
    transparentPass = true;
  }

  public void preLayerPaint(ILcdGLDrawable aGLDrawable, ILcdGLLayer aLayer, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    // nothing to do
  }

  /**
   * Returns true only for a data object whose type resolves to a non-null painter, and makes that
   * painter current; callers rely on this to cast to ILcdDataObject and to use getPainter without
   * a null check.
   */
  private boolean selectPainter(Object object, ILcdGLContext aContext) {
    if (object instanceof ILcdDataObject) {
      TLcdDataType dataType = ((ILcdDataObject) object).getDataType();
      ILcdGLPainter painter = painterCache.get(dataType);
      if (painter == null) {
        if (TLcdAIXM51DataTypes.AbstractAIXMTimeSliceType.isAssignableFrom(dataType)) {
          // Strips the 13-character suffix and appends "Type", so "AirspaceTimeSliceType" becomes
          // "AirspaceType"; if that feature type has no cached painter yet, null is cached for the
          // time slice type.
          TLcdDataType featureType = dataType.getDataModel().getDeclaredType(dataType.getName().substring(0, dataType.getName().length() - 13) + "Type");
          painter = painterCache.get(featureType);
        } else {
          painter = createPainter(dataType);
        }
        // The result is cached even when it is null, so types without a style are not looked up
        // again.
        painterCache.put(dataType, painter);
      }
      setPainter(painter);
      return painter != null;
    }
    return false;
  }

  private ILcdGLPainter createPainter(TLcdDataType aDataType) {
    SLDGeometryPainter config = getConfiguration(aDataType);
    if (config != null) {
      return config.createPainter();
    }
    return null;
  }

  /**
   * A configuration built from the default is returned without being stored, so every call for an
   * uncustomised type builds a new one.
   */
  private SLDGeometryPainter getConfiguration(TLcdDataType aDataType) {
    SLDGeometryPainter config = configurations.get(aDataType);
    if (config == null) {
      TLinAIXM5xSLDGeometryPaintConfig defaultPainterConfiguration = TLinAIXM51StyleConfigurationFactory.getInstance()
          .getDefaultPainterConfiguration(aDataType);
      if (defaultPainterConfiguration != null) {
        config = new SLDGeometryPainter(defaultPainterConfiguration, defaultPainterConfiguration.getSLDContext(), labelPainterProvider, heightProviderFactory);
      }
    }

    return config;
  }

  public ILcdGLStyle getFillStyle() {
    return getPainter() instanceof ILcdGLFillStyleCapable ? ((ILcdGLFillStyleCapable) getPainter()).getFillStyle() : null;
  }

  /**
   * Returns -1 when the airspace style has no airspace symbolizer in the expected place.
   */
  public float getAirspaceAlpha() {
    TLcdDataType type = TLcdAIXM51DataTypes.AirspaceType;
    SLDGeometryPainter painterConfig = getConfiguration(type);
    TLcdSLDFeatureTypeStyle newStyle = painterConfig.getFeatureTypeStyle();

    TLinAIXM5xSLDAirspaceSymbolizer symbolizer = null;
    symbolizer = findAirspaceSymbolizer(newStyle);
    if (symbolizer != null) {
      return symbolizer.getAlpha();
    }
    return -1;
  }

  private TLinAIXM5xSLDAirspaceSymbolizer findAirspaceSymbolizer(TLcdSLDFeatureTypeStyle newStyle) {
    // Only a style with exactly two rules is searched, and only its second rule; the first
    // matching symbolizer in that rule is returned.
    if (newStyle.getRuleCount() == 2) {
      TLcdSLDRule rule = newStyle.getRule(1);
      if (rule.getSymbolizerCount() > 0) {
        for (int i = 0; i < rule.getSymbolizerCount(); i++) {
          if (rule.getSymbolizer(i) instanceof TLinAIXM5xSLDAirspaceSymbolizer) {
            return (TLinAIXM5xSLDAirspaceSymbolizer) rule.getSymbolizer(i);
          }
        }
      }
    }
    return null;
  }

  public void setAirspaceAlpha(float aAlpha) {
    TLcdDataType type = TLcdAIXM51DataTypes.AirspaceType;
    // The configuration and the style are both copied, so changing the alpha does not alter the
    // shared default objects.
    SLDGeometryPainter painterConfig = getConfiguration(type).copy();
    TLcdSLDFeatureTypeStyle newStyle = (TLcdSLDFeatureTypeStyle) painterConfig.getFeatureTypeStyle().clone();

    TLinAIXM5xSLDAirspaceSymbolizer symbolizer = null;
    symbolizer = findAirspaceSymbolizer(newStyle);

    if (symbolizer != null) {
      symbolizer.setAlpha(aAlpha);
      // Removes the airspace painter and every other cache entry that holds the same instance,
      // such as time slice types that reused it, so the next paint builds a painter with the new
      // alpha.
      painterCache.values().removeAll(Collections.singleton(painterCache.remove(type)));
      painterConfig.setFeatureTypeStyle(newStyle);
      configurations.put(type, painterConfig);
    }
  }

  @Override
  public void setPainter(ILcdGLPainter aILcdGLPainter) {
    // Calls super only when the painter actually changes.
    if (getPainter() != aILcdGLPainter) {
      super.setPainter(aILcdGLPainter);
    }
  }

  @Override
  public void paint(final ILcdGLDrawable aILcdGLDrawable,
                    final Object object,
                    final ILcdGLPaintMode aILcdGLPaintMode,
                    final ILcdGLContext aILcdGLContext) {
    if (!(aILcdGLPaintMode.isSelecting()) && !(aILcdGLPaintMode.isPaintingLabels())) {
      // In object-painting modes, objects are drawn directly only until the deferred list has been
      // built and is current; after that, this branch does nothing and postLayerPaint does the
      // drawing.
      if ((deferredPaintables == null || needsRebuild) && selectPainter(object, aILcdGLContext)) {
        if (!viewListenerPending) {
          // no deferred paintables exist yet: initialize SldScaleRangePainters and make sure the list is rebuilt when all painters have encountered a paint call
          // initialize the SldScaleRangePainters in the childpainters
          Collection<ILcdGLPainter> tsPainters = new HashSet<ILcdGLPainter>(painterCache.values());
          for (ILcdGLPainter painter : tsPainters) {
            if (painter instanceof SldPainterContainer) {
              ((SldPainterContainer) painter).init(aILcdGLContext);
            }
          }
          viewListenerPending = true;
          aILcdGLContext.getView().addViewListener(new ALcdGLViewAdapter() {
            @Override
            public void postRender(final TLcdGLViewEvent aViewEvent) {
              // The listener removes itself first, so the rebuild happens once per scheduled
              // request, and then asks for a repaint so the new deferred list is drawn.
              aViewEvent.getView().removeViewListener(this);
              rebuildDeferredPaintables();
              viewListenerPending = false;
              aViewEvent.getView().repaint();
            }
          });

        }
        Object ts = getActiveTimeSlice(object);
        if (ts == null) {
          return;
        }

        if (getPainter() != null) {
          // Container painters receive the whole object, while other painters receive only the
          // active time slice.
          if (getPainter() instanceof SldPainterContainer) {
            ((SldPainterContainer) getPainter()).paintChildren(aILcdGLDrawable,
                                                               object,
                                                               aILcdGLPaintMode,
                                                               aILcdGLContext,
                                                               null);
          } else {
            getPainter().paint(aILcdGLDrawable, ts, aILcdGLPaintMode, aILcdGLContext);
          }
        }
      }
    } else if (selectPainter(object, aILcdGLContext)) {
      Object ts = getActiveTimeSlice(object);
      if (ts == null) {
        return;
      }

      if (getPainter() != null) {
        getPainter().paint(aILcdGLDrawable, object, aILcdGLPaintMode, aILcdGLContext);
      }
    }
  }

  private Object getActiveTimeSlice(Object object) {
    return TLinAIXM51Util.getActiveTimeSlice(object);
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aILcdGLDrawable,
                         Object object,
                         ILcdGLPaintMode aILcdGLPaintMode,
                         ILcdGLContext aILcdGLContext,
                         ILcd3DEditableBounds aILcd3DEditableBounds) throws TLcdNoBoundsException {
    if (selectPainter(object, aILcdGLContext)) {
      Object ts = getActiveTimeSlice(object);
      // Objects without an active time slice fall back to the shape-list bounds of the superclass.
      if (ts == null || getPainter() == null) {
        super.boundsSFCT(aILcdGLDrawable,
                         object,
                         aILcdGLPaintMode,
                         aILcdGLContext,
                         aILcd3DEditableBounds);
      } else {
        getPainter().boundsSFCT(aILcdGLDrawable,
                                object,
                                aILcdGLPaintMode,
                                aILcdGLContext,
                                aILcd3DEditableBounds);
      }
    } else {
      throw new TLcdNoBoundsException("Object: " + object + " does not have bounds.");
    }
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aILcdGLDrawable,
                              Object object,
                              ILcdGLPaintMode aILcdGLPaintMode,
                              ILcdGLContext aILcdGLContext,
                              ILcd3DEditablePoint aILcd3DEditablePoint) throws TLcdNoBoundsException {
    if (selectPainter(object, aILcdGLContext)) {
      // A time slice object is passed straight to its painter, because looking up an active time
      // slice only makes sense for the feature that owns the slices.
      if(TLcdAIXM51DataTypes.AbstractAIXMTimeSliceType.isAssignableFrom(((ILcdDataObject) object).getDataType())) {
        getPainter().anchorPointSFCT(aILcdGLDrawable, object, aILcdGLPaintMode, aILcdGLContext, aILcd3DEditablePoint);
      } else {
        Object ts = getActiveTimeSlice(object);
        if (ts == null || getPainter() == null) {
          super.anchorPointSFCT(aILcdGLDrawable, object, aILcdGLPaintMode, aILcdGLContext, aILcd3DEditablePoint);
        } else {
          getPainter().anchorPointSFCT(aILcdGLDrawable, object, aILcdGLPaintMode, aILcdGLContext, aILcd3DEditablePoint);
        }
      }
    } else {
      throw new TLcdNoBoundsException("Object: " + object + " does not have an anchor point.");
    }
  }

  public void setSLDFeatureTypeStyle(TLcdDataType aFeatureType, TLcdSLDFeatureTypeStyle aStyle) {
    // Evicts the painter for this type together with all cache entries that share it, before the
    // configuration changes.
    painterCache.values().removeAll(Collections.singleton(painterCache.remove(aFeatureType)));

    if (aStyle != null) {
      SLDGeometryPainter configuration = getConfiguration(aFeatureType);
      if (configuration != null) {
        configuration = configuration.copy();
        configuration.setSimpleFeatureTypeStyle(aStyle);
        configurations.put(aFeatureType, configuration);
      }
    } else {
      // A null style drops the custom configuration, so the type goes back to its default style.
      configurations.remove(aFeatureType);
    }
  }

  /**
   * Unlike selectPainter, this builds a painter directly from the object's own type, including
   * time slice types, without reusing the feature type's painter.
   */
  public void paintLabel(ILcdGLDrawable aG, Object aO, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    if (aO instanceof ILcdDataObject) {
      TLcdDataType dataType = ((ILcdDataObject) aO).getDataType();
      ILcdGLPainter painter = painterCache.get(dataType);
      if (painter == null) {
        painter = createPainter(dataType);
        painterCache.put(dataType, painter);
      }

      if (painter instanceof ILcdGLLabelPainter) {
        Object ts = getActiveTimeSlice(aO);
        if (ts != null) {
          ((ILcdGLLabelPainter) painter).paintLabel(aG, aO, aMode, aContext);
        } else if (aO instanceof ILcdShapeList) {
          ILcdShapeList shapes = (ILcdShapeList) aO;
          for (int i = 0; i < shapes.getShapeCount(); i++) {
            ((ILcdGLLabelPainter) painter).paintLabel(aG, shapes.getShape(i), aMode, aContext);
          }
        }
      }
    }
  }

  @Override
  public void postLayerPaint(ILcdGLDrawable aGLDrawable, ILcdGLLayer aLayer, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    // Draws the deferred paintables only once they have been built, and only for object or
    // selected painting.
    if (deferredPaintables != null && (aMode.isPaintingObjects() || aMode.isPaintAsSelected())) {
      for (SldScaleRangePainter paintable : deferredPaintables) {
        paintable.paintInternal(aGLDrawable, aMode, aContext, transparentPass);
      }
    }
  }

  private void rebuildDeferredPaintables() {
    // Clears the flag before collecting, so a later invalidate call schedules another rebuild.
    needsRebuild = false;
    deferredPaintables = new ArrayList<SldScaleRangePainter>();
    Collection<ILcdGLPainter> tsPainters = new HashSet<ILcdGLPainter>(painterCache.values());
    for (ILcdGLPainter painter : tsPainters) {
      if (painter instanceof SldPainterContainer) {
        deferredPaintables.addAll(((SldPainterContainer) painter).getChildren());
      }
    }

  }

  public void postObjectRender(TLcdGLViewEvent aViewEvent) {
    transparentPass = false;
  }
}
