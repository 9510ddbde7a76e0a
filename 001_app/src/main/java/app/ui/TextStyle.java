/*
 * Renders and measures game text in numbered styles, each instance owning one Paint whose
 * typeface, size and colour follow its style id. The instances are built while the class
 * initialises, one per id from 1 to 26 except 6, and the many alias fields are further names for
 * those same objects; fromId maps a numeric id back to an instance. Drawing goes through
 * applySize, then a per-style colour and pass pattern, then Graphics.drawString with the Paint,
 * while measureWidth, getHeight and wrap return sizes in unscaled units by dividing by
 * Graphics.scale.
 */
package app.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import java.util.Vector;
import com.team.njonline.GameMidlet;
import com.team.njonline.Graphics;
import core.Strings;

public class TextStyle {

	/**
	 * Constructing each instance loads a font file from the assets, so touching any field of this
	 * class loads all 25 typefaces.
	 */
	public static TextStyle STYLE_1 = new TextStyle(1);
	public static TextStyle STYLE_2 = new TextStyle(2);
	public static TextStyle STYLE_3 = new TextStyle(3);
	public static TextStyle STYLE_4 = new TextStyle(4);
	public static TextStyle STYLE_5 = new TextStyle(5);
	public static TextStyle STYLE_7 = new TextStyle(7);
	public static TextStyle STYLE_8 = new TextStyle(8);
	public static TextStyle STYLE_9 = new TextStyle(9);
	public static TextStyle STYLE_10 = new TextStyle(10);
	public static TextStyle STYLE_11 = new TextStyle(11);
	public static TextStyle STYLE_12 = new TextStyle(12);
	public static TextStyle STYLE_13 = new TextStyle(13);
	public static TextStyle STYLE_14 = new TextStyle(14);
	public static TextStyle STYLE_15 = new TextStyle(15);
	public static TextStyle STYLE_16 = new TextStyle(16);
	public static TextStyle STYLE_17 = new TextStyle(17);
	public static TextStyle STYLE_18 = new TextStyle(18);
	public static TextStyle STYLE_19 = new TextStyle(19);
	public static TextStyle STYLE_20 = new TextStyle(20);
	public static TextStyle STYLE_21 = new TextStyle(21);
	public static TextStyle STYLE_22 = new TextStyle(22);
	public static TextStyle STYLE_23 = new TextStyle(23);
	public static TextStyle STYLE_24 = new TextStyle(24);
	public static TextStyle STYLE_25 = new TextStyle(25);
	public static TextStyle STYLE_26 = new TextStyle(26);
	
	// The styles under the names the screens use.
	public static TextStyle regular = STYLE_10, plain = STYLE_10, normal = STYLE_10, normalFont = STYLE_10,
			textFont = STYLE_10, white = STYLE_10, defaultFont = STYLE_10, fontNormal = STYLE_10, body = STYLE_10,
			listFont = STYLE_10, lineFont = STYLE_10, label = STYLE_10, labelFont = STYLE_10, measure = STYLE_10,
			centerFont = STYLE_10, option = STYLE_10, detail = STYLE_10, medium = STYLE_10;
	/**
	 * Aliases are the same objects as the numbered styles, so a draw that rewrites style through
	 * one name changes it for every name of that instance.
	 */
	public static TextStyle title = STYLE_22, titleFont = STYLE_22, heading = STYLE_16, header = STYLE_16,
			headerFont = STYLE_16, notice = STYLE_16, infoFont = STYLE_16;
	public static TextStyle highlight = STYLE_11, yellow = STYLE_11, selectedFont = STYLE_11,
			fontSelected = STYLE_11, active = STYLE_11, high = STYLE_11;
	public static TextStyle accent = STYLE_9, accentFont = STYLE_9, cyan = STYLE_9;
	public static TextStyle warning = STYLE_13, warningFont = STYLE_13, smallWarning = STYLE_13,
			lockedFont = STYLE_13, damageFont = STYLE_23, critFont = STYLE_26, healFont = STYLE_24, expFont = STYLE_25;
	public static TextStyle info = STYLE_14, levelFont = STYLE_14;
	public static TextStyle countFont = STYLE_7, numberFont = STYLE_7, bold = STYLE_7;
	public static TextStyle small = STYLE_20, smallFont = STYLE_20, tiny = STYLE_20, footer = STYLE_20,
			hint = STYLE_20, nameStyle = STYLE_20, tagFont = STYLE_20, chatFont = STYLE_20, chatStyle = STYLE_20,
			smallIcons = STYLE_20, largeIcons = STYLE_25;
	public static TextStyle outline = STYLE_8, outlineFont = STYLE_8, shadowFont = STYLE_8;
	public static TextStyle disabled = STYLE_12, inactive = STYLE_12, dim = STYLE_12;
	public static TextStyle orange = STYLE_4, special = STYLE_3;
	public static TextStyle enhance1 = STYLE_5, enhance4 = STYLE_2, enhance8 = STYLE_3, enhance12 = STYLE_4,
			enhance15 = STYLE_1;
	public static TextStyle green = STYLE_5, blue = STYLE_2, purple = STYLE_3,
			red = STYLE_1, lightGreen = STYLE_15, gray = STYLE_12;
	/** Shadow style passed when the elite icons are drawn: none. */
	public static int iconFlags = 0;

