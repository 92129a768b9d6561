/*
 * Paints and edits a StyledSymbol by choosing, on each call, one of several reusable shape
 * painters and configuring it for that symbol. createPainter makes the choice: a symbol with
 * neither styler nor painter goes through its ShapeProvider to the halo icon painter or the multi
 * shape painter, or to the highlight painter if it has no provider, while any other symbol uses
 * the line style painter styled by its styler and painter contributions. Each ILcdGXYEditor call
 * then forwards to the painter chosen for its mode, after that painter's object has been set to
 * the symbol's geometry or computed shape. setObject must receive a StyledSymbol before any other
 * call, because all of them read it.
 */
package com.luciad.internal.symbology.labeling.painter;

import com.luciad.internal.shape.OrientedPoint2;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.graphics.StyledShapePainter;
import com.luciad.view.gxy.editor.MultiShapePainterImpl;
import com.luciad.view.graphics.BasicLineStyle;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.editor.CompositeCurveElement;
import com.luciad.internal.symbology.styled.StyledSymbol;
import com.luciad.internal.symbology.styled.ShapeProvider;
import com.luciad.internal.symbology.styled.StyleContributor;
import com.luciad.internal.symbology.styled.TextStyler;
import com.luciad.internal.symbology.common.support.ScaleRange;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;

