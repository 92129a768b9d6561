/*
 * Visits LuciadFusion resources and renders each as an HTML snippet for display. Each describe
 * method builds a fresh string and overwrites the single description field, so getDescription
 * returns the text of the most recent visit, or null before any. All of them share
 * appendResourceInfo for the id, name and abstract lines; datasets add a theme heading and a
 * keyword list.
 */
package com.luciad.lucy.addons.fusion.client;

import com.luciad.fusion.tilestore.resource.Coverage;
import com.luciad.fusion.tilestore.resource.CoverageSet;
import com.luciad.fusion.tilestore.resource.Dataset;
import com.luciad.fusion.tilestore.resource.Resource;
import com.luciad.fusion.tilestore.resource.ResourceVisitor;
import com.luciad.fusion.tilestore.resource.TileStoreResource;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.ILcdBounds;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

class TileStoreDescriptionBuilder extends ResourceVisitor {

  private String description;

  public void describeDataset(Dataset aDataset) {

    StringBuilder builder = new StringBuilder();
    builder.append("<html>\n");
    builder.append("<b>" + Language.getString("Theme") + "</b><br/><br/>\n");

    appendResourceInfo(aDataset, builder);

    builder.append("<b>" + Language.getString("Keywords") + ":</b><ul> ");
    // The raw double cast lets the keyword list be iterated as strings; an element of another type
    // fails with ClassCastException inside the loop.
    for (String keyword : (List<String>) (List) aDataset.getKeywords()) {
      builder.append("<li>").append(keyword).append("</li>");
    }
    builder.append("</ul></html>");

    description = builder.toString();
  }

  public void describeCoverageSet(CoverageSet aCoverageSet) {
    StringBuilder builder = new StringBuilder();
    appendResourceInfo(aCoverageSet, builder);
    builder.append("</html>");
    description = builder.toString();
  }

  public void describeTileStore(TileStoreResource aTileStore) {
    StringBuilder builder = new StringBuilder();
    appendResourceInfo(aTileStore, builder);
    description = builder.toString();
  }

  private void appendResourceInfo(Resource aResource, StringBuilder aStringBuilder) {
    aStringBuilder.append("<b>" + Language.getString("ID") + ":</b> " + aResource.getId() + "<br/>\n");
    String name = aResource.getDisplayName();
    aStringBuilder.append("<b>" + Language.getString("Name") + ":</b> " + orEmpty(name) + "<br/>\n");
    String abstractText = aResource.getAbstract();
    // Only a non-blank abstract is rewritten: "a\nb" becomes "a<br/>b<br/>", while a
    // whitespace-only abstract stays as is and a null one is printed as empty by orEmpty.
    if (abstractText != null && !abstractText.trim().isEmpty()) {
      abstractText = StringUtils.replace(abstractText, "\n", "<br/>") + "<br/>";
    }
    aStringBuilder.append("<b>" + Language.getString("Abstract") + ":</b><br/> " + orEmpty(abstractText) + "\n");
  }

  private void appendResourceInfo(Coverage aCoverage, StringBuilder aBuilder) {
    aBuilder.append("<html>\n");
    aBuilder.append("<b>" + Language.getString("Coverage") + "</b><br/><br/>\n");

    // The cast to Resource selects the general overload; without it this call would resolve to
    // this Coverage overload itself and recurse until the stack overflows.
    appendResourceInfo((Resource) aCoverage, aBuilder);

    aBuilder.append("<b>" + Language.getString("Type") + ":</b> " + aCoverage.getType() + "<br/>\n");
    ILcdBounds bounds = aCoverage.getBoundingBox();
    // Printed as rows then columns, for example "4 x 8" for 4 rows and 8 columns at level 0.
    aBuilder.append("<b>" + Language.getString("Rows x columns at level 0") + ":</b> " + aCoverage.getRowCountAtLevel0() + " x " + aCoverage.getColumnCountAtLevel0() + "<br/>\n");
    // Listed as location x, location y, width and height, separated by commas.
    aBuilder.append("<b>" + Language.getString("Bounding box") + ":</b> " + bounds.getLocation().getX() + ", " + bounds.getLocation()
                                                                                                                       .getY() + ", " + bounds.getWidth() + ", " + bounds.getHeight() + "<br/>\n");
    aBuilder.append("<b>" + Language.getString("Coordinate system") + ":</b> " + aCoverage.getReference() + "<br/>\n");
    aBuilder.append("<b>" + Language.getString("Data format") + ":</b> " + aCoverage.getFormat() + "<br/>\n");
    aBuilder.append("</html>");
  }

  private String orEmpty(String aString) {
    return aString != null ? aString : "";
  }

  public String getDescription() {
    return description;
  }
}
