package com.luciad.lucy.addons.g4j;

import com.luciad.beans.TLcdGenericPropertyEditor;
import com.luciad.format.raster.terrain.opengl.TLcdGLAboveGroundPointlistPainter;
import com.luciad.format.raster.terrain.opengl.paintable.ILcdGLTerrainPaintable;
import com.luciad.format.raster.terrain.opengl.paintable.TLcdGLTerrainPaintable;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.addons.g4j.ModelServiceLocator;
import com.luciad.lucy.addons.g4j.layermanagement.TLcyG4JTerrainLayer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLAltitudeExaggerator;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;
import com.luciad.view.opengl.style.ILcdGLStyleMode;
import com.luciad.view.opengl.style.TLcdGLColorStyle;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditorManager;
import java.lang.ref.WeakReference;

/**
 * TLcyG4JPolylinePainter is an ILcdGLPainter implementation for above
 * ground paintable (polylines). Each of the vertices in the polyline can be drawn
 * above the ground.
 * <p/>
 * This painter sets up an {@link com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory} together with an inner
 * {@link TLcdGLPaintablePainter} to create and paint
 * a 3D paintable for a polyline.
 * <p/>
 * The painter also draws vertical lines originating at the ground level of each vertex and ending
 * at the actual altitude of the vertex.
 * <p/>
 * The color and line width used for painting the above ground paintables can be changed with
 * the outlineColor and lineWidth properties.
 * The color used for painting the vertical lines can be changed with the verticalLineColor property.
 * The lines can be hidden instead if the verticalLinesVisible property is set to false.
 */
@Deprecated
public class TLcyG4JPolylinePainter implements ILcdGLPainter, Cloneable {

  /**
   * Shared with clones, because clone copies this reference. It can also be replaced through
   * setPainterToDelegateTo.
   */
  private TLcdGLPaintablePainter paintablePainter;
  private TLcdGLAboveGroundPointlistPainter aboveGroundPainter;
  private boolean aboveGround = false;
  /**
   * Weak, so this painter does not keep a removed terrain layer alive. A collected layer acts as
   * no terrain.
   */
  private WeakReference terrainLayerRef = null;

  //Reused for painting
  private TLcdXYZPoint modelPoint = new TLcdXYZPoint();
  /**
   * Scratch points reused on every vertical line. Clones get their own copies, so two painters
   * never write into the same ones.
   */
  private TLcdXYZPoint topWorldPoint = new TLcdXYZPoint();
  private TLcdXYZPoint bottomWorldPoint = new TLcdXYZPoint();

  private boolean verticalLinesVisible = true;
  private Color verticalLineColor = Color.CYAN;

  private OutlineOnlyStyleMode outlineStyleMode = new OutlineOnlyStyleMode();
  private LineWidthColorStyle outlineStyle = new LineWidthColorStyle(Color.CYAN);

  private TLcyG4JAddOn addOn;

  static {
    PropertyEditorManager.registerEditor(
            TLcyG4JPolylinePainter.class,
            TLcdGenericPropertyEditor.class
    );
  }

  /**
   * Creates a new TLcyG4JPolylinePainter without an add-on.
   * No terrain is retrieved for painters created this way.
   *
   * @deprecated use constructor with add-on
   */
  @Deprecated
  public TLcyG4JPolylinePainter() {
    this(null);
  }

  /**
   * Creates a new TLcyG4JPolylinePainter.
   *
   * @param aAddOn the add-on whose model will supply the terrain.
   */
  public TLcyG4JPolylinePainter(TLcyG4JAddOn aAddOn) {
    // Outline-only: fill is off here, and the outline style mode below also reports no fill.
    paintablePainter = new TLcdGLPaintablePainter(new TLcdGLPolylinePaintableFactory());
    paintablePainter.setPaintOutline(true);
    paintablePainter.setPaintFill(false);
    aboveGroundPainter = new TLcdGLAboveGroundPointlistPainter();
    // Default offset of 100 above the terrain. It applies only when aboveGround is true.
    aboveGroundPainter.setVerticalOffset(100);

    // The add-on is optional. Without one, no terrain is looked up, and above-ground painting has
    // no terrain paintable.
    addOn = aAddOn;
    if (addOn != null) {
      AddOnModel addOnModel = ModelServiceLocator.getModel(addOn);
      updateTerrainLayer(addOnModel);
      addOnModel.addPropertyChangeListener(new AddOnPropertyListener(this));
    }
  }

