/*
 * Parses an SVG string holding one rectangle with Batik, wraps the document in TLcdSVGIcon, tints
 * the icon and clears the tint, then paints it and samples the centre pixel.
 */
package com.luciad.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.StringReader;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * An icon built from a document gets its own colours back when its colour is reset.
 */
class TLcdSVGIconTest {

  @Test
  void documentIconColorResetRestoresItsColors() throws Exception {
    String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\">"
                 + "<rect width=\"10\" height=\"10\" fill=\"#0000ff\"/></svg>";
    Document document = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName())
        .createDocument("file:/icon.svg", new StringReader(svg));
    TLcdSVGIcon icon = new TLcdSVGIcon(document);
    icon.setColor(Color.red);

    // Null clears the red tint set above, so the painted centre must show the rectangle's own
    // fill, #0000ff, which equals Color.blue.
    icon.setColor(null);

    BufferedImage canvas = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = canvas.createGraphics();
    icon.paintIcon(null, graphics, 0, 0);
    graphics.dispose();
    assertEquals(Color.blue.getRGB(), canvas.getRGB(5, 5));
  }
}
