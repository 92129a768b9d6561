/*
 * Extends the Luciad GXY view contract with getting and setting the view label placer and with
 * access to a repository of movable labels, all of which MapJPanel implements.
 */
package selveria.cfmu.map.view.gxyview;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer;

import selveria.cfmu.map.view.gxyview.painter.view.label.MovableLabelRepository;

public interface IGXYView extends ILcdGXYView {

  ILcdGXYViewLabelPlacer getGXYViewLabelPlacer();

  void setGXYViewLabelPlacer(ILcdGXYViewLabelPlacer aLabelPlacer);

  MovableLabelRepository getMovableLabelRepository();

}
