/*
 * An interactive ruler that owns a measurement controller. It forwards painting, the start and end
 * of interaction, input events and most of its properties to that controller. The constructor
 * wires the controller with two EqualDistanceStyler instances, which read this tool's handle
 * stylers and the controller's settings each time they style, so fields set later on the tool
 * still take effect. JavaFX touch events are converted and fed through the AWT path. Changes to
 * the string translator and the measure mode are announced with their old and new values.
 */
package com.luciad.view.lightspeed.measure;

import com.luciad.gui.S;
import com.luciad.gui.az;
import com.luciad.gui.q;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.p;
import com.luciad.view.lightspeed.C;
import com.luciad.view.lightspeed.G;
import com.luciad.view.lightspeed.c.b_2;
import com.luciad.view.lightspeed.measure.d;
import com.luciad.view.lightspeed.edit.bK;
import com.luciad.view.lightspeed.k.L;
import com.luciad.view.lightspeed.style.composite.r;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.A;
import com.luciad.view.lightspeed.layer.T;
import com.luciad.view.u;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;

import javafx.event.Event;
import javafx.scene.input.TouchEvent;

public class MeasureTool extends b_2 implements q {

  /**
   * The controller is created in the constructor and never replaced; the calculate methods and
   * most accessors depend on it.
   */
  final com.luciad.internal.view.e.d.d.a measureController;
  /**
   * The crosshair is the fallback used by the constructor, by getCursor and by the controller
   * whenever a null cursor is requested.
   */
  final Cursor crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  /**
   * EqualDistanceStyler reads these fields on every style call. The unfocused styler starts with
   * no style added, and the focused one starts with a single handle style.
   */
  r handleStyler;
  r focusHandleStyler;

  public MeasureTool() {
    this(false, null);
  }

  public MeasureTool(boolean aStartEditing) {
    this(aStartEditing, null);
  }

  /**
   * The other constructors pass false and null. The handle styler fields are assigned before the
   * EqualDistanceStyler instances that read them are registered.
   */
  public MeasureTool(boolean aStartEditing, com.luciad.view.lightspeed.c.a.a aCreationEvents) {
    super(null);
    measureController = new MeasureController(this, aCreationEvents);
    measureController.ln(aStartEditing);

    com.luciad.view.lightspeed.c.a.q styler = new com.luciad.view.lightspeed.c.a.q();
    // Color(1,1,1,0.8f) resolves to the float constructor, so the fill is white at 80% alpha, not
    // near-black.
    styler.a(bK.SYg, L.fEF().bI(new Color(1,1,1,0.8f)).W(new az(1, 8, Color.BLACK, Color.RED)).dVR());
    focusHandleStyler = styler;
    handleStyler = new com.luciad.view.lightspeed.c.a.q();
    // The unfocused instance is passed to h and the focused instance to i.
    measureController.h(new EqualDistanceStyler(this, false));
    measureController.i(new EqualDistanceStyler(this, true));

    setCursor(crosshairCursor);
    setIcon(S.sN("measure"));
    setShortDescription("Ruler: click to measure distances, double click to stop");
  }

  @Override
  public G paintImpl(com.luciad.view.c.a.l aPaintContext, ILspView aView, C aRC) {
    measureController.a(aPaintContext, aView, aRC);
    // Always returns G.SHe, whatever the controller painted.
    return G.SHe;
  }

  @Override
  public void startInteractionImpl(ILspView aView) {
    measureController.startInteraction(aView);
  }

  @Override
  public void terminateInteractionImpl(ILspView aView) {
    measureController.terminateInteraction(aView);
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    return measureController.x(aEvent);
  }

  @Override
  public void handleFXEvent(Event aEvent) {
    // Unconsumed touch events are converted and handed to handleAWTEvent instead of the FX path,
    // and they are dropped if the conversion gives null. Consumed touch events and all other
    // events take the superclass path.
    if (aEvent instanceof TouchEvent && !aEvent.isConsumed()) {
      com.luciad.e.a.d touchEvent = com.luciad.e.a.d.a((TouchEvent) aEvent);
      if (touchEvent != null) {
        handleAWTEvent(touchEvent);
      }
    } else {
      super.handleFXEvent(aEvent);
    }
  }

