/*
 * Builds GL layers for extreme-point models. createLayer checks the descriptor and creates a
 * StyledModelLayer. It then attaches an icon painter that picks an icon from the point's type,
 * plus a label painter that shows the "Altitude" feature using Lucy's default altitude format.
 * Each created layer also gets a property-change listener on the Lucy environment. When the
 * altitude format or unit changes, the listener swaps the painter's format and invalidates the
 * layer. That listener casts the layer's label painter to ExtremePointLabelPainter, so it relies
 * on the painter set here.
 */
package com.luciad.internal.lucy.addons.tea.extremepoint.opengl;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePoint;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointIcons;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointModelDescriptor;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.tea.TLcdExtremePointFinder;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;
import com.luciad.view.opengl.painter.TLcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLTextureFontLabelPainter;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.text.Format;

/**
 * GL layer factory for extreme points models.
 */

public class ExtremePointLayerFactory implements ILcdGLLayerFactory {

  /**
   * Lucy environment, used for the default altitude format and to register one format listener per
   * created layer.
   */
  ILcyLucyEnv fLucyEnv;
  /**
   * Id given to each StyledModelLayer; ExtremePointGLFormat passes its short prefix here.
   */
  String layerId;

  ExtremePointLayerFactory(ILcyLucyEnv aLucyEnv, String aID) {
    fLucyEnv = aLucyEnv;
    layerId = aID;
  }

