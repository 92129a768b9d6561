package selveria.cfmu.map.vertical.layered;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.vertical.ALcdVVModel;
import com.luciad.view.vertical.ILcdVVModel;
import com.luciad.view.vertical.ILcdVVRenderer;
import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.model.MainProfile;
import selveria.cfmu.map.vertical.renderer.MainProfileRenderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Iterator;

/**
 * Adapts a set of VvLayer objects to the single ILcdVVModel and ILcdVVRenderer a vertical view
 * expects. Main profile calls go to the one MainProfile and MainProfileRenderer, and sub-profile
 * calls go to the layer support.
 */
class TVVLayered {

  /*
   * OBJECTS
   * ----------------------------------------------------------------------------
   */

  // Models and renderers
  private TVVCompositeLayerSupport layerSupport;

  /**
   * May stay null. Every main-profile draw call is then skipped, and only getPointIconDimension
   * throws.
   */
  private MainProfileRenderer      vvMainProfileRenderer;

  /**
   * May stay null. The composite model then reports zero points, is not editable, and throws on
   * point or distance lookups.
   */
  private MainProfile              vvMainProfileModel;

  // Views
  private VvLayeredJPanel             vvLayeredJPanel;

  // Actual vvModels and vvRenderers
  private MyCompositeVVModel    vvModel;

  /**
   * The same renderer instance is returned on every getVVRenderer call, so the view sees layer
   * changes without being given a new renderer.
   */
  private MyCompositeVVRenderer vvRenderer;

  // Additional stuff
  private TVVLabelBoundsCollection labelBoundsCollection;


  /**
   * A constructor for the TVVLayered object.
   *
   * @param  aVVLayeredJPanel An instance of a VvLayeredJPanel.
   */
  public TVVLayered(VvLayeredJPanel aVVLayeredJPanel) {
    // Every renderer call paints onto this panel, not onto the TLcdVVJPanel the caller passes in.
    vvLayeredJPanel = aVVLayeredJPanel;

    labelBoundsCollection = new TVVLabelBoundsCollection();

    // The model must exist before layerSupport is built, because the anonymous subclass below
    // calls vvModel.fireChangeModel whenever layers change.
    vvModel = new MyCompositeVVModel();
    vvRenderer = new MyCompositeVVRenderer();

    // We need this once all the other objects have been created
    // especially the vvModel as we use this
    layerSupport = new TVVCompositeLayerSupport(this, labelBoundsCollection) {
      // Any change in layers or models is passed on as a model change of the composite model, so
      // the view repaints.
      protected void modelsChanged() {
        vvModel.fireChangeModel();
      }
    };
  }


  /**
   * Gets all the point bounds in the vertical profile.
   *
   * @return  The TVVLabelBoundsCollection.
   */
  public TVVLabelBoundsCollection getLabelBoundsCollection() {
    return labelBoundsCollection;
  }


  /**
   * Gets the combined ILcdVVModel.
   *
   * @return  The ILcdVVModel.
   */
  public ILcdVVModel getVVModel() {
    return vvModel;
  }


  /**
   * Gets the combined ILcdVVRenderer.
   *
   * @return  The ILcdVVRenderer.
   */
  public ILcdVVRenderer getVVRenderer() {
    return vvRenderer;
  }


  /**
   * Sets the main profile. There can only be one.
   *
   * @param  aVVMainProfileModel The MainProfile.
   */
  public void setVVMainProfileModel(MainProfile aVVMainProfileModel) {
    // Both the composite model and the layer support are kept on the same main profile. Setting
    // only one would leave the sub-profiles out of step with the main profile points.
    vvMainProfileModel = aVVMainProfileModel;
    layerSupport.setMainProfileModel(aVVMainProfileModel);
  }


  /**
   * Sets the main profile renderer. There can only be one. Must be the renderer
   * for the assigned TLcdVVMainProfile in order to draw the main profile.
   *
   * @param  aVVMainProfileRenderer The MainProfileRenderer.
   */
  public void setVVMainProfileRenderer(MainProfileRenderer aVVMainProfileRenderer) {
    vvMainProfileRenderer = aVVMainProfileRenderer;
  }


  /**
   * Adds the given VvLayer to this layered map.
   *
   * @param  aLayer the layer to add
   */
  public void addVVLayer(VvLayer aLayer) {
    // A null layer is ignored silently.
    if (aLayer != null) {
      layerSupport.addVVLayer(aLayer);
    }
  }


