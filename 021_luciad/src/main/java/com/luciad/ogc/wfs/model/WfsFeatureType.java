package com.luciad.ogc.wfs.model;

import com.luciad.internal.ogc.wfs.common.model.LocalizedString;
import com.luciad.internal.ogc.wfs.common.model.LocalizedText;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;
import com.luciad.internal.shape.BoundsCollectors;
import com.luciad.ogc.common.model.BoundingBox;
import com.luciad.ogc.common.model.Keyword;
import com.luciad.ogc.common.model.Position;
import com.luciad.shape.MergedBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

/**
 * Encapsulates a feature type.
 *
 */
public class WfsFeatureType extends WfsFeatureTypeBase {

  public WfsFeatureType() {
  }

  /**
   * Returns the title.
   *
   * @return the title
   */
  public String getTitle() {
    // Only the first localized title is exposed; further titles are ignored. Empty list gives
    // null.
    return (getTitles().size() > 0) ? getTitles().get(0).getText() : null;
  }

  /**
   * Sets the title.
   *
   * @param title the title
   */
  public void setTitle(String title) {
    // Overwrites the first title in place, so its other localized fields are kept; a new entry is
    // added only when the list is empty.
    if (getTitles().size() > 0) {
      LocalizedString string = getTitles().get(0);
      string.setText(title);
    } else {
      LocalizedString string = new LocalizedString();
      string.setText(title);
      getTitles().add(string);
    }
  }

  /**
   * Returns the abstract.
   *
   * @return the abstract
   */
  public String getAbstract() {
    // Only the first localized abstract is exposed; empty list gives null.
    return (getAbstracts().size() > 0) ? getAbstracts().get(0).getText() : null;
  }

  /**
   * Sets the abstract.
   *
   * @param abstr the abstract
   */
  public void setAbstract(String abstr) {
    // Same rule as titles: update the first entry, or append one if none exists.
    if (getAbstracts().size() > 0) {
      LocalizedText text = getAbstracts().get(0);
      text.setText(abstr);
    } else {
      LocalizedText text = new LocalizedText();
      text.setText(abstr);
      getAbstracts().add(text);
    }
  }

  /**
   * Adds a keyword.
   *
   * @param keyword the keyword
   */
  public void addKeyword(Keyword keyword) {
    getKeywords().add(keyword);
  }

  /**
   * Returns the number of keywords.
   *
   * @return number of keywords
   */
  public int getKeywordCount() {
    return getKeywords().size();
  }

  /**
   * Removes a keyword.
   *
   * @param idx Index of the keyword
   */
  public void removeKeyword(int idx) {
    // Throws IndexOutOfBoundsException for an index outside the list.
    getKeywords().remove(idx);
  }

  /**
   * Returns the indicated keyword.
   *
   * @param idx Index of the keyword
   * @return the keyword
   */
  public Keyword getKeyword(int idx) {
    return getKeywords().get(idx);
  }

  /**
   * Returns the spatial reference system.
   *
   * @return the spatial reference system
   */
  public String getSrs() {
    return super.getSrs();
  }

  /**
   * Sets the SRS.
   *
   * @param srs the SRS
   */
  public void setSrs(String srs) {
    super.setSrs(srs);
  }

  /**
   * Adds an output-format string to the list of output formats.
   *
   * @param format the output-format string
   */
  public void addOutputFormat(String format) {
    getOutputFormats().add(format);
  }

  /**
   * Returns the number of output formats.
   *
   * @return number of output formats
   */
  public int getOutputFormatCount() {
    return getOutputFormats().size();
  }

  /**
   * Removes an output format.
   *
   * @param idx Index of the output format
   */
  public void removeOutputFormat(int idx) {
    getOutputFormats().remove(idx);
  }

  /**
   * Returns the indicated output format.
   *
   * @param idx Index of the output format
   * @return the output format
   */
  public String getOutputFormat(int idx) {
    return getOutputFormats().get(idx);
  }

  /**
   * Returns whether this feature type has a bounding box.
   *
   * @return boolean
   */
  public boolean hasBoundingBox() {
    // Presence of the bounding box object is the flag; its contents are not checked.
    return getBoundingBox() != null;
  }

  /**
   * Sets whether a bounding box is present.
   */
  public void setHasBoundingBox(boolean boundingBox) {
    // An existing bounding box is kept when asked for true, so any data in it survives.
    if (boundingBox && !hasBoundingBox()) {
      setBoundingBox(SchemaTypes.featureTypeNoCRSType.newInstance());
    } else if (!boundingBox) {
      setBoundingBox(null);
    }
  }


  /**
   * Adds an extent to the feature type.
   *
   * @param extent Extent
   */
  public void addExtent(BoundingBox extent) {
    getExtents().add(extent);
  }

  /**
   * Returns the number of extents
   *
   * @return number of extents
   */
  public int getExtentCount() {
    return getExtents().size();
  }

  /**
   * Removes an extent
   *
   * @param idx Index of the extent
   */
  public void removeExtent(int idx) {
    getExtents().remove(idx);
  }

  /**
   * Returns the indicated extent.
   *
   * @param idx Index of the extent
   * @return the extent
   */
  public BoundingBox getExtent(int idx) {
    return getExtents().get(idx);
  }

  /**
   * Returns the bounds, merged from all extents whose corners both have at least
   * two valid coordinates.
   *
   * @return the bounds, or null if there are none
   */
  public final ILcd2DEditableBounds getBounds() {
    // Extents missing a corner, with fewer than two coordinates, or with NaN in x or y are
    // skipped. For example, a corner at (NaN, 5) drops that extent.
    MergedBounds shape = getExtents().stream()
            .filter(e -> isValidPoint(e.getLowerCorner()))
            .filter(e -> isValidPoint(e.getUpperCorner()))
            .collect(BoundsCollectors.toMergedBounds());

    // A null merge result means no extent passed the filters.
    return shape == null ? null : new TLcdLonLatBounds(shape);
  }

  /**
   * Only the first two coordinates are checked; a third may be NaN.
   */
  private static boolean isValidPoint(Position pt) {
    return pt != null
           && pt.getDimension() > 1
           && !Double.isNaN(pt.getCoordinate(0))
           && !Double.isNaN(pt.getCoordinate(1));
  }


  /**
   * Adds an online resource to the dataset metadata.
   *
   * @param resource the online resource
   */
  public void addOnlineResource(WfsOnlineResource resource) {
    getOnlineResources().add(resource);
  }

  /**
   * Returns the number of online resources.
   *
   * @return the number of online resources
   */
  public int getOnlineResourceCount() {
    return getOnlineResources().size();
  }

  /**
   * Removes the given online resource.
   */
  public void removeOnlineResource(int idx) {
    getOnlineResources().remove(idx);
  }

  /**
   * Returns the indicated online resource
   */
  public WfsOnlineResource getOnlineResource(int idx) {
    return getOnlineResources().get(idx);
  }

  public String toString() {
    // Falls back from title to name local part, so an empty title does not become the label.
    if (getTitle() != null && getTitle().length() > 0) {
      return getTitle();
    } else if (getName() != null) {
      return getName().getLocalPart();
    } else {
      return super.toString();
    }
  }
}
