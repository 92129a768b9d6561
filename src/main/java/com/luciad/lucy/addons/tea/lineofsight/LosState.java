/*
 * Holds one line-of-sight coverage: its computed matrix, its calculation properties, the domain
 * object context it belongs to, and an optional arc-band visualization model. Loading the class
 * registers a LosStateBridge, so code in other packages can read and set the package-private
 * model. Changing the properties moves that model and fires a change event. The matrix is replaced
 * by LosCoverageUpdater once a calculation finishes.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.internal.lucy.addons.tea.los.support.LosConfigHolder;
import com.luciad.internal.samples.tea.lightspeed.los.model.LineOfSightArcBand;
import com.luciad.tea.ILcdLOSCoverageMatrix;
import com.luciad.tea.lightspeed.los.TLspLOSProperties;
import com.luciad.view.TLcdDomainObjectContext;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Contains the state of a line-of-sight coverage.
 */
public class LosState {

  static {
    // Runs once at class initialization, so the bridge is registered before any state exists.
    LosConfigHolder.setConfig(new LosStateBridge());
  }

  /**
   * May be null; the next calculation then creates a new matrix instead of updating a clone.
   */
  private ILcdLOSCoverageMatrix coverageMatrix;
  private TLspLOSProperties properties;
  /**
   * Final, because LosAltitudeHelper uses it to find the layer and view of a running job.
   */
  private final TLcdDomainObjectContext domainContext;
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Null until set through the bridge.
   */
  private LineOfSightArcBand model;

  LosState(ILcdLOSCoverageMatrix aLosCoverageMatrix, TLspLOSProperties aLosProperties, TLcdDomainObjectContext aDomainObjectContext) {
    coverageMatrix = aLosCoverageMatrix;
    properties = aLosProperties;
    domainContext = aDomainObjectContext;
  }

  public TLcdDomainObjectContext getDomainContext() {
    return domainContext;
  }

  public ILcdLOSCoverageMatrix getCoverageMatrix() {
    return coverageMatrix;
  }

  void setCoverageMatrix(ILcdLOSCoverageMatrix aMatrix) {
    // Fires no event; the updater reports the change to the model itself.
    coverageMatrix = aMatrix;
  }

  public TLspLOSProperties getProperties() {
    return properties;
  }

  public void setProperties(TLspLOSProperties aProperties) {
    properties = aProperties;
    // Without a visualization model, only the event below is fired.
    if (model != null) {
      // if we have a visualization model, move it when the state changes
      model.move2D(properties.getCenterPoint());
    }
    // A null old value means the event is always delivered, even when the same properties object
    // is set again.
    propertyChangeSupport.firePropertyChange("losProperties", null, properties);
  }

  void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  LineOfSightArcBand getModel() {
    return model;
  }

  void setModel(LineOfSightArcBand aModel) {
    model = aModel;
  }
}
