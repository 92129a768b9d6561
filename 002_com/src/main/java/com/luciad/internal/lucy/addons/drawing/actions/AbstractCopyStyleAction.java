/*
 * Implements a two-step style copy. actionPerformed takes the style of the single selected drawing
 * object, clears the selection and installs a paste mode through CursorSelectionListener. The
 * AbstractStyleAction hooks do the pasting. applyStyle leaves model defaults unchanged and
 * isApplicable accepts every drawing object. createStyle copies the target's own symbolizer and
 * overlays each property that the copied style defines. Subclasses supply the target container and
 * the cursor handling for the paste mode.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.MessageDialogs;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.lucy.addons.drawing.style.DashPattern;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.MarkerPair;
import com.luciad.internal.lucy.addons.drawing.style.ModelStyles;
import com.luciad.internal.lucy.addons.drawing.style.TextStyle;
import com.luciad.internal.lucy.util.LucyUtil;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.Fill;
import com.luciad.ogc.sld.model.GraphicFill;
import com.luciad.ogc.sld.model.NoFill;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.ogc.sld.model.UserStyle;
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
 * Abstract class used for implementing "copy style" actions, so that a style can be copied between
 * different places on the map.
 */
public abstract class AbstractCopyStyleAction<R, S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer>
    extends AbstractStyleAction<S, T> {

  /**
   * Shared by all instances and created on first request from the bundled cursor image, with its
   * hotspot at (6,6).
   */
  private static Cursor copyCursor;

  static Cursor getCopyCursor() {
    if (copyCursor == null) {
      TLcdImageIcon cursorImage = new TLcdImageIcon("images/gui/i16_cursorlocation.gif");
      copyCursor = LucyUtil.createCursor(cursorImage, new Point(6, 6), "Copy Style Cursor");
    }
    return copyCursor;
  }

  /**
   * Set from the source object in actionPerformed; createStyle reads it, so a copy must precede
   * any paste.
   */
  private StyledLayerDescriptor copiedStyle;
  /**
   * Created once in the constructor and installed again after each successful copy.
   */
  private CursorSelectionListener pasteMode;

  /**
   * @param aDrawingAddOn The drawing add-on
   * @param aLayerProperty The layer property of the drawing layer
   * @param aView The view
   */
  public AbstractCopyStyleAction(TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aLayerProperty, S aView) {
    super(aView, aDrawingAddOn, aLayerProperty);
    setName(Language.getString("Copy style"));
    pasteMode = new CursorSelectionListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    copiedStyle = findSingleStyle();
    // If no SLD object or more than one is selected, paste mode is not entered.
    if (copiedStyle == null) {
      return;
    }
    // The source object is deselected, so the paste step starts from an empty selection.
    SelectionUtil.clearSelection((ILcdTreeLayered) getTargetView());
    pasteMode.install();
  }

  /**
   * Scans every layer of the target view whose model belongs to the drawing format, holding a read
   * lock on that model, for selected SldDomainObjects. Returns the symbolizer of the only one
   * found. Returns null when none is selected, or shows an error and returns null as soon as a
   * second one appears, even in another layer.
   */
  private StyledLayerDescriptor findSingleStyle() {
    StyledLayerDescriptor result = null;
    Enumeration layers = ((ILcdTreeLayered) getTargetView()).layers();
    while (layers.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      if (getAddOn().getFormat().isModelOfFormat(layer.getModel())) {
        try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(layer.getModel())) {
          Enumeration selectedObjects = layer.selectedObjects();
          while (selectedObjects.hasMoreElements()) {
            Object selectedObject = selectedObjects.nextElement();
            if (selectedObject instanceof SldDomainObject) {
              if (result == null) {
                SldDomainObject sldDomainObject = (SldDomainObject) selectedObject;
                result = sldDomainObject.getSymbolizer();
              } else {
                showMessage("Please select a single drawing object.");
                return null;
              }
            }
          }
        }
      }
    }
    return result;
  }

  private void showMessage(String aText) {
    Frame frame = null;
    // Without a view, the dialog gets a null parent frame.
    if (getTargetView() != null) {
      frame = TLcdAWTUtil.findParentFrame(getTargetView());
    }
    MessageDialogs.showMessage(aText, JOptionPane.ERROR_MESSAGE, this, frame);
  }

  @Override
  public void applyStyle(ModelStyles aModelStyles) {
    // the default styles of the model are left unchanged
  }

  @Override
  public boolean isApplicable(SldDomainObject aSldDomainObject, ILcdModel aModelContext) {
    return true;
  }

  @Override
  public StyledLayerDescriptor createStyle(SldDomainObject aSldDomainObject, ILcdModel aModelContext) {
    // Starts from a copy of the target's own symbolizer, so properties the copied style lacks keep
    // the target's values. Each block below overwrites one property only when the copied style
    // defines it.
    StyledLayerDescriptor copy = DrawingStyles.copy(aSldDomainObject.getSymbolizer());

    Color fillColor = DrawingStyles.getFillColor(copiedStyle);
    // A solid fill color takes precedence; only without one is a graphic fill carried over, by
    // converting the copy to a graphic fill.
    if (fillColor != null) {
      DrawingStyles.setFillColor(fillColor, copy);
    } else {
      Fill fill = DrawingStyles.getFill(copiedStyle);
      if ((Object) fill instanceof GraphicFill) {
        copy = DrawingStyles.toGraphicFill(copy);
      }
    }

    Float opacity = DrawingStyles.getOpacity(copiedStyle);
    if (opacity != null) {
      DrawingStyles.setOpacity(opacity, copy);
    }

    String label = DrawingStyles.getLabel(copiedStyle);
    if (label != null) {
      DrawingStyles.setLabel(label, copy);
    }

    TextStyle textStyle = DrawingStyles.getTextStyle(copiedStyle);
    if (textStyle != null) {
      DrawingStyles.setFont(textStyle.getFont(), textStyle.getColor(), copy);
    }

    Float outlineWidth = DrawingStyles.getOutlineWidth(copiedStyle);
    if (outlineWidth != null) {
      DrawingStyles.setOutlineWidth(outlineWidth, copy);
    }

    Float outlineOpacity = DrawingStyles.getOutlineOpacity(copiedStyle);
    if (outlineOpacity != null) {
      DrawingStyles.setOutlineOpacity(outlineOpacity, copy);
    }

    Color outlineColor = DrawingStyles.getOutlineColor(copiedStyle);
    if (outlineColor != null) {
      DrawingStyles.setOutlineColor(outlineColor, copy);
    }

    UserStyle userStyle = DrawingStyles.getUserStyle(copiedStyle);
    if (userStyle != null) {
      // Only the first feature type style of the copied user style is applied.
      DrawingStyles.applyFeatureStyle(userStyle.getFeatureTypeStyles().getStyle(0), copy);
    }

    MarkerPair markerPair = DrawingStyles.getMarkerPair(copiedStyle);
    if (markerPair != null) {
      DrawingStyles.setMarkerPair(markerPair, copy);
    } else {
      Fill fill = DrawingStyles.getFill(copiedStyle);
      if ((Object) fill instanceof NoFill) {
        DrawingStyles.setMarkerPair(new MarkerPair("none", "none"), copy);
      }
    }

    DashPattern dashPattern = DrawingStyles.getDashPattern(copiedStyle);
    if (dashPattern != null) {
      DrawingStyles.setDashPattern(dashPattern, copy);
    }

    return copy;
  }

  protected abstract R toTarget(S aView);

  protected abstract Cursor createCursor(R aContainer);

  protected abstract void setCursor(Cursor aCursor, R aContainer);
}
