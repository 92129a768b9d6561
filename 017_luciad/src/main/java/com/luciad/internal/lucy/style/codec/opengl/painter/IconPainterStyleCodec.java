package com.luciad.internal.lucy.style.codec.opengl.painter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;

/**
 * <p>Codec for an icon painter.</p>
 *
 */
public class IconPainterStyleCodec implements PainterStyleCodec {

  /**
   * These defaults are written for whichever size does not apply to the current scaling mode, and
   * they are also used on load when a key is missing.
   */
  private static final double DEFAULT_WORLD_SIZE = 10000;
  private static final double DEFAULT_VIEW_SIZE = 0.5;

  private String prefix;

  /**
   * Default constructor.
   *
   * @param aPrefixCodec the prefix to use.
   */
  public IconPainterStyleCodec(String aPrefixCodec) {
    prefix = aPrefixCodec;
  }

  /**
   * <p>Encodes an icon painter style to the properties map.</p>
   *
   * @param aLayer           The current layer.
   * @param aPainter         The current painter.
   * @param aPrefix          The layer prefix.
   * @param aStyleProperties The properties map.
   */
  @Override
  public void saveToProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainter instanceof TLcdGLIconPainter2) {
      TLcdGLIconPainter2 painter = (TLcdGLIconPainter2) aPainter;

      // Save the extra vertical offset
      float vertical_icon_offset = painter.getVerticalIconOffset();
      aStyleProperties.putDouble(aPrefix + prefix + "verticalIconOffset", vertical_icon_offset);

      // Save size and scaling mode
      double size = painter.getSizeFactor();
      // The scaling mode is saved as a boolean, where true means WORLD. Any other mode is stored
      // as false and is loaded back as VIEW.
      boolean worldscaling = painter.getIconScalingMode().equals(TLcdGLIconPainter2.IconScalingMode.WORLD);
      aStyleProperties.putBoolean(aPrefix + prefix + "icon.scalingMode", worldscaling);

      double worldsize;
      double viewsize;
      // The painter has only one size factor. It is stored under the key for the active mode, and
      // the other key gets its default value.
      if (worldscaling) {
        worldsize = size;
        viewsize = DEFAULT_VIEW_SIZE;
      } else {
        worldsize = DEFAULT_WORLD_SIZE;
        viewsize = size;
      }
      aStyleProperties.putDouble(aPrefix + prefix + "icon.worldSize", worldsize);
      aStyleProperties.putDouble(aPrefix + prefix + "icon.size", viewsize);
    }
  }

  /**
   * <p>Decodes an icon painter style from the properties map.</p>
   *
   * @param aLayer           The current layer.
   * @param aPainter         The current painter.
   * @param aPrefix          The layer prefix.
   * @param aStyleProperties The properties map.
   */
  @Override
  public void loadFromProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainter instanceof TLcdGLIconPainter2) {
      TLcdGLIconPainter2 painter = (TLcdGLIconPainter2) aPainter;

      // Load the extra vertical offset; a key without the codec prefix takes precedence
      painter.setVerticalIconOffset(aStyleProperties.getFloat(aPrefix + prefix + "verticalIconOffset", painter.getVerticalIconOffset()));
      // A key without the codec prefix, aPrefix + "verticalIconOffset", overrides the prefixed one
      // when it is present.
      if (aStyleProperties.containsKey(aPrefix + "verticalIconOffset")) {
        painter.setVerticalIconOffset(aStyleProperties.getFloat(aPrefix + "verticalIconOffset", painter.getVerticalIconOffset()));
      }

      // Load icon size and scaling mode
      double worldSize = aStyleProperties.getDouble(aPrefix + prefix + "icon.worldSize", DEFAULT_WORLD_SIZE);
      double viewSize = aStyleProperties.getDouble(aPrefix + prefix + "icon.size", DEFAULT_VIEW_SIZE);
      // This interim setting is overwritten on line 518, because the size can only be chosen once
      // the scaling mode is known.
      painter.setSizeFactor((float) worldSize);

      // When the mode key is missing, VIEW scaling is used together with the "icon.size" value,
      // which defaults to 0.5.
      boolean worldscaling = aStyleProperties.getBoolean(aPrefix + prefix + "icon.scalingMode", false);
      TLcdGLIconPainter2.IconScalingMode scalingmode = (worldscaling ? TLcdGLIconPainter2.IconScalingMode.WORLD : TLcdGLIconPainter2.IconScalingMode.VIEW);
      painter.setIconScalingMode(scalingmode);
      painter.setSizeFactor((worldscaling ? (float) worldSize : (float) viewSize));
    }
  }
}
