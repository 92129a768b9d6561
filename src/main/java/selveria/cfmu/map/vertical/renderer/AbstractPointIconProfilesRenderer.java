/*
 * Paints one icon per object of the profiles model, centred on a point of that profile's first
 * step. Subclasses choose the icon through getIcon, and a missing object or icon paints nothing.
 * The clip is lifted while the icon is painted and restored afterwards.
 */
package selveria.cfmu.map.vertical.renderer;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;

import java.awt.Graphics;
import java.awt.Shape;

/**
 * A simple renderer where an icon is drawn per object of the profiles model.<br>
 */
public abstract class AbstractPointIconProfilesRenderer implements ProfilesRenderer {

    public AbstractPointIconProfilesRenderer() {
    }

    /**
     * Returns the icon for a model object; returning null skips that object.
     */
    protected abstract ILcdIcon getIcon(Object aPointObject);

    @Override
    public void paintProfileStep(Graphics aGraphics,
                                 VvLayeredJPanel aVVLayeredJPanel,
                                 VvLayer aVVLayer,
                                 boolean selected,
                                 int aRenderingMode,
                                 int profileStepIndex,
                                 int segmentIndex,
                                 int profileIndex,
                                 int[] aXArray,
                                 int[] aYArray) {
        // Only step 1 paints, so each profile gets one icon instead of one per step.
        if (profileStepIndex == 1) {

            Object object = aVVLayer.getProfilesModel().getObject(profileIndex);

            if (object == null) {
                return;
            }

            ILcdIcon icon = getIcon(object);

            if (icon == null) {
                return;
            }

            int x = aXArray[0];

            // Reads the fourth y value, so aYArray must hold at least four entries.
            int y = aYArray[3];

            int width = icon.getIconWidth();
            // Half the size centres the icon: a 5-pixel-wide icon at x 100 starts at 98, since 5 /
            // 2 is 2.
            int height = icon.getIconHeight();

            //store the current clip
            Shape oldClip = aGraphics.getClip();

            //remove the clip
            aGraphics.setClip(null);

            //paint the icon
            icon.paintIcon(aVVLayeredJPanel, aGraphics, x - width / 2, y - height / 2);

            //restore the clip
            aGraphics.setClip(oldClip);
        }
    }

    @Override
    public void profilesPaintEpilogue(Graphics aGraphics, VvLayeredJPanel aVVLayeredJPanel, VvLayer aVVLayer) {
    }

    @Override
    public void profilesPaintPrologue(Graphics aGraphics, VvLayeredJPanel aVVLayeredJPanel, VvLayer aVVLayer) {
    }
}
