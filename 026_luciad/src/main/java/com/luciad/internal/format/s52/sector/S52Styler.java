/*
 * Styles S-57 domain objects on top of the base styler: after the base pass, each CompoundPoint is
 * submitted with a symbol object style plus the line style, and each S57Surface with the line
 * style only, while other objects get only what the base styler assigns. The tune methods rewrite
 * a given style or target: object styles drop to z-order -3, line styles yield nothing and draw
 * targets pass through unchanged.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.format.s57.CompoundPoint;
import com.luciad.format.s57.S57Surface;
import com.luciad.internal.view.paint.styling.StylerBase;
import com.luciad.view.lightspeed.LayerContext;
import com.luciad.view.lightspeed.style.DrawTarget;
import com.luciad.view.lightspeed.style.LineStyle;
import com.luciad.view.lightspeed.style.ObjectStyle;
import com.luciad.view.lightspeed.style.StyleOption;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.StyleRenderer;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class S52Styler extends StylerBase {

  /**
   * The symbol style has z-order -2, one below the line style at -1.
   */
  private static final ObjectStyle objectStyle = ObjectStyle.newBuilder()
                                              .source(OBJECT_SOURCE)
                                              .styleBuilder(new S52StyleBuilder())
                                              .option(StyleOption.PRIMARY)
                                              .enabled(true)
                                              .zOrder(-2)
                                              .build();

  private static final LineStyle lineStyle = LineStyle
      .newBuilder()
      .color(LINE_COLOR)
      .width(2.5)
      .zOrder(-1)
      .build();


  public S52Styler(StyleRenderer renderer) {
    super(renderer);
  }

  @Override
  public void style(Collection<?> aDomainObjects, ALspStyleCollector aPaintStyles, LayerContext aPaintState) {
    // The base pass runs first; the instanceof checks below then add styles only for point and
    // surface objects.
    super.style(aDomainObjects, aPaintStyles, aPaintState);
    for (Object object : aDomainObjects) {
      if (object instanceof CompoundPoint) {
        aPaintStyles.object(object)
                    .styles(objectStyle, lineStyle)
                    .submit();
      }
      else if (object instanceof S57Surface) {
        aPaintStyles.object(object)
                    .styles(lineStyle)
                    .submit();
      }
    }
  }

  /**
   * Returns one copy of the given style with z-order -3, one below this class's own symbol style
   * at -2.
   */
  protected List<ObjectStyle> tuneObjectStyles(ObjectStyle aDomainObjectStyle) {
    return Collections.singletonList(aDomainObjectStyle.asBuilder().zOrder(-3).build());
  }

  /**
   * An empty list means tuning yields no line style at all.
   */
  protected List<LineStyle> tuneLineStyles(LineStyle aLineStyle) {
    return Collections.emptyList();
  }

  protected List<DrawTarget> tuneTargets(DrawTarget aDrawTarget) {
    return Collections.singletonList(aDrawTarget);
  }
}
