package com.luciad.internal.text;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Provides support for rendering an HTML-like text string onto a Java2D surface.
 */
public class TLinHTMLTextSupport {

  /**
   * Renders the given HTML snippet into a View object that can then used for painting or hit testing.
   *
   * @param aTextFont   A font to use when rendering the HTML snippet
   * @param aTextColor  The color to use when rendering the HTML snippet
   * @param aTextString A string with HTML content, it may contain both &lt;body&gt; and &lt;html&gt; tags
   *
   * @return A view object containing a renderable representation of the given HTML snippet
   */
  public static View createHTMLRenderer(Font aTextFont, Color aTextColor, String aTextString) {
    Document document = editorKit.createDefaultDocument();
    if (!(document instanceof HTMLDocument)) {
      throw new IllegalArgumentException("Expected HTMLDocument, but got: " + document);
    }
    HTMLDocument htmlDocument = (HTMLDocument) document;

    // A priority of -1 makes the editor kit load the document synchronously, so the view below
    // sees the full content.
    htmlDocument.setAsynchronousLoadPriority(-1);
    htmlDocument.setPreservesUnknownTags(false);

    // These rules style the body element, so the given font and color apply wherever the snippet
    // does not override them.
    htmlDocument.getStyleSheet().addRule(createFontCss(aTextFont));
    htmlDocument.getStyleSheet().addRule(createColorCss(aTextColor));

    try (Reader r = new StringReader(aTextString)) {
      editorKit.read(r, htmlDocument, 0);
    } catch (IOException | BadLocationException e) {
      // It's unlikely that you'll ever get here when reading HTML from a Java String
    }

    HTMLBlockView htmlView = new HTMLBlockView(htmlDocument.getDefaultRootElement(), View.Y_AXIS);
    // Sizing the view to its preferred spans lays it out before it is returned, so it can be
    // painted or hit-tested without further setup.
    htmlView.setSize(htmlView.getPreferredSpan(View.X_AXIS), htmlView.getPreferredSpan(View.Y_AXIS));
    return htmlView;
  }

  private static final HTMLEditorKit editorKit = new HTMLEditorKit();

  private static String createFontCss(Font aFont) {
    StringBuilder fontCss = new StringBuilder();
    fontCss.append("body{font-family:").append(aFont.getFamily()).append(";font-size:").append(aFont.getSize()).append("pt;");

    if (aFont.isBold()) {
      fontCss.append("font-weight:bold;");
    }
    if (aFont.isItalic()) {
      fontCss.append("font-style: italic;");
    }

    fontCss.append("}");
    return fontCss.toString();
  }

  private static String createColorCss(Color aColor) {
    StringBuilder colorCss = new StringBuilder();
    colorCss.append("body{color:");

    // The color is written as a lowercase #rrggbb value; the alpha channel is dropped.
    String hexColor = String.format("#%02x%02x%02x", aColor.getRed(), aColor.getGreen(), aColor.getBlue());
    colorCss.append(hexColor);

    colorCss.append(";}");
    return colorCss.toString();
  }

  /**
   * Customized BlockView. It uses a thread-local variable to reuse Container objects between different calls.
   */
  private static class HTMLBlockView extends BlockView {

    /**
     * Each thread gets one Container, reused by every view created on that thread.
     */
    private static ThreadLocal<Container> containers = ThreadLocal.withInitial(Container::new);

    public HTMLBlockView(Element elem, int axis) {
      super(elem, axis);
      // The children are loaded and the attributes applied in the constructor, because this view
      // is used without a parent view to do it.
      loadChildren(getViewFactory());
      setPropertiesFromAttributes();
    }

    @Override
    public Container getContainer() {
      return containers.get();
    }

    @Override
    public ViewFactory getViewFactory() {
      return editorKit.getViewFactory();
    }
  }
}
