/*
 * Pings each host listed in ServerStatus.txt and shows whether it answered in a table, refreshing
 * the results every minute. The constructor shows the frame, has readFile build modelData, has
 * setupMainWindow build the table and status line over that model, then starts one IPListRunner
 * thread and a Swing Timer that, each time it fires, starts another runner if the last has ended.
 * Each runner reads the address from column 1 of every row, runs the system ping, shows progress
 * in statusLine and writes Online or Offline back for that row on the event thread. Closing the
 * window sets stopMonitoring, which a runner checks before each host; the runner then stops the
 * Timer.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The frame registers itself as its own ComponentListener so componentResized can keep the window
 * at or above MIN_WIDTH by MIN_HEIGHT.
 */
public class ServerStatus extends JFrame implements ComponentListener {

    /**
     * Used for minimum window size.
     */
    private static final int MIN_WIDTH = 500;

    /**
     * Used for minimum window size.
     */
    private static final int MIN_HEIGHT = 320;

    /**
     * The time to wait before requerying in milliseconds. Used for the Timer.
     */
    private static final int WAIT_TIME = (60 * 1000);

    /**
     * The version.
     */
    public static final String VERSION = "1.0.1";

    /**
     * The release date.
     */
    public static final String RELEASE_DATE = "2014/06/16";

    /**
     * The copyright date.
     */
    public static final String COPYRIGHT_DATE = "2008-2014";

    /**
     * The input file listing the servers to check.
     */
    private static final String FILE_NAME = "ServerStatus.txt";

    /**
     * The string to display when the server is online.
     */
    public static final String ONLINE = "Online";

    /**
     * The string to display when the server is offline.
     */
    public static final String OFFLINE = "Offline";

    /**
     * If true we need to stop.
     */
    private boolean stopMonitoring = false;

    /**
     * Simple status line.
     */
    private JLabel statusLine = null;

    /**
     * The model data.
     */
    private ServerStatusModel modelData = null;

    /**
     * The main display table.
     */
    private JTable table = null;

    /**
     * The Timer used for requerying servers.
     */
    private Timer        timer = null;

    /**
     * The runner making the current pass.
     */
    private IPListRunner runner = null;

    /**
     * Main program.
     */
    public static void main(String[] args) {
        new ServerStatus();
    }

    /**
     * Private object to do the status check.
     */
    private class IPListRunner extends Thread {

