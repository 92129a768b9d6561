/*
 * Shows the body of a GetFeatureInfo response in a read-only HTML pane inside the customizer. The
 * factory accepts a domain object context only when its domain object is a data object of the
 * add-on data type with non-null byte content and a content format of text/html or text/plain, and
 * the same test becomes each panel's filter. On each update the panel turns the bytes into a
 * string, wraps plain text into HTML with line breaks, rewrites percentage font sizes into points
 * from the new document's default font size, and loads the result into a fresh document.
 */
package com.luciad.lucy.addons.wmsclient.getfeatureinfo;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;

import java.awt.Font;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Customizer panel factory for data object containing the featureInfoResponse.
 */
class FeatureInfoPanelFactory implements ILcyCustomizerPanelFactory {

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    // Shares canSetObject with the panel filter, so the factory and its panels accept the same
    // objects.
    return canSetObject(aObject);
  }

  private static boolean canSetObject(Object aObject) {
    // Each check returns false as soon as it fails, so the casts after it cannot fail on the type
    // being checked.
    if (!(aObject instanceof TLcyDomainObjectContext)) {
      return false;
    }
    TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
    
    if (!(context.getDomainObject() instanceof ILcdDataObject)) {
      return false;
    }
    ILcdDataObject dataObject = (ILcdDataObject) context.getDomainObject();

    // The data type is compared by identity, so it must be the very instance held by the add-on.
    if (dataObject.getDataType() != TLcyWMSClientGetFeatureInfoAddOn.DATA_TYPE) {
      return false;
    }

    byte[] content = (byte[]) dataObject.getValue(TLcyWMSClientGetFeatureInfoAddOn.CONTENT_PROPERTY);
    if (content == null) {
      return false;
    }
    
    Object formatObject = dataObject.getValue(TLcyWMSClientGetFeatureInfoAddOn.CONTENT_FORMAT_PROPERTY);
    // The format value is compared by its text, and a missing format is rejected.
    String format = formatObject == null ? null : formatObject.toString();
    return Objects.equals(format, "text/html") || Objects.equals(format, "text/plain");
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // The panel re-runs the factory test on every object it is given.
    return new HtmlCustomizerPanel(new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return canSetObject(aObject);
      }
    });
  }

  /**
   * Customizer panel to show GetFeatureInfo request results of type <code>text/html</code> and <code>text/plain</code>
   */
  private static class HtmlCustomizerPanel extends ALcyCustomizerPanel {

    /**
     * Point size of the pane's font, used for text that sets no font of its own.
     */
    private static final int DEFAULT_FONT_SIZE = 16;

    private final JEditorPane editorPane = new JEditorPane();
    private final HTMLEditorKit editorKit;

    HtmlCustomizerPanel(ILcdFilter aFilter) {
      super(aFilter);
      editorPane.setEditable(false);
      editorKit = new HTMLEditorKit();
      editorPane.setEditorKit(editorKit);
      // With this property the pane uses its own font for styled text that names no font.
      editorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
      editorPane.setFont(new Font("Times New Roman", Font.PLAIN, DEFAULT_FONT_SIZE));
      JScrollPane scrollPane = new JScrollPane(editorPane);
      ALinGUIUtil.addComponent(this, scrollPane, true);
    }

    @Override
    protected boolean applyChangesImpl() {
      // The pane is read-only, so there is nothing to apply and success is reported.
      return true;
    }

    @Override
    protected void updateCustomizerPanelFromObject() {
      TLcyDomainObjectContext context = (TLcyDomainObjectContext) getObject();
      String htmlString;
      // A cleared panel shows an empty document.
      if (context == null) {
        htmlString = "";
      } else {
        ILcdDataObject dataObject = (ILcdDataObject) context.getDomainObject();
        byte[] content = (byte[]) dataObject.getValue(TLcyWMSClientGetFeatureInfoAddOn.CONTENT_PROPERTY);
        // Bytes are decoded with the platform default charset.
        htmlString = new String(content);

        Object contentFormat = dataObject.getValue(TLcyWMSClientGetFeatureInfoAddOn.CONTENT_FORMAT_PROPERTY);
        // Plain text is turned into HTML; text/html content is shown as received.
        if (Objects.equals(contentFormat, "text/plain")) {
          // The CRLF alternative comes first so a Windows line end yields one break, e.g. "a\r\nb"
          // becomes "a<br>b".
          htmlString = htmlString.replaceAll("\\r\\n|\\r|\\n", "<br>");
          htmlString = "<html><body>" + htmlString + "</body></html>";
        }
      }

      // Create a new document for the text and configure it.
      Document document = editorKit.createDefaultDocument();
      // The default size is read from the freshly created document, so percentages scale against
      // what this kit would render by default.
      int defaultFontSize = ((HTMLDocument) document).getFont(editorKit.getInputAttributes()).getSize();
      htmlString = scalePercentFonts(htmlString, defaultFontSize);
      // Stops a charset meta tag in the response from making the HTML kit switch encodings while
      // the text is loaded.
      document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
      // The document is set before the text, so setText fills this configured document.
      editorPane.setDocument(document);
      editorPane.setText(htmlString);
    }
  }

  /**
   * Recalculate the font sizes from a HTML page specifying the font-size in percentages.
   * E.g. "font-size:150%" is changed to e.g. "font-size:24pt" (depending on the used default font size).
   *
   * @param aHtmlString the String containing some html text.
   * @param aDefaultFontSize the default font size of the used JEditorPane
   *
   * @return the modified htmlString
   */
  static String scalePercentFonts(String aHtmlString, int aDefaultFontSize) {
    // Null and empty input are returned as they are.
    if (aHtmlString == null || aHtmlString.length() == 0) {
      return aHtmlString;
    }

    StringBuffer stringBuffer = new StringBuffer();
    // Allows spaces around the colon and before the percent sign, e.g. "font-size : 150 %".
    Pattern pattern = Pattern.compile("font-size\\s*:\\s*\\d*\\s*%");
    Matcher matcher = pattern.matcher(aHtmlString);
    // appendReplacement copies the text between matches into the buffer, so only the size values
    // change.
    while (matcher.find()) {
      int startIndex = matcher.start();
      int endIndex = matcher.end();

      // The string looks like e.g.: "text {margin-top:0pt; margin-bottom:0pt;font-size:400%;}"
      // Extract the string containing the percentage e.g. "font-size:400%"
      String fontSizeString = aHtmlString.substring(startIndex, endIndex);

      // Extract the number containing the percentage e.g. "400"
      Pattern percentagePattern = Pattern.compile("\\d*\\s*%");
      // Finds just the number-and-percent part, leaving the "font-size:" prefix in place.
      Matcher percentageMatcher = percentagePattern.matcher(fontSizeString);
      if (percentageMatcher.find()) {
        StringBuffer fontSizeStringBuffer = new StringBuffer();
        // exclude '%' character when making the number
        String percentageString = fontSizeString.substring(percentageMatcher.start(), percentageMatcher.end() - 1).trim();
        // The trim drops the spaces that the pattern allows before the percent sign.
        int percentage = Integer.parseInt(percentageString);
        // Example: 150% with a default of 16 gives 1.5 * 16 = 24, so "font-size:150%" becomes
        // "font-size:24pt".
        int newSize = (int) Math.round(((double) percentage) / 100 * aDefaultFontSize);
        // The inner match ends at the percent sign, so its prefix plus the new size is the whole
        // rewritten match.
        percentageMatcher.appendReplacement(fontSizeStringBuffer, newSize + "pt");
        matcher.appendReplacement(stringBuffer, fontSizeStringBuffer.toString());
      }
    }
    // Copies the text after the last match, or the whole input when nothing matched.
    matcher.appendTail(stringBuffer);
    return stringBuffer.toString();
  }
}
