/*
 * Texture-font label painter whose label lines come from evaluating a list of XPath expressions
 * against the painted object. Results are cached for the last object seen, matched by reference,
 * and setting new expressions drops that cache; an object with no non-empty result gets no label
 * at all.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLTextureFontLabelPainter;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

class XPathLabelPainter extends TLcdGLTextureFontLabelPainter {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(XPathLabelPainter.class.getName());

  private List<XPathExpression> xPathExpressions;
  private Object lastObject;
  private String[] cachedLabels;

  public XPathLabelPainter(Font aFont) {
    super(aFont);
    setVerticalOffset(10);
  }

  public List<XPathExpression> getXPathExpressions() {
    return xPathExpressions;
  }

  public void setXPathExpressions(List<XPathExpression> aXPathExpressions) {
    // Clearing lastObject forces the next retrieval to re-evaluate with the new expressions.
    lastObject = null;
    xPathExpressions = aXPathExpressions;
  }

  @Override
  public void paintLabel(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aGLContext) {
    String[] labels = retrieveLabels(aDrawable, aObject, aMode, aGLContext);
    if (labels.length == 0) {
      return;
    }
    super.paintLabel(aDrawable, aObject, aMode, aGLContext);
  }

  @Override
  protected String[] retrieveLabels(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aGLContext) {
    // Reference check, not equals; a hit returns the stored array without evaluating any XPath.
    if (aObject == lastObject) {
      if (cachedLabels != null) {
        return cachedLabels;
      }
    }
    List<String> realString = new ArrayList<String>();
    // Expressions must be set before the first uncached call, since the loop reads the list
    // directly. A failing expression is logged and skipped while the rest still run, and empty
    // results are dropped, so two expressions with one empty result give one label line.
    for (int j = 0; j < xPathExpressions.size(); j++) {
      try {
        String result = xPathExpressions.get(j).evaluate(aObject);
        if (!"".equals(result)) {
          realString.add(result);
        }
      } catch (XPathExpressionException e) {
        sLogger.error(e.getMessage(), e);
      }
    }
    lastObject = aObject;
    cachedLabels = realString.toArray(new String[realString.size()]);
    return cachedLabels;
  }
}
