package com.luciad.view.lightspeed.creation;

import com.luciad.shape.ILcdPolygon;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Checks if this factory can handle a layer/representation and creates an EDITOR object in the case
 * it can. <br>
 * The <code>EditorFactory</code> needs to check the type of the layer in order to know whether or not it
 * is capable of creating an <code>EDITOR</code> object for that layer. <br>
 * This test is performed by {@link #getLayer(com.luciad.view.lightspeed.ILspView)} and needs to return a non-null value
 * when the editor is available. <br>
 * Optionally a representation can be defined using {@link #getPaintRepresentation(ILspInteractivePaintableLayer, com.luciad.view.lightspeed.ILspView)}, if none is defined
 * we will default to <code>BODY</code>. <br>
 * {@link #create(com.luciad.view.lightspeed.ILspView,
 * com.luciad.view.lightspeed.layer.ILspLayer)} should return a non-null
 * <code>EDITOR</code> object.
 */
public abstract class EditorFactory {
  /**
   * Returns a non-null ILspInteractivePaintableLayer when this factory can create an EDITOR for that layer.
   *
   * @param view The View.
   * @return A non-null ILspInteractivePaintableLayer when this factory can create an EDITOR for that layer.
   */
  public abstract ILspInteractivePaintableLayer getLayer(ILspView view);

  /**
   * Returns the representation to use to find the editor for specified layer.
   *
   * @param layer the layer.
   * @param view  the view.
   * @return the representation.  Default is {@link TLspPaintRepresentation#BODY}.
   */
  public TLspPaintRepresentation getPaintRepresentation(ILspInteractivePaintableLayer layer, ILspView view) {
    // Subclasses that do not override this edit the BODY representation.
    return TLspPaintRepresentation.BODY;
  }

  /**
   * Creates a new EDITOR object and anchors the EDITOR in the layer and view.
   *
   * @param view  The View.
   * @param layer The layer.
   * @return The newly created EDITOR. Return <code>null</code> when an EDITOR could not be created.
   */
  public abstract Object create(ILspView view, ILspLayer layer);

  /**
   * Hook to notify the factory when the edit session is canceled.
   *
   * @param context edit session
   */
  public void canceled(TLspEditContext context) {
    // override if you need to
  }

  /**
   * Hook to notify the factory when the edit session is finished.
   *
   * @param context the edit session
   */
  public void finished(TLspEditContext context) {
    // override if you need to
  }

  /**
   * Returns the minimum number of points or vertices that this factory can create.
   * By default, this number is 3 for a polygon and 2 otherwise.
   *
   * @param context an edit context
   * @return a number greater than or equal to 2
   */
  public int getMinimumPointCount(TLspEditContext context) {
    // A polygon needs at least three vertices to enclose an area. Any other geometry gets two, the
    // least a line can have. The result is based on the context's geometry type alone, so this
    // method never returns less than 2.
    return context.getGeometry() instanceof ILcdPolygon ? 3 : 2;
  }

  /**
   * Returns the maximum number of points or vertices that this factory can create.
   *
   * @param context an edit context
   * @return maximum number of points or vertices.
   */
  public int getMaximumPointCount(TLspEditContext context) {
    // Integer.MAX_VALUE means there is no upper limit on the number of points. Subclasses override
    // this to stop creation after a fixed count.
    return Integer.MAX_VALUE;
  }
}
