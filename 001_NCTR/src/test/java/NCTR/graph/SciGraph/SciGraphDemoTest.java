/*
 * Drives the demo window that SciGraph.main opens, and the console output of ColorRGB.main. start
 * opens the window once for the class, finds its SciGraph through the Gui helper and records how
 * much of it was drawn; the tests then dispatch synthetic mouse, wheel and key events to that one
 * shared view on the event thread. Motion is judged by where the origin and (0,1,0) project and by
 * the eye direction, so tests that move the view call resetView and settle first. One test has the
 * view write a Java test case, compiles and runs it, and checks the second window it opens.
 */
package NCTR.graph.SciGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;

import NCTR.app.arraytrack.vs2.analysis.clustering.Gui;

/** The jobs of the demo window that SciGraph.main opens, and ColorRGB.main. */
public class SciGraphDemoTest {

    /**
     * Shared by all tests, so each motion test starts from resetView rather than from the state
     * another test left.
     */
    static SciGraph<?, ?> sg;
    static double drawnAtStart;

    @BeforeClass
    public static void start() throws Exception {
        SciGraph.main(new String[0]);
        sg = Gui.find(SciGraph.class, c -> true);
        drawnAtStart = drawn(sg);
    }

    /** Share of the pixels of view that differ from the background. */
    static double drawn(SciGraph<?, ?> view) throws Exception {
        return Gui.edt(() -> {
            BufferedImage im = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            view.paintToGrphics(im.getGraphics(), im.getWidth(), im.getHeight());
            // OR-ing in the alpha byte matches getRGB of a TYPE_INT_RGB image, which always
            // reports full alpha.
            int n = 0, bg = view.getBgColor().getRGB() | 0xff000000;
            for (int y = 0; y < im.getHeight(); y++)
                for (int x = 0; x < im.getWidth(); x++)
                    if (im.getRGB(x, y) != bg) n++;
            // E.g. a view with 30% of its pixels off the background gives 0.3, the threshold used
            // below.
            return n / (double) (im.getWidth() * im.getHeight());
        });
    }

    /**
     * The returned vector holds screen x and y and, in z, the depth of the point.
     */
    static Vector at(double x, double y, double z) throws Exception {
        return Gui.edt(() -> sg.project(new Vector(x, y, z)));
    }

