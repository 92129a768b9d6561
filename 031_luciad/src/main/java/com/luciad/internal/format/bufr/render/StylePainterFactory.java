/*
 * Picks an object painter and a label painter for each SIGWX data object by comparing its data
 * type. Most painters are built once in the constructor from the style of the given settings and
 * are reused. Each lookup calls setObject on the shared instance before returning it, so a
 * returned painter holds only the object of the latest lookup. Storm, volcano and radiation
 * objects instead get a new icon painter on every call. Objects that are not ILcdDataObject get
 * null from both lookups.
 */
package com.luciad.internal.format.bufr.render;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.bufr.SigwxStyleSettings;
import com.luciad.format.bufr.style.BufrStyle;
import com.luciad.format.bufr.style.SigwxDataModel;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.g.b.BorderIcon;
import com.luciad.internal.format.bufrview.SigwxIcons;
import com.luciad.internal.format.g.b.q;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.TLcdStrokeLineStyle;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Color;
import java.awt.Font;
import java.util.Objects;

/**
 * Factory to return the object and label painters based on the data object type
 * being painted.
 */
public final class StylePainterFactory implements ILcdGXYPainterProvider, ILcdGXYLabelPainterProvider {

  // Painters are kept in fields and reused for every object that is painted or labeled

  private final SymbolPainter symbolPainter;
  private final ILcdGXYPainter iconPainter;
  private final ILcdGXYPainter linePainter;
  private final ILcdGXYPainter blankPainter;
  private final ILcdIcon pinIcon;
  private final ILcdIcon lineIcon;
  private final ILcdGXYPainter defaultPainter;

  private final ILcdGXYLabelPainter pinLabelPainter;
  private final ILcdGXYLabelPainter turbulenceLabelPainter;
  private final ILcdGXYLabelPainter shapeLabelPainter;
  private final ILcdGXYLabelPainter defaultLabelPainter;

  /**
   * Assigned only in the constructor; getGXYPainter reads its style again on every call for icon
   * colours and fonts.
   */
  private SigwxStyleSettings styleSettings;

  /**
   * Creates a new object with a set of painters as defined in the given style settings.
   *
   * @param aStyleSettings The style settings to base the painters on (never null).
   */
  public StylePainterFactory(SigwxStyleSettings aStyleSettings) {
    Objects.requireNonNull(aStyleSettings, "Style settings required");

    // This must be set before createLineStyle runs below, because that method reads the style from
    // this field.
    styleSettings = aStyleSettings;

    BufrStyle style = styleSettings.getStyle();

    symbolPainter = new SymbolPainter(style);
    iconPainter = new TrackPointRenderer(style);
    linePainter = createLineStyle();
    blankPainter = new BlankPainter(this);
    // The volcano and radiation icons are built once here and shared by every icon painter created
    // for those types.
    pinIcon = SigwxIcons.volcanoIcon(style.getShapeColor());
    lineIcon = SigwxIcons.radiationIcon(style.getSelectedColor());
    defaultPainter = new TLcdGXYShapePainter();

    pinLabelPainter = new PinLabelPainter(style);
    turbulenceLabelPainter = new TurbulencePainter(style);
    shapeLabelPainter = new BufrLabelStyle(style);
    defaultLabelPainter = new TLcdGXYLabelPainter();
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (aObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      TLcdDataType type = dataObject.getDataType();

      BufrStyle style = styleSettings.getStyle();

      // Object painters.

      if (type.equals(SigwxDataModel.cloudType)) {
        // The symbol painter receives the cloud area shape, not the data object, so its surface
        // check at paint time applies to the area.
        symbolPainter.setObject(dataObject.getValue(SigwxDataModel.cloudAreaProperty));
        return symbolPainter;
      }
      if (type.equals(SigwxDataModel.jetStreamType)) {
        iconPainter.setObject(aObject);
        return iconPainter;
      }
      if (type.equals(SigwxDataModel.clearAirTurbulenceType)) {
        // As with clouds, the turbulence painter receives the area shape rather than the data
        // object.
        linePainter.setObject(dataObject.getValue(SigwxDataModel.clearAirTurbulenceAreaProperty));
        return linePainter;
      }
      if (type.equals(SigwxDataModel.tropopauseType)) {
        blankPainter.setObject(aObject);
        return blankPainter;
      }
      if (type.equals(SigwxDataModel.stormType)) {
        // The storm icon depends on the object, so it is created anew on each call, unlike the
        // shared volcano and radiation icons.
        return createLabeledIcon(aObject, SigwxIcons.createStormIcon(aObject, style.getHoverOutlineColor()), style.getHoverBackgroundColor(), style.getHoverLabelFont(), style.getAttentionColor());
      }
      if (type.equals(SigwxDataModel.volcanoType)) {
        return createLabeledIcon(aObject, pinIcon, style.getShapeStrokeColor(), style.getSelectionFont(), style.getAttentionColor());
      }
      if (type.equals(SigwxDataModel.radiationType)) {
        return createLabeledIcon(aObject, lineIcon, style.getSelectedLabelColor(), style.getSelectedLabelFont(), style.getAttentionColor());
      }

      defaultPainter.setObject(aObject);
      return defaultPainter;
    }
    return null;
  }