  /**
   * super.clone copies references, so each mutable helper is replaced here. The clone registers
   * its own listener with the add-on model so that it tracks terrain changes independently. The
   * paintable painter and style mode stay shared.
   */
  public Object clone() throws CloneNotSupportedException {
    TLcyG4JPolylinePainter clone = (TLcyG4JPolylinePainter) super.clone();
    // clone mutable fields
    clone.modelPoint = new TLcdXYZPoint();
    clone.topWorldPoint = new TLcdXYZPoint();
    clone.bottomWorldPoint = new TLcdXYZPoint();
    clone.outlineStyle = new LineWidthColorStyle(outlineStyle.getColor());
    clone.outlineStyle.setLineWidth(outlineStyle.getLineWidth());
    clone.aboveGroundPainter = new TLcdGLAboveGroundPointlistPainter();
    clone.aboveGroundPainter.setVerticalOffset(aboveGroundPainter.getVerticalOffset());
    if (clone.addOn != null) {
      AddOnModel addOnModel = ModelServiceLocator.getModel(clone.addOn);
      clone.updateTerrainLayer(addOnModel);
      addOnModel.addPropertyChangeListener(new AddOnPropertyListener(clone));
    }
    return clone;
  }

  /**
   * Property change listeners are ignored; this painter fires no events.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {

  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {

  }

  //----------------------------------------------------------------------------------------------
  // updating and retrieving the right terrain
  //----------------------------------------------------------------------------------------------

  private void updateTerrainPainter() {
    // The terrain paintable is cleared whenever above-ground mode is off, no layer is known, or
    // the layer has been collected. Only a TLcdGLTerrainPaintable is accepted.
    if (!aboveGround || terrainLayerRef == null || terrainLayerRef.get() == null) {
      aboveGroundPainter.setTerrainPaintable(null);
    } else {
      ILcdGLTerrainPaintable paintable = ((TLcyG4JTerrainLayer) terrainLayerRef.get()).getTerrainPaintable();
      if (paintable != null && paintable instanceof TLcdGLTerrainPaintable) {
        aboveGroundPainter.setTerrainPaintable((TLcdGLTerrainPaintable) paintable);
      } else {
        aboveGroundPainter.setTerrainPaintable(null);
      }
    }
  }

  /**
   * Scans every layer, so if the view holds several terrain layers, the last one wins. With no
   * view or no terrain layer, the reference stays null.
   */
  private void updateTerrainLayer(AddOnModel aSource) {
    terrainLayerRef = null;
    if (aSource.getG4JView() != null) {
      for (int i = 0; i < aSource.getG4JView().layerCount(); i++) {
        ILcdLayer layer = aSource.getG4JView().getLayer(i);
        if (layer instanceof TLcyG4JTerrainLayer) {
          terrainLayerRef = new WeakReference(layer);
        }
      }
    }
    updateTerrainPainter();
  }

  /**
   * Returns whether the paintable is drawn above ground.
   *
   * @return true, if above ground, false otherwise
   */
  public boolean isAboveGround() {
    return aboveGround;
  }

  /**
   * Sets whether the paintable should be drawn above ground.
   *
   * @param aAboveGround true to draw above ground level, false otherwise
   */
  public void setAboveGround(boolean aAboveGround) {
    aboveGround = aAboveGround;
    // Re-evaluated immediately, so toggling the mode attaches or detaches the terrain without
    // waiting for a model event.
    updateTerrainPainter();
  }

  /**
   * Setter for distance above ground.
   *
   * @param aOffset offset above ground
   */
  public void setVerticalOffset(double aOffset) {
    aboveGroundPainter.setVerticalOffset(aOffset);
  }

  /**
   * Getter for distance above ground.
   *
   * @return the distance above ground
   */
  public double getVerticalOffset() {
    return aboveGroundPainter.getVerticalOffset();
  }

  /**
   * Returns whether the vertical lines below the vertices are visible.
   *
   * @return true, if vertical lines are visible, false otherwise
   */
  public boolean isVerticalLinesVisible() {
    return verticalLinesVisible;
  }

  /**
   * Sets whether vertical lines below the vertices should be drawn.
   *
   * @param aVerticalLinesVisible true to draw vertical lines, false otherwise
   */
  public void setVerticalLinesVisible(boolean aVerticalLinesVisible) {
    verticalLinesVisible = aVerticalLinesVisible;
  }

  /**
   * Returns the color used for the polyline.
   *
   * @return the color used for the polyline
   */
  public Color getOutlineColor() {
    return outlineStyle.getColor();
  }

  /**
   * Sets the color <code>aOutlineColor</code> used for the polyline.
   *
   * @param aOutlineColor the color to use for the polyline
   */
  public void setOutlineColor(Color aOutlineColor) {
    outlineStyle.setColor(aOutlineColor);
  }

