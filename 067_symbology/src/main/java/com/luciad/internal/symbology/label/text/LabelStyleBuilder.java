/*
 * Collects label style settings through chained with/add calls and leaves building the result type
 * to subclasses. List and map fields start empty, while the icon, fill, halo and text style start
 * null.
 */
package com.luciad.internal.symbology.label.text;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.mgcp.Color2;
import com.luciad.internal.symbology.mgcp.FillStyle;
import com.luciad.internal.symbology.mgcp.LineCode;
import com.luciad.internal.symbology.mgcp.TextSymbol;
import com.luciad.internal.symbology.style.GeometryType;
import com.luciad.internal.symbology.style.StyleDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LabelStyleBuilder<T> {

  /**
   * Fields are protected so that a subclass's build can pass them on.
   */
  protected String styleName;
  protected List<String> textFields = new ArrayList<>();
  protected List<Integer> sizes = new ArrayList<>();
  protected List<TextSymbol> styleTypes = new ArrayList<>();
  protected List<LineCode> flags = new ArrayList<>();
  protected Map<String, StyleDef> fieldFormats = new HashMap<>();
  protected ILcdIcon pinIcon;
  protected FillStyle fillType;
  protected Color2 haloStyle;
  protected GeometryType textStyle;

  public LabelStyleBuilder<T> withName(String styleName) {
    this.styleName = styleName;
    return this;
  }

  public LabelStyleBuilder<T> withTextFields(List<String> textFields) {
    // The list is kept as given, so any later addFlag or caller change affects the same list.
    this.textFields = textFields;
    return this;
  }

  public LabelStyleBuilder<T> withSizes(List<Integer> sizes) {
    this.sizes = sizes;
    return this;
  }

  public LabelStyleBuilder<T> withStyleTypes(List<TextSymbol> styleTypes) {
    this.styleTypes = styleTypes;
    return this;
  }

  public LabelStyleBuilder<T> withFlags(List<LineCode> flags) {
    this.flags = flags;
    return this;
  }

  public LabelStyleBuilder<T> addFlag(LineCode newFlag) {
    // This appends to the current list, so a list passed to withFlags must then be modifiable.
    this.flags.add(newFlag);
    return this;
  }

  public LabelStyleBuilder<T> withFieldFormats(Map<String, StyleDef> fieldFormats) {
    this.fieldFormats = fieldFormats;
    return this;
  }

  public LabelStyleBuilder<T> withPinIcon(ILcdIcon icon) {
    this.pinIcon = icon;
    return this;
  }

  public LabelStyleBuilder<T> withFillType(FillStyle fillType) {
    this.fillType = fillType;
    return this;
  }

  public LabelStyleBuilder<T> withHaloStyle(Color2 haloStyle) {
    this.haloStyle = haloStyle;
    return this;
  }

  public LabelStyleBuilder<T> withTextStyle(GeometryType textStyle) {
    this.textStyle = textStyle;
    return this;
  }

  /**
   * Subclasses turn the collected settings into the style object.
   */
  public abstract T build();
}
