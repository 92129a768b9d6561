/*
 * Draws one text label per point: its business id, optionally followed by its formatted
 * coordinates, in colors taken from a PointStyle. Setting the object builds the label text and
 * colors and caches the width and height of the point's icon. anchorPointSFCT later projects the
 * point to view coordinates and moves the anchor off the icon by those cached sizes, so setObject
 * must come before any painting. Both paintLabel overloads first ask a ViewLabelPainter shared per
 * view whether the label may appear in the layer, unless paintAlways is set. When the label
 * deconfliction preference is on, they label each unwrapped object at most once through that
 * shared painter.
 */
package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYFloatPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLabelPainter;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LonLatParser;
import selveria.cfmu.map.util.WrapperUtil;
import selveria.cfmu.map.view.gxyview.painter.style.MultipleIconSize;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;
import selveria.cfmu.map.view.gxyview.painter.view.label.ViewLabelPainter;

import java.awt.Graphics;
import java.awt.Point;

public class PointLabelPainter extends TLcdGXYLabelPainter implements MultipleIconSize {

    private static final long serialVersionUID = -6707103188618347063L;
    private static final Logger LOG = new Logger(PointLabelPainter.class);

    /**
     * Candidate positions tried in order by location index; index 0 selects 7 in both lists, and
     * the fallback list offers only 7.
     */
    private static final int[] LABEL_DECONFLICTION_POSITIONS_LIST = {7, 6, 4, 5};
    private static final int[] NO_LABEL_DECONFLICTION_POSITIONS_LIST = {7};

    /**
     * A single-element array reused for every point: each setPoint overwrites labels[0], and
     * retrieveLabels returns this same instance.
     */
    private String[] labels = new String[1];
    /**
     * Cached from the point's icon in setPoint for use in anchorPointSFCT; both stay 0 until the
     * first setPoint.
     */
    private int iconHeight;
    private int iconWidth;

    private PointStyle pointStyle = null;
    private boolean displayLatLon = false;
    private ScaledIconSizes scaledIconSizes = ScaledIconSizes.DEFAULT_SIZE;

    private boolean paintAlways = false;

    public PointLabelPainter(final PointStyle aPointStyle) {
        super();
        // Starts with the four-position list and index 0, the same state that
        // setLabelDeconfliction(true) produces.
        this.setPositionList(LABEL_DECONFLICTION_POSITIONS_LIST);
        this.setLocationIndex(0);
        this.setShiftLabelPosition(2);

        this.pointStyle = aPointStyle;
    }

    public void setPaintAlways(final boolean aPaintAlways) {
        this.paintAlways = aPaintAlways;
    }

    public boolean isDisplayLatLon() {
        return displayLatLon;
    }

    public void setDisplayLatLon(final boolean aDisplayLatLon) {
        this.displayLatLon = aDisplayLatLon;
    }

    @Override
    public ScaledIconSizes getIconSizeIndex() {
        return scaledIconSizes;
    }

    @Override
    public void setIconSizeIndex(final ScaledIconSizes aScaledIconSizes) {
        this.scaledIconSizes = aScaledIconSizes;
    }

    @Override
    public void setObject(final Object aObject) {
        this.setObject(aObject, null);
    }

    /**
     * Retrieves the location of the anchor point of the label, in view (
     * screen ) coordinates.
     *
     * @param aGraphics   the AWT graphics used for rendering the points.
     * @param aGXYContext the context in which the points are rendered.
     * @param aPointSFCT  the current anchor point. It will eventually take
     *                    the contents of the new anchor point . This point is in view coordinates.
     * @throws com.luciad.util.TLcdNoBoundsException
     *          if the points cannot not be
     *          rendered (no label is visible thus no anchor point).
     */
    @Override
    protected void anchorPointSFCT(final Graphics aGraphics,
                                   final int aMode,
                                   final ILcdGXYContext aGXYContext,
                                   final Point aPointSFCT) throws TLcdNoBoundsException {

        // Projects model to world to view; an out-of-bounds point becomes TLcdNoBoundsException so
        // the label is treated as having no anchor. The current object must be an IPoint.
        try {
            final ILcd2DEditablePoint worldPoint = new TLcdXYFloatPoint();
            aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT((IPoint) this.getObject(), worldPoint);
            aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, aPointSFCT);
        } catch (final TLcdOutOfBoundsException oobe) {
            throw new TLcdNoBoundsException();
        }

        int locationIndex = this.getLocationIndex();
        int[] positionsList = this.getPositionList();
        // An index outside the list, such as 4 on the four-entry list, falls back to position 7.
        int position = 7;
        if (locationIndex >= 0 && locationIndex < positionsList.length) {
            position = positionsList[locationIndex];
        }