  /**
   * Removes the given VvLayer to this layered map.
   *
   * @param  aLayer the layer to remove
   *
   * @see    #addVVLayer(VvLayer)
   * @see    #moveVVLayer(VvLayer, int)
   */
  public void removeVVLayer(VvLayer aLayer) {
    // A null layer is ignored silently, the same as in addVVLayer.
    if (aLayer != null) {
      layerSupport.removeVVLayer(aLayer);
    }
  }


  /**
   * Moves the given layer to the given index.
   *
   * @param  aLayer the layer to move
   * @param  aIndex the index to move the layer to
   */
  public void moveVVLayer(VvLayer aLayer, int aIndex) {
    // A null layer is ignored. Checking the range of aIndex is left to the layer support.
    if (aLayer != null) {
      layerSupport.moveVVLayer(aLayer, aIndex);
    }
  }


  /**
   * Returns the VvLayer currently at the given index.
   *
   * @param  aIndex the index to return the vertical layer of
   *
   * @return vertical layer at the given index
   */
  public VvLayer getVVLayer(int aIndex) {
    return layerSupport.getVVLayer(aIndex);
  }


  /**
   * Returns the number of layers in this layered map.
   *
   * @return number of layers
   */
  public int layerCount() {
    return layerSupport.layerCount();
  }


  /**
   * Returns whether the objects in this layered map are selectable.
   *
   * @return true when selectable, false otherwise
   *
   * @see    #setSelectable(boolean)
   */
  public boolean isSelectable() {
    return layerSupport.isSelectable();
  }


  /**
   * Sets whether the objects in this layered map are selectable.
   *
   * @param  aSelectable true for selectable, false otherwise
   */
  public void setSelectable(boolean aSelectable) {
    layerSupport.setSelectable(aSelectable);
  }


  /**
   * Sets whether or not the given object is selected.
   *
   * @param  aObject   a map object in this layer
   * @param  aSelected true to make it selected, false to make it deselected
   */
  public void setSelected(Object aObject, boolean aSelected) {
    layerSupport.setSelected(aObject, aSelected);
  }


  /**
   * Deternmines whether or not the given object in this layer is selected.
   *
   * @param  aObject a map object in this layer
   *
   * @return true if selected, false otherwise
   */
  public boolean isSelected(Object aObject) {
    return layerSupport.isSelected(aObject);
  }


  /**
   * Returns an iterator over all currently selected map objects in this layer.
   *
   * @return an iterator over all selected objects in this layer
   */
  public Iterator getSelectedObjects() {
    return layerSupport.getSelectedObjects();
  }


  /**
   * Deselects all currently selected objects in this layer.
   */
  public void clearSelection() {
    layerSupport.clearSelection();
  }


  /**
   * Implements a composite ILcdVVModel.
   */
  private class MyCompositeVVModel extends ALcdVVModel {

    /**
     * Without a main profile there are no points, so every index is out of range.
     */
    public double getDistance(int aPointIndexA, int aPointIndexB) {
      if (vvMainProfileModel == null) {
        throw new IndexOutOfBoundsException();
      }

      return vvMainProfileModel.getDistance(aPointIndexA, aPointIndexB);
    }


    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      if (vvMainProfileModel == null) {
        throw new IndexOutOfBoundsException();
      }

      return vvMainProfileModel.getPoint(aIndex);
    }


    public int getPointCount() {
      // Returns 0 when no main profile is set, which keeps the view free of main-profile point
      // calls.
      return vvMainProfileModel != null ? vvMainProfileModel.getPointCount() : 0;
    }


    public boolean isEditable() {
      return vvMainProfileModel != null && vvMainProfileModel.isEditable();
    }


    /**
     * Edits are dropped without an error when no main profile is set.
     */
    public void setPointZ(int aIndex, double aZ, boolean isLastInRow) throws IndexOutOfBoundsException {
      if (vvMainProfileModel != null) {
        vvMainProfileModel.setPointZ(aIndex, aZ, isLastInRow);
      }
    }



    /**
     * Implementation of methods related to the sub-profiles. All methods are passed to the layer support.
     */
    public int getSubProfileCount() {
      return layerSupport.getSubProfileCount();
    }


    public double minZ(int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex)
        throws IndexOutOfBoundsException {
      return layerSupport.minZ(aSubProfilePointIndex, aSegmentIndex, aSubProfileIndex);
    }


