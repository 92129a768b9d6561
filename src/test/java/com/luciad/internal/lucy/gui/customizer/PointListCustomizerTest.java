/*
 * Builds a five-point list in a model behind a proxy layer and selects two rows that are not
 * adjacent. It triggers the customizer's remove action through reflection and records each delete
 * event of the inner table model. Both removed points must be gone, and only their own rows
 * reported.
 */
package com.luciad.internal.lucy.gui.customizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.view.ILcdLayer;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import javax.swing.event.TableModelEvent;
import org.junit.jupiter.api.Test;

class PointListCustomizerTest {

  @Test
  void removingNonAdjacentRowsReportsOnlyTheRemovedRows() throws Exception {
    ILcd3DEditablePoint[] points = new ILcd3DEditablePoint[5];
    for (int i = 0; i < points.length; i++) {
      // Point i lies at longitude and latitude i times 1e-5, height 0.
      points[i] = new TLcdLonLatHeightPoint(i * 1e-5, i * 1e-5, 0);
    }
    TLcd3DEditablePointList pointList = new TLcd3DEditablePointList(points, false);
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference());
    // The proxy layer answers getModel with the model, says it is editable, and returns null for
    // everything else.
    ILcdLayer layer = (ILcdLayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcdLayer.class}, (proxy, method, args) -> switch (method.getName()) {
      case "getModel" -> model;
      case "isEditable", "isEditableSupported" -> true;
      default -> null;
    });

    PointListTablePanel panel = new PointListTablePanel(new LucyEnvImpl(null, null), false);
    // The container callback does nothing.
    panel.setTablePanelContainer(aChangesPending -> {});
    panel.setContext(pointList, layer, null, pointList);
    // Rows 1 and 3 leave row 2 in between, so one combined range would also report a row that was
    // kept.
    panel.getTable().getSelectionModel().addSelectionInterval(1, 1);
    panel.getTable().getSelectionModel().addSelectionInterval(3, 3);
    List<String> deleted = new ArrayList<>();
    // Each delete event is recorded as "first-last".
    panel.getInnerTableModel().addTableModelListener(e -> {
      if (e.getType() == TableModelEvent.DELETE) {
        deleted.add(e.getFirstRow() + "-" + e.getLastRow());
      }
    });

    // removeAction is a field of PointListCustomizer, so reading it from the panel works only
    // because the panel is one.
    Field removeAction = PointListCustomizer.class.getDeclaredField("removeAction");
    removeAction.setAccessible(true);
    ((ActionListener) removeAction.get(panel)).actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "remove"));

    // Five points minus the two selected leaves three.
    assertEquals(3, pointList.getPointCount());
    // Two single-row events, highest row first. Removing from the bottom up keeps the lower index
    // valid when its own event is sent.
    assertEquals(List.of("3-3", "1-1"), deleted);
  }
}
