/*
 * Shows the content of a feature info data object, read-only, in an HTML editor pane wrapped in a
 * scroll pane. Each time the panel's object is updated, the byte content is turned into a string,
 * plain text is wrapped into HTML with line breaks, and percentage font sizes are rescaled against
 * the new document's default font size. A fresh document then receives the text. Nothing can be
 * edited, so applying changes always reports success.
 */
package com.luciad.lucy.addons.wmsclient.getfeatureinfo;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.lucy.gui.propertyeditor.a_2;
import com.luciad.util.ILcdFilter;

import java.awt.Font;
import java.util.Objects;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Customizer panel showing the HTML or plain text content of a feature info object.
 */
class FeatureInfoCustomizerPanel extends a_2 {
  private final static int FONT_SIZE = 16;

  private final JEditorPane editorPane = new JEditorPane();
  private final HTMLEditorKit editorKit;

  FeatureInfoCustomizerPanel(ILcdFilter aFilter) {
    super(aFilter);
    editorPane.setEditable(false);
    editorKit = new HTMLEditorKit();
    editorPane.setEditorKit(editorKit);
    // With this property set, the pane's own font (the Times New Roman font set below) is used as
    // the default wherever the HTML does not specify one.
    editorPane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
    final Font font = new Font("Times New Roman", Font.PLAIN, FONT_SIZE);
    editorPane.setFont(font);
    com.luciad.internal.lucy.gui.a_2.a(this, new JScrollPane(editorPane), true);
  }

  @Override
  protected boolean applyChangesImpl() {
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    com.luciad.lucy.util.context.TLcyDomainObjectContext shapeListEntry = (com.luciad.lucy.util.context.TLcyDomainObjectContext) getObject();
    String text;
    // A null object yields an empty text, which clears the pane instead of failing on the casts
    // below.
    if (shapeListEntry == null) {
      text = "";
    } else {
      ILcdDataObject dataObject = (ILcdDataObject) shapeListEntry.getDomainObject();
      byte[] content = (byte[]) dataObject.getValue(
        TLcyWMSClientGetFeatureInfoAddOn.contentProperty);
      // The bytes are decoded with the platform default charset.
      text = new String(content);

      Object mimetype = dataObject.getValue(TLcyWMSClientGetFeatureInfoAddOn.mimeTypeProperty);
      if (Objects.equals(mimetype, "text/plain")) {
        // CRLF is listed first in the alternation, so "a\r\nb" becomes
        // "<html><body>a<br>b</body></html>" with one break, not two.
        text = "<html><body>" + text.replaceAll("\\r\\n|\\r|\\n", "<br>") + "</body></html>";
      }
    }

    HTMLDocument document = (HTMLDocument) editorKit.createDefaultDocument();
    // Rescales against the default size of the document about to be shown; with a default of 12,
    // "font-size: 150%" becomes "font-size: 18pt".
    text = FeatureInfoCustomizerFactory.scaleFontSizes(text, document.getFont(editorKit.getInputAttributes()).getSize());
    
    // The HTML reader is told to ignore a meta charset declaration in the content, which would
    // otherwise make loading text given as a String fail.
    document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);

    editorPane.setDocument(document);
    editorPane.setText(text);
  }
}
