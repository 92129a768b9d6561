package com.luciad.fusion.client.view.gxy;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.fusion.tilestore.model.vector.ILfnTiledSurface;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.fusion.client.view.TLinFusionLayerUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

/**
 * Fusion Geo style provider for the {@link TLfnVectorGXYPainterProvider}.
 * Use {@link #newBuilder()} to create a new default instance.
 */
public class TLfnVectorGXYStyleProvider extends ALfnVectorGXYStyleProvider {

  private static final String NAME = "Default";

  /**
   * Static defaults shared by every provider built from newBuilder, so all of them reference the
   * same style instances.
   */
  private static final ILcdGXYPainterStyle defaultOutlineStyle = new TLcdGXYPainterColorStyle(TLinFusionLayerUtil.DEFAULT_OUTLINE_COLOR, TLinFusionLayerUtil.DEFAULT_OUTLINE_SELECTED_COLOR);
  private static final ILcdGXYPainterStyle defaultFillStyle = new TLcdGXYPainterColorStyle(TLinFusionLayerUtil.DEFAULT_FILL_COLOR, TLinFusionLayerUtil.DEFAULT_FILL_SELECTED_COLOR);
  private static final ILcdGXYPainterStyle defaultLineStyle = new TLcdGXYPainterColorStyle(TLinFusionLayerUtil.DEFAULT_LINE_COLOR, TLinFusionLayerUtil.DEFAULT_LINE_SELECTED_COLOR);
  private static final ILcdIcon defaultPointIcon = TLinFusionLayerUtil.DEFAULT_POINT_ICON;
  private static final ILcdIcon defaultSelectedPointIcon = TLinFusionLayerUtil.DEFAULT_POINT_SELECTED_ICON;

  /**
   * All fields are final, so a built provider never changes which styles it returns.
   */
  private final String fName;
  private final ILcdIcon pointIcon;
  private final ILcdIcon selectedPointIcon;
  private final ILcdGXYPainterStyle lineStyle;
  private final ILcdGXYPainterStyle outlineStyle;
  private final ILcdGXYPainterStyle fillStyle;

  /**
   * Constructor that sets the various properties. Use {@link #newBuilder()} to create
   * a new instance to avoid having to call this explicitly.
   */
  private TLfnVectorGXYStyleProvider(
      String aName,
      ILcdIcon aPointIcon,
      ILcdIcon aSelectedPointIcon,
      ILcdGXYPainterStyle aLineStyle,
      ILcdGXYPainterStyle aOutlineStyle,
      ILcdGXYPainterStyle aFillStyle
  ) {
    // No null checks; null names, icons or styles are stored and returned as given.
    fName = aName;
    pointIcon = aPointIcon;
    selectedPointIcon = aSelectedPointIcon;
    lineStyle = aLineStyle;
    outlineStyle = aOutlineStyle;
    fillStyle = aFillStyle;
  }

  /**
   * The same style is returned for every object; the data object and geometry are ignored.
   */
  @Override
  public ILcdGXYPainterStyle getFillStyle(
      ILcdDataObject aDataObject,
      ILfnTiledSurface aArea
  ) {
    return fillStyle;
  }

  @Override
  public ILcdGXYPainterStyle getOutlineStyle(
      ILcdDataObject aDataObject,
      ILfnTiledSurface aArea
  ) {
    return outlineStyle;
  }

  @Override
  public ILcdGXYPainterStyle getLineStyle(
      ILcdDataObject aDataObject,
      ILcdCurve aLine
  ) {
    return lineStyle;
  }

  /**
   * The same icon is returned for every point, whatever the data object.
   */
  @Override
  public ILcdIcon getIcon(ILcdDataObject aDataObject, ILcdPoint aPoint) {
     return pointIcon;
   }

   @Override
   public ILcdIcon getSelectionIcon(ILcdDataObject aDataObject, ILcdPoint aPoint) {
     return selectedPointIcon;
   }

   @Override
   public String getName() {
      return fName;
   }