        /**
         * Makes one pass over the rows in order, one ping at a time, so a pass takes as long as
         * all its pings together.
         */
        public void run() {
            boolean     ret       = false;
            // Windows ping takes -n for the packet count and other systems take -c, so any os.name
            // containing "window" in lower case selects -n in doCommand.
            boolean     isWindows = System.getProperty("os.name").toLowerCase().contains("window");
            int         offlines  = 0;

            // getRowCount is called again on each iteration rather than read once.
            for (int ii = 0; ii < modelData.getRowCount(); ii++) {
                // Checked before each host, so a ping already running finishes first; the runner
                // also stops the Timer so no further passes begin.
                if (stopMonitoring) {
                    if (timer != null) {
                        timer.stop();
                    }
                    return;
                }

                try {
                    // Reset for each host so that an exception thrown by doCommand records this
                    // row as OFFLINE instead of carrying over the previous host's result.
                    ret = false;
                    final String ip = (String)modelData.getValueAt(ii, 1);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            statusLine.setText(" Pinging " + ip);
                        }
                    });
                    ret = doCommand(ip, isWindows);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Clears the "Pinging" text; a single space rather than an empty string keeps the
                // label's height.
                final int row = ii;
                final boolean up = ret;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        statusLine.setText(" ");
                        modelData.setValueAt(row, 0, up ? ONLINE : OFFLINE);
                    }
                });

                // offlines starts at zero on every pass, so with 29 unreachable hosts the pass
                // ends at the 29th, and rows after it keep whatever status an earlier pass gave
                // them.
                if (!ret) {
                    offlines = offlines + 1;
                    // Too many servers offline: give up on this pass.
                    if (offlines >= 29) {
                        return;
                    }
                }
            }
        }

        /**
         * Sends one ping to ip and scans its standard output for two failure phrases; the result
         * is also false when ping exits with a non-zero status, as it does on Linux for a host
         * that does not answer or does not resolve.
         */
        public boolean doCommand(String ip, boolean isWindows) throws IOException, InterruptedException {
            boolean result = true;
            Process proc = null;
            String line = null;

            // For example, on a non-Windows system with host "srv1" this runs: ping -c 1 srv1.
            ProcessBuilder pb = new ProcessBuilder("ping", (isWindows ? "-n" : "-c"), "1", ip);
            proc = pb.start();

            BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));

            // Reading stops at the first failure phrase or at the end of the output stream.
            while ((line = stdInput.readLine()) != null) {
                if (line.contains("Destination host unreachable")) {
                    result = false;
                    break;
                } else if (line.contains("Request timed out")) {
                    result = false;
                    break;
                }
            }

            stdInput.close();
            return (proc.waitFor() == 0) && result;
        }
    }

    /**
     * Constructor.
     */
    public ServerStatus() {
        addComponentListener(this);

        setTitle("ServerStatus v" + VERSION);
        setSize(MIN_WIDTH, MIN_HEIGHT);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dismiss();
            };
        });

        setLocationRelativeTo(ServerStatus.this);
        // The frame is shown before the file is read, so the error dialog in readFile has a
        // visible parent window.
        setVisible(true);
        // readFile must run before setupMainWindow because the JTable is built over modelData, and
        // setupMainWindow must run before any runner because the runner writes to statusLine.
        readFile();
        setupMainWindow();
        // The first pass starts at once; the Timer's first firing comes only after WAIT_TIME
        // (60,000 ms).
        runner = new IPListRunner();
        runner.start();
        startTimer();
    }

    /**
     * Method that allows the adding of a component using the
     * GridBagConstraints.
     * @param component The component to add to the panel.
     * @param constraints The GridBagConstraints to use.
     * @param x The column to add the component to.
     * @param y The row to add the component to.
     * @param width The column span for this component.
     * @param height The row span for this component.
     */
    private void add(Component component, GridBagConstraints constraints,
                     int x, int y, int width, int height) {
        // The constraints object is changed in place, so values set here stay on it for the
        // caller's next add unless overwritten.
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = width;
        constraints.gridheight = height;
        getContentPane().add(component, constraints);
    }

    /**
     * Sets up the columns widths in the table.
     */
    private void sizeOutColumns() {
        // Needs table to exist already, which is why setupMainWindow calls this only after
        // creating the table.
        TableColumnModel     columnModel = table.getColumnModel();
        RenderRedGreen       redgreen    = new RenderRedGreen();
        DefaultTableCellRenderer centered = null;
        DefaultTableCellRenderer leftAligned = null;

        centered = new DefaultTableCellRenderer() {
            public void setValue(Object value) {
                super.setValue(value);
            }
        };

        leftAligned = new DefaultTableCellRenderer() {
            public void setValue(Object value) {
                super.setValue(value);
            }
        };

        // The status column is capped at 60 pixels and drawn with RenderRedGreen.
        TableColumn col = columnModel.getColumn(0);
        col.setPreferredWidth(60);
        col.setMaxWidth(60);
        col.setCellRenderer(redgreen);

        // The address column is capped at 175 pixels and centered.
        col = columnModel.getColumn(1);
        col.setPreferredWidth(175);
        col.setMaxWidth(175);
        centered.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
        col.setCellRenderer(centered);

        // The last column has no maximum width, so it takes whatever width the first two leave.
        col = columnModel.getColumn(2);
        leftAligned.setHorizontalAlignment(JLabel.LEFT);
        col.setCellRenderer(leftAligned);
    }

    /**
     * Initializes the main window.
     */
    private void setupMainWindow() {
        GridBagConstraints constraints = new GridBagConstraints();

        table = new JTable(modelData);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ((DefaultTableCellRenderer)table.getTableHeader().getDefaultRenderer())
                                    .setHorizontalAlignment(SwingConstants.CENTER);
        // Column dragging is turned off, so the columns always appear in the order sizeOutColumns
        // configures.
        table.getTableHeader().setReorderingAllowed(false);

        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.9;
        constraints.weighty = 1;
        constraints.insets  = new Insets(0, 0, 0, 0);
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, making the scroll pane the last
        // cell in its row; it spans grid rows 0 to 99.
        add(new JScrollPane(table), constraints, 0, 0, 0, 100);
        sizeOutColumns();

        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        // weighty 0 gives all extra vertical space to the table, so the status line keeps its
        // natural height.
        constraints.weighty = 0.0;

        statusLine = new JLabel(" ");
        statusLine.setFont(new Font("Arial", Font.PLAIN, 12));
        statusLine.setForeground(Color.black);
        statusLine.setBorder(BorderFactory.createLoweredBevelBorder());
        // Row 101 places the status line below the table's 100-row span.
        add(statusLine, constraints, 0, 101, 0, 1);

        setVisible(true);
        repaint();
    }

    /**
     * Reads in the input file and builds up the table model.
     */
    private void readFile() {
        ProcessInputFile    input = new ProcessInputFile(this);

        try {
            // Only a missing file is caught here; it shows a dialog and then ends the program with
            // exit status 0.
            input.readFile(FILE_NAME);
        } catch (FileNotFoundException e) {
            JOptionPane.showMessageDialog(this, "File not found: " + FILE_NAME,
                                          "File Error",
                                          JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }

        modelData = new ServerStatusModel(input.getRowObjects());
    }

    /**
     * Starts the Timer to requery the servers.
     */
    private void startTimer() {
        // The Timer fires on the Swing event thread, so each pass runs on its own thread to keep
        // the window responsive during pings.
        timer = new Timer(WAIT_TIME, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!runner.isAlive()) {
                    runner = new IPListRunner();
                    runner.start();
                }
            }
        });
        timer.start();
    }

    /**
     * Dismisses the program.
     */
    void dismiss() {
        // Only raises the flag; a running IPListRunner sees it before its next host, then stops
        // the Timer and returns.
        stopMonitoring = true;
        ServerStatus.this.setVisible(false);
        ServerStatus.this.dispose();
    }

    /**
     * We need to handle resizing for the window to ensure that it doesn't get
     * too small.
     */
    public void componentResized(ComponentEvent e) {
        int width = getWidth();
        int height = getHeight();

        // For example, dragging the window to 400 by 500 gives setSize(500, 500): the width is
        // raised to MIN_WIDTH and the height is kept.
        if ((width < MIN_WIDTH) || (height < MIN_HEIGHT)) {
            width  = (width < MIN_WIDTH) ? MIN_WIDTH : width;
            height = (height < MIN_HEIGHT) ? MIN_HEIGHT : height;
            setSize(width, height);
        }
    }

    /**
     * Not used but here because of the interface says it has too.
     */
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Not used but here because of the interface says it has too.
     */
    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Not used but here because of the interface says it has too.
     */
    public void componentMoved(ComponentEvent e) {
    }
}
