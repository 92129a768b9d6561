package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * <p>Java class for themeMetadata complex type.
 */
public class ThemeMetadataData extends Coverage {

  /**
   * These index themeMetadataType, while the inherited Coverage constants index
   * resourceMetadataType; each starts at 0 on its own type.
   */
  public static final TLcdDataProperty KEYWORDS = LtsDataModel.themeMetadataType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty TAGS = LtsDataModel.themeMetadataType.getDeclaredProperties().get(1);

  public ThemeMetadataData() {
    this(LtsDataModel.themeMetadataType);
  }

  public ThemeMetadataData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the keywords property.
   */
  @SuppressWarnings("unchecked")
  public List<String> getKeywords() {
    return (List<String>) getValue(KEYWORDS);
  }

  /**
   * Gets the value of the tags property.
   */
  @SuppressWarnings("unchecked")
  public List<String> getTags() {
    return (List<String>) getValue(TAGS);
  }

}
