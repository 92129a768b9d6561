/*
 * Pairs one StyledSymbol with two painters that may be shared with other entries. Each getter
 * first points its painter at this entry's symbol through setObject and then returns that painter.
 * A caller must therefore finish with the returned painter before fetching a target from another
 * entry, because that rebinds the shared instance.
 */
package com.luciad.internal.symbology.styled.collect;

import com.luciad.internal.symbology.common.view.canvas.AntialiasingOption;
import com.luciad.internal.symbology.styled.StyledSymbol;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.MultiLabelPainter;

public class CollectedStyledSymbol<CodedType, GeometryType, SymbologyStyleType extends AntialiasingOption> {

  private final StyledSymbol<CodedType, GeometryType, SymbologyStyleType> styledSymbol;
  private final ILcdGXYPainter labelTarget;
  private final MultiLabelPainter shapeTarget;

  public CollectedStyledSymbol(StyledSymbol<CodedType, GeometryType, SymbologyStyleType> aStyledSymbol,
                               ILcdGXYPainter aLabels,
                               MultiLabelPainter aRotatables) {
    styledSymbol = aStyledSymbol;
    labelTarget = aLabels;
    shapeTarget = aRotatables;
  }

  public StyledSymbol<CodedType, GeometryType, SymbologyStyleType> getStyledSymbol() {
    return styledSymbol;
  }

  public ILcdGXYPainter getLabelTarget() {
    // The painter is rebound on each call rather than once in the constructor, which is what lets
    // a single painter serve many entries.
    labelTarget.setObject(styledSymbol);
    return labelTarget;
  }

  public MultiLabelPainter getShapeTarget() {
    shapeTarget.setObject(styledSymbol);
    return shapeTarget;
  }

  @Override
  public String toString() {
    return "Collected[" + styledSymbol + "]";
  }
}