   /**
    * Returns an instance of {@link Builder} with the values of this instance as default values.
    * @return a builder instance.
    */
   public Builder asBuilder() {
    // Copies the current values. Changes made through the returned builder never affect this
    // instance.
    return new Builder(
        fName,
        pointIcon,
        selectedPointIcon,
        lineStyle,
        outlineStyle,
        fillStyle);
  }

  /**
    * Returns a new builder initialized with the default GXY styles
    *
    * @return a new builder with default GXY styles.
    */
  public static Builder newBuilder() {
    // The default name is "Default".
    return new Builder(
        NAME,
        defaultPointIcon,
        defaultSelectedPointIcon,
        defaultLineStyle,
        defaultOutlineStyle,
        defaultFillStyle);
  }

  /**
   * A builder object that allows changes to be made in painter styles and name of a TLfnVectorGXYStyleProvider.
   */
  @SuppressWarnings("UnusedReturnValue")
  public static class Builder {

    /**
     * Construct a new builder with given styling properties as default values.
     * @param aName the name.
     * @param aPointIcon the unselected point icon
     * @param aSelectedPointIcon the selected point icon
     * @param aLineStyle the line style.
     * @param aOutlineStyle the outline style.
     * @param aFillStyle the fill style.
     */
    private Builder(
        String aName,
        ILcdIcon aPointIcon,
        ILcdIcon aSelectedPointIcon,
        ILcdGXYPainterStyle aLineStyle,
        ILcdGXYPainterStyle aOutlineStyle,
        ILcdGXYPainterStyle aFillStyle
    ) {
      // Private, so builders come only from newBuilder or asBuilder.
      fName = aName;
      pointIcon = aPointIcon;
      selectedPointIcon = aSelectedPointIcon;
      lineStyle = aLineStyle;
      outlineStyle = aOutlineStyle;
      fillStyle = aFillStyle;
    }

    /**
     * Mutable, but build() passes the current values to a new provider, so later setter calls do
     * not alter providers already built.
     */
    private String fName;
    private ILcdIcon pointIcon;
    private ILcdIcon selectedPointIcon;
    private ILcdGXYPainterStyle lineStyle;
    private ILcdGXYPainterStyle outlineStyle;
    private ILcdGXYPainterStyle fillStyle;

    /**
     * Sets the name of the style provider to be built.
     * @param aName the name
     * @return the builder.
     */
    public Builder setName(String aName) {
      fName = aName;
      return this;
    }

    /**
     * Sets the icons on the style provider to be built.
     * @param aUnselected styling for the unselected state.
     * @param aSelected styling for the selected state.
     * @return the builder.
     */
    public Builder setPointIcon(ILcdIcon aUnselected, ILcdIcon aSelected) {
      // Both icons are set together. Pass the same icon twice for no visual difference on
      // selection.
      this.pointIcon = aUnselected;
      this.selectedPointIcon = aSelected;
      return this;
    }

    /**
     * Sets the line styling on the style provider to be built.
     * @param aLineStyle the line style.
     * @return the builder.
     */
    public Builder setLineStyle(ILcdGXYPainterStyle aLineStyle) {
      this.lineStyle = aLineStyle;
      return this;
    }

    /**
     * Sets the area styling on the style provider to be built.
     * @param aOutlineStyle the outline style.
     * @param aFillStyle the fill style.
     * @return the builder.
     */
    public Builder setAreaStyle(
        ILcdGXYPainterStyle aOutlineStyle,
        ILcdGXYPainterStyle aFillStyle
    ) {
      // Outline and fill are always set together.
      this.outlineStyle = aOutlineStyle;
      this.fillStyle = aFillStyle;
      return this;
    }

    /**
     * Builds a new style provider with the configured styles.
     * @return new style provider
     */
    public TLfnVectorGXYStyleProvider build() {
      // The builder stays usable after this call; each call creates a separate provider.
      return new TLfnVectorGXYStyleProvider(
          fName,
          pointIcon,
          selectedPointIcon,
          lineStyle,
          outlineStyle,
          fillStyle);
    }
  }

}
