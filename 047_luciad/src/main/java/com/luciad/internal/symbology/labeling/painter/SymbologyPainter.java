/*
 * Paints and edits a symbology object by turning it, through the delegate CachedLabelPainter, into
 * a CanvasGraphic, then forwarding each painter and editor call to the label targets and binding
 * painter that the delegate resolves for that graphic. Almost every forwarding method resolves
 * from the stored symbologyShape, so setObject has to run before painting, editing or hit testing.
 * initPainter builds the delegate from the supplier and gives it a renderer made by the renderer
 * factory from the delegate's geometry util and the symbology factory. Painting saves and restores
 * the Graphics state around its work, and in reshape or move modes it draws from an edited clone
 * of the shape.
 */
package com.luciad.internal.symbology.labeling.painter;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.styled.SymbologyFactory;
import com.luciad.internal.symbology.styled.RendererFactory;
import com.luciad.internal.symbology.common.view.canvas.AntialiasingOption;
import com.luciad.internal.symbology.common.view.canvas.CanvasElement;
import com.luciad.internal.symbology.common.view.canvas.CanvasGraphic;
import com.luciad.internal.util.GraphicsState;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.internal.symbology.styled.collect.StyledSymbolCollection;
import com.luciad.internal.symbology.styled.collect.CollectedStyledSymbol;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.editor.CompositeCurveElement;

import lombok.SneakyThrows;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

