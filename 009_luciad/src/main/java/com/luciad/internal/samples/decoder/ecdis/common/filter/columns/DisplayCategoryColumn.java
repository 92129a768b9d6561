/*
 * Builds the text for a table cell that names which of three S-52 display categories an object
 * class code falls in, joined with "+". apply casts its input to ProductTypeGroup and passes it to
 * describeCategories. That method asks the shared DisplayCategoryChecker instance about each
 * category and appends the display name of each match.
 */
package com.luciad.internal.samples.decoder.ecdis.common.filter.columns;

import com.luciad.format.s52.ELcdS52DisplayCategory;
import com.luciad.format.s52.TLcdS52DisplaySettings;

import java.util.EnumSet;

/**
 * Column to display the display categories of the {@link ProductTypeGroup}s, concatenating
 * translated keys.
 */
public class DisplayCategoryColumn implements ValueFunction {
  private static final com.luciad.internal.samples.decoder.ecdis.common.DisplayCategoryChecker displayCategoryChecker = com.luciad.internal.samples.decoder.ecdis.common.DisplayCategoryChecker.getInstance();
  //Output categories which we care about should be specified here
  private static final EnumSet<ELcdS52DisplayCategory> displayCategories = EnumSet.of(
      ELcdS52DisplayCategory.DISPLAY_BASE,
      ELcdS52DisplayCategory.STANDARD,
      ELcdS52DisplayCategory.OTHER
  );

  public String describeCategories(com.luciad.internal.samples.decoder.ecdis.common.ProductTypeGroup aObjectClass) {
    StringBuilder stringBuilder = new StringBuilder();
    // EnumSet iterates in enum declaration order, so the joined text follows that order rather
    // than the order in which the categories are listed above.
    for (ELcdS52DisplayCategory category : displayCategories) {
      if (displayCategoryChecker.isInCategory(category, aObjectClass.getCode())) {
        // The separator goes only before the second and later names, so two matches give "A+B" and
        // no match gives an empty string.
        if (stringBuilder.length() != 0) {
          stringBuilder.append("+");
        }
        String displayName = TLcdS52DisplaySettings.DISPLAY_CATEGORY_PROPERTY.getType().getDisplayName(category);
        stringBuilder.append(displayName);
      }
    }
    return stringBuilder.toString();
  }

  @Override
  public Object apply(Object input) {
    return describeCategories((com.luciad.internal.samples.decoder.ecdis.common.ProductTypeGroup) input);
  }
}
