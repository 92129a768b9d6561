/*
 * Builds an HTML description of Fusion theme or coverage metadata by double dispatch: the metadata
 * picks the matching visit overload, which assembles markup in a StringBuilder and stores it in
 * the description field that getDescription returns. Labels go through TLcyLang for localization.
 * A shared helper writes ID, name and abstract for any resource, and a coverage helper adds type,
 * level 0 size, bounds, coordinate system and format for both raster and vector coverages. Only
 * the result of the last visit is kept.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadataVisitor;
import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnThemeMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdBounds;

import org.apache.commons.lang3.StringUtils;

/**
 * An ALfnResourceMetadataVisitor that generates a description for the ALfnResourceMetadata that
 * was passed to it.
 *
 */
class MetadataDescriptionVisitor extends ALfnResourceMetadataVisitor {

  /**
   * Overwritten by every visit and null until the first one.
   */
  private String description;

  public void visit(TLfnThemeMetadata aTheme) {
    StringBuilder tstr = new StringBuilder();
    tstr.append("<html>\n");
    tstr.append("<b>" + TLcyLang.getString("Theme") + "</b><br/><br/>\n");
    appendResourceInfo(aTheme, tstr);
    tstr.append("<b>" + TLcyLang.getString("Keywords") + ":</b><ul> ");
    // Each keyword becomes one list item; with no keywords the list is written empty.
    for (String keyword : aTheme.getKeywords()) {
      tstr.append("<li>").append(keyword).append("</li>");
    }
    tstr.append("</ul></html>");
    description = tstr.toString();
  }

  public void visit(TLfnRasterCoverageMetadata aCoverage) {
    StringBuilder rcstr = new StringBuilder();
    // The helper writes the opening html tag, the coverage header and all shared fields into
    // rcstr.
    appendCoverageInfo(aCoverage, rcstr);
    rcstr.append("</html>");
    description = rcstr.toString();
  }

  public void visit(TLfnVectorCoverageMetadata aCoverage) {
    StringBuilder vcstr = new StringBuilder();
    appendCoverageInfo(aCoverage, vcstr);
    description = vcstr.toString();
  }

  private void appendResourceInfo(ALfnResourceMetadata aResource, StringBuilder aBuilder) {
    aBuilder.append("<b>" + TLcyLang.getString("ID") + ":</b> " + aResource.getId() + "<br/>\n");
    String name = aResource.getName();
    // orEmpty keeps a missing name from being written as the text "null".
    aBuilder.append("<b>" + TLcyLang.getString("Name") + ":</b> " + orEmpty(name) + "<br/>\n");
    String abstrct = aResource.getAbstract();
    // Only a non-blank abstract is rewritten: "a\nb" becomes "a<br/>b<br/>". A blank abstract is
    // written as is and a null one as empty.
    if (abstrct != null && !abstrct.trim().isEmpty()) {
      abstrct = StringUtils.replace(abstrct, "\n", "<br/>");
      abstrct = abstrct + "<br/>";
    }
    aBuilder.append("<b>" + TLcyLang.getString("Abstract") + ":</b><br/> " + orEmpty(abstrct) + "\n");
  }

  private void appendCoverageInfo(ALfnCoverageMetadata aCoverage, StringBuilder aBuilder) {
    // str is the caller's builder, so every append below lands in the description being built.
    StringBuilder str = aBuilder;
    str.append("<html>\n");
    str.append("<b>" + TLcyLang.getString("Coverage") + "</b><br/><br/>\n");
    appendResourceInfo(aCoverage, str);
    str.append("<b>" + TLcyLang.getString("Type") + ":</b> " + aCoverage.getType() + "<br/>\n");
    ILcdBounds bounds = aCoverage.getBoundingBox();
    // A coverage with 4 rows and 8 columns at level 0 shows as "4 x 8".
    str.append("<b>" + TLcyLang.getString("Rows x columns at level 0") + ":</b> " + aCoverage.getLevel0RowCount() + " x " + aCoverage.getLevel0ColumnCount() + "<br/>\n");
    // Written as the location's x and y followed by width and height, for example "-180.0, -90.0,
    // 360.0, 180.0".
    str.append("<b>" + TLcyLang.getString("Bounding box") + ":</b> " + bounds.getLocation().getX() + ", " + bounds.getLocation().getY() + ", " + bounds.getWidth() + ", " + bounds.getHeight() + "<br/>\n");
    str.append("<b>" + TLcyLang.getString("Coordinate system") + ":</b> " + aCoverage.getGeoReference() + "<br/>\n");
    str.append("<b>" + TLcyLang.getString("Data format") + ":</b> " + aCoverage.getFormat() + "<br/>\n");
    str.append("</html>");
  }

  private String orEmpty(String aString) {
    return aString != null ? aString : "";
  }

  public String getDescription() {
    return description;
  }

}