        // shifts the anchor point away from the icon according to the label position
        switch (position) {
            // Offsets use integer division of the cached icon size: a 15x15 icon gives 7, so case
            // 0 moves the anchor by (+7, +7). Positions other than 0 to 7 leave the anchor on the
            // projected point.
            case 0:
                aPointSFCT.x += iconWidth / 2;
                aPointSFCT.y += iconHeight / 2;
                break;
            case 1:
                aPointSFCT.x -= iconWidth / 2;
                aPointSFCT.y -= iconHeight / 2;
                break;
            case 2:
                aPointSFCT.x += iconWidth / 2;
                aPointSFCT.y -= iconHeight / 2;
                break;
            case 3:
                aPointSFCT.x -= iconWidth / 2;
                aPointSFCT.y += iconHeight / 2;
                break;
            // Cases 4 to 7 move along one axis only and add a 2-pixel gap: with a 16-pixel-high
            // icon, case 7 adds 8 + 2 = 10 to y, which moves the anchor down in AWT view
            // coordinates.
            case 4:
                aPointSFCT.x += iconWidth / 2 + 2;
                break;
            case 5:
                aPointSFCT.x -= iconWidth / 2 + 2;
                break;
            case 6:
                aPointSFCT.y -= iconHeight / 2 + 2;
                break;
            case 7:
                aPointSFCT.y += iconHeight / 2 + 2;
                break;
        }
    }

    /**
     * Retrieves the label to be displayed
     */
    @Override
    protected String[] retrieveLabels(int mode, ILcdGXYContext gxyContext) {
        // Ignores mode and context and returns whatever the last setPoint stored.
        return labels;
    }

    /**
     * Overridden paintLabel. Will only paint the point's label if the view allows it for the layer.
     */
    @Override
    public void paintLabel(final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext) {
        final Object wrappedPoint = WrapperUtil.getWrappedObject(this.getObject());
        ViewLabelPainter viewLabelPainter = ViewLabelPainter.getSharedInstance(aGXYContext.getGXYView());
        // With paintAlways true the view is never consulted; otherwise the third argument is
        // whether bit 0x20 of the mode is set.
        if (paintAlways || viewLabelPainter.paintPointLabelInLayer(wrappedPoint, aGXYContext.getGXYLayer(), (aMode & 0x20) != 0)) {

            // Read on every paint, independently of the position list chosen by
            // setLabelDeconfliction.
            final boolean labelDeconfliction = PreferenceService.getValue(MapPreferences.LabelDeconfliction);

            if (labelDeconfliction) {
                // The first call for a given wrapped object paints and marks it; later calls skip
                // it while the shared painter reports it as labeled.
                if (!viewLabelPainter.isObjectLabeled(wrappedPoint)) {
                    super.paintLabel(aGraphics, aMode, aGXYContext);
                    viewLabelPainter.setObjectLabeled(wrappedPoint);
                }
            } else {
                super.paintLabel(aGraphics, aMode, aGXYContext);
            }
        }
    }

    /**
     * Overridden paintLabel. Will only paint the point's label if the view allows it for the layer.
     */
    @Override
    public void paintLabel(final int aLocationIndex,
                           final Graphics aGraphics,
                           final int aMode,
                           final ILcdGXYContext aGXYContext) {
        final Object wrappedPoint = WrapperUtil.getWrappedObject(this.getObject());
        ViewLabelPainter viewLabelPainter = ViewLabelPainter.getSharedInstance(aGXYContext.getGXYView());
        // Same gating as the other overload; the explicit location index is passed through
        // unchanged to the superclass.
        if (paintAlways || viewLabelPainter.paintPointLabelInLayer(wrappedPoint, aGXYContext.getGXYLayer(), (aMode & 0x20) != 0)) {

            final boolean labelDeconfliction = PreferenceService.getValue(MapPreferences.LabelDeconfliction);

            if (labelDeconfliction) {
                if (!viewLabelPainter.isObjectLabeled(wrappedPoint)) {
                    super.paintLabel(aLocationIndex, aGraphics, aMode, aGXYContext);
                    viewLabelPainter.setObjectLabeled(wrappedPoint);
                }
            } else {
                super.paintLabel(aLocationIndex, aGraphics, aMode, aGXYContext);
            }
        }
    }

    /**
     * Label Deconfliction
     */

    public void setLabelDeconfliction(final boolean labelDeconfliction) {
        // Changes only the candidate positions and resets the index to 0, so the first entry is
        // used again; whether paintLabel labels each object only once still follows the
        // preference.
        if (labelDeconfliction) {
            this.setPositionList(LABEL_DECONFLICTION_POSITIONS_LIST);
        } else {
            this.setPositionList(NO_LABEL_DECONFLICTION_POSITIONS_LIST);
        }
        this.setLocationIndex(0);
    }

    public void setObject(final Object aObject, final Object aParentObject) {
        this.setPoint((IPoint) aObject, aParentObject);
    }

    /**
     * Sets the point to be painted to this painter, using a point style for painting.
     *
     * @param aPoint the point to be painted.
     */
    private void setPoint(final IPoint aPoint, final Object aParentObject) {

        // getBusinessId is dereferenced directly, so a null point throws NullPointerException
        // here.
        String label = aPoint.getBusinessId();

        if (this.displayLatLon) {
            // X is passed as longitude and Y as latitude, and the result is joined to the id with
            // "-".
            label = label + "-" + LonLatParser.formatLonLat(aPoint.getX(), aPoint.getY());
        }
        labels[0] = label;


        this.setForeground(this.pointStyle.getIconColor(aPoint, aParentObject));
        this.setSelectionColor(this.pointStyle.getSelectionIconColor(aPoint, aParentObject));

        // The style must return an icon here; a null makes the size reads below throw
        // NullPointerException.
        final ILcdIcon icon = this.pointStyle.getIcon(aPoint, aParentObject, this.getIconSizeIndex());

        this.iconHeight = icon.getIconHeight();
        this.iconWidth = icon.getIconWidth();

        // The superclass gets the point last, after the label, colors and icon sizes match it.
        super.setObject(aPoint);
    }

}
