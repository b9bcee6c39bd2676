package NCTR.util;

import java.awt.Color;
import java.awt.image.MemoryImageSource;
import java.util.HashMap;
import java.util.Map;

/**
 * An image producer for a pixel map in XPM form: the header "width height colors chars-per-pixel",
 * one line "key c colour" per colour (colour None, a colour name or #RRGGBB), then one line per row.
 */
public class XImageSource extends MemoryImageSource {

	public XImageSource(String[] xpm) {
		this(header(xpm), xpm);
	}

	XImageSource(int[] h, String[] xpm) {
		super(h[0], h[1], pixels(h, xpm), 0, h[0]);
	}

	static int[] header(String[] xpm) {
		String[] h = xpm[0].trim().split("\\s+");
		return new int[] { Integer.parseInt(h[0]), Integer.parseInt(h[1]),
				Integer.parseInt(h[2]), Integer.parseInt(h[3]) };
	}

	static int[] pixels(int[] h, String[] xpm) {
		int w = h[0], ht = h[1], ncolors = h[2], cpp = h[3];
		Map<String, Integer> colors = new HashMap<String, Integer>();
		for (int i = 1; i <= ncolors; i++) {
			String line = xpm[i];
			String[] spec = line.substring(cpp).trim().split("\\s+");
			colors.put(line.substring(0, cpp), argb(spec[spec.length - 1]));
		}
		int[] pix = new int[w * ht];
		for (int y = 0; y < ht; y++) {
			String row = xpm[1 + ncolors + y];
			for (int x = 0; x < w; x++) {
				Integer c = colors.get(row.substring(x * cpp, (x + 1) * cpp));
				pix[y * w + x] = c == null ? 0 : c;
			}
		}
		return pix;
	}

	static int argb(String colour) {
		if (colour.equalsIgnoreCase("None")) {
			return 0;
		}
		if (colour.startsWith("#")) {
			return 0xFF000000 | Integer.parseInt(colour.substring(1), 16);
		}
		try {
			return ((Color) Color.class.getField(colour.toLowerCase()).get(null)).getRGB();
		} catch (Exception e) {
			return 0xFF000000;
		}
	}
}
