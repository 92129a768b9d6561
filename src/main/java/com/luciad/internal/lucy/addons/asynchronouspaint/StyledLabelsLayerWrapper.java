package com.luciad.internal.lucy.addons.snapping;

import com.luciad.internal.lucy.map.aV;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.util.ILcdChangeListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.a.d;
import com.luciad.view.gxy.a.e;
import com.luciad.view.gxy.a.h;
import com.luciad.view.gxy.q;

import java.beans.PropertyChangeEvent;

/**
 * Base class for different implementations of a {@link h} to
 * implement the needed properties.
 */
public class SnappingGxyLayerBase extends h implements aV {

  /**
   * The {@link k} to get the snapping stuff from
   */
  private ILcyLayerStyleProvider snapProvider;

  /**
   * The snap model wrapping a clone of the provider's model
   */
  private SnapModel snapModel;

  /**
   * The target providing snapping
   */
  private e targetSnapper;

  /**
   * The source providing snapping
   */
  private e sourceSnapper;

  /**
   * Creates a {@code SnappingGxyLayerBase} for the given layer. Additionally the {@code SnappingGxyLayerBase}
   * implements the getter and setter for the {@link i}.
   *
   * @param aLayer        the {@link q gxy layer} to add snapping to
   * @param aDescriptor   a {@link d}
   * @param aSnapProvider a {@link k}
   */
  public SnappingGxyLayerBase(q aLayer, d aDescriptor, ILcyLayerStyleProvider
      aSnapProvider) {
    super(aLayer, aDescriptor);
    snapProvider = aSnapProvider;
    // updateSnapping reads snapProvider, so the provider must be assigned first, as it is on the
    // line above.
    updateSnapping(aLayer);
  }

  /**
   * Creates a {@code SnappingGxyLayerBase} for the given layer. Additionally the {@code SnappingGxyLayerBase}
   * implements the getter and setter for the {@link i}.
   *
   * @param aLayer        the {@link q gxy layer} to add snapping to
   * @param aSnapProvider a {@link k}
   */
  public SnappingGxyLayerBase(q aLayer, ILcyLayerStyleProvider
      aSnapProvider) {
    super(aLayer);
    snapProvider = aSnapProvider;
    updateSnapping(aLayer);
  }

  /**
   * Adds snapping to the source {@link A layer},
   * if the layer can support it. (defined is the providing {@link k})
   *
   * @param aLayer the layer to add snapping to.
   */
  private void updateSnapping(ILcdGXYLayer aLayer) {
    // see if the snap provider supports the layer
    if (snapProvider.canGetStyle(aLayer)) {
      // The provider's own model stays untouched; only a clone is wrapped for this layer.
      ILcyLayerStyle s = snapProvider.getStyle(aLayer);
      // targetSnapper and sourceSnapper are built with super.dmT()/super.dmU() because this
      // class's overrides would return the fields still being set.
      snapModel = new SnapModel((ILcyLayerStyle) s.clone());
      targetSnapper = new SnappingInteraction(this, super.dmT(), snapProvider, false);
      sourceSnapper = new SnappingInteraction(aLayer, super.dmU(), snapProvider, true);
      // listeners
      snapModel.addChangeListener(
          (ILcdChangeListener) targetSnapper);
      // Changes on the provider's original model reach sourceSnapper, while changes on the cloned
      // snap model reach targetSnapper.
      s.addChangeListener((ILcdChangeListener) sourceSnapper); // register to source changes

    } else {
      // simply delegate to source and target
      targetSnapper = super.dmT();
      // On this path snapModel is never set, so dmp returns null for layers the provider does not
      // support.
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
    // The event has an empty name and null old and new values, so listeners can only treat it as a
    // general change.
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