public class SymbologyPainter<CodedType, GeometryType, SymbologyStyleType extends AntialiasingOption, GeometryUtilType extends ShapeOperations>
  implements CompositeCurveElement, ILcdGXYEditor {

  /**
   * Used only by findPainter, to report a canvas graphic whose geometry matches none of the
   * collected labels.
   */
  private static final Logger logger = LoggerFactory.getLogger(SymbologyPainter.class);

  /**
   * Read only in initPainter, where it is handed to the renderer factory together with the
   * delegate's geometry util.
   */
  private final SymbologyFactory<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> symbologyBuilder;
  private final RendererFactory<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> painterContextFactory;
  /**
   * Called once per initPainter run, so the constructor and each copy get a delegate of their own.
   */
  private final Supplier<CachedLabelPainter<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType>> painterSupplier;

  /**
   * Stored exactly as passed to setObject and handed back by getObject; painting works from
   * symbologyShape, not from this field.
   */
  private Object object;
  /**
   * Null until setObject or copy sets it; forwarding methods pass it straight to
   * resolveCachedPainter.
   */
  private CanvasGraphic<CodedType, GeometryType> symbologyShape;

  /**
   * Replaced on every initPainter call; copy depends on that so a copy does not share the delegate
   * it was cloned from.
   */
  private transient CachedLabelPainter<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> delegate;

  /**
   * Holds the Graphics state saved at the start of paint, which the finally block restores;
   * initPainter replaces it so a copy has its own guard.
   */
  private transient GraphicsState graphicsStateGuard = new GraphicsState();

  public SymbologyPainter(
      SymbologyFactory<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> symbologyBuilder,
      RendererFactory<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> painterContextFactory,
      Supplier<CachedLabelPainter<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType>> painterSupplier) {
    this.symbologyBuilder = symbologyBuilder;
    this.painterContextFactory = painterContextFactory;
    this.painterSupplier = painterSupplier;

    initPainter();
  }

  protected void initPainter() {
    //Instantiate the delegate painter using the configured supplier, then assign a renderer using the configured painter context factory.
    this.delegate = painterSupplier.get();
    // The delegate must already be assigned here, because the renderer is built from
    // delegate.getGeometryUtil().
    this.delegate.setRenderer(painterContextFactory.createRenderer(delegate.getGeometryUtil(), symbologyBuilder));

    this.graphicsStateGuard = new GraphicsState();
  }

  protected CachedLabelPainter<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> getPainter() {
    return delegate;
  }

  protected CanvasGraphic<CodedType, GeometryType> getSymbologyShape() {
    return symbologyShape;
  }


  @Override
  public Object getObject() {
    return this.object;
  }

  @Override
  public void setObject(Object object) {
    this.object = object;
    // The new object is first converted to a CanvasGraphic by the delegate; updateShape then
    // stores it and reconfigures the delegate for it.
    updateShape(delegate.createGraphic(object));
  }

  private void updateShape(CanvasGraphic<CodedType, GeometryType> canvasGraphic) {
    this.symbologyShape = canvasGraphic;

    // If the graphic carries no antialiasing option, null is passed, so no fallback is used here,
    // unlike findPainter, which falls back to the delegate's style.
    Optional<AntialiasingOption> antialiasingOptional = delegate.findAntialiasing(canvasGraphic);
    ((CachedLabelPainter) delegate).setAntialiasing(antialiasingOptional.orElse(null));

    // Runs after both the new shape and its antialiasing option have been given to the delegate.
    delegate.resetPainter();
  }

  public void setStyle(SymbologyStyleType styleType) {
    this.delegate.setStyle(styleType);
  }

  @Override
  public boolean edit(Graphics graphics, int mode, ILcdGXYContext labelContext) {
    // Editing goes to the binding painter of the collection resolved for the current shape; label
    // targets take no part in editing.
    boolean editComplete = delegate.resolveCachedPainter(symbologyShape).getBinding().getPainter().edit(graphics, mode, labelContext);
    // Only a completed edit triggers resetPainter; an edit still in progress leaves the delegate
    // untouched.
    if (editComplete) {
      delegate.resetPainter();
    }
    return editComplete;
  }

  @Override
  public int getCreationClickCount() {
    return delegate.resolveCachedPainter(symbologyShape).getBinding().getPainter().getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics graphics, ILcdGXYContext labelContext) {
    return delegate.resolveCachedPainter(symbologyShape).getBinding().getPainter().acceptSnapTarget(graphics, labelContext);
  }

  /**
   * Returns the label target painter for one canvas graphic, or null when none can be found. A
   * CanvasElement is unwrapped to its delegate for resolving, but the geometry match below still
   * uses the geometry of the graphic as passed in. Each returned target has its object set to its
   * StyledSymbol first, so it is ready to paint.
   */
  public ILcdGXYPainter findPainter(CanvasGraphic<CodedType, GeometryType> canvasGraphic) {
    CanvasGraphic<CodedType, GeometryType> cg = canvasGraphic;
    if (canvasGraphic instanceof CanvasElement) {
      CanvasElement<CodedType, Object, GeometryType, ?> canvasElement = (CanvasElement<CodedType, Object, GeometryType, ?>) canvasGraphic;
      cg = (CanvasGraphic<CodedType, GeometryType>) canvasElement.getDelegate();
    }

    Optional<AntialiasingOption> antialiasingOptional = delegate.findAntialiasing(canvasGraphic);
    ((CachedLabelPainter) delegate).setAntialiasing(antialiasingOptional.orElse(delegate.getStyle().orElse(null)));

    StyledSymbolCollection<CodedType, GeometryType> collection = delegate.resolveCachedPainter(cg);
    List<CollectedStyledSymbol<CodedType, GeometryType>> labels = collection.getCollected();

    // No collected labels means there is nothing to hand back, so the caller gets null.
    if (labels.isEmpty()) {
      return null;
    }
    if (labels.size() == 1) {
      // With exactly one label it is returned without comparing geometries, so a graphic whose
      // geometry differs still gets that label's painter.
      CollectedStyledSymbol<CodedType, GeometryType> css = collection.getCollected().get(0);
      css.getLabelTarget().setObject(css.getStyledSymbol());
      return css.getLabelTarget();
    } else {
      // Multiple labels were generated for this symbology shape. Find the label that was generated for this particular canvas shape.
      Optional<ILcdGXYPainter> gxyPainter = labels.stream()
                                              .filter(label -> label.getStyledSymbol().getSymbol().getGeometry().equals(canvasGraphic.getGeometry()))
                                              .findAny()
                                              .map(l -> {
                                                l.getLabelTarget().setObject(l.getStyledSymbol());
                                                return l.getLabelTarget();

                                              });

      // A graphic with several labels and no geometry match is logged as an error and yields null
      // rather than an exception.
      if (!gxyPainter.isPresent()) {
        logger.error("Could not determine painter for given symbology shape. " +
                     "Make sure to pass a symbology shape containing the geometry that will actually be painted.");

      }
      return gxyPainter.orElse(null);
    }
  }

  @Override
  public void paint(Graphics graphics, int paintMode, ILcdGXYContext labelContext) {
    graphicsStateGuard.saveState(graphics);
    try {
      // In reshape or move mode this is an edited clone; otherwise it is symbologyShape itself.
      CanvasGraphic<CodedType, GeometryType> active = prepareShape(graphics, paintMode, labelContext);

      // Label targets get the mode with bit values 64, 128 and 2 cleared and then passed through
      // replaceFlags with 256 and 32; bit value 2 is cleared because that case is painted
      // separately below by the binding painter.
      int paintFlags = ShapeRenderState.replaceFlags(ShapeRenderState.clearFlags(paintMode, 64, 128, 2), 256, 32);

      // Label targets are painted only when bit value 1 or 4 is set in the incoming mode.
      if ((paintMode & 1) != 0 || (paintMode & 4) != 0) {
        StyledSymbolCollection<CodedType, GeometryType> identity = delegate.resolveCachedPainter(active);

        List<CollectedStyledSymbol<CodedType, GeometryType>> labels = identity.getCollected();

        // First painting pass, with the extra 0x10000000 flag:
        labels.forEach(l -> l.getLabelTarget().paint(graphics, paintFlags | 0x10000000, labelContext));
        // normal painting pass:
        labels.forEach(l -> l.getLabelTarget().paint(graphics, paintFlags, labelContext));
      }

      // The binding painter always gets the fixed mode 35 (32 + 2 + 1), whatever other bits
      // paintMode carries.
      if ((paintMode & 2) != 0) {
        StyledSymbolCollection<CodedType, GeometryType> identity = delegate.resolveCachedPainter(active);
        ((ILcdGXYPainter) identity.getBinding().getPainter()).paint(graphics, 35, labelContext);
      }
    } finally {
      // Runs even if a label target or the binding painter throws, so a failed paint does not
      // leave the caller's Graphics altered.
      graphicsStateGuard.restoreState(graphics);
    }
  }

  /**
   * SneakyThrows lets CloneNotSupportedException from clone escape without being declared. In
   * reshape or move mode the edit, with the paint mode converted to an edit mode, is applied to a
   * clone rather than to symbologyShape, and resetPainter runs afterwards; any other mode returns
   * the stored shape unchanged.
   */
  @SneakyThrows
  private CanvasGraphic<CodedType, GeometryType> prepareShape(Graphics graphics, int paintMode, ILcdGXYContext labelContext) {
    CanvasGraphic<CodedType, GeometryType> active;
    if (ShapeRenderState.isReshapeMode(paintMode) || ShapeRenderState.isMoveMode(paintMode)) {
      active = (CanvasGraphic<CodedType, GeometryType>) symbologyShape.clone();
      delegate.resolveCachedPainter(active).getBinding().getPainter().edit(graphics, ShapeRenderState.paintModeToEditMode(paintMode), labelContext);
      delegate.resetPainter();
    } else {
      active = symbologyShape;
    }
    return active;
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext labelContext, int index, LabelGeometry labelGeometry) {
    boolean appended = false;
    for (CollectedStyledSymbol<CodedType, GeometryType> collectedStyledSymbol : delegate.resolveCachedPainter(symbologyShape).getCollected()) {
      if (collectedStyledSymbol.getLabelTarget() instanceof CompositeCurveElement) {
        appended |= ((CompositeCurveElement) collectedStyledSymbol.getLabelTarget()).appendAWTPath(labelContext, index, labelGeometry);
      }
    }
    return appended;
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext labelContext, int index, GXYNavigationState gxyNavigationState) {
    boolean appended = false;
    for (CollectedStyledSymbol<CodedType, GeometryType> collectedStyledSymbol : delegate.resolveCachedPainter(symbologyShape).getCollected()) {
      if (collectedStyledSymbol.getLabelTarget() instanceof CompositeCurveElement) {
        appended |= ((CompositeCurveElement) collectedStyledSymbol.getLabelTarget()).appendGeneralPath(labelContext, index, gxyNavigationState);
      }
    }
    return appended;
  }

  @Override
  public void boundsSFCT(Graphics graphics, int pi, ILcdGXYContext labelContext, ILcd2DEditableBounds mutableBounds2D) throws TLcdNoBoundsException {
    // Bounds are united across all label targets. A TLcdNoBoundsException from any one target
    // escapes at once and aborts the union.
    ILcd2DEditableBounds unionBounds = new TLcdXYBounds();
    for (CollectedStyledSymbol<CodedType, GeometryType> collectedStyledSymbol : delegate.resolveCachedPainter(symbologyShape).getCollected()) {
      ILcd2DEditableBounds bounds = new TLcdXYBounds();
      collectedStyledSymbol.getLabelTarget().boundsSFCT(graphics, pi, labelContext, bounds);

      unionBounds.setTo2DUnion(bounds);
    }
    // An empty collection leaves the union undefined, which is reported as no bounds instead of
    // writing anything to the caller's bounds.
    if (!unionBounds.isDefined()) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // Only location, width and height are copied into the caller's object, following the
    // side-effect convention of boundsSFCT.
    mutableBounds2D.move2D(unionBounds.getLocation());
    mutableBounds2D.setWidth(unionBounds.getWidth());
    mutableBounds2D.setHeight(unionBounds.getHeight());
  }

  @Override
  public boolean isTouched(Graphics graphics, int mode, ILcdGXYContext labelContext) {
    StyledSymbolCollection<CodedType, GeometryType> collected = delegate.resolveCachedPainter(symbologyShape);
    // Label targets are checked first and the first hit returns true straight away.
    for (CollectedStyledSymbol<CodedType, GeometryType> collectedStyledSymbol : collected.getCollected()) {
      if (collectedStyledSymbol.getLabelTarget().isTouched(graphics, mode, labelContext)) {
        return true;
      }
    }
    // The binding painter is consulted only when bit value 2 is set and a binding exists.
    if ((mode & 2) != 0 && collected.getBinding() != null) {
      return ((ILcdGXYPainter) collected.getBinding().getPainter()).isTouched(graphics, mode, labelContext);
    }
    return false;
  }

  @Override
  public void anchorPointSFCT(Graphics graphics, int i, ILcdGXYContext labelContext, Point point) throws TLcdNoBoundsException {
    List<CollectedStyledSymbol<CodedType, GeometryType>> collected = delegate.resolveCachedPainter(symbologyShape).getCollected();
    if (!collected.isEmpty()) {
      // Only the first collected label decides the anchor point; the others are ignored.
      collected.get(0).getLabelTarget().anchorPointSFCT(graphics, i, labelContext, point);
    } else {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  @Override
  public boolean supportSnap(Graphics graphics, ILcdGXYContext labelContext) {
    // True as soon as one label target supports snapping; an empty collection gives false.
    return delegate.resolveCachedPainter(symbologyShape).getCollected().stream()
                   .anyMatch(v -> v.getLabelTarget().supportSnap(graphics, labelContext));
  }

  @Override
  public Object snapTarget(Graphics graphics, ILcdGXYContext labelContext) {
    Object snapTarget = null;
    // Every target is asked and the last non-null answer wins: if the targets return X, null, Y,
    // the result is Y.
    for (CollectedStyledSymbol<CodedType, GeometryType> collected : delegate.resolveCachedPainter(symbologyShape).getCollected()) {
      Object result = collected.getLabelTarget().snapTarget(graphics, labelContext);
      if (result != null) {
        snapTarget = result;
      }
    }
    return snapTarget;
  }

  @Override
  public Cursor getCursor(Graphics graphics, int mode, ILcdGXYContext labelContext) {
    ILcdGXYPainter textPainter = (ILcdGXYPainter) delegate.resolveCachedPainter(symbologyShape).getBinding().getPainter();
    Cursor cursor = textPainter.getCursor(graphics, mode, labelContext);
    // The move cursor is a fallback, used only when the binding painter gives no cursor, bit value
    // 0x20 is set and isTouched reports a hit.
    if (cursor == null && (mode & 0x20) != 0 && isTouched(graphics, mode, labelContext)) {
      return MoveCursors.getMoveCursor();
    }
    return cursor;
  }

  @Override
  public String getDisplayName() {
    // Uses the runtime class, so a subclass reports its own simple name.
    return getClass().getSimpleName();
  }

  /**
   * Listeners are ignored; this painter fires no property change events.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
  }

  /**
   * super.clone copies the fields shallowly, so the copy shares object and symbologyShape with
   * this one; initPainter then gives it a new delegate and guard, and updateShape configures that
   * delegate for the shared shape.
   */
  public SymbologyPainter<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> copy() {
    try {
      final SymbologyPainter<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType> that = (SymbologyPainter<CodedType, GeometryType, SymbologyStyleType, GeometryUtilType>) super.clone();
      that.initPainter();
      that.updateShape(this.symbologyShape);
      return that;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }


  /**
   * Same result as copy, returned under the Object type.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
