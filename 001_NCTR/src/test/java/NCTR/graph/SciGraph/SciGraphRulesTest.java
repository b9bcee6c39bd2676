/*
 * Checks the Vector and ColorRGB rules the view is built on, then the SciGraph redraw rules, by
 * painting a 320x240 view into an image and comparing its pixels. graph builds the common scene of
 * a unit sphere at the origin after resetView(0, 0, 3), pixels paints a view into an int array,
 * and spot samples one pixel of the sphere. View tests change a setting, usually call refresh,
 * then repaint, so each change is judged against the pixels from before it.
 */
package NCTR.graph.SciGraph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;

import org.junit.Test;

import NCTR.app.arraytrack.vs2.analysis.clustering.Gui;

/**
 * The vector and colour rules that the view rests on, and the mends that the PCA 3D view needs.
 * Views are used on the event thread, where their resize events are handled.
 */
public class SciGraphRulesTest {

    /**
     * No refresh is called here; tests that need a projected view call it themselves.
     */
    static SciGraph<Integer, String> graph(Color sphere) {
        SciGraph<Integer, String> sg = new SciGraph<Integer, String>();
        sg.setSize(320, 240);
        sg.add(new SgSphere<Integer, String>(0, 0, 0, 1, sphere));
        sg.resetView(0, 0, 3);
        return sg;
    }

    static int[] pixels(SciGraph<?, ?> sg) {
        BufferedImage im = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        sg.paintToGrphics(im.getGraphics(), 320, 240);
        // Scan size 320 fills the array row by row, so pixel (x, y) is at index y * 320 + x.
        return im.getRGB(0, 0, 320, 240, null, 0, 320);
    }

    /** A pixel of the sphere away from the axes. */
    static Color spot(SciGraph<?, ?> sg) {
        // Index 145 * 320 + 185 is x 185, y 145, 25 pixels right of and below the centre (160,
        // 120).
        return new Color(pixels(sg)[145 * 320 + 185]);
    }

    @Test
    public void vectorsAreNotChangedByTheirArithmetic() {
        Vector v = new Vector(3, 4, 0);
        // Every result is thrown away, so v keeps (3, 4, 0) only if these methods return new
        // vectors.
        v.add(v); v.substract(v); v.scalarMult(2); v.scalarDivide(2); v.normalize(); v.crossProduct(new Vector(0, 0, 1));
        assertEquals("(3.0, 4.0, 0.0)", v.toString());
        // (3, 4, 0) has length 5, giving (0.6, 0.8, 0); its cross product with (0, 0, 1) is (4·1,
        // −3·1, 0) = (4, −3, 0); the zero vector normalizes to zero rather than NaN.
        assertEquals("(0.6, 0.8, 0.0)", v.normalize().toString());
        assertEquals("(4.0, -3.0, 0.0)", v.crossProduct(new Vector(0, 0, 1)).toString());
        assertEquals("(0.0, 0.0, 0.0)", new Vector().normalize().toString());
        // assignDiff is the one call here that changes v: (1, 1, 1) − (0, 2, 4) = (1, −1, −3).
        v.assignDiff(new Vector(1, 1, 1), new Vector(0, 2, 4));
        assertEquals("(1.0, -1.0, -3.0)", v.toString());
        assertTrue(new Vector(0, Double.NaN, 0).isNaN());
        assertFalse(v.isNaN());
    }

    @Test
    public void projectionDividesByDepthAlongTheView() throws Exception {
        Gui.edt(() -> {
            SciGraph<Integer, String> sg = new SciGraph<Integer, String>();
            sg.setSize(640, 480); // scale 400 at fov 90
            sg.resetView(0, 0, 2);
            // One unit ahead, 0.5 along the screen's right and 0.25 up; twice as deep halves both.
            assertProjects(200, 100, 1, sg.project(new Vector(-0.5, 0.25, 1)));
            // After resetView(0, 0, 2) the point at z 1 is 1 deep and the one at z 0 is 2 deep;
            // world x −0.5 lands at screen x +200 and then +100.
            assertProjects(100, 50, 2, sg.project(new Vector(-0.5, 0.25, 0)));
        });
    }

    static void assertProjects(double x, double y, double depth, Vector v) {
        assertEquals(x, v.x, 1e-9);
        assertEquals(y, v.y, 1e-9);
        assertEquals(depth, v.z, 1e-9);
    }

    @Test
    public void blendGivesTheColourOfOldSlowBlendColors() {
        // Two colours each, one with alpha 128, and four weights including both ends: 16 cases
        // compared with Color.equals, which counts alpha too.
        for (Color a : new Color[] { Color.yellow, new Color(10, 200, 30, 128) })
            for (Color b : new Color[] { Color.white, new Color(99, 1, 250) })
                for (double adjust : new double[] { 0, 0.3, 0.7, 1 }) {
                    ColorRGB rgb = new ColorRGB(a);
                    rgb.blend(new ColorRGB(b), adjust);
                    assertEquals(ColorRGB.oldSlowBlendColors(a, b, adjust), rgb.getColor());
                }
    }

    @Test
    public void aViewPaintedBeforeItIsProjectedShowsTheBackground() throws Exception {
        Gui.edt(() -> {
            SciGraph<Integer, String> sg = new SciGraph<Integer, String>();
            sg.setSize(320, 240);
            // Without resetView nothing has been projected, so the corner and the centre must both
            // show the background.
            int[] im = pixels(sg);
            assertEquals(sg.getBgColor().getRGB(), im[0]);
            assertEquals(im[0], im[120 * 320 + 160]);
        });
    }

