/*
 * Holds an ordered, mixed list of marks and external images plus optional size and rotation
 * values. Callers test isGraphicMark or isGraphicExternalGraphic before calling getMark or
 * getExternalGraphic, so the cast fits. The nested Builder fills one graphic and passes it to a
 * callback in buildGraphic. newBuilder uses the identity function, so buildGraphic returns the
 * graphic itself. TLcdSLDFeatureTypeStyle.PointSymbolizerBuilder passes a callback that sets the
 * graphic on its symbolizer and returns that builder.
 */
package com.luciad.ogc.sld.model;

import java.awt.Color;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A graphic: a list of marks and external images (the first one that can be shown is drawn), with
 * a size and a rotation.
 */
public class TLcdSLDGraphic {

  /**
   * Each element is a {@link TLcdSLDMark} or a {@link TLcdSLDExternalGraphic}.
   */
  private final List<Object> fGraphics = new ArrayList<>();
  /**
   * Kept as a parameter value, not a number, so it can hold any value a TLcdSLDParameterValue can;
   * the same holds for the rotation.
   */
  private TLcdSLDParameterValue fSize;
  private TLcdSLDParameterValue fRotation;

  /**
   * Creates a graphic without marks or images.
   */
  public TLcdSLDGraphic() {
  }

  /**
   * Returns a builder of a graphic.
   */
  public static Builder<TLcdSLDGraphic> newBuilder() {
    // Function.identity makes P equal to TLcdSLDGraphic, so buildGraphic hands back the graphic
    // itself.
    return new Builder<>(Function.identity());
  }

  /**
   * Appends a mark.
   */
  public void addGraphic(TLcdSLDMark aMark) {
    // Two typed overloads instead of one taking Object keep the list limited to the two element
    // types that the is and get methods check.
    fGraphics.add(aMark);
  }

  /**
   * Appends an external image.
   */
  public void addGraphic(TLcdSLDExternalGraphic aExternalGraphic) {
    fGraphics.add(aExternalGraphic);
  }

  /**
   * Returns the number of marks and external images.
   */
  public int getGraphicCount() {
    return fGraphics.size();
  }

  /**
   * addGraphic adds only these two types, so for any valid index exactly one of the two tests is
   * true. An index out of range throws IndexOutOfBoundsException.
   */
  public boolean isGraphicMark(int aIndex) {
    return fGraphics.get(aIndex) instanceof TLcdSLDMark;
  }

  public boolean isGraphicExternalGraphic(int aIndex) {
    return fGraphics.get(aIndex) instanceof TLcdSLDExternalGraphic;
  }

  /**
   * Returns the mark at the given index.
   *
   * @throws ClassCastException if the graphic at that index is an external image.
   */
  public TLcdSLDMark getMark(int aIndex) {
    return (TLcdSLDMark) fGraphics.get(aIndex);
  }

  /**
   * Returns the external image at the given index.
   *
   * @throws ClassCastException if the graphic at that index is a mark.
   */
  public TLcdSLDExternalGraphic getExternalGraphic(int aIndex) {
    return (TLcdSLDExternalGraphic) fGraphics.get(aIndex);
  }

  /**
   * Returns the size (height in pixels), or {@code null} for the graphic's own size.
   */
  public TLcdSLDParameterValue getSize() {
    return fSize;
  }

  public void setSize(TLcdSLDParameterValue aSize) {
    fSize = aSize;
  }

  /**
   * Returns the rotation (degrees clockwise), or {@code null} for none.
   */
  public TLcdSLDParameterValue getRotation() {
    return fRotation;
  }

  public void setRotation(TLcdSLDParameterValue aRotation) {
    fRotation = aRotation;
  }

  /**
   * Builds a graphic and hands it to what it is built for.
   *
   * @param <P> the type that {@link #buildGraphic()} returns: the graphic itself, or the builder
   *            the graphic is built for.
   */
  public static class Builder<P> {

    /**
     * Receives the finished graphic and decides what buildGraphic returns, which lets one builder
     * class serve both on its own and nested inside a symbolizer builder.
     */
    private final Function<TLcdSLDGraphic, P> fOnBuild;
    /**
     * Passed out as is, so calling buildGraphic twice hands the same graphic to the callback
     * twice.
     */
    private final TLcdSLDGraphic fGraphic = new TLcdSLDGraphic();

    Builder(Function<TLcdSLDGraphic, P> aOnBuild) {
      fOnBuild = aOnBuild;
    }

    /**
     * Appends an external image at the given location; its MIME type follows from the location's
     * file name extension.
     */
    public Builder<P> addExternalGraphic(String aLocation) {
      // guessContentTypeFromName looks at the file name ending, so "icons/pin.png" gives
      // "image/png". A location with an unknown or missing extension gives null, which is stored
      // as the format.
      String format = URLConnection.guessContentTypeFromName(aLocation);
      fGraphic.addGraphic(new TLcdSLDExternalGraphic(new TLcdSLDOnlineResource(aLocation), format));
      return this;
    }

    /**
     * Appends a well-known mark filled and outlined with the given colors (their alpha becomes the
     * fill and stroke opacity).
     */
    public Builder<P> addMark(String aWellKnownName, Color aFillColor, Color aStrokeColor) {
      // A null color leaves out that part of the mark. addMark("circle", Color.RED, null) gives a
      // mark filled with "#ff0000" at opacity "1" and no stroke.
      fGraphic.addGraphic(new TLcdSLDMark(aWellKnownName,
                                          aFillColor == null ? null : SLDParameterValues.fill(aFillColor),
                                          aStrokeColor == null ? null : SLDParameterValues.stroke(aStrokeColor)));
      return this;
    }

    /**
     * Ends the graphic.
     */
    public P buildGraphic() {
      // This builder never sets size or rotation, so both stay null unless they are set on the
      // graphic after it is built.
      return fOnBuild.apply(fGraphic);
    }
  }
}
