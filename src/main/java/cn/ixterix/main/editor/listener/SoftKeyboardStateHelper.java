/*
 * Detects the soft keyboard opening and closing by listening to every global layout of a root
 * view. Each pass compares the root's full height with the visible window frame. A gap larger than
 * a third of the screen height counts as an open keyboard. Only changes of that state are reported
 * to the registered listeners, in the order they were added. The helper registers itself in its
 * constructor.
 */
package cn.ixterix.main.editor.listener;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.ixterix.util.DisplayUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Utility class that does the hassle of listening if the keyboard visibility
 * changed.
 * 
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
	private Context context;
	private View rootView;

	/**
	 * A LinkedList keeps insertion order; adding the same listener twice makes it be notified
	 * twice.
	 */
	private List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateHelper.SoftKeyboardStateListener>();
	private boolean isSoftKeyboardOpened;

	public SoftKeyboardStateHelper(Context context,View rootView) {
		this(context,rootView, false);
	}

	/**
	 * isSoftKeyboardOpened is the starting state, so the first layout reports only a change away
	 * from it.
	 */
	public SoftKeyboardStateHelper(Context context,View rootView, boolean isSoftKeyboardOpened) {
		this.context = context;
		this.rootView = rootView;
		this.isSoftKeyboardOpened = isSoftKeyboardOpened;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);

		int screenHeight = DisplayUtil.getScreenHeight(context);
		// The keyboard height is the part of the root not covered by the visible frame. For
		// example, root 1920 px and frame 0..1100 give 820, which exceeds 1920/3 = 640 and counts
		// as open.
		int keypadHeight = rootView.getRootView().getHeight() - (r.bottom - r.top);

		// A gap exactly equal to a third matches neither branch, so the state is left as is.
		if (!isSoftKeyboardOpened && keypadHeight > screenHeight / 3) {
			isSoftKeyboardOpened = true;
			notifyOnSoftKeyboardOpened(keypadHeight);
		} else if (isSoftKeyboardOpened && keypadHeight < screenHeight / 3) {
			isSoftKeyboardOpened = false;
			notifyOnSoftKeyboardClosed();
		}
	}

	/**
	 * Add a new keyboard listener
	 * 
	 * @param listener callback
	 */
	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
	}

	private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
		for (SoftKeyboardStateListener listener : listeners) {
			// Null entries are skipped instead of throwing.
			if (listener != null) {
				listener.onSoftKeyboardOpened(keyboardHeightInPx);
			}
		}
	}

	private void notifyOnSoftKeyboardClosed() {
		for (SoftKeyboardStateListener listener : listeners) {
			if (listener != null) {
				listener.onSoftKeyboardClosed();
			}
		}
	}

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}
}