  @Override
  public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
    return aModel.getModelDescriptor() instanceof ExtremePointModelDescriptor;
  }

  @Override
  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
    // A model whose descriptor is not an ExtremePointModelDescriptor gets no layer, and callers
    // receive null.
    if (!isValidModel(aModel, aGLView)) {
      return null;
    }

    // Create the layer.
    final TLcdGLLayer layer = new StyledModelLayer(aModel, layerId);

    // Set up different layer properties.
    layer.setDrapingEnabled(true);
    layer.setEditable(false);
    layer.setSelectable(true);
    // Labeling starts off, but label support is switched on again at the end of this method once
    // the label painter is installed; labels themselves stay off until turned on.
    layer.setLabeled(false);
    layer.setLabeledSupported(false);
    layer.setVisible(true);
    layer.setIcon(ExtremePointIcons.getCompositeIcon());

    // Set a painter that can draw the objects.
    TLcdGLIconPainter2 icon_painter = new TLcdGLIconPainter2() {
      @Override
      public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
        // Selected objects are painted twice: first with a copy of the mode that has selection
        // off, so the normal icon is drawn, then with the original mode for the selection icon.
        // The copy keeps the labels, objects and selecting flags of the original.
        if (aMode.isPaintAsSelected()) {
          TLcdGLPaintMode objectPaintMode = new TLcdGLPaintMode();
          objectPaintMode.setPaintAsSelected(false);
          objectPaintMode.setPaintingLabels(aMode.isPaintingLabels());
          objectPaintMode.setPaintingObjects(aMode.isPaintingObjects());
          objectPaintMode.setSelecting(aMode.isSelecting());
        
          // First, paint the object itself without 'selection' icon.
          super.paint(aGLDrawable, aObject, objectPaintMode, aContext);
          // Next, paint part in 'selection' mode.
          super.paint(aGLDrawable, aObject, aMode, aContext);
        } else {
          // In case not painting as 'selected', just use super's behavior.
          super.paint(aGLDrawable, aObject, aMode, aContext);
        }
      }
    };
    // The icon providers must be set before the painter is handed to the layer, so the first paint
    // already knows which icons to use.
    configureIconPainter(icon_painter);
    layer.setPainter(icon_painter);

    // Set a label painter that can draw labels.
    TLcdGLTextureFontLabelPainter labelpainter = new ExtremePointLabelPainter(
        aModel.getModelDescriptor(),
        fLucyEnv,
        new Font("Dialog", Font.PLAIN, 10));
    labelpainter.setTextColor(Color.black);
    labelpainter.setSelectionTextColor(Color.red);
    labelpainter.setHaloColor(Color.white);
    labelpainter.setHaloEnabled(true);
    labelpainter.setWithPin(true);
    labelpainter.setLabelLocation(3);
    layer.setLabelPainter(labelpainter);
    // Support is enabled only after the label painter exists, so the layer never offers labels
    // without a painter to draw them.
    layer.setLabeledSupported(true);

    // Listen for changes in the altitude format
    fLucyEnv.addPropertyChangeListener(new AltitudeFormatListener(fLucyEnv, layer));

    return layer;
  }

  /**
   * Installs the normal and selection icon providers, then sets view-based icon scaling with a
   * size factor of 1.
   */
  private void configureIconPainter(TLcdGLIconPainter2 aIconPainter) {
    aIconPainter.setIconProvider(new ILcdObjectIconProvider() {
      @Override
      public boolean canGetIcon(Object aObject) {
        return aObject instanceof ExtremePoint;
      }

      @Override
      public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
        if (aObject instanceof ExtremePoint) {
          ExtremePoint extremePoint = (ExtremePoint) aObject;
          // Feature 2 holds the finder's point type: HIGHEST_POINTS gets the point icon, and any
          // other type gets the triangle icon.
          if ( extremePoint.getFeature(2).equals(
              TLcdExtremePointFinder.Type.HIGHEST_POINTS) ) {
            return ExtremePointIcons.getPointIcon();
          } else {
            return ExtremePointIcons.getTriangleIcon();
          }
        }
        // Objects that are not extreme points get no icon, matching canGetIcon, which returns
        // false for them.
        return null;
      }
    });
    aIconPainter.setSelectionIconProvider(new ILcdObjectIconProvider() {
      @Override
      public boolean canGetIcon(Object aObject) {
        return aObject instanceof ExtremePoint;
      }

      @Override
      public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
        if (aObject instanceof ExtremePoint) {
          // Every extreme point shares the same selection icon, whatever its type.
          return ExtremePointIcons.getSelectionIcon();
        }
        return null;
      }
    });
    aIconPainter.setIconScalingMode(TLcdGLIconPainter2.IconScalingMode.VIEW);
    aIconPainter.setSizeFactor(1.0f);
  }

  private static class ExtremePointLabelPainter extends TLcdGLTextureFontLabelPainter {

    /**
     * Stays null when the model descriptor is not an ILcdFeaturedDescriptor; retrieveLabels reads
     * it to find the "Altitude" index.
     */
    private ILcdFeaturedDescriptor featureDescriptor;
    /**
     * Altitude format in use; AltitudeFormatListener replaces it through setFormat when the
     * environment's format or unit changes.
     */
    private Format format;

    /**
     * Reused buffer for the returned label.
     */
    private String[] labelBuffer = new String[1];

    public ExtremePointLabelPainter(ILcdModelDescriptor aModelDescriptor, ILcyLucyEnv aLucyEnv, Font aFont) {
      super(aFont);
      initialize(aModelDescriptor, aLucyEnv);
    }

    public ExtremePointLabelPainter(ILcdModelDescriptor aModelDescriptor, ILcyLucyEnv aLucyEnv, Font aFont, Color aTextColor) {
      super(aFont, aTextColor);
      initialize(aModelDescriptor, aLucyEnv);
    }

    public ExtremePointLabelPainter(ILcdModelDescriptor aModelDescriptor, ILcyLucyEnv aLucyEnv, Font aFont, Color aTextColor, Color aHaloColor) {
      super(aFont, aTextColor, aHaloColor);
      initialize(aModelDescriptor, aLucyEnv);
    }

    /**
     * Shared by all constructors, so every painter picks up the descriptor and the environment's
     * current altitude format in the same way.
     */
    private void initialize(ILcdModelDescriptor aModelDescriptor, ILcyLucyEnv aLucyEnv) {
      featureDescriptor = (aModelDescriptor instanceof ILcdFeaturedDescriptor) ?
                          (ILcdFeaturedDescriptor) aModelDescriptor : null;
      setFormat(aLucyEnv.getDefaultAltitudeFormat());
    }

    @Override
    protected String[] retrieveLabels(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
      // A featured object whose "Altitude" index exists and whose value is non-null gets that
      // value formatted as its one label. A missing index (-1), a null value or a non-featured
      // object falls back to the superclass labels.
      if (aObject instanceof ILcdFeatured) {
        ILcdFeatured point = (ILcdFeatured) aObject;
        int index = featureDescriptor.getFeatureIndex("Altitude");

        // Get the object specific label(s).
        if (index != -1) {
          Object altitude = point.getFeature(index);
          if (altitude != null) {
            labelBuffer[0] = format.format(altitude);
            return labelBuffer;
          }
        }
      }
      // Fall back on the default behavior
      return super.retrieveLabels(aGLDrawable, aObject, aMode, aContext);
    }

    private void setFormat(Format aFormat) {
      this.format = aFormat;
    }
  }

  /**
   * Listens on the Lucy environment for one layer and keeps that layer's altitude label format in
   * step with the environment.
   */
  private static class AltitudeFormatListener extends WeakPropertyChangeListener {
    public AltitudeFormatListener(ILcyLucyEnv aLucyEnv, TLcdGLLayer aLayer) {
      super(aLucyEnv, aLayer);
    }

    public void updateFormat(TLcdGLLayer aToModify, PropertyChangeEvent aEvent) {
      // The cast assumes the label painter is the ExtremePointLabelPainter installed by
      // createLayer.
      ExtremePointLabelPainter textField = (ExtremePointLabelPainter) aToModify.getLabelPainter();
      // Property names are matched case-insensitively. Any other event leaves the format unchanged
      // but still invalidates the layer.
      if ("defaultAltitudeFormat".equalsIgnoreCase(aEvent.getPropertyName()) ||
          "defaultUserAltitudeUnit".equalsIgnoreCase(aEvent.getPropertyName())) {
        textField.setFormat(getLucyEnv().getDefaultAltitudeFormat());
      }
      aToModify.invalidate();// force a repaint
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      // The object received is treated as the layer given to the constructor.
      updateFormat((TLcdGLLayer) o, event);
    }
  }

}
