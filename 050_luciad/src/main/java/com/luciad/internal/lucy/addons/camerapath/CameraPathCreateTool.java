/*
 * Creates new d.e elements interactively and commits them to the c.d model of the current GXY
 * layer. The constructor reads the altitude, yaw, pitch and roll defaults once. create then builds
 * an empty element and stamps it with the date held in that layer's CameraPathViewState. commit
 * runs only if the model accepts the element. It lifts each point by sampled terrain height plus
 * the default altitude and applies any yaw, pitch or roll that parsed to a number. It then adds
 * the element, selects it alone, names it from a static counter and fires an undoable.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.lucy.d;
import com.luciad.lucy.map.c.a;
import com.luciad.lucy.util.b.c;
import com.luciad.util.b.b;
import com.luciad.view.gxy.F;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

class CameraPathCreateTool extends a {

  private final d lucyApp;
  /**
   * Shared by every instance of the tool and bumped only on an accepted commit, so the first
   * accepted path is named CameraPath#1, the next CameraPath#2, and so on.
   */
  private static int nextPathIndex = 1;
  private double defaultAltitude = 0.0;
  /**
   * NaN marks "no default": commit then leaves the point's own yaw, pitch or roll untouched.
   */
  private double defaultYaw = Double.NaN;
  private double defaultPitch = Double.NaN;
  private double defaultRoll = Double.NaN;


  public CameraPathCreateTool(com.luciad.lucy.map.a.g aLucyEnv, com.luciad.lucy.map.l aCreateLayerAction, com.luciad.lucy.util.e.a_2 aBundle, d aLucyApp) {
    super(aLucyEnv, aCreateLayerAction);
    lucyApp = aLucyApp;

    String lAltitude = aBundle.aq("TLcyCameraPathAddOn.cameraViewCreation.altitude", "0");
    // Text that Double.parseDouble rejects leaves an offset of 0, so commit still places points at
    // sampled terrain height.
    try {
      defaultAltitude = Double.parseDouble(lAltitude);
    } catch (NumberFormatException nfe) {
      defaultAltitude = 0;
    }

    // Setting defaults for camera attributes
    lAltitude = aBundle.aq("TLcyCameraPathAddOn.cameraViewCreation.yaw", "auto");
    // A value that does not parse as a number, such as "auto", yields NaN, meaning the angle is
    // not overridden.
    try {
      defaultYaw = Double.parseDouble(lAltitude);
    } catch (NumberFormatException nfe) {
      defaultYaw = Double.NaN;
    }
    lAltitude = aBundle.aq("TLcyCameraPathAddOn.cameraViewCreation.pitch", "auto");
    try {
      defaultPitch = Double.parseDouble(lAltitude);
    } catch (NumberFormatException nfe) {
      defaultPitch = Double.NaN;
    }
    lAltitude = aBundle.aq("TLcyCameraPathAddOn.cameraViewCreation.roll", "auto");
    try {
      defaultRoll = Double.parseDouble(lAltitude);
    } catch (NumberFormatException nfe) {
      defaultRoll = Double.NaN;
    }

  }

  /**
   * The returned element is not yet in any model; commit adds it.
   */
  public Object create(int aID, Graphics aGraphics, MouseEvent lMouseEvent, F aSnapConstraint, com.luciad.view.gxy.o aContext) {
    com.luciad.internal.lucy.addons.camerapath.d.e celementToAdd = new com.luciad.internal.lucy.addons.camerapath.d.e(
        new com.luciad.internal.lucy.addons.camerapath.c.f()
    );

    //check the date the new view should get
    CameraPathViewState lLayerState = CameraPathViewState.forView(aContext.getGXYLayer(), lucyApp);
    // Giving the element the layer's current filter date here means it already carries that date
    // when commit later adds it.
    lLayerState.applyDateTo(celementToAdd);

    return celementToAdd;
  }

  @Override
  public void commit(Object aElementToAdd, int aID, Graphics aGraphics, MouseEvent aMouseEvent, F aSnapConstraint, com.luciad.view.gxy.o aContext) {
    com.luciad.internal.lucy.addons.camerapath.c.d lGXYModel = (com.luciad.internal.lucy.addons.camerapath.c.d) aContext.getGXYLayer().getModel();
    // When the model refuses, nothing happens: no point is lifted, the counter does not advance
    // and no undoable is fired.
    if (lGXYModel.canAddElement(aElementToAdd)) {
      Map lReferenceInfo = new HashMap();
      lReferenceInfo.put("geoReference", lGXYModel.getModelReference());

      //elevation service raised by the default altitude
      Map lHints = new HashMap();
      lHints.put("onlyVisible", Boolean.FALSE);
      // Example: terrain 120 under a point and default altitude 50 gives 170; where the wrapped
      // service returns NaN, the result is 50.
      com.luciad.util.e.e lElevationService = new OffsetElevationProvider(
          new c<>(aContext.getGXYView(), lReferenceInfo, lHints, getCreateLayerAction().getLucyEnv()),
          defaultAltitude
      );

      // Fill in the altitude, and also possible fill the pitch/yaw/roll
      com.luciad.internal.lucy.addons.camerapath.d.e lCameraPath = (com.luciad.internal.lucy.addons.camerapath.d.e) aElementToAdd;
      for (int i = 0; i < lCameraPath.getPointCount(); i++) {
        com.luciad.internal.lucy.addons.camerapath.d.j lPointSnapshot = lCameraPath.xn(i);
        // Translates rather than sets, so the z delta is added to the point's current height; the
        // height is sampled at the snapshot's first point.
        lPointSnapshot.translate3DPoint(0, 0, 0, lElevationService.p(lPointSnapshot.getPoint(0)));
        if (!Double.isNaN(defaultYaw)) lPointSnapshot.fI(defaultYaw);
        if (!Double.isNaN(defaultPitch)) lPointSnapshot.setPitch(defaultPitch);
        if (!Double.isNaN(defaultRoll)) lPointSnapshot.setRoll(defaultRoll);
      }

      // The add runs inside try-with-resources, so the closeable from b.mk is closed even if
      // addElement throws.
      try (com.luciad.util.b.c lCloseable = b.mk(lGXYModel)) {
        lGXYModel.addElement(aElementToAdd, 1);
      }

      // Selection is cleared in every layer of the view first, so that afterwards only the new
      // element is selected.
      Enumeration lAllViews = aContext.getGXYView().layers();
      while (lAllViews.hasMoreElements()) {
        com.luciad.view.ILcdLayer lView = (com.luciad.view.ILcdLayer) lAllViews.nextElement();
        lView.clearSelection(1);
      }
      aContext.getGXYLayer().selectObject(aElementToAdd, true, 0);
      // Fired after both the add and the selection change, so listeners see them together.
      lGXYModel.fireCollectedModelChanges();

      com.luciad.internal.lucy.addons.camerapath.d.e lPath = (com.luciad.internal.lucy.addons.camerapath.d.e) aElementToAdd;

      //set the name for the shape
      lPath.setFeature(
          0,
          "CameraPath#" + nextPathIndex++
      );

      //prepare undo operation for the path creation
      fireUndoableHappened(
          createCameraPathUndoable(aElementToAdd, aID, aGraphics, aMouseEvent, aSnapConstraint, aContext)
      );
    }
  }

  /**
   * Both commit and createCommitUndoable use this factory, so they build the same kind of
   * undoable, labelled with the text KG returns for "Create camera path".
   */
  protected com.luciad.internal.lucy.n.f createCameraPathUndoable(Object aElementToAdd, int aID, Graphics aGraphics, MouseEvent aMouseEvent, F aSnapConstraint, com.luciad.view.gxy.o aContext) {
    return new com.luciad.internal.lucy.n.f(
        com.luciad.lucy.util.language.a.KG("Create camera path"),
        aElementToAdd,
        aContext.getGXYLayer()
    );
  }

  /**
   * Routes the base class's undoable request to the same factory that commit uses.
   */
  @Override
  protected com.luciad.gui.o createCommitUndoable(Object aElementToAdd, int aID, Graphics aGraphics, MouseEvent aMouseEvent, F aSnapConstraint, com.luciad.view.gxy.o aContext) {
    return createCameraPathUndoable(aElementToAdd, aID, aGraphics, aMouseEvent, aSnapConstraint, aContext);
  }
}
