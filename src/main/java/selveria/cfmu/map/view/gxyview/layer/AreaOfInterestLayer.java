package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdSymbol;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatFloatBounds;
import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import selveria.cfmu.map.model.ModelReferenceFactory;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The <code>AreaOfInterestLayer</code> displays the area of interest using a rectangle.
 */
public class AreaOfInterestLayer extends MapLayer {

    private static final long serialVersionUID = 5662827993849427666L;

    /**
     * Starting bounds in lon/lat degrees: the corner is at (-20, -20) with a width and height of
     * 40, so it covers -20 to 20 in both directions.
     */
    private ILcd2DEditableBounds bounds = new TLcdLonLatFloatBounds(-20, -20, 40, 40);
    private ILcdPoint point = new TLcdLonLatFloatPoint(3, 50.5);
    private TLcdGXYBoundsPainter boundsPainter = new TLcdGXYBoundsPainter();
    private TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter();
    private MyGXYPainterProvider painterProvider = new MyGXYPainterProvider();
    private int lineWidth = 3;
    private Color defaultColor = Color.orange;
    private Color selectionColor = Color.cyan;

    /**
     * Create a AreaOfInterestLayer instance.
     */
    public AreaOfInterestLayer() {
        final TLcdVectorModel model = new TLcdVectorModel();
        model.setModelReference(ModelReferenceFactory.createGeodeticModelReference());
        // The bounds and the point are the only elements of this layer's model, and each is drawn
        // by the painter chosen by its type.
        model.addElement(bounds, 2);
        model.addElement(point, 2);
        setModel(model);
        setLabel("Bounds");
        setSelectable(true);
        setEditable(true);
        // The model is geodetic, so its lon/lat coordinates are mapped to the grid world through
        // this transformation class.
        setModelXYWorldTransfoClass(TLcdGeodetic2Grid.class);
        boundsPainter.setLineStyle(new MyLineStyle());
        iconPainter.setIcon(new TLcdSymbol(3, 6, defaultColor));
        iconPainter.setSelectionIcon(new TLcdSymbol(2, 10, selectionColor));
        setGXYPainterProvider(painterProvider);
    }

    /**
     * Returns the bounds.
     */
    public ILcdBounds getBounds() {
        return bounds;
    }

    /**
     * Returns the point.
     */
    public ILcdPoint getPoint() {
        return point;
    }

    /**
     * Set the default color.
     */
    public void setDefaultColor(final Color aColor) {
        // Only the line style reads defaultColor at paint time; the point icon keeps the color it
        // was given in the constructor.
        defaultColor = aColor;
    }

    /**
     * Move the bounds in x and y.
     *
     * @param x           - the new x position of the bounds.
     * @param y           - the new y position of the bounds.
     * @param updateModel - true to notice the model of the modification.
     */
    public void moveBounds2D(final double x, final double y, final boolean updateModel) {
        bounds.move2D(x, y);
        if (updateModel) {
            // With updateModel false the model is not told, so views may keep drawing the old
            // bounds until updateModel or another change notice.
            getModel().elementChanged(bounds, 0);
        }
    }

    public void setBounds(final ILcd2DEditableBounds aBounds) {
        // Removes the current bounds and adds the new ones, so the model always holds exactly one
        // bounds element.
        getModel().removeElement(bounds, 1);
        bounds = aBounds;
        getModel().addElement(bounds, 0);
    }

    /**
     * Set the bounds height.
     *
     * @param aHeight     the new height
     * @param updateModel - true to notice the model of the modification.
     */
    public void setBoundsHeight(final double aHeight, final boolean updateModel) {
        bounds.setHeight(aHeight);
        if (updateModel) {
            getModel().elementChanged(bounds, 0);
        }
    }

    /**
     * Set the bounds width.
     *
     * @param aWidth      the new width.
     * @param updateModel - true to notice the model of the modification.
     */
    public void setBoundsWidth(final double aWidth, final boolean updateModel) {
        bounds.setWidth(aWidth);
        if (updateModel) {
            getModel().elementChanged(bounds, 0);
        }
    }

    public void setPoint(final ILcdPoint aPoint) {
        // Same swap as setBounds, so the model keeps exactly one point.
        getModel().removeElement(point, 1);
        point = aPoint;
        getModel().addElement(point, 0);
    }

    public void updateModel(final boolean fireEvent) {
        // The last argument picks the event mode; the bounds are reported as changed either way,
        // with 0 when fireEvent is true and 2 otherwise.
        getModel().elementChanged(bounds, fireEvent ? 0 : 2);
    }

    /**
     * Define a line style to change the line color when it is selected.
     */
    class MyLineStyle implements ILcdGXYPainterStyle {
        private static final long serialVersionUID = 4583052081506669882L;

        public void setupGraphics(final Graphics aGraphics, final Object aObject, final int aMode, final ILcdGXYContext aContext) {
            // The stroke width is set again on every call, because the Graphics is shared with
            // other painters.
            TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, lineWidth);
            // bit 0x20 of the mode marks a selected object
            if ((aMode & 0x20) != 0 && selectionColor != null) {
                // The color is left unchanged when the color chosen for this state is null.
                aGraphics.setColor(selectionColor);
            } else if (defaultColor != null) {
                aGraphics.setColor(defaultColor);
            }
        }
    }

    /**
     * A painter provider that applies the icon painter to the point and the bounds painter to the bounds.
     */
    private class MyGXYPainterProvider implements ILcdGXYEditorProvider, ILcdGXYPainterProvider {
        private static final long serialVersionUID = 2232087997434621948L;

        public ILcdGXYEditor getGXYEditor(final Object aObject) {
            ILcdGXYEditor editor = null;
            // Points are checked first; any object that is neither a point nor bounds leaves
            // editor null and throws a NullPointerException on the next line.
            if (aObject instanceof ILcdPoint) {
                editor = iconPainter;
            } else if (aObject instanceof ILcdBounds) {
                editor = boundsPainter;
            }
            // The painters are shared across objects, so the object is set on each request; the
            // returned editor is only valid for the object asked last.
            editor.setObject(aObject);
            return editor;
        }

        @Override
        public Object clone() {
            try {
                // A shallow clone; the copy shares this layer's painters.
                return super.clone();
            } catch (final CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }

        public ILcdGXYPainter getGXYPainter(final Object aObject) {
            ILcdGXYPainter painter = null;
            if (aObject instanceof ILcdPoint) {
                painter = iconPainter;
            } else if (aObject instanceof ILcdBounds) {
                painter = boundsPainter;
            }
            painter.setObject(aObject);
            return painter;
        }
    }
}
