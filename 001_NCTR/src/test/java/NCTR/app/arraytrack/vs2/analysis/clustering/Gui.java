package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: runs code on the event thread, and finds and answers the windows, file choosers
 * and message boxes that the program opens, as a user would.
 */
public class Gui {

    static final long TIMEOUT_MS = 20000;

    public static <T> T edt(final Callable<T> c) throws Exception {
        final AtomicReference<T> ret = new AtomicReference<T>();
        final AtomicReference<Exception> err = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                ret.set(c.call());
            } catch (Exception e) {
                err.set(e);
            }
        });
        if (err.get() != null) {
            throw err.get();
        }
        return ret.get();
    }

    public static void edt(final Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Runs r on the event thread without waiting: for actions that open a modal dialog. */
    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** Waits until the condition, checked on the event thread, holds. */
    public static void await(String what, final Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!edt(cond)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Every component of type cls below c that passes p. */
    public static <T extends Component> List<T> all(Component c, Class<T> cls, Predicate<T> p) {
        List<T> out = new ArrayList<T>();
        if (cls.isInstance(c) && p.test(cls.cast(c))) {
            out.add(cls.cast(c));
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                out.addAll(all(k, cls, p));
            }
        }
        return out;
    }

    /** Waits for a showing component of type cls that passes p, in any window, and returns it. */
    public static <T extends Component> T find(final Class<T> cls, final Predicate<T> p) throws Exception {
        final AtomicReference<T> found = new AtomicReference<T>();
        await(cls.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    for (T t : all(w, cls, p)) {
                        if (t.isShowing()) {
                            found.set(t);
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        return found.get();
    }

    /** Waits for a file chooser and approves f in it. */
    public static void choose(final File f) throws Exception {
        final JFileChooser fc = find(JFileChooser.class, c -> true);
        edt(() -> {
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
    }

    /** Waits for a message box, returns its message and presses its first button. */
    public static String answer() throws Exception {
        final JOptionPane op = find(JOptionPane.class, c -> true);
        return edt(() -> {
            String msg = String.valueOf(op.getMessage());
            all(op, AbstractButton.class, b -> true).get(0).doClick();
            return msg;
        });
    }
}
