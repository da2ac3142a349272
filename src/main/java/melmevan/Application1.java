package melmevan;

/**
 * Starts the program: the main window, centred on the screen.
 */
public class Application1
{
    public static void main(String[] args)
    {
        Frame1 frame = new Frame1();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
// End of class
