/*
 * Runs ServerStatus in target, which holds no ServerStatus.txt.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Starts ServerStatus on its own thread with no host list present, waits for the showing dialog
 * and checks its message, then installs ExitTrap and clicks OK, expecting exit status 0. The
 * thread swallows the trap's SecurityException.
 */
public class MissingFileTest {

    @After
    public void tearDown() {
        System.setSecurityManager(null);
    }

    /**
     * Scans every window for a showing JDialog, returning null until the option pane's dialog
     * appears.
     */
    private static JDialog dialog() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                return (JDialog)window;
            }
        }
        return null;
    }

    @Test
    public void missingHostListShowsDialogAndEnds() throws Exception {
        Thread program = new Thread(() -> {
            try {
                new ServerStatus();
            } catch (SecurityException e) {
            }
        });
        program.start();

        ServerStatusTest.waitFor(() -> dialog() != null, 10000);
        // Content pane child 0 is the JOptionPane. Its child 1 is the button panel, whose first
        // button is OK.
        JOptionPane pane = (JOptionPane)dialog().getContentPane().getComponent(0);
        assertEquals("File not found: ServerStatus.txt", pane.getMessage());
        // Set only now, since setDefaultCloseOperation(EXIT_ON_CLOSE) also asks checkExit.
        ServerStatusTest.ExitTrap trap = new ServerStatusTest.ExitTrap();
        System.setSecurityManager(trap);
        JButton ok = (JButton)((Container)pane.getComponent(1)).getComponent(0);
        // Clicked on the event dispatch thread, which Swing components expect.
        SwingUtilities.invokeAndWait(ok::doClick);
        program.join(10000);

        assertEquals(Integer.valueOf(0), trap.status);
    }
}
