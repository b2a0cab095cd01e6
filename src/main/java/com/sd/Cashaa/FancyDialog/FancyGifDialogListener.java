/*
 * Callback that a dialog button runs when clicked, before any dismissal.
 */
package com.sd.Cashaa.FancyDialog;

public interface FancyGifDialogListener{
	public void OnClick();
}
