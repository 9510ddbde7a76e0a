package app.ui2;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The native editor shown over a TextInput while it is edited. On Done its text goes back to the
 * TextInput and the editor goes away.
 */
public class TextWidget extends EditText {
	/** True while an editor is on screen. */
	public static boolean showing;
	public static TextWidget current;
	public int layoutType;
	public TextInput owner;
	private final int width, height;
	private int x, y, offsetX, offsetY;

	public TextWidget(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_DONE);
		setOnEditorActionListener(new EditorActionRelay(this));
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setOffset(int dx, int dy) {
		this.offsetX = dx;
		this.offsetY = dy;
	}

	public void setText(String text) {
		super.setText(text);
		setSelection(length());
	}

	/** Mode 2 is the password mode, 0 and 3 are numeric, 1 is text. */
	public void setInputMode(int mode) {
		switch (mode) {
			case 2:
				setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
			case 0:
			case 3:
				setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			default:
				setInputType(InputType.TYPE_CLASS_TEXT);
				break;
		}
	}

	public void setMaxTextInput(int max) {
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
		showing = visible;
	}

	/** Puts the editor on the layout at its position, replacing one still shown. */
	public void attach(FrameLayout layout) {
		if (current != null && current != this) {
			current.detach();
		}
		current = this;
		// Detaching the one it replaces marked no editor as shown.
		showing = true;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = x + offsetX;
		params.topMargin = y + offsetY;
		layout.addView(this, params);
		requestFocus();
	}

	void detach() {
		setVisible(false);
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (current == this) {
			current = null;
		}
	}

	/** On Done the typed text is copied into the TextInput and the editor closes. */
	public boolean handleEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (owner != null) {
				owner.setText(getText().toString());
			}
			detach();
			return true;
		}
		return false;
	}
}
