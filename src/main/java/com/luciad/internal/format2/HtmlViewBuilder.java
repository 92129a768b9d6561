package com.luciad.internal.format2;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * An HTML view builder.
 */
public class HtmlViewBuilder {

  /**
   * The editor kit used to create the HTML documents and views.
   */
  static final HTMLEditorKit EDITOR_KIT = new HTMLEditorKit();

  /**
   * Creates a new HTML root view as a {@link View} for the given font, color and HTML string.
   *
   * @param aFont the rendering font used for the created view
   * @param aForeground the foreground color used for the created view
   * @param aHTML the HTML string
   * @return an HTML view
   */
  public static View createView(Font aFont, Color aForeground, String aHTML) {
    // Get an empty HTML document.
    Document doc = EDITOR_KIT.createDefaultDocument();
    if (!(doc instanceof HTMLDocument)) {
      throw new IllegalArgumentException("Expected HTMLDocument, but got: " + doc);
    }

    HTMLDocument hdoc = (HTMLDocument) doc;
    // A negative priority makes the document load synchronously, so the view can be built and
    // measured right after reading.
    hdoc.setAsynchronousLoadPriority(-1); // Load the HTML synchronously
    // Unknown tags are dropped rather than kept as elements in the tree.
    hdoc.setPreservesUnknownTags(false);
    hdoc.getStyleSheet().addRule(fontCss(aFont));
    hdoc.getStyleSheet().addRule(colorCss(aForeground));

    // Reading from an in-memory string, so the caught exceptions are ignored.
    try (Reader reader = new StringReader(aHTML)) {
      // Inserting HTML in the document is comparable to parsing and HTML format.
      EDITOR_KIT.read(reader, hdoc, 0);
    } catch (IOException ioe) {
      // Cannot happen in fact. Nothing being really read from somewhere else.
    } catch (BadLocationException ble) {
      // Cannot happen in fact.
    }

    // Create the view (boils down to a BlockView). The root view has a vertical axis (Y_AXIS).
    HtmlBlockView view = new HtmlBlockView(hdoc.getDefaultRootElement(), View.Y_AXIS);
    // Lay out the view to its preferred size.
    view.setSize(view.getPreferredSpan(View.X_AXIS), view.getPreferredSpan(View.Y_AXIS));
    return view;
  }

  /**
   * Calculates a stylesheet CSS for a given font.
   *
   * @param aFont the font to take settings from
   *
   * @return a stylesheet rule for a CSS.
   */
  private static String fontCss(Font aFont) {
    StringBuilder sb = new StringBuilder();
    // The family name is written unquoted, so a family containing spaces or punctuation may not
    // resolve in the CSS.
    sb.append("body{").append("font-family:").append(aFont.getFamily()).append(";").append("font-size:").append(aFont.getSize()).append("pt;");

    if (aFont.isBold()) {
      sb.append("font-weight:").append("bold;");
    }
    if (aFont.isItalic()) {
      sb.append("font-style: italic;");
    }
    sb.append("}");
    return sb.toString();
  }

  /**
   * Calculates a stylesheet CSS for a given color.
   *
   * @param aColr the color to take settings from
   *
   * @return a stylesheet rule for a CSS.
   */
  private static String colorCss(Color aColr) {
    StringBuilder sb = new StringBuilder();
    sb.append("body{").append("color:");
    // Convert the color to a html compatible color value.
    sb.append(String.format("#%02x%02x%02x", aColr.getRed(), aColr.getGreen(), aColr.getBlue()));
    sb.append(";}");
    return sb.toString();
  }
}