public class SymbologyShapePainter
    implements CompositeCurveElement, ILcdGXYEditor {

  /**
   * The four painters are created once and reconfigured by createPainter on each call, so settings
   * from the previous call stay until overwritten.
   */
  private LineStylePainter areaPainter = new LineStylePainter();
  private HaloIconPainter linePainter = new HaloIconPainter();
  /**
   * Wraps the same linePainter instance, so whatever the ShapeProvider applies to linePainter also
   * governs painting through this painter.
   */
  private MultiShapePainterImpl pointPainter = new MultiShapePainterImpl(linePainter);
  private StyledShapePainter highlightPainter = new HighlightPainter(this);

  private StyledSymbol symbology;

  public SymbologyShapePainter() {
    areaPainter.setAntiAliased(false);
    highlightPainter.setAntiAliased(false);
    // Highlight color is RGB (0.4, 0.6, 1.0) at alpha 0.5, used as both normal and selection color
    // so selecting does not change how a highlight looks; lines are 2 wide.
    Color highlightColor = new Color(.4f, .6f, 1f, .5f);
    highlightPainter.setLineStyle(BasicLineStyle.newBuilder().color(highlightColor).selectionColor(highlightColor).lineWidth(2f).build());
  }

  @Override
  public void setObject(Object o) {
    if (!(o instanceof StyledSymbol)) {
      // A null argument fails the instanceof check and then reaches o.getClass() while the message
      // is built, ending in a NullPointerException.
      throw new IllegalArgumentException("Object needs to be an instance of " + StyledSymbol.class.getName() +
                                         ", but got an instance of " + o.getClass().getSimpleName());
    }
    this.symbology = (StyledSymbol) o;
  }

  public StyledSymbol getSymbology() {
    return symbology;
  }

  @Override
  public void paint(Graphics graphics, int mode, ILcdGXYContext labelContext) {
    try {
      createPainter(mode, labelContext).paint(graphics, mode, labelContext);
    } catch (RuntimeException e) {
      // The symbol is added to the message so the failing symbol can be identified, and the
      // original exception is kept as the cause.
      throw new RuntimeException("Error while painting " + symbology.getSymbol() + ": " + e.getMessage(), e);
    }
  }

  @Override
  public void boundsSFCT(Graphics graphics, int pi, ILcdGXYContext labelContext, ILcd2DEditableBounds mutableBounds2D) throws TLcdNoBoundsException {
    createPainter(pi, labelContext).boundsSFCT(graphics, pi, labelContext, mutableBounds2D);
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext labelContext, int pi, LabelGeometry labelGeometry) {
    ILcdGXYPainter painter = createPainter(pi, labelContext);
    // A chosen painter that is not a CompositeCurveElement adds no path and reports false.
    if (!(painter instanceof CompositeCurveElement)) {
      return false;
    }
    return ((CompositeCurveElement) painter).appendAWTPath(labelContext, pi, labelGeometry);
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext labelContext, int pi, GXYNavigationState navigationState) {
    ILcdGXYPainter painter = createPainter(pi, labelContext);
    if (!(painter instanceof CompositeCurveElement)) {
      return false;
    }
    return ((CompositeCurveElement) painter).appendGeneralPath(labelContext, pi, navigationState);
  }

  @Override
  public boolean isTouched(Graphics graphics, int mode, ILcdGXYContext labelContext) {
    return createPainter(mode, labelContext).isTouched(graphics, mode, labelContext);
  }

  /**
   * Returns one of the shared painters, configured for the current symbol and mode, with its
   * object set to the shape to draw. The mode and context reach only the provider, styler and
   * painter contributions.
   */
  private ILcdGXYPainter createPainter(int mode, ILcdGXYContext labelContext) {
    Object domainObject = symbology.getSymbol().getDomainObject();
    Object shape = symbology.getSymbol().getGeometry();

    ILcdGXYPainter painter;
    if (symbology.getStyler() == null && symbology.getPainter() == null) {
      if (symbology.getShapeProvider() != null) {
        ShapeProvider shapeProvider = symbology.getShapeProvider();
        // The provider may replace the symbol's geometry with a computed shape.
        shape = shapeProvider.computeShape(symbology, shape);
        // A computed point with no orientation of its own, whose domain object is oriented, is
        // wrapped in an OrientedPoint2 carrying the domain object's orientation.
        if (shape instanceof ILcdPoint && !(shape instanceof ILcdOriented) && domainObject instanceof ILcdOriented) {
          shape = new OrientedPoint2((ILcdPoint) shape, ((ILcdOriented) domainObject).getOrientation());
        }
        shapeProvider.apply(symbology, mode, linePainter);
        // Point shapes go straight to linePainter; anything else goes to pointPainter, which draws
        // through that same linePainter.
        painter = shape instanceof ILcdPoint ? this.linePainter : this.pointPainter;
      } else {
        configureModes(symbology, this.highlightPainter);
        painter = this.highlightPainter;
      }
    } else {
      configureModes(symbology, this.areaPainter);
      TextStyler styler = symbology.getStyler();
      if (styler != null) {
        // With a null context the styler is skipped, and the area painter keeps whatever line
        // style an earlier call left; getCreationClickCount passes null.
        if (labelContext != null) {
          styler.applyStyle(symbology, this.areaPainter, mode, labelContext);
        }
      } else {
        // Clearing the line style keeps a style set for an earlier symbol from carrying over to
        // this one through the shared painter.
        this.areaPainter.setLineStyle(null);
      }

      StyleContributor painter2 = symbology.getPainter();
      if (painter2 != null) {
        painter2.paint(symbology, mode, this.areaPainter);
      } else {
        // Likewise, the fill style is cleared so an earlier symbol's fill is not reused.
        this.areaPainter.setFillStyle(null);
      }
      painter = this.areaPainter;
    }
    painter.setObject(shape);
    return painter;
  }

  private static void configureModes(StyledSymbol symbology, StyledShapePainter shapePainter) {
    // No painter gives 0, a painter without a styler gives 1, and both give 2; so the highlight
    // branch always gets 0, and in the area branch a styler alone gives 0, a painter alone 1, both
    // 2.
    int mode = symbology.getPainter() == null ? 0 :
               symbology.getStyler() == null ? 1 :
               2;

    // The same value goes to the normal, selection and edit modes.
    shapePainter.setMode(mode);
    shapePainter.setSelectionMode(mode);
    shapePainter.setEditMode(mode);
  }

  @Override
  public void anchorPointSFCT(Graphics graphics, int i, ILcdGXYContext labelContext, Point point) throws TLcdNoBoundsException {
    createPainter(i, labelContext).anchorPointSFCT(graphics, i, labelContext, point);
  }

  @Override
  public boolean supportSnap(Graphics graphics, ILcdGXYContext labelContext) {
    // Snap calls have no mode of their own, so the painter is chosen with the fixed mode 17, as in
    // snapTarget and acceptSnapTarget.
    return createPainter(17, labelContext).supportSnap(graphics, labelContext);
  }

  @Override
  public Object snapTarget(Graphics graphics, ILcdGXYContext labelContext) {
    return createPainter(17, labelContext).snapTarget(graphics, labelContext);
  }

  @Override
  public Cursor getCursor(Graphics graphics, int mode, ILcdGXYContext labelContext) {
    return createPainter(mode, labelContext).getCursor(graphics, mode, labelContext);
  }

  @Override
  public String getDisplayName() {
    return getClass().getSimpleName();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
  }

  @Override
  public boolean edit(Graphics g, int pi, ILcdGXYContext labelContext) {
    // The painter is chosen with the mode converted by editModeFlags, but edit itself gets the raw
    // pi; the chosen painter must be an ILcdGXYEditor, or the cast throws.
    boolean ready = ((ILcdGXYEditor) createPainter(ShapeRenderState.editModeFlags(pi), labelContext)).edit(g, pi, labelContext);
    // Only a completed edit invalidates the domain object, and only if it is ILcdInvalidateable.
    if (ready && symbology.getSymbol().getDomainObject() instanceof ILcdInvalidateable) {
      ((ILcdInvalidateable) (symbology.getSymbol().getDomainObject())).invalidateObject();
    }
    return ready;
  }

  @Override
  public int getCreationClickCount() {
    Object shape = symbology.getSymbol().getGeometry();
    if (shape instanceof ScaleRange) {
      // For a ScaleRange geometry, equal min and max levels give that level, otherwise the negated
      // min: min 3, max 3 gives 3; min 2, max 5 gives -2.
      int lo = ((ScaleRange) shape).getMinLevel();
      return lo == ((ScaleRange) shape).getMaxLevel() ? lo : -lo;
    }
    // A null context is passed, so the styler's style is not applied while choosing the painter.
    return ((ILcdGXYEditor) createPainter(17, null)).getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics graphics, ILcdGXYContext labelContext) {
    return ((ILcdGXYEditor) createPainter(17, labelContext)).acceptSnapTarget(graphics, labelContext);
  }

  @Override
  public Object clone() {
    try {
      // Each inner painter is cloned so the clone's reconfiguration in createPainter cannot change
      // the original's painters; the symbology reference is still shared.
      SymbologyShapePainter painter = (SymbologyShapePainter) super.clone();
      painter.areaPainter = (LineStylePainter) areaPainter.clone();
      painter.linePainter = (HaloIconPainter) linePainter.clone();
      // pointPainter is rebuilt around the cloned linePainter so the clone's pair stays linked
      // instead of pointing at the original's linePainter.
      painter.pointPainter = new MultiShapePainterImpl(painter.linePainter);
      painter.highlightPainter = (StyledShapePainter) highlightPainter.clone();
      return painter;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }

  }

  @Override
  public Object getObject() {
    // Returns the StyledSymbol, not the geometry or computed shape given to the inner painters.
    return getSymbology();
  }
}
