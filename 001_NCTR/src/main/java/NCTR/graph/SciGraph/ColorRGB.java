package NCTR.graph.SciGraph;

import java.awt.Color;

/*
 * A class that represents an AWT color as RGB and alpha values. This class has a blend method which can blend multiple colors
 * without creating new Color objects.
 */
public class ColorRGB {

	public int Red;
	public int Green;
	public int Blue;
	public int Alpha;
	/**
	 * The blended fields hold the result of the last blend; getColor and toString report these,
	 * not the base Red, Green and Blue.
	 */
	private int blendedRed;
	private int blendedGreen;
	private int blendedBlue;
		
	public static final ColorRGB WHITE = new ColorRGB(Color.WHITE);
	public static final ColorRGB BLACK = new ColorRGB(Color.BLACK);

	public ColorRGB(Color c) {
		super();
		if (c != null) {
			Red = c.getRed();
			Green = c.getGreen();
			Blue = c.getBlue();
			Alpha = c.getAlpha();
		} else {
			// A null color falls back to opaque mid grey (128, 128, 128, 255).
			Red = 128;
			Green = 128;
			Blue = 128;
			Alpha = 255;				
		}
		clearBlend();		
	}

	public ColorRGB(ColorRGB c) {
		super();
		if (c != null) {
			Red = c.Red;
			Green = c.Green;
			Blue = c.Blue;
			Alpha = c.Alpha;
		} else {
			Red = 128;
			Green = 128;
			Blue = 128;
			Alpha = 255;				
		}
		clearBlend();		
	}
	
	public ColorRGB(int Red, int Green, int Blue, int Alpha) {
		super();
		this.Red = Red;
		this.Green = Green;
		this.Blue = Blue;
		this.Alpha = Alpha;		
		clearBlend();		
	}
	
	/**
	 * Resets the blend result to the base color. Every constructor calls this so getColor returns
	 * the base color before any blend.
	 */
	public void clearBlend() {
		this.blendedRed = Red;
		this.blendedGreen = Green;
		this.blendedBlue = Blue;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "{" + this.blendedRed + ", " + this.blendedGreen + ", " + this.blendedBlue +"}"; 
	}
	
	public Color getColor() {
		// Alpha is never blended. The Color constructor rejects components outside 0..255, which
		// an adjust outside 0.0..1.0 can produce.
		return new Color(this.blendedRed, this.blendedGreen, this.blendedBlue, Alpha);
	}

	/*
	 * Returns a color which is the 'a' color adjusted by the second color and a
	 * value between 0.0 and 1.0. When the adjust value is
	 * 1.0 the result is identical to the second color, and at 0.0 it is identical to the
	 * first color
	 */
	public static Color oldSlowBlendColors(Color cA, Color cB, double adjust) {
		if (cA != null && cB != null) {
			final double adjust2 = 1.0 - adjust;
			int r = (int) (cB.getRed() * adjust
					+ cA.getRed() * adjust2);
			int g = (int) (cB.getGreen() * adjust
					+ cA.getGreen() * adjust2);
			int b = (int) (cB.getBlue() * adjust
					+ cA.getBlue() * adjust2);			
			// Alpha comes from the first color. If either color is null the result is null.
			return new Color(r, g, b, cA.getAlpha());
		} else {
			return null;
		}
	}

	/*
	 * Blends a color into this color's base color. The result replaces any earlier blend.
	 */
	public void blend(ColorRGB cB, double adjust) {
		if (cB != null) {
			final double adjust2 = 1.0 - adjust;
			// The cast truncates. Blending yellow (255, 255, 0) toward white at 0.7 gives blue =
			// 255 * 0.7 + 0 * 0.3 = 178.5, stored as 178.
			this.blendedRed = (int) (cB.Red * adjust + this.Red * adjust2);
			this.blendedGreen = (int) (cB.Green * adjust + this.Green * adjust2);
			this.blendedBlue = (int) (cB.Blue * adjust + this.Blue * adjust2);
		}		
	}

	/* Blends a color into the current blended color, so successive blends accumulate.
	 */
	public void continueBlend(ColorRGB cB, double adjust) {
		if (cB != null) {
			final double adjust2 = 1.0d - adjust;
			// Each call starts from the previous result. Two blends of 0.5 toward white starting
			// from 0 give 127 and then 191.
			this.blendedRed = (int) (cB.Red * adjust + this.blendedRed * adjust2);
			this.blendedGreen = (int) (cB.Green * adjust + this.blendedGreen * adjust2);
			this.blendedBlue = (int) (cB.Blue * adjust + this.blendedBlue * adjust2);
		}
	}

	/*
	 * Test Harness
	 */
	public static void main(String[] args) {
		final int reps = 100000;				
		final ColorRGB rgb = new ColorRGB(Color.yellow);		
		final ColorRGB white = new ColorRGB(Color.white);

		System.out.println("Test 1");
		
		long start = System.currentTimeMillis();
		Color c = Color.cyan;
		for (int i = 0; i < reps; i++) {
			c = oldSlowBlendColors(Color.yellow, Color.white, 0.7);
		}
		System.out.println("Test color: " + c);
		long end = System.currentTimeMillis();
		double time1 = ((end - start) / 1000d);
		System.out.println("Elapse time: " + time1);
		
		System.out.println("Test 2");
		start = System.currentTimeMillis();
		for(int i = 0; i < reps; i++) {
			rgb.blend(white, 0.7);
		}
		System.out.println("Test color: " + rgb.getColor());
		end = System.currentTimeMillis();
		double time2 = ((end - start) / 1000d);
		System.out.println("Elapse time: " + time2);
		// This prints the ratio times 100, so 200 means test 2 ran twice as fast.
		System.out.println("Performance: " + ((time1 / time2)*100) + "% faster.");		
		
	}

}
