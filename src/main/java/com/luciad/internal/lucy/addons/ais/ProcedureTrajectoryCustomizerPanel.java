/*
 * Shows the legs of the procedure behind a selected procedure trajectory as a read-only table,
 * with one row per leg and ten columns. updateCustomizerPanelFromObject takes the procedure from
 * the domain object context under a read lock on the model and hands it to the table model. The
 * table model formats each cell on demand from the leg's getters. The nested context filter
 * decides which contexts both this panel and its factory accept.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.aerodrome.ILcdAerodrome;
import com.luciad.ais.model.navaid.ILcdDME;
import com.luciad.ais.model.navaid.ILcdLocalizer;
import com.luciad.ais.model.navaid.ILcdNDB;
import com.luciad.ais.model.navaid.ILcdTACAN;
import com.luciad.ais.model.navaid.ILcdVOR;
import com.luciad.ais.model.navaid.ILcdWayPoint;
import com.luciad.ais.model.procedure.ILcdProcedure;
import com.luciad.ais.model.procedure.ILcdProcedureLeg;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectory;
import com.luciad.internal.lucy.gui.customizer.DomainObjectCustomizerBase;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.BorderLayout;
import java.text.DecimalFormat;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

class ProcedureTrajectoryCustomizerPanel extends DomainObjectCustomizerBase {

  private ProcedureLegTableModel procedureModel = new ProcedureLegTableModel();
  private JTable table = new JTable(procedureModel);
  /**
   * Two decimals with no forced integer digit: 3.5 shows as 3.50 and 0.25 as .25.
   */
  private DecimalFormat decimalFormat = new DecimalFormat("#.00");

  public ProcedureTrajectoryCustomizerPanel() {
    super(TLcyLang.getString("AIS procedure trajectories"), new ProcedureTrajectoryContextFilter());
    setLayout(new BorderLayout());
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    if (getDomainObjectContext() != null) {
      ILcdModel model = getModel();
      // The procedure is read while the model's read lock is held; the table change event is fired
      // only after try-with-resources has released the lock.
      try (TLcdLockUtil.Lock l = TLcdLockUtil.readLock(model)) {
        procedureModel.setProcedure(((TLcdProcedureTrajectory) getDomainObjectContext().getDomainObject()).getProcedure());
      }
      procedureModel.fireTableChanged(new TableModelEvent(procedureModel));
    } else {
      // Clearing the procedure makes getRowCount return 0; no event is fired here, but
      // table.updateUI below still runs in both branches.
      procedureModel.setProcedure(null);
    }
    table.updateUI();
  }

  /**
   * Holds a single procedure reference and derives every cell from its legs at call time, so a new
   * procedure only shows after the panel fires a change or refreshes the table.
   */
  private class ProcedureLegTableModel extends AbstractTableModel {
    private final String[] columnNames = {"Leg type", "Min/max alt.", "Fix", "Course", "Duration", "Distance", "Turn dir", "Rec VHF", "Theta", "IAP role"};

    private ILcdProcedure procedure = null;

    public void setProcedure(ILcdProcedure aProcedure) {
      procedure = aProcedure;
    }

    @Override
    public int getRowCount() {
      if (procedure == null) return 0;
      return procedure.getLegCount();
    }

    private String valueToString(Object aObject) {
      return (aObject != null) ? aObject.toString() : "[null]";
    }

    private String pointToString(ILcdPoint aPoint) {
      if (aPoint != null) {
        // Checks run in a fixed order and the first matching type wins, so a point implementing
        // several of these interfaces gets the earliest label; only aerodromes also show the
        // height.
        if (aPoint instanceof ILcdAerodrome) {
          ILcdAerodrome a = (ILcdAerodrome) aPoint;
          return "Airport [" + TLcdLonLatCoord.toLonDegMinSec(a.getX()) + "; " + TLcdLonLatCoord.toLatDegMinSec(a.getY()) + "; " + a.getZ() + "]";
        }
        if (aPoint instanceof ILcdVOR) {
          ILcdVOR v = (ILcdVOR) aPoint;
          return "VOR [" + TLcdLonLatCoord.toLonDegMinSec(v.getX()) + "; " + TLcdLonLatCoord.toLatDegMinSec(v.getY()) + "]";
        }
        if (aPoint instanceof ILcdDME) {
          ILcdDME d = (ILcdDME) aPoint;
          return "DME [" + TLcdLonLatCoord.toLonDegMinSec(d.getX()) + "; " + TLcdLonLatCoord.toLatDegMinSec(d.getY()) + "]";
        }
        if (aPoint instanceof ILcdNDB) {
          ILcdNDB n = (ILcdNDB) aPoint;
          return "NDB [" + TLcdLonLatCoord.toLonDegMinSec(n.getX()) + "; " + TLcdLonLatCoord.toLatDegMinSec(n.getY()) + "]";
        }
        if (aPoint instanceof ILcdTACAN) {
          ILcdTACAN t = (ILcdTACAN) aPoint;
          return "TACAN [" + TLcdLonLatCoord.toLonDegMinSec(t.getX()) + "; " + TLcdLonLatCoord.toLatDegMinSec(t.getY()) + "]";
        }
        if (aPoint instanceof ILcdWayPoint) {
          ILcdWayPoint p = (ILcdWayPoint) aPoint;
          return "Waypoint [" + TLcdLonLatCoord.toLonDegMinSec(p.getX()) + "; " + TLcdLonLatCoord.toLatDegMinSec(p.getY()) + "]";
        }
        if (aPoint instanceof TLcdLonLatHeightPoint) {
          return "Point [" + TLcdLonLatCoord.toLonDegMinSec(aPoint.getX()) + "; " + TLcdLonLatCoord.toLatDegMinSec(aPoint.getY()) + "]";
        }
        // Localizers are labelled with their runtime simple class name: a class a.b.TFoo shows as
        // TFoo [lon; lat], and a name without a dot is kept whole because lastIndexOf returns -1
        // and the substring starts at 0.
        if (aPoint instanceof ILcdLocalizer) {
          String name = aPoint.getClass().getName();
          name = name.substring(name.lastIndexOf('.') + 1);
          return name + " [" + TLcdLonLatCoord.toLonDegMinSec(aPoint.getX()) + "; " + TLcdLonLatCoord.toLatDegMinSec(aPoint.getY()) + "]";
        }
        // Any other point type shows only its simple class name, without coordinates.
        String name = aPoint.getClass().getName();
        name = name.substring(name.lastIndexOf('.') + 1);
        return name;
      } else {
        return "[null]";
      }
    }

    /**
     * NaN marks an absent value and shows as a dash; other values use the two-decimal format.
     */
    private String formatCoordinate(double aX) {
      return Double.isNaN(aX) ? "-" : decimalFormat.format(aX);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      ILcdProcedureLeg leg = procedure.getLeg(rowIndex);
      switch (columnIndex) {
        case 0: {
          // Column 0 keeps only the first two characters of the leg type's text.
          return valueToString(leg.getType()).substring(0, 2);
        }
        case 1: {
          // Joins the altitude description with the lower and upper bounds; a description D with
          // bounds 1500 and NaN gives D 1500.00 / -.
          return leg.getAltitudeDescription() + " " + formatCoordinate(leg.getAltitudeLower()) + " / " + formatCoordinate(leg.getAltitudeUpper());
        }
        case 2:
          return pointToString(leg.getFix());
        case 3:
          return formatCoordinate(leg.getCourse());
        case 4:
          return formatCoordinate(leg.getDuration());
        case 5:
          return formatCoordinate(leg.getDistance());
        case 6:
          return valueToString(leg.getTurnDirectionType());
        case 7:
          return pointToString(leg.getRecommendedNavaid());
        case 8:
          return formatCoordinate(leg.getTheta());
        case 9:
          return valueToString(leg.getIAPFixRole());
      }
      // Column indexes above 9 fall through to this placeholder text.
      return "Eh?";
    }

    public String getColumnName(int column) {
      return columnNames[column];
    }

    public int getColumnCount() {
      return columnNames.length;
    }
  }

  /**
   * Accepts only a domain object context whose object is a procedure trajectory and whose model
   * passes the procedure model filter. The class is static and package-visible, so the panel
   * factory can reuse it.
   */
  static class ProcedureTrajectoryContextFilter extends ProcedureModelFilter {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyDomainObjectContext) {
        TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
        if (context.getDomainObject() instanceof TLcdProcedureTrajectory) {
          return super.accept(context.getModel());
        }
      }
      return false;
    }
  }
}