  /**
   * Jet stream, storm, volcano and radiation objects get null and so no separate label painter;
   * unknown data types fall back to a plain TLcdGXYLabelPainter.
   */
  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    if (aObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      TLcdDataType type = dataObject.getDataType();

      // Label painters.

      if (type.equals(SigwxDataModel.cloudType)) {
        pinLabelPainter.setObject(aObject);
        return pinLabelPainter;
      }
      if (type.equals(SigwxDataModel.jetStreamType)) {
        return null;
      }
      if (type.equals(SigwxDataModel.clearAirTurbulenceType)) {
        turbulenceLabelPainter.setObject(aObject);
        return turbulenceLabelPainter;
      }
      if (type.equals(SigwxDataModel.tropopauseType)) {
        shapeLabelPainter.setObject(aObject);
        return shapeLabelPainter;
      }
      if (type.equals(SigwxDataModel.stormType)) {
        return null;
      }
      if (type.equals(SigwxDataModel.volcanoType)) {
        return null;
      }
      if (type.equals(SigwxDataModel.radiationType)) {
        return null;
      }

      defaultLabelPainter.setObject(aObject);
      return defaultLabelPainter;
    }
    return null;

  }

  @Override
  public Object clone() {
    try {
      // Object.clone makes a shallow copy, so the clone shares every painter, icon and settings
      // object with this factory; the checked exception is rethrown unchecked.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The cast assumes a data object, which holds for every caller here. When the returned array is
   * non-empty, a q built from the icon, that array, the font and the label colour replaces the
   * plain icon. The selection icon is a BorderIcon around whichever icon was chosen, in the
   * selection colour.
   */
  private ILcdGXYPainter createLabeledIcon(Object aObject, ILcdIcon aIcon, Color labelColor, Font labelFont, Color selectionColor) {
    String[] positionLabels = com.luciad.internal.format.g.b.m.ab((ILcdDataObject) aObject);
    ILcdIcon labelIcon = positionLabels.length > 0
                         ? new q(aIcon, positionLabels, labelFont, labelColor)
                         : aIcon;

    TLcdGXYIconPainter result = new TLcdGXYIconPainter();
    result.setIcon(labelIcon);
    result.setSelectionIcon(new BorderIcon(labelIcon, selectionColor, 2));
    result.setObject(aObject);
    return result;
  }

  private ILcdGXYPainter createLineStyle() {
    // ModePainter picks its mode as each object is set; the dashed line takes its width from the
    // selection width and its colours from the hover and attention colours.
    ModePainter painter = new ModePainter(this);
    painter.setRoundness(0.5);
    painter.setLineStyle(TLcdStrokeLineStyle.newBuilder()
                                         .dashPattern(12,4)
                                         .lineWidth(styleSettings.getStyle().getSelectionWidth().floatValue())
                                         .selectionColor(styleSettings.getStyle().getAttentionColor())
                                         .color(styleSettings.getStyle().getHoverColor())
                                         .build());
    return painter;
  }
}
