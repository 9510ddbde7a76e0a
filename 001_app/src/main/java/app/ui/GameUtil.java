/*
 * Static helpers shared by the game screens: random integers from one shared generator, number and
 * duration formatting, literal string splitting and replacing, reading length-prefixed byte blocks
 * from a stream, and handing an SMS or a URL to the platform. The methods share no state except
 * the generator, so they can be called in any order.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Random;
import java.util.Vector;
import com.team.njonline.GameCanvas;
import com.team.njonline.GameMidlet;
import core.Drawable;
import core.MenuItem;
import net.StreamSource;

public class GameUtil {
	 /**
	  * Created once in the static block and drawn from by both randomInt overloads.
	  */
	 static Random random;
	 public static boolean enabled = true;
	 public static Drawable listener = null;
	 
	static{
		 random = new Random();
	}

	/**
	 * Returns 0 to range-1; range must be positive, since Random.nextInt throws
	 * IllegalArgumentException otherwise.
	 */
	public static int randomInt(int range){
		return random.nextInt(range);
	}
	
	public static int randomInt(int min, int max){
		// max is an exclusive upper bound and must exceed min: randomInt(5, 10) returns 5 to 9.
		return random.nextInt((max-min)) + min;
	}
	
	/**
	 * Groups digits in threes from the right with dots, keeping a leading minus outside the
	 * grouping: "-1234567" gives "-1.234.567" and "123" stays "123". Only the first character is
	 * checked for a sign; every other character is grouped as if it were a digit.
	 */
	public static String formatNumber(String value) {
		String number = "";
		String dotNumber = "";
		if (value.equals(""))
			return "";
		if (value.charAt(0) == '-') {
			dotNumber = "-";
			value = value.substring(1);
		}

		for (int i = value.length() - 1; i >= 0; i--) {
			if ((value.length() - 1 - i) % 3 == 0 && (value.length() - 1 - i) > 0) {
				number = value.charAt(i) + "." + number;
			} else {
				number = value.charAt(i) + number;
			}
		}
		return dotNumber + number;
	}
	
	public static String[] split(String text, String delimiter) {
		Vector parts = new Vector();

		String part = "";
		int n = -1;
		// The delimiter is matched literally and empty parts are kept: split("a,,b,", ",") gives
		// "a", "", "b", "". delimiter must not be empty.
		n = text.indexOf(delimiter);
		while (n >= 0) {
			part = text.substring(0, n);
			parts.addElement(part);
			text = text.substring(n + delimiter.length());
			n = text.indexOf(delimiter);
		}
		parts.addElement(text);
		String[] result = new String[parts.size()];
		if (parts.size() > 0) {
			for (int i = 0; i < parts.size(); i++) {
				result[i] = (String) parts.elementAt(i);
			}
		}
		return result;
	}
	
	/**
	 * Replaces each literal occurrence of pattern from left to right; the consumed prefix is cut
	 * off str each round, so s stays 0 and the next search starts after the last replacement.
	 */
	public static String replace(String str, String pattern, String replace) {
        int s = 0;
        int e = 0;
        StringBuffer result = new StringBuffer();

        while ((e = str.indexOf(pattern)) != -1){
            result.append(str.substring(s, e) + replace);
            str = str.substring(e + pattern.length());
        }
        result.append(str);
        return result.toString();
    }

    public static void sendSms(String message, short port) {
    	
        GameMidlet.sendSms(message, "sms://" +port, new MenuItem("", GameCanvas.getInstance(), 88827, null), new MenuItem("", GameCanvas.getInstance(), 88828, null));            
    }
    
    /**
     * Reads a block written as a 4-byte length followed by that many bytes, in reads of at most
     * 4096: a length of 10000 takes reads of up to 4096, 4096 and then 1808, the last chunk shrunk
     * so nothing past the block is consumed. Any exception, including an early end of stream,
     * yields null.
     */
    public static byte[] readBytes(StreamSource input){
    	byte[] data = null;
    	try {
			int remaining = input.reader().readInt();
			// A length of 0 gives an empty array; a negative length throws here, and the method
			// returns null.
			byte[] chunk = new byte[Math.min(remaining, 4096)];
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
			while (remaining > 0) {
				if (chunk.length > remaining) chunk = new byte[remaining];
				int n = input.reader().read(chunk);
				if (n < 0) throw new EOFException();
				buffer.write(chunk, 0, n);
				remaining -= n;
			}
			data = buffer.toByteArray();
		} catch (Exception e) {e.printStackTrace();data = null;}
    	return data;
    }
    
    /**
     * Same block format as the other overload, but keeps one buffer and caps each read at the
     * bytes remaining.
     */
    public static byte[] readBytes(DataInputStream input){
    	byte[] data = null;
    	try {
			int remaining = input.readInt();
			byte[] chunk = new byte[Math.min(remaining, 4096)];
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
			while (remaining > 0) {
				int n = input.read(chunk, 0, Math.min(chunk.length, remaining));
				if (n < 0) throw new EOFException();
				buffer.write(chunk, 0, n);
				remaining -= n;
			}
			data = buffer.toByteArray();
		} catch (Exception e) {e.printStackTrace();data = null;}
    	return data;
    }

	public static String formatTime(int second) {
		String str = "";
		int minute = 0;
		int hour = 0;
		int day = 0;

		// A whole minute, hour or day carries over: 90 gives "01:30", 60 gives "01:00", 3725
		// gives "1h2'", 86400 gives "1d0h".
		if (second >= 60) {
			minute = second / 60;
			second = second % 60;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		if (hour >= 24) {
			day = hour / 24;
			hour = hour % 24;
		}

		// Only the two largest units are shown: days hide minutes and seconds, hours hide seconds.
		if (day > 0) {
			str = str + day +"d";
			str = str + hour +"h";
		} else if (hour > 0) {
			str = str + hour +"h";
			str = str + minute+ "'";
		} else {
			if (minute > 9) {
				str = str + minute;
			} else {
				str = str + "0" + minute;
			}
			str = str + ":";
			if (second > 9) {
				str = str + second;
			} else {
				str = str + "0" + second;
			}

		}
		return str;
	}
	
	/**
	 * Hands the URL to whichever activity handles ACTION_VIEW; a failure to start it is printed,
	 * not thrown.
	 */
	public static void openUrl(String url){
		try {
			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			GameCanvas.midlet.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("NinjaUtil.downloadGame()");
		}
	}
}
