package com.luciad.format.pol;

import com.luciad.shape.shape2D.PointListShape;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.interaction.CreateObjectTool;
import com.luciad.view.gxy.interaction.ViewStateStore;

import java.util.Vector;

/**
 * 
 * Tool for adding POL elements.
 * 
 */
class PolLayerTool extends CreateObjectTool implements ViewStateStore
{
  private static Logger sLogger = LoggerFactory.getLogger(PolLayerTool.class.getName());
  /**
   * TYPE_FIRST creates a DefaultPolEntry and TYPE_SECOND a PolShape; any other value makes
   * createState return null.
   */
  public static final int TYPE_FIRST = 1;
  public static final int TYPE_SECOND = 2;
  private int fType;

  private ILcdGXYLayer pendingLayer = null;

  /**
   * Constructor.
   * 
   * @param aType
   *          type to add.
   */
  public PolLayerTool(int aType)
  {
    super();
    fType = aType;
  }

  /**
   * Checks if this tool accepts the layer.
   * 
   * @param aLayer
   *          the layer.
   * @return true if the tool accepts the layer, false otherwise.
   */
  @Override
  public boolean acceptsLayer(ILcdGXYLayer aLayer)
  {
    // Layers are matched only by the descriptor's type name, ignoring case.
    return "POL File".equalsIgnoreCase(aLayer.getModel().getModelDescriptor().getTypeName());
  }

  /**
   * Creates (draw a new shape) the shape for the layer.
   * 
   * @param aLayer
   *          the layer.
   * @param aView
   *          the view.
   * @return the created shape, null otherwise.
   */
  @Override
  public Object createState(ILcdGXYLayer aLayer, ILcdGXYView aView)
  {
    PointListShape returningObject = null;
    switch (fType)
    {
    case TYPE_FIRST:
      returningObject = new DefaultPolEntry(new VertexList());
      break;

    case TYPE_SECOND:
      returningObject = new PolShape(new VertexList());
      break;

    default:
      break;
    }
    return returningObject;
  }

  /**
   * Overrides {@link com.luciad.view.gxy.interaction.CreateObjectTool#chooseLayer(com.luciad.view.graphics.GXYView, java.util.Vector)}
   * to ensure that if there is a pending layer it will be used.
   * If there isn't a pending layer the super method is called and its result is kept as the pending layer.
   * @param     aView   the current view
   * @param     aLayersVector   a vector containing all the GXYLayers that can be used to insert a new object.
   * @return    the GXYLayer to use
   */
  @Override
  public ILcdGXYLayer chooseLayer(ILcdGXYView aView, Vector aLayersVector)
  {
    // Calls alternate. The first call asks super and remembers the result; the next call returns
    // that layer and clears it. If super returns null, nothing is remembered and the next call
    // asks again.
    if (this.pendingLayer == null)
    {
      this.pendingLayer = super.chooseLayer(aView, aLayersVector);
      return this.pendingLayer;
    }
    else
    {
      ILcdGXYLayer returningLayer = this.pendingLayer;
      this.pendingLayer = null;
      return returningLayer;
    }
  }

  /**
   * Restore the created shape.
   * 
   * @param     aShape  the shape to restore.
   * @param     aLayer  the layer to restore.
   * @param     aView   the view to restore.
   */
  @Override
  public void restoreState(Object aShape, ILcdGXYLayer aLayer, ILcdGXYView aView)
  {
    PolFeatureDialog featureDialog = new PolFeatureDialog(aView);
    // This is checked before the dialog opens, so the user is not asked for values of a shape that
    // cannot be added.
    if (aLayer.getModel().canAddElement(aShape))
    {
      // editFeature requires a PolShapeObject layer and a MutablePolEntry shape; it throws for
      // anything else.
      if (featureDialog.editFeature(aLayer, aShape) == PolFeatureDialog.OK_OPTION)
      {
        // The shape is added only on OK; on cancel it is discarded.
        aLayer.getModel().addElement(aShape, 0);
      }
    }
    else
    {
      sLogger.debug("Cannot add[" + aShape + "] in GXYLayer[" + aLayer.getLabel() + "]");
    }
  }
}