	public int style;
	public Boolean shadow = false;
	/**
	 * One Paint per style; applySize resets its size and each draw case sets its colour before
	 * drawing, since measureWidth also changes its size.
	 */
	private Paint paint = new Paint();

	public TextStyle(int style){
		super();
		this.style = style;
		loadTypeface();
		applySize();
	}

	/** Loads the typefaces again, for a changed language. */
	public static void loadTypefaces() {
		// Id 6 maps to STYLE_7, so that instance loads twice and every instance is reached.
		for (int id = 1; id <= 26; id++) {
			fromId(id).loadTypeface();
		}
	}

	private void loadTypeface() {
    	// Each instance loads its typeface while the static fields initialise, so assetManager and
    	// language must be set before this class is first touched; loadTypefaces applies a later
    	// language change.
    	if (style < 22) {
    		// Styles below 22 take the body font, a Khmer font when Strings.language is 2; styles
    		// 22 and up always take the display font.
    		if(Strings.language == 2){
    			 paint.setTypeface(Typeface.createFromAsset(GameMidlet.assetManager, "fonts/KhmerOS.ttf"));
    		}else{
    			paint.setTypeface(Typeface.createFromAsset(GameMidlet.assetManager,"fonts/Nokia Standard.ttf"));
    		}
    	}else{
    		paint.setTypeface(Typeface.createFromAsset(GameMidlet.assetManager,"fonts/UTM Azuki.ttf"));
    	}
	}

	/**
	 * Ids outside 1 to 26 return null, so callers passing a stored id must keep it in that range.
	 */
	public static TextStyle fromId(int id){
		switch(id){
			case 1:	return TextStyle.STYLE_1;				    
			case 2: return TextStyle.STYLE_2;
			case 3: return TextStyle.STYLE_3;
			case 4: return TextStyle.STYLE_4;
			case 5: return TextStyle.STYLE_5;
			case 6: return TextStyle.STYLE_7; // there is no instance for style 6
			case 7: return TextStyle.STYLE_7;
			case 8: return TextStyle.STYLE_8;
			case 9: return TextStyle.STYLE_9;
			case 10: return TextStyle.STYLE_10;
			case 11: return TextStyle.STYLE_11;
			case 12: return TextStyle.STYLE_12;
			case 13: return TextStyle.STYLE_13;
			case 14: return TextStyle.STYLE_14;
			case 15: return TextStyle.STYLE_15;
			case 16: return TextStyle.STYLE_16;
			case 17: return TextStyle.STYLE_17;
			case 18: return TextStyle.STYLE_18;
			case 19: return TextStyle.STYLE_19;
			case 20: return TextStyle.STYLE_20;
			case 21: return TextStyle.STYLE_21;
			case 22: return TextStyle.STYLE_22;
			case 23: return TextStyle.STYLE_23;
			case 24: return TextStyle.STYLE_24;
			case 25: return TextStyle.STYLE_25;
			case 26: return TextStyle.STYLE_26;
		}
		return null;
	}
	
	private void setPaintColor(int color){
		paint.setColor(color);
	}

