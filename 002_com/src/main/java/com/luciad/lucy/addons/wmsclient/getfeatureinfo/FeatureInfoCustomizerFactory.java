package com.luciad.lucy.addons.wmsclient.getfeatureinfo;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.lucy.gui.propertyeditor.k;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FeatureInfoCustomizerFactory implements k {

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    return canSetObject(aObject);
  }

  /**
   * Shared by the factory and CustomizerFilter so both accept exactly the same objects. An object
   * qualifies only if it is a feature info data object with non-null content and a mime type of
   * exactly "text/html" or "text/plain".
   */
  static boolean canSetObject(Object aObject) {
    if (!(aObject instanceof com.luciad.lucy.util.context.TLcyDomainObjectContext)) {
      return false;
    }

    Object domainObject = ((com.luciad.lucy.util.context.TLcyDomainObjectContext) aObject).getDomainObject();
    if (!(domainObject instanceof ILcdDataObject)) {
      return false;
    }

    ILcdDataObject dataobject = (ILcdDataObject) domainObject;
    if (dataobject.getDataType() != TLcyWMSClientGetFeatureInfoAddOn.featureInfoDataType) {
      return false;
    }

    // The content value must be a byte[]. Any other type throws ClassCastException here.
    byte[] content = (byte[]) dataobject.getValue(TLcyWMSClientGetFeatureInfoAddOn.contentProperty);
    if (content == null) {
      return false;
    }

    Object mimeType = dataobject.getValue(TLcyWMSClientGetFeatureInfoAddOn.mimeTypeProperty);
    // Calling toString lets non-String mime type values match too. The comparison is exact and
    // case-sensitive, so values carrying parameters are rejected.
    String type = mimeType == null ? null : mimeType.toString();
    if (!Objects.equals(type, "text/html") &&
        !Objects.equals(type, "text/plain")) {
      return false;
    }

    return true;
  }

  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new FeatureInfoCustomizerPanel(new CustomizerFilter(this));
  }

  /**
   * Scales the font-sizes specified in percentages to fixed ones based on the supplied fontSize.
   * @param aText The text whose font-sizes have to be scaled.
   * @param aFontSize The fixed fontSize used as the base for scaling the other fontsizes.
   * @return The scaled text.
   */
  static String scaleFontSizes(String aText, int aFontSize) {
    if ((aText == null) || aText.length() == 0) {
      return aText;
    }

    final StringBuffer buffer = new StringBuffer();
    // tricky code, needs serious regexp capabilities, but does the following
    // replace font-size: xxx% by a fixed font-size related to the default font size

    final Pattern fontSizePattern = Pattern.compile("font-size\\s*:\\s*\\d*\\s*%");
    final Matcher fontSizeMatcher = fontSizePattern.matcher(aText);
    // Example: with aFontSize 16, "font-size: 150%" becomes "font-size: 24pt" (150 / 100 * 16 =
    // 24). Text outside the matches is kept unchanged by appendTail.
    while (fontSizeMatcher.find()) {
      String fontSize = aText.substring(fontSizeMatcher.start(), fontSizeMatcher.end());
      Pattern patrn = Pattern.compile("\\d*\\s*%");
      Matcher matcher = patrn.matcher(fontSize);
      if (matcher.find()) {
        final StringBuffer buffer2 = new StringBuffer();
        // The inner replacement keeps the "font-size:" prefix that precedes the number. No tail is
        // needed, because the outer match ends at the percent sign.
        matcher.appendReplacement(buffer2,
                                  (int) Math.round(
                                      Integer.parseInt(fontSize.substring(matcher.start(), matcher.end() - 1).trim()) /
                                      100.0 *
                                      aFontSize) + "pt"
        );
        fontSizeMatcher.appendReplacement(buffer, buffer2.toString());
      }
    }
    fontSizeMatcher.appendTail(buffer);


    return buffer.toString();
  }
}
