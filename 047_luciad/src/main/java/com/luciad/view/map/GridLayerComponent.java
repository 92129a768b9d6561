package com.luciad.view.map;

import com.luciad.internal.util.LayerDelegate;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ViewConfig;
import com.luciad.view.ViewReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.GXYViewPanel;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * <p>
 * A <code>GXYViewPanel</code> that delegates its layer and its registration state to a
 * <code>LayerDelegate</code>.
 * </p><p>
 * This class adds a check on the reference of the view at <code>setReference</code> time. When set
 * to <code>true</code>, a new projected reference is passed through <code>ReferenceHelper</code>
 * if the current reference is projected as well.
 * When set to <code>false</code> no check occurs.
 * </p>
 * @see com.luciad.view.map.ReferenceHelper
 */
public class GridLayerComponent extends GXYViewPanel {
  /**
   * Static and shared: tracing set on one panel applies to every panel of this class.
   */
  private static Logger sLogger = LoggerFactory.getLogger(GridLayerComponent.class.getName());

  @Override
  public void setTraceOn(boolean trace) {
    sLogger = LogConfig.configure(sLogger, this, trace);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Transient because the delegate is not serialized; readObject rebuilds it so it is never null
   * after deserialization.
   */
  private transient LayerDelegate layerDelegate;
  private boolean checkEnabled = true;

  public GridLayerComponent() {
    // Uses a null view configuration, which super receives as is.
    this(null);
  }

  /**
   * Constructs a new GridLayerComponent. Optionally, this instance is registered.
   * @param registered boolean to register this layer component or nor.
   */
  public GridLayerComponent(boolean registered) {
    // Registration happens only after the delegated constructor has created layerDelegate, which
    // registerInstance may depend on.
    this(null);
    if (registered) {
      registerInstance();
    }
  }

  /**
   * Constructs a view using the specified view configuration.
   *
   * @param viewConfig the settings of this view.
   */
  public GridLayerComponent(ViewConfig viewConfig) {
    super(viewConfig);
    layerDelegate = new LayerDelegate(this, true);
  }

  /**
   * Returns this view.
   *
   * @return this view.
   */
  public ILcdGXYView getGXYView2() {
    return this;
  }

  /**
   * Called by Java serialization; the default fields must be read before the delegate is
   * recreated.
   */
  private void readObject(java.io.ObjectInputStream in)
          throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    layerDelegate = new LayerDelegate(this, true);
  }


  public ILcdGXYLayer getLayer() {
    return layerDelegate.getLayer();
  }

  public void setLayer(ILcdGXYLayer layer) {
    layerDelegate.setLayer(layer);
  }

  public boolean isRegistered() {
    return layerDelegate.isRegistered();
  }

  public void setRegistered(boolean registered) {
    layerDelegate.setRegistered(registered);
  }

  /**
   * Enables or disables the check on the reference during setReference.
   * Default value: true
   *
   * @param newValue enable check on reference
   */
  public void setCheckEnabled(boolean newValue) {
    checkEnabled = newValue;
  }

  /**
   * Answers the "check enabled" state of this view.
   *
   * @return the check state.
   */
  public boolean isCheckEnabled() {
    return checkEnabled;
  }

  /**
   * Changes the reference of the GXYView. When the check is enabled and both the given
   * and the current reference are "projected" ones, <code>ReferenceHelper</code> is applied first.
   * If check is disabled, accepts the reference without any further check.
   *
   * @param newReference the new ModelReference
   */
  @Override
  public void setReference(ViewReference newReference) {
    // Only a change from one projected reference to another is passed through ReferenceHelper
    // first; any other change goes straight to the superclass.
    if ((isCheckEnabled()) &&
        (newReference instanceof ProjectedModelReference) &&
        (getReference() instanceof ProjectedModelReference)) {
      // Runs against the current view transform before the new reference is installed, so the old
      // state is still in place.
      ReferenceHelper.applyReference(this, newReference, getViewTransform());
    }
    super.setReference(newReference);
  }
}
