/*
 * Static helpers for the drawing add-on, all reached through class methods. They build a layer
 * filter for the add-on's drawing format, fill an array of default property values for a model,
 * and find the single selected polypoint through ShapeSelectionFinder. They also ask the user
 * whether to create a layer, and wrap a codec and shape in DrawingStateHandler to build stored
 * state. The listener helpers add directly on GXY and Lightspeed views, but removal on Lightspeed
 * views is deferred through ViewPainterTask or ViewModelListenerRemover; any other view type
 * throws UnsupportedOperationException.
 */
package com.luciad.internal.lucy.addons.drawing.interaction;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.map.actions.a_2;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.y;

import java.awt.Window;
import java.util.List;

import javax.swing.JOptionPane;

public class DrawingAddOnUtils {

  public static final String DRAWING_TOOLBAR_ID = "com.luciad.lucy.addons.drawing.drawingtoolbar";

  /**
   * Utility classes have no public or implied public constructors.
   * Only static methods.
   */
  private DrawingAddOnUtils() {
  }

  /**
   * The returned DrawingModelFilter accepts a layer only when the add-on's drawing format
   * recognizes that layer's model.
   */
  public static <T extends ILcdLayer> ILcdFilter<T> createFilter(final TLcyDrawingAddOn aDrawingAddOn) {
    return new DrawingModelFilter(aDrawingAddOn);
  }

  /**
   * Returns the default values of the properties of the given model.
   * <p/>
   * A RuntimeException is thrown when a property class has no default value.
   */
  public static Object[] getFeatureDefaults(com.luciad.model.ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    // Starting with an empty array means a model whose property count is zero or below yields an
    // empty array, never null.
    Object[] result = new Object[0];
    int propertyCount = com.luciad.internal.lucy.addons.drawing.d.a.k(modelDescriptor);
    if (propertyCount > 0) {
      result = new Object[propertyCount];
      for (int i = 0; i < propertyCount; i++) {
        Class propertyClass = com.luciad.internal.lucy.addons.drawing.d.a.b(i, modelDescriptor);
        // Each slot takes the value from FYi.get() of a mapping from dsv() whose FYe equals the
        // property class at index i, and slots are filled in index order. Because of findAny, any
        // one of several mappings for the same class may supply the value. A class with no mapping
        // throws, which leaves the whole call without a result.
        result[i] = com.luciad.internal.lucy.addons.drawing.d.a.dsv()
                                          .stream()
                                          .filter(mapping -> mapping.FYe.equals(propertyClass))
                                          .findAny()
                                          .map(mapping -> mapping.FYi.get())
                                          .orElseThrow(() -> new RuntimeException("Features of class [" + propertyClass + "] are not supported"));
      }
    }
    return result;
  }

  public static ILcdPolypoint findShape(ILcdLayered aViews, TLcyDrawingAddOn aDrawingAddOn, com.luciad.lucy.gui.b.a aSelectedLayerSupplier) {
    // The result is null unless the finder reports success, which needs exactly one selected
    // object that adapts to ILcdPolypoint.
    return findShapeOfType(aViews, aDrawingAddOn, aSelectedLayerSupplier, ILcdPolypoint.class);
  }

