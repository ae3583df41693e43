/*
 * Starts the program through its main, finds its components by walking the container tree, and
 * drives them with events run on the AWT event thread. setUp picks the input text field from the
 * first FileNameField, the output from the second, and the button labelled 実行, and tearDown
 * disposes the frame so the next start finds only a fresh showing one. dialogFor is the shared way
 * to fire an action and read, then close, the MessageDialog it opens. The exit tests use separate
 * JVMs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives FileReverser as main builds it; needs a display (xvfb-run). */
public class FileReverserTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private FileReverser fr;
    private TextField tf_input;
    private FileNameField fnf_output;
    private Button b_exec;

    @Before
    public void setUp() throws Exception
    {
        fr = start();
        // find walks depth-first in component order, so the input field is expected to come before
        // the output field.
        List<FileNameField> fields = find(fr, FileNameField.class);
        tf_input = find(fields.get(0), TextField.class).get(0);
        fnf_output = fields.get(1);
        for(Button b : find(fr, Button.class)) {
            if(b.getLabel().equals("実行")) {
                b_exec = b;
            }
        }
    }

    @After
    public void tearDown()
    {
        fr.dispose();
    }

    // starts the program through its own main and returns the window that it shows
    static FileReverser start()
    {
        FileReverser.main(new String[0]);
        for(Frame f : Frame.getFrames()) {
            // getFrames also returns frames disposed by earlier tests, so only a showing one
            // counts.
            if(f instanceof FileReverser && f.isShowing()) {
                return (FileReverser)f;
            }
        }
        throw new AssertionError("no window shown");
    }

    static <T> List<T> find(Container c, Class<T> type)
    {
        // A matching container is added before its own matches, and nested containers are searched
        // too.
        List<T> found = new ArrayList<>();
        for(Component child : c.getComponents()) {
            if(type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if(child instanceof Container) {
                found.addAll(find((Container)child, type));
            }
        }
        return found;
    }

    // types a path into the input field and presses Enter
    private void enterInput(String path) throws Exception
    {
        // Waiting for the event thread means the frame has already handled Enter, and filled the
        // output field, when this returns.
        EventQueue.invokeAndWait(() -> {
            tf_input.setText(path);
            tf_input.dispatchEvent(new ActionEvent(tf_input, ActionEvent.ACTION_PERFORMED, path));
        });
    }

    // sends the source to the frame on the event thread, then reads the modal dialog that it
    // shows (title, then its lines) and closes it with OK, or with the window's close box
    private List<String> dialogFor(Object source, boolean ok) throws Exception
    {
        // invokeLater, not invokeAndWait: the handler blocks while the modal dialog is open, so
        // waiting on it would stop this thread from ever closing the dialog.
        EventQueue.invokeLater(() ->
            fr.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "")));
        Dialog d = null;
        // Polls at most 200 times 50 ms, about ten seconds, for the dialog to appear.
        for(int i = 0; d == null && i < 200; i++) {
            Thread.sleep(50);
            for(Window w : Window.getWindows()) {
                if(w instanceof MessageDialog && w.isShowing()) {
                    d = (Dialog)w;
                }
            }
        }
        assertNotNull("no dialog shown", d);
        List<String> lines = new ArrayList<>();
        lines.add(d.getTitle());
        for(Label l : find(d, Label.class)) {
            lines.add(l.getText());
        }
        Button b_ok = find(d, Button.class).get(0);
        // OK fires the button's action, and otherwise a closing event goes to the dialog's window
        // listener.
        AWTEvent close = ok ? new ActionEvent(b_ok, ActionEvent.ACTION_PERFORMED, "OK")
                            : new WindowEvent(d, WindowEvent.WINDOW_CLOSING);
        EventQueue.invokeAndWait(() -> ((Component)close.getSource()).dispatchEvent(close));
        // Dispatch ran synchronously on the event thread, so a disposed dialog is no longer
        // displayable here.
        assertFalse("dialog still open", d.isDisplayable());
        return lines;
    }

    @Test
    public void execReversesInputIntoOutput() throws Exception
    {
        byte[] in = ReverserTest.data(2500);
        File data = tmp.newFile("data.txt");
        Files.write(data.toPath(), in);
        enterInput(data.getPath());
        assertEquals(Arrays.asList(FileReverser.TITLE, "完了"), dialogFor(b_exec, true));
        // The output name gets _rev before the extension, in the input's directory: data.txt
        // becomes data_rev.txt.
        ReverserTest.assertReversed(in, new File(tmp.getRoot(), "data_rev.txt"));
    }

    @Test
    public void inputFieldFillsOutputPath() throws Exception
    {
        File dir = tmp.getRoot();
        // _rev goes before the last dot, so only the final extension is kept apart; with no dot it
        // is appended, and a leading dot leaves an empty base name.
        String[][] cases = {
            {"data.txt", "data_rev.txt"},
            {"a.tar.gz", "a.tar_rev.gz"},
            {"README", "README_rev"},
            {".profile", "_rev.profile"},
        };
        for(String[] c : cases) {
            enterInput(new File(dir, c[0]).getPath());
            assertEquals(new File(dir, c[1]), fnf_output.getFile());
        }
        enterInput("data.txt");     // a bare name stays relative
        assertEquals(new File("data_rev.txt"), fnf_output.getFile());
    }

    // whether this JVM still holds the file open (Linux)
    private static boolean isOpen(File f) throws IOException
    {
        // Each entry under /proc/self/fd is a link to a file this process holds open, and
        // canonical paths resolve the links for comparison.
        for(File fd : new File("/proc/self/fd").listFiles()) {
            if(fd.getCanonicalFile().equals(f.getCanonicalFile())) {
                return true;
            }
        }
        return false;
    }

    // no input, an output that cannot be created, a full disk: each shows the error, leaves no
    // file open and the program running
    @Test
    public void execErrorsShowErrorAndProgramGoesOn() throws Exception
    {
        // With the input field still empty, opening the input fails.
        List<String> lines = dialogFor(b_exec, true);
        assertEquals("Error", lines.get(0));
        assertTrue(lines.get(1), lines.get(1).startsWith("java.io.FileNotFoundException"));
        File data = tmp.newFile("data.txt");
        Files.write(data.toPath(), ReverserTest.data(10000));   // more than the output's buffer
        enterInput(data.getPath());
        // One output fails when opened because its directory is missing, while /dev/full opens but
        // rejects writes, so that failure comes once data must be flushed.
        for(String out : new String[] {tmp.getRoot() + "/nodir/out", "/dev/full"}) {
            fnf_output.setFile(new File(out));
            assertEquals("Error", dialogFor(b_exec, true).get(0));
            assertFalse(out + ": input left open", isOpen(data));
        }
        assertTrue(fr.isShowing());
    }

    @Test
    public void helpAndAboutShowTheirText() throws Exception
    {
        assertEquals(Arrays.asList("Help", "ファイルリバーサ", "入力ファイルを逆にして", "出力します。"),
                     dialogFor(fr.getMenuBar().getMenu(1).getItem(0), true));
        assertEquals(Arrays.asList("About", "ファイルリバーサ ver.1.00 (c)ExampleAuthor 2001"),
                     dialogFor(fr.getMenuBar().getMenu(1).getItem(1), false));
    }

    // System.exit ends the whole JVM, so each way out runs in a JVM of its own
    @Test
    public void exitMenuAndWindowCloseEndProgram() throws Exception
    {
        // The java launcher of the running JVM, given this JVM's class path so the child sees the
        // same classes.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        for(String way : new String[] {"menu", "close"}) {
            Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                                           Exit.class.getName(), way).inheritIO().start();
            // waitFor returns false if the child still runs after 60 seconds.
            assertTrue(way + ": program still running", p.waitFor(60, TimeUnit.SECONDS));
            // A 0 exit code shows the program ended the JVM, while 3 would come from Exit's
            // fallback call.
            assertEquals(way, 0, p.exitValue());
        }
    }

    public static class Exit
    {
        public static void main(String[] args) throws Exception
        {
            FileReverser fr = start();
            EventQueue.invokeAndWait(() -> {
                if(args[0].equals("menu")) {
                    fr.actionPerformed(new ActionEvent(fr.getMenuBar().getMenu(0).getItem(0),
                                                       ActionEvent.ACTION_PERFORMED, ""));
                } else {
                    // Dispatched synchronously, so the frame's closing handler runs before the
                    // fallback exit.
                    fr.dispatchEvent(new WindowEvent(fr, WindowEvent.WINDOW_CLOSING));
                }
            });
            System.exit(3);     // 終了しなかった
        }
    }
}
