/*
 * Shape editor for a LayerBase that builds its edit handles and performs its edits by running GXY
 * actions through LayerAdapterHelper.render on the adapter's shared background session.
 * getEditHandles lets an EditInteractionCollector fill a handle list. editImpl lets a
 * PointEditOperation write the edit outcome back. paintSnapTargets draws a snap indication for
 * each tracked snap target.
 */
package com.luciad.internal.view.grouping;

import com.luciad.model.TLcdVectorModel;
import com.luciad.view.gxy.BasicGXYLayer;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.LayerSubsetList;
import com.luciad.view.gxy.snap.SnapPainter;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.BaseShapeEditor;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.layer.group.LayerBase;

import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class SnapEditor extends BaseShapeEditor {
  final LayerAdapterHelper adapterHelper;

  private static final String RESHAPE_HANDLE_ID = "reshape";
  private static final String SNAP_BASE_POINT_ID = "snap_base_point";
  private static final int HANDLE_KIND_POINT = 0;
  private static final int HANDLE_KIND_SEGMENT = 1;

  /**
   * Label style that paintSnapTargets uses when a target's labelMode is set.
   */
  int labelStyle = SnapPainter.DEFAULT_LABEL_STYLE;

  /**
   * Keys are matched by reference, not by equals.
   */
  final IdentityHashMap<Object, EditSessionState> snapTargets = new IdentityHashMap<Object, EditSessionState>();

  public SnapEditor(LayerBase aLayer) {
    adapterHelper = new LayerAdapterHelper(aLayer);
  }
  

  @Override
  public List<GeometryHandler> getEditHandles(final TLspEditContext aEditContext) {
    final List<GeometryHandler> result = new ArrayList<GeometryHandler>();
    PaintCoordinator resources = adapterHelper.getResources(aEditContext.getObjectContext().getView());
    // With no adapter or shared group there is nothing to render, so the handle list is returned
    // empty.
    if (resources == null) {
      return result;
    }
    adapterHelper.render(aEditContext.getObjectContext(), new EditInteractionCollector(this, aEditContext, result));
    return result;
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aEditContext) {
    // This editor offers no creation handle.
    return null;
 }

  @Override
  protected EditOptions editImpl(final com.luciad.view.lightspeed.edit.handle2.EditContext aHandleContext, final ELspInteractionStatus aEditRequest, final TLspEditContext aEditContext) {
    // A one-element array lets the PointEditOperation hand its result back; NONE remains if the
    // operation sets nothing.
    final EditOptions[] optionsOut = new EditOptions[1];
    optionsOut[0] = EditOptions.NONE;
    // Built from only the layer and view of the object context.
    final TLspContext vi = new TLspContext(aEditContext.getObjectContext().getLayer(), aEditContext.getObjectContext().getView());
    adapterHelper.render(vi, new PointEditOperation(this, aEditContext, aHandleContext, optionsOut, aEditRequest));
    return optionsOut[0];
  }
  
  // Paints the snap indication of every tracked snap target.
  void paintSnapTargets(ILcdGXYContext aGXYContext, Graphics aGraphics) {
    for (Map.Entry<Object, EditSessionState> entry : snapTargets.entrySet()) {
      EditSessionState state = entry.getValue();
      // Each target gets a fresh painter and a temporary snap layer on an empty vector model in
      // the GXY layer's model reference, labelled by EditPointLabelSnap.
      SnapPainter painter = new SnapPainter();
      LayerSubsetList interactions = new LayerSubsetList();
      LayerSubsetList gxyLayerMap = new LayerSubsetList();
      BasicGXYLayer gxyLayer = new BasicGXYLayer(new TLcdVectorModel(aGXYContext.getGXYLayer().getModel().getModelReference()), "Snap layer");
      gxyLayer.setGXYLabelPainterProvider(new EditPointLabelSnap(this, state));
      interactions.addElement(state.currentPoint, gxyLayer);
      gxyLayerMap.addElement(entry.getKey(), aGXYContext.getGXYLayer());
      // Uses reshape mode when state.reshape is set, and draws labels with labelStyle only when
      // labelMode is set.
      painter.paint(aGraphics, aGXYContext.getGXYView(), interactions, new Point(state.startPoint.x, state.startPoint.y), new Point(state.currentPoint.x, state.currentPoint.y), null, state.reshape ? SnapPainter.MODE_RESHAPE : SnapPainter.MODE_DEFAULT, state.labelMode ? labelStyle : SnapPainter.NO_LABEL_STYLE, gxyLayerMap);
    }
  }
  

}
