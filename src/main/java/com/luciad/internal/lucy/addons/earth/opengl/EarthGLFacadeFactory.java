/*
 * Wraps a G4J add-on as a TerrainViewHandle and relays two of its model's properties under new
 * names: "G4JView" becomes "GLView", and "terrainLOD" becomes a normalised "terrain quality".
 * Layer factories go to the add-on, while the view, elevation provider and quality come from the
 * model that ModelServiceLocator returns for that add-on. Building a facade listens to that model
 * and turns terrain on. dispose undoes both and must be the last call, since it clears the add-on
 * and the change support.
 */
package com.luciad.internal.lucy.addons.earth.opengl;

import com.luciad.format.raster.terrain.opengl.ILcdGLLODChooser;
import com.luciad.format.raster.terrain.preprocessor.ILcdElevationProvider;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.g4j.ModelServiceLocator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.g4j.TLcyG4JAddOn;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class EarthGLFacadeFactory {

  /**
   * The add-on must be a TLcyG4JAddOn; any other add-on fails the cast with a ClassCastException.
   */
  public static TerrainViewHandle create(ALcyAddOn aAddOn) {
    return new G4JEarthGLFacade((TLcyG4JAddOn) aAddOn);
  }

  private static class G4JEarthGLFacade implements TerrainViewHandle, PropertyChangeListener {

    private TLcyG4JAddOn g4jAddOn;
    /**
     * The one action this facade has put on the "terrainwizard" action bar, or null; addAction
     * swaps it.
     */
    private ILcdAction currentAction;
    /**
     * Listeners registered on the handle get events whose source is this facade.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private boolean lodWasEnabled;
    /**
     * The quality sent as the new value of the last "terrain quality" event, reused as the old
     * value of the next one.
     */
    private double lastQuality;

    public G4JEarthGLFacade(TLcyG4JAddOn aG4JAddOn) {
      g4jAddOn = aG4JAddOn;

      // The listener is added before LOD is forced on, so this facade is notified of that change.
      ModelServiceLocator.getModel(g4jAddOn).addPropertyChangeListener(this);
      // The earlier LOD state is kept so dispose can restore it.
      this.lodWasEnabled = ModelServiceLocator.getModel(g4jAddOn).isTerrainEnabled();
      ModelServiceLocator.getModel(g4jAddOn).setTerrainEnabled(true);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("G4JView".equals(evt.getPropertyName())) {
        // The model's old and new views are passed on unchanged, only under the handle's property
        // name.
        changeSupport.firePropertyChange("GLView", evt.getOldValue(), evt.getNewValue());
      } else if ("terrainLOD".equals(evt.getPropertyName())) {
        // The event's own values are ignored; the quality is read again from the LOD chooser, so
        // it is always in the normalised range.
        double newQuality = getTerrainQuality();
        // lastQuality starts at 0, so the first event reports 0 as the old value.
        changeSupport.firePropertyChange("terrain quality", Double.valueOf(lastQuality), Double.valueOf(newQuality));
        // Updated only after firing, so listeners see the previous quality as the old value.
        lastQuality = newQuality;
      }
    }

    @Override
    public ILcdGLView getGLView() {
      // Not cached: each call asks the model, so it follows view changes without needing the
      // event.
      return ModelServiceLocator.getModel(g4jAddOn).getG4JView();
    }

    @Override
    public void addGLLayerFactory(ILcdGLLayerFactory aFactory) {
      g4jAddOn.addLayerFactory(aFactory);
    }

    @Override
    public void removeGLLayerFactory(ILcdGLLayerFactory aFactory) {
      g4jAddOn.removeLayerFactory(aFactory);
    }

    @Override
    public ILcdGLLayerFactory getGLLayerFactory() {
      return ModelServiceLocator.getModel(g4jAddOn).getLayerFactory();
    }

    @Override
    public void addElevationProvider(ILcdElevationProvider aElevationProvider) {
      ModelServiceLocator.getModel(g4jAddOn).setBackupElevationProvider(aElevationProvider);
    }

    @Override
    public void removeElevationProvider(ILcdElevationProvider aElevationProvider) {
      // The argument is ignored and the model keeps a single backup provider, so adding a second
      // provider replaces the first, and any remove clears whichever one is set.
      ModelServiceLocator.getModel(g4jAddOn).setBackupElevationProvider(null);
    }

    @Override
    public void addAction(ILcdAction aAction) {
      // The bar is looked up by the "terrainwizard" id with the model as context, so it is the
      // same bar on every call.
      TLcyActionBarManager actionBarManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
      ILcyActionBar toolBar =
          actionBarManager.getActionBar("terrainwizard", ModelServiceLocator.getModel(g4jAddOn));
      // The new action goes in before the old one comes out; passing null only removes the current
      // one.
      if (aAction != null) {
        toolBar.insertAction(aAction, TLcyGroupDescriptor.DEFAULT);
      }
      if (currentAction != null) {
        toolBar.removeAction(currentAction);
      }
      currentAction = aAction;
    }

    @Override
    public double getTerrainQuality() {
      ILcdGLLODChooser lodChooser = ModelServiceLocator.getModel(g4jAddOn).getGeometryLODChooser();
      // Normalised to 0..1 between the chooser's bounds, e.g. quality 6 with min 2 and max 10
      // gives 0.5. Equal min and max divide by zero.
      return (lodChooser.getQuality() - lodChooser.getMinQuality()) /
             (lodChooser.getMaxQuality() - lodChooser.getMinQuality());
    }

    private ILcyLucyEnv getLucyEnv() {
      return ModelServiceLocator.getModel(g4jAddOn).getLucyEnv();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aListener) {
      changeSupport.addPropertyChangeListener(aListener);
    }

    @Override
    public void addPropertyChangeListener(String aProperty, PropertyChangeListener aListener) {
      changeSupport.addPropertyChangeListener(aProperty, aListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aListener) {
      changeSupport.removePropertyChangeListener(aListener);
    }

    @Override
    public void dispose() {
      // Restores the LOD state saved in the constructor before detaching from the model.
      ModelServiceLocator.getModel(g4jAddOn).setTerrainEnabled(lodWasEnabled);
      ModelServiceLocator.getModel(g4jAddOn).removePropertyChangeListener(this);
      // Clearing the add-on means any later call that reaches the model or add-on throws a
      // NullPointerException.
      g4jAddOn = null;
      changeSupport = null;
    }
  }
}
