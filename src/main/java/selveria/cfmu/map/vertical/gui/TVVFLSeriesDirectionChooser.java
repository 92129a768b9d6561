/*
 * Two grouped radio buttons choose whether the air route profiles model follows the main profile
 * direction (>>>) or the inverse (<<<). initForRoute takes the container's first model as that
 * route model and mirrors its flag onto the buttons. Either button's action writes the forward
 * button's state back to the model and invalidates the layered panel so the view redraws. Until
 * initForRoute finds a model, clicks change only the buttons.
 */
package selveria.cfmu.map.vertical.gui;

import com.luciad.gui.TLcdListLayout;

import selveria.cfmu.map.vertical.AbstractVerticalView;
import selveria.cfmu.map.vertical.model.AirRouteProfilesModel;
import selveria.cfmu.map.vertical.model.HierarchicProfilesModelContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TVVFLSeriesDirectionChooser extends JPanel {


  private static final long serialVersionUID = -4571343851628031990L;

  private JRadioButton fMainProfileDirection = new JRadioButton(" >>> ");
  private JRadioButton fInverseMainProfileDirection = new JRadioButton(" <<< ");
  private AbstractVerticalView fVerticalView;
  private AirRouteProfilesModel fAirRouteProfilesModel;

  public TVVFLSeriesDirectionChooser(AbstractVerticalView aVerticalView) {
    fVerticalView = aVerticalView;
    ButtonGroup lButtonGroup = new ButtonGroup();
    lButtonGroup.add(fMainProfileDirection);
    lButtonGroup.add(fInverseMainProfileDirection);
    fMainProfileDirection.setSelected(true);
    fMainProfileDirection.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        changeAction();
      }
    });
    fInverseMainProfileDirection.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        changeAction();
      }
    });
    setLayout(new TLcdListLayout());
    add(fMainProfileDirection);
    add(fInverseMainProfileDirection);
  }

  public void initForRoute(HierarchicProfilesModelContainer aFlightModelContainer){
    // An empty container leaves no route model and selects the forward button; a first model of
    // another type fails the cast.
    fAirRouteProfilesModel =
        aFlightModelContainer.getModels().size() != 0 ?
        (AirRouteProfilesModel) aFlightModelContainer.getModels().get(0) : null;
    if (fAirRouteProfilesModel == null || fAirRouteProfilesModel.getUseMainProfileDirection()) {
      fMainProfileDirection.setSelected(true);
    } else {
      fInverseMainProfileDirection.setSelected(true);
    }
  }

  private void changeAction(){
    if (fAirRouteProfilesModel != null){
      // Both buttons lead here, and since they are grouped, the forward button's state alone gives
      // the direction.
      fAirRouteProfilesModel.setUseMainProfileModelDirection(fMainProfileDirection.isSelected());
      fVerticalView.getLayeredJPanel().invalidate(true);
    }
  }

  @Override
  public void setEnabled(boolean aEnabled){
    fMainProfileDirection.setEnabled(aEnabled);
    fInverseMainProfileDirection.setEnabled(aEnabled);
  }

  public void dispose(){
    fVerticalView = null;
  }
}
