package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Layer that gives the possibility to decide if antialiasing is used.
 *
 */
public interface AntiAliasingCapable extends ILcdGXYLayer {

    /**
     * Whether the layer must be drawn with anti-aliasing.
     *
     * @return {@code true} if the layer is painted using anti-aliasing, {@code false} otherwise.
     */
    boolean isAntiAliasing();

    /**
     * Sets whether the layer must be drawn with anti-aliasing.
     *
     * @param aAntiAliasing {@code true} mean anti-aliasing will be used,
     * {@code false} mean there will be no anti-aliasing used.
     */
    void setAntiAliasing(final boolean aAntiAliasing);

}
