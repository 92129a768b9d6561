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
 * <p>
 * Provides support for rendering a piece of HTML.
 * </p>
 */
public class TLinHTMLTextSupport {

  /**
   * One kit serves all calls and supplies the view factory. Each call still builds its own
   * document, so the body rules added below stay with that document.
   */
  private static final HTMLEditorKit editorKit = new HTMLEditorKit();

  /**
   * Creates a new HTML render view.
   *
   * @param aFont the font with which to render the text
   * @param aForeground the color with which to render the text
   * @param aText the text to render
   * @return the HTML render view
   */
  public static View createHTMLRenderer(Font aFont, Color aForeground, String aText) {
    Document document = editorKit.createDefaultDocument();
    if (!(document instanceof HTMLDocument)) {
      throw new IllegalArgumentException("Expected HTMLDocument, but got: " + document);
    }

    HTMLDocument htmlDocument = (HTMLDocument) document;
    // Disable asynchronous loading of the document.
    htmlDocument.setAsynchronousLoadPriority(-1);
    // Prevents unknown tags from being preserved, allowing any unknown tag to be skipped.
    htmlDocument.setPreservesUnknownTags(false);
    // Apply the font and the color as style rules for the body.
    htmlDocument.getStyleSheet().addRule(fontToCss(aFont));
    htmlDocument.getStyleSheet().addRule(colorToCss(aForeground));
    // A null aText fails here with a NullPointerException from StringReader.
    try (Reader r = new StringReader(aText)) {
      editorKit.read(r, htmlDocument, 0);
    } catch (IOException | BadLocationException e) {
      // Ignored: the view shows whatever could be read
    }

    // The view has no parent. HTMLBlockView itself supplies the container and view factory a
    // parent would normally give.
    HTMLBlockView htmlView = new HTMLBlockView(htmlDocument.getDefaultRootElement(), View.Y_AXIS);
    // Size the view to its preferred span.
    htmlView.setSize(htmlView.getPreferredSpan(View.X_AXIS), htmlView.getPreferredSpan(View.Y_AXIS));
    return htmlView;
  }

  /**
   * Example: a bold 12-point Dialog font gives
   * body{font-family:Dialog;font-size:12pt;font-weight:bold;}.
   */
  private static String fontToCss(Font aFont) {
    final StringBuilder fontCss = new StringBuilder();
    // The font size is expressed in points.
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

  private static String colorToCss(Color aColor) {
    final StringBuilder colorCss = new StringBuilder();
    colorCss.append("body{color:");
    // Alpha is dropped; Color(255, 128, 0) gives #ff8000.
    String hexColor = String.format("#%02x%02x%02x", aColor.getRed(), aColor.getGreen(), aColor.getBlue());
    colorCss.append(hexColor);
    colorCss.append(";}");
    return colorCss.toString();
  }

  private static class HTMLBlockView extends BlockView {
    /**
     * One bare Container per thread, created on first use and kept for the thread's lifetime.
     */
    private static ThreadLocal<Container> containerLocal = ThreadLocal.withInitial(Container::new);

    /**
     * Children are loaded in the constructor because this view never gets a parent, which is what
     * normally triggers loading.
     */
    public HTMLBlockView(Element elem, int axis) {
      super(elem, axis);
      // Build the child views and apply the style attributes.
      loadChildren(getViewFactory());
      setPropertiesFromAttributes();
    }

    @Override
    public Container getContainer() {
      return containerLocal.get();
    }

    @Override
    public ViewFactory getViewFactory() {
      // Use the view factory of the shared editor kit.
      return editorKit.getViewFactory();
    }
  }
}