	/**
	 * Measures at size 10 for style 16 and 9.5 for every other style, whatever size applySize
	 * gives that style and without the HD addition, then divides by the scale and truncates: 50.6
	 * pixels at scale 2 give 25. The Paint keeps this size until applySize runs again.
	 */
	public int measureWidth(String text){
		text = text.trim();
		if(style==16)
			paint.setTextSize(10 * Graphics.scale);
		else
			paint.setTextSize(9.5f * Graphics.scale);
		
		return (int)(paint.measureText(text)/ Graphics.scale);
		
	}

	/**
	 * Size is 9 plus 2 on HD screens; styles 1 to 7 get 9.5 plus that and bold, 16 gets 10, 17 to
	 * 21 get 7 and 22 and up get 14, each plus the HD addition, then scaled: style 23 on HD is 16
	 * times Graphics.scale.
	 */
	public void applySize() {
		float addHd = GameMidlet.isHd ? 2 : 0;
		float size = 9 + addHd;
		switch(style){
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:  paint.setFakeBoldText(true);size = 9.5f + addHd;break;
			case 16: size = 10 + addHd;break;
			default: break;
		}
		if(style >= 17 && style < 22)size = 7 + addHd;
		if(style >= 22)size = 14 + addHd;

		paint.setTextSize(size * Graphics.scale);
	}

	public void draw(Graphics g, String text, int x, int y, int anchor) {
		draw(g, text, x, y, anchor, 0);
	}

	public void draw(Graphics g, String text, int x, int y, int anchor,
			int shadowStyle) {
		
		// Writing the shadow style into the field makes applySize and the switch below use it, and
		// later calls on this instance keep it until another style is drawn; drawShadowed relies
		// on this by drawing its own style last.
		if(shadowStyle > 0){
			style = shadowStyle;
		}

		applySize();
		
		text = text.trim();
		// Every style is drawn 9 units below the given y; the stroke styles 17 to 21 then move
		// back up 3.
		y += 9;
		
		// Styles 1 to 16 draw one pass in one colour; an id outside 1 to 26 draws nothing.
		switch(this.style){
			case 1:  setPaintColor(0xffff0000);g.drawString(text, x, y, anchor, paint);break;//RED
			case 2:  setPaintColor(0xff0000ff);g.drawString(text, x, y, anchor, paint);break;//BLUE
			case 3:  setPaintColor(0xffce00ff);g.drawString(text, x, y, anchor, paint);break;
			case 4:  setPaintColor(0xffffaa00);g.drawString(text, x, y, anchor, paint);break;
			case 5:
				
				setPaintColor(0xff00ff00);
				
				g.drawString(text, x, y, anchor, paint);
				break;//GREEN
			case 6:  setPaintColor(0xffffff00);g.drawString(text, x, y, anchor, paint);break;//YELLOW
			case 7:  setPaintColor(0xffffffff);g.drawString(text, x, y, anchor, paint);break;//WHITE
			case 8:  setPaintColor(0xff000000);g.drawString(text, x, y, anchor, paint);break;//BLACK
			case 9:  setPaintColor(0xff00ffff);g.drawString(text, x, y, anchor, paint);break;//CYAN
			case 10: setPaintColor(0xffffffff);g.drawString(text, x, y, anchor, paint);break;//WHITE
			case 11: setPaintColor(0xffffff00);g.drawString(text, x, y, anchor, paint);break;//YELLOW
			case 12: setPaintColor(0xff555555);g.drawString(text, x, y, anchor, paint);break;//GRAY
			case 13: setPaintColor(0xffff0000);g.drawString(text, x, y, anchor, paint);break;//RED
			case 14: setPaintColor(0xff0080ff);g.drawString(text, x, y, anchor, paint);break;//AZURE
			case 15: setPaintColor(0xff84c729);g.drawString(text, x, y, anchor, paint);break;//GREEN
			case 16: setPaintColor(0xffeee117);g.drawString(text, x, y, anchor, paint);break;
			// Styles 17 to 21 draw a black copy, then the coloured text one unit to its left, both
			// 3 units higher.
			case 17: setPaintColor(0xff000000);g.drawString(text, x-1, y-3, anchor, paint);setPaintColor(0xffffff00);g.drawString(text, x-2, y-3, anchor, paint);break;//STROKE YELLOW CHAT
			case 18: setPaintColor(0xff000000);g.drawString(text, x-1, y-3, anchor, paint);setPaintColor(0xffff0000);g.drawString(text, x-2, y-3, anchor, paint);break;//STROKE RED CHAT
			case 19: setPaintColor(0xff000000);g.drawString(text, x-1, y-3, anchor, paint);setPaintColor(0xff00ff00);g.drawString(text, x-2, y-3, anchor, paint);break;//STROKE GREEN CHAT
			case 20: setPaintColor(0xff000000);g.drawString(text, x-1, y-3, anchor, paint);setPaintColor(0xffffffff);g.drawString(text, x-2, y-3, anchor, paint);break;//STROKE WHITE CHAT
			case 21: setPaintColor(0xff000000);g.drawString(text, x-1, y-3, anchor, paint);setPaintColor(0xfff59c38);g.drawString(text, x-2, y-3, anchor, paint);break;//STROKE ORANGE CHAT
			// Styles 22 to 26 draw the outline colour twice, at y and one unit lower, then the
			// fill one unit to the left at y, leaving an edge on the right and below.
			case 22: setPaintColor(0xff000000);g.drawString(text, x-1, y,   anchor, paint);g.drawString(text, x-1, y+1, anchor, paint);setPaintColor(0xffffff00);g.drawString(text, x-2, y,   anchor, paint);break;//YELLOW STROKE
			case 23: setPaintColor(0xff555555);g.drawString(text, x-1, y,   anchor, paint);g.drawString(text, x-1, y+1, anchor, paint);setPaintColor(0xffff2c2c);g.drawString(text, x-2, y,   anchor, paint);break;//LIGHT RED STROKE
			case 24: setPaintColor(0xff555555);g.drawString(text, x-1, y,   anchor, paint);g.drawString(text, x-1, y+1, anchor, paint);setPaintColor(0xff00ff00);g.drawString(text, x-2, y,   anchor, paint);break;//GREEN STROKE
			case 25: setPaintColor(0xff555555);g.drawString(text, x-1, y,   anchor, paint);g.drawString(text, x-1, y+1, anchor, paint);setPaintColor(0xffffffff);g.drawString(text, x-2, y,   anchor, paint);break;//WHITE STROKE
			case 26: setPaintColor(0xffff0000);g.drawString(text, x-1, y,   anchor, paint);g.drawString(text, x-1, y+1, anchor, paint);setPaintColor(0xffffff00);g.drawString(text, x-2, y,   anchor, paint);break;//RED STROKE
		}
	}

