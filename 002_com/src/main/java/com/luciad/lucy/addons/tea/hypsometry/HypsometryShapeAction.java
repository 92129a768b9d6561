/*
 * Builds a hypsometric model and layers for each shape in the current selection of the target map.
 * The action is enabled only when the add-on is set and there is a selection, and this is
 * recomputed on every selection change. That enabled state is mirrored into the shared properties
 * under SHAPE_ACTION_USABLE_KEY for the panel. On perform, each selected shape is passed to the
 * provider's createModel with its model reference, the main view and a label. The resulting model
 * yields a composite layer and a hypsometric layer, which are initialized and then handed to a
 * SinglePointWrapper on the AWT thread.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.tea.AbstractShapeAction;
import com.luciad.internal.lucy.addons.tea.ShapeUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.SimpleProperties;
import com.luciad.lucy.util.context.DomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.event.ActionEvent;

/**
 * This is the class that implements a shape action for hypsometry, based on the selected shape.
 */
class HypsometryShapeAction
    extends AbstractShapeAction {

  private static Logger sLogger = LoggerFactory.getLogger(HypsometryShapeAction.class.getName());

  private TLcyHypsometryAddon addon;
  ALcyProperties properties;

  private HypsometryShapeAction(ILcyLucyEnv aLucyEnv, TLcyHypsometryAddon aAddon, ALcyProperties aProperties) {
    super(aLucyEnv);
    addon = aAddon;
    properties = aProperties;
    // Enabled is computed first so that the usable property written next matches it.
    updateEnabled();
    // Notifies the panel that the action has become enabled or disabled.
    setShapeActionUsable(this.isEnabled());
    // Keeps the usable property in sync with the enabled state of this action.
    addPropertyChangeListener(new LightspeedLayerPresentationFactory(this));
  }

  public static HypsometryShapeAction create(ILcyLucyEnv aLucyEnv, TLcyHypsometryAddon aAddon, ALcyProperties aProperties) {
    HypsometryShapeAction action = new HypsometryShapeAction(aLucyEnv, aAddon, aProperties);
    action.setTargetMapComponent(aLucyEnv.getMapManager().getActiveMapComponent());
    return action;
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    FormatContext lFormat = addon.getFormat();
    FormatContext lHypsometryFormat = addon.getHypsometryFormat();
    ILcdGXYLayerFactory lFactory = addon.getFormat().getGXYLayerFactory();
    MilitarySymbolModelProvider lProvider = addon.getHypsometryProvider();

    int lOccurrences = AbstractSymbolAdapter.countOccurrences(getLucyEnv(), getTargetMapComponent().getMainView().getLayerList(), lHypsometryFormat);
    // The label gets a counter suffix when matching layers already exist in the view: a count of 0
    // gives "Hypsometric Layer" and 2 gives "Hypsometric Layer (2)". One label is shared by all
    // shapes of a single run.
    String lLabel = "Hypsometric Layer" + (lOccurrences == 0 ? "" : " (" + lOccurrences + ")");

    // An interrupt of the running thread stops processing of the remaining selections.
    for (int i = 0; i < getSelectionCount() && !Thread.currentThread().isInterrupted(); i++) {
      DomainObjectContext lContext = getSelection(i);
      if (lContext != null) {
        // Null contexts are skipped; contexts without an ILcdShape are logged and skipped.
        ILcdShape lShape = ShapeUtil.getShape(lContext);

        if (lShape == null) {
          sLogger.warn("Only ILcdShape object can be used for creating a hypsometry layer.");
        } else {
          // Get the shape model reference.
          ILcdModelReference lShapeReference = lContext.getModel().getModelReference();
          // Prepare the properties for the hypsometry model to create.
          ALcyProperties lProps = new SimpleProperties();
          // These four entries are the only inputs handed to createModel.
          lProps.setObject("view", getTargetMapComponent().getMainView(), Object.class);
          lProps.put("shape", lShape, ILcdShape.class);
          lProps.put("shapeReference", lShapeReference, ILcdModelReference.class);
          lProps.putString("GeoTIFFmodelDisplayName", lLabel);

          // Create the model.
          ILcdModel lFusionTileModel = lProvider.createModel(lProps);

          // If the thread is being cancelled, cancel this action as well.
          if (Thread.currentThread().isInterrupted()) {
            // A model finished after cancellation is dropped without creating any layers.
            continue;
          }

          if (lFusionTileModel == null) {
            sLogger.warn("The hypsometric GeoTIFF model could not be created.");
          } else {
            // Create the layer.
            ILcdGXYLayer lLayer = new TLcyCompositeGXYLayerFactory(getLucyEnv()).createGXYLayer(lFusionTileModel);
            lLayer.setLabel(lLabel);

            // Create the hypsometry layer itself.
            ILcdGXYLayer lHypsometricLayer = lFactory.createGXYLayer(lFusionTileModel);
            if (lHypsometricLayer == null) {
              sLogger.warn("The hypsometric layer could not be created.");
            } else {

              try {
                // Initialization uses a TreeNodeModelFactory callback bound to this action; an
                // interrupt restores the flag, which also ends the outer loop after this shape.
                getLucyEnv().getMapManager().getLayerInitializer().initializeLayer(lHypsometricLayer, new TreeNodeModelFactory(this));
              } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
              }

              // Both layers are passed on together; only the composite layer carries the label set
              // above.
              TLcdAWTUtil.invokeNowOrLater(new SinglePointWrapper(getLucyEnv(), getTargetMapComponent(), lProvider, lFormat, lLayer, lHypsometricLayer));
            }
          }
        }
      }
    }
  }

  @Override
  protected void onSelectionChanged() {
    updateEnabled();
  }

  private void updateEnabled() {
    setEnabled(hasUsableShape());
  }

  /**
   * Returns whether or not the hypsometry can be applied.
   *
   * @return whether or not hypsometry is enabled currently.
   */
  private boolean hasUsableShape() {
    // False before the add-on is set or when nothing is selected.
    return (addon != null) && hasSelection();
  }

  final void setShapeActionUsable(boolean aValue) {
    properties.putBoolean(TLcyHypsometryAddon.SHAPE_ACTION_USABLE_KEY, aValue);
  }

}