  /**
   * Returns the color used for the vertical line.
   *
   * @return the color used for the vertical line
   */
  public Color getVerticalLineColor() {
    return verticalLineColor;
  }

  /**
   * Sets the color <code>aVerticalLineColor</code> used for the
   * vertical line.
   *
   * @param aVerticalLineColor the color to use for the vertical line.
   */
  public void setVerticalLineColor(Color aVerticalLineColor) {
    verticalLineColor = aVerticalLineColor;
  }

  /**
   * Sets line width.
   *
   * @param aLineWidth line width
   */
  public void setLineWidth(double aLineWidth) {
    outlineStyle.setLineWidth((float) aLineWidth);
  }

  /**
   * Returns line width.
   *
   * @return the line width
   */
  public double getLineWidth() {
    return outlineStyle.getLineWidth();
  }

  public TLcdGLPaintablePainter getPainterToDelegateTo() {
    return paintablePainter;
  }

  public void setPainterToDelegateTo(TLcdGLPaintablePainter aPainterToDelegateTo) {
    paintablePainter = aPainterToDelegateTo;
  }

  /**
   * Objects that are not point lists leave the given point unchanged and throw nothing. The result
   * comes from whichever painter matches the current aboveGround mode.
   */
  public void anchorPointSFCT(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditablePoint a3DEditablePoint) throws TLcdNoBoundsException {
    if (aObject instanceof ILcdPointList) {
      if (aboveGround) {
        aboveGroundPainter.anchorPointSFCT(aDrawable, aObject, aMode, aContext, a3DEditablePoint);
      } else {
        paintablePainter.anchorPointSFCT(aDrawable, aObject, aMode, aContext, a3DEditablePoint);
      }
    }
  }

  public void boundsSFCT(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditableBounds a3DEditableBounds) throws TLcdNoBoundsException {
    if (aObject instanceof ILcdPointList) {
      if (aboveGround) {
        aboveGroundPainter.boundsSFCT(aDrawable, aObject, aMode, aContext, a3DEditableBounds);
      } else {
        paintablePainter.boundsSFCT(aDrawable, aObject, aMode, aContext, a3DEditableBounds);
      }
    }
  }

  /**
   * Style setup and cleanup bracket both branches, so the line width and color are restored after
   * every point list. Other objects are not painted.
   */
  public void paint(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    if (aObject instanceof ILcdPointList) {
      //set up the color and line width style for drawing the outline of the polyline
      outlineStyle.setUp(aDrawable, aObject, aMode, outlineStyleMode, aContext);

      if (aboveGround) {
        // Re-reads the layer's paintable on each paint, because the layer can swap its paintable
        // without firing an add-on model event. It is assigned only when it changed.
        if (terrainLayerRef != null && terrainLayerRef.get() != null) {
          ILcdGLTerrainPaintable paintable = ((TLcyG4JTerrainLayer) terrainLayerRef.get()).getTerrainPaintable();
          if (paintable instanceof TLcdGLTerrainPaintable && aboveGroundPainter.getTerrainPaintable() != paintable) {
            aboveGroundPainter.setTerrainPaintable((TLcdGLTerrainPaintable) paintable);
          }
        }
        aboveGroundPainter.paint(aDrawable, aObject, aMode, aContext);
      } else {
        ILcdPointList pointList = (ILcdPointList) aObject;
        ILcdGL gl = aDrawable.getGL();
        // Vertical lines are drawn only in the ground-relative branch and before the polyline,
        // since drawVerticalLine changes the current GL color.
        if (verticalLinesVisible) {
          for (int index = 0; index < pointList.getPointCount(); index++) {
            drawVerticalLine(gl, aContext, pointList.getPoint(index));
          }
        }
        //draw the paintable for the polyline
        paintablePainter.paint(aDrawable, pointList, aMode, aContext);
      }
      //reset the color and line width to their previous state
      outlineStyle.cleanUp(aDrawable, aObject, aMode, outlineStyleMode, aContext);
    }
  }

