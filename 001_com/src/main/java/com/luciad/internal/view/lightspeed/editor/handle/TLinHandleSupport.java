package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lightspeed.view.controller.touch.events.TouchPointEvent;
import com.luciad.internal.view.TLinViewUtil;
import com.luciad.internal.view.lightspeed.controller.javafx.AwtMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.AwtWheelEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.EventHolder;
import com.luciad.internal.view.lightspeed.controller.javafx.FxMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.FxScrollEvent;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.internal.view.lightspeed.util.TLinZeroElevationIntersectionUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.label.TLspLabelEditor;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javafx.event.Event;
import javafx.scene.input.ScrollEvent;

/**
 * Utility methods for reading screen coordinates from touch and mouse events
 * and converting them to model points.
 */
public class TLinHandleSupport {

  /**
   * Returns the model coordinates for the given coordinates in view space.
   *
   * @param aX           The screen x coordinate.
   * @param aY           The screen y coordinate.
   * @param aContext     The context containing all the information needed to transform the point.
   * @param aUseTerrain  Whether the point should be visible in the view, or only depends on the x, y coordinates in the view.
   *
   * @return The corresponding model point, or <code>null</code> if it cannot be determined.
   *
   * @see TLinZeroElevationIntersectionUtil#visibleAt(ILcdPoint, ILspView)
   */
  public static ILcdPoint getAsModelPoint(double aX, double aY, TLspContext aContext, boolean aUseTerrain, boolean aEnsureZeroElevation) {
    // For a reference painted in view coordinates, the screen coordinates are the model
    // coordinates. In that case aUseTerrain and aEnsureZeroElevation have no effect.
    ILcdModelReference modelReference = aContext.getModelReference();
    if (TLinModelReferenceUtil.isPaintInView(modelReference)) {
      return new TLcdXYPoint(aX, aY);
    }

    ILspView view = aContext.getView();
    ILcdPoint worldPoint;
    if (aUseTerrain) {
      // Terrain lookup uses a context that holds only the view, without a layer.
      worldPoint = view.getServices().getTerrainSupport().getPointOnTerrain(new TLcdXYPoint(aX, aY), new TLspContext(null, view));
    } else {
      // Without terrain, the screen point is intersected with the zero-elevation surface instead.
      worldPoint = TLinZeroElevationIntersectionUtil.visibleAt(new TLcdXYPoint(aX, aY), view);
    }

    // When no world point lies under the screen location, the result is null.
    if (worldPoint == null) {
      return null;
    }

    // The point matches the model reference and is filled in place by the transformation below.
    ILcd3DEditablePoint modelPoint = TLinModelReferenceUtil.create3DModelPoint(modelReference);
    try {
      aContext.getModelXYZWorldTransformation().worldPoint2modelSFCT(worldPoint, modelPoint);
      // Only the elevation is reset to 0. X and y stay as transformed.
      if (aEnsureZeroElevation) {
        modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), 0);
      }
      return modelPoint;
    } catch (TLcdOutOfBoundsException ignored) {
      return null;
    }
  }

  /**
   * Gets the x coordinate of the contained event
   *
   * @param aEvent The contained event.
   *
   * @return the x screen value
   */
  public static double getX(EventHolder aEvent) {
    // The holder type decides how the wrapped event is read, and unknown holders throw an
    // IllegalArgumentException. The FX cast passes through Object so it compiles whatever type
    // getEvent declares.
    if (aEvent instanceof AwtMouseEvent || aEvent instanceof AwtWheelEvent) {
      return getXForAWT((AWTEvent) aEvent.getEvent());
    } else if (aEvent instanceof FxMouseEvent || aEvent instanceof FxScrollEvent) {
      return getXForFX((Event) (Object) aEvent.getEvent());
    } else {
      throw new IllegalArgumentException("Unknown event: " + aEvent);
    }
  }

  /**
   * Gets the y coordinate of the contained event
   *
   * @param aEvent The contained event.
   *
   * @return the y screen value
   */
  public static double getY(EventHolder aEvent) {
    if (aEvent instanceof AwtMouseEvent || aEvent instanceof AwtWheelEvent) {
      return getYForAWT((AWTEvent) aEvent.getEvent());
    } else if (aEvent instanceof FxMouseEvent || aEvent instanceof FxScrollEvent) {
      return getYForFX((Event) (Object) aEvent.getEvent());
    } else {
      throw new IllegalArgumentException("Unknown event: " + aEvent);
    }
  }

  /**
   * Gets the x coordinate of the contained event from the given AWT Event
   *
   * @param aEvent The contained event.
   *
   * @return the x screen value
   */
  public static double getXForAWT(AWTEvent aEvent) {
    // AWT coordinates are multiplied by the graphics density factor of the event's source. For
    // example, a touch at x = 100 with factor 2 gives 200.
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchEvent te = (TLcdTouchEvent) aEvent;
      // Only the modified touch point of the event is used.
      TLcdTouchPoint mp = te.getModifiedTouchPoint();
      double densityFactor = TLinViewUtil.graphicsDensityFactor(te.getSource());
      return mp.getLocation().x * densityFactor;
    } else if (aEvent instanceof TouchPointEvent) {
      TouchPointEvent te = (TouchPointEvent) aEvent;
      TLcdTouchPoint mp = te.getTouchPoint();
      double densityFactor = TLinViewUtil.graphicsDensityFactor(te.getSource());
      return mp.getLocation().x * densityFactor;
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      // For mouse events the density factor comes from the event's component.
      double densityFactor = TLinViewUtil.graphicsDensityFactor(me.getComponent());
      return me.getX() * densityFactor;
    } else {
      throw new IllegalArgumentException("Unknown event: " + aEvent);
    }
  }

  /**
   * Gets the y coordinate of the contained event from the given AWT Event
   *
   * @param aEvent The contained event.
   *
   * @return the y screen value
   */
  public static double getYForAWT(AWTEvent aEvent) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchEvent te = (TLcdTouchEvent) aEvent;
      TLcdTouchPoint mp = te.getModifiedTouchPoint();
      double densityFactor = TLinViewUtil.graphicsDensityFactor(te.getSource());
      return mp.getLocation().y * densityFactor;
    } else if (aEvent instanceof TouchPointEvent) {
      TouchPointEvent te = (TouchPointEvent) aEvent;
      TLcdTouchPoint mp = te.getTouchPoint();
      double densityFactor = TLinViewUtil.graphicsDensityFactor(te.getSource());
      return mp.getLocation().y * densityFactor;
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      double densityFactor = TLinViewUtil.graphicsDensityFactor(me.getComponent());
      return me.getY() * densityFactor;
    } else {
      throw new IllegalArgumentException("Unknown event: " + aEvent);
    }
  }

  /**
   * Gets the x coordinate of the contained event from the given FX Event
   *
   * @param aEvent The contained event.
   *
   * @return the x screen value
   */
  public static double getXForFX(javafx.event.Event aEvent) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      javafx.scene.input.MouseEvent me = (javafx.scene.input.MouseEvent) aEvent;
      // FX coordinates are not scaled. The factor is fixed at 1, unlike the AWT path.
      double densityFactor = 1;
      return me.getX() * densityFactor;
    } else if (aEvent instanceof ScrollEvent) {
      ScrollEvent me = (ScrollEvent) aEvent;
      double densityFactor = 1;
      return me.getX() * densityFactor;
    } else {
      throw new IllegalArgumentException("Unknown event: " + aEvent);
    }
  }

  /**
   * Gets the y coordinate of the contained event from the given FX Event
   *
   * @param aEvent The contained event.
   *
   * @return the y screen value
   */
  public static double getYForFX(javafx.event.Event aEvent) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      javafx.scene.input.MouseEvent me = (javafx.scene.input.MouseEvent) aEvent;
      double densityFactor = 1;
      return me.getY() * densityFactor;
    } else if (aEvent instanceof ScrollEvent) {
      ScrollEvent me = (ScrollEvent) aEvent;
      double densityFactor = 1;
      return me.getY() * densityFactor;
    } else {
      throw new IllegalArgumentException("Unknown event: " + aEvent);
    }
  }


  /**
   * Checks whether the given domain object context is painted or edited as a label.
   */
  public static boolean isLabel(TLspDomainObjectContext aDomainObjectContext) {
    // A context counts as a label when its paint representation is LABEL, or when the layer's
    // editor for that representation is a label editor.
    TLspPaintRepresentation pr = aDomainObjectContext.getPaintRepresentationState().getPaintRepresentation();
    ILspEditor editor = aDomainObjectContext.getLayer().getEditor(pr);
    return pr == TLspPaintRepresentation.LABEL || editor instanceof TLspLabelEditor;
  }
}
