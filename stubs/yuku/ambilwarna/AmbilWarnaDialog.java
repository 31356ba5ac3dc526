/*
 * Offers only eight fixed colours in a single-choice list, unlike the real library, which lets the
 * user pick any colour.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the colour-picker dialog library: a plain dialog that lists a few colours and
 * hands the chosen one to the listener on OK.
 */
public class AmbilWarnaDialog implements DialogInterface.OnClickListener {
	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);

		void onCancel(AmbilWarnaDialog dialog);
	}

	static final int[] COLORS = { 0xFF000000, 0xFFFFFFFF, 0xFF808080, 0xFFF5E6C8, 0xFF1A237E, 0xFF1B5E20, 0xFF880E4F, 0xFFFFF59D };
	static final String[] NAMES = { "Black", "White", "Grey", "Sepia", "Navy", "Green", "Wine", "Yellow" };

	private final AlertDialog dialog;
	private final OnAmbilWarnaListener listener;
	private int color;

	public AmbilWarnaDialog(Context context, int color, OnAmbilWarnaListener listener) {
		this.color = color;
		this.listener = listener;
		int checked = -1;
		for (int i = 0; i < COLORS.length; i++) {
			if (COLORS[i] == color) {
				checked = i;
			}
		}
		dialog = new AlertDialog.Builder(context)
				.setSingleChoiceItems(NAMES, checked, this)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this)
				.create();
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		if (which >= 0) {
			color = COLORS[which];
		} else if (which == DialogInterface.BUTTON_POSITIVE) {
			listener.onOk(this, color);
		} else {
			listener.onCancel(this);
		}
	}

	/** Shows the dialog. */
	public void show() {
		dialog.show();
	}
}