    public double maxZ(int aSubProfilePointIndex, int aSegmentIndex, int aSubProfileIndex)
        throws IndexOutOfBoundsException {
      return layerSupport.maxZ(aSubProfilePointIndex, aSegmentIndex, aSubProfileIndex);
    }


    public float stepLenghtRatio(int aPointIndex, int aSegmentIndex, int aSubProfileIndex)
        throws IndexOutOfBoundsException {
      // The method name keeps the library's spelling, stepLenghtRatio, so it matches the
      // interface. The call goes to the correctly spelled stepLengthRatio.
      return layerSupport.stepLengthRatio(aPointIndex, aSegmentIndex, aSubProfileIndex);
    }


    public int subProfilePointCount(int aSegmentIndex, int aSubProfileIndex)
                             throws IndexOutOfBoundsException {
      return layerSupport.subProfilePointCount(aSegmentIndex, aSubProfileIndex);
    }


    /**
     * Custom method to allow for the layer support to notify any model change.
     */
    protected void fireChangeModel() {
      // Overridden only so the outer class and the layer support can reach the protected fire
      // method.
      super.fireChangeModel();
    }

  }



  /**
   * Implements a composite ILcdVVRenderer.
   */
  private class MyCompositeVVRenderer implements ILcdVVRenderer {

    /**
     * Override the callback.
     *
     * @param  aGraphics Graphics The graphics object on which to paint.
     */
    public void subprofilesPaintPrologue(Graphics aGraphics) {
      layerSupport.subprofilesPaintPrologue(aGraphics, vvLayeredJPanel);
    }


    /**
     * Override the callback.
     *
     * @param  aGraphics Graphics The graphics object on which to paint.
     */
    public void subprofilesPaintEpilogue(Graphics aGraphics) {
      layerSupport.subprofilesPaintEpilogue(aGraphics, vvLayeredJPanel);
    }


    /**
     * Returns the same rendering mode for all layers.
     *
     * @param  aSubProfileIndex Index
     *
     * @return the rendering mode
     *
     * @throws IndexOutOfBoundsException Exception
     */
    public int getSubProfileRenderingMode(int aSubProfileIndex) throws IndexOutOfBoundsException {
      // Every sub-profile returns this same fixed mode, whatever the index.
      return 16;
    }


    public void drawSubProfileLine(Graphics aGraphics, TLcdVVJPanel aVV, int aState, int aRenderingMode,
                                   int aSubProfileStepIndex, int aSegmentIndex, int aSubProfileIndex, int aX1, int aY1,
                                   int aX2, int aY2) {
      // Sub-layers do no draw lines
    }


    public void fillSubProfileStepPolygon(Graphics aGraphics, TLcdVVJPanel aVV, int aState, int aRenderingMode,
                                          int aSubProfileStepIndex, int aSegmentIndex, int aSubProfileIndex,
                                          int[] aXArray, int[] aYArray) {
      // Polygon fills for all sub-profiles go through the layer support, which picks the owning
      // layer from aSubProfileIndex.
      layerSupport.paintSubProfileStep(aGraphics, vvLayeredJPanel, aRenderingMode, aSubProfileStepIndex, aSegmentIndex,
                                       aSubProfileIndex, aXArray, aYArray);
    }


    /********************************************************************************
     *                                                                              *
     *   NOTE!!!!!!!!               NOTE!!!!!!!              NOTE!!!!!               |
     *                                                                              |
     * All the methods in this section are ONLY relevant for the main profile.      |
     *                                                                              *
     ********************************************************************************/

    /**
     * Draws the main profile line segment.
     *
     * @param aGraphics     The Graphics.
     * @param aVV           The TLcdVVJPanel.
     * @param aState        The point state.
     * @param aSegmentIndex The index of the segment.
     * @param aX1           The x coordinate of the first point.
     * @param aY1           The y coordinate of the first point.
     * @param aX2           The x coordinate of the second point.
     * @param aY2           The y coordinate of the second point.
     */
    public void drawProfileLine(Graphics aGraphics, TLcdVVJPanel aVV, int aState, int aSegmentIndex, int aX1, int aY1,
                                int aX2, int aY2) {
      // With no main profile renderer, the main profile is left undrawn and no error is raised.
      if (vvMainProfileRenderer != null) {
        vvMainProfileRenderer.drawProfileLine(aGraphics, vvLayeredJPanel, aState, aSegmentIndex, aX1, aY1, aX2, aY2);
      }
    }


    /**
     * Definition of dimensions.
     *
     * @param  aPointIndex The index of the point.
     *
     * @return The dimension.
     */
    public Dimension getPointIconDimension(int aPointIndex) {
      // Unlike the other main-profile calls, this one throws when the renderer is missing, the
      // same way the model does when the main profile is missing.
      if (vvMainProfileRenderer == null) {
        throw new IndexOutOfBoundsException();
      }

      return vvMainProfileRenderer.getPointIconDimension(aPointIndex);
    }


    public int getRenderingMode() {
      // Uses mode 0 while no main profile renderer is set.
      return vvMainProfileRenderer != null ? vvMainProfileRenderer.getRenderingMode() : 0;
    }


    /**
     * Paints a icon on a point with given index.
     *
     * @param aGraphics   The Graphics.
     * @param aVV         The TLcdVVJPanel.
     * @param aPointIndex The index of the point.
     * @param aXPosition  The xPosition of the y axis.
     * @param aBounds     The bounds of the icon.
     */
    public void paintPointIcon(Graphics aGraphics, TLcdVVJPanel aVV, int aPointIndex, int aXPosition, Rectangle aBounds) {
      if (vvMainProfileRenderer != null) {
        vvMainProfileRenderer.paintPointIcon(aGraphics, vvLayeredJPanel, aPointIndex, aXPosition, aBounds);
      }
    }


    /**
     * Paint a label on a point with given index.
     *
     * @param aGraphics   The Graphics.
     * @param aVV         The TLcdVVJPanel.
     * @param aPointIndex The index of the point for which to paint a label.
     * @param aXPos       The xPosition of the arrow pointing to the z value.
     * @param aYPos       The yPosition of the arrow pointing to the z value.
     */
    public void paintPointLabel(Graphics aGraphics, TLcdVVJPanel aVV, int aPointIndex, int aXPos, int aYPos)
                         throws IndexOutOfBoundsException {
      if (vvMainProfileRenderer != null) {
        vvMainProfileRenderer.paintPointLabel(aGraphics, vvLayeredJPanel, aPointIndex, aXPos, aYPos);
      }
    }


    /**
     * Paint a vertical line wherever the cursor is.
     *
     * @param aGraphics         The Graphics.
     * @param aVV               The TLcdVVJPanel.
     * @param aCurrentXPosition The xPosition of the cursor.
     * @param aYOffset          The y offset of the cursor.
     * @param aHeight           The height of the cursor.
     * @param aLeftPointIndex   The index of the point left of the cursor.
     * @param aRightPointIndex  The index of the point right of the cursor.
     * @param aMouseY           The y position of the mouse.
     * @param aRatio            The ratio.
     */
    public void paintVerticalCursor(Graphics aGraphics, TLcdVVJPanel aVV, int aCurrentXPosition, int aYOffset,
                                    int aHeight, int aLeftPointIndex, int aRightPointIndex, int aMouseY,
                                    double aRatio) {
      if (vvMainProfileRenderer != null) {
        vvMainProfileRenderer.paintVerticalCursor(aGraphics, vvLayeredJPanel, aCurrentXPosition, aYOffset, aHeight,
                                                  aLeftPointIndex, aRightPointIndex, aMouseY, aRatio);
      }
    }


    /**
     * Paint a line from the specified point's z value in the view parallel to the y axis.
     *
     * @param aGraphics   The Graphics.
     * @param aVV         The TLcdVVJPanel.
     * @param aPointIndex The index of the specified point.
     * @param aX          The x value.
     * @param aLineBounds The rectangle in which to draw the line.
     */
    public void paintYAxisParallelLine(Graphics aGraphics, TLcdVVJPanel aVV, int aPointIndex, int aX,
                                       Rectangle aLineBounds) {
      if (vvMainProfileRenderer != null) {
        vvMainProfileRenderer.paintYAxisParallelLine(aGraphics, vvLayeredJPanel, aPointIndex, aX, aLineBounds);
      }
    }

  }


  /**
   * Disposes all the objects in the map layer.
   */
  public void dispose() {
    // Safe to call twice. Any call made after dispose that reaches layerSupport fails with a
    // NullPointerException.
    if (layerSupport != null) {
      layerSupport.dispose();
      layerSupport = null;
    }
  }

}