  public static ILcdLayer askCreateLayer(a_2<?, ?> aCreateLayerAction) {
    String question = com.luciad.lucy.util.language.TLcyLang.getString("No layer to draw on. Create a layer now?");
    String title = com.luciad.lucy.util.language.TLcyLang.getString("Create layer?");
    // Only the two action types handled below show a dialog; any other action, or a No answer,
    // returns null without creating a layer.
    if (aCreateLayerAction instanceof com.luciad.lucy.map.a.g) {
      com.luciad.lucy.map.a.g compositeCreateLayerAction = (com.luciad.lucy.map.a.g) aCreateLayerAction;

      // ask: create layer?
      Window window = com.luciad.gui.TLcdAWTUtil.findParentWindow(compositeCreateLayerAction.getMapComponent().getComponent());
      // The confirm dialog is parented on the window that holds the action's map component and
      // blocks until the user answers.
      int result = JOptionPane.showConfirmDialog(window, question, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

      // create layer?
      if (result == JOptionPane.YES_OPTION) {
        // create the layer
        return compositeCreateLayerAction.bf(window);
      }
    } else if (aCreateLayerAction instanceof com.luciad.lucy.map.a.a.c) {
      com.luciad.lucy.map.a.a.c createLayerAction = (com.luciad.lucy.map.a.a.c) aCreateLayerAction;

      // ask: create layer?
      Window window = com.luciad.gui.TLcdAWTUtil.findParentWindow(createLayerAction.getMapComponent().getComponent());
      int result = JOptionPane.showConfirmDialog(window, question, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

      // create layer?
      if (result == JOptionPane.YES_OPTION) {
        // create the layer
        List layers = createLayerAction.aG(window);
        // Only the first of the returned layers is used; a null or empty list gives null.
        return layers != null && !layers.isEmpty() ? (ILcdLayer) layers.get(0) : null;
      }
    }
    return null;
  }

  private static <T extends ILcdShape> T findShapeOfType(ILcdLayered aViews, TLcyDrawingAddOn aDrawingAddOn, com.luciad.lucy.gui.b.a aSelectedLayerSupplier, Class<T> aShapeClass) {
    // A new finder per call keeps results of earlier searches out of this one.
    ShapeSelectionFinder<T> finder = new ShapeSelectionFinder<>(aDrawingAddOn, aSelectedLayerSupplier);
    return finder.findSelectedShape(aViews, aShapeClass) ? finder.getSelectedShape() : null;
  }

  public static <S extends ILcdView & y> void addPainter(S aView, ILcdSelectionListener aPainter) {
    // Additions go straight to the view for both view kinds, unlike removal, which is deferred for
    // Lightspeed views.
    if (aView instanceof ILcdGXYView) {
      ((ILcdGXYView) aView).a(aPainter);
    } else if (aView instanceof ILspView) {
      ((ILspView) aView).a(aPainter);
    } else {
      throw new UnsupportedOperationException("Can not handle view [" + aView + "]");
    }
  }

  public static <S extends ILcdView & y> void removePainter(S aView, ILcdSelectionListener aPainter) {
    if (aView instanceof ILcdGXYView) {
      ((ILcdGXYView) aView).b(aPainter);
    } else if (aView instanceof ILspView) {
      // For Lightspeed views the removal runs through TLcdAWTUtil.invokeNowOrLater, so it may
      // happen after this method has returned.
      com.luciad.gui.TLcdAWTUtil.invokeNowOrLater(new ViewPainterTask(aView, aPainter));
    } else {
      throw new UnsupportedOperationException("Can not handle view [" + aView + "]");
    }
  }

  public static <S extends ILcdView & y> void addModelListener(S aView, com.luciad.model.ILcdModelListener aModelListener) {
    if (aView instanceof ILcdGXYView) {
      ((ILcdGXYView) aView).addModelListener(aModelListener);
    } else if (aView instanceof ILspView) {
      ((ILspView) aView).c(aModelListener);
    }  else {
      throw new UnsupportedOperationException("Can not handle view [" + aView + "]");
    }
  }

  public static <S extends ILcdView & y> void removeModelListener(S aView, com.luciad.model.ILcdModelListener aModelListener) {
    if (aView instanceof ILcdGXYView) {
      ((ILcdGXYView) aView).removeModelListener(aModelListener);
    } else if (aView instanceof ILspView) {
      // As with painter removal, a Lightspeed view's model listener is removed through
      // invokeNowOrLater and may still be attached when this returns.
      com.luciad.gui.TLcdAWTUtil.invokeNowOrLater(new ViewModelListenerRemover(aView, aModelListener));
    }  else {
      throw new UnsupportedOperationException("Can not handle view [" + aView + "]");
    }
  }

  public static com.luciad.internal.samples.common.m.b createStoredState(String aCommandName, ILcdShape aSourceObject, Object aDO, com.luciad.lucy.addons.drawing.format.c aCodec, ILcdLayer aLayer, boolean aAddLabelCodec) {
    try {
      // The codec and source shape go into a DrawingStateHandler, passed together with the layer's
      // model. The checked m.d is rethrown unchecked as IllegalArgumentException with the original
      // as its cause.
      return com.luciad.internal.lucy.n.h.a(aCommandName, new DrawingStateHandler(aCodec, aSourceObject), aDO, aLayer.getModel(), aLayer, aAddLabelCodec);
    } catch (com.luciad.internal.samples.common.m.d e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Returns the mime type of a given image format, or {@code null} when the given image format is not supported.
   *
   * @param aImageProviderString the image format
   * @return the mime type of a given image format, or {@code null} when the given image format is not supported
   */
  public static String getImageMimeType(String aImageProviderString) {
    if (aImageProviderString == null) {
      return null;
    } else if (aImageProviderString.toLowerCase().endsWith("gif")) {
      return "image/gif";
    } else if (aImageProviderString.toLowerCase().endsWith("png")) {
      return "image/png";
    }
    return null;
  }
}