    static void mouse(int id, int modifiers, int x, int y) throws Exception {
        // Click count 1, not a popup trigger, button 1.
        Gui.edt(() -> sg.dispatchEvent(new MouseEvent(sg, id, 0, modifiers, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    static void drag(int modifiers, int x0, int y0, int x1, int y1) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, modifiers, x0, y0);
        // The drag event carries BUTTON1_DOWN_MASK as a real drag with the button held does; Shift
        // and Alt in modifiers pick bank and dolly below.
        mouse(MouseEvent.MOUSE_DRAGGED, modifiers | InputEvent.BUTTON1_DOWN_MASK, x1, y1);
    }

    /** Holds a key for a moment, then waits until the smoothing timer has brought the view to rest. */
    static void key(int code, char ch) throws Exception {
        Gui.edt(() -> sg.dispatchEvent(new KeyEvent(sg, KeyEvent.KEY_PRESSED, 0, 0, code, ch)));
        Thread.sleep(250);
        Gui.edt(() -> sg.dispatchEvent(new KeyEvent(sg, KeyEvent.KEY_RELEASED, 0, 0, code, ch)));
        settle();
    }

    static void settle() throws Exception {
        String last = "";
        // The left side reads the old value before the assignment replaces it, so the loop
        // reprojects two points every 200 ms until two readings agree exactly; starting from ""
        // forces at least one reading.
        while (!last.equals(last = at(0, 1, 0).toString() + at(0, 0, 0)))
            Thread.sleep(200);
    }

    @Test
    public void mainDrawsTheItemsAtOnce() throws Exception {
        assertTrue(drawnAtStart > 0.3);
    }

    @Test
    public void mouseOrbitsBanksAndDollies() throws Exception {
        Gui.edt(() -> sg.resetView());
        settle();
        Vector o = at(0, 0, 0), dir = sg.getEyeDirection();
        // A plain drag, 40 pixels right and 20 down, must turn the eye direction.
        drag(0, 100, 100, 140, 120);
        assertNotEquals(dir.toString(), sg.getEyeDirection().toString());
        assertEquals("orbit keeps the distance to the origin", o.z, at(0, 0, 0).z, 1e-6);

        dir = sg.getEyeDirection();
        Vector y = at(0, 1, 0);
        int cx = sg.getWidth() / 2;
        // A Shift drag 50 pixels right from the centre top must leave the eye direction alone yet
        // move the projected (0,1,0) more than 20 pixels sideways.
        drag(InputEvent.SHIFT_DOWN_MASK, cx, 20, cx + 50, 20);
        assertEquals(dir.toString(), sg.getEyeDirection().toString());
        assertTrue("bank turns the picture", Math.abs(at(0, 1, 0).x - y.x) > 20);

        double d = at(0, 0, 0).z;
        drag(InputEvent.ALT_DOWN_MASK, 100, 100, 100, 130);
        // An Alt drag 30 pixels down must bring the origin exactly 0.3 nearer, i.e. 0.01 per
        // pixel.
        assertEquals(d - 0.3, at(0, 0, 0).z, 1e-6);

        d = at(0, 0, 0).z;
        // Unit scroll with amount 1 and rotation 1; settle waits for the smoothed motion to stop
        // before the depth is compared.
        Gui.edt(() -> sg.dispatchEvent(new MouseWheelEvent(sg, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 100, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
        settle();
        assertTrue("the wheel dollies", at(0, 0, 0).z < d - 1);
    }

    @Test
    public void keysFlyBankResetAndWriteATestCase() throws Exception {
        Gui.edt(() -> sg.resetView());
        settle();
        Vector o = at(0, 0, 0), dir = sg.getEyeDirection();
        // 'z' must bring the origin nearer and 'x' push it back.
        key(KeyEvent.VK_Z, 'z');
        double forward = at(0, 0, 0).z;
        assertTrue(forward < o.z);
        key(KeyEvent.VK_X, 'x');
        assertTrue(at(0, 0, 0).z > forward);
        double x0 = at(0, 1, 0).x;
        key(KeyEvent.VK_COMMA, ',');
        double x1 = at(0, 1, 0).x;
        key(KeyEvent.VK_PERIOD, '.');
        // A negative product means the two sideways shifts of (0,1,0) had opposite signs.
        assertTrue("',' and '.' bank opposite ways", (x1 - x0) * (at(0, 1, 0).x - x1) < 0);
        key(KeyEvent.VK_ESCAPE, (char) 27);
        // Escape must restore both the origin's projection and the eye direction that resetView
        // gave.
        assertEquals(o.toString(), at(0, 0, 0).toString());
        assertEquals(dir.toString(), sg.getEyeDirection().toString());

        // The file is written to the working directory by the 't' key and deleted in finally
        // whatever the outcome.
        File src = new File("SciGraphTestCase100.java");
        File out = Files.createTempDirectory("sgtc").toFile();
        try {
            key(KeyEvent.VK_T, 't');
            String text = new String(Files.readAllBytes(src.toPath()));
            // Splitting on a marker and subtracting one counts its occurrences: six sphere adds
            // and three grid adds.
            assertEquals(6, text.split("sg.add\\( new NCTR.graph.SciGraph.SgSphere").length - 1);
            assertEquals(3, text.split("sg.add\\( new SgGrid").length - 1);
            String classes = new File(SciGraph.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
            // The generated source is compiled against the directory or jar holding SciGraph; run
            // returns 0 only when compilation succeeded.
            assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                    "-cp", classes, "-d", out.getPath(), src.getPath()));
            try (URLClassLoader cl = new URLClassLoader(new java.net.URL[] { out.toURI().toURL() })) {
                // The cast passes the empty array as main's single argument instead of spreading
                // it as varargs.
                cl.loadClass("SciGraphTestCase100").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            }
            // The window opened by the generated main is the SciGraph that is not sg, and it must
            // draw as much as the demo does.
            SciGraph<?, ?> copy = Gui.find(SciGraph.class, c -> c != sg);
            assertTrue(drawn(copy) > 0.3);
        } finally {
            src.delete();
        }
    }

    @Test
    public void saveAsImageWritesThePng() throws Exception {
        File f = new File(Files.createTempDirectory("sgimg").toFile(), "view.png");
        // The call is queued rather than awaited so that this thread is free to answer the chooser
        // with Gui.choose.
        Gui.later(() -> sg.SaveAsImage());
        Gui.choose(f);
        Gui.await("the image", () -> f.length() > 0);
        BufferedImage im = ImageIO.read(f);
        // The saved image must have the view's exact width and height.
        assertEquals(sg.getWidth(), im.getWidth());
        assertEquals(sg.getHeight(), im.getHeight());
    }

    @Test
    public void colorRgbMainPrintsMatchingBlends() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush makes every printed line reach the buffer before System.out is restored.
        System.setOut(new PrintStream(buf, true));
        try {
            ColorRGB.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // The marker line must appear exactly twice in the output.
        assertEquals(2, buf.toString().split("Test color: java.awt.Color\\[r=255,g=255,b=178\\]").length - 1);
    }
}