  /**
   * Helper method, draws a vertical line for a point.
   */
  private void drawVerticalLine(ILcdGL aGL, ILcdGLContext aContext, ILcdPoint aPoint) {
    // Top is the vertex at its own Z, bottom is the same X and Y at model Z 0. If either point is
    // out of bounds, that vertex's line is skipped.
    try {
      modelPoint.move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
      aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(modelPoint, topWorldPoint);
      modelPoint.move3D(aPoint.getX(), aPoint.getY(), 0);
      aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(modelPoint, bottomWorldPoint);
    } catch (TLcdOutOfBoundsException e) {
      // do nothing
      return;
    }

    // Only the top point is exaggerated, so the line runs from the unexaggerated base to the
    // displayed vertex height.
    ILcdGLAltitudeExaggerator altitudeExaggerator = aContext.getAltitudeExaggerator();
    altitudeExaggerator.exaggerateAltitude(topWorldPoint, topWorldPoint, aContext.getView().getCamera().getAltitudeExaggerationFactor());
    // paint a line in verticalLineColor
    aGL.glColor4f(verticalLineColor.getRed() / 255f, verticalLineColor.getGreen() / 255f, verticalLineColor.getBlue() / 255f, 1f);
    //noinspection ConstantConditions
    aGL.glBegin(ILcdGL.GL_LINES);
    float x = (float) topWorldPoint.getX();
    float y = (float) topWorldPoint.getY();
    float z = (float) topWorldPoint.getZ();
    aGL.glVertex3f(x, y, z);
    x = (float) bottomWorldPoint.getX();
    y = (float) bottomWorldPoint.getY();
    z = (float) bottomWorldPoint.getZ();
    aGL.glVertex3f(x, y, z);
    aGL.glEnd();

    // reset color
    aGL.glColor4f(getOutlineColor().getRed() / 255f, getOutlineColor().getGreen() / 255f,
                  getOutlineColor().getBlue() / 255f, getOutlineColor().getAlpha());
  }

  /**
   * Property change listener that links the TLcyG4JPolylinePainter to the add-on.
   * If a property change occurs where the terrain might be altered, the new terrain is retrieved.
   */
  private static class AddOnPropertyListener implements PropertyChangeListener {
    /**
     * Weak, so the add-on model's listener list does not keep the painter alive.
     */
    private WeakReference painterRef;

    public AddOnPropertyListener(TLcyG4JPolylinePainter aPainter) {
      painterRef = new WeakReference(aPainter);
    }

    /**
     * Once the painter has been collected, the listener removes itself at the next event. A null
     * property name means any property may have changed, so the terrain is refreshed then too.
     */
    public void propertyChange(PropertyChangeEvent evt) {
      TLcyG4JPolylinePainter painter = (TLcyG4JPolylinePainter) painterRef.get();
      AddOnModel source = (AddOnModel) evt.getSource();
      if (painter != null) {
        String propertyName = evt.getPropertyName();
        if (propertyName == null || propertyName.equals("terrain")
            || propertyName.equals("terrainLayer")) {
          painter.updateTerrainLayer(source);
        }
      } else {
        source.removePropertyChangeListener(this);
      }
    }
  }

  /**
   * Simple style mode which only paints the outline.
   */
  private static class OutlineOnlyStyleMode implements ILcdGLStyleMode {
    /**
     * Fill is always off and outline always on, which matches the paintable painter's
     * configuration.
     */
    public boolean isFill() {
      return false;
    }

    public boolean isOutline() {
      return true;
    }
  }

  /**
   * TLcdGLColorStyle extension which can be used to set a line width.
   */
  private static class LineWidthColorStyle extends TLcdGLColorStyle {
    //The line width to be used.
    private float lineWidth = 1f;
    //Saved line width to restore when done.
    private float[] savedLineWidth = new float[]{1f};

    public LineWidthColorStyle() {

    }

    public LineWidthColorStyle(Color aColor) {
      super(aColor);
    }

    /**
     * The current GL line width is saved before it is replaced, so cleanUp can restore it. Calls
     * must be paired, and they must not nest on one instance, because only one saved value is
     * kept.
     */
    public void setUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLStyleMode aILcdGLStyleMode, ILcdGLContext aContext) {
      //This sets the color
      super.setUp(aGLDrawable, aObject, aMode, aILcdGLStyleMode, aContext);
      ILcdGL gl = aGLDrawable.getGL();
      //get the old line width and store it
      gl.glGetFloatv(ILcdGL.GL_LINE_WIDTH, savedLineWidth);
      //set our new line width
      gl.glLineWidth(lineWidth);
    }

    /**
     * Undoes setUp in reverse order: first the line width, then the color through super.
     */
    public void cleanUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLStyleMode aILcdGLStyleMode, ILcdGLContext aContext) {
      ILcdGL gl = aGLDrawable.getGL();
      //Put the old line width back
      gl.glLineWidth(savedLineWidth[0]);
      //This cleans up the color resource
      super.cleanUp(aGLDrawable, aObject, aMode, aILcdGLStyleMode, aContext);
    }

    public float getLineWidth() {
      return lineWidth;
    }

    public void setLineWidth(float aLineWidth) {
      lineWidth = aLineWidth;
    }
  }
}