	/** Line height in unscaled units. */
	public int getHeight() {
		// applySize comes first because measureWidth may have left the Paint at another size.
		applySize();
		return (int) (paint.getFontSpacing() / Graphics.scale);
	}

	/**
	 * Draws the text in border's style one pixel lower, then in this style over it. The stroke
	 * styles (17 and up) carry their own outline and are drawn alone.
	 */
	public void draw(Graphics g, String text, int x, int y, int anchor, TextStyle border) {
		if (style >= 17) {
			draw(g, text, x, y, anchor);
		} else {
			drawShadowed(g, text, x, y, anchor, border.style, style);
		}
	}

	/** Greedy word wrap: each line as wide as fits in width. */
	public Vector wrap(String text, int width) {
		Vector lines = new Vector();
		// Each newline starts a new line, so "a\n\nb" gives "a", "" and "b"; String.split drops
		// trailing empty paragraphs, so trailing newlines add no lines.
		for (String paragraph : text.split("\n")) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String next = line.length() == 0 ? word : line + " " + word;
				// A word moves to a new line only when the line already holds text, so a word
				// wider than width still fills a line alone, over the limit. Consecutive spaces
				// produce empty words, each of which adds a space.
				if (line.length() > 0 && measureWidth(next) > width) {
					lines.addElement(line);
					line = word;
				} else {
					line = next;
				}
			}
			lines.addElement(line);
		}
		return lines;
	}

	public String[] splitLines(String text, int width) {
		Vector lines = wrap(text, width);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public void drawShadowed(Graphics g, String title, int x, int y,
			int anchor, int shadowStyle, int style) {
		shadow = true;
		// The shadow copy is drawn first, one unit lower, so the text in style covers it; the
		// second call leaves the field set to style.
		draw(g, title, x, y+1, anchor, shadowStyle);
		draw(g, title, x, y, anchor, style);
	}
}
