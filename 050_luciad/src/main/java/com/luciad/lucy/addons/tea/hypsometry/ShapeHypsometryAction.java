/*
 * Action that is enabled while the addon exists and cKo reports usable shapes. For each selected
 * shape it builds a GeoTIFF-backed hypsometric model from the view and shape, a source layer and a
 * destination layer, runs the initializer V, and hands everything to d. Its enabled state is
 * published into shapeActionUsable. Processing stops early once the thread is interrupted.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.aU;
import com.luciad.internal.lucy.addons.tea.ao;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.event.ActionEvent;

class ShapeHypsometryAction extends aU {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ShapeHypsometryAction.class.getName());

  private TLcyHypsometryAddon addon;

  a_2 properties;

  private ShapeHypsometryAction(com.luciad.lucy.d aServiceLookup, TLcyHypsometryAddon aAddon, a_2 aPropertySettings) {
    super(aServiceLookup);
    addon = aAddon;
    properties = aPropertySettings;
    refreshEnabled();
    setShapeUsable(isEnabled());

    addPropertyChangeListener(new U(this));
  }

  public static ShapeHypsometryAction create(com.luciad.lucy.d aServiceLookup, TLcyHypsometryAddon aAddon, a_2 aPropertySettings) {
    ShapeHypsometryAction action = new ShapeHypsometryAction(aServiceLookup, aAddon, aPropertySettings);
    action.f(aServiceLookup.cuM().cJo());
    return action;
  }

  public void actionPerformed(ActionEvent e) {
    com.luciad.lucy.format.b gtiffFormat = addon.getFormat();
    com.luciad.lucy.format.b legendLayerFormat = addon.eGl();
    ILcdGXYLayerFactory hypsometricLayerFactory = addon.getFormat().getGXYLayerFactory();
    j hypsometricModelFactory = addon.eGk();
    int hypsometryCount = a.a(getLucyEnv(), cJo().eLp().cpH(), legendLayerFormat);
    // A count of 0 gives "Hypsometric Layer" and a count of 2 gives "Hypsometric Layer (2)". Every
    // shape in this run shares the same name.
    String hypsometricModelDisplayName = "Hypsometric Layer" + (hypsometryCount != 0 ? " (" + hypsometryCount + ")" : "");

    // The interrupt flag is checked before each shape. Empty selection slots are skipped.
    for (int i = 0; i < cKp() && !Thread.currentThread().isInterrupted(); i++) {
      com.luciad.lucy.util.a.a shapeSel = yP(i);
      if (shapeSel != null) {
        com.luciad.shape.L shape = ao.g(shapeSel);
        // Selections that cannot be turned into a shape are logged and skipped.
        if (shape == null) {
          sLogger.warn("Only ILcdShape object can be used for creating a hypsometry layer.");
          continue;
        }
        ILcdModelReference shapeReference = shapeSel.getModel().getModelReference();

        // Create source model for the layer.
        a_2 parameters = new com.luciad.lucy.util.j();
        // The parameter store carries the view, the shape, its model reference and the display
        // name to the model factory.
        parameters.b("view", cJo().eLp(), Object.class);
        parameters.b("shape", shape, com.luciad.shape.L.class);
        parameters.b("shapeReference", shapeReference, ILcdModelReference.class);
        parameters.da("GeoTIFFmodelDisplayName", hypsometricModelDisplayName);
        com.luciad.model.ILcdModel modelSource = hypsometricModelFactory.bI(parameters);

        // Checked right after model creation so that an interrupt during that step abandons the
        // remaining shapes.
        if (Thread.currentThread().isInterrupted()) {
          break;
        }

        if (modelSource == null) {
          sLogger.warn("The hypsometric GeoTIFF model could not be created.");
          continue;
        }

        // Create source layer.
        com.luciad.view.gxy.A layerSource = new TLcyCompositeGXYLayerFactory(getLucyEnv()).createGXYLayer(modelSource);
        layerSource.setLabel(hypsometricModelDisplayName);

        // Create layer for the model source.
        com.luciad.view.gxy.A layerDestination = hypsometricLayerFactory.createGXYLayer(modelSource);
        if (layerDestination == null) {
          sLogger.warn("The hypsometric layer could not be created.");
          continue;
        }

        // Let the layer initializer run on the new layer.
        try {
          // On interrupt the flag is restored. The current shape is still handed to d, and the
          // loop condition then ends the loop.
          getLucyEnv().cuM().eLR().c(layerDestination, new V(this));
        } catch (InterruptedException e1) {
          Thread.currentThread().interrupt();
        }

        com.luciad.gui.r.f(new d(getLucyEnv(),
                         cJo(),
                         hypsometricModelFactory,
                         gtiffFormat,
                         layerSource,
                         layerDestination));
      }
    }
  }

  @Override
  protected void cIA() {
    refreshEnabled();
  }

  private void refreshEnabled() {
    setEnabled(hasUsableShapes());
  }

  private boolean hasUsableShapes() {
    // Without an addon the action stays disabled, whatever the selection.
    return addon != null && cKo();
  }

  final void setShapeUsable(boolean aUsable) {
    // Written to the shared store, where ShapeUsableListener picks it up for the panel.
    properties.N("TLcyHypsometryAddon.gui.provider.shapeActionUsable", aUsable);
  }
}
