/*
 * Builds a dialog that shows the parent window's title in its centre, with a single OK button
 * along the bottom. Clicking OK, or pressing Enter through the default button, disposes the
 * dialog.
 */
package melmevan;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The About box: the program's title and an OK button that closes it.
 */
public class Frame1_AboutBox extends JDialog implements ActionListener
{
    JButton button1 = new JButton("OK");

    public Frame1_AboutBox(Frame1 parent)
    {
        super(parent, "About");
        JPanel panel1 = new JPanel(new BorderLayout(10, 10));
        panel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The title is read from the parent once, during construction, so a later change to the
        // parent's title does not reach this label.
        panel1.add(new JLabel(parent.getTitle()), BorderLayout.CENTER);
        JPanel panel2 = new JPanel();
        panel2.add(button1);
        panel1.add(panel2, BorderLayout.SOUTH);
        button1.addActionListener(this);
        getRootPane().setDefaultButton(button1);
        getContentPane().add(panel1);
    }

    public void actionPerformed(ActionEvent e)
    {
        dispose();
    }
}
// End of class
