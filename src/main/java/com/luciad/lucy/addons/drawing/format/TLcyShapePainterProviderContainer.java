package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.format.ShapeContainerFactory;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;

import java.awt.Color;
import java.awt.Graphics;

/**
 * <code>TLcyShapePainterProviderContainer</code> instances are used to maintain a collection of painter providers
 * and editor providers, all related and appropriate for one specific shape type.
 */
public class TLcyShapePainterProviderContainer implements ILcdCloneable {

  /**
   * Properties key for the selection color, built from the drawing add-on's short prefix so it
   * sits in that add-on's namespace.
   */
  private static final String selectionColorKey = ALcyTool.getShortPrefix(TLcyDrawingAddOn.class) + "selectionColor";

  /**
   * As setting a style to a painter is not always required, this style can be used to make sure that a valid
   * {@link ILcdGXYPainterStyle} is defined for the painter.
   */
  public static final ILcdGXYPainterStyle EMPTY_STYLE = new ILcdGXYPainterStyle() {
    // Leaves the graphics untouched, so painters given this style draw with whatever the graphics
    // state already holds.
    @Override
    public void setupGraphics(Graphics aGraphics, Object aObject, int aPainterMode, ILcdGXYContext aGXYContext) {
      // Do nothing.
    }
  };

  private ILcdGXYPainterProvider strokePainterProvider;
  private ILcdGXYPainterProvider fillPainterProvider;
  private ILcdGXYPainterProvider pointPainterProvider;
  private ILcdGXYPainterProvider textPainterProvider;
  private ILcdGXYPainterProvider rasterPainterProvider;
  private ILcdGXYEditorProvider strokeEditorProvider;
  private ILcdGXYEditorProvider fillEditorProvider;
  private ILcdGXYEditorProvider pointEditorProvider;
  private ILcdGXYEditorProvider textEditorProvider;
  private ILcdGXYEditorProvider rasterEditorProvider;

  /**
   * Creates the line painter style linked to the selection color property.
   *
   * @param aProperties The properties.
   *
   * @return A style linked to the properties.
   */
  public static ILcdGXYPainterStyle createSelectionLineStyle(final ALcyProperties aProperties) {
    // The color is read once, when the style is created; later changes to the property do not
    // reach styles that already exist. Red is used when the key is absent.
    final Color selectionColor = aProperties.getColor(selectionColorKey, Color.red);
    return new ILcdGXYPainterStyle() {
      @Override
      public void setupGraphics(Graphics aGraphics, Object aObject, int aPainterMode, ILcdGXYContext aGXYContext) {
        // Only calls whose painter mode has bit 0x20 set get the selection color; in every other
        // mode the graphics color stays as it was.
        if ((aPainterMode & 0x20) != 0) {
          aGraphics.setColor(selectionColor);
        }
      }
    };
  }

  /**
   * Constructs a new painter provider container.
   * @param aStrokePainterProvider            a stroke painter provider.
   * @param aFillPainterProvider              a fill painter provider.
   * @param aPointPainterProvider             a point painter provider.
   * @param aTextPainterProvider              a text painter provider.
   * @param aRasterPainterProvider            a raster painter provider.
   * @param aStrokeEditorProvider             a stroke editor provider.
   * @param aFillEditorProvider               a fill editor provider.
   * @param aPointEditorProvider              a point editor provider.
   * @param aTextEditorProvider               a text editor provider.
   * @param aRasterEditorProvider             a raster editor provider.
   */
  public TLcyShapePainterProviderContainer(ILcdGXYPainterProvider aStrokePainterProvider, ILcdGXYPainterProvider aFillPainterProvider, ILcdGXYPainterProvider aPointPainterProvider,
                                           ILcdGXYPainterProvider aTextPainterProvider, ILcdGXYPainterProvider aRasterPainterProvider,
                                           ILcdGXYEditorProvider aStrokeEditorProvider, ILcdGXYEditorProvider aFillEditorProvider,
                                           ILcdGXYEditorProvider aPointEditorProvider, ILcdGXYEditorProvider aTextEditorProvider,
                                           ILcdGXYEditorProvider aRasterEditorProvider
  ) {
    // Every provider may be null; clone() checks each one for null, and the getters hand back null
    // unchanged.
    strokePainterProvider = aStrokePainterProvider;
    fillPainterProvider = aFillPainterProvider;
    pointPainterProvider = aPointPainterProvider;
    textPainterProvider = aTextPainterProvider;
    rasterPainterProvider = aRasterPainterProvider;
    strokeEditorProvider = aStrokeEditorProvider;
    fillEditorProvider = aFillEditorProvider;
    pointEditorProvider = aPointEditorProvider;
    textEditorProvider = aTextEditorProvider;
    rasterEditorProvider = aRasterEditorProvider;
  }

  /**
   * Creates a container for a line painter and its editor provider.
   * @param aLinePainter     a line painter.
   * @param aEditorProvider  a line editor provider.
   * @param aProperties      display properties for the drawing layer.
   */
  static TLcyShapePainterProviderContainer ofLinePainter(ALcdGXYAreaPainter aLinePainter, ILcdGXYEditorProvider aEditorProvider, ALcyProperties aProperties) {
    // Delegates to the shared factory; the painter is given once and the factory decides how it is
    // placed in the container.
    return ShapeContainerFactory.createAreaPainterContainer(aLinePainter, aEditorProvider, aProperties);
  }

