/*
 * Paints each point as an icon chosen by a PointStyle at the painter's current size index. Setting
 * an object looks up the point's normal and selection icons, optionally for a parent object,
 * installs them on the inherited icon painter and only then hands the point to the superclass. A
 * new size index therefore applies from the next setObject onward. At paint time a
 * ViewPointPainter shared per view decides, from the unwrapped object and the layer, whether the
 * inherited painting runs at all.
 */
package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.WrapperUtil;
import selveria.cfmu.map.view.gxyview.painter.style.IconProvider;
import selveria.cfmu.map.view.gxyview.painter.style.MultipleIconSize;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;
import selveria.cfmu.map.view.gxyview.painter.view.ViewPointPainter;

import java.awt.Color;
import java.awt.Graphics;

/**
 * This class is a painter that paints points.
 */
public class PointIconPainter extends TLcdGXYIconPainter implements IconProvider, MultipleIconSize {

    private static final long serialVersionUID = 8178142177607409711L;
    private static final Logger LOG = new Logger(PointIconPainter.class);
    private PointStyle pointStyle;
    /**
     * Read only in setPoint, so changing it affects the icons chosen at the next setObject, not
     * the icons already installed.
     */
    private ScaledIconSizes iconSizeIndex = ScaledIconSizes.DEFAULT_SIZE;

    /****************************
     * CONSTRUCTORS
     ****************************/
    public PointIconPainter(final PointStyle aPointStyle) {
        this.pointStyle = aPointStyle;
    }

    @Override
    public ScaledIconSizes getIconSizeIndex() {
        return iconSizeIndex;
    }

    @Override
    public void setIconSizeIndex(final ScaledIconSizes aIconSizeIndex) {
        this.iconSizeIndex = aIconSizeIndex;
    }

    public void setObject(final Object aObject, final Object aParentObject) {
        this.setPoint((IPoint) aObject, aParentObject);
    }

    @Override
    public void setObject(final Object aObject) {
        // Passes no parent object; the object must be an IPoint or the cast in the two-argument
        // form throws ClassCastException.
        setObject(aObject, null);
    }

    @Override
    public ILcdIcon getIcon(final Object aObject, final ScaledIconSizes aScaleIndex) {
        // Looks up an icon for any point at the requested size, with no parent and without
        // changing this painter's installed icons.
        return this.pointStyle.getIcon((IPoint) aObject, null, aScaleIndex);
    }

    /****************************
     * PROTECTED METHODS
     ****************************/

    protected void setPoint(final IPoint aPoint, final Object aParentObject) {
        ILcdIcon icon = this.pointStyle.getIcon(aPoint, aParentObject, this.getIconSizeIndex());
        ILcdIcon selectionIcon = this.pointStyle.getSelectionIcon(aPoint, aParentObject, this.getIconSizeIndex());

        Color iconColor = this.pointStyle.getIconColor(aPoint, aParentObject);
        Color selectionIconColor = this.pointStyle.getSelectionIconColor(aPoint, aParentObject);

        // A missing icon is only logged by business id; processing continues and the null is
        // passed on to setupIcons.
        if (icon == null) {
            LOG.fail("Could not find an icon for [" + aPoint.getBusinessId() + "]");
        }
        if (selectionIcon == null) {
            LOG.fail("Could not find a selection icon for [" + aPoint.getBusinessId() + "]");
        }

        this.setupIcons(icon, iconColor, selectionIcon, selectionIconColor);

        // The superclass receives the point only after its icons are installed, so a paint that
        // follows uses icons matching this point.
        super.setObject(aPoint);
    }

    protected void setupIcons(final ILcdIcon aIcon, final Color aIconColor, final ILcdIcon aSelectionIcon, final Color aSelectionIconColor) {
        this.setIcon(aIcon);
        this.setSelectionIcon(aSelectionIcon);
    }

    @Override
    public void paint(final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext) {
        Object wrappedPoint = WrapperUtil.getWrappedObject(this.getObject());

        // The painted object may be a wrapper, so it is unwrapped before the shared per-view
        // painter is asked; the third argument is whether bit 0x20 of the mode is set.
        if (ViewPointPainter.getSharedInstance(aGXYContext.getGXYView())
                .paintPointInLayer(wrappedPoint, aGXYContext.getGXYLayer(), (aMode & 0x20) != 0)) {
            super.paint(aGraphics, aMode, aGXYContext);
        }
    }
}
