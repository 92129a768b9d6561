/*
 * Copies drawing style properties from one selected drawing object onto the objects selected
 * afterwards. Running the action stores the SLD style of the single selected drawing object in
 * sourceStyle, clears selections and arms StyleCopyListener, which swaps in a copy cursor through
 * the subclass hooks. On the next selection that has selected elements, the listener runs the
 * delegate action, restores the cursor and unregisters itself. computeStyle overlays the stored
 * properties on a duplicate of each target's style, so sourceStyle must be set before it is
 * called.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.internal.lucy.addons.drawing.sld.FontSpec;
import com.luciad.internal.lucy.addons.drawing.sld.LineStyle;
import com.luciad.internal.lucy.addons.drawing.sld.MarkerPairStyle;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.util.LayerModelQueries;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDLineSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDMark;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JOptionPane;

/**
 * Tool for copying styles between objects. The style of the single selected drawing object is remembered, and applied
 * on the next selection. The ILcdSelectionListener added to the view is removed again once that selection occurs,
 * so it does not remain active while the action is not running.
 */
public abstract class CopyStyleAction<R, S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends StyleEditAction<S, T> {

  /**
   * Shared by all instances and built on the first call to createCopyCursor, so the icon is loaded
   * once.
   */
  private static Cursor copyCursor;

  private static Cursor createCopyCursor() {
    if (copyCursor == null) {
      copyCursor = LayerModelQueries.createCursor(new TLcdImageIcon("images/gui/i16_cursorlocation.gif"), new Point(6, 6), "Copy Style Cursor");
    }
    return copyCursor;
  }

  /**
   * Written by actionPerformed and read by computeStyle; every run overwrites it, with null when
   * no single source object was found.
   */
  private TLcdSLDFeatureTypeStyle sourceStyle;
  private StyleCopyListener selectionListener;

  public CopyStyleAction(TLcyDrawingAddOn aDrawingAddOn,
                         ALcyFormatBar aFormatBar,
                         S aView) {
    super(aView, aDrawingAddOn, aFormatBar);
    setName(TLcyLang.getString("Copy style"));
    // One listener per action instance, reused on every run; its fields carry the cursor state
    // from activation to the selection that completes the copy.
    selectionListener = new StyleCopyListener();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    sourceStyle = findSourceStyle();
    // No source: either no drawing object was selected, which ends silently, or several were, and
    // findSourceStyle has already shown an error.
    if (sourceStyle == null) {
      return;
    }
    // Selections are cleared before the listener is armed, so the next selection the user makes
    // names the targets rather than the source.
    SelectionUtil.clearAllSelections((ILcdTreeLayered) getView());
    selectionListener.activate();
  }

