/*
 * Abstract base for alignment parameter segments that carries start and end tag labels; subclasses
 * implement accept to route themselves to their visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcAlignmentParameterSegment extends ALinIfc
{
  private TLinIfcLabel startTag;
  private TLinIfcLabel endTag;

  public TLinIfcLabel getStartTag()
  {
    return startTag;
  }

  public void setStartTag(TLinIfcLabel startTag)
  {
    this.startTag = startTag;
  }

  public TLinIfcLabel getEndTag()
  {
    return endTag;
  }

  public void setEndTag(TLinIfcLabel endTag)
  {
    this.endTag = endTag;
  }

  public abstract void accept(ILcdModelVisitor visitor);
}
