/*
 * Applies a color scheme to a GXY view and to one named layer in it. actionPerformed sets the view
 * background and restyles the point list painter used for the first model element of the layer
 * whose label matches layerName, ignoring case. If no such layer exists yet, a listener waits for
 * a matching layer to be added, removes itself and applies the same style. Label checks and
 * painter lookup run through the map manager's asynchronous paint facade with
 * invokeAndWaitOnGXYLayer, so the caller blocks until they finish. ColorSwatchIcon paints the
 * action icon from the same color and flag fields, so the icon always reflects the current
 * settings.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

/**
 * Sets the background color of a view and the fill and outline style of the point list painter
 * of the layer with a given name. If that layer is not in the view yet, the style is applied
 * as soon as it is added.
 */
@Deprecated
class LayerStyleAction extends ALcdAction implements ILcdAction {

  /**
   * Static and replaced by both trace setters, so the trace state is shared by every instance of
   * this class.
   */
  private static ILcdLogger logger = TLcdLoggerFactory.getLogger(LayerStyleAction.class.getName());

  @Deprecated

  public static void setClassTraceOn(boolean aClassTraceOn) {
    logger = TLinFilteredLogger.setClassTraceOn(logger, aClassTraceOn);
  }

  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    // Reassigns the static logger, so turning trace on for one instance turns it on for all
    // instances.
    logger = TLinFilteredLogger.setTraceOn(logger, this, aTraceOn);
  }


  @Deprecated
  public boolean isTraceOn() {
    return logger.isTraceEnabled();
  }

  private Color backgroundColor;
  private Color fillColor;
  private Color outlineColor;

  /**
   * Both flags default to true and only the full constructor changes them; together they choose
   * the painter mode in applyPainterStyle and how the swatch is drawn.
   */
  private boolean filled = true;
  private boolean outlined = true;

  /**
   * gxyView and layerName are only set by the full constructor; actionPerformed and applyToLayer
   * dereference gxyView, so the one-argument constructor alone is not enough to run the action.
   */
  private ILcdGXYView gxyView;
  private String layerName;

  private ILcyLucyEnv lucyEnv;

  public LayerStyleAction( ILcyLucyEnv aLucyEnv ) {
    setIcon( new ColorSwatchIcon() );
    this.lucyEnv = aLucyEnv;
  }

  public LayerStyleAction( ILcyLucyEnv aLucyEnv, String aName, Color aBackgroundColor, Color aFillColor, Color aOutlineColor, boolean aFilled, boolean aOutlined,
                           ILcdGXYView aGXYView, String aLayerName ) {
    this( aLucyEnv );
    setName( aName );
    backgroundColor = aBackgroundColor;
    fillColor = aFillColor;
    outlineColor = aOutlineColor;
    filled = aFilled;
    outlined = aOutlined;
    gxyView = aGXYView;
    layerName = aLayerName;
  }

  /**
   * Inner, non-static class: it reads the outer action's color and flag fields each time it
   * paints, so the icon follows any later change to them.
   */
  class ColorSwatchIcon implements ILcdIcon {

    private int fWidth = 14;
    private int fHeight = 12;

    public ColorSwatchIcon() {
    }

    /**
     * Creates a copy of the given icon.
     *
     * @param aMyIcon the icon whose size is copied.
     */

    public ColorSwatchIcon( ColorSwatchIcon aMyIcon ) {
      fWidth = aMyIcon.fWidth;
      fHeight = aMyIcon.fHeight;
    }

    /**
     * Paints the icon at the specified location in the
     * specified graphics context.
     */

    @Override
    public void paintIcon( Component aComponent, Graphics aGraphics, int aX, int aY ) {
      // The caller's color is saved here and restored at the end, so painting the icon leaves the
      // Graphics color unchanged.
      Color original_color = aGraphics.getColor();
      aGraphics.setColor( backgroundColor );
      // The left half shows the background color; the right half starts at aX + fWidth / 2 (7 px
      // with the default width of 14) and is filled with the fill color, or only outlined in it
      // when not filled.
      aGraphics.fillRect( aX, aY, fWidth / 2, fHeight );
      aGraphics.setColor( fillColor );
      if ( filled ) {
        aGraphics.fillRect( aX + fWidth / 2, aY, fWidth / 2, fHeight );
      }
      else {
        aGraphics.drawRect( aX + fWidth / 2, aY, fWidth / 2, fHeight );
      }

      if ( outlined ) {
        aGraphics.setColor( outlineColor );
        aGraphics.drawRect( aX, aY, fWidth, fHeight );
      }
      aGraphics.setColor( original_color );
    }

    /**
     * Returns the icon's width in pixels.
     */

    @Override
    public int getIconWidth() {
      return fWidth;
    }

    /**
     * Returns the icon's height in pixels.
     */

    @Override
    public int getIconHeight() {
      return fHeight;
    }

    /**
     * Returns a copy of this icon.
     */

    @Override
    public Object clone() {
      return new ColorSwatchIcon( this );
    }
  }

  @Override
  public void actionPerformed( ActionEvent event ) {
    // Style is applied even when no layer is found, because applyToLayer still sets the view
    // background for a null layer.
    ILcdGXYLayer found_layer = findLayerByName();
    applyToLayer( found_layer );
    if ( found_layer == null ) {
      logger.trace( () -> "actionPerformed: waiting until layer with name[" + layerName + "] will be added" );
      // A new listener is added on every call that finds no layer, so repeated actions before the
      // layer appears register several listeners, each applying the style once.
      gxyView.addLayeredListener( new PendingLayerListener() );
    }
  }

  private class PendingLayerListener implements ILcdLayeredListener {
    @Override
    public void layeredStateChanged( TLcdLayeredEvent event ) {
      // LAYER_ADDED is the id of a layer-added event
      if ( event.getID() == TLcdLayeredEvent.LAYER_ADDED && matchesLayerName( (ILcdGXYLayer) event.getLayer() ) ) {
        gxyView.removeLayeredListener( this );
        applyToLayer( (ILcdGXYLayer) event.getLayer() );
      }
    }
  }

  private TLcdGXYPointListPainter findPointListPainter( ILcdGXYLayer aGXYLayer ) {
    // A null layer, a null model or enumeration, or an empty model all lead to a null result.
    if ( aGXYLayer != null && aGXYLayer.getModel() != null && aGXYLayer.getModel().elements() != null &&
         aGXYLayer.getModel().elements().hasMoreElements() ) {
      // get the first domain object
      Object o = aGXYLayer.getModel().elements().nextElement();

      //get the painter associated with this object
      Object domain_object = o;
      // The painter is taken from the layer for the first model element; the loop below descends
      // into nested shape lists from there.
      ILcdGXYPainter painter = aGXYLayer.getGXYPainter( domain_object );

      //unfold the shapes until we have a TLcdGXYPointListPainter
      while ( o instanceof ILcdShapeList && painter instanceof TLcdGXYShapeListPainter ) {
        ILcdShapeList list = (ILcdShapeList) o;
        TLcdGXYShapeListPainter listPainter = (TLcdGXYShapeListPainter) painter;
        if ( list.getShapeCount() == 0 ) {
          return null;
        }
        o = list.getShape( 0 );
        painter = listPainter.getShapeGXYPainterProvider().getGXYPainter( o );
      }
      if ( painter instanceof TLcdGXYPointListPainter ) {
        return (TLcdGXYPointListPainter) painter;
      }
      // Fallback when the painter chain ends without a point list painter: keep descending into
      // first shapes regardless of painters, then ask the layer itself for the innermost shape's
      // painter.
      while ( o instanceof ILcdShapeList ) {
        if ( ( (ILcdShapeList) o ).getShapeCount() == 0 )
        { return null; }
        o = ( (ILcdShapeList) o ).getShape( 0 );
      }
      if ( o != null ) {
        painter = aGXYLayer.getGXYPainter( o );
        if ( painter instanceof TLcdGXYPointListPainter ) {
          return (TLcdGXYPointListPainter) painter;
        }
      }
    }
    return null;
  }


  private void applyToLayer( final ILcdGXYLayer aGXYLayer ) {
    // Auto update is turned off while background and painter change and restored in the finally
    // block even on failure; the single invalidate afterwards then triggers one repaint of the
    // view.
    boolean auto_update_to_restore = gxyView.isAutoUpdate();
    gxyView.setAutoUpdate( false );
    try {
      gxyView.setBackground( backgroundColor );

      if ( aGXYLayer != null ) {
        try {
          // The painter lookup and restyling run inside the paint facade for this layer, and the
          // caller waits for them to finish.
          lucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(
                  aGXYLayer,
                  new ILcdGXYAsynchronousLayerRunnable() {
                    @Override
                    public void run( ILcdGXYLayer aLayer ) {
                      TLcdGXYPointListPainter painter = findPointListPainter( aLayer );
                      if ( painter != null ) {
                        applyPainterStyle( painter );
                      }
                    }
                  }
          );
        }
        catch ( InterruptedException interrupted ) {
          // On interruption the painter may be left unstyled, but the background is already set
          // and auto update is still restored.
          logger.warn( "Exception", interrupted );
        }
      }
    }
    finally {
      gxyView.setAutoUpdate( auto_update_to_restore );
    }
    gxyView.invalidate( true, this, "changed base map color" );
  }

  private ILcdGXYLayer findLayerByName() {
    ILcdGXYLayer found_layer = null;
    // Every layer is checked without stopping early, so when several layers match, the last one in
    // enumeration order is returned.
    Enumeration enumeration = gxyView.layers();
    while ( enumeration.hasMoreElements() ) {
      ILcdGXYLayer layer = (ILcdGXYLayer) enumeration.nextElement();
      if ( matchesLayerName( layer ) ) {
        found_layer = layer;
      }
    }
    return found_layer;
  }

  private boolean matchesLayerName( final ILcdGXYLayer aLayer ) {
    // One-element array, because the anonymous runnable cannot assign a local variable; it stays
    // false if the wait is interrupted.
    final boolean[] correct = new boolean[1];
    try {
      lucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(
              aLayer,
              new ILcdGXYAsynchronousLayerRunnable() {
                @Override
                public void run( ILcdGXYLayer layer ) {
                  // Only TLcdGXYLayer instances with a non-null label can match, and case is
                  // ignored, so a label "Roads" matches the name "roads".
                  correct[0] = layer instanceof TLcdGXYLayer && layer.getLabel() != null && layer.getLabel().equalsIgnoreCase( layerName );
                }
              }
      );
    }
    catch ( InterruptedException interrupted ) {
      logger.warn( "Exception", interrupted );
    }
    return correct[0];
  }

  // applying of the style

  public void applyPainterStyle( TLcdGXYPointListPainter aPainter ) {
    //outline color
    TLcdG2DLineStyle outline_style = new TLcdG2DLineStyle();
    outline_style.setColor( outlineColor );
    aPainter.setLineStyle( outline_style );

    //fill color
    TLcdGXYPainterColorStyle fill_style = new TLcdGXYPainterColorStyle();
    fill_style.setDefaultColor( fillColor );
    aPainter.setFillStyle( fill_style );
    // Mode choice: outlined and filled gives 2, filled only gives 1, and not filled gives 0
    // whether outlined or not.
    if ( outlined ) {
      aPainter.setMode( filled ? 2 : 0 );
    }
    else {
      aPainter.setMode( filled ? 1 : 0 );
    }
  }
}