  private TLcdSLDFeatureTypeStyle findSourceStyle() {
    TLcdSLDFeatureTypeStyle result = null;
    // The single-object rule spans all layers: one drawing object selected in each of two drawing
    // layers still counts as two and fails.
    for (Enumeration layers = ((ILcdTreeLayered) getView()).layers(); layers.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      // Layers of other formats are skipped, and non-SLD objects in drawing layers are ignored, so
      // neither counts toward the selection.
      if (getDrawingAddOn().getFormat().isModelOfFormat(layer.getModel())) {
        // The read lock is held while the selection is enumerated; try-with-resources releases it
        // on the early return too.
        try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(layer.getModel())) {
          for (Enumeration selection = layer.selectedObjects(); selection.hasMoreElements(); ) {
            Object obj = selection.nextElement();
            if (obj instanceof TLcySLDDomainObject) {
              if (result == null) {
                result = ((TLcySLDDomainObject) obj).getStyle();
              } else {
                handleError("Please select a single drawing object.");
                return null;
              }
            }
          }
        }
      }
    }
    return result;
  }

  private void handleError(String aErrorMessage) {
    Frame parent = null;
    if (getView() != null) {
      parent = TLcdAWTUtil.findParentFrame(getView());
    }
    TLcdUserDialog.message(aErrorMessage, JOptionPane.ERROR_MESSAGE, this, parent);
  }

  @Override
  public void applyDefaultStyle(ModelSldStyles aNewStyleRepo) {
  }

  @Override
  public boolean canChangeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    return true;
  }

  @Override
  public TLcdSLDFeatureTypeStyle computeStyle(TLcySLDDomainObject aDomainObject, ILcdModel aModel) {
    // Starts from a copy of the target's own style, so any property the source does not define
    // keeps the target's value.
    TLcdSLDFeatureTypeStyle result = TLinSLDStyleUtil.duplicate(aDomainObject.getStyle());
    //Fill style
    Color fillColor = TLinSLDStyleUtil.getFill(sourceStyle);
    if (fillColor != null) {
      TLinSLDStyleUtil.addFillStyle(fillColor, result);
    } else if (TLinSLDStyleUtil.getSLDSymbolizer(sourceStyle) instanceof TLcdSLDPolygonSymbolizer) {
      result = TLinSLDStyleUtil.createSLDNoFilledStyle(result);
    }
    Float opacity = TLinSLDStyleUtil.getFillOpacity(sourceStyle);
    if (opacity != null) {
      TLinSLDStyleUtil.addFillOpacityStyle(opacity, result);
    }
    //Pictorial fill style
    String g1 = TLinSLDStyleUtil.getHrefExternalGraphic(sourceStyle);
    if (g1 != null) {
      TLinSLDStyleUtil.addExternalGraphicStyle(g1, result);
    }

    //Font style
    FontSpec font = TLinSLDStyleUtil.getFontAll(sourceStyle);
    if (font != null) {
      TLinSLDStyleUtil.addFontAllStyle(font.getFont(), font.getColor(), result);
    }
    //Stroke style
    opacity = TLinSLDStyleUtil.getStrokeOpacity(sourceStyle);
    if (opacity != null) {
      TLinSLDStyleUtil.addSLDStrokeOpacity(opacity, result);
    }
    opacity = TLinSLDStyleUtil.getStrokeWidth(sourceStyle);
    if (opacity != null) {
      TLinSLDStyleUtil.addStrokeWidth(opacity, result);
    }
    fillColor = TLinSLDStyleUtil.getStroke(sourceStyle);
    if (fillColor != null) {
      TLinSLDStyleUtil.addSLDStrokeColor(fillColor, result);
    }
    //Endpoint marker
    TLcdSLDMark mark = TLinSLDStyleUtil.getMark(sourceStyle);
    if (mark != null) {
      TLinSLDStyleUtil.addMarkerEndStyle(mark.getWellKnownName(), result);
    }
    //Marker style
    MarkerPairStyle style = TLinSLDStyleUtil.getMarkerStyle(sourceStyle);
    if (style != null) {
      TLinSLDStyleUtil.addMarkerStyle(style, result);
    } else if (TLinSLDStyleUtil.getSLDSymbolizer(sourceStyle) instanceof TLcdSLDLineSymbolizer) {
      TLinSLDStyleUtil.addMarkerStyle(new MarkerPairStyle("none", "none"), result);
    }
    //Line style ("a continuous line", "a dotted line", etc.)
    LineStyle lineStyle = TLinSLDStyleUtil.getSimpleLineStyle(sourceStyle);
    if (lineStyle != null) {
      TLinSLDStyleUtil.addSimpleLineStyle(lineStyle, result);
    }
    return result;
  }

  /**
   * Returns the controller of the given view whose cursor is changed while the style is being copied.
   *
   * @param aView The view.
   *
   * @return The controller, or null if there is none.
   */
  protected abstract R createController(S aView);

  /**
   * Used to restore the cursor when the action finishes.
   *
   * @param aController The controller used for copying styles.
   *
   * @return The cursor.
   */
  protected abstract Cursor getCursor(R aController);

  /**
   * Overrides the cursor.
   *
   * @param aCursor The cursor that will be applied.
   * @param aController The controller used for copying style.
   */
  protected abstract void applyCursor(Cursor aCursor, R aController);

  /**
   * Listens for the selection of copy targets; activate registers it and selectionChanged
   * unregisters it, so it handles at most one target selection per run.
   */
  class StyleCopyListener implements ILcdSelectionListener {

    /**
     * Cursor shown before the copy cursor, put back when the copy finishes; null while no
     * controller is held.
     */
    private Cursor previousCursor;
    private R controller;

    public void activate() {
      R controllerFromView = createController(getView());
      // Without a controller the cursor is left unchanged, but the listener is still registered
      // and the copy still happens.
      if (controllerFromView != null) {
        controller = controllerFromView;
        previousCursor = getCursor(controllerFromView);
        applyCursor(createCopyCursor(), controllerFromView);
      }
      DrawingUtil.addSelectionListener(getView(), this);
    }

    @Override
    public void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
      // Events with no selected elements, such as pure deselections, are ignored and leave the
      // listener active.
      if (!aSelectionEvent.selectedElements().hasMoreElements()) {
        return;
      }
      try {
        runDelegateAction();
      } finally {
        // The finally block restores the cursor and unregisters even when the delegate action
        // throws; clearing the fields keeps a later activate from restoring a stale cursor.
        if (controller != null) {
          applyCursor(previousCursor, controller);
          controller = null;
          previousCursor = null;
        }
        DrawingUtil.removeSelectionListener(getView(), this);
      }
    }
  }
}