  @Override
  public Event handleFXEventImpl(Event aEvent) {
    return measureController.e(aEvent);
  }

  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    // Null is rejected before the controller is touched, so a failed call changes nothing and
    // fires no event. The old value is read first so that the property change can report it.
    if (aStringTranslator == null) {
      throw new NullPointerException("The string translator must not be null");
    }
    ILcdStringTranslator oldTranslator = measureController.getStringTranslator();
    measureController.setStringTranslator(aStringTranslator);
    firePropertyChange("stringTranslator", oldTranslator, aStringTranslator);
  }

  public ILcdStringTranslator getStringTranslator() {
    return measureController.getStringTranslator();
  }

  public Measurement getCurrentMeasurement() {
    return measureController.getCurrentMeasurement();
  }

  public void addChangeListener(p aChangeListener) {
    measureController.addChangeListener(aChangeListener);
  }

  public void removeChangeListener(p aChangeListener) {
    measureController.removeChangeListener(aChangeListener);
  }

  public boolean isAddLayerToView() {
    return measureController.isAddLayerToView();
  }

  public boolean isKeepLayer() {
    return measureController.isKeepLayer();
  }

  public void setKeepLayer(boolean aKeepLayer) {
    measureController.setKeepLayer(aKeepLayer);
  }

  public boolean isKeepMeasurements() {
    return measureController.isKeepMeasurements();
  }

  public void setKeepMeasurements(boolean aKeepMeasurements) {
    measureController.setKeepMeasurements(aKeepMeasurements);
  }

  @Override
  public u getLayered() {
    return measureController.getLayered();
  }

  public d getMeasureMode() {
    return measureController.getMeasureMode();
  }

  public void setMeasureMode(d aMeasureMode) {
    // The old mode is read before the new one is set, so the measureMode event carries both
    // values.
    d oldMeasureMode = measureController.getMeasureMode();
    measureController.setMeasureMode(aMeasureMode);
    firePropertyChange("measureMode", oldMeasureMode, aMeasureMode);
  }

  public r getLineStyler() {
    return measureController.getLineStyler();
  }

  /**
   * These setters for line, label and circle stylers and for display flags change the controller
   * without firing property changes.
   */
  public void setLineStyler(r aLineStyler) {
    measureController.setLineStyler(aLineStyler);
  }

  public void setLineStyler(T aLabelStyle, r aLineStyler) {
    measureController.setLineStyler(aLabelStyle, aLineStyler);
  }

  public boolean isDisplayEqualDistanceCircles() {
    return measureController.isDisplayEqualDistanceCircles();
  }

  public void setDisplayEqualDistanceCircles(boolean aDisplayEqualDistanceCircles) {
    measureController.setDisplayEqualDistanceCircles(aDisplayEqualDistanceCircles);
  }

  public com.luciad.view.lightspeed.k.c.p getCircleStyler() {
    return measureController.getCircleStyler();
  }

  public void setCircleStyler(com.luciad.view.lightspeed.k.c.p aCircleStyler) {
    measureController.setCircleStyler(aCircleStyler);
  }


  public r getLabelStyler() {
    return measureController.getLabelStyler();
  }

  public r getLabelStyler(T aLabelStyle) {
    return measureController.getLabelStyler(aLabelStyle);
  }

  public void setLabelStyler(r aLabelStyler) {
    measureController.setLabelStyler(aLabelStyler);
  }

  public void setLabelStyler(T aLabelStyle, r aLabelStyler) {
    measureController.setLabelStyler(aLabelStyle, aLabelStyler);
  }

  public void setHandleStyler(r aHandleStyler) {
    // The styler is stored only on the tool. The EqualDistanceStyler instances pick it up on their
    // next style call, so there is no one to notify.
    handleStyler = aHandleStyler;
  }

  public r getHandleStyler() {
    return handleStyler;
  }

  public void setFocusHandleStyler(r aHandleStyler) {
    focusHandleStyler = aHandleStyler;
  }

  public r getFocusHandleStyler() {
    return focusHandleStyler;
  }

  public boolean isDisplayAzimuth() {
    return measureController.isDisplayAzimuth();
  }

  public void setDisplayAzimuth(boolean aDisplayAzimuth) {
    measureController.setDisplayAzimuth(aDisplayAzimuth);
  }

  public void addUndoableListener(com.luciad.gui.p aUndoListener) {
    measureController.addUndoableListener(aUndoListener);
  }

  public void removeUndoableListener(com.luciad.gui.p aUndoListener) {
    measureController.removeUndoableListener(aUndoListener);
  }

  /**
   * These protected hooks are called back by MeasureController's calculateAzimuth and
   * calculateDistance, so overriding them changes the controller's results.
   */
  protected double calculateAzimuth(ILcdPoint aFrom, ILcdPoint aTo, ILcdModelReference aModelRef, d aMeasureMode) {
    return measureController.a(aFrom, aTo, aModelRef, aMeasureMode);
  }

  protected double calculateDistance(ILcdPoint aFrom, ILcdPoint aTo, ILcdModelReference aModelRef, d aMeasureMode) {
    return measureController.b(aFrom, aTo, aModelRef, aMeasureMode);
  }

  public boolean isCreating() {
    return measureController.isCreating();
  }

  public void finish() {
    measureController.finish();
  }

  public void cancel() {
    measureController.cancel();
  }

  A getLayer() {
    return measureController.getLayer();
  }

  @Override
  public Cursor getCursor() {
    // A null from the superclass is replaced with the crosshair, so this getter never returns
    // null.
    Cursor cursor = super.getCursor();
    if (cursor == null) {
      cursor = crosshairCursor;
    }
    return cursor;
  }
}
