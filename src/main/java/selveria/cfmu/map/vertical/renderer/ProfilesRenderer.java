package selveria.cfmu.map.vertical.renderer;

import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;

import java.awt.Graphics;

/**
 * Paint cycle for one layer: profilesPaintPrologue once, paintProfileStep for each step, then
 * profilesPaintEpilogue. Implementations above keep per-pass state that relies on this order.
 */
public interface ProfilesRenderer {

  /**
   * Rendering mode bit flags: the four edge bits combine into POLYGON (0x0F) and FILLED is 0x10.
   * DEFAULT and NO_PAINTING are both 0.
   */
  public static final int DEFAULT = 0;
  public static final int TOP_LINE = 0x01;
  public static final int BOTTOM_LINE = 0x02;
  public static final int LEFT_LINE = 0x04;
  public static final int RIGHT_LINE = 0x8;
  public static final int POLYGON = TOP_LINE | BOTTOM_LINE | LEFT_LINE | RIGHT_LINE;
  public static final int FILLED = 0x10;
  public static final int NO_PAINTING = 0x0;

  /**
   * Called before the profile steps of a layer are painted.
   */
  public void profilesPaintPrologue(final Graphics  aGraphics,
                                    final VvLayeredJPanel aLayerVVJPanel,
                                    final VvLayer aLayer);

  /**
   * Paint one step of a sub profile at the given locations.
   * @param aXArray  the x coordinates of the step
   * @param aYArray  the y coordinates of the step
   * @param aSubProfileIndex: the index of the sub profile
   * @param aSegmentIndex: the index of the segment in the profile.
   */
  public void paintProfileStep(final Graphics  aGraphics,
                               final VvLayeredJPanel aVVLayeredJPanel,
                               final VvLayer aVVLayer,
                               final boolean aSelected,
                               final int aRenderingMode,
                               final int aSubProfileStepIndex,
                               final int aSegmentIndex,
                               final int aSubProfileIndex,
                               final int[] aXArray,
                               final int[] aYArray);


  /**
   * Called after the profile steps of a layer are painted.
   */
  public void profilesPaintEpilogue(final Graphics aGraphics,
                                    final VvLayeredJPanel aVVLayeredJPanel,
                                    final VvLayer aLayer);

}
