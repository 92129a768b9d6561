/*
 * Creates camera paths on a map layer and, on commit, lifts their views above the terrain and adds
 * them to the layer's model. The constructor reads an altitude and optional yaw, pitch and roll
 * from preferences. create builds an empty path stamped with the layer's stored date from
 * CameraPathSettings. commit resolves the terrain height for every view, applies the fixed angles,
 * adds the path under a write lock, selects it alone, names it and fires an undoable. A static
 * counter shared by all instances numbers the paths.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.gui.ILcdUndoable;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModel;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelFactory;
import com.luciad.internal.lucy.addons.camerapath.path.CameraPath;
import com.luciad.internal.lucy.addons.camerapath.path.CameraView;
import com.luciad.internal.lucy.undo.CreateObjectUndoable;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.actions.CompositeCreateLayerAction;
import com.luciad.lucy.map.tool.AbstractCreateLayerTool;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.resolver.ElevationResolver;
import com.luciad.util.elevation.ElevationProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.InputEventData;
import com.luciad.view.gxy.ViewLocation;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Tool for creating camera paths.
 */
class CameraPathCreateTool extends AbstractCreateLayerTool {

  private final ILcyLucyEnv lucyEnv;
  /**
   * Shared by every tool instance and incremented once per committed path, so the first committed
   * path is named "CameraPath#1" and the next "CameraPath#2".
   */
  private static int nextIndex = 1;

  private double altitude = 0.0;
  /**
   * NaN means the setting is "auto" or unparsable, and commit then leaves the view's own yaw as it
   * is; pitch and roll work the same way.
   */
  private double yaw = Double.NaN;
  private double pitch = Double.NaN;
  private double roll = Double.NaN;


  public CameraPathCreateTool(CompositeCreateLayerAction aNewCameraPathAction, ILcyMapComponent aMap, ALcyProperties aPrefs, ILcyLucyEnv aLucyEnv) {
    super(aNewCameraPathAction, aMap);
    lucyEnv = aLucyEnv;

    // Text that is not a number falls back to 0 for the altitude, while the angle settings below
    // fall back to NaN; for example, the default "auto" makes parseDouble throw, so yaw stays
    // unset.
    String altitudeText = aPrefs.getString("TLcyCameraPathAddOn.cameraViewCreation.altitude", "0");
    try {
      altitude = Double.parseDouble(altitudeText);
    }
    catch (NumberFormatException e) {
      altitude = 0.0;
    }
    String yawText = aPrefs.getString("TLcyCameraPathAddOn.cameraViewCreation.yaw", "auto");
    try {
      yaw = Double.parseDouble(yawText);
    }
    catch (NumberFormatException e) {
      yaw = Double.NaN;
    }
    String pitchText = aPrefs.getString("TLcyCameraPathAddOn.cameraViewCreation.pitch", "auto");
    try {
      pitch = Double.parseDouble(pitchText);
    }
    catch (NumberFormatException e) {
      pitch = Double.NaN;
    }
    String rollText = aPrefs.getString("TLcyCameraPathAddOn.cameraViewCreation.roll", "auto");
    try {
      roll = Double.parseDouble(rollText);
    }
    catch (NumberFormatException e) {
      roll = Double.NaN;
    }
  }

  public Object create(int oldState, Graphics aGraphics, MouseEvent e, ViewLocation aEventLocation, InputEventData aEventData) {
    CameraPath result = new CameraPath(new CameraPathModelFactory());
    // The date comes from the per-layer settings, so paths created on the same layer share
    // whatever start date was last stored for it.
    CameraPathSettings.forView(aEventData.getGXYLayer(), lucyEnv)
                      .applyTo(result);

    return result;
  }

  @Override
  public void commit(Object aObject, int aActualState, Graphics aGraphics, MouseEvent aMouseEvent, ViewLocation aCursorPosition, InputEventData aInputEventData) {
    CameraPathModel cpm = (CameraPathModel) aInputEventData.getGXYLayer().getModel();
    // When the model rejects the object nothing happens, not even an undoable.
    if (cpm.canAddElement(aObject)) {

      Map<String, Object> properties = new HashMap<String, Object>();
      properties.put("geoReference", cpm.getModelReference());

      Map<String, Object> options = new HashMap<String, Object>();
      options.put("onlyVisible", Boolean.FALSE);

      ElevationProvider resolver = new ElevationResolver<Object>(aInputEventData.getGXYView(), properties, options, getCreateLayerAction().getLucyEnv());
      // Each view ends up at terrain height plus the configured altitude: with an altitude of 100
      // over terrain at 250 the view is translated by 350, and where the resolver yields NaN it is
      // translated by 100.
      resolver = new AltitudeOffsetElevation(resolver, altitude);


      CameraPath cny = (CameraPath) aObject;
      for (int i = 0; i < cny.getPointCount(); i++) {
        CameraView currentView = cny.getView(i);
        currentView.translate3DPoint(0, 0, 0, resolver.getElevation(currentView.getPoint(0)));
        if (!Double.isNaN(yaw)) {
          currentView.setYaw(yaw);
        }
        if (!Double.isNaN(pitch)) {
          currentView.setPitch(pitch);
        }
        if (!Double.isNaN(roll)) {
          currentView.setRoll(roll);
        }
      }

      // add object to model
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(cpm)) {
        // The write lock is held only for the insertion and is released even if addElement throws;
        // model events are fired afterwards, outside the lock.
        cpm.addElement(aObject, 1);
      }

      // select this object
      Enumeration layerEnum = aInputEventData.getGXYView().layers();
      while (layerEnum.hasMoreElements()) {
        ILcdLayer layer = (ILcdLayer) layerEnum.nextElement();
        // Clears the selection in every layer and fires the deselection at once; the select call
        // below then fires for the new path, so only the new path is left selected.
        layer.clearSelection(0);
      }
      aInputEventData.getGXYLayer().selectObject(aObject, true, 0);

      // fire events
      cpm.fireCollectedModelChanges();
      ((CameraPath) aObject).setFeature(0, "CameraPath#" + (nextIndex++));
      // The undoable is fired last, after the path is added, selected and named, so listeners
      // receive a fully created object.
      fireUndoableHappened(createUndoable(aObject, aActualState, aGraphics, aMouseEvent, aCursorPosition, aInputEventData));
    }
  }

  protected CreateObjectUndoable createUndoable(Object aObject, int oldState, Graphics aGraphics, MouseEvent e, ViewLocation aEventLocation, InputEventData aEventData) {
    return new CreateObjectUndoable(
        Language.getString("Create camera path"),
        aObject, aEventData.getGXYLayer());
  }

  @Override
  protected ILcdUndoable createCommitUndoable(Object aObject, int aActualState, Graphics aGraphics, MouseEvent aMouseEvent, ViewLocation aCursorPosition, InputEventData aInputEventData) {
    // Commit and the plain create path yield the same CreateObjectUndoable; only the object and
    // its layer are used from the arguments.
    return createUndoable(aObject, aActualState, aGraphics, aMouseEvent, aCursorPosition, aInputEventData);
  }
}