    @Test
    public void anItemAddedAfterTheLastProjectionIsDrawn() throws Exception {
        Gui.edt(() -> {
            SciGraph<Integer, String> sg = new SciGraph<Integer, String>();
            sg.setSize(320, 240);
            sg.resetView(0, 0, 3);
            // The sphere comes after resetView and no refresh follows, yet the spot must differ
            // from the background.
            sg.add(new SgSphere<Integer, String>(0, 0, 0, 1, Color.red));
            assertNotEquals(sg.getBgColor(), spot(sg));
        });
    }

    @Test
    public void axisSettersRebuildTheAxes() throws Exception {
        Gui.edt(() -> {
            SciGraph<Integer, String> sg = graph(Color.red);
            sg.setShapeSize(0.01);
            sg.refresh();
            int[] before = pixels(sg);
            sg.setAxesLabels("First component", "Second component", "Third component");
            int[] labelled = pixels(sg);
            assertFalse(Arrays.equals(before, labelled));
            sg.refresh();
            // A refresh after setAxesLabels must change nothing, so the setter already left the
            // new labels projected.
            assertArrayEquals("setAxesLabels leaves the view projected", labelled, pixels(sg));
            // Each change to the axis range must alter the picture once refreshed.
            sg.axesDefinition.setAxesMax(0.5, 0.5, 0.5);
            sg.refresh();
            int[] shorter = pixels(sg);
            assertFalse(Arrays.equals(labelled, shorter));
            sg.axesDefinition.setAxesMin(-0.5, -0.5, -0.5);
            sg.refresh();
            assertFalse(Arrays.equals(shorter, pixels(sg)));
        });
    }

    @Test
    public void setObsColorRecoloursTheSphere() throws Exception {
        Gui.edt(() -> {
            SciGraph<Integer, String> sg = graph(Color.red);
            sg.refresh();
            // The spot must turn green: green above 200 and red below 150.
            sg.setObsColor(Arrays.asList(1), Color.green);
            sg.refresh();
            Color c = spot(sg);
            assertTrue(c.toString(), c.getGreen() > 200 && c.getRed() < 150);
        });
    }

    @Test
    public void transparencyOutlivesTheNextRecalc() throws Exception {
        Gui.edt(() -> {
            SciGraph<Integer, String> sg = graph(Color.red);
            sg.refresh();
            sg.setDataTransparency(1.0);
            sg.refresh();
            // The green of the red sphere when fully opaque is the baseline.
            int opaque = spot(sg).getGreen();
            sg.setDataTransparency(0.2);
            sg.refresh();
            // The yellowish background shows through the red sphere.
            assertTrue(spot(sg).getGreen() > opaque + 40);
        });
    }

    @Test
    public void resizeProjectsTheViewAgain() throws Exception {
        SciGraph<Integer, String> sg = Gui.edt(() -> {
            SciGraph<Integer, String> view = new SciGraph<Integer, String>();
            view.add(new SgSphere<Integer, String>(0, 0, 0, 1, Color.red));
            view.resetView(0, 0, 3); // built while the panel has no size, as the PCA 3D view is
            view.setSize(320, 240);
            return view;
        });
        // The resize event has been handled by now.
        assertNotEquals(sg.getBgColor(), Gui.edt(() -> spot(sg)));
    }

    @Test
    public void axisPaneStartsAtTheAxesAndRedrawsThem() throws Exception {
        Gui.edt(() -> {
            SciGraph<Integer, String> sg = graph(Color.red);
            sg.setShapeSize(0.01);
            sg.axesDefinition.setAxesMax(0.5, 0.5, 0.5);
            sg.refresh();
            int[] shown = pixels(sg);
            Container pane = sg.axesDefinition.createAxisPane(sg);
            List<JSpinner> spinners = Gui.all(pane, JSpinner.class, s -> true);
            assertEquals(1, spinners.get(0).getValue()); // line width
            assertEquals(0.5, spinners.get(4).getValue()); // X max
            // Every check box must start selected; clearing them all must change the picture
            // without a refresh.
            for (JCheckBox box : Gui.all(pane, JCheckBox.class, b -> true)) {
                assertTrue(box.isSelected());
                box.setSelected(false);
            }
            int[] hidden = pixels(sg);
            assertFalse(Arrays.equals(shown, hidden));
            sg.setShowAxis(true);
            // setShowAxis(true) must restore exactly the first image and false the cleared one, so
            // the boxes' effect equals setShowAxis(false).
            assertArrayEquals(shown, pixels(sg));
            sg.setShowAxis(false);
            assertArrayEquals(hidden, pixels(sg));
        });
    }

    @Test
    public void platesFadeTowardTheBackgroundByDepth() throws Exception {
        Gui.edt(() -> {
            SciGraph<Integer, String> sg = graph(Color.red);
            sg.fogEnabled = true;
            sg.fogEnd = 2.5; // the front of the sphere lies about 2.3 deep
            sg.refresh();
            Color c = spot(sg);
            // The sphere is red, so green above 200 and blue above 180 show its colour mostly
            // faded out by the fog.
            assertTrue(c.toString(), c.getGreen() > 200 && c.getBlue() > 180);
        });
    }
}
