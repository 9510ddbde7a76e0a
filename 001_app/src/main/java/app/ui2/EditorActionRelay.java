/*
 * Forwards every editor action from an Android TextView to its TextWidget owner and returns true,
 * so the action always counts as handled.
 */
package app.ui2;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionRelay implements TextView.OnEditorActionListener
{
    final TextWidget owner;

    EditorActionRelay(TextWidget owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int what, KeyEvent event)
    {
        owner.handleEditorAction(v, what, event);
        return true;
    }
}
