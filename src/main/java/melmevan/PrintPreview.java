/*
 * Renders each page of a Printable into an image the size of the default page, then stacks the
 * images in a scrolling column under a toolbar with a Close button. The constructor draws every
 * page, sizes the frame and shows it, so the preview is complete when construction returns. Both
 * Close and the window's own close control dispose the frame.
 */
package melmevan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Shows every page of a Printable as it prints on the default page format, one below the other.
 */
public class PrintPreview extends JFrame implements ActionListener
{
    JPanel pages = new JPanel();

    public PrintPreview(Printable target, String title)
    {
        super(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
        int w = (int) pf.getWidth();
        // PageFormat sizes are in 1/72 inch and are truncated to int here, then used as pixels.
        // For example, a 612 x 792 page becomes a 612 x 792 image.
        int h = (int) pf.getHeight();
        pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
        try
        {
            // Pages are asked for from 0 until the target answers NO_SUCH_PAGE.
            for (int pageIndex = 0; ; pageIndex++)
            {
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics g = img.getGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, w, h);
                // The image is filled white before the target draws, so anything the target leaves
                // unpainted shows as blank paper. The image drawn for the call that ends the loop
                // is not added.
                if (target.print(g, pf, pageIndex) != Printable.PAGE_EXISTS)
                {
                    break;
                }
                g.dispose();
                JLabel page = new JLabel(new ImageIcon(img));
                page.setBorder(BorderFactory.createLineBorder(Color.gray));
                pages.add(page);
            }
        }
        catch (PrinterException e)
        {
            // A PrinterException ends the loop early, and any pages added before it stay in the
            // preview.
            e.printStackTrace();
        }
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(this);
        JToolBar tb = new JToolBar();
        tb.add(closeButton);
        getContentPane().add(tb, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(pages), BorderLayout.CENTER);
        setSize(w + 50, 600);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        dispose();
    }
}
// End of class
