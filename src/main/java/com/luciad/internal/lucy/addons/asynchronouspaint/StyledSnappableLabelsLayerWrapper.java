package com.luciad.internal.lucy.addons.snapping;

import com.luciad.internal.lucy.map.aV;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.ILcySnappable;
import com.luciad.util.ILcdChangeListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.a.d;
import com.luciad.view.gxy.a.e;

import java.beans.PropertyChangeEvent;

/**
 * Base class for different implementations of a {@link com.luciad.view.s} to
 * implement the needed properties.
 */
public class SnappingModelLayerBase extends SnappingLayerBase implements aV {

  /**
   * The {@link k} to get the snapping stuff from
   */
  private ILcyLayerStyleProvider snapProvider;

  /**
   * The snap model wrapping a clone of the provider's model
   */
  private SnapModel snapModel;

  /**
   * The target {@link e} providing snapping
   */
  private e targetSnapper;

  /**
   * The source {@link e} providing snapping
   */
  private e sourceSnapper;

  /**
   * Creates a {@code SnappingModelLayerBase} for the given layer. Additionally the {@code SnappingModelLayerBase}
   * implements the getter and setter for the {@link i}.
   *
   * @param aLayer        the {@link r} to add snapping to
   * @param aDescriptor   a {@link d}
   * @param aSnapProvider a {@link k}
   */
  public SnappingModelLayerBase(ILcySnappable aLayer, d aDescriptor, ILcyLayerStyleProvider aSnapProvider) {
    super(aLayer, aDescriptor);
    snapProvider = aSnapProvider;
    // The layer must also be an A; otherwise this cast throws ClassCastException after the base
    // constructor has already run.
    updateSnapping((ILcdGXYLayer) aLayer);
  }

  /**
   * Creates a {@code SnappingModelLayerBase} for the given layer. Additionally the {@code SnappingModelLayerBase}
   * implements the getter and setter for the {@link i}.
   *
   * @param aLayer        the {@link r} to add snapping to
   * @param aSnapProvider a {@link k}
   */
  public SnappingModelLayerBase(ILcySnappable aLayer, ILcyLayerStyleProvider aSnapProvider) {
    super(aLayer);
    snapProvider = aSnapProvider;
    updateSnapping((ILcdGXYLayer) aLayer);
  }

  /**
   * Adds snapping to the source {@link A layer}, if the layer can support it. (defined is the providing
   * {@link k}).
   *
   * @param aLayer the layer to add snapping to.
   */
  private void updateSnapping(ILcdGXYLayer aLayer) {
    // see if the snap provider supports the layer
    if (snapProvider.canGetStyle(aLayer)) {
      // The provider's model is kept as-is; the snap model below wraps a clone of it.
      ILcyLayerStyle s = snapProvider.getStyle(aLayer);
      snapModel = new SnapModel((ILcyLayerStyle) s.clone());
      // super.dmT()/super.dmU() are used to reach the proxies of SnappingLayerBase, because this
      // class's overrides return the fields being built here.
      targetSnapper = new SnappingInteraction(this, super.dmT(), snapProvider, false);
      sourceSnapper = new SnappingInteraction(aLayer, super.dmU(), snapProvider, true);
      // listeners
      snapModel.addChangeListener(
          (ILcdChangeListener) targetSnapper);
      // Changes on the provider's original model go to sourceSnapper; changes on the clone go to
      // targetSnapper.
      s.addChangeListener((ILcdChangeListener) sourceSnapper); // register to source changes
    } else {
      // simply delegate to source and target
      targetSnapper = super.dmT();
      // snapModel stays null on this path, so dmp returns null.
      sourceSnapper = super.dmU();
    }
  }

  @Override
  public ILcyLayerStyle dmp() {
    return snapModel;
  }

  public void setSnapModel(ILcyLayerStyle aSnapModelSource) {
    snapModel.setModel(aSnapModelSource);
  }

  @Override
  public void invalidate() {
    // The event has an empty name and null values, so listeners can only treat it as a general
    // change.
    firePropertyChangeEvent(new PropertyChangeEvent(this, "", null, null));
  }

  // snapping

  @Override
  public e dmT() {
    return targetSnapper;
  }

  @Override
  public e dmU() {
    return sourceSnapper;
  }
}
