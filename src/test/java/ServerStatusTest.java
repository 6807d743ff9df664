/*
 * Runs the real ServerStatus window under a display, in src/test/hosts, whose ServerStatus.txt
 * lists localhost, a blank line, nohost.invalid and 127.0.0.1 without a description.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.junit.After;
import org.junit.Test;

/**
 * Builds real ServerStatus frames and reaches their parts by component index: content pane child 0
 * is a scroll pane around the host table, and child 1 is the status-line label. The tests cover
 * loading rows, ping results and their colours, the repeat round of pings seen through the status
 * line, blank-status rendering, the minimum size and exit on close. ExitTrap and waitFor are
 * shared with MissingFileTest, and tearDown removes the trap and disposes the frame so no window
 * or security manager outlives a test.
 */
public class ServerStatusTest {

    /**
     * Records the program's System.exit instead of letting it end the test JVM.
     */
    static class ExitTrap extends SecurityManager {
        /**
         * Volatile because it is written on whichever thread calls System.exit and read on the
         * test thread.
         */
        volatile Integer status = null;

        /**
         * Allows every other permission, so the trap only changes what exit does.
         */
        public void checkPermission(Permission perm) {
        }

        public void checkExit(int status) {
            this.status = status;
            // Throwing stops System.exit from ending the JVM, so callers catch this.
            throw new SecurityException("exit " + status);
        }
    }

    private ServerStatus frame = null;

    @After
    public void tearDown() {
        System.setSecurityManager(null);
        if (frame != null) {
            frame.dispose();
        }
    }

    /**
     * Polls every 100 ms and fails with "timed out" once millis have passed. For example, 5000
     * allows about 50 checks.
     */
    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    private JTable table() {
        return (JTable)((JScrollPane)frame.getContentPane().getComponent(0)).getViewport().getView();
    }

    @Test
    public void loadsOneRowPerHost() {
        frame = new ServerStatus();
        JTable table = table();

        assertEquals("ServerStatus v1.0.1", frame.getTitle());
        // Three, not four: the blank line yields no row.
        assertEquals(3, table.getRowCount());
        assertEquals("localhost", table.getValueAt(0, 1));
        assertEquals("This machine", table.getValueAt(0, 2));
        assertEquals("nohost.invalid", table.getValueAt(1, 1));
        assertEquals("No such host", table.getValueAt(1, 2));
        assertEquals("127.0.0.1", table.getValueAt(2, 1));
        assertEquals("", table.getValueAt(2, 2));
        assertEquals(SwingConstants.CENTER,
                     ((DefaultTableCellRenderer)table.getCellRenderer(0, 1)).getHorizontalAlignment());
    }

    @Test
    public void pingsEachHostAndAgainAfterAMinute() throws Exception {
        frame = new ServerStatus();
        JTable table = table();
        // Waits up to 30 seconds for row 2's status to leave its initial empty value.
        waitFor(() -> !"".equals(table.getValueAt(2, 0)), 30000);

        assertEquals(ServerStatus.ONLINE, table.getValueAt(0, 0));
        assertEquals(ServerStatus.OFFLINE, table.getValueAt(1, 0));
        assertEquals(ServerStatus.ONLINE, table.getValueAt(2, 0));
        // prepareRenderer applies the renderer to the cell, so the background is the one
        // RenderRedGreen set.
        assertEquals(Color.green, table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getBackground());
        assertEquals(Color.red, table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0).getBackground());

        // Copy-on-write because the listener adds on the thread that changes the label while
        // waitFor reads on the test thread.
        List<String> shown = new CopyOnWriteArrayList<String>();
        JLabel statusLine = (JLabel)frame.getContentPane().getComponent(1);
        statusLine.addPropertyChangeListener("text", e -> shown.add((String)e.getNewValue()));
        waitFor(() -> shown.contains(" Pinging 127.0.0.1"), 75000);
        assertTrue(shown.contains(" Pinging localhost"));
        assertTrue(shown.contains(" Pinging nohost.invalid"));
    }

    @Test
    public void blankStatusKeepsDefaultColours() {
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[] {ServerStatus.ONLINE, "localhost", ""});
        rows.add(new Object[] {"", "127.0.0.1", ""});
        JTable table = new JTable(new ServerStatusModel(rows));
        RenderRedGreen redgreen = new RenderRedGreen();

        assertEquals(Color.green, table.prepareRenderer(redgreen, 0, 0).getBackground());
        // An empty status matches neither constant, so row 1 shows the table background, not the
        // green left from row 0.
        assertEquals(table.getBackground(), table.prepareRenderer(redgreen, 1, 0).getBackground());
    }

    @Test
    public void springsBackToMinimumSize() throws Exception {
        frame = new ServerStatus();
        frame.setSize(400, 200);
        // Shrinking below 500 by 320 must be undone within 5 seconds.
        waitFor(() -> frame.getWidth() == 500 && frame.getHeight() == 320, 5000);
    }

    @Test
    public void closingEndsTheProgram() {
        frame = new ServerStatus();
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        try {
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        } catch (SecurityException e) {
        }

        assertEquals(Integer.valueOf(0), trap.status);
        // The frame has been disposed as well as exiting with status 0.
        assertFalse(frame.isDisplayable());
    }
}
