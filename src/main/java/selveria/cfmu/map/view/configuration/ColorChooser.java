/*
 * A panel that pairs a small square button with a text label. Clicking the button opens a Swing
 * colour dialog that starts from the current colour, and the chosen colour is stored and painted
 * as the button's background.
 */
package selveria.cfmu.map.view.configuration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ColorChooser extends JPanel {

    private static final long serialVersionUID = 4501492328275667986L;
    private JButton button;
    /**
     * Null until setColor is first called, so getColor can return null.
     */
    private Color color;

    public ColorChooser(final Component parent, String text) {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        button = new JButton();
        button.setPreferredSize(new Dimension(13, 13));
        button.setBorderPainted(true);
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent aEvent) {
                // showDialog returns null when the dialog is cancelled, so cancelling clears the
                // stored colour and the button background instead of keeping the old ones.
                setColor(JColorChooser.showDialog(parent, "Colour chooser", color));
            }
        });
        add(button);
        add(new JLabel(text));
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
        button.setBackground(color);
    }

}
