package com.luciad.internal.lucy.style.layer;

import com.luciad.internal.lucy.util.GxyLayerCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.DefaultGxyLayerLabelPainter;
import com.luciad.view.gxy.GxyLayer;
import com.luciad.view.gxy.GxyLayerLabelPainter;
import com.luciad.view.gxy.LabeledGxyLayer;

/**
 * <p>Codec for generic GXY layer properties.</p>
 *
 * <p>The following properties are en/decoded:</p>
 * <ul>
 * <li>auto-decluttering of labels</li>
 * <li>resolution</li>
 * </ul>
 */
public class LayerStyleCodec extends com.luciad.internal.lucy.style.layer.AbstractStyleCodec {

  /** Key modifier that identifies the label decluttering. */
  public static final String LABEL_DECLUTTERING_KEY = "labelDecluttering";

  /** The resolution value codec used by this instance. */
  GxyLayerCodec fResolutionValue = new GxyLayerCodec("N/A");

  /**
   * The listener keeps a reference to this codec for as long as the environment holds the
   * listener, so each new instance stays registered.
   */
  public LayerStyleCodec(String aKeyPrefix, ILcyLucyEnv aLucyEnv) {
    super(aKeyPrefix);
    fResolutionValue.setScaleRangeMode(aLucyEnv.getScaleRangeMode());

    // Without this registration the resolution codec would keep its initial scale range mode after
    // the screen resolution changes.
    aLucyEnv.addPropertyChangeListener(new ScreenResolutionListener(this, aLucyEnv));
  }

  /**
   * A null layer is skipped silently. The common layer properties are written first, then the
   * resolution and then the decluttering flag, all under aKeyModifier followed by the key prefix.
   */
  public void save(GxyLayer aLayer, String aKeyModifier, ALcyProperties aProps) {
    if (aLayer != null) {
      super.save(aLayer, aKeyModifier, aProps);
      fResolutionValue.writeLayerProperties(aLayer, aKeyModifier + getKeyPrefix(), aProps);

      if (aLayer instanceof LabeledGxyLayer) {
        LabeledGxyLayer gxyLayer = (LabeledGxyLayer) aLayer;
        // Decluttering is stored only as whether a label painter is present, so the type of a
        // custom painter is not saved.
        aProps.setBoolean(aKeyModifier + getKeyPrefix() + LABEL_DECLUTTERING_KEY, gxyLayer.getGXYLayerLabelPainter() != null);
      }
    }
  }

  public void load(GxyLayer aLayer, String aKeyModifier, ALcyProperties aProps) {
    if (aLayer != null) {
      super.load(aLayer, aKeyModifier, aProps);
      fResolutionValue.readLayerProperties(aLayer, aKeyModifier + getKeyPrefix(), aProps);

      if (aLayer instanceof LabeledGxyLayer) {
        LabeledGxyLayer gxyLayer = (LabeledGxyLayer) aLayer;
        // If the key is missing, the default is the layer's current state, so loading without the
        // key leaves the painter unchanged.
        boolean declutterLabels = aProps.getBoolean(aKeyModifier + getKeyPrefix() + LABEL_DECLUTTERING_KEY, gxyLayer.getGXYLayerLabelPainter() != null);

        // A new painter is created only when none exists yet, so an existing painter is never
        // replaced.
        if (declutterLabels && gxyLayer.getGXYLayerLabelPainter() == null) {
          gxyLayer.setGXYLayerLabelPainter(createLabelPainter(gxyLayer));
        }
        if (!declutterLabels && gxyLayer.getGXYLayerLabelPainter() != null) {
          gxyLayer.setGXYLayerLabelPainter(null);
        }
      }
    }
  }

  /**
   * Creates a label painter to be used by the given layer.
   *
   * @param aLayer the layer
   * @return a label painter
   */
  protected GxyLayerLabelPainter createLabelPainter(GxyLayer aLayer) {
    return new DefaultGxyLayerLabelPainter();
  }

  /**
   * Returns the resolution value codec used by this instance.
   * @return the resolution value codec used by this instance.
   */
  public GxyLayerCodec getResolutionValue() {
    return fResolutionValue;
  }

  /**
   * Sets the resolution value codec used by this instance.
   *
   * @param aResolutionValue the resolution value codec used by this instance.
   */
  public void setResolutionValue(GxyLayerCodec aResolutionValue) {
    fResolutionValue = aResolutionValue;
  }

  @Override
  public void load(ILcdLayer aSelectableObject, String aKeyModifier, ALcyProperties aProps) {
    // This cast throws ClassCastException for any layer that is not a GxyLayer.
    load((GxyLayer) aSelectableObject, aKeyModifier, aProps);
  }

  @Override
  public void save(ILcdLayer aSelectableObject, String aKeyModifier, ALcyProperties aProps) {
    save((GxyLayer) aSelectableObject, aKeyModifier, aProps);
  }
}