  /**
   * Creates a container for an area painter and its editor provider.
   * @param aAreaPainter     an area painter.
   * @param aEditorProvider  an area editor provider.
   * @param aProperties      display properties for the drawing layer.
   */
  static TLcyShapePainterProviderContainer ofAreaPainter(ALcdGXYAreaPainter aAreaPainter, ILcdGXYEditorProvider aEditorProvider, ALcyProperties aProperties) {
    return ShapeContainerFactory.createFilledAreaPainterContainer(aAreaPainter, aEditorProvider, aProperties);
  }

  /**
   * Creates a default container.
   */
  static TLcyShapePainterProviderContainer createDefault() {
    return ShapeContainerFactory.createIconPainterContainer();
  }

  /**
   * Creates a container for a text painter and a text editor provider.
   * @param aTextPainter        a text painter.
   * @param aTextEditorProvider a text editor provider.
   */
  static TLcyShapePainterProviderContainer ofTextPainter(TLcdGXYTextPainter aTextPainter, ILcdGXYEditorProvider aTextEditorProvider) {
    return ShapeContainerFactory.createTextPainterContainer(aTextPainter, aTextEditorProvider);
  }

  /**
   * Returns the stroke painter provider.
   * @return the stroke painter provider.
   */
  public ILcdGXYPainterProvider getStrokePainterProvider() {
    return strokePainterProvider;
  }

  /**
   * Returns the fill painter provider.
   * @return the fill painter provider.
   */
  public ILcdGXYPainterProvider getFillPainterProvider() {
    return fillPainterProvider;
  }

  /**
   * Returns the point painter provider.
   * @return the point painter provider.
   */
  public ILcdGXYPainterProvider getPointPainterProvider() {
    return pointPainterProvider;
  }

  /**
   * Returns the text painter provider.
   * @return the text painter provider.
   */
  public ILcdGXYPainterProvider getTextPainterProvider() {
    return textPainterProvider;
  }

  /**
   * Returns the raster painter provider.
   * @return the raster painter provider.
   */
  public ILcdGXYPainterProvider getRasterPainterProvider() {
    return rasterPainterProvider;
  }

  /**
   * Returns the stroke editor provider.
   * @return the stroke editor provider.
   */
  public ILcdGXYEditorProvider getStrokeEditorProvider() {
    return strokeEditorProvider;
  }

  /**
   * Returns the fill editor provider.
   * @return the fill editor provider.
   */
  public ILcdGXYEditorProvider getFillEditorProvider() {
    return fillEditorProvider;
  }

  /**
   * Returns the point editor provider.
   * @return the point editor provider.
   */
  public ILcdGXYEditorProvider getPointEditorProvider() {
    return pointEditorProvider;
  }

  /**
   * Returns the text editor provider.
   * @return the text editor provider.
   */
  public ILcdGXYEditorProvider getTextEditorProvider() {
    return textEditorProvider;
  }

  /**
   * Returns the raster editor provider.
   * @return the raster editor provider.
   */
  public ILcdGXYEditorProvider getRasterEditorProvider() {
    return rasterEditorProvider;
  }

  /**
   * Deep copy: each non-null provider is cloned on its own, so the copy shares no provider state
   * with this container.
   */
  @Override
  public Object clone() {
    try {
      // The shallow copy first carries over all fields; the lines below then swap each one for its
      // own clone.
      TLcyShapePainterProviderContainer clone = (TLcyShapePainterProviderContainer) super.clone();
      // A null provider stays null in the copy, since clone() cannot be called on it.
      clone.strokePainterProvider = strokePainterProvider == null ? null : (ILcdGXYPainterProvider) strokePainterProvider.clone();
      clone.fillPainterProvider = fillPainterProvider == null ? null : (ILcdGXYPainterProvider) fillPainterProvider.clone();
      clone.pointPainterProvider = pointPainterProvider == null ? null : (ILcdGXYPainterProvider) pointPainterProvider.clone();
      clone.textPainterProvider = textPainterProvider == null ? null : (ILcdGXYPainterProvider) textPainterProvider.clone();
      clone.rasterPainterProvider = rasterPainterProvider == null ? null : (ILcdGXYPainterProvider) rasterPainterProvider.clone();
      // The editor providers get the same null-guarded clone as the painter providers.
      clone.strokeEditorProvider = strokeEditorProvider == null ? null : (ILcdGXYEditorProvider) strokeEditorProvider.clone();
      clone.fillEditorProvider = fillEditorProvider == null ? null : (ILcdGXYEditorProvider) fillEditorProvider.clone();
      clone.pointEditorProvider = pointEditorProvider == null ? null : (ILcdGXYEditorProvider) pointEditorProvider.clone();
      clone.textEditorProvider = textEditorProvider == null ? null : (ILcdGXYEditorProvider) textEditorProvider.clone();
      clone.rasterEditorProvider = rasterEditorProvider == null ? null : (ILcdGXYEditorProvider) rasterEditorProvider.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // The class implements ILcdCloneable, so this should not happen; the checked exception is
      // wrapped so clone() can keep a signature without throws.
      throw new RuntimeException(e);
    }
  }
}
